// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): deletes one leaf entry.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class DeleteLdapEntry {

    private LdapConnection connection;
    private String name;

    public DeleteLdapEntry() {
    }

    public DeleteLdapEntry(LdapConnection connection) {
        this.connection = connection;
    }

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void execute() throws CommandException {
        LdapContext context = connection.getContext();
        synchronized (context) {
            try {
                context.destroySubcontext(new LdapName(name));
            } catch (NamingException e) {
                throw LdapException.of("Deleting " + name, e);
            }
        }
    }
}
