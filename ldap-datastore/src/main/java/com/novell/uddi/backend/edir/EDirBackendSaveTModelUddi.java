/*
 * Decides whether the connection's principal may publish or own tModels, and seeds the ACL of new
 * tModel entries. Both checks read effective rights through EDirUtils.getNdsRightsForEntry, which
 * asks on behalf of connection.getPrincipal(). Ownership also reads the entry's AuthorizedName
 * through the inherited getAuthorizedName. Directory failures become UddiLdapImplException: 10210
 * for a bad key, the communication-error code when the root cause is a CommunicationException, and
 * 10500 otherwise.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendSaveTModelUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EDirBackendSaveTModelUddi extends BackendSaveTModelUddi {
  private static Log log = LogFactory.getLog(EDirBackendSaveTModelUddi.class);
  
	public EDirBackendSaveTModelUddi(Connection connection) throws UddiLdapImplException {
		super(connection);
	}

	/**
	 * A communication failure is reported as 101; any other failure is reported as 10500.
	 */
	public boolean isAuthorizedToPublishTModel() throws UddiLdapImplException {
	  // Rights are read on the tModel container rather than on any tModel entry, so a false result
	  // only means the principal lacks the ADD right there.
	  try {
			// Check to See that the user has ADD entry rights in the UDDI TModel Container
	    NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(uddiTModelContext, connection);
			return rights.hasAdd();
		} catch (LdapException le) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_DS_Object"), new Object[]{uddiTModelContext}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(le.getLdapResultCode())}));
      log.warn(le.getMessage());
			// Checking the root cause separates a lost connection from an error that the server
			// reported.
			if(le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} 
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_DS_Object"), new Object[]{uddiTModelContext}));
      log.warn(e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Ownership needs both supervisor effective rights on the tModel entry and an AuthorizedName
	 * equal to the connection principal, ignoring case. A null or empty key throws 10210. A
	 * missing AuthorizedName returns false.
	 */
	public boolean isOwnerOfTModel(String tmodelKey) throws UddiLdapImplException {
	  if (tmodelKey == null || tmodelKey.length() == 0)
      throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"TModelKey"}));
		// The DN is built before any directory call. A key with no entry therefore shows up as
		// LDAP result 32 from the rights read, which is turned into 10210 below.
		String tmodelDN = createTModelDN(tmodelKey);
		try {
			NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(tmodelDN, connection);
			// Rights are checked first, so a caller without supervisor rights gets false without
			// any read of AuthorizedName.
			if (!rights.hasSupervisor())
				return false;

			String name = getAuthorizedName(tmodelDN);
			if (name == null) {
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), new Object[]{"tModel", tmodelKey, "AuthorizedName"}));
				return false;
      }
			// For example, an AuthorizedName of "cn=Admin,o=Org" matches a principal of
			// "cn=admin,o=org" and returns true.
			return name.equalsIgnoreCase(connection.getPrincipal());
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			// 32: no such object
			if (err == 32) {
        throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), new Object[]{tmodelKey}));
			}
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"tModel", tmodelKey}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}));
			log.warn(le.getMessage());
			if(le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} 
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"tModel", tmodelKey}));
      log.warn(e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			// Unlike the other branches, a NamingException is mapped to 10500 without being
			// logged.
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Adds two ACL values to the new tModel entry, one for entry rights and one for all attribute
	 * rights, both with subtree scope.
	 */
	protected void addAuthorizationAttributes(CreateLdapEntry create) {
		// Both strings go to a single addAttribute call, so the new entry gets one ACL attribute
		// with two values.
		String aclIRF[] = new String[2];
		aclIRF[0] = "17#subtree#[Inheritance Mask]#[Entry Rights]";
		aclIRF[1] = "35#subtree#[Inheritance Mask]#[All Attributes Rights]";
		// The values are only set on the create command, so this must run before the caller
		// executes that command.
		create.addAttribute("ACL", aclIRF);
	}

}
