/*
 * Reads one business service with a subtree search from its entry, and holds static helpers that
 * the business reader shares: draining a result iterator into a list, testing an entry's
 * objectclass values, building services from a flat result list, and taking the parent part of a
 * relative name. The tree is rebuilt from names alone: each result's lowercased relative name is
 * its map key, and an object is attached under the entry whose name equals the part after its
 * first separator. Because the search starts at the service, the service itself has the empty
 * relative name and is picked out by that key.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.BindingTemplates;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;
import org.apache.juddi.datatype.service.BusinessService;

/**
 * The Class BackendGetServiceDetailUddi extends BackendServiceUddi.
 */
public class BackendGetServiceDetailUddi extends BackendServiceUddi
{

	/** The log. */
	private static Log log=LogFactory.getLog(BackendGetServiceDetailUddi.class);

	/**
	 * Instantiates a new backend get service detail uddi.
	 *
	 * @param connection the connection
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public BackendGetServiceDetailUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}

	/**
	 * Method to get a BusinessService object from the Directory Server
	 * that matches the input service key, with its binding templates.
	 *
	 * @param serviceKey key for the service to retrieve.
	 * @return BusinessService object that matches the input service key.
	 * @exception UddiLdapImplException if a UDDI Error is generated.
	 */
	public BusinessService getBusinessService(String serviceKey) throws UddiLdapImplException
	{
		log.info("Reading business service: " + serviceKey);
		BusinessService businessService = null;
		try
		{
			// Projections are skipped, so only the service's own entry is found.
			String serviceDN = getBusinessServiceDN(serviceKey);
			// A null DN is reported as an invalid service key, 10210.
			if (serviceDN == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));

			// Clears earlier settings on the shared search object before it is reused.
			search.reset();
			search.setName(serviceDN);
			search.setFilter("objectclass=*");
			// Scope 2 matches JNDI's subtree scope, so bindings and infos under the service come
			// back too.
			search.setSearchScope(2);
			search.setReturningAttributes(null);
			search.execute();

			// The service entry itself has the empty relative name.
			businessService = (BusinessService) createResponseServices(toList(search.getSearchResults())).get("");
			// Null when the base entry is not a service or its builder yields no object.
			if (businessService == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
		}
		catch(LdapException le)
		{
			// Every LDAP result code, 32 included, is logged and then mapped to 101 or 10500.
			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(101, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
		catch (CommandException ce)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		catch (NamingException ne)
		{
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return businessService;
	}

	/**
	 * Builds the services, binding templates and tModel instance infos found by one subtree
	 * search, and hangs each info under its binding and each binding under its service by the
	 * parent part of its relative name. Entries of other classes, and entries that yield no
	 * object, are skipped.
	 *
	 * @return the services by their lowercased relative names, in search order
	 */
	static Map createResponseServices(List searchResults) throws NamingException
	{
		// Three maps keyed by lowercased relative name, each in search order, which LinkedHashMap
		// keeps for the response.
		Map services = new LinkedHashMap();
		Map bindings = new LinkedHashMap();
		Map infos = new LinkedHashMap();
		for (Iterator it = searchResults.iterator(); it.hasNext(); )
		{
			SearchResult result = (SearchResult) it.next();
			String name = result.getName().toLowerCase();
			// The else-if chain files an entry that has several of these classes under the first
			// match only.
			if (hasObjectClass(result, "uddiBusinessService"))
			{
				BusinessService service = createResponseBusinessService(result, false);
				if (service != null)
					services.put(name, service);
			}
			else if (hasObjectClass(result, "uddiBindingTemplate"))
			{
				BindingTemplate binding = BackendBindingUddi.createResponseBindingTemplate(result, false);
				if (binding != null)
					bindings.put(name, binding);
			}
			else if (hasObjectClass(result, "uddiTModelInstanceInfo"))
			{
				TModelInstanceInfo info = BackendBindingUddi.createResponseTModelInstanceInfo(result);
				if (info != null)
					infos.put(name, info);
			}
		}

		// An info whose parent name is not a built binding is dropped without error.
		for (Iterator it = infos.keySet().iterator(); it.hasNext(); )
		{
			String name = (String) it.next();
			BindingTemplate binding = (BindingTemplate) bindings.get(getParentName(name));
			if (binding == null)
				continue;
			// The details container is created on the first info only, so a binding with no infos
			// keeps what createResponseBindingTemplate gave it.
			if (binding.getTModelInstanceDetails() == null)
				binding.setTModelInstanceDetails(new TModelInstanceDetails());
			binding.getTModelInstanceDetails().addTModelInstanceInfo((TModelInstanceInfo) infos.get(name));
		}

		// Example, searching from a service: a binding named "uddiBindingKey=b1" has parent "",
		// the service's own name, so it joins that service. A binding without a built parent
		// service is dropped.
		for (Iterator it = bindings.keySet().iterator(); it.hasNext(); )
		{
			String name = (String) it.next();
			BusinessService service = (BusinessService) services.get(getParentName(name));
			if (service == null)
				continue;
			// Created on the first binding only, as for the details above.
			if (service.getBindingTemplates() == null)
				service.setBindingTemplates(new BindingTemplates());
			service.getBindingTemplates().addBindingTemplate((BindingTemplate) bindings.get(name));
		}
		// Holds only services. Bindings and infos reach the caller only through the service they
		// were attached to.
		return services;
	}

	/**
	 * Drains the iterator into a new list so the results can be walked more than once. The
	 * iterator is spent afterwards.
	 */
	static List toList(Iterator searchResults)
	{
		List list = new ArrayList();
		while (searchResults.hasNext())
			list.add(searchResults.next());
		return list;
	}

	/**
	 * Compares each objectclass value case-insensitively. An entry without the attribute, or with
	 * no values, gives false, and a value that is not a String throws ClassCastException.
	 */
	static boolean hasObjectClass(SearchResult result, String objectClass) throws NamingException
	{
		Attribute att = result.getAttributes().get("objectclass");
		for (int i = 0; (att != null) && (i < att.size()); i++)
		{
			if (((String) att.get(i)).equalsIgnoreCase(objectClass))
				return true;
		}
		return false;
	}

	/**
	 * For example, "uddiBindingKey=b1,uddiServiceKey=s1" gives "uddiServiceKey=s1", and a name
	 * without a comma gives "", the name of the search base.
	 */
	static String getParentName(String name)
	{
		// Splits at the first separator only, so a three-part name keeps its last two parts as the
		// parent.
		int index = name.indexOf(LDAP_DN_SEPARATOR);
		return (index == -1) ? "" : name.substring(index + 1);
	}
}
