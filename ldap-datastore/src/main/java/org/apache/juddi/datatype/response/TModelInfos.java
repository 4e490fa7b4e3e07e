/*
 * Collects TModelInfo summaries in insertion order for a TModelList; the getter returns the live
 * Vector, and duplicates are kept.
 */
package org.apache.juddi.datatype.response;

import java.util.Vector;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The tModel summaries of a find result; the list starts empty.
 */
public class TModelInfos implements RegistryObject {
    private Vector tModelInfoVector = new Vector();

    public Vector getTModelInfoVector() {
        return tModelInfoVector;
    }

    public void addTModelInfo(TModelInfo item) {
        tModelInfoVector.add(item);
    }
}
