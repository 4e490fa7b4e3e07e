/*
 * Wraps one overview URL string, set once in the constructor; there is no setter.
 */
package org.apache.juddi.datatype;

/**
 * The URL of an overview document.
 */
public class OverviewURL implements RegistryObject {
    private String value;

    public OverviewURL(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
