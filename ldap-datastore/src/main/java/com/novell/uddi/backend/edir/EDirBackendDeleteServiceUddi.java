/*
 * Answers two permission questions before a business service is deleted, using entry rights read
 * over the inherited connection. Publishing permission is the Add right on the inherited
 * uddiDirContext entry. Ownership first resolves the service key to a DN, then needs Supervisor
 * rights on the service entry. It also needs the AuthorizedName of the service's parent entry to
 * match the connection principal, ignoring case. LDAP and command failures are logged and rethrown
 * as UddiLdapImplException with a Server fault.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendDeleteServiceUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EDirBackendDeleteServiceUddi extends BackendDeleteServiceUddi {
    
    private static Log log = LogFactory.getLog(EDirBackendDeleteServiceUddi.class);

    public EDirBackendDeleteServiceUddi(Connection connection) throws UddiLdapImplException {
        super(connection);
    }

    // check if user has enough rights to delete UDDI object
    public boolean isAuthorizedToPublishService() throws UddiLdapImplException {
        try {
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(uddiDirContext, connection);
            // The Add right on uddiDirContext alone decides the answer; no ownership check is made
            // here.
            return rights.hasAdd();
        } catch(LdapException le) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext} )); //$NON-NLS-1$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(le.getLdapResultCode())} )); //$NON-NLS-1$
            log.warn(le.getMessage());
            // Code 101 becomes 10500 with a Server fault, the same code and fault as the generic
            // path below; only the message differs.
            if(le.getRootCause() instanceof javax.naming.CommunicationException) {
          		throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error") ); //$NON-NLS-1$
            }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error") ); //$NON-NLS-1$
        } catch (CommandException e) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext} )); //$NON-NLS-1$
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
        }
    }

    // check if user is the owner of the service
    public boolean isOwnerOfService( String serviceKey) throws UddiLdapImplException {
        String serviceDN;
        // Null and empty keys are rejected before any directory access with E_invalidKeyPassed
        // (10210) as a Client fault.
        if(serviceKey == null || serviceKey.length()==0) {
            throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"ServiceKey"}) ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            serviceDN = getBusinessServiceDN(serviceKey);
            // A null DN means no business service matched the key, which is reported as an invalid
            // key rather than a directory error.
            if( serviceDN == null) {
                throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]{serviceKey}) ); //$NON-NLS-1$
            }
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(serviceDN, super.connection);
            // Without Supervisor rights on the service entry, the caller is never the owner,
            // whatever AuthorizedName says.
            if( rights.hasSupervisor() ) {
                // AuthorizedName lives on the immediate parent of the service entry, one level up,
                // whereas a binding check goes two levels up.
                String businessDN = getParentDN(serviceDN);
                String privilegeName = getAuthorizedName(businessDN);
                
                if(privilegeName != null) {
                    // Case-insensitive match against the connection principal; for example,
                    // "cn=Pub" matches principal "CN=pub".
                    return ( privilegeName.equalsIgnoreCase(connection.getPrincipal()) );
                }
                log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), new Object[]{"BusinessEntity", "BusinessService", serviceKey, "AuthorizedName"} ) ); //$NON-NLS-1$
                // A parent without AuthorizedName is logged and treated as not owned rather than
                // as an error.
                return false;
            } else {
                return false;
            }
        } catch(LdapException le) {
            int err = le.getLdapResultCode();
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessService", serviceKey}) ); //$NON-NLS-1$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}) ); //$NON-NLS-1$
            log.warn(le.getMessage());
            // A communication failure as root cause is reported as code 101, which becomes 10500
            // with a Server fault and a communication-specific message.
            if(le.getRootCause() instanceof javax.naming.CommunicationException) {
                throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error") ); //$NON-NLS-1$
            }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error") ); //$NON-NLS-1$
        } catch (CommandException e) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessService", serviceKey}) ); //$NON-NLS-1$
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
          } catch (NamingException e) {
              throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
        }
    }
}
