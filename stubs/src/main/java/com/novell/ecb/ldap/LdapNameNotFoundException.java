// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when the named entry does not exist.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapNameNotFoundException extends LdapException {

    public LdapNameNotFoundException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
