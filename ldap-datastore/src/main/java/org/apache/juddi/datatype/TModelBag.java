/*
 * Has no add method, so callers fill the list through the live Vector from getTModelKeyVector;
 * size() counts what they put in.
 */
package org.apache.juddi.datatype;

import java.util.Vector;

/**
 * A list of tModel keys, each a String or a TModelKey; the list starts empty.
 */
public class TModelBag implements RegistryObject {
    private Vector tModelKeyVector = new Vector();

    public Vector getTModelKeyVector() {
        return tModelKeyVector;
    }

    public int size() {
        return tModelKeyVector.size();
    }
}
