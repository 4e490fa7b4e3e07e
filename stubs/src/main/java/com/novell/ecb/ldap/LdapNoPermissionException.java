// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when the server refused the operation to this principal.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapNoPermissionException extends LdapException {

    public LdapNoPermissionException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
