/*
 * Wraps the tModel summaries of a find with a truncated flag and an operator name; the summaries
 * stay null until setTModelInfos is called, so readers must check before iterating.
 */
package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The result of a tModel find.
 */
public class TModelList implements RegistryObject {
    private TModelInfos tModelInfos;
    private boolean truncated;
    private String operator;

    public TModelInfos getTModelInfos() {
        return tModelInfos;
    }

    public void setTModelInfos(TModelInfos tModelInfos) {
        this.tModelInfos = tModelInfos;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
