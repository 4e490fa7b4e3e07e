package org.apache.juddi.auth;

import org.apache.juddi.error.RegistryException;

/**
 * Signs a publisher in.
 */
public interface Authenticator {
    /**
     * @return the publisher id of the user whose credential is accepted
     */
    String authenticate(String userID, String credential) throws RegistryException;
}
