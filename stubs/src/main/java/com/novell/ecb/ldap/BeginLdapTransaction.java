// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): starts an RFC 5805 transaction; the server does the transactional work.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.control.GroupingControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class BeginLdapTransaction {

    /** Transaction identifiers the server gave, under the int cookies handed out for them. */
    private static final Map<Integer, byte[]> TRANSACTIONS = new ConcurrentHashMap<Integer, byte[]>();
    private static final AtomicInteger LAST_COOKIE = new AtomicInteger();

    private final LdapConnection connection;
    private int transactionCookie;
    private GroupingControl groupingControl;

    public BeginLdapTransaction(LdapConnection connection) {
        this.connection = connection;
    }

    public void execute() throws CommandException {
        LdapContext context = connection.getContext();
        byte[] transactionId;
        synchronized (context) {
            try {
                transactionId = context.extendedOperation(new TransactionRequest(TransactionRequest.START, null)).getEncodedValue();
            } catch (NamingException e) {
                throw LdapException.of("Starting a transaction", e);
            }
        }
        transactionCookie = LAST_COOKIE.incrementAndGet();
        TRANSACTIONS.put(transactionCookie, transactionId);
        groupingControl = new GroupingControl(transactionId);
    }

    public int getTransactionCookie() {
        return transactionCookie;
    }

    /** The control that makes an operation part of this transaction. */
    public GroupingControl getGroupingControl() {
        return groupingControl;
    }

    /** Sends End Transaction for a cookie from execute; the transaction is over afterwards either way. */
    static void end(LdapConnection connection, int cookie, boolean commit) throws CommandException {
        String operation = (commit ? "Committing" : "Aborting") + " transaction " + cookie;
        byte[] transactionId = TRANSACTIONS.remove(cookie);
        if (transactionId == null)
            throw new CommandException(operation + " failed: no such transaction was begun", null);
        LdapContext context = connection.getContext();
        synchronized (context) {
            try {
                context.extendedOperation(TransactionRequest.end(transactionId, commit));
            } catch (NamingException e) {
                throw LdapException.of(operation, e);
            }
        }
    }
}
