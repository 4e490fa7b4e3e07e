// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when the server does not perform the operation.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapOperationNotSupportedException extends LdapException {

    public LdapOperationNotSupportedException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
