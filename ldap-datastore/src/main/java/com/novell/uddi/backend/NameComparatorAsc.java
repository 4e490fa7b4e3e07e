/*
 * Orders UDDISortInfo objects by ascending first name. Equal names are ordered by modify
 * timestamp, ascending when the constructor flag is true and descending when it is false.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

/**
 * NameComparatorAsc.java
 *
 */

public class NameComparatorAsc implements Comparator {
    
    // order of the secondary (timestamp) sort
    private boolean isSecAsc = false; 
    
    /**
     * Package-private, so only classes in this package can construct it.
     */
    NameComparatorAsc(boolean secondarySort) {
        isSecAsc = secondarySort;
    }

    /**
     *	@param obj1 object 
     *	@param obj2 object 
     */
    public int compare(Object obj1, Object obj2) {
        int diff = ((UDDISortInfo)obj1).getFirstName().compareTo(((UDDISortInfo)obj2).getFirstName());
        if (diff == 0)
        {
            long diff2 =  ((UDDISortInfo)obj1).getMTS() - ((UDDISortInfo)obj2).getMTS();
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
                // Descending branch: among equal names, mts 9 sorts before mts 4.
                if (diff2 < 0)
                    return 1;
                else if (diff2 == 0)
                    return 0;
                else
                    return -1;
            }
        }
        // Returns the raw compareTo result, which can be any negative or positive int, not just -1
        // or 1.
        return diff; 
    }
}
