/*
 * Node for one service projection, created with only its DN; the alias DN and placeholder business
 * key are filled in later through the setters.
 */
package com.novell.uddi.backend;

/**
 * A service projection in the backend cache: the DN of its alias entry and the business key of
 * its placeholder entry ("" when the placeholder has none), each null while there is no such
 * entry.
 */
public class BackendProjectionNode extends BackendNode {
    private String aliasDN;
    private String placeHolderBEKey;

    public BackendProjectionNode(String dn) {
        // No attribute names are stored at creation, and the type is always PROJECTION.
        super(dn, null, BackendCache.PROJECTION);
    }

    public String getAliasDN() {
        return aliasDN;
    }

    public void setAliasDN(String aliasDN) {
        this.aliasDN = aliasDN;
    }

    public String getPlaceHolderBEKey() {
        return placeHolderBEKey;
    }

    public void setPlaceHolderBEKey(String placeHolderBEKey) {
        this.placeHolderBEKey = placeHolderBEKey;
    }
}
