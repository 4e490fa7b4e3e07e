/*
 * Checks whether the bound principal may publish UDDI data or owns a given business entity or
 * service in an eDirectory tree, and reads and adds to a service entry's ACL attribute. Each
 * ownership check first gets the principal's effective rights on the entry through EDirUtils, then
 * compares the owning business entity's AuthorizedName with the principal. Service DNs come from
 * the shared BackendCache unless the cache marks the key as moved. Directory failures are rethrown
 * as UddiLdapImplException: communication root causes map to E_COMMUNICATION_ERROR and most other
 * failures to code 10500.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapModificationSet;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.uddi.backend.BackendCache;
import com.novell.uddi.backend.BackendSaveServiceUddi;
import com.novell.uddi.backend.BackendServiceUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EDirBackendSaveServiceUddi extends BackendSaveServiceUddi {
  private  static Log log = LogFactory.getLog(EDirBackendSaveServiceUddi.class);
  
  public EDirBackendSaveServiceUddi(Connection connection) throws UddiLdapImplException {
    super(connection);
  }
  public EDirBackendSaveServiceUddi(Connection connection, Integer operationType, BackendCache backendHandle) throws UddiLdapImplException {
    super(connection, operationType, backendHandle);
  }

  /**
   * Returns true only when the principal's effective rights on the inherited uddiDirContext entry
   * include Add; a failed rights read never returns false but throws, so a denial can be told
   * apart from a directory error.
   */
  public boolean isAuthorizedToPublishService() throws UddiLdapImplException {
    // Check that the user has ADD entry rights in the UDDI directory context.
    try {
      NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(uddiDirContext, connection);
      return rights.hasAdd();
    } catch (LdapException le) {
      // LDAP failures are handled in their own branch so the result code and root cause can be
      // logged and inspected; any other command failure falls to the generic handler below.
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(le.getLdapResultCode())}));
      log.warn(le.getMessage());
      // A CommunicationException root cause gets its own error code, separating lost connectivity
      // from errors the server reported.
      if (le.getRootCause() instanceof CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }
    } catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_ldap_server"), new Object[]{uddiDirContext}));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

	/**
	 * Ownership needs both Supervisor rights on the business entry and an AuthorizedName equal to
	 * the principal, ignoring case, so "Admin" matches "admin". A missing right or a missing
	 * AuthorizedName gives false, not an exception.
	 */
	public boolean isOwnerOfEntity(String businessKey) throws UddiLdapImplException {
	  // A null or empty key is rejected before any DN is built from it.
	  if (businessKey == null || businessKey.length() == 0)
      throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"BusinessKey"}));
		String businessDN = createBusinessEntityDN(businessKey);
		try {
			NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(businessDN, connection);
			// The rights check comes first, so an entry without Supervisor rights is refused
			// without reading AuthorizedName.
			if (!rights.hasSupervisor())
				return false;
			String name = getAuthorizedName(businessDN);
			if (name == null) {
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), new Object[]{"BusinessEntity", businessKey, "AuthorizedName"}));
				return false;
      }
			return name.equalsIgnoreCase(connection.getPrincipal());
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			// 32: no such object
			if (err == 32) {
        // The DN was built from the caller's key, so a missing entry means the key is invalid and
        // is reported with code 10210 rather than as a server error.
        throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"), new Object[]{businessKey}));
      }
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessEntity", businessKey}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}));
			log.warn(le.getMessage());
			if(le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} 
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessEntity", businessKey}));
      log.warn(e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			// A NamingException from the calls in the try block is not logged; it is mapped
			// straight to code 10500.
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Works like isOwnerOfEntity, but Supervisor rights are checked on the service entry while
	 * AuthorizedName is read from the service's parent, the owning business entity.
	 */
	public boolean isOwnerOfService(String serviceKey) throws UddiLdapImplException {
	  if (serviceKey == null || serviceKey.length() == 0)
      throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), new Object[]{"ServiceKey"}));
		try {
			BackendCache backendCache = (BackendCache) getBackendHandle();
			String serviceDN = null;
			// A moved key is not looked up in the cache DN table but resolved through
			// getBusinessServiceDN; a null DN from either path means the key is unknown.
			if (backendCache.isKeyMoved(serviceKey)) {
				serviceDN = getBusinessServiceDN(serviceKey);
			} else {
				serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
			}
			if (serviceDN == null) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]{serviceKey}));
			}
			NdsEntryRights rights = EDirUtils.getNdsRightsForEntry(serviceDN, connection);
			if (!rights.hasSupervisor())
				return false;
			// The parent DN is the business entity holding the service, so ownership follows the
			// business's AuthorizedName.
			String name = getAuthorizedName(getParentDN(serviceDN));
			if (name == null) {
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"), new Object[]{"BusinessEntity", "BusinessService", serviceKey, "AuthorizedName"}));
				return false;
      }
			return name.equalsIgnoreCase(connection.getPrincipal());
		} catch (LdapException le) {
			// Unlike isOwnerOfEntity, result code 32 gets no special case here; every LDAP error
			// becomes either a communication error or code 10500.
			int err = le.getLdapResultCode();
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessService", serviceKey}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}));
			log.warn(le.getMessage());
			if(le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} 
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_read_rights_of_element_with_key"), new Object[]{"BusinessService", serviceKey}));
      log.warn(e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Returns the ACL attribute of one service entry, or null when the search finds no matching
	 * entry or the entry has no ACL. The service key is taken from the name part of the given DN.
	 */
	protected Attribute getTrusteesOfService(String serviceDN) throws CommandException, UddiLdapImplException {
    log.info("Reading ACL of Service " + getName(serviceDN));
		BackendCache backendCache = (BackendCache) getBackendHandle();
		String serviceKey = getName(serviceDN);
		// For a key that is not moved, the cache DN replaces the DN passed in; for a moved key the
		// passed DN is searched unchanged.
		if (!backendCache.isKeyMoved(serviceKey)) {
			serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
			if (serviceDN == null) {
				throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]{serviceKey}));
			}
		}
		// The search object is an inherited, reused field, so it is reset before its name, filter,
		// scope and returned attributes are set anew.
		search.reset();
		search.setName(serviceDN);
		// The service key filter combined with object scope yields a result only when the entry at
		// that DN carries that very key.
		search.setFilter(BackendServiceUddi.getServiceKeyFilter(serviceKey));
		// object scope: only the service entry itself
		search.setSearchScope(SearchControls.OBJECT_SCOPE);
		search.setReturningAttributes(
			new String[] {
				"ACL"
			}
		);

		search.execute();
		Iterator iter = search.getSearchResults();
		if (iter.hasNext()) {
			SearchResult searchResult = (SearchResult) iter.next();
			Attributes attributes = searchResult.getAttributes();
			// Attributes.get returns null when the entry came back without an ACL attribute.
			return attributes.get("ACL");
		}
		return null;
	}

	/**
	 * Adds the given ACL values to the service entry through the inherited updateConnection rather
	 * than connection.
	 */
	protected void modifyTrusteeOfService(String serviceDN, Attribute aclAttribute) throws UddiLdapImplException {
    log.info("Setting ACL of Service " + getName(serviceDN));
    try {
      ModifyLdapEntry modify = new ModifyLdapEntry();
      modify.setLdapConnection(updateConnection);
      modify.setName(serviceDN);
      LdapModificationSet modSet = new LdapModificationSet();
      // ADD_ATTRIBUTE adds the values to any existing ACL values instead of replacing the whole
      // attribute.
      modSet.add(DirContext.ADD_ATTRIBUTE, aclAttribute);
      modify.setModificationSet(modSet);
      modify.execute();
    } catch (LdapException le) {
      int err = le.getLdapResultCode();
      // 32: no such object
      if (err == 32) {
        // Result code 32 here is reported as an invalid service key, code 10210, naming the key
        // taken from the DN.
        throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), new Object[]{getName(serviceDN)}));
      }
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_DS_Object"), new Object[]{"BusinessService ACLs"}));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Object[]{new Integer(err)}));
      log.warn(le.getMessage());
      if(le.getRootCause() instanceof CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } 
      throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
    } catch (CommandException e) {
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_DS_Object"), new Object[]{"BusinessService ACLs"}));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
	}

}
