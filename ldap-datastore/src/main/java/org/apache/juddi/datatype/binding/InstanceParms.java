/*
 * Wraps one parameters string for a tModel instance, fixed at construction; InstanceDetails
 * unwraps it with getInstanceParmsString.
 */
package org.apache.juddi.datatype.binding;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The instance parameters of a tModel instance.
 */
public class InstanceParms implements RegistryObject {
    private String value;

    public InstanceParms(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
