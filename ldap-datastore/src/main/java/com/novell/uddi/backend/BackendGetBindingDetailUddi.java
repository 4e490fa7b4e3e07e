package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;

/**
 * The Class BackendGetBindingDetailUddi extends BackendBindingUddi.
 */
public class BackendGetBindingDetailUddi extends BackendBindingUddi 
{
	
	/** The log. */
	private static Log log=LogFactory.getLog(BackendGetBindingDetailUddi.class);		

	/**
	 * Instantiates a new backend get binding detail uddi.
	 *
	 * @param connection the connection
	 * @throws UddiLdapImplException the uddi ldap impl exception
	 */
	public BackendGetBindingDetailUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}

	/**
	 * Method to get a BindingTemplate object from the Directory Server
	 * that matches the input binding key.
	 *
	 * This method returns detailed information about a specified binding of 
	 * a registered service.
	 *
	 * @param bindingKey key for the binding to retrieve.
	 * @return BindingTemplate object that matches the input binding key.
	 * @exception UddiLdapImplException if a UDDI Error is generated.
	 */
	public BindingTemplate getBindingTemplate(String bindingKey) throws UddiLdapImplException
	{
		log.info("Reading binding template: " + bindingKey);
		BindingTemplate bindingTemplate = null;
		String bindingDN = null;
		try
		{
			// An unknown key gives 10210 before any search runs.
			bindingDN = getBindingTemplateDN(bindingKey);
			if (bindingDN == null)
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));

			search.reset();
			search.setName(bindingDN);
			search.setFilter("objectclass=*");
			// Subtree scope searches below the binding DN too, so the binding entry and its
			// tModelInstanceInfo children arrive in one search. Null returning attributes requests
			// all of them.
			search.setSearchScope(SearchControls.SUBTREE_SCOPE);
			search.setReturningAttributes(null);
			search.execute();
			Iterator searchResults = search.getSearchResults();
			TModelInstanceDetails tmDetails = null;
			TModelInstanceInfo tmInfo = null;
			while (searchResults.hasNext())
			{
				SearchResult result = (SearchResult) searchResults.next();
				Attributes attrs = result.getAttributes();
				Attribute att = attrs.get("objectclass");
				if ((att != null) && (att.size() > 0))
				{
				   int size = att.size();
				   for (int i = 0; i < size; i++)
				   {
					   // Each entry is classified by its first recognised object class. Instance
					   // infos keep search-result order, and those that yield no info are skipped.
					   if  (((String) att.get(i)).equalsIgnoreCase("uddiTModelInstanceInfo"))
					   {
						   tmInfo = createResponseTModelInstanceInfo(result);
						   if (tmInfo == null)
							   break;
						   if (tmDetails == null) {
							   tmDetails = new TModelInstanceDetails();
						   }
						   tmDetails.addTModelInstanceInfo(tmInfo);
						   break;
					   }
					   if (((String) att.get(i)).equalsIgnoreCase("uddiBindingTemplate"))
					   {	
						   bindingTemplate = createResponseBindingTemplate(result, false);
						   // A binding entry that cannot be converted is reported as an invalid
						   // key.
						   if (bindingTemplate == null)
							   throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));
						   break;
					   }
					}
				
				}
			}

			// Instance details are attached only when the binding entry itself was found. If no
			// binding entry matched, null is returned.
			if ((bindingTemplate != null) && (tmDetails != null)) {
				bindingTemplate.setTModelInstanceDetails(tmDetails);
			}
		}	
		catch(LdapException le)
		{
			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BindingTemplate", bindingKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			// Lost directory connections map to E_COMMUNICATION_ERROR. Other LDAP errors map to 10500.
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} 
		catch (CommandException ce)
		{
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BindingTemplate", bindingKey));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} 

		catch (NamingException ne)
		{
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return bindingTemplate;
	}
}
