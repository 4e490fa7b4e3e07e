// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): ends an RFC 5805 transaction, dropping its operations.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

public class AbortLdapTransaction {

    private final LdapConnection connection;
    private final int transactionCookie;

    public AbortLdapTransaction(LdapConnection connection, int transactionCookie) {
        this.connection = connection;
        this.transactionCookie = transactionCookie;
    }

    public void execute() throws CommandException {
        BeginLdapTransaction.end(connection, transactionCookie, false);
    }
}
