// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): the RFC 5805 transaction specification control.
package com.novell.ecb.ldap.control;

import javax.naming.ldap.Control;

public class GroupingControl implements Control {

    private final byte[] transactionId;

    public GroupingControl(byte[] transactionId) {
        this.transactionId = transactionId;
    }

    public String getID() {
        return "1.3.6.1.1.21.2";
    }

    public boolean isCritical() {
        return true;
    }

    /** The transaction identifier, as RFC 5805 puts it in the control value. */
    public byte[] getEncodedValue() {
        return transactionId;
    }
}
