// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): an LdapException for when the server could not be reached.
package com.novell.ecb.ldap;

import javax.naming.NamingException;

public class LdapCommunicationException extends LdapException {

    public LdapCommunicationException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause, ldapResultCode);
    }
}
