package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendSaveBusinessUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EDirectory specific code for verifying sufficient rights
 * for permission to create or update a BusinessEntity XML Object.
 */
public class EDirBackendSaveBusinessUddi extends BackendSaveBusinessUddi {

    private static Log log = LogFactory.getLog(EDirBackendSaveBusinessUddi.class);

    /**
     * Constructs an <code>EDirBackendSaveBusinessUddi</code> object.
     *
     * @param connection
     * A connection to the Edirectory.
     */
    public EDirBackendSaveBusinessUddi(Connection connection)
        throws UddiLdapImplException {
        super(connection);
    }


    /**
     * Verify that we have sufficient rights to create a new BusinessEntity Object
     *
     * @return boolean <code>true</code> if a BusinessEntity can be created, 
     *         else <code>false</code>
     */
    public boolean isAuthorizedToPublishBusiness()
        throws UddiLdapImplException {
        // Creating a business needs only the Add right on uddiDirContext. Any failure to read
        // those rights throws rather than denying.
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
     * Method to determine that we have sufficient rights to update an
     * existing BusinessEntity Element based on a business Entity key
     *
     * @param businessKey
     * Business key of the entry for which we are trying to determine
     * whether or not we have sufficient rights to update
     *
     * @return boolean <code>true</code> if we have sufficient rights to
     * update the BusinessEntity based on the specified businessKey key
     * <code>false</code> if we do not have sufficient rights to update
     * the BusinessEntity based on the specified key
     */

    public boolean isOwnerOfEntity(String businessKey)
        throws UddiLdapImplException {
        // Null or empty keys fail with 10210 before the DN is built.
        if ((businessKey == null) || (businessKey.length() == 0)) {
            throw new UddiLdapImplException(10210,
                                            MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[] { "BusinessKey" } ));
        }
        // Make a DN for this entry

        String businessDN = createBusinessEntityDN(businessKey);
        try {
	    NdsEntryRights ndsRights = 
		EDirUtils.getNdsRightsForEntry(businessDN, connection);
            // Supervisor on the entry is necessary but not sufficient. The entry's own
            // AuthorizedName must also match the principal, ignoring case.
            if (!ndsRights.hasSupervisor()) { // If we don't have SV, we can't update it.
		return false;
            }
	    String authorizedName = getAuthorizedName(businessDN);
            if (authorizedName != null) {
		// Compare to the Authorized Name Attribute value
                return (authorizedName.equalsIgnoreCase(connection.getPrincipal()));
            } else {
		// We should have an AuthorizedName; warn and deny.
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), "BusinessEntity", businessKey, "AuthorizedName"));
                return false;
            }
        } catch (LdapException le) {
            // Codes 32 and 50 leave before anything is logged. Every other code is logged and
            // rethrown as 101 or 10500.
            int err = le.getLdapResultCode();
            if (err == 32) { // No such object: key invalid
                throw new UddiLdapImplException(10210,
                                                MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), new Object[] { businessKey } ));
            }
	    // Only this class maps code 50 to a plain false. A caller who may not read the entry's
	    // rights is treated as not being its owner, and nothing is logged.
	    if (err == 50) { // Insufficient access rights
		return false;
	    }
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BusinessEntity", businessKey));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
            log.warn(le.getMessage());
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "BusinessEntity", businessKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (javax.naming.NamingException e) {
            // A NamingException is mapped to 10500 and is not logged.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    } //end isOwnerOfEntity


    ///////////////////////////////////////////////////////////////////////////
    ///////////////////// Internal helper methods /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Adds the eDirectory ACL attribute granting inheritable entry and
     * attribute rights on the subtree.
     *
     * @param create
     * The CreateLdapEntry Object
     */
    protected void addAuthorizationAttributes(CreateLdapEntry create) {
	// Both values go into one multi-valued ACL attribute on the entry being created. The Entry
	// Rights value covers the entry and the All Attributes Rights value covers its attributes.
	// Both have subtree scope, so entries created beneath it receive the same grants through the
	// inheritance mask.
	String[] acl = { 
	    "17#subtree#[Inheritance Mask]#[Entry Rights]",
	    "35#subtree#[Inheritance Mask]#[All Attributes Rights]"
	};
	create.addAttribute("ACL", acl);
    }
}
