/*
 * Holds an overview document's descriptions and its URL; the URL is stored in an OverviewURL
 * wrapper, while callers write and read it as a plain string.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * An overview document: descriptions and a URL.
 */
public class OverviewDoc implements RegistryObject {
    private Vector descriptionVector = new Vector();
    private OverviewURL overviewURL;

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public OverviewURL getOverviewURL() {
        return overviewURL;
    }

    public String getOverviewURLString() {
        return (overviewURL == null) ? null : overviewURL.getValue();
    }

    /**
     * A null url clears the field rather than wrapping null, so getOverviewURLString returns null
     * in both cases.
     */
    public void setOverviewURL(String url) {
        this.overviewURL = (url == null) ? null : new OverviewURL(url);
    }
}
