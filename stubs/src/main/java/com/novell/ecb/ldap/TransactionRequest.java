// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): the RFC 5805 Start and End Transaction extended operations.
package com.novell.ecb.ldap;

import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

class TransactionRequest implements ExtendedRequest, ExtendedResponse {

    static final String START = "1.3.6.1.1.21.1";
    static final String END = "1.3.6.1.1.21.3";

    private final String id;
    private final byte[] value;

    TransactionRequest(String id, byte[] value) {
        this.id = id;
        this.value = value;
    }

    /** The End Transaction value: SEQUENCE { commit BOOLEAN DEFAULT TRUE, identifier OCTET STRING }. */
    static TransactionRequest end(byte[] transactionId, boolean commit) {
        byte[] identifier = tagged(0x04, transactionId);
        byte[] content = identifier;
        if (!commit) {
            content = new byte[identifier.length + 3];
            content[0] = 0x01;
            content[1] = 0x01;
            System.arraycopy(identifier, 0, content, 3, identifier.length);
        }
        return new TransactionRequest(END, tagged(0x30, content));
    }

    private static byte[] tagged(int tag, byte[] content) {
        int length = content.length;
        byte[] header = length < 0x80 ? new byte[] { (byte) tag, (byte) length }
            : new byte[] { (byte) tag, (byte) 0x82, (byte) (length >> 8), (byte) length };
        byte[] encoded = new byte[header.length + length];
        System.arraycopy(header, 0, encoded, 0, header.length);
        System.arraycopy(content, 0, encoded, header.length, length);
        return encoded;
    }

    public String getID() {
        return id;
    }

    public byte[] getEncodedValue() {
        return value;
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) {
        byte[] responseValue = null;
        if (berValue != null) {
            responseValue = new byte[length];
            System.arraycopy(berValue, offset, responseValue, 0, length);
        }
        return new TransactionRequest(id, responseValue);
    }
}
