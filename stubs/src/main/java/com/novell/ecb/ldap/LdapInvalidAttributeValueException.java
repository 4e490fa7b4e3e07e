// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when an attribute value was refused.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapInvalidAttributeValueException extends LdapException {

    public LdapInvalidAttributeValueException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
