/*
 * Reads the effective eDirectory entry rights that a connection's own bound principal holds on a
 * given DN, using a GetEffectiveRightsLdapEntry command.
 */
package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.GetEffectiveRightsLdapEntry;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.rights.NdsEntryRights;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class EDirUtils {
  private static Log log = LogFactory.getLog(EDirUtils.class);
  
  static NdsEntryRights getNdsRightsForEntry(String entryDN, LdapConnection connection) throws CommandException {
    log.info("Reading ACLs of " + entryDN);
    GetEffectiveRightsLdapEntry checkRights = new GetEffectiveRightsLdapEntry();
    checkRights.setLdapConnection(connection);
    checkRights.setEntry(entryDN);
    // The trustee is the connection's principal, so the rights returned are those of whoever is
    // bound.
    checkRights.setTrustee(connection.getPrincipal());
    checkRights.execute();
    return checkRights.getRights();
  }
}
