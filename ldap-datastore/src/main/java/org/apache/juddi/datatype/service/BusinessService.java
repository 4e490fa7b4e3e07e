/*
 * Holds one business service as plain data: a service key, a business key, name and description
 * vectors, a category bag and binding templates. The two vectors start empty, while the bag and
 * bindings start null. Getters hand back the stored objects, not copies, so a caller editing a
 * returned vector changes this service.
 */
package org.apache.juddi.datatype.service;

import java.util.Vector;

import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.RegistryObject;
import org.apache.juddi.datatype.binding.BindingTemplates;

/**
 * A service of a business, with its bindings.
 */
public class BusinessService implements RegistryObject {
    private String serviceKey;
    private String businessKey;
    private Vector nameVector = new Vector();
    private Vector descriptionVector = new Vector();
    private CategoryBag categoryBag;
    private BindingTemplates bindingTemplates;

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public Vector getNameVector() {
        return nameVector;
    }

    /**
     * The vector is stored as given, so passing null makes getNameVector return null rather than
     * an empty vector.
     */
    public void setNameVector(Vector nameVector) {
        this.nameVector = nameVector;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    public void setCategoryBag(CategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    public BindingTemplates getBindingTemplates() {
        return bindingTemplates;
    }

    public void setBindingTemplates(BindingTemplates bindingTemplates) {
        this.bindingTemplates = bindingTemplates;
    }
}
