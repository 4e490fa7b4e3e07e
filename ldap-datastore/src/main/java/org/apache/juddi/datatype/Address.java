/*
 * Holds one postal address: a use type, a sort code, an optional tModel key and an ordered list of
 * lines that callers fill through addAddressLine.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * A postal address of a contact; its lines start empty.
 */
public class Address implements RegistryObject {
    private String useType;
    private String sortCode;
    private String tModelKey;
    /**
     * getAddressLineVector returns this live Vector, so changes a caller makes to it change the
     * address; lines keep the order they were added in.
     */
    private Vector addressLineVector = new Vector();

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }

    public Vector getAddressLineVector() {
        return addressLineVector;
    }

    public void addAddressLine(AddressLine item) {
        addressLineVector.add(item);
    }
}
