// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): works out a trustee's entry rights from the ACL values of an entry and
// its superiors, in the form the registry writes them, privileges#scope#trustee#protected-name.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.rights.NdsEntryRights;

import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class GetEffectiveRightsLdapEntry {

    private static final int ALL_RIGHTS = 31;

    private LdapConnection connection;
    private String entry;
    private String trustee;
    private NdsEntryRights rights;

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setTrustee(String trustee) {
        this.trustee = trustee;
    }

    /**
     * Walks from the topmost superior down to the entry. At each level the rights inherited so
     * far are first cut to the level's [Inheritance Mask] values, then the trustee's own grants
     * there are added; grants of "subtree" scope flow on to the levels below.
     */
    public void execute() throws CommandException {
        try {
            LdapName entryName = new LdapName(entry);
            int inherited = 0;
            int effective = 0;
            for (int level = 1; level <= entryName.size(); level++) {
                LdapName levelName = (LdapName) entryName.getPrefix(level);
                int mask = ALL_RIGHTS;
                int granted = 0;
                int inheritable = 0;
                NamingEnumeration<?> values = acl(levelName, level == entryName.size()).getAll();
                while (values.hasMore()) {
                    String[] acl = String.valueOf(values.next()).split("#", 4);
                    if (acl.length < 4 || !acl[3].equalsIgnoreCase("[Entry Rights]"))
                        continue;
                    int privileges = Integer.parseInt(acl[0].trim());
                    if (acl[2].equalsIgnoreCase("[Inheritance Mask]")) {
                        mask &= privileges;
                    } else if (isTrustee(acl[2])) {
                        granted |= privileges;
                        if (acl[1].equalsIgnoreCase("subtree"))
                            inheritable |= privileges;
                    }
                }
                inherited &= mask;
                effective = inherited | granted;
                inherited |= inheritable;
            }
            rights = new NdsEntryRights(effective);
        } catch (NamingException e) {
            throw LdapException.of("Reading the rights of " + trustee + " on " + entry, e);
        }
    }

    public NdsEntryRights getRights() {
        return rights;
    }

    /** The ACL values of one level; a superior above the directory's naming contexts has none. */
    private Attribute acl(LdapName name, boolean isEntry) throws NamingException {
        LdapContext context = connection.getContext();
        try {
            synchronized (context) {
                Attribute acl = context.getAttributes(name, new String[] { "ACL" }).get("ACL");
                return acl != null ? acl : new BasicAttribute("ACL");
            }
        } catch (NameNotFoundException e) {
            if (isEntry)
                throw e;
            return new BasicAttribute("ACL");
        }
    }

    private boolean isTrustee(String name) {
        try {
            return trustee != null && trustee.length() > 0 && new LdapName(name).equals(new LdapName(trustee));
        } catch (InvalidNameException e) {
            return false;
        }
    }
}
