/*
 * Collects the BindingTemplate items of a service in insertion order; duplicates are kept, and the
 * getter returns the live Vector.
 */
package org.apache.juddi.datatype.binding;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The bindings of a service; the list starts empty.
 */
public class BindingTemplates implements RegistryObject {
    private Vector bindingTemplateVector = new Vector();

    public Vector getBindingTemplateVector() {
        return bindingTemplateVector;
    }

    public void addBindingTemplate(BindingTemplate item) {
        bindingTemplateVector.add(item);
    }
}
