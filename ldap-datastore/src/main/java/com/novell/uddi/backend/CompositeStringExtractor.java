package com.novell.uddi.backend;

import java.util.NoSuchElementException;

/**
 * Splits a '#'-separated value into a fixed number of trimmed tokens.
 */
public class CompositeStringExtractor {

    /**
    *	separator between the components of a composite string
    */
    public static final char TOKEN = '#';
    	
    private String [] data;
    private int  len = 0;
    	
     /**
     *	@exception IllegalArgumentException if the number of tokens is not positive.
     *	@exception NoSuchElementException if the string has fewer tokens than expected.
     */
    public CompositeStringExtractor(String st, int tokenCount)
		throws IllegalArgumentException, NoSuchElementException {
        if (tokenCount <= 0) {
	     throw new IllegalArgumentException("Invalid Data");
        } else {
             len = tokenCount;
        }
		
	StringBuffer buf = new StringBuffer();
        char arr [] = st.toCharArray();
        data = new String [tokenCount];
		
	int count =  1;
	int i = 0;
        for (i = 0; i < arr.length && count != tokenCount ; i++) {
            if ( arr[i] == (CompositeStringExtractor.TOKEN) ) {
                data[count-1]  = buf.toString().trim();
	     	// StringBuffer.delete clamps the end to the length, so this empties the buffer.
	     	buf.delete(0, buf.capacity());
                count++;
	    } else {
                buf.append(arr[i]);
	    }
        }
		
	// i is where the loop stopped, so the remaining characters, separators included, form the last
	// token.
	for ( int j=i; j < arr.length ; j++) {
            buf.append(arr[j]);
	}
		
        if ( count == tokenCount ) {
            data[count-1] = buf.toString().trim();
        } else {
            throw new NoSuchElementException("Incomplete number of tokens");
	}
    }
    	
    /**
     *	@param index integer
     *	@exception IllegalArgumentException if the index is out of range.
     */
    public String getTokenat(int index) {
        // Valid indexes are 0 to tokenCount-1.
        if ( index < 0 || index >= len ) {
             throw new IllegalArgumentException("illegal argument to getTokenat:" +index);
        }
        return data[index];
    }
	
    public boolean isTokenBlank(int index ) {
        if ( index < 0 || index >= len) {
             throw new IllegalArgumentException("illegal argument to getTokenat:" +index);
        }
		
	// Tokens are trimmed, so a whitespace-only token counts as blank.
	if ( data[index] == null || data[index].equals("")) {
            return true;
	}
        return false;
    }
}
