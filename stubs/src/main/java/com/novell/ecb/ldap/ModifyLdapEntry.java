// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): modifies one entry; the modification set stays as it is after execute.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class ModifyLdapEntry {

    private LdapConnection connection;
    private String name;
    private LdapModificationSet modificationSet = new LdapModificationSet();

    public ModifyLdapEntry() {
    }

    public ModifyLdapEntry(LdapConnection connection) {
        this.connection = connection;
    }

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    /** Forgets the name and the modifications. */
    public void reset() {
        name = null;
        modificationSet = new LdapModificationSet();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addAttribute(String attributeName, String value) {
        addAttribute(attributeName, new String[] { value });
    }

    public void addAttribute(String attributeName, String[] values) {
        modificationSet.add(DirContext.ADD_ATTRIBUTE, attribute(attributeName, values));
    }

    public void replaceAttribute(String attributeName, String value) {
        replaceAttribute(attributeName, new String[] { value });
    }

    public void replaceAttribute(String attributeName, String[] values) {
        modificationSet.add(DirContext.REPLACE_ATTRIBUTE, attribute(attributeName, values));
    }

    /** Removes the attribute with all its values. */
    public void removeAttribute(String attributeName) {
        modificationSet.add(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attributeName));
    }

    public LdapModificationSet getModificationSet() {
        return modificationSet;
    }

    public void setModificationSet(LdapModificationSet modificationSet) {
        this.modificationSet = modificationSet;
    }

    public void execute() throws CommandException {
        LdapContext context = connection.getContext();
        synchronized (context) {
            try {
                context.modifyAttributes(new LdapName(name), modificationSet.toArray());
            } catch (NamingException e) {
                throw LdapException.of("Modifying " + name, e);
            }
        }
    }

    private static BasicAttribute attribute(String attributeName, String[] values) {
        BasicAttribute attribute = new BasicAttribute(attributeName);
        for (String value : values)
            attribute.add(value);
        return attribute;
    }
}
