/*
 * Answers a UDDI find_binding request from an LDAP directory and keeps the result for later
 * lookups. findBinding first finds the business service entry by key. It then either keeps only
 * the bindings whose tModelInstanceInfo children match the request's tModelBag, or takes every
 * binding directly under the service. It builds each BindingTemplate together with its instance
 * infos, can sort the templates by modify timestamp, and stores them in the bindingDetail field.
 * It returns only their keys, and fetchBinding later serves full templates from that stored
 * detail. Every directory step resets and reconfigures the shared inherited search object, so the
 * steps run strictly one after another, and directory and naming failures are turned into
 * UddiLdapImplException codes.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.TModelKey;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.BindingDetail;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;

/*
 * @description	Implements find_binding against the directory and returns the
 *			 		appropriate UDDI error code in case of exceptions.
 */
public class BackendFindBindingUddi extends BackendBindingUddi {
  
    private static Log log = LogFactory.getLog(BackendFindBindingUddi.class);
    /**
     * Per-request state: each findBinding call overwrites these three fields. getMatchingBindings
     * reads findQualifiers and serviceKey, and fetchBinding reads bindingDetail, so those helpers
     * depend on a prior findBinding call on the same instance.
     */
    FindQualifiers findQualifiers=null;
    String serviceKey = null;    
    BindingDetail bindingDetail = null;

    /**
     * Hands the connection to the superclass, which supplies the search object and uddiDirContext
     * that every method here uses.
     */
    public BackendFindBindingUddi(Connection ndsconn)
        throws UddiLdapImplException {
        super(ndsconn);
    }

    /*
     * @description       The method to implement the find_binding
     * @param             sKey          The serviceKey whose bindings are searched
     * @param             tMBag         the tModelBag to search for
     * @param             findQualifiers the find qualifiers of the request
     */
    public java.util.Vector findBinding(String sKey, TModelBag tMBag, 
                                        FindQualifiers findQualifiers)
        			throws UddiLdapImplException {

        // A fresh detail is created on each call, so bindings from an earlier request are never
        // mixed into this result or served by fetchBinding.
        bindingDetail = new BindingDetail();
        bindingDetail.setOperator(Config.getOperator());

        serviceKey = sKey;
        // The parameter shadows the field. Storing it lets getMatchingBindings read the qualifiers
        // without passing them along.
        this.findQualifiers = findQualifiers;        
        TModelBag tModelBag = null;
        // When the inherited check reports true for the request bag, tModelBag stays null. The
        // same check on tModelBag then sends the request down the branch that returns every
        // binding of the service.
        if (onlyEmptyKeysInTMBag(tMBag) == false) {
        	tModelBag = tMBag;
        }
        boolean sortByDate = false;        
        int maxRowsInt = Config.getMaxRowsLimit();
        String modifyTimeStamp = null;      

        try {
            if (findQualifiers != null) {
        	if (findQualifiers.sortByDateAsc || findQualifiers.sortByDateDesc) {
        	    sortByDate = true;
		    // Zero means no row limit in the loop below, so every binding is read before the date
		    // sort sees them; the sort then cuts them to the max-rows setting. The attribute name
		    // is requested explicitly because LDAP returns operational attributes only when they
		    // are asked for by name.
		    maxRowsInt = 0; // get all rows - evaluate later
		    modifyTimeStamp = "modifyTimeStamp";
		}
            }            
            // Check if serviceKey is valid or not
            // find BusinessService
            search.reset();
            search.setName(uddiDirContext);
            // The service key is escaped inside the filter, and projected services are excluded,
            // so only a real service entry can satisfy the lookup.
            search.setFilter(getServiceKeyFilter(serviceKey) );
            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // An empty attribute list returns no attributes; only the entry's name is needed. A
            // count limit of zero means no limit for JNDI search controls.
            search.setReturningAttributes(new String[]{});
            search.setCountLimit(0);                
            search.execute();                 
            
            // An unknown service key fails the whole request with the invalid-service-key message
            // instead of giving an empty answer.
            if (search.getCount() == 0) {
                throw new UddiLdapImplException(10210, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey)); 
            }
            // Only the first match is used. Its name is relative to uddiDirContext, which is why
            // every later search base is built by joining it with ",".
            SearchResult sResult = (SearchResult)search.getSearchResults().next();
            String serviceDN = sResult.getName();
            Iterator searchResults = null;
            if (onlyEmptyKeysInTMBag(tModelBag) == false) {
	            // Goal: get all TModelInstanceInfo entries under the service that match the tModelBag
	            search.reset();
	            // The search covers the whole subtree under the service, so instance infos of
	            // every binding are found in a single query.
	            search.setName(serviceDN + "," + uddiDirContext);
	            search.setFilter(getTModelInstanceFilter(tModelBag));
	            search.setSearchScope(SearchControls.SUBTREE_SCOPE);
	            search.setReturningAttributes(new String[]{});
	            search.setCountLimit(0);
	            
	            try {
	                search.execute();
	            } catch (CommandException cex) {
	                // A no-such-object result here means the service entry is gone, and it is
	                // reported like an unknown key. Any other command failure becomes a
	                // directory-server error.
	                if (cex instanceof LdapException) {
	                    LdapException lex = (LdapException)cex;
	                    // 32: no such object
	                    if(lex.getLdapResultCode() == 32) {
	                        throw new UddiLdapImplException(10210, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey)); 
	                    } 
	                }
	                log.info("LDAP processing error " + cex.getMessage());
	                throw new UddiLdapImplException(10500, com.novell.uddi.resources.Messages.getString("UDDI_MSG_Directory_Server_Error"));
	            }
	            
	            // With no matching instance infos, bindingDetail is still empty, so getBindingKeys
	            // returns null rather than an empty vector.
	            if( search.getCount() == 0) {
	                return getBindingKeys();
	            }
	
	            // Need to do some processing of the search results here
	            // We need to find out which bindings have all of the requested TModelInstanceInfos
	            HashMap tModelKeyTable = new HashMap();
	            // Builds a map from each binding's relative name to the distinct tModelKeys found
	            // beneath it. For a result named "uddiTModelKey=uuid:A,uddiBindingKey=uuid:B", the
	            // key is "uddiBindingKey=uuid:B" and the list gains "uuid:A".
	            Iterator i = search.getSearchResults();
	            while (i.hasNext()){
	                SearchResult sr = (SearchResult)i.next();
	                String bindingDN = getParentBinding(sr.getName());
	                String tModelKey = extractTModelKey(sr.getName());
	                ArrayList tModelKeyList = (ArrayList)tModelKeyTable.get(bindingDN);
	                if (tModelKeyList == null){			// first tModelKey seen for this binding
	                    ArrayList tModelKeyAL = new ArrayList();
	                    tModelKeyAL.add(tModelKey);
	                    tModelKeyTable.put(bindingDN, tModelKeyAL);
	                } else {
	                    // Duplicate keys under one binding are stored once, so each list holds
	                    // distinct keys.
	                    if(tModelKeyList.contains(tModelKey) == false) {
	                        tModelKeyList.add(tModelKey);
	                    }
	                }
	            }
	            HashSet matchingBindings = new HashSet();
	            Set keySet = tModelKeyTable.keySet();
	            // With orAllKeys, one matching instance info is enough, so every binding in the
	            // map qualifies.
	            if (findQualifiers != null 
	                && findQualifiers.orAllKeys) {
	                // add all the bindings
	                matchingBindings.addAll(keySet);
	            } else {	            
		            // Without orAllKeys, a binding qualifies only if it carries every non-empty
		            // key of the bag; see andAllTModelBags.
		            for (Iterator j=keySet.iterator(); j.hasNext(); ) {
		                String bDN = (String)j.next();
		                ArrayList tModelKList = (ArrayList)tModelKeyTable.get(bDN);
		                
		                if (andAllTModelBags(tModelKList, tModelBag)) {
		                    matchingBindings.add(bDN);
		                }
		            }
	            }	            
	            if (matchingBindings == null ||
	                    	matchingBindings.isEmpty())  {
	                // No binding satisfied the bag, so the caller gets null, the same as when
	                // nothing matched at all.
	                return getBindingKeys();
	            }
	            // The map keys are binding RDNs, which getBindingsFilter turns directly into
	            // filter terms for a one-level search under the service.
	            searchResults = getMatchingBindings(matchingBindings, serviceDN);
            } else {
            	// No usable bag: every binding template directly under the service is returned.
            	search.reset();
            	search.setName(serviceDN + "," + uddiDirContext);
            	search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            	search.setFilter("objectClass=uddiBindingTemplate");
            	if (sortByDate) {
            		// With date sorting, the attributes are named explicitly so that the
            		// operational modifyTimeStamp is included. Otherwise null asks for all
            		// ordinary attributes.
            		search.setReturningAttributes(
                            new String[]{"uddiBindingKey", "uddiDescription", "uddiServiceKey",  
				    "uddiAccessPoint", "uddiHostingRedirector", modifyTimeStamp});
            	} else {
                    search.setReturningAttributes(null);
                }
            	search.setCountLimit(0);
	            
	            try {
	                search.execute();
	            } catch (CommandException cex) {
	                if (cex instanceof LdapException) {
	                    LdapException lex = (LdapException)cex;
	                    // 32: no such object
	                    if(lex.getLdapResultCode() == 32) {
	                        throw new UddiLdapImplException(10210, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey)); 
	                    } 
	                }
	                log.info("LDAP processing error " + cex.getMessage());
	                throw new UddiLdapImplException(10500, com.novell.uddi.resources.Messages.getString("UDDI_MSG_Directory_Server_Error"));
	            }
	            
	            // The service exists but has no bindings, so the result is null as well.
	            if( search.getCount() == 0) {
	                return getBindingKeys();
	            }                 
	            searchResults = search.getSearchResults();
            }

            int count=0;
            boolean truncated = false;
            BindingTemplate bindingTemplate = null;
            Vector tempBindingTemplateV = new Vector();

            // When maxRowsInt is zero, as it is under date sorting, the loop reads every result.
            // Otherwise it stops after maxRowsInt templates have been kept.
            while (searchResults.hasNext() && 
                 	(maxRowsInt == 0 || count < maxRowsInt)) {

                SearchResult bindingObjectResult = (SearchResult)searchResults.next();
                bindingTemplate = createResponseBindingTemplate(
						bindingObjectResult, false);
                // Results that the inherited builder rejects are skipped without incrementing
                // count. With a limit of 10, more than 10 results may therefore be consumed.
                if (bindingTemplate == null) {
                    continue;
                }
                // This helper resets the shared search object while the binding iterator is still
                // being read. It needs the binding's relative name joined with the service name to
                // reach the binding entry.
                Iterator j = 
                	getAllTModelInstanceInfosUnderBinding(
								bindingObjectResult.getName(), serviceDN);
                TModelInstanceDetails tModelInstDet = new TModelInstanceDetails();
                // A null iterator means the binding entry vanished. The template is still kept,
                // with an empty instance list.
                if(j != null) {
                    while (j.hasNext()){
                        SearchResult tiiResult = (SearchResult)j.next();
                        TModelInstanceInfo tModelInstInfo = createResponseTModelInstanceInfo(tiiResult);
                        if (tModelInstInfo != null) {
                            tModelInstDet.addTModelInstanceInfo(tModelInstInfo);
                        }
                    }
                }
                bindingTemplate.setTModelInstanceDetails(tModelInstDet);
                // The wrapper carries the template plus an optional timestamp in milliseconds,
                // which the date sort orders on.
                UddiInfoExt uddiInfoExt = new UddiInfoExt(bindingTemplate);
                tempBindingTemplateV.add(uddiInfoExt);
                
                if (sortByDate) {
                	Attribute modifyTimestampAttr = 
                		bindingObjectResult.getAttributes().get("modifyTimeStamp");
                	// A binding without a modify timestamp cannot be placed in date order, so the
                	// whole request fails with an invalid-findQualifiers error naming the
                	// qualifier that was asked for.
                	if (modifyTimestampAttr != null) {
                		uddiInfoExt.setMTS(BackendUddi.getMTS_to_milliSecs(
                				(String)modifyTimestampAttr.get()));
                	} else if (findQualifiers.sortByDateAsc){
                        throw new UddiLdapImplException(10050, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_findQualifiers") ,
                				"sortByDateAsc"));
                	} else if (findQualifiers.sortByDateDesc){
                        throw new UddiLdapImplException(10050, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_findQualifiers") ,
                				"sortByDateDesc"));
                	}
                }
                count++;
            }
            // Results left after the loop can only remain when the row limit stopped it. For
            // example, with a limit of 10 and 15 usable bindings, ten are kept and truncated is
            // set. Under date sorting the loop reads everything, so it stays false here.
            if (searchResults.hasNext()) {
                truncated = true;
            }
            if (sortByDate) {
            	// The sort receives the configured row limit, because maxRowsInt was set to zero
            	// for the read.
            	BackendUddi.sortByDate(tempBindingTemplateV, Config.getMaxRowsLimit(), 
            			findQualifiers);
            }            
            // After the sort, count is reused as the final list size. The templates are unwrapped
            // into the response in their current order.
            count = tempBindingTemplateV.size();
	        for (int ii = 0; ii < count; ii++) {
	        	bindingDetail.addBindingTemplate(
	           		(BindingTemplate)((UddiInfoExt)tempBindingTemplateV.get(
								 	ii)).getUddiInfo());
	        }
            bindingDetail.setTruncated(truncated);
        } catch (CommandException cex) {
            // Failures that were not handled by the inner catch blocks arrive here, for example
            // from the unwrapped service lookup or from helpers that rethrow.
            if(cex instanceof LdapException) {
                LdapException lex = (LdapException)cex;
                int ldapReturnCode = lex.getLdapResultCode();
                
                // A communication failure at the root takes precedence over the result code and is
                // reported with its own error code.
                if (lex.getRootCause() instanceof
                		CommunicationException) {
                    log.warn(com.novell.uddi.resources.Messages.getString(
                    		"UDDI_MSG_Directory_Communication_Error") );
                    log.warn(MessageFormat.format(com.novell.uddi.resources.Messages.getString(
                			"UDDI_MSG_ErrorCode_returned_is") ,new Integer(ldapReturnCode)));
                    log.warn(lex.getMessage());
                    throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, 
                    		com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_Directory_Communication_Error")); 
                }            
                
                // 32: no such object
                if (ldapReturnCode == 32){
                    // A no-such-object result that reaches this point, such as one from the first
                    // service lookup, is reported as a server error rather than an invalid key.
                    log.warn(MessageFormat.format(com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_Unable_to_find_the_UDDI_object"),"BindingTemplate"));
                    log.warn(MessageFormat.format(com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_ErrorCode_returned_is"),new Integer(ldapReturnCode)));
                    log.warn(lex.getMessage());
                    throw new UddiLdapImplException(10500, 
                    		com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_Directory_Server_Error")); 
                
                } else if (ldapReturnCode == 1 ||
                        ldapReturnCode == 2 ||
                        ldapReturnCode == 80){
                    // These three result codes are logged at info level and reported as a generic
                    // directory-server error.
                    log.info("LDAP processing error "+ldapReturnCode+lex.getMessage());
                    throw new UddiLdapImplException(10500, 
                    		com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_Directory_Server_Error")); 
                        
                } else if (ldapReturnCode == 51) {
                    // 51: server busy
                    log.info("LDAP processing error "+ldapReturnCode+lex.getMessage());
                    // A busy server maps to its own error code, so callers can tell it apart from
                    // a hard failure.
                    throw new UddiLdapImplException(10400, 
                    		com.novell.uddi.resources.Messages.getString(
                    			"UDDI_MSG_Server_busy"));
                }
                // Any other LDAP result code falls back to the generic directory-server error.
                log.info("LDAP processing error "+ldapReturnCode+lex.getMessage());
                throw new UddiLdapImplException(10500, 
                		com.novell.uddi.resources.Messages.getString(
                			"UDDI_MSG_Directory_Server_Error")); 
                    
            } else {                            
                // A command failure that is not an LDAP exception is reported as an internal
                // error.
                throw new UddiLdapImplException(10500, 
                		com.novell.uddi.resources.Messages.getString(
                			"UDDI_MSG_Internal_Server_Error")); 
            }
        } catch (NamingException nex) {
            // NamingException can come from reading attribute values, for example the timestamp,
            // and is always reported as an internal error.
            log.warn(MessageFormat.format(
            		com.novell.uddi.resources.Messages.getString(
            			"UDDI_MSG_Exception_in_module"), 
            			"NamingException","find_Binding"));
            log.info(nex.getExplanation());
            throw new UddiLdapImplException(10500, 
            		com.novell.uddi.resources.Messages.getString(
            			"UDDI_MSG_Internal_Server_Error")); 
        }
        return getBindingKeys();
    }

    // Return Binding Keys to caller
    private Vector getBindingKeys(){
        // Returns null, not an empty vector, when nothing was found. Otherwise it returns the
        // binding keys in the same order as the templates in bindingDetail.
        Vector objectKeys = null;
        if (bindingDetail != null 
            && bindingDetail.getBindingTemplateVector() != null
            && bindingDetail.getBindingTemplateVector().size() != 0) {
            Vector objects = bindingDetail.getBindingTemplateVector();
            int num_entries = objects.size();

            objectKeys = new Vector(num_entries);
            for (int i=0; i < num_entries; i++)
                objectKeys.addElement(((BindingTemplate)objects.elementAt(i)).getBindingKey());
            return objectKeys;
        }
        return objectKeys;
    }

    // Return the BindingTemplate with the given key from the cached bindingDetail
    public  BindingTemplate fetchBinding(String bindingKey)
                        throws RegistryException{

        // Searches linearly through the templates stored by the last findBinding call. The
        // comparison treats two null keys as equal.
        if (bindingDetail != null && bindingDetail.getBindingTemplateVector() != null)
        {
            Vector objects = bindingDetail.getBindingTemplateVector();
            int num_entries = objects.size();

            for (int i=0; i < num_entries; i++)
            {
                String templateKey = ((BindingTemplate)objects.elementAt(i)).getBindingKey();
                if (bindingKey == null ? templateKey == null : bindingKey.equals(templateKey))
                    return ((BindingTemplate)objects.elementAt(i));
            }
        }
        // An unknown key, or a call made before any findBinding, ends in an internal-server-error
        // exception rather than a null return.
        throw new UddiLdapImplException(10500, 
        		com.novell.uddi.resources.Messages.getString(
        			"UDDI_MSG_Internal_Server_Error")); 
    }            

    /**
     * Searches one level under the binding entry, whose full name is built from the binding,
     * service and context names. It returns null when the binding no longer exists; every other
     * failure is rethrown to the caller.
     */
    private Iterator getAllTModelInstanceInfosUnderBinding(
    			String bindingDN, String serviceDN) throws CommandException {

        search.reset();
        search.setName(bindingDN + "," + serviceDN + "," + uddiDirContext);
        search.setFilter("(objectClass=uddiTModelInstanceInfo)");
        search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        search.setReturningAttributes(null);
        search.setCountLimit(0);
        try {
            search.execute();
        } catch (CommandException cex) {
            if (cex instanceof LdapException) {
                LdapException lex = (LdapException)cex;
                // 32: no such object
                if(lex.getLdapResultCode() == 32) {
                    return null;
                }
            }
            throw cex;
        }
    	return search.getSearchResults();
    }
    
    /**
     * Returns an empty string when the bag yields no filter. Otherwise it wraps the bag filter: a
     * bag filter F becomes "(&(objectClass=uddiTModelInstanceInfo)F)".
     */
    private String getTModelInstanceFilter(TModelBag tb) {
        StringBuffer filter = new StringBuffer();
        
        String tbFilter = BackendUddi.getTModelBagFilter(tb);
        if (tbFilter.length() == 0) {
        	return filter.toString();
        }
        filter.insert(0, "(&(objectClass=uddiTModelInstanceInfo)");
        
	filter.append(tbFilter);
        filter.append(')');
        
        return filter.toString();
    }

    /**
     * For the key "uuid:a*b" this builds
     * "(&(objectClass=uddiBusinessService)(!(uddiIsProjection=*))(uddiServiceKey=uuid:a\2ab))". A
     * null key is appended as the text "null".
     */
    String getServiceKeyFilter(java.lang.String id) {

        StringBuffer filter = new StringBuffer();
    	filter.append("(&");
    	filter.append("(objectClass=" + "uddiBusinessService" + ")");
    	filter.append("(!(" + "uddiIsProjection" + "=*)" + ")");
    	filter.append("(" + "uddiServiceKey" + "=" + escapeFilterValue(id) + ")" );
    	filter.append(")");

        return filter.toString();
    }

    // Escapes characters with special meaning in an LDAP search filter value
    private static String escapeFilterValue(String value) {
        // Replaces backslash, asterisk, both parentheses and NUL with a backslash and two hex
        // digits, as the LDAP filter syntax requires. For example, "a(b)" becomes "a\28b\29". A
        // null input returns null.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '*':  escaped.append("\\2a"); break;
                case '(':  escaped.append("\\28"); break;
                case ')':  escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /* Builds a filter that matches any of the given binding RDNs,
     * restricted to binding templates.
     */
    private String getBindingsFilter(java.util.Set bindingDNs) {
        
        // Each set entry, such as "uddiBindingKey=uuid:B", becomes a term
        // "(uddiBindingKey=uuid:B)". The entries are not escaped; they come from names the
        // directory itself returned.
        StringBuffer filter = new StringBuffer();
        
        for (Iterator i=bindingDNs.iterator(); i.hasNext(); ) {
            filter.append('(');
            filter.append((String)i.next());
            filter.append(')');
        }
        // The OR wrapper is added only for two or more terms. Two entries give
        // "(&(objectClass=uddiBindingTemplate)(|(x)(y)))", and an empty set gives an empty string.
        // The caller never passes an empty set. Term order follows the HashSet's iteration.
        if (bindingDNs.size() > 1) {
            filter.insert(0, "(|");
            filter.append(")");
        }
        if (filter.length() > 0) {
            filter.insert(0, "(&(objectClass=uddiBindingTemplate)");
            filter.append(')');
        }
        
        return filter.toString();
    }
    
    /**
     * Reads the serviceKey and findQualifiers fields, so findBinding must have set them first.
     * When either date-sort qualifier is set, it requests modifyTimeStamp for the same reason as
     * the unfiltered branch.
     */
    private Iterator getMatchingBindings(HashSet matchingBindings,
                            String businessServiceDN) 
                                             throws CommandException,
                                                    UddiLdapImplException{
        
        search.reset();
        search.setName(businessServiceDN + "," + uddiDirContext);
        search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        search.setFilter(getBindingsFilter(matchingBindings));
        if (findQualifiers != null 
		&& (findQualifiers.sortByDateAsc 
			|| findQualifiers.sortByDateDesc)) {
            search.setReturningAttributes(new String[]{"uddiBindingKey", "uddiDescription", 
		    "uddiServiceKey",  "uddiAccessPoint", "uddiHostingRedirector",
		    "modifyTimeStamp"});
        } else {
            search.setReturningAttributes(null);
        }
        search.setCountLimit(0);
        try {
            search.execute();
        } catch (CommandException cex) {
            if (cex instanceof LdapException) {
                LdapException lex = (LdapException)cex;
                // 32: no such object
                if(lex.getLdapResultCode() == 32) {
                    throw new UddiLdapImplException(10210, MessageFormat.format(com.novell.uddi.resources.Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey)); 
                } 
            }
            throw cex;
        }
        
        return search.getSearchResults();
    }
    

    // Need to extract tModelKey from the following string
    // uddiTModelKey=uuid:572aac2e-c61e-4916-8cd2-3c2c14b5645f,
    //          uddiBindingKey=uuid:5ca1b224-92ab-42e4-b9e6-2d5be7280de6,
    //              uddiServiceKey=dd00bbda-4a2b-4e9d-8ab2-51508d0d1797,
    //                  uddiBusinessKey=..., ou=...
    private String extractTModelKey(String elementDN){
        // Takes the text between the prefix length and the first comma.
        // "uddiTModelKey=uuid:A,uddiBindingKey=uuid:B" gives "uuid:A". The name must start with
        // the prefix and contain a comma.
        String keyPrefix = "uddiTModelKey=";
        
        int commaIndex = elementDN.indexOf(",", 0);
        return elementDN.substring(keyPrefix.length(), commaIndex);
    }

    private String getParentBinding(String tModelInstanceDN){
        
        // Returns everything from "uddiBindingKey=" to the end, which makes it both the binding's
        // RDN and a valid filter term. The name must contain that text.
        int startIndex = tModelInstanceDN.indexOf("uddiBindingKey=");
        return tModelInstanceDN.substring(startIndex);
    }

    private boolean andAllTModelBags(ArrayList bindingTKeys, 
    		TModelBag requestTModelBag){
    	// Request keys may be Strings or TModelKey objects. Keys of other types, null keys and
    	// empty keys are ignored. For binding keys [A, B] and request [A, "", C], the empty key is
    	// skipped, C is missing, and the result is false.
    	Vector requestTKeys = requestTModelBag.getTModelKeyVector();
    	Iterator requestIter = requestTKeys.iterator();

    	Object tKeyObj = null;
    	String tKey = null;
    	
    	while (requestIter.hasNext()) {
	    	tKeyObj = requestIter.next();
    		tKey = null;
	    	if (tKeyObj instanceof String) {
	    		tKey = (String)tKeyObj;
	    	} else if (tKeyObj instanceof TModelKey) {
	    		tKey = ((TModelKey)tKeyObj).getValue();
	    	} 
	    	if (tKey != null 
			&& tKey.length() != 0 
			&& !bindingTKeys.contains(tKey)) {
		    	return false;
	    	}
    	}
   	
    	// Reached only when every usable request key was present, including when the bag has no
    	// usable keys.
    	return true;
    }
    
    /*
     * @description     To check if the given serviceKey is valid or not.
     */
    public boolean isValidServiceKey(String serviceKey)
                                         throws UddiLdapImplException {
        // Relies on the inherited DN lookup: a non-null DN means the key is valid. Lookup failures
        // become server or internal errors, and bindingDetail is left untouched.
        log.info("Searching for serviceKey: " + serviceKey);
        String businessServiceDN = null;
        try {
            businessServiceDN = getBusinessServiceDN(serviceKey);
            
            if (businessServiceDN != null) {
                return true;
            }
            
            return false;
            
        } catch(CommandException cex) {
            if(cex instanceof LdapException) {
                LdapException lex = (LdapException)cex;
                
                int ldapReturnCode = lex.getLdapResultCode();
                log.info("LDAP processing error "+ldapReturnCode+lex.getMessage());
                throw new UddiLdapImplException(10500, 
                		com.novell.uddi.resources.Messages.getString(
                			"UDDI_MSG_Directory_Server_Error")); 
            } else {
                throw new UddiLdapImplException(10500, 
                		com.novell.uddi.resources.Messages.getString(
                			"UDDI_MSG_Internal_Server_Error")); 
            }        
        }
    }    

}
