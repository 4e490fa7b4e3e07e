/*
 * Collects the Contact items of a business in insertion order; the getter returns the live Vector,
 * and duplicates are kept.
 */
package org.apache.juddi.datatype.business;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The contacts of a business; the list starts empty.
 */
public class Contacts implements RegistryObject {
    private Vector contactVector = new Vector();

    public Vector getContactVector() {
        return contactVector;
    }

    public void addContact(Contact item) {
        contactVector.add(item);
    }
}
