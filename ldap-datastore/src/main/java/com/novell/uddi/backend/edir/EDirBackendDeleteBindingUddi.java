/*
 * Answers two permission questions before a binding template is deleted, using effective entry
 * rights read over the inherited connection. Publishing permission is just the Add right on the
 * inherited uddiDirContext entry. Ownership needs Supervisor rights on the binding entry. It also
 * needs the AuthorizedName two levels above that entry to match the connection principal, ignoring
 * case. Directory failures are logged and rethrown as UddiLdapImplException, and both the
 * communication and the generic directory paths end as a Server fault.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendDeleteBindingUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EDirBackendDeleteBindingUddi extends BackendDeleteBindingUddi {
    
    private static Log log = LogFactory.getLog(EDirBackendDeleteBindingUddi.class);

    public EDirBackendDeleteBindingUddi(Connection connection) throws UddiLdapImplException {
        super(connection);
    }

    // check if user has enough rights to delete UDDI object
    public boolean isAuthorizedToPublishBinding() throws UddiLdapImplException {
        try {
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(uddiDirContext, connection);
            // The Add right on uddiDirContext is the whole test; no ownership or Supervisor check
            // is made here.
            return rights.hasAdd();
        } catch(LdapException le) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext} )); //$NON-NLS-1$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(le.getLdapResultCode())} )); //$NON-NLS-1$
            log.warn(le.getMessage());
            // A CommunicationException root cause is reported as code 101, which the exception
            // turns into 10500 with a Server fault. Every other LDAP error uses 10500 directly,
            // also a Server fault, so the two paths differ only in their message.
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

    // check if user is the owner of the binding
    public boolean isOwnerOfBinding( String bindingKey) throws UddiLdapImplException {
        String bindingDN;
        // Null and empty keys are rejected before any directory access, with E_invalidKeyPassed
        // (10210) as a Client fault.
        if(bindingKey == null || bindingKey.length()==0) {
            throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"BindingKey"}) ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            bindingDN = getBindingTemplateDN(bindingKey);
            // A null DN means the key resolved to no binding template, which is reported as an
            // invalid key rather than a lookup failure.
            if( bindingDN == null) {
                throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), new Object[]{bindingKey}) ); //$NON-NLS-1$
            }
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(bindingDN, super.connection);
            // Without Supervisor rights on the binding entry, the caller is never treated as
            // owner, whatever AuthorizedName holds.
            if( rights.hasSupervisor() ) {
                // AuthorizedName is read from the grandparent of the binding entry, not from the
                // binding itself. A directory layout with a different depth would read the wrong
                // entry.
                String businessDN = getParentDN(getParentDN(bindingDN));
                String privilegeName = getAuthorizedName(businessDN);
                if(privilegeName != null) {
                    // Ownership is a case-insensitive string match against the connection
                    // principal. For example, "cn=Admin,o=x" matches "CN=admin,O=X".
                    return ( privilegeName.equalsIgnoreCase(connection.getPrincipal()) );
                }
                // A missing AuthorizedName is logged and treated as not owned rather than as an
                // error.
                log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), new Object[]{"BusinessEntity", "BindingTemplate", bindingKey, "AuthorizedName"} ) ); //$NON-NLS-1$
                return false;
            } else {
                return false;
            }
        } catch(LdapException le) {
            int err = le.getLdapResultCode();
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BindingTemplate", bindingKey}) ); //$NON-NLS-1$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}) ); //$NON-NLS-1$
            log.warn(le.getMessage());
            if(le.getRootCause() instanceof javax.naming.CommunicationException) {
                throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error") ); //$NON-NLS-1$
            }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error") ); //$NON-NLS-1$
        } catch (CommandException e) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BindingTemplate", bindingKey}) ); //$NON-NLS-1$
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
          } catch (NamingException e) {
              throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
        }
    }
}
