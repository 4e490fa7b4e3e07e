/*
 * Wraps the business summaries of a find with a truncated flag and an operator name; the summaries
 * start null, so readers must check getBusinessInfos before iterating.
 */
package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The result of a business find.
 */
public class BusinessList implements RegistryObject {
    private BusinessInfos businessInfos;
    private boolean truncated;
    private String operator;

    public BusinessInfos getBusinessInfos() {
        return businessInfos;
    }

    public void setBusinessInfos(BusinessInfos businessInfos) {
        this.businessInfos = businessInfos;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
