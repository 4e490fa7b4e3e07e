/*
 * Joins string tokens with the separator that CompositeStringExtractor splits on.
 */
package com.novell.uddi.backend;

public class CompositeStringCreator {

    private StringBuffer buf = new StringBuffer();
       
    /**
     *	@param value String Value 
     *	@param lasttoken boolean 
     */
    public void addToken(String value, boolean lasttoken) {
        if (value != null) {
            buf.append(value);
	}

        // The separator follows every token except the last. For "en" then "Hi" the result is
        // "en#Hi", and a null value leaves an empty field.
        if (!lasttoken) {
            buf.append(CompositeStringExtractor.TOKEN);
	}
    }
	
    public String getString() {
        return buf.toString();
    }
}
