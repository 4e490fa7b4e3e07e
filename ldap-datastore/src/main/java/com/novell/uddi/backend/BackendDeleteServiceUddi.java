package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import javax.naming.CommunicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.util.Config;

/**
 * Java class which handles uddi operations related to deleting a service.
 */
public class BackendDeleteServiceUddi extends BackendServiceUddi
{
    /**
     * Logger.
     */
    private static Log log = LogFactory.getLog(BackendDeleteServiceUddi.class);
    /**
     * DeleteLdapEntry class responsible for deleting the service.
     */
    private DeleteLdapEntry delete = new DeleteLdapEntry();

    /**
     * Constructor. Copies update connection from ldap connection.
     * 
     * @param connection
     *            The ldap connection.
     * @exception UddiLdapImplException
     *                The update connection had not been set.
     */
    public BackendDeleteServiceUddi(Connection connection) throws UddiLdapImplException
    {
        super(connection);

        try
        {
            // The field's command can only be bound after super(connection) has run. It is bound
            // again before each delete, as a transaction's connection is set afterwards.
            delete.setLdapConnection(updateConnection);
        }
        catch (CommandException e)
        {
            // The CommandException is not logged. Only the generic 10500 error reaches the caller.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }

    /**
     * Touches the parent entry of a service by replacing its operator
     * attribute with the configured operator.
     * 
     * @param serviceDN
     *            The distinguished name of the business service.
     * @throws UddiLdapImplException
     *             There is a communication problem updating the parent.
     */
    private void touchServiceParent(String serviceDN) throws CommandException, UddiLdapImplException
    {
        // A new modify command is made on each call, so its name and attribute settings never
        // carry over from one service to the next.
        ModifyLdapEntry modify = new ModifyLdapEntry();
        try
        {
            modify.setLdapConnection(updateConnection);
            modify.setName(getParentDN(serviceDN));
            // The write is there to update the parent's modification timestamp, as the log message
            // below says. The value written is the configured operator.
            modify.replaceAttribute("uddiOperator", Config.getOperator());

            modify.execute();
        }
        catch (LdapException le)
        {
            // Directory errors from the touch are logged at info and otherwise ignored, so the
            // service delete still goes ahead. Only a communication failure aborts it. A non-LDAP
            // CommandException propagates to the caller's handler.
            int err = le.getLdapResultCode();

            log.info("Modification of the timestamp of containers of BusinessService " + getName(serviceDN) + "returned: " + err + " " + le.getMessage());

            if (le.getRootCause() instanceof CommunicationException)
                throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
        }

    }

    /**
     * This method determines if the current uddi node is authorized to publish
     * services. For now, we automatically assume the node is authorized.
     * 
     * @return true since it is assumed that we are always authorized to publish
     *         services.
     */
    public boolean isAuthorizedToPublishService() throws UddiLdapImplException
    {
        // Always true. No check is made, so a caller gating on this never refuses.
        return true;
    }

    /**
     * This method deletes the business service with the given key together
     * with the entries under it.
     * 
     * @param serviceKey
     *            The key of the business service to delete.
     * @throws UddiLdapImplException
     *             The service key is missing or unknown, the user has
     *             insufficient rights over the service, or the directory
     *             operation failed.
     */
    public void deleteBusinessService(String serviceKey) throws UddiLdapImplException
    {
        log.info("Deleting service: " + serviceKey);

        // serviceKey cannot be null
        if (serviceKey == null)
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_No_service_key_provided_in_the_request"));

        String serviceDN = null;

        try
        {
            // Look for the business service under the business entity
            serviceDN = getBusinessServiceDN(serviceKey);

            // A null DN is treated as an unknown key and gets the same 10210 error as LDAP result
            // 32 below. The parent is touched before the delete, so a failed delete can leave the
            // parent already modified.
            if (serviceDN != null)
            {
                // Touch the parent entry before deleting the service.
                touchServiceParent(serviceDN);

                // Now, delete the business service
                delete.setLdapConnection(updateConnection);
                deleteSubtree(serviceDN, delete);
            }
            else
                // Could not find the entry
                throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]
                    { serviceKey }));
        }
        catch (LdapException le)
        {
            // Result 32 maps to 10210 and 50 maps to 10140. Any other code is logged and becomes
            // 101 on a communication failure, or 10500 otherwise.
            int err = le.getLdapResultCode();

            // 32: no such object, 50: insufficient access rights
            if (err == 32)
                throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]
                    { serviceKey }));
            else if (err == 50)
                throw new UddiLdapImplException(10140, MessageFormat.format(
                        Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"), new Object[]
                            { serviceKey }));
            else
            {
                log.warn(
                        MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), new Object[]
                            { "BusinessService", serviceKey }));
                log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]
                    { new Integer(err) }));
                log.warn(le.getMessage());

                if (le.getRootCause() instanceof CommunicationException)
                    throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                else
                    throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }
        }
        catch (CommandException e)
        {
            // This is also reached when touchServiceParent throws a CommandException, in which
            // case the service is never deleted.
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"), new Object[]
                    { "BusinessService", serviceKey }));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }
}
