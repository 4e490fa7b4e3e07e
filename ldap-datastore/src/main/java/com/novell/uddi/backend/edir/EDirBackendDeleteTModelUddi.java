package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendDeleteTModelUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EDirectory specific code for verifying sufficient rights
 * for permission to publish or delete a tModel XML Object.
 */
public class EDirBackendDeleteTModelUddi extends BackendDeleteTModelUddi {
    private static Log log = LogFactory.getLog(EDirBackendDeleteTModelUddi.class);

    /**
     * Constructs an <code>EDirBackendDeleteTModelUddi</code> object.
     *
     * @param connection
     * A connection to the Edirectory.
     */
    public EDirBackendDeleteTModelUddi(Connection connection)
        throws UddiLdapImplException {
        super(connection);
    }

    /**
     * Verify that we have sufficient rights to create a new tModel Object
     *
     * @return boolean <code>true</code> if a tModel object can be created,
     *         else <code>false</code>
     */
    public boolean isAuthorizedToPublishTModel()
        throws UddiLdapImplException {
        // Publishing needs only the Add right on the tModel container uddiTModelContext, since no
        // entry exists yet to check ownership against. Any failure to read those rights throws
        // instead of returning false.
        try {
	    NdsEntryRights ndsRights = 
		EDirUtils.getNdsRightsForEntry(uddiTModelContext, connection);
            if (ndsRights.hasAdd()) {
		return true;
	    } else {
		return false;
	    }
        } catch (LdapException le) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_DS_Object"), uddiTModelContext));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(le.getLdapResultCode())));
            log.warn(le.getMessage());
            // A CommunicationException root cause means the directory could not be reached and is
            // reported as 101. Every other LDAP failure becomes 10500.
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_DS_Object"), uddiTModelContext));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }


    /**
     * A method for determining whether or not we have sufficient rights
     * to delete a tModel using a particular tModel key.
     *
     * @param tmodelKey
     * tModel key of the entry for which we are trying to determine
     * sufficient rights to delete.
     *
     * @return boolean <code>true</code> if we have sufficient rights to
     * delete the tModel based on the specified tModel key
     * <code>false</code> if we do not have sufficient rights to delete
     * the tModel based on the specified key
     */

    public boolean isOwnerOfTModel(String tmodelKey)
        throws UddiLdapImplException {
        // Null and empty keys are rejected with 10210 before any DN is built or any directory call
        // is made.
        if ((tmodelKey == null) || (tmodelKey.length() == 0)) {
            throw new UddiLdapImplException(10210,
                                            MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[] { "TModelKey" } ));
        }
        // Make a DN for this entry
        String tmodelDN = createTModelDN(tmodelKey);

        try {
            NdsEntryRights ndsRights =
		EDirUtils.getNdsRightsForEntry(tmodelDN, connection);

            // Supervisor alone is not enough; the caller must also match the AuthorizedName stored
            // on the tModel entry.
            if (!ndsRights.hasSupervisor()) { // If we don't have SV, we can't delete it.
		return false;
            }
            String authorizedName = getAuthorizedName(tmodelDN);
            // The principal match ignores case. A missing AuthorizedName denies without throwing,
            // so a malformed entry can never be deleted through this check.
            if (authorizedName != null) {
		// Compare to the Authorized Name Attribute value
		return (authorizedName.equalsIgnoreCase(connection.getPrincipal()));
            } else {
		// We should have an AuthorizedName; warn and deny.
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), "tModel", tmodelKey, "AuthorizedName"));
                return false;
            }
        } catch (LdapException le) {
            int err = le.getLdapResultCode();
            // Only code 32 is turned into a client key error. It is thrown without logging,
            // because createTModelDN only builds a name and cannot tell whether the entry exists.
            if (err == 32) { // No such object: key invalid
                throw new UddiLdapImplException(10210,
                                                MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), new Object[] { tmodelKey } ));
            }
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "tModel", tmodelKey));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
            log.warn(le.getMessage());
            if (le.getRootCause() instanceof javax.naming.CommunicationException) {
		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
	    }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), "tModel", tmodelKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (javax.naming.NamingException e) {
            // A NamingException is mapped to 10500 and is not logged.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    } //end isOwnerOfTModel
}
