/*
 * Holds a business with everything it publishes: its key and operator, names, descriptions,
 * discovery URLs, identifier and category bags, contacts and services. The name and description
 * lists start empty, while the single-object parts start null and must be checked before use.
 * Setters store the caller's objects as given, so the entity shares them with whoever built them.
 */
package org.apache.juddi.datatype.business;

import java.util.Vector;

import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.RegistryObject;
import org.apache.juddi.datatype.service.BusinessServices;

/**
 * A business and all that it publishes.
 */
public class BusinessEntity implements RegistryObject {
    private String businessKey;
    private String authorizedName;
    private String operator;
    /**
     * Null until setDiscoveryURLs is called; an entity can hold null here rather than an empty
     * DiscoveryURLs.
     */
    private DiscoveryURLs discoveryURLs;
    /**
     * Both lists start as empty Vectors, but their setters replace them rather than merge, so a
     * null argument leaves the getter returning null.
     */
    private Vector nameVector = new Vector();
    private Vector descriptionVector = new Vector();
    private IdentifierBag identifierBag;
    private CategoryBag categoryBag;
    private Contacts contacts;
    /**
     * Null until set; a BusinessServices object itself starts with an empty list.
     */
    private BusinessServices businessServices;

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setAuthorizedName(String authorizedName) {
        this.authorizedName = authorizedName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public DiscoveryURLs getDiscoveryURLs() {
        return discoveryURLs;
    }

    public void setDiscoveryURLs(DiscoveryURLs discoveryURLs) {
        this.discoveryURLs = discoveryURLs;
    }

    public Vector getNameVector() {
        return nameVector;
    }

    public void setNameVector(Vector nameVector) {
        this.nameVector = nameVector;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public IdentifierBag getIdentifierBag() {
        return identifierBag;
    }

    public void setIdentifierBag(IdentifierBag identifierBag) {
        this.identifierBag = identifierBag;
    }

    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    public void setCategoryBag(CategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    public Contacts getContacts() {
        return contacts;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }

    public BusinessServices getBusinessServices() {
        return businessServices;
    }

    public void setBusinessServices(BusinessServices businessServices) {
        this.businessServices = businessServices;
    }
}
