/*
 * Collects ServiceInfo summaries in insertion order, held by a ServiceList or a BusinessInfo; the
 * getter returns the live Vector.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The service summaries of a find result; the list starts empty.
 */
public class ServiceInfos implements RegistryObject {
    private Vector serviceInfoVector = new Vector();

    public Vector getServiceInfoVector() {
        return serviceInfoVector;
    }

    public void addServiceInfo(ServiceInfo item) {
        serviceInfoVector.add(item);
    }
}
