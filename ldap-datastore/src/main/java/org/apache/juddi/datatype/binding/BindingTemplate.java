/*
 * Holds one binding: its own key, the key of the service that owns it, descriptions, an access
 * point, a hosting redirector that names another binding, and the tModel instances it supports.
 * Setters store the caller's objects as given, and nothing here checks that either key matches a
 * stored entry.
 */
package org.apache.juddi.datatype.binding;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * A binding: how and where a service is reached.
 */
public class BindingTemplate implements RegistryObject {
    private String bindingKey;
    private String serviceKey;
    /**
     * Starts as an empty Vector; setDescriptionVector replaces it outright, so passing null leaves
     * getDescriptionVector returning null.
     */
    private Vector descriptionVector = new Vector();
    /**
     * The access point, the redirector and the instance details all start null and stay null until
     * set, so readers must check them before use.
     */
    private AccessPoint accessPoint;
    private HostingRedirector hostingRedirector;
    private TModelInstanceDetails tModelInstanceDetails;

    public String getBindingKey() {
        return bindingKey;
    }

    public void setBindingKey(String bindingKey) {
        this.bindingKey = bindingKey;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    public HostingRedirector getHostingRedirector() {
        return hostingRedirector;
    }

    public void setHostingRedirector(HostingRedirector hostingRedirector) {
        this.hostingRedirector = hostingRedirector;
    }

    public TModelInstanceDetails getTModelInstanceDetails() {
        return tModelInstanceDetails;
    }

    public void setTModelInstanceDetails(TModelInstanceDetails tModelInstanceDetails) {
        this.tModelInstanceDetails = tModelInstanceDetails;
    }
}
