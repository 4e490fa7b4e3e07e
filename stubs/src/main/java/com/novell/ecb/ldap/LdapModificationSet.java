// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): the ordered changes a ModifyLdapEntry sends.
package com.novell.ecb.ldap;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

public class LdapModificationSet {

    private final List<ModificationItem> items = new ArrayList<ModificationItem>();

    /** modOp as in DirContext: 1 add, 2 replace, 3 remove. */
    public void add(int modOp, Attribute attribute) {
        items.add(new ModificationItem(modOp, attribute));
    }

    public void removeElementAt(int index) {
        items.remove(index);
    }

    ModificationItem[] toArray() {
        return items.toArray(new ModificationItem[0]);
    }
}
