/*
 * Gathers the BindingTemplate items found by a binding find, in the order added, along with a
 * truncated flag and an operator name set by the caller.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;
import org.apache.juddi.datatype.binding.BindingTemplate;

/**
 * The result of a binding find; the list starts empty.
 */
public class BindingDetail implements RegistryObject {
    private Vector bindingTemplateVector = new Vector();
    /**
     * Defaults to false until setTruncated is called.
     */
    private boolean truncated;
    private String operator;

    public Vector getBindingTemplateVector() {
        return bindingTemplateVector;
    }

    public void addBindingTemplate(BindingTemplate item) {
        bindingTemplateVector.add(item);
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
