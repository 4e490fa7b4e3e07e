/*
 * Collects the TModelInstanceInfo items of one binding in insertion order; BindingTemplate holds
 * it, and the getter returns the live Vector.
 */
package org.apache.juddi.datatype.binding;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The tModel instance infos of a binding; the list starts empty.
 */
public class TModelInstanceDetails implements RegistryObject {
    private Vector tModelInstanceInfoVector = new Vector();

    public Vector getTModelInstanceInfoVector() {
        return tModelInstanceInfoVector;
    }

    public void addTModelInstanceInfo(TModelInstanceInfo item) {
        tModelInstanceInfoVector.add(item);
    }
}
