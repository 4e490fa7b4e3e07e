// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when a security failure other than the above.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapSecurityException extends LdapException {

    public LdapSecurityException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
