/*
 * Creates a single LDAPAuthenticator lazily and returns that instance on every call. The method is
 * synchronized, so two first callers cannot each create one.
 */
package org.apache.juddi.auth;

import com.novell.uddi.security.LDAPAuthenticator;

/**
 * Hands out the one shared authenticator, created on first use: its sessions and connection pool
 * live in that instance.
 */
public class AuthenticatorFactory {
    private static Authenticator authenticator;

    private AuthenticatorFactory() {
    }

    public static synchronized Authenticator getAuthenticator() {
        if (authenticator == null)
            authenticator = new LDAPAuthenticator();
        return authenticator;
    }
}
