// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for a name that is not valid or not known.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapInvalidNameException extends LdapException {

    public LdapInvalidNameException(String message) {
        this(message, null, 34);
    }

    public LdapInvalidNameException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
