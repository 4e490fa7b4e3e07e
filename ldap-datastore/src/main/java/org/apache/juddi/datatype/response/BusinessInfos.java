/*
 * Collects BusinessInfo summaries in insertion order for a BusinessList; the getter returns the
 * live Vector, and duplicates are kept.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The business summaries of a find result; the list starts empty.
 */
public class BusinessInfos implements RegistryObject {
    private Vector businessInfoVector = new Vector();

    public Vector getBusinessInfoVector() {
        return businessInfoVector;
    }

    public void addBusinessInfo(BusinessInfo item) {
        businessInfoVector.add(item);
    }
}
