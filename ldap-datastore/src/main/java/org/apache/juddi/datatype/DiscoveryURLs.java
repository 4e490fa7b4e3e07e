/*
 * Collects a business's DiscoveryURL items in insertion order; the getter returns the live Vector,
 * not a copy.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * The discovery URLs of a business; the list starts empty.
 */
public class DiscoveryURLs implements RegistryObject {
    private Vector discoveryURLVector = new Vector();

    public Vector getDiscoveryURLVector() {
        return discoveryURLVector;
    }

    public void addDiscoveryURL(DiscoveryURL item) {
        discoveryURLVector.add(item);
    }
}
