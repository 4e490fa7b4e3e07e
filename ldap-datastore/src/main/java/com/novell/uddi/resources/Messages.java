/*
 * Looks up message text by key in one shared static resource bundle, reloading the bundle and
 * retrying once when a key is missing, and otherwise returning the key wrapped in '!' marks.
 */
package com.novell.uddi.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Messages {
	private static Log log=LogFactory.getLog(Messages.class);
	
	
	  private static final String BUNDLE_NAME = "com.novell.uddi.resources.uddiserver"; //$NON-NLS-1$
	  
	  private static ResourceBundle RESOURCE_BUNDLE =  ResourceBundle.getBundle(BUNDLE_NAME);

	  private Messages() {
	  }

	  public static String getString(String key) {
			  try
			  {
			    return RESOURCE_BUNDLE.getString(key);
			  }
			  catch (MissingResourceException e)
			  {
			    log.info("Messages: Missing Resource Exception, Reloading Resource Bundle !");
			    
			    // The reloaded bundle replaces the shared field, so later lookups by all callers
			    // use it.
			    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
			    try
			    {
			      return RESOURCE_BUNDLE.getString(key);
			    }
			    catch (MissingResourceException exc) {
			      log.error("Missing Resource Exception accessing RESOURCE_BUNDLE: " + BUNDLE_NAME);
			    }
			  }
			  // Reached only when both lookups miss; key "abc" yields "!abc!".
			  return '!' + key + '!';
			}

}
