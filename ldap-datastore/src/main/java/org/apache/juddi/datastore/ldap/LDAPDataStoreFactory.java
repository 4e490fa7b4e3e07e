/*
 * Hands out LDAP data stores: the first call does the one-time backend setup, and each call wraps
 * a new connection from the authenticator that AuthenticatorFactory returns.
 */
package org.apache.juddi.datastore.ldap;

import com.novell.uddi.security.LDAPAuthenticator;

import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.error.RegistryException;

/**
 * The start of the LDAP data store. The backend classes are mapped once; each data store then
 * runs on a connection from the shared authenticator's pool, which the caller gives back with
 * DataStore.releaseConnection().
 */
public class LDAPDataStoreFactory {
    private static boolean initialized = false;

    private LDAPDataStoreFactory() {
    }

    public static synchronized DataStore getDataStore() throws RegistryException {
        // The method is synchronized, so setup runs once; if initDataStore throws, the flag stays
        // false and the next call retries.
        if (!initialized) {
            LDAPDataStore.initDataStore();
            initialized = true;
        }
        LDAPAuthenticator authenticator = (LDAPAuthenticator) AuthenticatorFactory.getAuthenticator();
        return new LDAPDataStore(authenticator.acquireConnection());
    }
}
