/*
 * Keeps an entity's categories as an ordered list of KeyedReference items; size() reports how many
 * were added, zero for a new bag.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * The categories of an entity, as keyed references; the list starts empty.
 */
public class CategoryBag implements RegistryObject {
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
