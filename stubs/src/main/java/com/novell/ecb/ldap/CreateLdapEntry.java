// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): adds one entry with the attributes gathered.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class CreateLdapEntry {

    private LdapConnection connection;
    private String name;
    private Attributes attributes = new BasicAttributes(true);

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    /** Forgets the name and the attributes. */
    public void reset() {
        name = null;
        attributes = new BasicAttributes(true);
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Adds a value; values given under one name gather in one attribute. */
    public void addAttribute(String attributeName, String value) {
        Attribute attribute = attributes.get(attributeName);
        if (attribute == null)
            attributes.put(attribute = new BasicAttribute(attributeName));
        attribute.add(value);
    }

    public void addAttribute(String attributeName, String[] values) {
        for (String value : values)
            addAttribute(attributeName, value);
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void execute() throws CommandException {
        LdapContext context = connection.getContext();
        synchronized (context) {
            try {
                context.createSubcontext(new LdapName(name), attributes).close();
            } catch (NamingException e) {
                throw LdapException.of("Creating " + name, e);
            }
        }
    }
}
