/*
 * Turns directory search results into UDDI tModel and tModelInfo objects, builds the search filter
 * and the DN for a tModel key, and decides whether an overview document is worth attaching. The
 * static builders each read one SearchResult's attributes and return null when the tModel key is
 * missing or blank, or when the stored name cannot be decoded. Other missing or malformed parts
 * are logged with the tModel key and skipped. The DN builder depends on the per-instance tModel
 * context.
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
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.response.TModelInfo;
import org.apache.juddi.datatype.tmodel.TModel;

/**
 * 
 * <code>BackendTModelUddi</code>
 * 
 * This class contains utility methods that build tModel responses from
 * directory search results.
 * 
 */
abstract class BackendTModelUddi extends BackendUddi
{
    /**
     * Computed from the inherited uddiDirContext when the instance's field initializers run, after
     * the superclass constructor returns. For example, a directory context of o=uddi gives
     * ou=tModels,o=uddi.
     */
    protected String uddiTModelContext = new StringBuffer().append("ou=tModels,").append(uddiDirContext).toString();

    private static Log log = LogFactory.getLog(BackendTModelUddi.class);

    BackendTModelUddi(Connection connection) throws UddiLdapImplException
    {
        super(connection);
    }

    /**
     * Fills a full TModel: key, authorized name, operator, name, descriptions, overview document,
     * identifier bag and category bag, in that order. Only the key and a present-but-undecodable
     * name make the method return null. Missing authorized name or operator is merely logged, so
     * the returned tModel may lack them.
     */
    static TModel createResponseTModel(SearchResult searchResult) throws NamingException
    {
        TModel rsp = null;

        Attributes attrSet = searchResult.getAttributes();

        rsp = new org.apache.juddi.datatype.tmodel.TModel();

        // TModel Key
        Attribute attr = attrSet.get("uddiTModelKey");
        if(attr != null)
        {
            String tModelKey = ((String) attr.get()).trim();
            if((tModelKey == null) || (tModelKey.length() == 0))
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "tModelKey", "tModel" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                return null;
            }
            rsp.setTModelKey(tModelKey);

            // Authorized name, must NOT be null
            attr = attrSet.get("uddiAuthorizedName");
            if((attr != null) && (attr.size() > 0))
            {
                String authName = (String) attr.get();

                // The stored value goes through getRDN before it is set, so the tModel carries
                // that derived form rather than the raw attribute text.
                authName = getRDN(authName);
                rsp.setAuthorizedName(authName);
            }
            else
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "AuthorizedName", "tModel" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));

            }

            // Operator name, must NOT be null
            attr = attrSet.get("uddiOperator");
            // Only the first operator value is used; a missing operator leaves the field unset
            // instead of rejecting the tModel.
            if((attr != null) && (attr.size() > 0))
            {
                rsp.setOperator((String) attr.get());
            }
            else
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "OperatorName", "tModel" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
            }

            // Name
            attr = attrSet.get("uddiName");
            if(attr != null)
            {
                // A tModel has one name, so only the attribute's first value is decoded. If
                // uddiName is absent the tModel is returned without a name, but a value that fails
                // to decode rejects the entry.
                Name name = (org.apache.juddi.datatype.Name) LdapCodec.NameCreateObjectInstance((String) attr.get());
                if(name == null)
                {
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Name", "tModel" }));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    return null;
                }
                rsp.setName(name);
            }

            // Description
            attr = attrSet.get("uddiDescription");
            // Undecodable descriptions are logged and dropped. The vector is attached even if it
            // ends up empty.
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
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Description", "tModel" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    }
                }
                rsp.setDescriptionVector(descVect);
            }

            // OverviewDoc
            OverviewDoc odoc = new OverviewDoc();

            // Overview Description
            attr = attrSet.get("uddiOverviewDescription");
            // Overview descriptions are gathered into the OverviewDoc built just above, using the
            // same skip-and-log rule as the tModel descriptions.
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
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "OverviewDescription", "tModel" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    }
                }
                odoc.setDescriptionVector(descVect);
            }

            // Overview URL
            attr = attrSet.get("uddiOverviewURL");
            if((attr != null) && (attr.size() > 0))
            {
                // Only the first stored URL value is used.
                odoc.setOverviewURL((String) attr.get());
            }

            // The overview document is attached only if it got a URL or at least one decoded
            // description. Otherwise the tModel has no OverviewDoc at all rather than an empty
            // one.
            if(isOverviewDocEmpty(odoc) != true)
            {
                rsp.setOverviewDoc(odoc);
            }

            // IdentifierBag
            attr = attrSet.get("uddiIdentifierBag");
            // Identifier references decode one value each through LdapCodec. Failures are logged
            // and skipped, and the bag is attached even if none decoded.
            if((attr != null) && (attr.size() > 0))
            {
                IdentifierBag identifierBag = new IdentifierBag();
                KeyedReference keyRef = null;
                for(int i = 0, size = attr.size(); i < size; i++)
                {
                    keyRef = (org.apache.juddi.datatype.KeyedReference) LdapCodec.KeyedReferenceCreateObjectInstance((String) attr.get(i));
                    if(keyRef != null)
                    {
                        identifierBag.addKeyedReference(keyRef);
                    }
                    else
                    {
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_in_element_under_element_General"), new Object[] { "KeyedReference", "IdentifierBag", "tModel" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    }
                }
                rsp.setIdentifierBag(identifierBag);
            }

            // CategoryBag
            attr = attrSet.get("uddiCategoryBag");
            // The same rule as the identifier bag applies to category references.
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
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_in_element_under_element_General"), new Object[] { "KeyedReference", "CategoryBag", "tModel" }));
                        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    }
                }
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
     * Builds the lighter TModelInfo with only the key and the first name value. It applies the
     * same rejection rules as createResponseTModel: a blank or missing key, or a name that fails
     * to decode, returns null.
     */
    static TModelInfo createResponseTModelInfo(SearchResult searchResult) throws NamingException
    {
        TModelInfo rsp = null;

        Attributes attrSet = searchResult.getAttributes();

        rsp = new org.apache.juddi.datatype.response.TModelInfo();

        // TModel Key
        Attribute attr = attrSet.get("uddiTModelKey");
        if(attr != null)
        {
            String tModelKey = ((String) attr.get()).trim();
            if((tModelKey == null) || (tModelKey.length() == 0))
            {
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "tModelKey", "tModel" }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                return null;
            }
            rsp.setTModelKey(tModelKey);

            // Name
            attr = attrSet.get("uddiName");
            // A missing uddiName still yields an info object with only the key set.
            if(attr != null)
            {
                Name name = (org.apache.juddi.datatype.Name) LdapCodec.NameCreateObjectInstance((String) attr.get());
                if(name == null)
                {
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Key_General"), new Object[] { "Name", "tModel" }));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), new Object[] { "tModel", tModelKey }));
                    return null;
                }
                rsp.setName(name);
            }
        }
        else
        {
            return null;
        }

        return rsp;
    }

    /**
     * Return a String type of search filter for search tModel based on tModelKey
     * 
     * @param key
     *            the tModel Key
     * @return the search filter
     * 
     */
    static String getTModelKeyFilter(String key)
    {
        // For example, key A(1) yields (&(objectClass=uddiTModel)(uddiTModelKey=A\281\29)). This
        // keeps parentheses in the key from closing the filter early.
        StringBuffer filter = new StringBuffer();
        filter.append("(&(objectClass=uddiTModel)(uddiTModelKey=");
        filter.append(escapeFilterValue(key));
        filter.append("))");
        return filter.toString();
    }

    // Escapes the characters that have a special meaning in LDAP search filters
    private static String escapeFilterValue(String value)
    {
        // A null key comes back as null, and StringBuffer.append writes the text null into the
        // filter.
        if(value == null)
        {
            return value;
        }
        StringBuffer escaped = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Backslash, asterisk, both parentheses and NUL each become a backslash with the
            // character's two hex digits; everything else is copied unchanged. So x*y becomes
            // x\2ay.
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

    /**
     * Return the DN of the tModel entry with the given tModelKey
     * 
     * @param key
     *            the tModel Key
     * @return the tModel DN
     * 
     */
    protected String createTModelDN(String key)
    {
        // The key is inserted as given, without escaping. With key K1 and context
        // ou=tModels,o=uddi the result is uddiTModelKey=K1,ou=tModels,o=uddi.
        StringBuffer buf = new StringBuffer();
        buf.append("uddiTModelKey=");
        buf.append(key);
        buf.append(',');
        buf.append(this.uddiTModelContext);
        return buf.toString();
    }

    /**
     * Tell whether a tModel OverviewDoc has neither an overview URL nor
     * descriptions
     * 
     * @param doc
     *            the tModel OverviewDoc
     * @return true if the OverviewDoc is empty
     * 
     */
    static boolean isOverviewDocEmpty(OverviewDoc doc)
    {
        boolean flag = false;
        // An empty-string URL counts as present, since only null is tested. A description vector
        // that is non-null but has zero entries counts as absent.
        if((doc.getOverviewURLString() == null) && ((doc.getDescriptionVector() == null) || (doc.getDescriptionVector().size() == 0)))
        {
            flag = true;
        }
        return flag;
    }

}
