package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendCache;
import com.novell.uddi.backend.BackendSaveBindingUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EDirectory specific code for verifying sufficient rights
 * for permission to create or update a Binding XML Object.
 */
public class EDirBackendSaveBindingUddi extends BackendSaveBindingUddi {
    private static Log log = LogFactory.getLog(EDirBackendSaveBindingUddi.class);

    /**
     * Constructs an <code>EDirBackendSaveBindingUddi</code> object.
     *
     * @param connection
     * A connection to the Edirectory.
     */
    public EDirBackendSaveBindingUddi(Connection connection)
        throws UddiLdapImplException {
        super(connection);
    }

    /**
     * Constructs an <code>EDirBackendSaveBindingUddi</code> object.
     *
     * @param connection
     * A connection to the Edirectory.
     */
    public EDirBackendSaveBindingUddi(Connection              connection,
                                      Integer                 operationType,
                                      BackendCache backendHandle)
        throws UddiLdapImplException {
        // The owner checks below cast getBackendHandle() to BackendCache and call it, so they need
        // an instance that has a usable cache behind it.
        super(connection, operationType, backendHandle);
    }


    /**
     * Verify that we have sufficient rights to create a new Binding Object
     *
     * @return boolean <code>true</code> if a Binding can be created,
     *         else <code>false</code>
     */
    public boolean isAuthorizedToPublishBinding()
        throws UddiLdapImplException {
        // Creating a binding needs only the Add right on uddiDirContext, the same container the
        // business check reads. An owner check is not possible before the entry exists.
        try {
	    NdsEntryRights ndsRights = 
		EDirUtils.getNdsRightsForEntry(uddiDirContext, connection);
            if (ndsRights.hasAdd()) {
		return true;
	    } else {
		return false;
	    }
        } catch (LdapException le) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), uddiDirContext));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(le.getLdapResultCode())));
            log.warn(le.getMessage());
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), uddiDirContext));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }


    /**
     * A method for determining whether or not we have sufficient rights
     * to update a Binding Element based on a Business Service Key.
     *
     * @param serviceKey
     * Service key of the entry for which we are trying to determine
     * whether or not we have sufficient rights to update
     *
     * @return boolean <code>true</code> if we have sufficient rights to
     * update the Binding based on the specified Service key
     * <code>false</code> if we do not have sufficient rights to update
     * the Binding based on the specified key
     */

    public boolean isOwnerOfService(String serviceKey)
        throws UddiLdapImplException {
        if ((serviceKey == null) || (serviceKey.length() == 0)) {
            throw new UddiLdapImplException(10210,
                                            MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[] { "ServiceKey" } ));
        }
        try {
            String  serviceDN = null;
            // Lookup the DN on this entry
	    BackendCache backendCache =
                (BackendCache) getBackendHandle();
            // Keys flagged as moved bypass the cache and resolve through getBusinessServiceDN. All
            // other keys use the cache lookup with selector 1, while bindings use 2. Either path
            // may yield null.
            if (backendCache.isKeyMoved(serviceKey)) {
                serviceDN = getBusinessServiceDN(serviceKey);
            } else {
                serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
            }
	    // A key that resolves to no DN is a client error (10210), not a directory failure, and no
	    // rights are read for it.
	    if (serviceDN == null) {
		// No DN found for this key
		throw new UddiLdapImplException(10210,
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[] { serviceKey } ));
	    }
	    NdsEntryRights ndsRights =
		EDirUtils.getNdsRightsForEntry(serviceDN, connection);
            // Rights are checked on the service entry itself, but ownership is judged from its
            // BusinessEntity below.
            if (!ndsRights.hasSupervisor()) { // If we don't have SV, we can't update it.
		return false;
            }
            // The service's parent entry is the BusinessEntity
            String authorizedName = getAuthorizedName(getParentDN(serviceDN));
            // The principal match ignores case. A missing AuthorizedName on the business denies
            // without throwing.
            if (authorizedName != null) {
		// Compare to the Authorized Name Attribute value
		return (authorizedName.equalsIgnoreCase(connection.getPrincipal()));
            } else {
		// We should have an AuthorizedName; warn and deny.
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), "BusinessEntity", "BusinessService", serviceKey, "AuthorizedName"));
                return false;
            }
        } catch (LdapException le) {
            // Unlike the tModel and business checks, result code 32 is not singled out here. It is
            // logged and mapped like any other server error.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BusinessService", serviceKey));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
            log.warn(le.getMessage());
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BusinessService", serviceKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (javax.naming.NamingException e) {
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }


    /**
     * A method for determining whether or not we have sufficient rights
     * to update a Binding Element based on a Binding Key.
     *
     * @param bindingKey
     * Binding key of the entry for which we are trying to determine
     * whether or not we have sufficient rights to update
     *
     * @return boolean <code>true</code> if we have sufficient rights to
     * update the Binding based on the specified Binding key
     * <code>false</code> if we do not have sufficient rights to update
     * the Binding based on the specified key
     */
    public boolean isOwnerOfBinding(String bindingKey)
        throws UddiLdapImplException {
        if ((bindingKey == null) || (bindingKey.length() == 0)) {
            throw new UddiLdapImplException(10210,
                                            MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[] { "BindingKey" } ));
        }
        try {
            String  bindingDN = null;
            // Lookup the DN on this entry
	    BackendCache backendCache =
                (BackendCache) getBackendHandle();
            // Resolution follows the same path as for services, with cache selector 2. A null DN
            // becomes 10210.
            if (backendCache.isKeyMoved(bindingKey)) {
                bindingDN = getBindingTemplateDN(bindingKey);
            } else {
                bindingDN = backendCache.getDN(bindingKey, BackendCache.BINDING);
            }
	    if (bindingDN == null) {
		// No DN found for this key
		throw new UddiLdapImplException(10210,
						MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), new Object[] { bindingKey } ));
	    }
	    NdsEntryRights ndsRights =
		EDirUtils.getNdsRightsForEntry(bindingDN, connection);
            if (!ndsRights.hasSupervisor()) { // If we don't have SV, we can't update it.
		return false;
            }
            // The binding's grandparent entry is the BusinessEntity
            String authorizedName = getAuthorizedName(getParentDN(getParentDN(bindingDN)));
            if (authorizedName != null) {
		// Compare to the Authorized Name Attribute value
		return (authorizedName.equalsIgnoreCase(connection.getPrincipal()));
            } else {
		// We should have an AuthorizedName; warn and deny.
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), "BusinessEntity", "BindingTemplate", bindingKey, "AuthorizedName"));
                return false;
            }
        } catch (LdapException le) {
            // As for services, code 32 is not turned into an invalid-key error here.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BindingTemplate", bindingKey));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
            log.warn(le.getMessage());
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BindingTemplate", bindingKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (javax.naming.NamingException e) {
            // A NamingException is mapped to 10500 and is not logged.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    } //end isOwnerOfBinding
}
