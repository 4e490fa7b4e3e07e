/*
 * Groups descriptions, an InstanceParms and an OverviewDoc; getInstanceParmsString unwraps the
 * parameters, so callers get a plain string without touching InstanceParms.
 */
package org.apache.juddi.datatype.binding;

import java.util.Vector;

import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.RegistryObject;

/**
 * Details of a tModel instance: descriptions, parameters and an overview document.
 */
public class InstanceDetails implements RegistryObject {
    /**
     * setDescriptionVector replaces this list outright, so it can become null.
     */
    private Vector descriptionVector = new Vector();
    private InstanceParms instanceParms;
    private OverviewDoc overviewDoc;

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public InstanceParms getInstanceParms() {
        return instanceParms;
    }

    public void setInstanceParms(InstanceParms instanceParms) {
        this.instanceParms = instanceParms;
    }

    public OverviewDoc getOverviewDoc() {
        return overviewDoc;
    }

    public void setOverviewDoc(OverviewDoc overviewDoc) {
        this.overviewDoc = overviewDoc;
    }

    /**
     * Returns null both when no parameters were set and when they were set holding a null string.
     */
    public String getInstanceParmsString() {
        return (instanceParms == null) ? null : instanceParms.getValue();
    }
}
