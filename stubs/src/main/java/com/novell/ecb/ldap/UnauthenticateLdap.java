// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): closes a connection.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.NamingException;

public class UnauthenticateLdap {

    private LdapConnection connection;

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    public void execute() throws CommandException {
        try {
            connection.getContext().close();
        } catch (NamingException e) {
            throw LdapException.of("Closing the connection", e);
        }
    }
}
