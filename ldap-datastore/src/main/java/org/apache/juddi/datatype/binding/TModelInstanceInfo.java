/*
 * Names one tModel that a binding works with, by its key, and carries descriptions and optional
 * instance details for that tModel.
 */
package org.apache.juddi.datatype.binding;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * A tModel that a binding is compatible with, with its instance details.
 */
public class TModelInstanceInfo implements RegistryObject {
    private String tModelKey;
    /**
     * Starts empty; setDescriptionVector stores the caller's Vector itself, so later changes to
     * that Vector show here too.
     */
    private Vector descriptionVector = new Vector();
    /**
     * Null until setInstanceDetails is called.
     */
    private InstanceDetails instanceDetails;

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public InstanceDetails getInstanceDetails() {
        return instanceDetails;
    }

    public void setInstanceDetails(InstanceDetails instanceDetails) {
        this.instanceDetails = instanceDetails;
    }
}
