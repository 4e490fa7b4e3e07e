/*
 * Summarizes one service found by a search: its key, the key of its business and its names.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * Summary of a service in a find result.
 */
public class ServiceInfo implements RegistryObject {
    private String serviceKey;
    private String businessKey;
    /**
     * Starts empty; setNameVector stores the caller's Vector itself, so a null argument leaves
     * getNameVector returning null.
     */
    private Vector nameVector = new Vector();

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public Vector getNameVector() {
        return nameVector;
    }

    public void setNameVector(Vector nameVector) {
        this.nameVector = nameVector;
    }
}
