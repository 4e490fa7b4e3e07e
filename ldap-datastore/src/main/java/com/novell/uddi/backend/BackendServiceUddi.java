/*
 * Turns directory search results into UDDI business-service and service-info objects and builds
 * the filter that finds a service entry by key. Each static builder reads the attributes of one
 * SearchResult and fills a new response object field by field. A builder returns null when the
 * service key is missing or blank, or when a non-projection entry's names all fail to decode. Bad
 * multi-valued entries are logged and skipped rather than failing the whole object. The filter
 * builder escapes the key before inserting it.
 */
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
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.service.BusinessService;

/**
 * 
 * <code>BackendServiceUddi</code>
 * 
 *  This class contains utility methods that build Service responses
 *  from directory search results.
 * 
 */
abstract public class BackendServiceUddi extends BackendUddi
{
    private static Log log = LogFactory.getLog(BackendServiceUddi.class);

    BackendServiceUddi(Connection connection) throws UddiLdapImplException
    {
        super(connection);
    }

    /**
     * Builds a BusinessService from one search result, or returns null when the entry cannot form
     * one. The isSearch flag relaxes the business-key check: in search mode a missing or blank
     * business key is only logged, and the service comes back without that key. Descriptions and
     * category references are decoded one value at a time through LdapCodec; undecodable values
     * are logged with the service key and dropped.
     */
    static BusinessService createResponseBusinessService(SearchResult searchResult, boolean isSearch) throws NamingException
    {
        BusinessService rsp = null;

        Attributes attrSet = searchResult.getAttributes();

        rsp = new BusinessService();

        Attribute attr = attrSet.get("uddiServiceKey");
        // Without a uddiServiceKey attribute the method falls through to the final else and
        // returns null.
        if(attr != null)
        {
            String serviceKey = ((String) attr.get()).trim();
            if((serviceKey == null) || (serviceKey.length() == 0))
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "ServiceKey", "BusinessService" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                return null;
            }
            rsp.setServiceKey(serviceKey);

            // BusinessKey
            attr = attrSet.get("uddiBusinessKey");
            if(attr != null)
            {
                String businessKey = ((String) attr.get()).trim();
                if((businessKey == null) || (businessKey.length() == 0))
                {
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "BusinessKey", "BusinessService" }));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                    // In non-search mode a blank business key rejects the whole entry. In search
                    // mode processing continues, so later attributes are still read.
                    if(!isSearch)
                        return null;
                }
                else
                {
                    rsp.setBusinessKey(businessKey);
                }
            }
            else
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Not_Found_General"), new Object[] { "BusinessKey", "BusinessService" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                if(!isSearch)
                    return null;
            }

            // Name
            attr = attrSet.get("uddiName");
            // Names are read only for entries that are not service projections;
            // when names are present, at least one of them must be valid
            if(attrSet.get("uddiIsProjection") == null)
            {
                // Entries carrying uddiIsProjection skip names entirely. For other entries, a
                // missing or empty uddiName attribute leaves the name vector unset and is not an
                // error.
                if((attr != null) && (attr.size() > 0))
                {
                    Vector nameVect = new Vector(attr.size());
                    Name name = null;
                    for(int i = 0, size = attr.size(); i < size; i++)
                    {
                        name = (org.apache.juddi.datatype.Name) LdapCodec.NameCreateObjectInstance((String) attr.get(i));
                        if(name != null)
                        {
                            nameVect.add(name);
                        }
                        else
                        {
                            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Name", "BusinessService" }));
                            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                        }
                    }
                    // If, say, all three stored names fail to decode, the vector stays empty and
                    // the whole service is rejected. If one of three decodes, only that one is
                    // kept.
                    if(nameVect.size() > 0)
                    {
                        rsp.setNameVector(nameVect);
                    }
                    else
                    {
                        return null;
                    }
                }
            }

            // Description
            attr = attrSet.get("uddiDescription");
            if((attr != null) && (attr.size() > 0))
            {
                Vector descVect = new Vector(attr.size());
                Description desc = null;
                for(int i = 0, size = attr.size(); i < size; i++)
                {
                    desc = (org.apache.juddi.datatype.Description) LdapCodec.DescriptionCreateObjectInstance((String) attr.get(i));
                    if(desc != null)
                    {
                        descVect.add(desc);
                    }
                    else
                    {
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Description", "BusinessService" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                    }
                }
                // The vector is set even when every description failed to decode, so the service
                // can carry an empty description list.
                rsp.setDescriptionVector(descVect);
            }

            // CategoryBag
            attr = attrSet.get("uddiCategoryBag");
            if((attr != null) && (attr.size() > 0))
            {
                CategoryBag categoryBag = new CategoryBag();
                KeyedReference keyRef = null;
                for(int i = 0, size = attr.size(); i < size; i++)
                {
                    keyRef = (org.apache.juddi.datatype.KeyedReference) LdapCodec.KeyedReferenceCreateObjectInstance((String) attr.get(i));
                    if(keyRef != null)
                    {
                        categoryBag.addKeyedReference(keyRef);
                    }
                    else
                    {
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_in_element_under_element_General"), new Object[] { "KeyedReference", "CategoryBag", "BusinessService" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                    }
                }
                // As with descriptions, the bag is attached even if no keyed reference decoded,
                // giving an empty category bag.
                rsp.setCategoryBag(categoryBag);
            }
        }
        else
        {
            return null;
        }
        return rsp;
    }

    /**
     * Builds the lighter ServiceInfo summary: service key, business key and names only. Unlike
     * createResponseBusinessService there is no search mode. A missing or blank business key
     * always yields null.
     */
    static org.apache.juddi.datatype.response.ServiceInfo createResponseServiceInfo(SearchResult searchResult) throws NamingException
    {
        org.apache.juddi.datatype.response.ServiceInfo rsp = null;

        Attributes attrSet = searchResult.getAttributes();

        rsp = new org.apache.juddi.datatype.response.ServiceInfo();

        Attribute attr = attrSet.get("uddiServiceKey");
        if(attr != null)
        {
            String serviceKey = ((String) attr.get()).trim();
            if((serviceKey == null) || (serviceKey.length() == 0))
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "ServiceKey", "BusinessService" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                return null;
            }
            rsp.setServiceKey(serviceKey);

            // BusinessKey
            attr = attrSet.get("uddiBusinessKey");
            if(attr != null)
            {
                String businessKey = ((String) attr.get()).trim();
                if((businessKey == null) || (businessKey.length() == 0))
                {

                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "BusinessKey", "BusinessService" }));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                    return null;
                }
                rsp.setBusinessKey(businessKey);
            }
            else
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Not_Found_General"), new Object[] { "BusinessKey", "BusinessService" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                return null;
            }

            // Name
            attr = attrSet.get("uddiName");

            // Names are read only for entries that are not service projections;
            // when names are present, at least one of them must be valid
            if(attrSet.get("uddiIsProjection") == null)
            {
                if((attr != null) && (attr.size() > 0))
                {
                    Vector nameVect = new Vector(attr.size());
                    Name name = null;
                    for(int i = 0, size = attr.size(); i < size; i++)
                    {
                        name = (org.apache.juddi.datatype.Name) LdapCodec.NameCreateObjectInstance((String) attr.get(i));
                        if(name != null)
                        {
                            nameVect.add(name);
                        }
                        else
                        {
                            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Name", "BusinessService" }));
                            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "BusinessService", serviceKey }));
                        }
                    }
                    if(nameVect.size() > 0)
                    {
                        rsp.setNameVector(nameVect);
                    }
                    else
                    {
                        // Same rule as for full services: names present but none decodable rejects
                        // the entry, while a projection entry or one without names is still
                        // returned.
                        return null;
                    }
                }
            }
        }
        else
        {
            return null;
        }
        return rsp;
    }

    /**
     * Return a String type of search filter for search Service based on
     * serviceKey
     * 
     * @param key
     *            the Service Key
     * @return the search filter
     * 
     */
    protected static String getServiceKeyFilter(String key)
    {
        // For example, key "k*1" produces
        // (&(objectClass=uddiBusinessService)(uddiServiceKey=k\2a1)). The escaping keeps a
        // wildcard or parenthesis in a key from changing the filter's structure.
        StringBuffer filter = new StringBuffer();
        filter.append("(&(objectClass=uddiBusinessService)(uddiServiceKey=");
        filter.append(escapeFilterValue(key));
        filter.append("))");
        return filter.toString();
    }

    // Escapes the characters that have a special meaning in LDAP search filters
    private static String escapeFilterValue(String value)
    {
        // A null key is passed back unchanged. StringBuffer.append then writes the four characters
        // null into the filter text.
        if(value == null)
        {
            return value;
        }
        StringBuffer escaped = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each special character becomes a backslash plus its two-digit hex code, as LDAP
            // string filters require. So a(b)\ becomes a\28b\29\5c, and every other character is
            // copied as is.
            switch(c)
            {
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

}
