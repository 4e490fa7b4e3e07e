/*
 * Keeps an entity's identifiers as an ordered list of KeyedReference items, the same shape as
 * CategoryBag; size() is zero until one is added.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * The identifiers of an entity, as keyed references; the list starts empty.
 */
public class IdentifierBag implements RegistryObject {
    private Vector keyedReferenceVector = new Vector();

    public Vector getKeyedReferenceVector() {
        return keyedReferenceVector;
    }

    public void addKeyedReference(KeyedReference item) {
        keyedReferenceVector.add(item);
    }

    public int size() {
        return keyedReferenceVector.size();
    }
}
