package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import javax.naming.CommunicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Java class which handles UDDI operations related to deleting a tModel.
 */
public class BackendDeleteTModelUddi extends BackendTModelUddi
{
    /**
     * Logger.
     */
    private static Log log = LogFactory.getLog(BackendDeleteTModelUddi.class);
    /**
     * ldap modification command.
     */
    private ModifyLdapEntry modify = new ModifyLdapEntry();

    /**
     * Constructor. Copies update connection from ldap connection.
     * 
     * @param connection
     *            The ldap connection.
     * @exception UddiLdapImplException
     *                The update connection had not been set.
     */
    public BackendDeleteTModelUddi(Connection connection) throws UddiLdapImplException
    {
        super(connection);

        try
        {
            // The single modify command is reused. Each hideTModel call binds it again, as a
            // transaction's connection is set afterwards, and sets its target name.
            modify.setLdapConnection(updateConnection);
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
     * tModels. For now, we automatically assume the node is authorized.
     * 
     * @return true since it is assumed that we are always authorized to publish
     *         tModels.
     */
    public boolean isAuthorizedToPublishTModel() throws UddiLdapImplException
    {
        // Always true. No check is made, so a caller gating on this never refuses.
        return true;
    }

    /**
     * This method hides the tModel for the given tModel key.
     * 
     * @param tmodelKey
     *            The tModel key.
     * @throws UddiLdapImplException
     *             The specified tModel key can not be found.
     */
    public void hideTModel(String tmodelKey) throws UddiLdapImplException
    {
        log.info("Hiding TModel: " + tmodelKey);

        // A null key gets 10500, not the 10210 used for an unknown key. An empty key is not
        // checked here.
        if (tmodelKey == null)
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_No_tmodel_key_provided_in_the_request"));

        // The DN is built from the key alone, and nothing is looked up first. An unknown key
        // surfaces as LDAP result 32 from the modify.
        String tmodelDN = createTModelDN(tmodelKey);

        try
        {
            // Replace the value of the attribute which says if tmodel is hidden.
            // TRUE means that the tmodel is hidden
            // and FALSE means that it is not.
            modify.setLdapConnection(updateConnection);
            modify.setName(tmodelDN);
            // Hiding only sets this flag, so the tModel entry stays in the directory. Hiding an
            // already hidden tModel writes the same value again.
            modify.replaceAttribute("uddiIsHidden", "TRUE");

            modify.execute();

        }
        catch (LdapException le)
        {
            // Result 32 maps to 10210 and 50 maps to 10140. Any other code is logged and becomes
            // 101 or 10500.
            int err = le.getLdapResultCode();

            // 32: no such object, 50: insufficient access rights
            if (err == 32)
                throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), new Object[]
                    { tmodelKey }));
            else if (err == 50)
                throw new UddiLdapImplException(10140, MessageFormat.format(
                        Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_TModel___"), new Object[]
                            { tmodelKey }));
            else
            {
                log.warn(
                        MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), new Object[]
                            { "tModel", tmodelKey }));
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
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"), new Object[]
                    { "tModel", tmodelKey }));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }
}
