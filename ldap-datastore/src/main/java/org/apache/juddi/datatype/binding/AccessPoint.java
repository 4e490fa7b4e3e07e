/*
 * Holds where a binding is reached: the URL and its URL type, both plain strings that start null
 * and are not checked against each other.
 */
package org.apache.juddi.datatype.binding;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The address at which a binding is reached, with its URL type.
 */
public class AccessPoint implements RegistryObject {
    private String URLType;
    private String URL;

    public String getURLType() {
        return URLType;
    }

    public void setURLType(String URLType) {
        this.URLType = URLType;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
