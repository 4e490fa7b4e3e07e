package org.apache.juddi.datatype;

/**
 * One line of an address, with an optional key name and key value.
 */
public class AddressLine implements RegistryObject {
    private String keyName;
    private String keyValue;
    private String lineValue;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getLineValue() {
        return lineValue;
    }

    public void setLineValue(String lineValue) {
        this.lineValue = lineValue;
    }
}
