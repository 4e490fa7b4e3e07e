/*
 * Provides the two sort keys, first name and modify timestamp, that the comparators read.
 */
package com.novell.uddi.backend;

public interface UDDISortInfo {
    public long getMTS();
    public String getFirstName();       
}
