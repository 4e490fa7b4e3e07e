/*
 * Converts UDDI data objects to and from the single string form kept in an LDAP attribute value.
 * Each GetStringInstance method joins the object's fields with the '#' separator. Each matching
 * CreateObjectInstance method splits the string with CompositeStringExtractor, using the same
 * field count and order, and fills a new object. Decoding trims every field. It returns null when
 * the string has too few separators or its last field is blank, so callers must handle null
 * results. Extra separators end up in the last field, because the extractor copies the rest of the
 * string into it as is.
 */
package com.novell.uddi.backend;

import java.util.NoSuchElementException;

import org.apache.juddi.datatype.AddressLine;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.DiscoveryURL;
import org.apache.juddi.datatype.Email;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.Phone;
import org.apache.juddi.datatype.binding.AccessPoint;

/**
 * LdapCodec.java
 */

public class LdapCodec {
    /**
     * Encoded as urlType#url; a null URL type becomes an empty first field.
     */
    public static String AccessPointGetStringInstance(AccessPoint ap) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(ap.getURLType(), false);
        creator.addToken(ap.getURL(), true);
        return creator.getString();
    }
	    
    /**
     * Built directly with a StringBuffer rather than CompositeStringCreator, giving
     * keyName#keyValue#lineValue. A null key name or key value becomes an empty field.
     */
    public static String AddressLineGetStringInstance(AddressLine addrLine) {
		StringBuffer addressLine = new StringBuffer();
	        
		String addr = addrLine.getKeyName();
		if(addr !=null)
			addressLine.append(addr);
		addressLine.append(CompositeStringExtractor.TOKEN);
		
		addr = addrLine.getKeyValue();
		if(addr!=null)
			addressLine.append(addr);
		addressLine.append(CompositeStringExtractor.TOKEN);
		addressLine.append(addrLine.getLineValue());
		
		return addressLine.toString();		
    }
	    
    /**
     * Encoded as languageCode#value, for example "en#Acme".
     */
    public static String NameGetStringInstance(Name name) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(name.getLanguageCode(), false);
        creator.addToken(name.getValue(), true);
        return creator.getString();
    }
	    
    public static String DescriptionGetStringInstance(Description desc) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(desc.getLanguageCode(), false); 
        creator.addToken(desc.getValue(), true);
        return creator.getString();
    }
	    
    public static String DiscoveryURLGetStringInstance(DiscoveryURL discoURL) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(discoURL.getUseType(), false);
        creator.addToken(discoURL.getValue(), true);
        return creator.getString();
    }
	    
    /**
     * Three fields, tModelKey#keyName#keyValue, which KeyedReferenceCreateObjectInstance reads
     * back with a count of 3.
     */
    public static String KeyedReferenceGetStringInstance(KeyedReference keyref) {
    	CompositeStringCreator creator = new CompositeStringCreator();
    	creator.addToken(keyref.getTModelKey(), false );
        creator.addToken(keyref.getKeyName(), false);
        creator.addToken(keyref.getKeyValue(), true);
        return creator.getString();
    }
	    
    public static String PhoneGetStringInstance(Phone phone) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(phone.getUseType(), false);
        creator.addToken(phone.getValue(), true);
        return creator.getString();
    }
	    
    public static String EmailGetStringInstance(Email email) {
    	CompositeStringCreator creator = new CompositeStringCreator();
        creator.addToken(email.getUseType(), false);
        creator.addToken(email.getValue(), true);
        return creator.getString();
    }	
	    
    public static Object DiscoveryURLCreateObjectInstance(String ldapValue) {
        try {
            // A count of 2 consumes only the first separator: "http#x#y" gives use type "http" and
            // value "x#y".
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
	    // A blank value drops the whole entry even if the use type is present. For "#" both fields
	    // are empty, so null is returned.
	    if (extractor.isTokenBlank(1))
                return null;
		
            DiscoveryURL discoveryURL = new DiscoveryURL();
	    discoveryURL.setUseType(extractor.getTokenat(0));
	    discoveryURL.setValue(extractor.getTokenat(1));
            return discoveryURL;
		
        } catch (NoSuchElementException e) {	
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }
	    
    public static Object NameCreateObjectInstance(String ldapValue) {
        try {
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
	    if (extractor.isTokenBlank(1))
                return null;
	    
            Name name = new Name();
            // Fields are trimmed, so " en # Acme " gives language "en" and value "Acme". A blank
            // language is set as an empty string, not null.
            name.setLanguageCode(extractor.getTokenat(0));
            name.setValue(extractor.getTokenat(1));
            return name;
		
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }
	    
    public static Object DescriptionCreateObjectInstance(String ldapValue) {
        try {
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
            if (extractor.isTokenBlank(1))
                return null;
	    
	    Description description = new Description();
            description.setLanguageCode(extractor.getTokenat(0));
            description.setValue(extractor.getTokenat(1));
            return description;
		
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }
	    
    public static Object KeyedReferenceCreateObjectInstance(String ldapValue) {
        try {
            // Only a blank key value rejects the entry. The tModel key and key name may come back
            // as empty strings.
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 3);
	    if (extractor.isTokenBlank(2))
                return null;
            
	    KeyedReference keyedReference = new KeyedReference();
	    keyedReference.setTModelKey(extractor.getTokenat(0));
            keyedReference.setKeyName(extractor.getTokenat(1));
            keyedReference.setKeyValue(extractor.getTokenat(2));
            return keyedReference;
		
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
	    
    public static Object PhoneCreateObjectInstance(String ldapValue) {
        try {
            // Same two-field rule as the other decoders: useType#value, rejected only when the
            // value is blank.
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
	    if (extractor.isTokenBlank(1))
                return null;
	    
	    Phone phone = new Phone();
	    phone.setUseType(extractor.getTokenat(0));
	    phone.setValue(extractor.getTokenat(1));
            return phone;
		
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }
	    
    public static Object EmailCreateObjectInstance(String ldapValue) {
        try {
            // Same layout as phone: useType#value, and a blank value returns null.
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
	    if (extractor.isTokenBlank(1))
                return null;

            Email email = new Email();
	    email.setUseType(extractor.getTokenat(0));
            email.setValue(extractor.getTokenat(1));
            return email;        
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }
	    
    public static Object AccessPointCreateObjectInstance(String ldapValue) {
        try {
            // Reverses AccessPointGetStringInstance: the first field is the URL type and the
            // second is the URL.
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 2);
            if (extractor.isTokenBlank(1))
                return null;
		
            AccessPoint accessPoint = new AccessPoint();
            accessPoint.setURLType(extractor.getTokenat(0));
            accessPoint.setURL(extractor.getTokenat(1));
            return accessPoint;
		
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException el) {
            return null;
        }
    }

    public static AddressLine AddressLineCreateObjectInstance(String ldapValue) {
        try {
            CompositeStringExtractor extractor = new CompositeStringExtractor(ldapValue, 3);
            if (extractor.isTokenBlank(2)) // may be others are blank optionally
                return null;
            
            AddressLine addressLine = new AddressLine();
            // After a successful split every field is non-null, so blank key name and key value
            // are stored as empty strings.
            addressLine.setKeyName(extractor.getTokenat(0));
            addressLine.setKeyValue(extractor.getTokenat(1));
            
            addressLine.setLineValue(extractor.getTokenat(2));
            return addressLine;
        } catch (NoSuchElementException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }	    
}
