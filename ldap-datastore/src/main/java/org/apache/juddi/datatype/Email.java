/*
 * Holds one email address of a contact and its use type; both start null and are stored as given,
 * without checks.
 */
package org.apache.juddi.datatype;

/**
 * An email address of a contact, with its use type.
 */
public class Email implements RegistryObject {
    private String useType;
    private String value;

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
