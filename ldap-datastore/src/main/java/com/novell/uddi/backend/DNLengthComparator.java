/*
 * Compares DN strings by length alone, so two different DNs of equal length compare as equal.
 */
package com.novell.uddi.backend;

import java.util.Comparator;

/**
 * Orders DNs by length, shortest first, so that a parent comes before the entries under it.
 */
public class DNLengthComparator implements Comparator {
    public int compare(Object dn1, Object dn2) {
        // Subtraction cannot overflow because both lengths are non-negative.
        return ((String)dn1).length() - ((String)dn2).length();
    }
}
