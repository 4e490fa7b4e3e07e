/*
 * Orders UDDISortInfo objects by descending modify timestamp; ties fall back to ascending
 * first-name order, which is not reversed.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

/**
 * DateComparatorDesc.java
 */

public class DateComparatorDesc implements Comparator {

	/**
	 *	@param obj1 object 
	 *	@param obj2 object 
	 */
	public int compare(Object obj1, Object obj2) {
            long diff = ((UDDISortInfo)obj1).getMTS() - ((UDDISortInfo)obj2).getMTS();
            if (diff == 0)
            {
                return ((UDDISortInfo)obj1).getFirstName().compareTo
                    (((UDDISortInfo)obj2).getFirstName());
            }
            
            // A smaller timestamp returns 1, so newer entries come first: mts 3 against mts 7
            // gives diff -4 and returns 1.
            if (diff < 0)
                return 1;
            return -1;                       
        }    
}
