/*
 * Summarizes one business found by a search: its key, names, descriptions and the summaries of its
 * services, each held as the caller gives it.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * Summary of a business in a find result.
 */
public class BusinessInfo implements RegistryObject {
    private String businessKey;
    /**
     * Names and descriptions start empty and their setters replace them outright, so a null
     * argument leaves the field null.
     */
    private Vector nameVector = new Vector();
    private Vector descriptionVector = new Vector();
    private ServiceInfos serviceInfos;

    public String getBusinessKey() {
        return businessKey;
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

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public void setServiceInfos(ServiceInfos serviceInfos) {
        this.serviceInfos = serviceInfos;
    }
}
