/*
 * Wraps a registry object with a first name and a timestamp, so a list of registry objects can be
 * sorted by the UDDISortInfo comparators and then unwrapped with getUddiInfo.
 */
package com.novell.uddi.backend;

import org.apache.juddi.datatype.RegistryObject;

public class UddiInfoExt implements UDDISortInfo {

    /**
     * The keys start as null and 0. Set the first name before sorting, because the comparators
     * call compareTo on it.
     */
    private String firstName = null;
    private long mts = 0;
    private RegistryObject uddiInfo = null;
    
    public UddiInfoExt(RegistryObject uddiInfo) {
        this.uddiInfo = uddiInfo;    
    }
    
    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public long getMTS() {
        return mts;
    }
    public void setMTS(long mts) {
        this.mts = mts;
    }
    
    public RegistryObject getUddiInfo() {
        return uddiInfo;
    }

}
