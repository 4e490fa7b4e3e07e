/*
 * Answers two permission questions before a business entity is deleted, using entry rights read
 * over the inherited connection. Publishing permission is the Add right on the inherited
 * uddiDirContext entry. Ownership needs Supervisor rights on the business entry and a
 * case-insensitive match between its AuthorizedName and the connection principal. The business DN
 * is built straight from the key rather than looked up, so a missing entry first shows up as LDAP
 * result 32 from the rights read, which is reported as an invalid key.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendDeleteBusinessUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class extends BackendDeleteBusinessUddi. This concrete 
 * implementation is using's edir's LDAP atrribute AuthorizedName to decide on privilages 
 */
public class EDirBackendDeleteBusinessUddi extends BackendDeleteBusinessUddi {
    
    
    private static Log log = LogFactory.getLog(EDirBackendDeleteBusinessUddi.class);
    
    public EDirBackendDeleteBusinessUddi(Connection connection) throws UddiLdapImplException {
        super(connection);
    }

    public boolean isAuthorizedToPublishBusiness() throws UddiLdapImplException {
        try {
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(uddiDirContext, connection);
            // Only the Add right on uddiDirContext is tested; the business key plays no part in
            // this check.
            return rights.hasAdd();
        } catch(LdapException le) {
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext} )); //$NON-NLS-1$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(le.getLdapResultCode())} )); //$NON-NLS-1$
            log.warn(le.getMessage());
            // Code 101 becomes 10500 with a Server fault, so this path and the generic one below
            // differ only in their message text.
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

    public boolean isOwnerOfEntity(String businessKey) throws UddiLdapImplException {
        // Null and empty keys fail fast with E_invalidKeyPassed (10210) as a Client fault, before
        // any DN is built.
        if(businessKey == null || businessKey.length()==0) {
            throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"BusinessKey"}) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // The DN is computed from the key without checking that the entry exists; existence is
        // only learned if the rights read fails.
        String businessDN = createBusinessEntityDN(businessKey);

        try { 
            NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(businessDN, super.connection);
            // Supervisor rights on the business entry are required before AuthorizedName is even
            // read; without them the answer is false.
            if( rights.hasSupervisor() ) {
                String privilegeName = getAuthorizedName(businessDN);
                if(privilegeName != null) {
                    // Case-insensitive comparison, so principal "CN=Pub,O=x" owns an entry whose
                    // AuthorizedName is "cn=pub,o=x".
                    return ( privilegeName.equalsIgnoreCase(connection.getPrincipal()) );
                }
                log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), new Object[]{"BusinessEntity", businessKey, "AuthorizedName"} ) ); //$NON-NLS-1$ //$NON-NLS-2$
                // A business entry without AuthorizedName is logged and treated as not owned
                // rather than as a failure.
                return false;
            }
            return false;
        } catch(LdapException le) {
            int err = le.getLdapResultCode();
            // LDAP result code 32: no such object
            if(err == 32) {
                // Thrown before any logging, so an unknown key yields a Client-fault
                // E_invalidKeyPassed without a warning. Every other result code falls through to
                // logging and a Server fault.
                throw new UddiLdapImplException(10210, java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), new Object[]{businessKey}) ); //$NON-NLS-1$
            }
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinesEntity", businessKey}) ); //$NON-NLS-1$ //$NON-NLS-2$
            log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}) ); //$NON-NLS-1$
            log.warn(le.getMessage());
            // A communication failure is reported as code 101, which becomes 10500 with a Server
            // fault and a communication message.
            if(le.getRootCause() instanceof javax.naming.CommunicationException) {
                throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error") ); //$NON-NLS-1$
            }
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error") ); //$NON-NLS-1$
        } catch (CommandException e) {
          log.warn(java.text.MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinesEntity", businessKey}) ); //$NON-NLS-1$ //$NON-NLS-2$
          log.warn(e.getMessage());
          throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
        } catch (NamingException e) {
            // A NamingException here is rethrown as an internal error without being logged.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error") ); //$NON-NLS-1$
        }
    }
}
