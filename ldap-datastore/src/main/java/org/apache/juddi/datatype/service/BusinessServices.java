/*
 * Collects the BusinessService items of a business in insertion order; BusinessEntity holds it,
 * and the getter returns the live Vector.
 */
package org.apache.juddi.datatype.service;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The services of a business; the list starts empty.
 */
public class BusinessServices implements RegistryObject {
    private Vector businessServiceVector = new Vector();

    public Vector getBusinessServiceVector() {
        return businessServiceVector;
    }

    public void addBusinessService(BusinessService item) {
        businessServiceVector.add(item);
    }
}
