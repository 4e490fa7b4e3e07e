/*
 * Orders UDDISortInfo objects by ascending modify timestamp and breaks ties by first name.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

/**
 * DateComparatorAsc.java
 */

public class DateComparatorAsc implements Comparator {

    /**
     *	@param obj1 object 
     *	@param obj2 object 
     */
    public int compare(Object obj1, Object obj2) {
        long diff = ((UDDISortInfo)obj1).getMTS() - ((UDDISortInfo)obj2).getMTS();
        if (diff == 0)
        {
            // With equal timestamps the names decide: mts 5 "b" against mts 5 "a" returns a
            // positive value, so "a" sorts first.
            return ((UDDISortInfo)obj1).getFirstName().compareTo(
                ((UDDISortInfo)obj2).getFirstName());
        }
        
        if (diff < 0)
            return -1;
        return 1;                       
    }    
    
}
