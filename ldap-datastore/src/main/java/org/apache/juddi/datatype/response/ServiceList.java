/*
 * Wraps the service summaries of a find with a truncated flag and an operator name; the summaries
 * stay null until setServiceInfos is called, so readers must check before iterating.
 */
package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The result of a service find.
 */
public class ServiceList implements RegistryObject {
    private ServiceInfos serviceInfos;
    private boolean truncated;
    private String operator;

    public ServiceInfos getServiceInfos() {
        return serviceInfos;
    }

    public void setServiceInfos(ServiceInfos serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
