// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): opens a connection and binds, simply or anonymously.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;

public class AuthenticateLdap {

    private String url;
    private String dn = "";
    private String password = "";
    private String protocol;
    private LdapConnection connection;

    public void setURL(String url) {
        this.url = url;
    }

    public void setDN(String dn) {
        this.dn = dn == null ? "" : dn;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /** "ssl" for an ldaps connection. */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /** Binds; an empty DN with an empty password binds anonymously. */
    public void execute() throws CommandException {
        Hashtable<String, Object> environment = new Hashtable<String, Object>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, url);
        if (protocol != null)
            environment.put(Context.SECURITY_PROTOCOL, protocol);
        if (dn.length() == 0 && password.length() == 0) {
            environment.put(Context.SECURITY_AUTHENTICATION, "none");
        } else {
            environment.put(Context.SECURITY_AUTHENTICATION, "simple");
            environment.put(Context.SECURITY_PRINCIPAL, dn);
            environment.put(Context.SECURITY_CREDENTIALS, password);
        }
        try {
            connection = new LdapConnection(new InitialLdapContext(environment, null), dn);
        } catch (NamingException e) {
            throw LdapException.of("Binding to " + url + " as \"" + dn + "\"", e);
        }
    }

    public LdapConnection getLdapConnection() {
        return connection;
    }
}
