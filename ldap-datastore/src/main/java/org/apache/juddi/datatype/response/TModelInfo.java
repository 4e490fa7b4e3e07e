/*
 * Summarizes one tModel found by a search: its key and a Name, which getNameValue reads back as a
 * plain string.
 */
package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.RegistryObject;

/**
 * Summary of a tModel in a find result.
 */
public class TModelInfo implements RegistryObject {
    private String tModelKey;
    private Name name;

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /**
     * Returns null when no Name was set and also when the Name holds no value.
     */
    public String getNameValue() {
        return (name == null) ? null : name.getValue();
    }
}
