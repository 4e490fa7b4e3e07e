package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.TModelInfo;
import org.apache.juddi.datatype.response.TModelInfos;
import org.apache.juddi.datatype.response.TModelList;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;

/**
 * The Class BackendFindTModelUddi extends BackendTModelUddi
 *
 * Object for saving data between subsequent find_tModel and get_tModelDetails operations.
 *
 * This object contains all the persistent data that requires
 * persisting across find_<something> and get_<something>Details
 * calls.
 */
public class BackendFindTModelUddi extends BackendTModelUddi { 
	  
	/** The log. */
	private static Log log=LogFactory.getLog(BackendFindTModelUddi.class);		

	/**
	 * Search state kept between a find call and later fetchTModelInfo calls on the same object.
	 * tModelList stays null until findTModel or findRegisteredTModels runs.
	 */
	Name name;
	IdentifierBag identifierBag;
	CategoryBag categoryBag;
	FindQualifiers findQualifiers;
	TModelList tModelList = null;

	/**
	 * Instantiates a new backend find t model uddi.
	 *
	 * @param connection the connection
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public BackendFindTModelUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}
	
	/**
	 * Finds a list of all the tModels that match the input parameters from the Directory Server.
	 * @param name The name of the tModel to find.
	 * @param catBag The categoryBag of the tModel to find.
	 * @param idBag The identifierBag for the tModel to find.
	 * @param findQualifiers The qualifiers to apply for the find.
	 * @return Vector of tModelKeys
	 * @exception UddiLdapImplException if a UDDI Error is generated.
	 */
	public java.util.Vector findTModel(String name, CategoryBag catBag, IdentifierBag idBag, FindQualifiers findQualifiers) throws UddiLdapImplException
	{
		// A fresh list per call, so fetchTModelInfo only ever sees keys from the latest find.
		tModelList = new TModelList();

		this.name = new Name(name);
		identifierBag = idBag;
		categoryBag = catBag;
		this.findQualifiers = findQualifiers;
		boolean hasSortQualifier = false;
        int maxRowsInt = Config.getMaxRowsLimit();
        String mtsFilter = null;
		
		// validate find qualifiers
		if (findQualifiers != null)
		{
			// caseSensitiveMatch is rejected with error 10050 rather than ignored.
			if ( findQualifiers.caseSensitiveMatch )
				throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Find_Qualifier_Not_Supported"), "caseSensitiveMatch"));
			// Any sort qualifier lifts the row limit of the search (0 means unlimited), so every
			// match is read and the sort covers all of them; the sort then cuts to the limit. It
			// also asks for modifyTimeStamp, which date sorting reads. Without a sort, the
			// attribute list carries a null entry instead.
			if ((findQualifiers.sortByNameAsc) || (findQualifiers.sortByNameDesc) ||
			    (findQualifiers.sortByDateAsc) || (findQualifiers.sortByDateDesc))
			{
				hasSortQualifier = true;
				maxRowsInt = 0;
				mtsFilter = "modifyTimeStamp";
			}
		}
		try
		{
			boolean resultTruncated = false;
			TModelInfos tModelInfos = new TModelInfos();
			tModelList.setTModelInfos(tModelInfos);
			tModelList.setOperator( Config.getOperator());

			// With no name, identifierBag or categoryBag, no search runs and the list stays empty,
			// so null is returned.
			if ((name != null) || (identifierBag != null) || (categoryBag != null))
			{
				search.reset();
				search.setName(uddiTModelContext);
				search.setFilter(getTModelFilter());
				search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				// One row beyond the limit is requested so truncation can be detected. With a
				// limit of 1000, up to 1001 entries come back, the loop keeps 1000, and a
				// remaining entry marks the list truncated.
				if (maxRowsInt == 0)
					search.setCountLimit(0);
				else
					search.setCountLimit(maxRowsInt+1);
				search.setReturningAttributes(new String[]{"uddiTModelKey", "uddiName",mtsFilter});

				try{
					search.execute();
				}
				catch (CommandException ce){
					// Hitting the count limit surfaces as SizeLimitExceededException. The entries
					// already returned are still used. Any other failure becomes 10500.
					if ((ce.getRootCause() != null) && (ce.getRootCause() instanceof SizeLimitExceededException )){
						// error expected
					} else {
						log.info("LDAP processing error " + ce.getMessage());
						throw new UddiLdapImplException (10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
					}
				}
				int count = search.getCount();
				// getTModelKeys returns null here, not an empty Vector.
				if (count == 0) {
					// no matches
					return getTModelKeys();
				}
				Iterator searchResults = search.getSearchResults();
				count = 0;
				Vector tempTModelList = new Vector();
				// Stops at maxRowsInt rows unless unlimited (0).
				while (searchResults.hasNext() && ((maxRowsInt == 0) || (count < maxRowsInt)))
				{
					SearchResult entry = (SearchResult) searchResults.next();
					TModelInfo tModelInfo = createResponseTModelInfo(entry);
					// An entry that yields no TModelInfo is dropped but still counts against the
					// row limit, so fewer than maxRowsInt results may be returned.
					if (tModelInfo != null) {
						UddiInfoExt uddiInfo = new UddiInfoExt(tModelInfo);
						tempTModelList.add(uddiInfo);
						if (hasSortQualifier){
							Attribute attr = entry.getAttributes().get("modifyTimeStamp");
							// A missing timestamp is an error only for date sorts. A name sort
							// leaves the value unset.
							if (attr != null)
								uddiInfo.setMTS(BackendUddi.getMTS_to_milliSecs((String)attr.get()));
							else
								if (findQualifiers.sortByDateAsc)
									throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateAsc"));
								else if (findQualifiers.sortByDateDesc)
									throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateDesc"));
							// Lower-cased so name sorting ignores case.
							uddiInfo.setFirstName(tModelInfo.getNameValue().toLowerCase());
						}
					}
					count++;
				}
				if (searchResults.hasNext()){
					resultTruncated = true;
				}
				if (hasSortQualifier){
					BackendUddi.sort(tempTModelList, Config.getMaxRowsLimit(), findQualifiers);
				}
				count = tempTModelList.size();
				for (int i=0; i<count;i++){
					tModelInfos.addTModelInfo((TModelInfo)((UddiInfoExt)tempTModelList.get(i)).getUddiInfo());
				}
				tModelList.setTruncated(resultTruncated);
			}

		}
		catch (NamingException ne)
		{
			log.warn (MessageFormat.format(Messages.getString("UDDI_MSG_Exception_in_module"), "NamingException", "find_TModel"));
			log.info(ne.getExplanation());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return getTModelKeys();
	}
	
	/**
	 * Gets the list of tModelkeys.
	 *
	 * @return Vector of Strings
	 */
	private Vector getTModelKeys(){

		// Null, not an empty Vector, when there is no list or it holds no entries. Callers must
		// handle null. Keys keep the list's order.
		Vector tModelKeys = null;
		
		if ((tModelList == null) ||
			(tModelList.getTModelInfos() == null) ||
			(tModelList.getTModelInfos().getTModelInfoVector() == null) ||
			(tModelList.getTModelInfos().getTModelInfoVector().size() == 0)){
			return tModelKeys;
		}
		Vector TModelInfoVector = tModelList.getTModelInfos().getTModelInfoVector();
		int num_entries = TModelInfoVector.size();
		tModelKeys = new Vector (num_entries);
		for (int i=0; i<num_entries; i++) {
			tModelKeys.addElement(((TModelInfo)TModelInfoVector.elementAt(i)).getTModelKey());
		}

		return tModelKeys;
	}
	
	/**
	 * Fetch the Tmodelinfo data for a given tmodelKey.
	 *
	 * @param tModelKey the t model key
	 * @return the t model info
	 * @throws RegistryException the registry exception
	 */
	public TModelInfo fetchTModelInfo(String tModelKey)throws RegistryException{

		// Needs a prior find. Both an absent list and an unknown key raise 10500.
		if ((tModelList == null) ||
			(tModelList.getTModelInfos() == null) ||
			(tModelList.getTModelInfos().getTModelInfoVector() == null) ||
			(tModelList.getTModelInfos().getTModelInfoVector().size() == 0)){
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		Vector TModelInfoVector = tModelList.getTModelInfos().getTModelInfoVector();
		int num_entries = TModelInfoVector.size();
		for (int i=0; i<num_entries; i++) {
			String entryKey = ((TModelInfo)TModelInfoVector.elementAt(i)).getTModelKey();
			// Null-safe equality, so a null key matches only an entry whose key is also null.
			if (tModelKey == entryKey || (tModelKey != null && tModelKey.equals(entryKey))){

				return ((TModelInfo)TModelInfoVector.elementAt(i));
			}
		}
		throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
	}

	/**
	 * Find a list of all the tModels that are owned by the current user.
	 *
	 * @return the vector
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public Vector findRegisteredTModels()
		throws UddiLdapImplException
	{
		log.info("Searching for TModels owned by user: " + connection.getPrincipal());
		tModelList = new TModelList();
		TModelInfos tModelInfos = new TModelInfos();
		tModelList.setTModelInfos(tModelInfos);
		tModelList.setOperator( Config.getOperator());

		try
		{
			search.reset();
			// No count limit and no truncation flag here. Every tModel owned by the principal is
			// collected.
			search.setName("ou=TModels," + uddiDirContext);
			search.setFilter(getTModelAndOwnerFilter());
			search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			search.setReturningAttributes(new String[]{"uddiTModelKey", "uddiName"});
			search.execute();
			Iterator searchResults = search.getSearchResults();
			while (searchResults.hasNext())
			{
				SearchResult entry = (SearchResult) searchResults.next();

				TModelInfo tModelInfo = createResponseTModelInfo(entry);
				if (tModelInfo == null)
					continue;
               
				tModelInfos.addTModelInfo(tModelInfo);
			}
		}	
		catch(LdapException le)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"), "tModels"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"), "tModels", connection.getPrincipal()));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(le.getLdapResultCode())));
			log.warn(le.getMessage());
			// Lost directory connections map to 101. Other LDAP errors map to 10500.
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} 
		catch (CommandException ce)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"), "tModels"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"), "tModels", connection.getPrincipal()));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} 
		catch (NamingException ne)
		{
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return getTModelKeys();
	}

	/**
	 * Gets the t model filter.
	 *
	 * @return the t model filter
	 */
	private String getTModelFilter()
	{
		StringBuffer buffer = new StringBuffer();
		
		// Each non-empty part is appended as its own filter inside one AND. When every part is
		// empty, the result is an empty string with no wrapper.
		if (null != name){
			String filter =null;
			if (findQualifiers != null)
				filter = BackendUddi.getNameFilter(name, findQualifiers.exactNameMatch);
			else
				filter = BackendUddi.getNameFilter(name, false);
			if (filter.length() != 0) {
				buffer.append(filter);
			}
		}
		
		if (identifierBag != null)
		{
			String filter = null;
			if (findQualifiers != null)
				filter = BackendUddi.getIdentifierBagFilter(identifierBag, findQualifiers.andAllKeys, findQualifiers.orLikeKeys );
			else
				filter = BackendUddi.getIdentifierBagFilter(identifierBag, false, false);
			if (filter.length() != 0) {
				buffer.append(filter);
			}
		}

		if (categoryBag != null)
		{
			String filter =null;
			if (findQualifiers != null)
				filter = BackendUddi.getCategoryBagFilter(categoryBag, findQualifiers.orAllKeys, findQualifiers.orLikeKeys, false, false);
			else
				filter = BackendUddi.getCategoryBagFilter(categoryBag, false, false, false, false);
			if (filter.length() != 0) {
				buffer.append(filter);
			}
		}

		if (buffer.length() > 0)
		{
			// With a name filter F the result is "(&(objectClass=uddiTModel)(uddiIsHidden=FALSE)F)".
			// Hidden (deleted) tModels carry uddiIsHidden=TRUE and are left out.
			buffer.insert(0, "(&(objectClass=uddiTModel)(uddiIsHidden=FALSE)");
			buffer.append(')');
		}
		return buffer.toString();
	}

	/**
	 * Gets the filter for the tModels owned by the current user.
	 *
	 * @return the t model and owner filter
	 */
	private String getTModelAndOwnerFilter()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("(&(objectClass=uddiTModel)(uddiAuthorizedName=");
		// The principal is escaped before going into the filter. String.valueOf turns a null
		// principal into the text "null". For "a*b" the filter is
		// "(&(objectClass=uddiTModel)(uddiAuthorizedName=a\2ab))".
		buffer.append(escapeFilterValue(String.valueOf(connection.getPrincipal())));
		buffer.append("))");

		return buffer.toString();
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP filter value.
	 *
	 * @param value the raw value
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value)
	{
		// Replaces \, *, (, ) and NUL with backslash-hex escapes so the value stays a literal. The
		// value must not be null.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': escaped.append("\\5c"); break;
			case '*': escaped.append("\\2a"); break;
			case '(': escaped.append("\\28"); break;
			case ')': escaped.append("\\29"); break;
			case '\0': escaped.append("\\00"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
