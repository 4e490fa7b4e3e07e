/*
 * Orders UDDISortInfo objects by descending first name, with the same flag-controlled timestamp
 * tie-break as NameComparatorAsc; the timestamp order is not reversed.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

/**
 * NameComparatorDesc.java
 *
 */

public class NameComparatorDesc implements Comparator {
    
    /**
     * true gives ascending timestamps among equal names; the default false gives descending.
     */
    private boolean isSecAsc = false;
    
    NameComparatorDesc(boolean secondarySort) {
        isSecAsc = secondarySort;
    }

    /**
     *	@param obj1 object 
     *	@param obj2 object 
     */
    public int compare(Object obj1, Object obj2) {
        // The arguments are swapped to reverse name order: "a" against "b" evaluates
        // "b".compareTo("a"), which is positive, so "b" sorts first.
        int diff =((UDDISortInfo)obj2).getFirstName().compareTo(((UDDISortInfo)obj1).getFirstName());
        if (diff == 0)
        {
            long diff2 = ((UDDISortInfo)obj1).getMTS() - ((UDDISortInfo)obj2).getMTS();
            if (isSecAsc)
            {
                if (diff2 < 0)
                    return -1;
                else if (diff2 == 0)
                    return 0;
                else
                    return 1;
            }
            else
            {
                if (diff2 < 0)
                    return 1;
                else if (diff2 == 0)
                    return 0;
                else
                    return -1;
            }
        }
        return diff;                       
    }       
}
