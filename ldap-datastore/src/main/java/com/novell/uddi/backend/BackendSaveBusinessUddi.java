package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datastore.ldap.LDAPDataStore;
import org.apache.juddi.datatype.Address;
import org.apache.juddi.datatype.AddressLine;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.DiscoveryURL;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.Email;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.Phone;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.service.BusinessServices;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.apache.juddi.uuidgen.UUIDGen;
import org.apache.juddi.uuidgen.UUIDGenFactory;

public class BackendSaveBusinessUddi extends BackendBusinessUddi {

	private static Log log = LogFactory.getLog(BackendSaveBusinessUddi.class);

	private BackendCache backendCache;
    private BackendSaveServiceUddi serviceHandle = null;
	
	/**
	 * create a BackendSaveBusinessUddi object and associate it with a
	 * Connection object.
	 * 
	 * @param connection
	 *            The connection to associate with this BackendSaveBusinessUddi
	 *            object.
	 */
	public BackendSaveBusinessUddi (Connection connection)
			throws UddiLdapImplException {
		super(connection);
		backendCache = new BackendCache(connection, SAVE_BUSINESS);
		serviceHandle = (BackendSaveServiceUddi) LDAPDataStore.getBackendInstance(
			"BackendSaveServiceUddi", new Class[] {
			Connection.class,
			Integer.class,
			BackendCache.class }, new Object[] {
			connection, new Integer(SAVE_BUSINESS),
			backendCache });
		return;
	}

	/** The services and bindings saved with the business are written on the same connection. */
	public void setTransactionConnection(Connection ldapConn) {
		super.setTransactionConnection(ldapConn);
		serviceHandle.setTransactionConnection(ldapConn);
	}

	/**
	 * Creates the contacts contained in the given vector as entries under a
	 * given Business Entity or a BusinessService in LDAP DS
	 */
	private void createContacts(String parentDN, Contacts contacts)
			throws CommandException, RegistryException, UddiLdapImplException {
		CreateLdapEntry create = null;
		Contact contact = null;

		List contactDNs = backendCache.getContactDNs(getName(parentDN));
		Vector contactList = contacts.getContactVector();
        String contDN = null;
		if (contactList == null || contactList.size() == 0) {
			return;
		}
		int contSize = contactList.size();
		for (int j =0;j < contSize; j++) {
			
			contact = (Contact) contactList.get(j);
			if (contact == null)
				continue;

			create =new CreateLdapEntry();

			// give the connection for the create to use
			create.setLdapConnection(updateConnection);

			create.addAttribute("objectClass", "uddiContact");

			UUIDGen uuidgen;
			uuidgen = UUIDGenFactory.getUUIDGen();
            String uuid = uuidgen.uuidgen();

			contDN = "uddiUUID="+uuid+","+parentDN;
			create.setName(contDN);

			String type = contact.getUseType();
			if (type != null && (!type.equals(""))) {
				create.addAttribute("uddiUseType", type);
			}

			Vector descriptions = contact.getDescriptionVector();

			if (descriptions != null && descriptions.size() > 0) {

				String[] descArray = new String[descriptions.size()];
				int size = descriptions.size();
				for (int i = 0; i < size; i++) {
					descArray[i] = LdapCodec.DescriptionGetStringInstance( (Description)descriptions.get(i));
				}
				create.addAttribute("uddiDescription", descArray);
			}

			String personName = null;
			if (contact.getPersonName() != null) {
				personName = contact.getPersonName().getValue();
			}

			if (personName == null) {
				throw new UddiLdapImplException(
					10030,MessageFormat.format(
						Messages.getString("UDDI_MSG_Invalid_PersonName"),""));
			}
			create.addAttribute("uddiPersonName", personName);

			Vector phones = contact.getPhoneVector();

			if (phones != null && phones.size() > 0) {

				String[] phoneArray = new String[phones.size()];
				int size = phones.size();
				for (int i = 0; i < size; i++) {
					phoneArray[i] = LdapCodec.PhoneGetStringInstance( (Phone)phones.get(i));
				}
				create.addAttribute("uddiPhone", phoneArray);
			}

			Vector emails = contact.getEmailVector();

			if (emails != null && emails.size() > 0) {

				String[] emailArray = new String[emails.size()];
				int size = emails.size();
				for (int i = 0; i < size; i++) {
					emailArray[i] = LdapCodec.EmailGetStringInstance( (Email)emails.get(i));
				}
				create.addAttribute("uddiEmail", emailArray);
			}

			create.execute();
            if(contactDNs == null)
				contactDNs = new ArrayList();
			contactDNs.add(contDN);

			Vector addresses = contact.getAddressVector();
			if (addresses != null && addresses.size() > 0) {
				createAddresses(contDN, addresses);
			}
		}
		backendCache.setContactDNs(getName(parentDN),contactDNs);
	}

	/**
	 * Creates the addresses contained in the given vector as entries under a
	 * given Contact entry in LDAP DS
	 */
	private void createAddresses(String parentDN, List addresses)
			throws CommandException, RegistryException, UddiLdapImplException {
		CreateLdapEntry create = null;
		Address address = null;

		if (addresses == null || addresses.size() == 0) {
			return;
        }
		List addressDNs = backendCache.getAddressDNs(getParentKey(parentDN));
		int addSize = addresses.size();
		for (int j = 0;j < addSize ; j++) {
			address = (Address) addresses.get(j);
			if (address == null)
				continue;

			create =new CreateLdapEntry();

			// give the connection for the create to use
			create.setLdapConnection(updateConnection);

			create.addAttribute("objectClass", "uddiAddress");

			UUIDGen uuidgen;
			uuidgen = UUIDGenFactory.getUUIDGen();
            String uuid = uuidgen.uuidgen();

			String addrDN = "uddiUUID="+uuid+","+parentDN;
			create.setName(addrDN);

			String type = address.getUseType();
			if (type != null && (!type.equals(""))) {
				create.addAttribute("uddiUseType", type);
			}

			String sortCode = address.getSortCode();
			if (sortCode != null) {
				create.addAttribute("uddiSortCode", sortCode);
			}

			String tModelKey = address.getTModelKey();
			if (tModelKey != null) {
				create.addAttribute("uddiTModelKey", tModelKey);
			}

			Vector addrLines = address.getAddressLineVector();
			if (addrLines != null && addrLines.size() > 0) {

				String[] addrArray = new String[addrLines.size()];
				for (int i = 0; i < addrLines.size(); i++) {
					addrArray[i] =  LdapCodec.AddressLineGetStringInstance((AddressLine) addrLines.get(i));
				}
				create.addAttribute("uddiAddressLine", addrArray);
			}

			create.execute();
			if(addressDNs == null)
				addressDNs = new ArrayList();
			addressDNs.add(addrDN);
		}
		backendCache.setAddressDNs(getParentKey(parentDN),addressDNs);
	}

	/**
	 * Gets the filter that can be used to search for uddiBusinessEntity objects
	 * whose owner is the same as the owner of the current connection.
	 * 
	 * @return String representing an ldap filter
	 */
	private String getBusinessAndOwnerFilter () {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(&(objectClass=uddiBusinessEntity)(uddiAuthorizedName=");
		buffer.append(escapeFilterValue(connection.getPrincipal()));
		buffer.append("))");
		return buffer.toString();
	}

	/**
	 * Escapes the characters that have a special meaning in an ldap filter
	 * value.
	 */
	private static String escapeFilterValue (String value) {
		if (value == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer();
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
				case '\u0000':
					escaped.append("\\00");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Every user is authorized to publish business information.
	 * 
	 * @return always true
	 */
	public boolean isAuthorizedToPublishBusiness ()
			throws UddiLdapImplException {
		return true;
	}

	/**
	 * Get the number of business entities published by the current user.
	 * 
	 * @return the number of business entities belonging the current user.
	 */
	private int getCountOfEntities () throws UddiLdapImplException {

		log.info(new StringBuffer()
				.append("Searching for Business entities owned by user: ")
				.append(connection.getPrincipal())
                .toString());

		search.reset();
		search.setName(uddiDirContext);
		search.setFilter(getBusinessAndOwnerFilter());
		/*
		 * Set the scope to 1 (ONE), so that the search gets performed one level
		 * down from the baseDN (uddiBusiness).
		 */
		search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		search.setReturningAttributes(new String[0]);
		try {
			search.execute();
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_Search_For_Entity_Failed"),
					new Object[] { "BusinessEntity" }));
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_Entity_owned_by_User"),
					new Object[] { "BusinessEntity", 
									connection.getPrincipal()}));
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[] {
                         new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
					.getString("UDDI_MSG_Directory_Communication_Error") );
			else
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_Search_For_Entity_Failed"),
					new Object[] { "BusinessEntity" }) );
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_Entity_owned_by_User"),
					new Object[] { "BusinessEntity",
									connection.getPrincipal()}));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		return search.getCount();
	}

	/**
	 * Gets the lower-cased keys of the services under the given business
	 * entity.
	 */
	private List getServiceKeysForEntity (String businessKey)
			throws UddiLdapImplException {
		log.info(new StringBuffer()
				.append("Searching for services under business ")
				.append(businessKey)
                .toString());
		List serviceKeys =new ArrayList();
		List serviceDNs;

		try {
			serviceDNs = backendCache.getServiceDNs(businessKey);
			Iterator it = serviceDNs.iterator();

			while (it.hasNext()) {
				serviceKeys.add(getName((String) it.next())
								.toLowerCase());
			}
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages
							.getString("UDDI_MSG_Invalid_Business_Key___"),
					businessKey) );
			}

            log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
					new Object[] { "BusinessServices", "BusinessEntity",
							businessKey }) );
			log.warn(MessageFormat.format(Messages.getString(
				"UDDI_MSG_ErrorCode_returned_is"), new Object[] {
				new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
							.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));

		}
		catch (CommandException e) {
			log
					.warn(MessageFormat
							.format(
								Messages
										.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
								new Object[] { "BusinessServices", "BusinessEntity",
										businessKey }) );
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		return serviceKeys;
	}

	/**
	 * For the given businessKey the projections for that business key are listed.
	 */
	private List getProjectionsForEntity( String businessKey)
			throws UddiLdapImplException {
		log.info(new StringBuffer()
                .append("Searching for projections under business ")
                .append(businessKey).toString());
		try {
			List projectionDNs = backendCache.getProjectionDNs(businessKey);
			int size = projectionDNs.size();
			List projectedServiceKeys = new ArrayList(size);

			for (int i = 0; i < size; i++) {
				String  projServiceDN= (String)projectionDNs.get(i);
				String pKey = getName(projServiceDN).toLowerCase();
				projectedServiceKeys.add(pKey);
			}
            return projectedServiceKeys;
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(
						Messages.getString("UDDI_MSG_Invalid_Business_Key___"),
                        businessKey) );
			}
            log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
                new Object[] { "BusinessServices", "BusinessEntity",businessKey}));
			log.warn( MessageFormat.format(Messages.getString(
				"UDDI_MSG_ErrorCode_returned_is"), new Object[]
				{ new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
								.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
				new Object[] { "BusinessServices", "BusinessEntity",
						(businessKey) }));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Creates the business entity in LDAP
	 */
	private void createBusinessEntity( BusinessEntity businessEntity)
			throws RegistryException, UddiLdapImplException {
		log.info(new StringBuffer()
				.append("Creating Business entity for user: ")
				.append(connection.getPrincipal()) .toString());

		CreateLdapEntry create = new CreateLdapEntry();

		create.addAttribute("objectClass", "uddiBusinessEntity");

		// Set the DN of the business entity based on its business key and the
		// uddiContext.
		String businessKey = businessEntity.getBusinessKey();
		String businessDN = createBusinessEntityDN(businessKey);
		create.setName(businessDN);

		// Set the authorized name attribute.
		String authorizedName = connection.getPrincipal();
		create.addAttribute("uddiAuthorizedName", authorizedName);
		businessEntity.setAuthorizedName(getName(authorizedName));

		String operator = businessEntity.getOperator();
		create.addAttribute("uddiOperator", operator);

		DiscoveryURLs URLs = businessEntity.getDiscoveryURLs();
		if (URLs != null) {
			Vector discoveryURLs = URLs.getDiscoveryURLVector();

			if (discoveryURLs != null && discoveryURLs.size() > 0) {

				String[] URLArray = new String[discoveryURLs.size()];
				int size = discoveryURLs.size();
				for (int i = 0; i < size; i++) {
					URLArray[i] = LdapCodec.DiscoveryURLGetStringInstance( (DiscoveryURL)discoveryURLs.get(i));
				}
				create.addAttribute("uddiDiscoveryURLs", URLArray);
			}
		}

		Vector names = businessEntity.getNameVector();

		if (names != null && names.size() > 0) {

			String[] nameArray = new String[names.size()];
			int size = names.size();
			for (int i = 0; i < size; i++) {
				nameArray[i] = LdapCodec.NameGetStringInstance( (Name)names.get(i));
			}
			create.addAttribute("uddiName", nameArray);
		}
		else {
			throw new UddiLdapImplException(
				10030,
				Messages.getString("UDDI_MSG_Name_is_mandatory_attribute"));
		}

		Vector descriptions = businessEntity.getDescriptionVector();

		if (descriptions != null && descriptions.size() > 0) {

			String[] descArray = new String[descriptions.size()];
			int size = descriptions.size();
			for (int i = 0; i < size; i++) {
				descArray[i] = LdapCodec.DescriptionGetStringInstance( (Description)descriptions.get(i));
			}
			create.addAttribute("uddiDescription", descArray);
		}

		IdentifierBag idBag = businessEntity.getIdentifierBag();
		if (idBag != null) {
			Vector keyRefList = idBag.getKeyedReferenceVector();

			if (keyRefList != null && keyRefList.size() > 0) {

				String[] refArray = new String[keyRefList.size()];
				int size = keyRefList.size();
				for (int i = 0; i < size; i++) {
					refArray[i] = LdapCodec.KeyedReferenceGetStringInstance( 
						(KeyedReference)keyRefList.get(i) );
				}
				create.addAttribute("uddiIdentifierBag", refArray);
			}
		}

		CategoryBag catBag = businessEntity.getCategoryBag();
		if (catBag != null) {
			Vector keyRefList = catBag.getKeyedReferenceVector();

			if (keyRefList != null && keyRefList.size() > 0) {

				String[] refArray = new String[keyRefList.size()];
				int size = keyRefList.size();
				for (int i = 0; i < size; i++) {
					refArray[i] = LdapCodec.KeyedReferenceGetStringInstance(
						(KeyedReference)keyRefList.get(i));
				}
				create.addAttribute("uddiCategoryBag", refArray);
			}
		}

        addAuthorizationAttributes(create);

		try {
            create.setLdapConnection(updateConnection);

            create.execute();
            backendCache.addBusinessDN(businessDN);

			Contacts contacts = businessEntity.getContacts();
			if (contacts != null && contacts.getContactVector() != null && 
					contacts.getContactVector().size() > 0)
				createContacts(businessDN, contacts);

		} 
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Entity") );
			}
			 log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_create_element"),
				new Object[] {"BusinessEntity" }));
			log.warn(MessageFormat.format(Messages.getString(
					"UDDI_MSG_ErrorCode_returned_is"), new Object[]{ new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
								.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error") );

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_create_element"),
				new Object[] {"BusinessEntity" }));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return;
	}
    
    /**
     * add authorization specific attributes.
     */
    protected void addAuthorizationAttributes(CreateLdapEntry create) {
    }
    

	/**
	 * Save the business entity as entries in LDAP. The entity is validated and
	 * then created or updated, together with its services.
	 * 
	 * @param businessEntity
	 *            The BusinessEntity that is to be managed in LDAP.
	 */
	public void processBusinessEntity(BusinessEntity businessEntity)
			throws RegistryException {

		List serviceKeysToBeDeleted = null;
		List projKeysToBeDeleted = null;

		if (businessEntity == null) {
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_No_data_available_to_save"));
		}

		validateBusinessEntity(businessEntity);

		int maxServices = Config.getMaxBusinessServicesPerBusiness();
		int maxBindings = Config.getMaxBindingTemplatesPerService();

		String businessKey = businessEntity.getBusinessKey();
		if (businessKey == null || businessKey.equals("")) {
			/*
			 * Create the business entity for the given business key.
			 */
			UUIDGen uuidgen;
			uuidgen = UUIDGenFactory.getUUIDGen();
            businessKey = uuidgen.uuidgen();
			businessEntity.setBusinessKey(businessKey);
			createBusinessEntity(businessEntity);
            serviceHandle.setProjKeysToBeDeleted(null);
		}
		else {
			/*
			 * Modify the business entity.
			 */
			modifyBusinessEntity(businessEntity);

			/*
			 * Get the services keys for a given business.
			 */
			serviceKeysToBeDeleted = getServiceKeysForEntity(businessKey);

			/*
			 * Get all the projected services of the business and pass them
			 * to the service handle.
			 */

			projKeysToBeDeleted = getProjectionsForEntity(businessKey);
			serviceHandle.setProjKeysToBeDeleted(projKeysToBeDeleted);
		}

		BusinessServices bizServices = businessEntity.getBusinessServices();
		if (bizServices != null && bizServices.getBusinessServiceVector() != null && 
				bizServices.getBusinessServiceVector().size() > 0) {
			Vector serviceVector = bizServices.getBusinessServiceVector();

		    int size = serviceVector.size();
			for (int i = 0; i < size; i++) {
				BusinessService aService = (BusinessService) serviceVector.get(i);
				this.serviceHandle.processBusinessService(aService,businessKey);

				/*
				 * Get the service key
				 */
				String skey = aService.getServiceKey().toLowerCase();

				/*
				 * Remove this serviceKey from serviceKeysToBeDeleted
				 */
				if (serviceKeysToBeDeleted != null && skey != null) {
					serviceKeysToBeDeleted.remove(skey);
				}

			}
		}

		/*
		 * Now delete all the remaining services
		 */
		if (serviceKeysToBeDeleted != null) {
			Iterator it = serviceKeysToBeDeleted.iterator();
			while (it.hasNext()) {
				String serviceKey = (String) it.next();
				this.serviceHandle.deleteBusinessService(serviceKey,businessEntity.getBusinessKey());
			}
		}

		/*
		 * delete all the remaining projections.
		 */
		if (projKeysToBeDeleted != null) {
			Iterator it = projKeysToBeDeleted.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				this.serviceHandle.deleteServiceProjection(key,businessEntity.getBusinessKey());
			}
		}
    }

	/**
	 * validate the identifierbag passed through saveBusiness
	 * 
	 * @param ib
	 */
	private void validateIdentifierBag (IdentifierBag ib)
			throws UddiLdapImplException {

		if (ib == null) {
			return;		
		}

		if (ib.size() == 0 || ib.getKeyedReferenceVector() == null) {
			log.warn(Messages.getString("UDDI_MSG_identifierBag_cannot_be_empty"));
			throw new UddiLdapImplException(10030,
					Messages.getString("UDDI_MSG_identifierBag_cannot_be_empty"));
		}

		Iterator it = ib.getKeyedReferenceVector().iterator();
		while (it.hasNext()) {
			KeyedReference aKeyedReference = (KeyedReference) it.next();

			String tModelKey = aKeyedReference.getTModelKey();
			if (tModelKey != null && !tModelKey.equals("")) {
				if (!isValidTModelKey(tModelKey)) {
					log.warn(MessageFormat.format(
						Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
						new Object[] { (tModelKey) }));
					throw new UddiLdapImplException(
							10210,
							MessageFormat
									.format(
										Messages
												.getString("UDDI_MSG_Invalid_tModel_Key___"),
										new Object[] { (tModelKey) }));
				}
			}

			String keyValue = aKeyedReference.getKeyValue();
			if (keyValue == null || keyValue.equals("")) {
				log.warn(Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
				throw new UddiLdapImplException(
						10030, Messages
								.getString("UDDI_MSG_keyValue_cannot_be_empty"));
			}
		}
	}

	/**
	 * validate the businessEntity passed through save_business
	 * 
	 * @param businessEntity
	 */
	private void validateBusinessEntity (BusinessEntity businessEntity)
			throws UddiLdapImplException {

		int countBusiness = 0;
		int maxBusinesses = Config.getMaxBusinessEntitiesPerUser();

		int maxServices = Config.getMaxBusinessServicesPerBusiness();
		int maxBindings = Config.getMaxBindingTemplatesPerService();

		Set businessCategory = new HashSet();
		Set serviceCategory = new HashSet();
		Set bindingCategory = new HashSet();

		/*
		 * Now check the numer of businesses registered by the current user.If
		 * the business key is null this is a new business.
		 */
		String businessKey = businessEntity.getBusinessKey();
		if (businessKey == null || businessKey.length() == 0) {
			countBusiness = getCountOfEntities();
			countBusiness++;
			if (maxBusinesses != 0 && countBusiness > maxBusinesses) {
				log.warn(MessageFormat.format(
					Messages.getString("UDDI_MSG_Permitted_number_of_Business_Entities___"),
					new Object[] { new Integer(maxBusinesses) }));
				throw new UddiLdapImplException(
					10160,
					MessageFormat .format(
						Messages.getString("UDDI_MSG_Permitted_number_of_Business_Entities___"),
						new Object[] { new Integer(maxBusinesses) }) );
			}
		}
		else {
			if (!isValidBusinessKey(businessKey)) {
                log.warn( MessageFormat.format(
                	Messages.getString("UDDI_MSG_Invalid_Business_Key___"),
					new Object[] { (businessKey) }));
				throw new UddiLdapImplException(10210,
						MessageFormat
                            .format( Messages
										.getString("UDDI_MSG_Invalid_Business_Key___"),
                            new Object[] { (businessKey) }));
            }
		}

		/*
		 * Now validate the category and identifier bags associated with the
		 * business entities.
		 */

		if ( businessEntity.getCategoryBag() != null) {
			serviceHandle.validateCategoryBag(businessEntity.getCategoryBag());
		}

		if (businessEntity.getIdentifierBag() != null) {
			validateIdentifierBag(businessEntity.getIdentifierBag());
		}

		Contacts businessContacts = businessEntity.getContacts();
		if (businessContacts != null && businessContacts.getContactVector() != null && 
				businessContacts.getContactVector().size() != 0) {
			Vector contactList = businessContacts.getContactVector();
			int size = contactList.size(); 
			for (int j = 0; j < size ; j++) {
				Contact contact = (Contact) contactList.get(j);
				if (contact.getPersonName() == null || contact.getPersonName().getValue() == null) {
					throw new UddiLdapImplException(
						10030,MessageFormat.format(
							Messages.getString("UDDI_MSG_Invalid_PersonName"),""));
				}
				Vector addresses = contact.getAddressVector();
				if (addresses == null || addresses.size() == 0) {
					continue;
				}
				int s = addresses.size();
				for (int k = 0; k < s ; k++) {
					Address address = (Address) addresses.get(k);
					String tKey = address.getTModelKey();
					if (tKey != null) {
						if (!isValidTModelKey(tKey)) {
							log.warn(MessageFormat.format(
									Messages
											.getString("UDDI_MSG_Invalid_tModel_Key___"),
									new Object[] { (tKey) }));
							throw new UddiLdapImplException(
									10210,
									MessageFormat
											.format(
												Messages
														.getString("UDDI_MSG_Invalid_tModel_Key___"),
												new Object[] { (tKey) }));
						}
					}
				}
			}
		}

		/**
		 * Now validate the services associated with the business entity.
		 */
		BusinessServices businessServices = businessEntity.getBusinessServices();
		if (businessServices != null && businessServices.getBusinessServiceVector() != null) {
			Vector serviceVector = businessServices.getBusinessServiceVector();
			if (maxServices != 0 && serviceVector.size() > maxServices) {
				log.warn(MessageFormat.format(
						Messages
								.getString("UDDI_MSG_Permitted_number_of_Business_Services___"),
						new Object[] { new Integer(maxServices) }));
				throw new UddiLdapImplException(
                    10160,MessageFormat.format(
                        Messages.getString("UDDI_MSG_Permitted_number_of_Business_Services___"),
                        new Object[] { new Integer(maxServices) }));
			}

			Iterator it = serviceVector.iterator();
			while (it.hasNext()) {
				BusinessService aService = (BusinessService) it.next();
				serviceHandle.validateBusinessService(aService, businessKey);
			}
		}

		return;
	}

	/**
	 * Modifies the business entity in LDAP
	 */
	private void modifyBusinessEntity(BusinessEntity businessEntity)
			throws RegistryException, UddiLdapImplException {
		ModifyLdapEntry modify;

		String businessKey = businessEntity.getBusinessKey();
		String businessDN = "uddiBusinessKey=" + businessKey + "," +
									uddiDirContext;

		log.info(new StringBuffer().append("Modifying Business entity ")
				.append(businessKey).append(" for user: ")
				.append((connection.getPrincipal())).toString());

		try {
			modify = new ModifyLdapEntry();
			modify.setLdapConnection(updateConnection);

			List attrs = backendCache.getExistingAttrNames(businessKey, BackendCache.BUSINESS);
			if (attrs == null) {
				attrs = new ArrayList();
			}

			modify.setName(businessDN);

			// Set the authorized name attribute.
			String authorizedName = connection.getPrincipal();
			businessEntity.setAuthorizedName(getName(authorizedName));

			Vector names = businessEntity.getNameVector();

			if (names != null && names.size() > 0) {
				String[] nameArray = new String[names.size()];
				int size = names.size();
				for (int i = 0; i < size; i++) {
					nameArray[i] = LdapCodec.NameGetStringInstance( (Name)names.get(i));
				}
				modify.replaceAttribute("uddiName", nameArray);
			}
			else {
				throw new UddiLdapImplException(
					10030,
					Messages.getString("UDDI_MSG_Name_is_mandatory_attribute"));
			}

			DiscoveryURLs URLs = businessEntity.getDiscoveryURLs();
			if (URLs != null && URLs.getDiscoveryURLVector() != null) {
				Vector discoveryURLs = URLs.getDiscoveryURLVector();

				if (discoveryURLs.size() > 0) {

					String[] URLArray = new String[discoveryURLs.size()];
					int size = discoveryURLs.size();
					for (int i = 0; i < size; i++) {
						URLArray[i] = LdapCodec.DiscoveryURLGetStringInstance( (DiscoveryURL)discoveryURLs.get(i));
					}
					if (attrs.contains("uddiDiscoveryURLs")) {
						modify.replaceAttribute("uddiDiscoveryURLs", URLArray);
					}
					else {
						attrs.add("uddiDiscoveryURLs");
						modify.addAttribute("uddiDiscoveryURLs", URLArray);
					}
				}
				else if (attrs.contains("uddiDiscoveryURLs")) {
					modify.removeAttribute("uddiDiscoveryURLs");
					attrs.remove("uddiDiscoveryURLs");
				}
			}
			else if (attrs.contains("uddiDiscoveryURLs")) {
				modify.removeAttribute("uddiDiscoveryURLs");
				attrs.remove("uddiDiscoveryURLs");
			}

			Vector descriptions = businessEntity.getDescriptionVector();

			if (descriptions != null && descriptions.size() > 0) {

				String[] descArray = new String[descriptions.size()];
				int size = descriptions.size();
				for (int i = 0; i < size; i++) {
					descArray[i] = LdapCodec.DescriptionGetStringInstance( (Description)descriptions.get(i));
				}
				if (attrs.contains("uddiDescription")) {
					modify.replaceAttribute("uddiDescription", descArray);
				}
				else {
					modify.addAttribute("uddiDescription", descArray);
					attrs.add("uddiDescription");
				}
			}
			else {
				if (attrs.contains("uddiDescription")) {
                    modify.removeAttribute("uddiDescription");
                    attrs.remove("uddiDescription");
				}
			}
            
			IdentifierBag identBag = businessEntity.getIdentifierBag();
			if (identBag != null) {
				Vector keyRefs = identBag.getKeyedReferenceVector();
				if (keyRefs != null && keyRefs.size() > 0) {
					String[] refArray = new String[keyRefs.size()];
					int size = keyRefs.size();
					for (int i = 0; i < size; i++) {
						refArray[i] = LdapCodec.KeyedReferenceGetStringInstance( (KeyedReference)keyRefs.get(i));
					}
					if (attrs.contains("uddiIdentifierBag")) {
						modify.replaceAttribute("uddiIdentifierBag", refArray);
					}
					else {
						modify.addAttribute("uddiIdentifierBag", refArray);
						attrs.add("uddiIdentifierBag");
					}
				}
				else if (attrs.contains("uddiIdentifierBag")) {
					modify.removeAttribute("uddiIdentifierBag");
					attrs.remove("uddiIdentifierBag");
				}
			}
			else if (attrs.contains("uddiIdentifierBag")) {
				modify.removeAttribute("uddiIdentifierBag");
				attrs.remove("uddiIdentifierBag");
			}

			CategoryBag catBag = businessEntity.getCategoryBag();

			if (catBag != null) {
				Vector keyRefs = catBag.getKeyedReferenceVector();
				if ( keyRefs!= null && keyRefs.size() > 0) {
					String[] refArray = new String[keyRefs.size()];
					int size = keyRefs.size();
					for (int i = 0; i < size; i++) {
						refArray[i] = LdapCodec.KeyedReferenceGetStringInstance( (KeyedReference)keyRefs.get(i));
					}
					if (attrs.contains("uddiCategoryBag")) {
						modify.replaceAttribute("uddiCategoryBag", refArray);
					}
					else {
						modify.addAttribute("uddiCategoryBag", refArray);
						attrs.add("uddiCategoryBag");
					}
				}
				else if (attrs.contains("uddiCategoryBag")) {
					modify.removeAttribute("uddiCategoryBag");
					attrs.remove("uddiCategoryBag");
				}
			}
			else if (attrs.contains("uddiCategoryBag")) {
				modify.removeAttribute("uddiCategoryBag");
				attrs.remove("uddiCategoryBag");
			}

			modify.execute();
			/**
			 * write the attributes to the cache only if ldap modify is successful.
			 */
			backendCache.setExistingAttrNames(businessKey, BackendCache.BUSINESS, attrs);

		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(
						Messages .getString("UDDI_MSG_Invalid_Business_Key___"),
						new Object[] {businessKey}));
			}
			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					MessageFormat.format(
						Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"),
						new Object[] { businessKey }) );
			}
			log.warn(MessageFormat.format(Messages.getString(
					"UDDI_MSG_Unable_to_modify_element_with_key"),
					new Object[] { "BusinessEntity", businessKey }) );
			log.warn(MessageFormat.format(Messages.getString(
					"UDDI_MSG_ErrorCode_returned_is"), new Object[] {
					new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages .getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error") );

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString(
					"UDDI_MSG_Unable_to_modify_element_with_key"),
					new Object[] { "BusinessEntity", businessKey }));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		Contacts contacts = businessEntity.getContacts();
		modifyContacts(businessDN, contacts);

		return;
	}

	/**
	 * Replaces the contacts under the business entity in LDAP DS: the existing
	 * contact entries are deleted and the given ones are created.
	 */
	private void modifyContacts(String businessDN, Contacts contacts)
			throws RegistryException, UddiLdapImplException {
		try {
			log.info(new StringBuffer()
					.append("Modifying contacts under Business entity ")
					.append(getName(businessDN))
					.append(" for user: ")
					.append(connection.getPrincipal()) .toString());

		
			deleteContacts(businessDN);

			/*
			 * Create the new contact entries.
			 */
			if (contacts != null && contacts.getContactVector() != null && 
					contacts.getContactVector().size() > 0)
				createContacts(businessDN, contacts);
		}
		catch (LdapException le) {

			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_modify_element_under_element"),
				new Object[] { "Contacts", "BusinessEntity" }) );
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_ElementName_is"),
				new Object[] { "BusinessEntity", getName(businessDN) }) );
			log.warn(MessageFormat.format(Messages.getString(
					"UDDI_MSG_ErrorCode_returned_is"), 
					new Object[] { new Integer(err) }) );
            log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error") );

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_modify_element_under_element"),
				new Object[] { "Contacts", "BusinessEntity" }) );
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_ElementName_is"),
				new Object[] { "BusinessEntity", getName(businessDN) }) );
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		return;
	}

	/**
	 * Deletes already created contacts
	 */
	private void deleteContacts(String businessDN)
			throws UddiLdapImplException {

		log.info(new StringBuffer()
				.append("Deleting contacts under Business entity ")
				.append(getName(businessDN))
				.append(" for user: ")
				.append(connection.getPrincipal()) .toString());


		if (businessDN == null) {
			return;
		}

		/*
		 * Delete the address entries first, then the contact entries.
		 */
		try {
			String businessKey = getName(businessDN);
			List contactDNs = backendCache.getContactDNs(businessKey);
			DeleteLdapEntry delete = new DeleteLdapEntry(updateConnection);
			List addressDNs = backendCache.getAddressDNs(businessKey);
		    for(int i =0 ; i < addressDNs.size(); i++){
				delete.setName((String)addressDNs.get(i));
				delete.execute();
			}
			for(int i =0 ; i < contactDNs.size(); i++){
				delete.setName((String)contactDNs.get(i));
				delete.execute();
			}
			contactDNs.clear();
			addressDNs.clear();
			backendCache.setAddressDNs(businessKey,addressDNs);
			backendCache.setContactDNs(businessKey,contactDNs);
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			
            log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_delete_element_under_element_with_key"),
				new Object[] { "Contact/Address", "BusinessEntity",
				getName(businessDN) }) );
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_ErrorCode_returned_is"),
					new Object[] { new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_delete_element_under_element_with_key"),
				new Object[] { "Address/Contact", "BusinessEntity",
				getName(businessDN) }) );
			log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

	}

	/**
	 * Checks whether the business entity represented by the business key is
	 * owned by the present user. isOwner returns true or false.
	 */
	public boolean isOwnerOfEntity (String businessKey)
			throws UddiLdapImplException {

		if (businessKey == null || businessKey.length() == 0) {
			throw new UddiLdapImplException( 10210,
				MessageFormat.format(Messages
							.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
							new Object[] { "BusinessKey" }));
		}

		String businessDN = createBusinessEntityDN(businessKey);


		try{

			String authorizedName = getAuthorizedName(businessDN);


			if (authorizedName != null) {
				return authorizedName.equalsIgnoreCase(connection.
                                                       getPrincipal());
			}
			else {
				log.warn(MessageFormat.format(
					Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"),
					new Object[] { "BusinessEntity", (businessKey),
					"AuthorizedName" })) ;
				return false;
			}
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
            if (err == 32) {
				throw new UddiLdapImplException(
                    10210,MessageFormat.format(
						Messages.getString("UDDI_MSG_Invalid_Business_Key___"),
						new Object[] { (businessKey) }));
			}
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
				new Object[] { "BusinessEntity", (businessKey) }));
			log.warn(MessageFormat.format(Messages
					.getString("UDDI_MSG_ErrorCode_returned_is"),
					new Object[] { new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
					.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error") );

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
				new Object[] { "BusinessEntity", (businessKey) }));
            log.warn(e.getMessage());
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		catch(NamingException e) {

			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));

		}
	}

	/**
	 * Checks whether there exists a Business entity in the directory identified
	 * by the given businessKey. isValidBusinessKey returns true if it finds such
	 * an entry. Returns false if the corresponding business entity is not found
	 * and throws UddiImplLdapException if there is any other error
	 * 
	 */
	public boolean isValidBusinessKey (String businessKey)
			throws UddiLdapImplException {

		log.info(new StringBuffer().append("Searching for businessKey: ")
                 .append(businessKey).toString());
		if (businessKey == null || businessKey.length() == 0) {
			throw new UddiLdapImplException(
                10210,MessageFormat.format(
					Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
					new Object[] { "BusinessKey" }));
		}

		try {
			return backendCache.isValidBusinessKey(businessKey);
		}
		catch (LdapException le) {
			int err = le.getLdapResultCode();
			if (err == 32)
				return false;

			log.warn(MessageFormat.format(
					Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
					new Object[] { "BusinessEntity", (businessKey) }));
			log.warn(MessageFormat.format( Messages
					.getString("UDDI_MSG_ErrorCode_returned_is"), 
					new Object[] { new Integer(err) }));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException)
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR, Messages
						.getString("UDDI_MSG_Directory_Communication_Error"));
			else
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));

		}
		catch (CommandException e) {
			log.warn(MessageFormat.format(
				Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
				new Object[] { "BusinessEntity", (businessKey) }) );
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}
}
