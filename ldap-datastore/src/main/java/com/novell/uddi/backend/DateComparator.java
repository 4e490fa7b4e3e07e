/*
 * Orders UDDISortInfo objects by ascending modify timestamp, mapping the difference to -1, 0 or 1.
 * Equal timestamps compare equal, with no tie-break.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

public class DateComparator implements Comparator {

    /**
     *	@param obj1 object 
     *	@param obj2 object 
     */
    public int compare(Object obj1, Object obj2) {
        long diff = ((UDDISortInfo)obj1).getMTS() - ((UDDISortInfo)obj2).getMTS();
        if (diff < 0)
            return -1;
        else if (diff==0)
            return 0;
        return 1;
    }
}
