package com.novell.uddi.backend.edir;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.GetEffectiveRightsLdapEntry;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.rights.NdsEntryRights;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class EDirUtils {
  static Class utilsClass;
  private static Log log = LogFactory.getLog(utilsClass == null ?(utilsClass = classForName("com.novell.uddi.backend.edir.EDirUtils")):  utilsClass);
  
  /**
   * Reads effective rights for the principal bound to the connection, so the result always
   * reflects the caller. Each call builds a new command.
   */
  static NdsEntryRights getNdsRightsForEntry(String entryDN, LdapConnection connection) throws CommandException {
    log.info("Reading ACLs of " + entryDN);
    GetEffectiveRightsLdapEntry checkRights = new GetEffectiveRightsLdapEntry();
    checkRights.setLdapConnection(connection);
    checkRights.setEntry(entryDN);
    checkRights.setTrustee(connection.getPrincipal());
    checkRights.execute();
    return checkRights.getRights();
  }
  /**Loads a class by name, used to set up the logger.
  */
  static Class classForName(String className) {
  	try {    		
  		return Class.forName(className);
  	} catch (ClassNotFoundException e) {
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }
}
