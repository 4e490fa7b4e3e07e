package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import javax.naming.CommunicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Java class which handles uddi operations related to deleting a business
 * entity.
 */
public class BackendDeleteBusinessUddi extends BackendBusinessUddi
{
    /**
     * Logger.
     */
    private static Log log = LogFactory.getLog(BackendDeleteBusinessUddi.class);
    /**
     * LDAP delete command.
     */
    private DeleteLdapEntry delete;

    /**
     * Constructor. Copies update connection from ldap connection.
     * 
     * @param connection
     *            The ldap connection.
     * @exception UddiLdapImplException
     *                The update connection had not been set.
     */
    public BackendDeleteBusinessUddi(Connection connection) throws UddiLdapImplException
    {
        super(connection);

        try
        {
            delete = new DeleteLdapEntry();
            // Must follow super(connection). The delete command is bound to updateConnection here
            // and again before each delete, as a transaction's connection is set afterwards.
            delete.setLdapConnection(updateConnection);
        }
        catch (CommandException e)
        {
            log.error(Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
            log.error(e.getMessage());
            // A failure to bind the command reaches the caller only as a generic 10500 error. The
            // cause goes to the log.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }

    /**
     * This method determines if the current uddi node is authorized to publish
     * businesses. For now, we automatically assume the node is authorized.
     * 
     * @return true since it is assumed that we are always authorized to publish
     *         businesses.
     */
    public boolean isAuthorizedToPublishBusiness() throws UddiLdapImplException
    {
        // Always true. No check is made, so a caller gating on this never refuses.
        return true;
    }

    /**
     * This method deletes a business entity together with the services and
     * bindings under it.
     * 
     * @param businessKey
     *            The key of the business entity to delete.
     * @throws UddiLdapImplException
     *             The specified business key does not exist, or does not
     *             represent a business for which this publisher has rights over
     *             the contained services and bindings.
     */
    public void deleteBusinessEntity(String businessKey) throws UddiLdapImplException
    {
        log.info("Deleting business: " + businessKey);

        // A null key is rejected before any DN is built. An empty key is not checked here.
        if (businessKey == null)
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_No_business_key_provided_in_the_request"));

        // The DN is built from the key alone, and nothing is looked up first. An unknown key
        // therefore surfaces as LDAP result 32 from the delete.
        String businessDN = createBusinessEntityDN(businessKey);

        try
        {
            // Deleting the business will delete the services and
            // bindings under it
            delete.setLdapConnection(updateConnection);
            deleteSubtree(businessDN, delete);

        }
        catch (LdapException le)
        {
            // Result 32 maps to 10210 (invalid key) and 50 maps to 10140 (insufficient rights).
            // Any other code is logged and becomes 101 or 10500.
            int err = le.getLdapResultCode();

            // 32: no such object, 50: insufficient access rights
            if (err == 32)
                throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), new Object[]
                    { businessKey }));
            else if (err == 50)
                throw new UddiLdapImplException(10140, MessageFormat.format(
                        Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Entity___"), new Object[]
                            { businessKey }));
            else
            {
                log.warn(
                        MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), new Object[]
                            { "BusinessEntity", businessKey }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]
                    { new Integer(err) }));
                log.warn(le.getMessage());

                // Only a communication failure with the directory maps to 101. Every other
                // directory failure maps to 10500.
                if (le.getRootCause() instanceof CommunicationException)
                    throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                else
                    throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }
        }
        catch (CommandException e)
        {
            // A non-LDAP command failure carries no result code and always maps to 10500.
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), new Object[]
                    { "BusinessEntity", businessKey }));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }

    }
}
