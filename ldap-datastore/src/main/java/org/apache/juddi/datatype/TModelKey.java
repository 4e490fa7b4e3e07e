/*
 * Wraps one tModel key string, fixed at construction, with no setter.
 */
package org.apache.juddi.datatype;

/**
 * A tModel key.
 */
public class TModelKey implements RegistryObject {
    private String value;

    public TModelKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
