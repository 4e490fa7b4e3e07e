// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): a trustee's entry rights (Browse 1, Add 2, Delete 4, Rename 8,
// Supervisor 16; Supervisor implies the others).
package com.novell.ecb.ldap.rights;

public class NdsEntryRights {

    private static final int ADD = 2;
    private static final int SUPERVISOR = 16;

    private final int rights;

    public NdsEntryRights(int rights) {
        this.rights = rights;
    }

    public boolean hasAdd() {
        return (rights & (ADD | SUPERVISOR)) != 0;
    }

    public boolean hasSupervisor() {
        return (rights & SUPERVISOR) != 0;
    }
}
