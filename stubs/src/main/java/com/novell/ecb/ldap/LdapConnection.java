// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): a bound JNDI LDAP context and the DN it was bound as.
package com.novell.ecb.ldap;

import com.novell.ecb.Connection;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

public class LdapConnection implements Connection {

    private final LdapContext context;
    private final String principal;

    LdapConnection(LdapContext context, String principal) {
        this.context = context;
        this.principal = principal;
    }

    /** The DN this connection was bound as, "" when anonymous. */
    public String getPrincipal() {
        return principal;
    }

    /** Sets a JNDI environment property (such as java.naming.ldap.derefAliases) for later operations. */
    public void addToEnvironment(String property, Object value) throws LdapException {
        try {
            context.addToEnvironment(property, value);
        } catch (NamingException e) {
            throw LdapException.of("Setting " + property, e);
        }
    }

    /** A connection over the same network connection and principal that sends these controls with every operation. */
    public LdapConnection newInstance(Control[] requestControls) throws LdapException {
        try {
            return new LdapConnection(context.newInstance(requestControls), principal);
        } catch (NamingException e) {
            throw LdapException.of("Copying the connection", e);
        }
    }

    LdapContext getContext() {
        return context;
    }
}
