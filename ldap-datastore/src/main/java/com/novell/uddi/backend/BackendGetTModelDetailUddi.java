/*
 * Reads one tModel: the key is resolved to a DN, a base-scope search reads that single entry with
 * all its attributes, and createResponseTModel turns it into the response object. A null DN, an
 * empty result, a null object or LDAP result code 32 all become UDDI error 10210. A lost
 * connection becomes 101, and other failures become 10500.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.tmodel.TModel;

/**
 * The Class BackendGetTModelDetailUddi extends BackendTModelUddi.
 */
public class BackendGetTModelDetailUddi extends BackendTModelUddi
{

	/** The log. */
	private static Log log=LogFactory.getLog(BackendGetTModelDetailUddi.class);

	/**
	 * Instantiates a new backend get tModel detail uddi.
	 *
	 * @param connection the connection
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public BackendGetTModelDetailUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}

	/**
	 * Method to get a TModel object from the Directory Server that matches
	 * the input tModel key. A deleted (hidden) tModel is still returned.
	 *
	 * @param tModelKey key for the tModel to retrieve.
	 * @return TModel object that matches the input tModel key.
	 * @exception UddiLdapImplException if a UDDI Error is generated.
	 */
	public TModel getTModel(String tModelKey) throws UddiLdapImplException
	{
		log.info("Reading tModel: " + tModelKey);
		TModel tModel = null;
		try
		{
			String tModelDN = getTModelDN(tModelKey);
			if (tModelDN == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tModelKey));

			// Clears earlier settings on the shared search object before it is reused.
			search.reset();
			search.setName(tModelDN);
			search.setFilter("objectclass=*");
			// Scope 0 matches JNDI's object scope: only the entry at the DN is returned, never
			// entries below it.
			search.setSearchScope(0);
			search.setReturningAttributes(null);
			search.execute();
			Iterator searchResults = search.getSearchResults();
			// Only the first result is read; with object scope there is at most one.
			if (searchResults.hasNext())
				tModel = createResponseTModel((SearchResult) searchResults.next());
			// Also reached when createResponseTModel yields null for the entry.
			if (tModel == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tModelKey));
		}
		catch(LdapException le)
		{
			int err = le.getLdapResultCode();
			// LDAPException.NO_SUCH_OBJECT (32): the key names no entry.
			if (err == 32)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tModelKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "tModel", tModelKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			// A lost connection is reported apart from other directory errors.
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(101, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
		catch (CommandException ce)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "tModel", tModelKey));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		catch (NamingException ne)
		{
			// Mapped to 10500 without logging, unlike the other failures.
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return tModel;
	}
}
