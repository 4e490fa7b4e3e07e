package com.novell.uddi.backend;

import com.novell.ecb.Connection;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.binding.AccessPoint;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.HostingRedirector;
import org.apache.juddi.datatype.binding.InstanceDetails;
import org.apache.juddi.datatype.binding.InstanceParms;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;

/**This class contains the common methods to fill-in the BindingTemplate
 * and tModelInstanceInfo Uddi elements
 *
 */
abstract class BackendBindingUddi extends BackendUddi {
	
    private static Log log = LogFactory.getLog(BackendBindingUddi.class);

	BackendBindingUddi(Connection connection) throws UddiLdapImplException {
		super(connection);
	}
	
    
    /**
     * This constructs a <code>bindingTemplate</code> element from the
     * LDAP attributes of a <code>BindingTemplate</code> entry.
     * @param cr an object contains the <code>BindingTemplate</code> entry fetched from the LDAP directory.    
     * It contains a LDAP schema of <code>BindingTemplate</code> elements.
     * @param exclude if set to <code>true</code> a missing or empty serviceKey does not
     * invalidate the entry.
     * @return an object <code>BindingTemplate</code>. It contains a UDDI data structure for a <code>BindingTemplate</code> element.
     * It returns <code>null</code> if the entry copied from the LDAP directory cannot create a valid <code>BindingTemplate</code> entity.
     * @throws NamingException
     *             if a naming exception is encountered.
     */
     static BindingTemplate createResponseBindingTemplate(SearchResult cr,
			boolean exclude) throws NamingException {
		Attributes attrs = cr.getAttributes();
		Attribute attr;
		String key;
		String elemValue; // Temporary string holding XML
		BindingTemplate bt = new BindingTemplate();
		// A missing or blank binding key always rejects the entry, whatever exclude says; the key
		// is trimmed before the check and stored trimmed.
		attr = attrs.get("uddiBindingKey");
		if(attr != null) {
			key = ((String)attr.get()).trim();
			if(key.length() == 0){
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), "BindingKey","BindingTemplate"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
				return null;
			}else
				bt.setBindingKey(key);
		}else 
			return null;
		
		// The service key is the only check that exclude relaxes: with exclude true, a missing or
		// blank value is only logged and the template is returned without a service key.
		attr = attrs.get("uddiServiceKey");
		if(attr != null) {
			String serviceKey = ((String)attr.get()).trim();
			if(serviceKey.length() == 0) {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), "ServiceKey","BindingTemplate"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
				if (!exclude)
					return null;
			}else
				bt.setServiceKey(serviceKey);
		}else {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Not_Found_General"), "ServiceKey","BindingTemplate"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
			if (!exclude)
				return null;
		}
		attr = attrs.get("uddiDescription");
		// Each value is decoded on its own; one that fails to decode is logged and skipped, so the
		// vector can be shorter than the attribute, or even empty, and is still set.
		if(attr != null && attr.size() > 0) {
			Vector v = new Vector(attr.size());
			Description elem = null;
			int size = attr.size();
			for (int i = 0; i < size; i++) {
				elemValue = (String)attr.get(i);
				
				elem = (Description)LdapCodec.DescriptionCreateObjectInstance(elemValue);
				
				if(elem != null)
					v.add(elem);
				else { 
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), "Description","BindingTemplate"));
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
				}
				
			}
			bt.setDescriptionVector(v);
		}
		attr = attrs.get("uddiAccessPoint");
		if(attr != null) {
			// Only the first value is read. Unlike a bad description, an access point that fails
			// to decode rejects the whole template.
			elemValue = (String)attr.get();
			
			AccessPoint accessPoint = (AccessPoint)LdapCodec.AccessPointCreateObjectInstance(elemValue);
			
			if(accessPoint != null) {
				bt.setAccessPoint(accessPoint);
			}else { 
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), "AccessPoint","BindingTemplate"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
				
				return null;
			}
			
			
		}
		attr = attrs.get("uddiHostingRedirector");
		if(attr != null) {
			String btKey = ((String)attr.get()).trim();
			// A blank redirector, or one naming this template's own binding key in any letter
			// case, rejects the entry, so a template never redirects to itself.
			if(btKey.length() == 0 || btKey.equalsIgnoreCase(key)){
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), "BindingKey","HostingRedirector"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),"BindingTemplate",key));
				return null;
			}else{
				bt.setHostingRedirector(new HostingRedirector(btKey));
			}
		}
		
		return bt;
	}
     
     /**
      * This constructs a <code>tModelInstanceInfo</code> element 
      * from a LDAP directory search result record. The LDAP search result record 
      * <code>cr</code> contains the LDAP schema of those 
      * attributes defined for <code>tModelInstanceInfo</code> element. 
 * @param cr an object contains the <code>tModelInstanceInfo</code> data fetched from the LDAP directory.    
 * It contains those attributes defined for the <code>tModelInstanceInfo</code> element.
 * @return an object <code>TModelInstanceInfo</code>. It contains a UDDI data structure for a <code>TModelInstanceInfo</code> element. 
 * It returns <code>null</code> if the entry copied from the LDAP directory cannot create a valid <code>TModelInstanceInfo</code> entity.
      * @throws NamingException if a naming exception is encountered.
      */
     static TModelInstanceInfo createResponseTModelInstanceInfo(SearchResult cr)
		throws NamingException {
		Attributes attrs = cr.getAttributes();
		Attribute attr; // Temporary attribute
		String elemValue; // Temporary string holding XML
		/*
		 * Create the tModelInstanceInfo object from the directory search result
		 * contained in cr.
		 */
		TModelInstanceInfo instInfo = new TModelInstanceInfo();

		// Check for tModelKey and set it in the tModelInstanceInfo object.
		// This one is mandatory so its absence yields null.
		attr = attrs.get("uddiTModelKey");
		// The tModelKey is stored as read, with no trimming or blank check, unlike the binding
		// key.
		if(attr != null) {
			elemValue = (String)attr.get();
			instInfo.setTModelKey(elemValue);
		}else
			return null;
		
		// Check for description and set it in the tModelInstanceInfo object.
		// This one is optional so there is no error processing here.
		attr = attrs.get("uddiDescription");
		if(attr != null && attr.size() > 0){
			Vector v = new Vector(attr.size());
			Description elem = null;
			int size = attr.size();
			for (int i = 0; i < size; i++) {
				elemValue = (String)attr.get(i);
				
				elem = (Description)LdapCodec.DescriptionCreateObjectInstance(elemValue);
				if(elem != null)
					v.add(elem);
				else{
					// The RDN of the result is appended after the formatted message rather than
					// passed as a format argument.
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"),"Description","tModelInstanceInfo")+BackendUddi.getRDN(cr.getName()));
				
				}
			}
			instInfo.setDescriptionVector(v);
		}

		//	Check for instanceDetails and set it in the tModelInstanceInfo object.
		InstanceDetails instDetails = new InstanceDetails();
		/*
		 * Check for instanceDescription and set it in the InstanceDetails object.
		 * This one is optional so there is no error processing here.
		 */
		attr = attrs.get("uddiInstanceDescription");
		if(attr != null && attr.size() > 0) {
			Vector v = new Vector(attr.size());
			Description elem = null;
			int size = attr.size();
			for (int i = 0; i < size; i++) {
				elemValue = (String)attr.get(i);

				elem = (Description)LdapCodec.DescriptionCreateObjectInstance(elemValue);
				if(elem != null)
					v.add(elem);
				else{
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"),"InstanceDescription","tModelInstance")+BackendUddi.getRDN(cr.getName()));	
				}
			}
			instDetails.setDescriptionVector(v);
		}

		// Check for instanceParms and set it in the InstanceDetails object.
		// This one is optional so there is no error processing here.
		attr = attrs.get("uddiInstanceParms");
		if(attr != null) {
			// Only the first value of the attribute is used.
			elemValue = (String)attr.get();
			instDetails.setInstanceParms(new InstanceParms(elemValue));
		}

		// Check for overviewDoc and set it in the InstanceDetails object.
		OverviewDoc overviewDoc = new OverviewDoc();
		// Get the overviewDescription and add them to overviewDoc.
		// This one is optional so there is no error processing here.
		attr = attrs.get("uddiOverviewDescription");
		if(attr != null && attr.size() > 0) {
			Vector v = new Vector(attr.size());
			Description elem = null;
			int size = attr.size();
			for (int i = 0; i < size; i++) {
				elemValue = (String)attr.get(i);

				elem = (Description)LdapCodec.DescriptionCreateObjectInstance(elemValue);
				if(elem != null)
					v.add(elem);
				else{
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"),"OverviewDescription","tModelInstance")+BackendUddi.getRDN(cr.getName()));
				}
			}
			overviewDoc.setDescriptionVector(v);
		}
		// Get the overviewURL; the overviewDoc is only set when it is not empty.
		attr = attrs.get("uddiOverviewURL");
		if(attr != null) {
			elemValue = (String)attr.get();
			overviewDoc.setOverviewURL(elemValue);
		}
		// An overviewDoc with no URL and no decoded descriptions is dropped. Descriptions that all
		// failed to decode leave an empty vector, which also counts as empty.
		if(!BackendBindingUddi.isOverviewDocEmpty(overviewDoc))
			instDetails.setOverviewDoc(overviewDoc);

		
		// Attached only when it holds descriptions, a non-empty overviewDoc or instanceParms, so
		// an empty instanceDetails element is never returned.
		if(!BackendBindingUddi.isInstanceDetailsEmpty(instDetails))
			instInfo.setInstanceDetails(instDetails);
		return instInfo;
	}
    
    
     /**
      * @param key The value of the key for the <code>bindingTemplate</code> 
      *  elements to be returned
      * @return A string containing an LDAP query filter to be used in the 
      *  the first stage search of a two stage query of the LDAP 
      *  directory
      */
     static String getBindingKeyFilter(String key) {
		// For example, the key a*b gives
		// (&(objectClass=uddiBindingTemplate)(uddiBindingKey=a\2ab)). A null key is appended by
		// StringBuffer as the text null.
		StringBuffer filter = new StringBuffer();
		filter.append("(&");
		filter.append("(objectClass=uddiBindingTemplate)");
		filter.append("(uddiBindingKey=");
		filter.append(escapeFilterValue(key));
		filter.append("))");
		return filter.toString();
	}

     /**
      * Escapes the characters that have a special meaning in an LDAP search filter.
      * @param value the raw value, may be <code>null</code>.
      * @return the escaped value, or <code>null</code> if <code>value</code> is <code>null</code>.
      */
     private static String escapeFilterValue(String value) {
		// Each filter metacharacter becomes a backslash and two hex digits, so (x) becomes
		// \28x\29. The backslash itself is escaped so that backslashes in the key are not read as
		// the start of an escape. Every other character passes through unchanged.
		if(value == null)
			return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
     
     /**
      * This method is used to determine whether an instance of an <code>overviewDoc</code> 
      * element is empty. 
      * @param overviewDoc the <code>overviewDoc</code> element to be checked.
      * @return <code>true</code> if it is empty. Otherwise, it returns <code>false</code>.
      */
     static boolean isOverviewDocEmpty(OverviewDoc overviewDoc) {

		// Empty only when the URL is null and the description vector is null or has no elements.
		if((overviewDoc.getOverviewURLString() == null) &&
			((overviewDoc.getDescriptionVector() == null) || (overviewDoc.getDescriptionVector().size() == 0)))
			return true;
		else
			return false;
	}
    
     /**
      * This method is used to determine whether an instance of an <code>InstanceDetails</code> 
      * element is empty. 
      * @param instanceDetails the <code>instanceDetails</code> element to be checked.
      * @return <code>true</code> if it is empty. Otherwise, it returns <code>false</code>.
      */
     static boolean isInstanceDetailsEmpty(InstanceDetails instanceDetails) {
		// Any one of descriptions, a non-empty overviewDoc or instanceParms makes the details
		// non-empty.
		if((instanceDetails.getDescriptionVector()) != null && (instanceDetails.getDescriptionVector().size() > 0))
			return false;
		if((instanceDetails.getOverviewDoc()) != null && (!BackendBindingUddi.isOverviewDocEmpty(instanceDetails.getOverviewDoc())))
			return false;
		if(instanceDetails.getInstanceParmsString() != null)
			return false;
		return true;
	}

}
