/*
 * Reads one business entity and everything stored beneath it with a single subtree search from the
 * entry the key resolves to, then builds the UDDI object in memory. The result list is walked
 * twice: first to pick out the business entry and its contacts, then to hang each address under
 * the contact whose relative name is its parent. Services, bindings and tModel instance infos are
 * built by the shared static helper in BackendGetServiceDetailUddi. Each call resets and
 * reconfigures the inherited search object before using it, and every directory failure is mapped
 * to a UDDI error number.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.Address;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.service.BusinessServices;

/**
 * The Class BackendGetBusinessDetailUddi extends BackendBusinessUddi.
 */
public class BackendGetBusinessDetailUddi extends BackendBusinessUddi
{

	/** The log. */
	private static Log log=LogFactory.getLog(BackendGetBusinessDetailUddi.class);

	/**
	 * Instantiates a new backend get business detail uddi.
	 *
	 * @param connection the connection
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public BackendGetBusinessDetailUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}

	/**
	 * Method to get a BusinessEntity object from the Directory Server
	 * that matches the input business key, with its contacts and their addresses
	 * and its services with their binding templates.
	 *
	 * @param businessKey key for the business to retrieve.
	 * @return BusinessEntity object that matches the input business key.
	 * @exception UddiLdapImplException if a UDDI Error is generated.
	 */
	public BusinessEntity getBusinessEntity(String businessKey) throws UddiLdapImplException
	{
		log.info("Reading business entity: " + businessKey);
		BusinessEntity businessEntity = null;
		try
		{
			// A null DN is reported as an invalid key (10210), the same code used below when the
			// entry holds no business.
			String businessDN = getBusinessEntityDN(businessKey);
			if (businessDN == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));

			// A projected service is read as its placeholder entry; the alias entry is skipped.
			setAliasDereferencing("never");
			// Clears whatever an earlier search left on the shared search object before the base,
			// filter and scope are set.
			search.reset();
			search.setName(businessDN);
			search.setFilter("objectclass=*");
			// Scope 2 matches JNDI's subtree scope, so the base entry and every entry below it
			// come back in one search.
			search.setSearchScope(2);
			// A null list returns every attribute of each entry.
			search.setReturningAttributes(null);
			search.execute();
			// Copied into a list because it is walked twice here and again by
			// createResponseServices, and an iterator can be used only once.
			List results = BackendGetServiceDetailUddi.toList(search.getSearchResults());

			// Keyed by lowercased relative name so that an address can find its contact through
			// getParentName; LinkedHashMap keeps search order for the response.
			Map contacts = new LinkedHashMap();
			for (Iterator it = results.iterator(); it.hasNext(); )
			{
				SearchResult result = (SearchResult) it.next();
				String name = result.getName().toLowerCase();
				if (BackendGetServiceDetailUddi.hasObjectClass(result, "uddiBusinessEntity"))
				{
					// The business entry itself has the empty relative name.
					if (name.length() == 0)
						businessEntity = createResponseBusinessEntity(result);
				}
				else if (BackendGetServiceDetailUddi.hasObjectClass(result, "uddiContact"))
				{
					Contact contact = createResponseContact(result);
					if (contact != null)
						contacts.put(name, contact);
				}
			}
			// Reached when no entry with the empty relative name carries the business class, for
			// example when the DN resolved to an entry of another kind.
			if (businessEntity == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));

			// A second pass is needed because an address may come back before its contact in
			// search order.
			for (Iterator it = results.iterator(); it.hasNext(); )
			{
				SearchResult result = (SearchResult) it.next();
				if (BackendGetServiceDetailUddi.hasObjectClass(result, "uddiAddress"))
				{
					// The parent part of the address's name is its contact's map key. An address
					// whose contact was not built is dropped.
					Contact contact = (Contact) contacts.get(BackendGetServiceDetailUddi.getParentName(result.getName().toLowerCase()));
					if (contact != null)
						contact.addAddress(createResponseAddress(result));
				}
			}

			// Contacts are set only when at least one was built, so an entity with none keeps what
			// createResponseBusinessEntity gave it.
			if (contacts.size() > 0)
			{
				Contacts businessContacts = new Contacts();
				for (Iterator it = contacts.values().iterator(); it.hasNext(); )
					businessContacts.addContact((Contact) it.next());
				businessEntity.setContacts(businessContacts);
			}

			// Services come back with their bindings attached. The business entry is of another
			// class, so it is never among them.
			Map services = BackendGetServiceDetailUddi.createResponseServices(results);
			if (services.size() > 0)
			{
				BusinessServices businessServices = new BusinessServices();
				for (Iterator it = services.values().iterator(); it.hasNext(); )
					businessServices.addBusinessService((BusinessService) it.next());
				businessEntity.setBusinessServices(businessServices);
			}
		}
		catch(LdapException le)
		{
			int err = le.getLdapResultCode();
			// LDAPException.NO_SUCH_OBJECT (32): the key names no entry.
			if (err == 32)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessEntity", businessKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			// A lost connection gets 101, kept apart from other directory errors, which get 10500.
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(101, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
		catch (CommandException ce)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessEntity", businessKey));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		catch (NamingException ne)
		{
			// Raised while reading attributes of the results; it is mapped to 10500 without
			// logging.
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return businessEntity;
	}
}
