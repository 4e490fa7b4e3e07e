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
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datastore.ldap.LDAPDataStore;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.BindingTemplates;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.apache.juddi.uuidgen.UUIDGen;
import org.apache.juddi.uuidgen.UUIDGenFactory;

/**
 * UDDI specific backend for saving, moving, projecting and deleting
 * Business Services in the LDAP directory.
 *
 */

public class BackendSaveServiceUddi extends BackendServiceUddi {

	private static Log log = LogFactory.getLog(BackendSaveServiceUddi.class);
	
	/**
	 * Instance of class to access binding template related operations.
	 */
	private BackendSaveBindingUddi bindingHandle = null;

	/**
	 * Stores the type of operation, SAVE SERVICE/SAVE BUSINESS. Used to find
	 * whether the parent has to modified.
	 */
	private int operationType = 0;

	/**
	 * Stores the DNs/Keys of entities/attribute names in ldap. This improves
	 * the performance of save/delete operations.
	 */
	private BackendCache backendCache;

	/**
	 * Key of the uddi-org:general_keywords tModel, assigned to keyed
	 * references that do not specify a tModelKey.
	 */
	private static final String UDDI_ORG_GENERAL_KEYWORDS_TMODEL = "uuid:A035A07C-F362-44DD-8F95-E2B134BF43B4";

	/**
	 * Stores the list of service keys that are projected, so that a projection
	 * to a service is not created twice.
	 */
	private List serviceKeysProjected;

	/**
	 * This list stores which of the Business Service Projections exist under a
	 * particular business. The items are removed one by one while processing
	 * the BusinessServices list. At the end, this list holds all those
	 * projections that are no longer pointed by any BusinessService.
	 */
	private List projKeysToBeDeleted = null;

	/**
	 * Binding keys of BindingTemplates that exist under this Business Service.
	 */
	private List bindingKeysToBeDeleted = null;

	/**
	 * Constructs an instance of this class for a given connection with default
	 * operation type.
	 * 
	 * @param connection
	 *            Connection object to write to the directory
	 * 
	 * @exception UddiLdapImplException
	 */
	public BackendSaveServiceUddi(Connection connection) throws UddiLdapImplException {
		// The default operation type is SAVE_SERVICE, under which created and modified services also update
		// their parent business.
		super(connection);
		operationType = SAVE_SERVICE;
		// This instance owns a fresh cache. The other constructor shares the caller's cache
		// instead.
		backendCache = new BackendCache(connection, operationType);
		serviceKeysProjected = new ArrayList();
		// The binding backend is created by name with the same connection, operation type and
		// cache. Both backends see the same DNs and deleted keys. The class array must match a
		// (Connection, Integer, BackendCache) constructor.
		// The cast fails if the backend registered under this name is not a
		// BackendSaveBindingUddi.
		bindingHandle = (BackendSaveBindingUddi) LDAPDataStore.getBackendInstance(
				"BackendSaveBindingUddi", 
				new Class[] { 
						Connection.class,
						Integer.class, 
						BackendCache.class
				},
				new Object[] { connection, new Integer(operationType), backendCache }
		);
	}

	/**
	 * Constructs an instance of this class for a given connection with the
	 * operation type and the backend cache object as specified.
	 * 
	 * @param connection
	 *            Connection object to write to the directory
	 * @param operationType
	 *            Type of operation
	 * @param backendHandle
	 *            the back pointer to the backend cache instance.
	 * 
	 * @exception UddiLdapImplException
	 */
	public BackendSaveServiceUddi(Connection connection, Integer operationType, BackendCache backendHandle) 
	throws UddiLdapImplException {
		super(connection);
		this.operationType = operationType.intValue();
		// Sharing the caller's cache keeps keys deleted or moved earlier in the same operation
		// visible here.
		backendCache = backendHandle;
		serviceKeysProjected = new ArrayList();
		bindingHandle = (BackendSaveBindingUddi) LDAPDataStore.getBackendInstance(
				"BackendSaveBindingUddi", 
				new Class[] { 
						Connection.class,
						Integer.class, 
						BackendCache.class
				},
				new Object[] { connection, operationType, backendCache }
		);
	}

	/** The bindings saved with the service are written on the same connection. */
	public void setTransactionConnection(Connection ldapConn) {
		super.setTransactionConnection(ldapConn);
		bindingHandle.setTransactionConnection(ldapConn);
	}
	
	/**
	 * Performs a modify of the parent of a Business Service i.e. performs a
	 * modify operation on the parent. The modification of the parent is done
	 * using the 'uddiOperator' operational attribute.
	 * 
	 * @param serviceDN
	 *            DN of the BusinessService
	 * 
	 * @exception CommandException
	 *                Thrown if any problem was encountered in performing the
	 *                ldap modify command
	 * @exception UddiLdapImplException
	 *                Thrown if any problem was encountered in decoding the ldap
	 *                return code
	 */
	private void touchServiceParent(String serviceDN) throws CommandException, UddiLdapImplException {

		int err;
		ModifyLdapEntry modify = new ModifyLdapEntry();

		// Only communication failures abort. Any other error from updating the parent is logged
		// and ignored, so the save itself still completes.
		try {
			modify.setLdapConnection(updateConnection);
			modify.setName(getParentDN(serviceDN));
			// Replacing uddiOperator is the write that modifies the parent entry. The value
			// written is the configured operator each time.
			modify.replaceAttribute("uddiOperator", Config.getOperator());
			modify.execute();
		} catch (LdapException le) {
			err = le.getLdapResultCode();

			log.info("Modification of the timestamp of containers of Business Service " + getName(serviceDN) + " returned: " + err + " " + le.getMessage());

			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
		}
	}

	/**
	 * Constructs and returns the DN of a BusinessEntity given the BusinessKey
	 * 
	 * @param businessKey
	 *            The BusinessKey of the BusinessEntity
	 * 
	 * @return String the constructed DN
	 */
	protected String createBusinessEntityDN(String businessKey) {
		// For key b1 and context o=uddi this yields uddiBusinessKey=b1,o=uddi.
		return new StringBuffer().append("uddiBusinessKey").append("=")
				.append(businessKey).append(",").append(uddiDirContext)
				.toString();
	}

	/**
	 * Determines whether the current user is authorized to publish this
	 * service. Every user is currently authorized.
	 * 
	 * @return boolean always true
	 * 
	 * @exception UddiLdapImplException
	 */
	public boolean isAuthorizedToPublishService() throws UddiLdapImplException {
		return true;
	}

	/**
	 * Determines whether the current user is the owner of this entity.
	 * 
	 * @param businessKey
	 *            String The businessKey to be checked
	 * 
	 * @exception UddiLdapImplException
	 */
	public boolean isOwnerOfEntity(String businessKey)
			throws UddiLdapImplException {

		// Empty or null keys are refused before any directory access.
		if (businessKey == null || businessKey.length() == 0) {
			throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), "BusinessKey"));
		}

		String businessDN = createBusinessEntityDN(businessKey);
		String name;
		int err;

		try {
			name = getAuthorizedName(businessDN);
			if (name != null) {
				return (name.equalsIgnoreCase(connection.getPrincipal()));
			}

			// A business without an authorized name is reported as not owned, not as an error.
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), "BusinessEntity", businessKey, "AuthorizedName"));
			return false;
		} catch (LdapException le) {
			err = le.getLdapResultCode();

			// Result code 32 is reported as an unknown business key, and other codes as a server
			// error.
			if (err == 32) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"), "BusinessEntity", businessKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			// Communication failures get their own error code 101, separate from other directory
			// errors.
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"), "BusinessEntity", businessKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Determines whether the current user is the owner of this Business
	 * Service. Same as the owner of the Business Entity which contains this
	 * service.
	 * 
	 * @param serviceKey
	 *            String The serviceKey to be checked
	 * 
	 * @exception UddiLdapImplException
	 */
	public boolean isOwnerOfService(String serviceKey)
			throws UddiLdapImplException {

		if (serviceKey == null || serviceKey.length() == 0) {
			throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), "ServiceKey"));
		}

		String name;
		int err;

		try {
			// A key the cache records as deleted counts as unknown, even if the directory entry
			// still exists.
			if (backendCache.isKeyDeleted(serviceKey)) {
				throw new UddiLdapImplException(10210, 
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}
			
			String serviceDN = null;
			// A moved service's DN is looked up again, because the cached DN may still name the
			// old parent.
			if (backendCache.isKeyMoved(serviceKey)) {
				serviceDN = getBusinessServiceDN(serviceKey);
			} else {
				serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
			}
			
			if (serviceDN == null) {
				throw new UddiLdapImplException(10210, 
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}
			
			/*
			 * Get the AuthorizedName from the parent businessKey entity.
			 */
			name = getAuthorizedName(getParentDN(serviceDN));
			// The owner of a service is the authorized name on its parent business, compared with
			// the principal ignoring case.
			if (name != null) {
				return (name.equalsIgnoreCase(connection.getPrincipal()));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), "BusinessEntity", 
						            "BusinessService", serviceKey, "AuthorizedName"));
			return false;
		} catch (LdapException le) {
			err = le.getLdapResultCode();

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"), "BusinessService", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Returns the number of Business Services under this BusinessEntity.
	 * 
	 * @param businessKey
	 *            String representing the key of the BusinessEntity for which
	 *            the BusinessServices count has to be returned
	 * 
	 * @return integer representing the number of Business Services under this
	 *         Business Entity
	 * 
	 * @exception UddiLdapImplException
	 */
	private int getCountOfServices(String businessKey)
			throws UddiLdapImplException {

		int err;

		log.info("Searching for services under business: " + businessKey);
		try {
			// The count comes from the backend cache. Result code 32 means the business does not
			// exist.
			return backendCache.getServicesCount(businessKey);
		} catch (LdapException le) {
			err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"), "BusinessServices" , "BusinessEntity", businessKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
			
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"), "BusinessServices" , "BusinessEntity", businessKey));
			log.warn(e.getMessage());
			
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Gets the binding keys of the BindingTemplates under a particular Business
	 * Service. This is used while modifying a service to find the binding
	 * templates that have to be deleted.
	 * 
	 * @param serviceKey
	 *            String representing the Service key
	 * 
	 * @return List the List of binding keys, in lower case.
	 * 
	 * @exception UddiLdapImplException
	 */
	private List getBindingKeysForService(String serviceKey)
			throws UddiLdapImplException {

		log.info("Searching for binding under service: " + serviceKey);

		if (serviceKey == null) {
			throw new UddiLdapImplException(10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
		}

		try {
			List bindingDNs = backendCache.getBindingDNs(serviceKey);

			// constructing the array of keys from dns
			Iterator it = bindingDNs.iterator();
			// Each key is the result of getName lower-cased, so callers must lower-case keys
			// before comparing with this list.
			ArrayList bindingKeys = new ArrayList(bindingDNs.size());

			while (it.hasNext()) {
				bindingKeys.add(getName((String) it.next()).toLowerCase());
			}

			return bindingKeys;
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"), "BindingTemplates", "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
			
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"), "BindingTemplates", "BusinessService", serviceKey));
			log.warn(e.getMessage());
		
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Gets the parent business key of a service i.e. the businessKey under
	 * which the service is present in the LDAP server. This is sometimes
	 * necessary for a modify of a service, to see whether a different parent
	 * has been specified(i.e. this service should be moved), and also to check
	 * whether the user has rights against this businessKey.
	 * 
	 * @param serviceKey
	 *            String representing the Service key
	 * 
	 * @return String the parent business key.
	 * 
	 * @exception UddiLdapImplException
	 */
	private String getParentBusinessKeyForService(String serviceKey)
			throws UddiLdapImplException {

		if (serviceKey == null) {
			throw new UddiLdapImplException(10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
		}

		try {
			// Unlike isOwnerOfService, this always uses the cached DN. An unknown key raises an
			// invalid key error instead of returning null.
			String serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
			if (serviceDN == null)
				throw new UddiLdapImplException(10210, 
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));

			return getParentKey(serviceDN);
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
	
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(e.getMessage());
	
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Validates the CategoryBag. The tModels referenced must exist, except for
	 * the UDDI.org General Keywords tModel, whose keyed references need a
	 * keyName. Keyed references without a tModelKey are assigned
	 * UDDI_ORG_GENERAL_KEYWORDS_TMODEL. Every keyValue must be non empty.
	 * 
	 * @param categoryBag
	 *            The CategoryBag to be verified
	 * 
	 * @exception UddiLdapImplException
	 */
	public void validateCategoryBag(CategoryBag categoryBag)
			throws UddiLdapImplException {

		if (categoryBag == null)
			return;

		// A null bag passes, but a bag present with no keyed references is refused.
		if (categoryBag.size() == 0
				|| categoryBag.getKeyedReferenceVector() == null) {
			log.info(Messages.getString("UDDI_MSG_categoryBag_cannot_be_empty"));
			throw new UddiLdapImplException(10030,
					Messages.getString("UDDI_MSG_categoryBag_cannot_be_empty"));
		}

		Iterator iterator = categoryBag.getKeyedReferenceVector().iterator();

		while (iterator.hasNext()) {
			KeyedReference keyedReference = (KeyedReference) iterator.next();

			String tModelKey = keyedReference.getTModelKey();

			// A keyed reference without a tModelKey is treated as a general keyword. It gets the
			// general keywords key written into the caller's structure, so it is stored with that
			// key.
			if (tModelKey == null || tModelKey.equals("")) {
				// a keyed reference without tModelKey is a general keyword and needs a keyName
				String keyName = keyedReference.getKeyName();
				
				if (keyName == null || keyName.equals("")) {
					log.info(Messages.getString("UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
					throw new UddiLdapImplException(10030,
							Messages.getString("UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
				}
				
				keyedReference.setTModelKey(UDDI_ORG_GENERAL_KEYWORDS_TMODEL);
			} else {
				// if general keywords, verify keyname is not blank
				if (tModelKey.equalsIgnoreCase(UDDI_ORG_GENERAL_KEYWORDS_TMODEL)) {

					String keyName = keyedReference.getKeyName();
					if (keyName == null || keyName.equals("")) {
						log.info(Messages.getString("UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
						throw new UddiLdapImplException(10030,
								Messages.getString("UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
					}
				} else if (!this.isValidTModelKey(tModelKey)) {
					log.info(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tModelKey));
					throw new UddiLdapImplException(10210, 
							MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tModelKey));
				}
			}
			
			//check that the keyvalue is not null or blank
			String keyValue = keyedReference.getKeyValue();

			// Every keyed reference needs a keyValue, whatever its tModel.
			if (keyValue == null || keyValue.equals("")) {
				log.info(Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
				throw new UddiLdapImplException(10030,
						Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
			}
		}
	}

	/**
	 * Performs the business logic checks on the BusinessService information
	 * structure. The checks are for constraints and the integrity of the data.
	 * 
	 * @param businessService
	 *            the modified BusinessService information structure
	 * 
	 * @param businessKey
	 *            the BusinessKey of the BusinessEntity under which this service
	 *            could be projected.
	 * 
	 * @exception UddiLdapImplException
	 *                is thrown in case of any error.
	 */
	public void validateBusinessService(BusinessService businessService,
			String businessKey) throws UddiLdapImplException {

		if (businessService == null) {
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_No_data_available_to_save"));
		}

		int maxBindings = Config.getMaxBindingTemplatesPerService();

		String serviceKey = businessService.getServiceKey();

		if (businessKey != null && businessKey.length() > 0) {
			String bkey = businessService.getBusinessKey();

			// do bizKey values match
			if (bkey == null || bkey.equals("")
					|| bkey.equalsIgnoreCase(businessKey)) {
				// if the service lives under another business, the user must own it
				if (serviceKey != null && serviceKey.length() > 0) {
					// The service already exists under some business. It may only be resaved into
					// a different business if the user owns it.
					String bizKey = getParentBusinessKeyForService(serviceKey);
					if (bizKey.equalsIgnoreCase(businessKey) == false) {
						// is the user authorized to work on the Business Service ?
						if (isOwnerOfService(serviceKey) == false) {
							log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"), serviceKey));
							throw new UddiLdapImplException(10140, 
									MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"), serviceKey));
						}
					}
				}
			} else {
				// service projection: the service must live under the business it names
				String bizKey = getParentBusinessKeyForService(serviceKey);

				// A projection is only valid if the service really lives under the business it
				// names.
				if (bizKey.equalsIgnoreCase(bkey) == false) {
					// invalid service projection operation
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Projection"), serviceKey, bkey));
					throw new UddiLdapImplException(20230, 
							MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Projection"), serviceKey, bkey));
				}
				// A projection only writes a placeholder and an alias, so the category bag and
				// binding templates are not validated on this path.
				return;
			}
		} else {

			// Without a target business, a given serviceKey must already exist.
			if (serviceKey != null && serviceKey.length() > 0) {
				if (isValidServiceKey(serviceKey) == false) {
					// invalid service key
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
					throw new UddiLdapImplException(10210, 
							MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
				}
			}
		}

		CategoryBag categoryBag = businessService.getCategoryBag();

		if (categoryBag != null) {
			validateCategoryBag(categoryBag);
		}

		// check binding template limits
		if (businessService.getBindingTemplates() != null) {
			Vector bindingTemplatesList = businessService.getBindingTemplates().getBindingTemplateVector();

			// A limit of 0 means unlimited. With a limit of 5, six templates are refused.
			if (maxBindings != 0 && bindingTemplatesList != null) {
				if (bindingTemplatesList.size() > maxBindings) {
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(maxBindings)));
					throw new UddiLdapImplException(10160, 
							MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(maxBindings)));
				}
			}

			if (bindingTemplatesList != null) {
				// binding keys already checked are not checked again
				HashSet bindingKeysEncountered = new HashSet();
				Iterator it = bindingTemplatesList.iterator();
				while (it.hasNext()) {
					BindingTemplate bindingTemplate = (BindingTemplate) it.next();
					String bindingKey = bindingTemplate.getBindingKey();

					// serviceKey of bindingTemplate if non blank should be the
					// same as serviceKey.
					String skey = bindingTemplate.getServiceKey();
					// A template's serviceKey must be empty or equal to the service's key,
					// ignoring case.
					if (skey != null && !skey.equals("")
							&& !skey.equalsIgnoreCase(serviceKey)) {
						log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), skey));
						throw new UddiLdapImplException(10210, 
								MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), skey));
					}

					// An empty binding key marks a new template, so there is nothing to look up. A
					// repeated key is checked only once, and the set compares keys
					// case-sensitively.
					if (!bindingKey.equals("")
							&& !bindingKeysEncountered.contains(bindingKey)) {
						if (bindingHandle.isValidBindingKey(bindingKey) == false) {
							// binding template with invalid binding key
							log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));
							throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));
						}

						if (bindingHandle.isOwnerOfBinding(bindingKey) == false) {
							// user has no authorization to work with this binding template
							log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___"), bindingKey));
							throw new UddiLdapImplException(10140, 
									MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___"), bindingKey));
						}

						bindingKeysEncountered.add(bindingKey);
					}

					// Every template is validated, including new ones and repeated keys.
					bindingHandle.validateBindingTemplate(bindingTemplate,serviceKey);
				}
			}
		}
	}

	/**
	 * Creates, modifies, moves or projects the BusinessService information
	 * structure. Without a serviceKey a new service is created under its
	 * business. With a serviceKey the existing service is modified, moved to
	 * another business, or projected under the parent business.
	 * 
	 * @param service
	 *            Reference to the BusinessService information structure to be
	 *            written
	 * 
	 * @param parentKey
	 *            String representing the parent business key under which this
	 *            service is saved.
	 * 
	 * @exception UddiLdapImplException
	 */
	public void processBusinessService(BusinessService service, String parentKey)
			throws RegistryException {

		if (service == null) {
			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_No_data_available_to_save"));
		}

		String businessKey = service.getBusinessKey();
		// A missing businessKey is taken from parentKey, and this changes the caller's structure.
		if (businessKey == null || businessKey.equals("")) {
			service.setBusinessKey(parentKey);
		}

		// for the singleton service case
		if (parentKey == null) {
			validateBusinessService(service, null);
		}

		// for validation - get limits
		int maxServices = Config.getMaxBusinessServicesPerBusiness();
		Config.getMaxBindingTemplatesPerService();

		Vector bindingTemplatesList;

		// check whether service key is present?
		String serviceKey = service.getServiceKey();

		if (serviceKey == null || serviceKey.equals("")) {
			// create a new service - no service key specified
			if (parentKey == null) {
				// The service count limit is enforced here only when there is no parentKey. A
				// limit of 0 disables the check.
				if (maxServices != 0
						&& getCountOfServices(businessKey) >= maxServices) {
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Business_Services___"),
							new Integer(maxServices)));
					throw new UddiLdapImplException(10160,
							MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Business_Services___"),
									             new Integer(maxServices)));
				}
			}
			UUIDGen uuidgen = UUIDGenFactory.getUUIDGen();
			serviceKey = uuidgen.uuidgen();

			service.setServiceKey(serviceKey);

			// The service entry is written before its bindings, since the bindings are processed
			// against this serviceKey.
			createBusinessService(service);

			// create bindings
			if (service.getBindingTemplates() != null
					&& service.getBindingTemplates().getBindingTemplateVector() != null) {

				bindingTemplatesList = service.getBindingTemplates().getBindingTemplateVector();
	
				int size = bindingTemplatesList.size();
				BindingTemplate bindingTemplate;
				for (int i = 0; i < size; ++i) {
					bindingTemplate = (BindingTemplate) bindingTemplatesList.get(i);
					bindingTemplate.setServiceKey(serviceKey);
					bindingHandle.processBindingTemplate(bindingTemplate, serviceKey, false);
				}
			}
			return;
		} else {
			// modify existing service and/or create a service projection
	
			String bkey = getParentBusinessKeyForService(serviceKey);		
			if (bkey == null) {
				log.error(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
				throw new UddiLdapImplException(10210, 
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}

			// The service already lives under the business it names, so this is either a modify or
			// a projection under parentKey. The local businessKey still holds the value read
			// before parentKey was filled in.
			if (bkey.equalsIgnoreCase(businessKey) == true) {
				// A parentKey different from the service's own business means this call projects
				// the service rather than saving it.
				if (parentKey != null && businessKey.equalsIgnoreCase(parentKey) == false) {
					// Keys are lower-cased so that membership in serviceKeysProjected and
					// projKeysToBeDeleted ignores case. Callers filling projKeysToBeDeleted must
					// also use lower-case keys.
					String skey = serviceKey.toLowerCase();

					// a projection to a service is created only once
					if (!serviceKeysProjected.contains(skey)) {
						//create a service projection
						serviceKeysProjected.add(skey);

						// An existing projection is reused and taken off projKeysToBeDeleted.
						// Whatever remains on that list after all services are processed is a
						// projection no service points to any more.
						if (projKeysToBeDeleted != null 
								&& projKeysToBeDeleted.contains(skey)) {
							// a service projection pointing to this service
							// is already there. So we need to just
							// update it with the new parentKey
							updateServiceProjection(service, parentKey);

							// delete this skey from projKeysToBeDeleted
							projKeysToBeDeleted.remove(skey);
						} else {
							// a new service projection
							createServiceProjection(service, parentKey);
						}
					}
				} else {
					// modify service
					modifyBusinessService(service);

					// get the list of the bindings currently in LDAP server
					// so that we can find out the bindings that have been
					// deleted and hence have to be removed from LDAP
	
					List bindingKeysToBeDeleted = getBindingKeysForService(serviceKey);
	
					BindingTemplates bindingTemplates = service.getBindingTemplates();
	
					// If no templates are supplied, nothing is removed from the list, so every
					// existing binding of the service is deleted below.
					if (bindingTemplates != null 
							&& bindingTemplates.getBindingTemplateVector() != null
							&& bindingTemplates.getBindingTemplateVector().size() != 0) {
						// set the serviceKey for the binding templates
						// and process them
	
						bindingTemplatesList = bindingTemplates.getBindingTemplateVector();
	
						int size = bindingTemplatesList.size();
						BindingTemplate bindingTemplate;
						String bindingKey;
	
						for (int i = 0; i < size; i++) {
							bindingTemplate = (BindingTemplate) bindingTemplatesList.get(i);
							bindingTemplate.setServiceKey(serviceKey);
	
							bindingHandle.processBindingTemplate(bindingTemplate, serviceKey, false);
							bindingKey = bindingTemplate.getBindingKey();
					
							// The key is lower-cased to match the list from
							// getBindingKeysForService. A key not in the list is ignored by
							// List.remove.
							bindingKeysToBeDeleted.remove(bindingKey.toLowerCase());
						}
					}				
					// now the bindingsKeyToBeDeleted contains the list of those binding keys
					// that were present in the server earlier, but those are not specified
					// in the incoming list. They are hence to be deleted.
					if (bindingKeysToBeDeleted.size() != 0) {
						Iterator iter = bindingKeysToBeDeleted.iterator();
	
						while (iter.hasNext()) {
							bindingHandle.deleteBindingTemplate((String)iter.next());
						}
					}				
				}
			} else {
				// service movement - move service to new parent
			
				if (!isOwnerOfEntity(bkey)) {
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"), bkey));
					throw new UddiLdapImplException(10140, 
							MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"), bkey));
				}
				
				businessKey = service.getBusinessKey();
				
				// The limit is counted on the target business. For example, with a limit of 10 and
				// 10 services already there, the move is refused.
				if (maxServices != 0
						&& getCountOfServices(businessKey) >= maxServices ) {
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Business_Services___"), new Integer(maxServices)));
					throw new UddiLdapImplException(10160,
							MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Business_Services___"), new Integer(maxServices)));
				}
					
				//while moving this service, there is a possibility that a service projection
				//pointing to this service is present	
				String skey = serviceKey.toLowerCase();
				// Both projection lists are cleared of this key, so a projection under parentKey
				// does not survive pointing at a service that is being moved.
				if ((projKeysToBeDeleted != null 
						&& projKeysToBeDeleted.contains(skey))) {
					// delete the service projection,
					deleteServiceProjection(serviceKey, parentKey);
					// delete this skey from projKeysToBeDeleted
					projKeysToBeDeleted.remove(skey);
				}

				if (serviceKeysProjected != null 
						&& serviceKeysProjected.contains(skey)) {
					deleteServiceProjection(serviceKey, parentKey);
					serviceKeysProjected.remove(skey);
				}

				// move service from its old parent
				moveBusinessService(service,bkey);

				BindingTemplates bindingTemplates = service.getBindingTemplates();
				if (bindingTemplates != null 
						&& bindingTemplates.getBindingTemplateVector() != null) {
	
					// create bindings
					int size = bindingTemplates.getBindingTemplateVector().size();
					if (size != 0) {
						bindingTemplatesList =
							service.getBindingTemplates().getBindingTemplateVector();
		
						BindingTemplate bindingTemplate;
						for (int i = 0; i < size; ++i) {
							bindingTemplate = (BindingTemplate) bindingTemplatesList.get(i);
							bindingTemplate.setServiceKey(serviceKey);
	
							// The move path passes true to processBindingTemplate, while the
							// create and modify paths pass false.
							bindingHandle.processBindingTemplate(bindingTemplate, serviceKey, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a branch for the BusinessService under the business named by
	 * its businessKey.
	 * 
	 * @param service
	 *            Reference to the BusinessService information structure to be
	 *            written
	 * 
	 * @exception UddiLdapImplException
	 */
	private void createBusinessService(BusinessService service)
			throws UddiLdapImplException {

		log.info("Creating Business service for user: " + connection.getPrincipal());
		CreateLdapEntry create = new CreateLdapEntry();
		create.addAttribute("objectClass","uddiBusinessService");
		
		String serviceKey = service.getServiceKey();
		String businessKey = service.getBusinessKey();

		String dn = new StringBuffer()
		.append("uddiServiceKey")
		.append("=")
		.append(serviceKey)
		.append(",")
		.append("uddiBusinessKey")
		.append("=")
		.append(businessKey)
		.append(",")
		.append(uddiDirContext)
		.toString();

		create.setName(dn);
		
		create.addAttribute("uddiBusinessKey", businessKey);
		
		int size = 0;

		Vector nameList = service.getNameVector();
		// Names are mandatory. Without at least one, nothing is written and the name error at the
		// end is thrown.
		if (nameList != null && (size = nameList.size()) > 0) {
			String[] names = new String[size];
			for (int i = 0; i < size; i++) {
				names[i] = LdapCodec.NameGetStringInstance((Name) nameList.get(i));
			}
			create.addAttribute("uddiName", names);

			Vector descriptionList = service.getDescriptionVector();
			if (descriptionList != null
					&& (size = descriptionList.size()) > 0) {
				String[] descriptions = new String[size];
				for (int i = 0; i < size; i++) {
					descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) descriptionList.get(i));
				}
				create.addAttribute("uddiDescription", descriptions);
			}

			CategoryBag categoryBag = service.getCategoryBag();
			if (categoryBag != null) {

				Vector keyedReferenceList = categoryBag.getKeyedReferenceVector();
				if (keyedReferenceList != null
						&& (size = keyedReferenceList.size()) > 0) {

					String[] keyedReferences = new String[size];
					for (int i = 0; i < size; i++) {

						keyedReferences[i] = LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedReferenceList.get(i));
					}
					create.addAttribute("uddiCategoryBag", keyedReferences);
				}
			}

			int err;

			try {
				create.setLdapConnection(updateConnection);
				create.execute();
				
				// When the key was deleted earlier and is now being recreated, the attribute names
				// just written are recorded. This lets a later modify choose between replacing and
				// adding.
				if (backendCache.isKeyDeleted(serviceKey)) {
					List existingAttributes = new ArrayList();

					NamingEnumeration iDs = create.getAttributes().getIDs();
					while(iDs.hasMoreElements()) {
						existingAttributes.add(iDs.nextElement());
					}

					backendCache.addServiceDN(dn, existingAttributes);
				} else {
					backendCache.addServiceDN(dn, null);
				}
				
				// Modify Parent Business
				if (operationType == SAVE_SERVICE) {
					touchServiceParent(dn);
				}
			} catch (LdapException le) {
				err = le.getLdapResultCode();

				// Result code 32 on create is reported as an unknown business key, and 50 as
				// missing rights over that business.
				if (err == 32) {
					throw new UddiLdapImplException(
						10210,
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), businessKey));
				}

				if (err == 50) {
					throw new UddiLdapImplException(
						10140,
						MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"),
							businessKey));
				}

				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "BusinessService"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
				log.warn(le.getMessage());
			
				if (le.getRootCause()
					instanceof CommunicationException) {
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
				}
				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));

			} catch (CommandException e) {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "BusinessService"));

				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
			}
		} else
			throw new UddiLdapImplException(
				10030,
				Messages.getString("UDDI_MSG_Name_is_mandatory_attribute"));
	}

	/**
	 * Projects an existing business service under another business. A
	 * placeholder service entry marked as a projection is created under the
	 * parent business, together with an alias pointing to the projected
	 * service. If the alias cannot be created, the placeholder is removed.
	 * 
	 * @param serviceToBeProjected
	 *            the service to be projected
	 * @param parentBusinessKey
	 *            the key of the business under which the projection is created
	 * @throws UddiLdapImplException
	 */
	private void createServiceProjection(BusinessService serviceToBeProjected,
			String parentBusinessKey) throws UddiLdapImplException {
		log.info("Creating a Service Projection under Business " + parentBusinessKey);
		String serviceKey = serviceToBeProjected.getServiceKey();
		String refBusinessKey = serviceToBeProjected.getBusinessKey();

		// The placeholder is created first and the alias second. If the alias cannot be created,
		// the placeholder is deleted again so no half-built projection remains.
		createPlaceHolderService(serviceKey, refBusinessKey, parentBusinessKey);	

		try {
			createAliasForProjection(serviceKey,refBusinessKey, parentBusinessKey);
		} catch (UddiLdapImplException e) {
			// If this cleanup throws, its exception propagates and the original alias error is
			// lost.
			deleteServiceProjection(serviceKey, parentBusinessKey); //Remove placeholder
			throw e;
		}
	}

	/*
	 * Creates a placeholder service entry for a service projection. The
	 * placeholder carries the projection attribute.
	 */
	private void createPlaceHolderService(String serviceKey, String refBusinessKey, String parentBusinessKey) 
	throws UddiLdapImplException {
		log.info(new StringBuffer()
		.append("Creating placeholder service for service")
		.append(serviceKey)
		.append("for user: ")
		.append(connection.getPrincipal())
		.toString());
	
		CreateLdapEntry create = new CreateLdapEntry();
	
		create.addAttribute("objectClass", "uddiBusinessService");
		create.addAttribute("uddiServiceKey", serviceKey);
		// The placeholder's DN sits under the projecting business, but its uddiBusinessKey
		// attribute holds the business that really owns the service.
		create.addAttribute("uddiBusinessKey", refBusinessKey);

		// The placeholder carries only this fixed name. The real data stays at the referenced
		// service, which the alias points to.
		create.addAttribute("uddiName", "EN#placeHolder");
	
		String dn =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(parentBusinessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();
	
		create.setName(dn);
		create.addAttribute("uddiIsProjection", "TRUE");
	
		try {
			create.setLdapConnection(updateConnection);
			create.execute();
			
			backendCache.addPlaceHolder(dn, refBusinessKey);
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(10210,
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), parentBusinessKey));
			}

			if (err == 50) {
				throw new UddiLdapImplException(10140, 
						MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"), parentBusinessKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "ServiceProjection"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
	
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "ServiceProjection"));

			throw new UddiLdapImplException(10500, 
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}
	
	/*
	 * Creates an alias under the parent business that points to the projected
	 * service.
	 */
	private void createAliasForProjection(String serviceKey, String refBusinessKey, String parentBusinessKey)
    throws UddiLdapImplException {
		log.info("Creating an alias for user: " + connection.getPrincipal());
		CreateLdapEntry create = new CreateLdapEntry();
		create.reset();
		create.addAttribute("objectClass", "alias");
	
		String aliasedObjectName =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(refBusinessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();
	
		create.addAttribute("aliasedObjectName", aliasedObjectName);
	
		// The alias gets the RDN value "alias_" plus the key so it does not clash with the
		// placeholder, which has the same key under the same business. For key s1 under business
		// b2 the two entries are uddiServiceKey=s1,uddiBusinessKey=b2,... and
		// uddiServiceKey=alias_s1,uddiBusinessKey=b2,...
		String dn =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=alias_") // alias entries are prefixed with alias_
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(parentBusinessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();
	
		create.setName(dn);
		int err;
		
		try {
			// Now create an alias
			create.setLdapConnection(updateConnection);
			create.execute();	
			String projDN =
				new StringBuffer()
					.append("uddiServiceKey")
					.append("=")
					.append(serviceKey)
					.append(",")
					.append("uddiBusinessKey")
					.append("=")
					.append(parentBusinessKey)
					.append(",")
					.append(uddiDirContext)
					.toString();
				// The alias is recorded in the cache under the placeholder DN, not the alias DN.
				// hasAliasObject is later queried with the placeholder DN.
				backendCache.addProjAlias(projDN, aliasedObjectName);
		} catch (LdapException le) {
			err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), parentBusinessKey));
			}

			if (err == 50) {
				throw new UddiLdapImplException(10140,
						MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"), parentBusinessKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "ServiceProjection"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
			
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, 
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} 
			
			// Retry with the alias wrapped into an extensibleObject.
			create.addAttribute("objectClass",new String[]{"alias","extensibleObject"});

			dn =
				new StringBuffer()
					.append("uddiServiceKey")
					.append("=alias_")
					.append(serviceKey)
					.append(",")
					.append("uddiBusinessKey")
					.append("=")
					.append(parentBusinessKey)
					.append(",")
					.append(uddiDirContext)
					.toString();
			
			create.setName(dn);
			try {	
				create.setLdapConnection(updateConnection);
				create.execute();

				String projDN =
					new StringBuffer()
						.append("uddiServiceKey")
						.append("=")
						.append(serviceKey)
						.append(",")
						.append("uddiBusinessKey")
						.append("=")
						.append(parentBusinessKey)
						.append(",")
						.append(uddiDirContext)
						.toString();
					backendCache.addProjAlias(projDN, aliasedObjectName);
			} catch (LdapException le1) {
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
			} catch (CommandException e) {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "ServiceProjection"));

				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"), "ServiceProjection"));

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
    }

	/**
	 * Modifies the data in the Directory for a specific Business Service. The
	 * names are replaced; descriptions and category bag are replaced, added or
	 * removed depending on the attributes that already exist.
	 * 
	 * @param service
	 *            Reference to the new BusinessService information structure
	 * 
	 * @exception UddiLdapImplException
	 */
	private void modifyBusinessService(BusinessService service) throws UddiLdapImplException {
		String serviceKey = service.getServiceKey();
		log.info(new StringBuffer()
		.append("Modifying Business service ")
		.append(serviceKey)
		.append(" for user: ")
		.append(connection.getPrincipal())
		.toString());
	
		String businessKey = service.getBusinessKey();
		String serviceDN = new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(businessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();

		try {
			ModifyLdapEntry modify = new ModifyLdapEntry();
			modify.setLdapConnection(updateConnection);
			modify.setName(serviceDN);
			
			// The attribute names cached for the service decide whether each optional attribute is
			// replaced, added or removed. The updated list is stored back only after the modify
			// succeeds.
			List existingAttrs = backendCache.getExistingAttrNames(serviceKey, BackendCache.SERVICE);
			if (existingAttrs == null)
				existingAttrs = new ArrayList();

			// Uddi Name
			int size = 0;
			Vector nameList = service.getNameVector();
			// A service without names is refused with a server error before anything is written,
			// so uddiName is always replaced, never removed.
			if (nameList != null && (size = nameList.size()) > 0) {
				String[] names = new String[size];

				for (int i = 0; i < size; i++) {
					names[i] = LdapCodec.NameGetStringInstance((Name) nameList.get(i));
				}
				// We can assume that uddiName will be there.

				modify.replaceAttribute("uddiName", names);

				Vector descriptionList = service.getDescriptionVector();
				if (descriptionList != null
						&& (size = descriptionList.size()) > 0) {
					String[] descriptions = new String[size];
					for (int i = 0; i < size; i++) {
						descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) descriptionList.get(i));
					}

					if (existingAttrs.contains("uddiDescription")) {
						modify.replaceAttribute("uddiDescription", descriptions);
					} else {
						// create the description object
						modify.addAttribute("uddiDescription", descriptions);

						//add it to the existing list
						existingAttrs.add("uddiDescription");
					}
				} else {
					// Remove existing descriptions, if any
					if (existingAttrs.contains("uddiDescription")) {
						modify.removeAttribute("uddiDescription");
						existingAttrs.remove("uddiDescription");
					}
				}

				CategoryBag categoryBag = service.getCategoryBag();
				if (categoryBag != null) {
					Vector keyedReferenceList = categoryBag.getKeyedReferenceVector();
					if (keyedReferenceList != null
							&& (size = keyedReferenceList.size()) > 0) {

						String[] keyedReferences = new String[size];
						for (int i = 0; i < size; i++) {
							keyedReferences[i] = LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedReferenceList.get(i));
						}

						if (existingAttrs.contains("uddiCategoryBag")) {
							modify.replaceAttribute("uddiCategoryBag", keyedReferences);
						} else {
							// create the category bag object
							modify.addAttribute("uddiCategoryBag", keyedReferences);

							//add it to the existing list
							existingAttrs.add("uddiCategoryBag");
						}
					} else {
						// Remove existing category bag, if any
						if (existingAttrs.contains("uddiCategoryBag")) {
							modify.removeAttribute("uddiCategoryBag");
							existingAttrs.remove("uddiCategoryBag");
						}
					}
				} else {
					// Remove existing category bag
					if (existingAttrs.contains("uddiCategoryBag")) {
						modify.removeAttribute("uddiCategoryBag");
						existingAttrs.remove("uddiCategoryBag");
					}
				}

				// All attribute changes go to the directory in this one modify request.
				modify.execute();
				backendCache.setExistingAttrNames(serviceKey, BackendCache.SERVICE, existingAttrs);
				
				// Only operation type SAVE_SERVICE updates the parent business. Other operation types leave
				// the parent alone.
				if (operationType == SAVE_SERVICE) {
					touchServiceParent(serviceDN);
				}
			} else {
				throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}

			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"),
						serviceKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause()
				instanceof CommunicationException) {
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString(
						"UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}

		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), "BusinessService", serviceKey));
			throw new UddiLdapImplException(10500, 
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Moving the business service from old destination to new destination.
	 * 
	 * @param service
	 *            Reference to the new BusinessService information structure
	 * 
	 * @param businessKey
	 *            the businessKey of the BusinessEntity the service is
	 *            currently stored under.
	 * 
	 * @exception UddiLdapImplException
	 */
	private void moveBusinessService(BusinessService service, String businessKey) throws UddiLdapImplException {

		String serviceKey = service.getServiceKey();
		log.info(new StringBuffer()
		.append("Moving Service  ")
		.append(serviceKey)
		.append(" from Business ")
		.append(businessKey)
		.toString());
		Attribute aclAttribute = null;

		String serviceDN = new StringBuffer()
			.append("uddiServiceKey")
			.append("=")
			.append(serviceKey)
			.append(",")
			.append("uddiBusinessKey")
			.append("=")
			.append(businessKey)
			.append(",")
			.append(uddiDirContext)
			.toString();

		// Step 1: Delete the service from the old parent.

		try {
			// The trustees are read before the entry is deleted, because they cannot be read
			// afterwards. They are reapplied to the new DN once the service has been created
			// there.
			aclAttribute = getTrusteesOfService(serviceDN);

			// Modify Parent Business
			touchServiceParent(serviceDN);

			// This removes the whole subtree, binding templates included. The move path in
			// processBusinessService recreates the bindings after this method returns.
			deleteEntry(serviceKey, BackendCache.SERVICE);
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}

			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"),
						serviceKey));
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), "BusinessService", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		// From here on serviceDN names the new location under service.getBusinessKey(). The
		// trustee update below relies on this.
		serviceDN = new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(service.getBusinessKey())
				.append(",")
				.append(uddiDirContext)
				.toString();

		// Remove a placeholder at the new location, if any

		try {
			// A projection placeholder at the target DN would have exactly the DN the moved
			// service needs. It must be deleted before createBusinessService, or the create
			// collides with it.
			if (backendCache.hasPlaceHolder(serviceDN)) {
				DeleteLdapEntry delete = new DeleteLdapEntry(updateConnection);
				delete.setName(serviceDN);
				delete.execute();
	
				backendCache.removeProjection(serviceDN);
			}
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___")
						+ serviceKey);
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "uddiBusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause()
				instanceof CommunicationException) {
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString(
						"UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Directory_Server_Error"));

		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "uddiBusinessService", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		// step 2: Move the service to the new parent
		createBusinessService(service);
		// The null check skips the trustee update, so with the default getTrusteesOfService
		// nothing is reapplied.
		if (aclAttribute != null) {
			modifyTrusteeOfService(serviceDN, aclAttribute);
		}
	}

	/**
	 * Returns the ACLs of a service. Subclasses may override this to implement
	 * ACLs for services. The default implementation returns null.
	 * 
	 * @param serviceDN
	 *            The DN/Key of the business service that is moved
	 * 
	 * @return Attribute Describes the trustees of the service's acl attribute.
	 * 
	 * @exception CommandException
	 *                Thrown if any problem was encountered in performing the
	 *                ldap command
	 * @exception UddiLdapImplException
	 *                Thrown if any problem was encountered in decoding the ldap
	 *                return code
	 */
	protected Attribute getTrusteesOfService(String serviceDN)
			throws CommandException, UddiLdapImplException {
		// Returning null means moveBusinessService never calls modifyTrusteeOfService unless a
		// subclass overrides this.
		return null;
	}

	/**
	 * Modifies the attribute(if not null) back to the new DN/key of the service
	 * that has been moved. Subclasses may override this method. By default
	 * nothing is done.
	 * 
	 * @param serviceDN
	 *            The DN/Key of the business service that is moved
	 * 
	 * @param aclAttribute
	 *            The attribute describing the ACLs of the service
	 * 
	 * @exception UddiLdapImplException
	 */
	protected void modifyTrusteeOfService(String serviceDN, Attribute aclAttribute)
			throws UddiLdapImplException {
	}

	/**
	 * Deletes a Business Service identified by its serviceKey together with
	 * the entries below it.
	 * 
	 * @param serviceKey 
	 *            The key of the business service to be deleted
	 * 
	 * @param businessKey 
	 *            The key of the business entity that contains this service.
	 * 
	 * @exception UddiLdapImplException
	 */
	public void deleteBusinessService(String serviceKey, String businessKey)
			throws UddiLdapImplException {

		log.info(
			"Deleting service " + serviceKey + " under business " + businessKey);

		try {
			// The service and everything the cache lists below it are removed. The businessKey
			// argument is only logged.
			deleteEntry(serviceKey, BackendCache.SERVICE);
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
			}

			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___")
						+ serviceKey);
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), 
					                      "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause()
				instanceof CommunicationException) {
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString(
						"UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), "BusinessService", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Deletes the projection to a business service. 
	 * 
	 * @param serviceKey The key of the business service whose projection is to be deleted
	 * 
	 * @param businessKey The key of the business entity on which the projection is to 
	 * be deleted.
	 *     
	 * @exception UddiLdapImplException
	 */
	public void deleteServiceProjection(String serviceKey, String businessKey) 
	throws UddiLdapImplException {

		log.info("Deleting service projection that points to the service" 
					+ serviceKey + " under business " + businessKey);

		String serviceDN = new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(businessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();

		DeleteLdapEntry delete = new DeleteLdapEntry(updateConnection);
		
		try {
			// The placeholder and the alias are each deleted only if the cache records them. The
			// cache entry is removed in any case.
			if (backendCache.hasPlaceHolder(serviceDN)) {
				// first delete the place holder
				delete.setName(serviceDN);
				delete.execute();	
			}
			
			// The alias is found through the placeholder DN, which is how addProjAlias recorded it.
			if (backendCache.hasAliasObject(serviceDN)) {
				// now delete the alias object
				String aliasDN = new StringBuffer()
				.append("uddiServiceKey")
				.append("=alias_")
				.append(serviceKey)
				.append(",").append("uddiBusinessKey")
				.append("=")
				.append(businessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();
			
				delete.setName(aliasDN);
				delete.execute();
			}

			// This runs even when neither entry existed, so the cache no longer reports a
			// projection here.
			backendCache.removeProjection(serviceDN);
		} catch (LdapException le) {
		int err = le.getLdapResultCode();

		if (err == 32) {
			throw new UddiLdapImplException(
				10210,
				MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
		}

		if (err == 50) {
			throw new UddiLdapImplException(
				10140,
				Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___")
					+ serviceKey);
		}

		log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), "BusinessService", serviceKey));
		log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
		log.warn(le.getMessage());

		if (le.getRootCause()
			instanceof CommunicationException) {
			throw new UddiLdapImplException(
				UddiLdapImplException.E_COMMUNICATION_ERROR,
				Messages.getString(
					"UDDI_MSG_Directory_Communication_Error"));
		} else {
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Directory_Server_Error"));
		}
	} catch (CommandException e) {
		log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), "BusinessService", serviceKey));
		log.warn(e.getMessage());

		throw new UddiLdapImplException(10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
	}
			
	}
	
	/**
	 * Updates an existing service projection under a business so that it
	 * points to the service described by the given structure. Missing
	 * placeholder or alias entries are created.
	 * 
	 * @param service
	 *            Reference to the BusinessService information structure that
	 *            completely describes the projection.
	 * 
	 * @param businessKey
	 *            The key of the business to which this business service has to
	 *            be projected.
	 *     
	 * @exception UddiLdapImplException
	 */
	private void updateServiceProjection(BusinessService service, String businessKey)
			throws UddiLdapImplException {
		log.info("Updating a Service Projection under Business " + businessKey);
		String serviceKey = service.getServiceKey();
		String refdServiceBizKey = service.getBusinessKey();
		String refServiceDN =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(refdServiceBizKey)
				.append(",")
				.append(uddiDirContext)
				.toString();

		String placeHolderDN =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(businessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();

		String aliasDN =
			new StringBuffer()
				.append("uddiServiceKey")
				.append("=alias_")
				.append(serviceKey)
				.append(",")
				.append("uddiBusinessKey")
				.append("=")
				.append(businessKey)
				.append(",")
				.append(uddiDirContext)
				.toString();			

		try {
			if (backendCache.hasPlaceHolder(placeHolderDN)) {
				ModifyLdapEntry modify = new ModifyLdapEntry(updateConnection);
				modify.setName(placeHolderDN);
				// Repointing the placeholder only changes which business it refers to. Its DN
				// stays under the projecting business.
				modify.replaceAttribute("uddiBusinessKey", refdServiceBizKey);
				
				modify.execute();
				backendCache.addPlaceHolder(placeHolderDN, refdServiceBizKey);
			} else {
				// create place holder only if it doesnot exists.
				createPlaceHolderService(serviceKey,refdServiceBizKey, businessKey);
			}


			// The cache lookup uses the placeholder DN, as recorded by addProjAlias, while the
			// directory modify targets the alias DN.
			if (backendCache.hasAliasObject(placeHolderDN)) {
				ModifyLdapEntry modify = new ModifyLdapEntry(updateConnection);

				modify.reset();
				modify.setName(aliasDN);
				modify.replaceAttribute("aliasedObjectName", refServiceDN);
				modify.execute();
				backendCache.addProjAlias(placeHolderDN, refServiceDN);
			} else {
				// create alias only if it doesnot exists.
				createAliasForProjection(serviceKey, refdServiceBizKey, businessKey);
			}
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___")
						+ serviceKey);
			}

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), "ServiceProjection", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, 
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), "ServiceProjection", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Sets the ProjKeysToBeDeleted member.
	 */
	public void setProjKeysToBeDeleted(List projKeysList) {
		projKeysToBeDeleted = projKeysList;
	}

	/**
	 * Gets the ProjKeysToBeDeleted member.
	 */
	public List getProjKeysToBeDeleted() {
		return projKeysToBeDeleted;
	}

	/**
	 * Gets the back pointer to the BackendCache object,
	 */
	protected Object getBackendHandle() {
		return backendCache;
	}

	/**
	 * Deletes all entries of the subtree of an entry, as listed by the
	 * backend cache, and removes the entry from the cache.
	 * 
	 * @param key 
	 * 			Key of the root entry.
	 *                    
	 * @param entryType
	 *                 	Key type of the root entry.
	 *
	 * @exception CommandException
	 *                Thrown if any problem was encountered in performing the
	 *                ldap delete command
	 * @exception UddiLdapImplException
	 *                Thrown if any problem was encountered in decoding the ldap
	 *                return code
	 */
	private void deleteEntry(String key, int entryType) throws CommandException,
	    UddiLdapImplException {

		DeleteLdapEntry delete = new DeleteLdapEntry(updateConnection);
		List subtreeDNs = backendCache.getSubtreeDNs(key, entryType);
		int size = subtreeDNs.size();

		// Entries are deleted in the order the cache lists them. The directory only deletes leaf
		// entries, so the list must name children before their parent.
		for (int i = 0; i < size; i++) {
			delete.setName((String)subtreeDNs.get(i));
			delete.execute();	
		}

		// The cache entry is dropped only after every delete succeeds. A failure part way through
		// leaves the cache untouched while some entries are already gone.
		backendCache.removeEntry(key, entryType);
	}

	/**
	 * Determines the validity of a serviceKey.
	 * 
	 * @param serviceKey String
	 * 
	 * @return True if the service key is valid, false otherwise                
	 * 
	 * @exception UddiLdapImplException
	 */
	public boolean isValidServiceKey(String serviceKey)
			throws UddiLdapImplException {
		log.info("Searching for serviceKey: " + serviceKey);
	
		if (serviceKey == null || serviceKey.length() == 0) {
			throw new UddiLdapImplException(10210, 
					MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), "ServiceKey"));
		}
		
		try {
			return backendCache.isValidServiceKey(serviceKey);
		} catch (LdapException le) {
			int err = le.getLdapResultCode();

			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());

			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			}
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "BusinessService", serviceKey));
			log.warn(e.getMessage());

			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}
	
}
