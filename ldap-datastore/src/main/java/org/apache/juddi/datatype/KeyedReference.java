/*
 * Holds one reference inside an identifier or category bag: the tModel key that scopes it plus a
 * key name and a key value, all plain strings that start null and are stored unchecked.
 */
package org.apache.juddi.datatype;

/**
 * A name-value pair qualified by a tModel key.
 */
public class KeyedReference implements RegistryObject {
    private String tModelKey;
    private String keyName;
    private String keyValue;

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }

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
}
