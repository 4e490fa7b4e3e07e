/*
 * Builds LDAP search filter strings from UDDI query data (names, identifier and category bags,
 * tModel bags, discovery URLs) and resolves UDDI keys to directory distinguished names under a
 * configured base context. It also deletes entry subtrees, parses time strings and sorts result
 * vectors for subclasses. All lookup helpers share one SearchLdapEntries object bound to the read
 * connection. Each lookup resets it, sets name, filter, scope and returned attributes, then
 * executes, so the next lookup overwrites the previous results. The static filter builders return
 * an empty string when there is nothing to match, so a caller can leave that clause out.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.SearchLdapEntries;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.DiscoveryURL;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.TModelKey;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.util.Config;

/**
 * Base class that represents a subset of UDDI operations. This is the 
 * base class for implementation classes that store UDDI data in the directory.
 */
public abstract class BackendUddi {
   /**
    * The DN helpers split on these with plain indexOf, so the first ',' or '=' in the string
    * always decides where a component starts or ends.
    */
   protected static final String LDAP_DN_SEPARATOR       = ",";
   protected static final String TMODELS_CONTAINER       = "ou=TModels";
   protected static final String LDAP_ATTR_VALUE_SEPARATOR     = "=";
   public static final int SAVE_BUSINESS       = 0;
   public static final int SAVE_SERVICE          = 1;
   public static final int SAVE_BINDING      = 2;

   /**
    * Identifier or category references under this tModel key, compared case-insensitively, keep
    * their keyName in the filter; under every other key addKeyRefToBuffer writes '*' in the
    * keyName slot.
    */
   private static final String generalKeywordsTKey    = "uuid:A035A07C-F362-44dd-8F95-E2B134BF43B4";
   /**
    * Passed as the type argument to addKeyRefToBuffer and getORLikeKeysFilter; it picks the
    * attribute name and how an empty tModelKey is written.
    */
   private static final int ID_BAG = 1;
   private static final int CAT_BAG = 2;

  // Fault origin flags passed to UddiLdapImplException.
   static final boolean SERVER_FAULT = true;
   static final boolean CLIENT_FAULT = false; 

  // For Logging
   private static Log log = LogFactory.getLog(BackendUddi.class);

   /**
    * Used to perform all find and get operations.
    */
   protected LdapConnection connection;
  
   /**
    * Used to perform all save/delete/set operations.
    */
   protected LdapConnection updateConnection;

   /**
    * The single search command that every lookup helper below resets and reuses; it is bound to
    * connection once, in the constructor, and setLdapConnection does not rebind it.
    */
   protected SearchLdapEntries search;

   /**
    * Base DN appended to every DN this class builds and used as the root of subtree searches; it
    * is read once from Config in the constructor.
    */
   protected String uddiDirContext;
   
   /**
    * Lazily created set of lower-cased tModel keys that isValidTModelKey has already found; it
    * belongs to this instance and nothing in this class clears it.
    */
   private HashSet tModelKeysValidated = null;
		

   /**
    * Both connection fields start as the same object, so until setTransactionConnection swaps
    * updateConnection, reads and writes go through one connection. Each of the three setup steps
    * logs a failure and rethrows it as UddiLdapImplException 10500 flagged SERVER_FAULT, so a
    * constructed instance always has a base context and a bound search.
    */
   protected BackendUddi(Connection connection) throws UddiLdapImplException{

      this.connection = (LdapConnection)connection;
	  //Same connection if non-transactional call
      this.updateConnection = (LdapConnection)connection; 
      
      try {
			// Any exception from reading the base context, not only a checked one, is turned into
			// the internal-error exception below.
			uddiDirContext = Config.getLdapBaseContext();
		}
		catch (Exception e) {
			log.warn(
				MessageFormat.format(
					Messages.getString("UDDI_MSG_Unable_to_read_ATTRIBUTE_from_server_object"),
					 "Base context"));
			log.info("Unable to retrieve base context. Exception message = " + e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"), SERVER_FAULT);
		}

      this.search = new SearchLdapEntries();
      try {
         this.search.setLdapConnection(this.connection);
      } catch ( CommandException e ) {
			log.warn(Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
			log.info("Unable to set ldap connection. Exception message = " + e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"), SERVER_FAULT);
      }

      // Disabling LDAP server to deref aliases automatically by this connection
      try {
         // Only the read connection is set here; at this point updateConnection refers to the same
         // object, so it is covered as well.
         this.connection.addToEnvironment("java.naming.ldap.derefAliases", "never");
      } catch (LdapException e) {
  			log.warn(Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
  			log.info("Unable to set alias dereferencing flag. Exception message = " + e.getMessage());
  			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"), SERVER_FAULT);      	
      }
   }
   	
   public LdapConnection getLdapConnection() {
   	return this.connection;
   }
   
   public void setLdapConnection(LdapConnection ldapConn) {
   	this.connection = ldapConn;
   }
   
   /**
    * The argument must be an LdapConnection; any other Connection makes the cast throw
    * ClassCastException.
    */
   public void setTransactionConnection(Connection ldapConn) {
   	this.updateConnection = (LdapConnection)ldapConn;
   }
   
   /**
    * Applies the same flag to the read and update connections, in that order. If the second call
    * fails, the first connection keeps the new flag while the caller receives the 10500 exception.
    */
   public void setAliasDereferencing(String flag) throws UddiLdapImplException {
      try {
         this.connection.addToEnvironment("java.naming.ldap.derefAliases", flag);
         this.updateConnection.addToEnvironment("java.naming.ldap.derefAliases", flag);
      } catch (LdapException e) {
  			log.warn(Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
  			log.info("Unable to set alias dereferencing flag. Exception message = " + e.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"), SERVER_FAULT);
      }
   }	

   /**
    * Returns the names for filtering.
    */
   static String getNameFilter(Vector names, boolean exactNameMatch) {
      // Each inner clause already carries its own parentheses and is wrapped again here. One name
      // yields ((uddiName=...)) and two yield (|((uddiName=a))((uddiName=b))); a null or empty
      // vector yields "".
      int len = 0;

      if((names == null) || ((len = names.size()) == 0)) {
         return "";
      } else {
         int i = 0;
         Name name;
         StringBuffer filter = new StringBuffer();

         filter.append((len > 1) ? "(|(" : "(");

         // The append inside the loop condition always returns the buffer, never null. It only
         // serves to write the ")(" separator between clauses and never after the last one.
         do {
            name = (Name)names.elementAt(i++);
            filter.append(getNameFilter(name, exactNameMatch));
         } while (i < len && filter.append(")(") != null);

         filter.append((len > 1) ? "))" : ")");
        return filter.toString();
      }
   }

   /**
    * Returns the name for filtering.
    */
   static String getNameFilter(Name name, boolean exactNameMatch) {
      // Produces (uddiName=lang#value). Tracing lang "en", value "Acme" with exactNameMatch false
      // gives (uddiName=en*#Acme*); with exactNameMatch true it gives (uddiName=en#Acme). A
      // missing language, or a missing value, is written as '*'.
      if(name == null) {
         return "";
      }

      StringBuffer filter = new StringBuffer("(uddiName=");
      String xmlLang = name.getLanguageCode();
      String nameToFilter = null;

      if(xmlLang == null || xmlLang.length() == 0) {
         filter.append('*');
      } else {
         filter.append(xmlLang);

         // In approximate mode a trailing '*' turns the language code into a prefix match, unless
         // it already ends in '%' or '*'.
         if ( !exactNameMatch ) {
            if ( filter.charAt(filter.length() - 1) != '%' && filter.charAt(filter.length() - 1) != '*')
               filter.append('*');
         }
      }
      filter.append('#');

      nameToFilter = name.getValue();

      if(nameToFilter == null) {
         filter.append('*');
      } else {
         // Backslash is escaped first so the backslashes added for '(', ')' and '*' are not
         // doubled again; each of these four characters gets one backslash in front, e.g. a(b)
         // becomes a\(b\).
         nameToFilter = nameToFilter.replaceAll("\\\\", "\\\\\\\\");
         nameToFilter = nameToFilter.replaceAll("\\(", "\\\\(");
         nameToFilter = nameToFilter.replaceAll("\\)", "\\\\)");
         nameToFilter = nameToFilter.replaceAll("\\*", "\\\\*");

         filter.append(nameToFilter);

         // An approximate name already ending in a wildcard is left as is; otherwise '*' is
         // appended so the value matches as a prefix.
         if ( !exactNameMatch ) {
            if ( filter.charAt(filter.length() - 1) != '%' && filter.charAt(filter.length() - 1) != '*')
               filter.append('*');
         }
      }
      filter.append(")");

      // '%' is the caller's wildcard in approximate mode. It is rewritten to '*' over the whole
      // clause after escaping, so '%' in the language code is converted as well.
      if ( !exactNameMatch ) {
         for(int i = 0; i < filter.length(); i++)
            if ( filter.charAt(i) == '%' )
               filter.setCharAt(i, '*');
      }
      return filter.toString();
   }

   /**
    * Returns the IdentifierBag for filtering.
    */
   static String getIdentifierBagFilter(IdentifierBag identifierBag, boolean fAnd, boolean lookForLikeKeys) {
      // fAnd joins all references with AND. Otherwise, without lookForLikeKeys they are joined
      // with OR, and with it getORLikeKeysFilter groups them by tModelKey. Example, OR mode: refs
      // (t1,v1),(t2,v2) give (|(uddiIdentifierBag=t1#*#v1)(uddiIdentifierBag=t2#*#v2)). A null bag
      // or an empty vector gives "".
      if(identifierBag != null) {
         Vector keyRefList = identifierBag.getKeyedReferenceVector();
         int i = 0;
         int len = keyRefList.size();

         if(len == 0) {
            return "";
         } else {
            StringBuffer filter = new StringBuffer();
            if ( fAnd )
               filter.append((len > 1) ? "(&(" : "(");
            else if ( !lookForLikeKeys )
               filter.append((len > 1) ? "(|(" : "(");

            if ( !lookForLikeKeys ) {
               do {
                  KeyedReference keyRef = (KeyedReference)keyRefList.elementAt(i++);
                  addKeyRefToBuffer(keyRef, filter, ID_BAG);
               } while (i < len && filter.append(")(") != null);

               filter.append((len > 1) ? "))" : ")");
            } else {
            	//we don't need to worry about fAnd here. It is being taken care of in getORLikeKeysFilter.
               getORLikeKeysFilter(filter, keyRefList, ID_BAG);
            }

            return filter.toString();
         }
      } else {
         return "";
      }
   }

   /**
    * Returns the CategoryBag for filtering.
    */
   static String getCategoryBagFilter(CategoryBag categoryBag, boolean fOr, boolean lookForLikeKeys, boolean checkAlias, boolean andKeys) {
      // Returns "" whenever checkAlias or andKeys is set, as well as for a null or empty bag, so
      // no category clause comes out of this method in those cases. Unlike the identifier bag, the
      // default here (fOr false, lookForLikeKeys false) is AND across all references.
      if(categoryBag != null) {
         Vector keyRefList = categoryBag.getKeyedReferenceVector();
         int i = 0;
         int len = keyRefList.size();

         if(len == 0 || checkAlias || andKeys) {
            return "";
         } else {
            StringBuffer filter = new StringBuffer();
            if ( fOr )
               filter.append((len > 1) ? "(|(" : "(");
            else if ( !lookForLikeKeys )
               filter.append((len > 1) ? "(&(" : "(");

            if ( !lookForLikeKeys ) {
               do {
                  KeyedReference keyRef = (KeyedReference)keyRefList.elementAt(i++);
                  addKeyRefToBuffer(keyRef, filter, CAT_BAG);
               } while (i < len && filter.append(")(") != null);

               filter.append((len > 1) ? "))" : ")");
            } else {
             getORLikeKeysFilter(filter, keyRefList, CAT_BAG);
            }

            return filter.toString();
         }
      } else {
         return "";
      }
   }

   /**
    * Returns the TModelBag for filtering.
    */
   static String getTModelBagFilter(TModelBag tModelBag) {
      // Entries may be String or TModelKey; entries of any other type, null entries and empty keys
      // are skipped. effectiveCount counts kept keys so separators fall only between them, and the
      // wrapper is chosen afterwards by inserting at index 0. Example: ["", "uuid:a", TModelKey
      // "uuid:b"] gives (|(uddiTModelKey=uuid:a)(uddiTModelKey=uuid:b)).
      if(tModelBag != null) {
         int i = 0;
         int len = 0;
         Vector tModelKeyList = tModelBag.getTModelKeyVector();

         if(tModelKeyList != null) {
            len = tModelKeyList.size();
         }

         if(len == 0) {
            return "";
         } else {
         	int effectiveCount = 0;
            StringBuffer filter = new StringBuffer();

            for (i = 0; i < len; i++) {
              String tModelKey = null;
              Object o = tModelKeyList.get(i);
              if ( o instanceof String )
              	tModelKey = (String) o;
              else if ( o instanceof TModelKey )
              	tModelKey = ((TModelKey) o).getValue();

              if ( tModelKey != null && tModelKey.length() != 0 ) {
              	if ( effectiveCount++ != 0 )
              		filter.append(")(");
              	filter.append("uddiTModelKey=");
              	filter.append(escapeFilterValue(tModelKey));
              }
            }
				
				// If every entry was skipped, the result is the same as for an empty bag.
				if ( effectiveCount == 0 )
					return "";
				else if ( effectiveCount > 1 ) {
					filter.insert(0, "(|(");
					filter.append("))");
				} else {
               filter.insert(0, "(");
               filter.append(")");
				}
				
            return filter.toString();
         }
      } else {
         return "";
      }
   }

   /**
    * Returns the DiscoveryURLs for filtering.
    */
   static String getDiscoveryURLsFilter(DiscoveryURLs discoveryURLs) {
      // Each clause is uddiDiscoveryURLs=useType#url*, and a present URL always gets a trailing
      // '*', so it matches as a prefix. Example: useType "http", URL "x" gives
      // (uddiDiscoveryURLs=http#x*); two URLs are joined inside (|...). A missing useType or URL
      // is written as '*'.
      if(discoveryURLs != null) {
         int i = 0;
         int len = 0;
         Vector discoveryURLList = discoveryURLs.getDiscoveryURLVector();

         if(discoveryURLList != null) {
            len = discoveryURLList.size();
         }

         if(len == 0) {
            return "";
         } else {
            StringBuffer filter = new StringBuffer();
            String useType = null;
            String discoveryURL = null;
            filter.append((len > 1) ? "(|(" : "(");

            do {
              filter.append("uddiDiscoveryURLs=");
               DiscoveryURL discoveryUrl = (DiscoveryURL)discoveryURLList.elementAt(i++);

               useType = discoveryUrl.getUseType();
               if(useType == null || useType.length() == 0) {
                  filter.append('*');
               } else {
                  useType = useType.replaceAll("\\\\", "\\\\\\\\");
                  useType = useType.replaceAll("\\(", "\\\\(");
                  useType = useType.replaceAll("\\)", "\\\\)");
                  useType = useType.replaceAll("\\*", "\\\\*");
                  filter.append(useType);
               }

               filter.append('#');

               discoveryURL = discoveryUrl.getValue();

					if ( discoveryURL == null )
               	filter.append('*');
					else {
                  discoveryURL = discoveryURL.replaceAll("\\\\", "\\\\\\\\");
                  discoveryURL = discoveryURL.replaceAll("\\(", "\\\\(");
                  discoveryURL = discoveryURL.replaceAll("\\)", "\\\\)");
                  discoveryURL = discoveryURL.replaceAll("\\*", "\\\\*");
                  filter.append(discoveryURL);
                  filter.append('*');
					}
            } while (i < len && filter.append(")(") != null);

            filter.append((len > 1) ? "))" : ")");
            return filter.toString();
         }
      } else {
         return "";
      }
   }

   /**
    * Appends attr=tModelKey#keyName#keyValue without surrounding parentheses; callers add those.
    * With an empty tModelKey, ID_BAG writes "*#*#" in front of the value, while CAT_BAG writes
    * nothing, leaving uddiCategoryBag=keyValue. The tModelKey is escaped with escapeFilterValue,
    * while keyName and keyValue get the single-backslash escaping.
    */
   private static void addKeyRefToBuffer(KeyedReference keyRef, StringBuffer filter, int type) {
      if(keyRef == null || filter == null) {
         return;
      } else {
         filter.append((type == ID_BAG) ? "uddiIdentifierBag=" : "uddiCategoryBag=");

         String keyValue = null;
         String tModelKey = keyRef.getTModelKey();
         String keyName = keyRef.getKeyName();
         keyValue = keyRef.getKeyValue();

         if(tModelKey == null || tModelKey.length() == 0) {
            if ( type == ID_BAG )
                  filter.append("*#*#");
         } else {
            filter.append(escapeFilterValue(tModelKey));
            filter.append('#');
 					
            // Only references under generalKeywordsTKey match on keyName; a missing keyName there
            // still becomes '*'.
            if ( tModelKey.equalsIgnoreCase(generalKeywordsTKey) )
            {
              if(keyName == null || keyName.length() == 0) {
                 filter.append('*');
               } else {
						keyName = keyName.replaceAll("\\\\", "\\\\\\\\");
						keyName = keyName.replaceAll("\\(", "\\\\(");
						keyName = keyName.replaceAll("\\)", "\\\\)");
						keyName = keyName.replaceAll("\\*", "\\\\*");
                  filter.append(keyName);
               }
 					
               filter.append('#');
            }
            else
            	filter.append("*#");
         }

      		// keyValue must not be null, because replaceAll is called on it directly.
      		keyValue = keyValue.replaceAll("\\\\", "\\\\\\\\");
      		keyValue = keyValue.replaceAll("\\(", "\\\\(");
      		keyValue = keyValue.replaceAll("\\)", "\\\\)");
      		keyValue = keyValue.replaceAll("\\*", "\\\\*");
         filter.append(keyValue);
      }
   }

   /**
    * Replaces backslash, '*', '(', ')' and NUL with a backslash followed by two hex digits of the
    * character code, e.g. "a(b" becomes "a\28b"; returns null for null.
    */
   private static String escapeFilterValue(String value) {
      if (value == null)
         return null;
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Puts a backslash before any of , + " \ < > ; = and before a leading '#' or space or a
    * trailing space. Example: "a,b " becomes "a\,b\ ". Returns null for null.
    */
   private static String escapeDNValue(String value) {
      if (value == null)
         return null;
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         if (",+\"\\<>;=".indexOf(c) != -1
               || (i == 0 && (c == '#' || c == ' '))
               || (i == value.length() - 1 && c == ' '))
            sb.append('\\');
         sb.append(c);
      }
      return sb.toString();
   }

   /**
    * Groups references by tModelKey in first-seen order, joins a group's members with OR when
    * there are more than one, and joins groups with AND when there are more than one. Example for
    * CAT_BAG: (t1,a),(t1,b),(t2,c) gives
    * (&(|(uddiCategoryBag=t1#*#a)(uddiCategoryBag=t1#*#b))(uddiCategoryBag=t2#*#c)).
    */
   private static void getORLikeKeysFilter(StringBuffer filter, Vector listKeyReferences, int type) {
   	if ( listKeyReferences == null || filter == null )
   		return;
   		
   	ArrayList lTModelKeys = new ArrayList();
   	
   	Iterator itr = listKeyReferences.iterator();
   	int countGroups = 0;
   	while ( itr.hasNext() ) {
   		KeyedReference kr = (KeyedReference) itr.next(); 
   		String curGroupKey = kr.getTModelKey();
   		//if this group of keyed references has already been checked, let's skip them.
   		if ( lTModelKeys.contains(curGroupKey) )
   			continue;
   			
   		lTModelKeys.add(curGroupKey);
   		
   		StringBuffer groupBuffer = new StringBuffer();
   		countGroups++;
   		int countMembers = 0;

   		Iterator itrMembers = listKeyReferences.iterator();
   		
   		while ( itrMembers.hasNext() ) {
   			KeyedReference krMember = (KeyedReference) itrMembers.next();
   			// References with a null or empty tModelKey all fall into the same group; others match
   			// the group key ignoring case.
   			if ( curGroupKey == null || curGroupKey.length() == 0 ) {
   				if ( krMember.getTModelKey() == null || krMember.getTModelKey().length() == 0 ) {
   					groupBuffer.append('(');
   					addKeyRefToBuffer(krMember, groupBuffer, type);
   					groupBuffer.append(')');
   					countMembers++;
   				}
   			} else {
               if ( curGroupKey.equalsIgnoreCase(krMember.getTModelKey() ) ) {
               	groupBuffer.append('(');
               	addKeyRefToBuffer(krMember, groupBuffer, type);
               	groupBuffer.append(')');
   					countMembers++;
   				}
   			}
   		}
   		
   		//meaning this group needs to be ORed (more than one member)
   		if ( countMembers > 1 )
   			filter.append("(|");
   			
   		filter.append(groupBuffer);
   		
   		if ( countMembers > 1 )
   			filter.append(')');

   	}
   	
		// Inserting at index 0 wraps everything already in the buffer, including any prefix the
		// caller appended before this call.
		if ( countGroups > 1 ) {
			filter.insert(0, "(&");
			filter.append(')');
		}
   	
   }

   /**
    * Returns the value of the second RDN. Example: "uddiServiceKey=s1,uddiBusinessKey=b1,o=x"
    * gives "b1". It returns null for a null DN, a single-RDN DN, or one with no '=' after the
    * first comma.
    */
   protected String getParentKey(String entryDN) {
      int beginIndex = 0, endIndex = 0;

      if(entryDN != null && (beginIndex = entryDN.indexOf(LDAP_DN_SEPARATOR)) != -1) {
         if((beginIndex = entryDN.indexOf(LDAP_ATTR_VALUE_SEPARATOR, beginIndex + 1)) == -1) {
            return null;
         }

         if((endIndex = entryDN.indexOf(LDAP_DN_SEPARATOR, beginIndex + 1)) == -1) {
            return entryDN.substring(beginIndex + 1);
         } else {
            return entryDN.substring(beginIndex + 1, endIndex);
         }
      } else {
         return null;
      }
   }

   /**
    * Drops the first RDN: "a=1,b=2" gives "b=2"; null when there is no comma or the input is null.
    */
   protected String getParentDN(String entryDN) {
      int beginIndex = 0;

      if(entryDN != null && (beginIndex = entryDN.indexOf(LDAP_DN_SEPARATOR)) != -1) {
         return entryDN.substring(beginIndex + 1);
      } else {
         return null;
      }
   }

   /**
    * Value of the first RDN: "uddiTModelKey=k,ou=TModels" gives "k". It returns "" for null and
    * the whole input when it has no '='.
    */
   protected String getName(String entryDN) {
      int beginIndex = 0, endIndex = 0;

      if(entryDN == null) {
         return "";
      }

      if((beginIndex = entryDN.indexOf(LDAP_ATTR_VALUE_SEPARATOR)) == -1) {
         return entryDN;
      }

      if((endIndex = entryDN.indexOf(LDAP_DN_SEPARATOR)) != -1) {
         return entryDN.substring(beginIndex + 1, endIndex);
      } else {
         return entryDN.substring(beginIndex + 1);
      }
   }

   /**
    * Same extraction as getName, but entryDN must be non-null, because indexOf is called on it
    * directly.
    */
   static String getRDN(String entryDN) {
      int beginIndex = 0, endIndex = 0;

      if((beginIndex = entryDN.indexOf(LDAP_ATTR_VALUE_SEPARATOR)) == -1) {
         return entryDN;
      }

      if((endIndex = entryDN.indexOf(LDAP_DN_SEPARATOR)) != -1) {
         return entryDN.substring(beginIndex + 1, endIndex);
      } else{   
         return entryDN.substring(beginIndex + 1);
      } 
   }

   /**
    * Builds the expected DN directly under the base context and reads that single entry with an
    * object-scope search. The DN is returned only if an entry with this class and key exists,
    * otherwise null. No attributes are requested because only existence matters.
    */
   protected String getBusinessEntityDN(String businessKey) throws CommandException{
		String businessEntityDN = null;
		// determine if the key exists
		businessEntityDN = "uddiBusinessKey=" + escapeDNValue(businessKey) + LDAP_DN_SEPARATOR + uddiDirContext;
		search.reset();
		search.setName(businessEntityDN);
		search.setFilter("(&(objectClass=uddiBusinessEntity)(uddiBusinessKey=" + escapeFilterValue(businessKey) + "))");
		search.setSearchScope(SearchControls.OBJECT_SCOPE);
		search.setReturningAttributes(new String[0]);
		search.execute();
 
		if(search.getCount() == 0) {
			businessEntityDN = null;
		}
		return businessEntityDN;
   }

	/**
	 * Same existence check as getBusinessEntityDN, but the tModel entry is expected inside the
	 * tmodels container under the base context.
	 */
	protected String getTModelDN(String tModelKey) throws CommandException {
		String tModelDN = null;
		tModelDN = "uddiTModelKey=" + escapeDNValue(tModelKey) + ",ou=tmodels," + uddiDirContext;
		search.reset();
		search.setName(tModelDN);
		search.setFilter("(&(objectClass=uddiTModel)(uddiTModelKey=" + escapeFilterValue(tModelKey) + "))");
		search.setSearchScope(SearchControls.OBJECT_SCOPE);
		search.setReturningAttributes(new String[0]);
		search.execute();

		if(search.getCount() == 0) {
			tModelDN = null;
		}
		return tModelDN;
	}

	/**
	 * Returns true from the cache or when getTModelDN finds the entry. It returns false for a miss
	 * or LDAP result code 32, and throws 10210 for a null or empty key. Other LDAP failures become
	 * a communication-error or 10500 exception depending on the root cause. The cache is keyed in
	 * lower case, so keys differing only in case share one entry.
	 */
	protected boolean isValidTModelKey(String tModelKey) throws UddiLdapImplException{
		if ( ( tModelKey == null ) || ( tModelKey.length() == 0))
			throw new UddiLdapImplException(10210 , 
				MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),"TModelKey")); 
		if (tModelKeysValidated == null)
			tModelKeysValidated = new HashSet();

		String tKey = tModelKey.toLowerCase();

		try {
			if (tModelKeysValidated.contains(tKey))
				return true;

			log.info("Searching for tModelKey: " + tModelKey);
			if(getTModelDN(tModelKey) == null) {
				return false;
			}	
			// Only hits are cached; a key that was not found is searched again on every call.
			tModelKeysValidated.add(tKey);
			
		} catch(LdapException le) {
			int err = le.getLdapResultCode();
			// LDAP result code 32: no such object
			if( err == 32) {
				return false;
			}
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "tModel", tModelKey));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
			log.warn(le.getMessage());
			if(le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch(CommandException ce) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"), "tModel", tModelKey));
			log.warn(ce.getMessage());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return true;
	}
	
	/**
	 * Sets alias dereferencing to "never" on both connections as a side effect that stays after
	 * return. It then searches the whole base subtree for a service with this key. The filter
	 * excludes entries carrying uddiIsProjection, and the loop keeps the first result whose flag
	 * is absent or not "true".
	 */
	protected String getBusinessServiceDN(String serviceKey) throws CommandException, UddiLdapImplException{	
		String serviceFDN = null;
		SearchResult serviceEntry = null;
		Attribute isProjection = null;
		setAliasDereferencing("never");
		search.reset();
		search.setName(uddiDirContext);
		search.setFilter("(&(objectClass=uddiBusinessService)(uddiServiceKey=" + escapeFilterValue(serviceKey) + ")(!(" + "uddiIsProjection" + "=*)))");
		search.setSearchScope(SearchControls.SUBTREE_SCOPE);
		search.setReturningAttributes(new String[] {"uddiIsProjection"});
		search.execute();
 
		if(search.getCount() == 0) {
			serviceFDN = null;
		} else {
			Iterator iter = search.getSearchResults();
			try {
				while(iter.hasNext()) {
					serviceEntry = (SearchResult)iter.next();
					isProjection = (serviceEntry.getAttributes()).get("uddiIsProjection");
					// The attribute value is cast to String, so a non-string value would throw
					// ClassCastException.
					if(isProjection == null || !((String)(isProjection.get())).equalsIgnoreCase("true")) {
						serviceFDN = serviceEntry.getName();
						break;
					}
				}
			} catch(NamingException e) {
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
			}
			// A search result name is relative to the search base, so the base context is appended
			// to form the full DN.
			serviceFDN += LDAP_DN_SEPARATOR + uddiDirContext;
		}	
		return serviceFDN;
	}
	

	/**
	 * Also leaves alias dereferencing at "never" on both connections. If several binding templates
	 * match, the first name returned is used.
	 */
	protected String getBindingTemplateDN(String bindingKey) throws CommandException, UddiLdapImplException{
		String bindingKeyDN = null;
		// determine if the key exists
		String[] names;
		setAliasDereferencing("never");
		search.reset();
		search.setName(uddiDirContext);
		search.setFilter("(&(objectClass=uddiBindingTemplate)(uddiBindingKey=" + escapeFilterValue(bindingKey) + "))");
		search.setSearchScope(SearchControls.SUBTREE_SCOPE);
		search.setReturningAttributes(new String[0]);
		search.execute();

		if(search.getCount() == 0) {
			bindingKeyDN = null;
		} else {
			names = search.getNames();
			bindingKeyDN  = names[0] + LDAP_DN_SEPARATOR +  uddiDirContext;
		}	
		return bindingKeyDN;
	}

	/**
	 * Removes every entry under parentFDN and then parentFDN itself. Children have to go before
	 * their parents, so the order DNLengthComparator produces decides whether each delete finds a
	 * leaf. A null DN or null delete command does nothing.
	 */
	protected void deleteSubtree(String parentFDN, DeleteLdapEntry deleteEntry) throws CommandException {
		
		if ( parentFDN == null || deleteEntry == null )
			return;
				
		search.reset();
		search.setName(parentFDN);
		search.setFilter("objectclass=*");
		search.setSearchScope(SearchControls.SUBTREE_SCOPE);
		search.setReturningAttributes(new String[0]);
		search.execute();

		if(search.getCount() > 0) {
			String [] names = search.getNames(); 

			Arrays.sort(names, new DNLengthComparator());

			// The loop walks the sorted names from the end down to index 1, never index 0. An
			// empty relative name is the parent itself, which the lines after the loop delete
			// again.
			for(int i = names.length - 1; i > 0; i--) {
				if(names[i].length() > 0) {
				   deleteEntry.setName(names[i] + LDAP_DN_SEPARATOR + parentFDN);
				}else {
				   deleteEntry.setName(parentFDN);
				}
				deleteEntry.execute();
			}
		}
		deleteEntry.setName(parentFDN);
		deleteEntry.execute();
   }

	protected List getAttributeNames(String dn) throws CommandException{
		search.reset();
		search.setName(dn);
		search.setSearchScope(SearchControls.OBJECT_SCOPE);
		search.setFilter("objectclass=*");
		// A null returning-attributes list asks for all attributes, since only their IDs are
		// collected below.
		search.setReturningAttributes(null);
		search.execute();

		Iterator iter = search.getSearchResults();
		ArrayList attrs = new ArrayList();

		// Returns an empty list when the entry has no result or no attributes; otherwise it
		// returns the attribute IDs in the order the enumeration yields them.
		if (iter.hasNext()) {
			Attributes attributes = null;
			SearchResult searchResult = (SearchResult)iter.next();
			if ( searchResult != null )
				attributes = searchResult.getAttributes();

			if( attributes  == null)
				return attrs;

			for (NamingEnumeration iDs = attributes.getIDs(); iDs.hasMoreElements();) 
				attrs.add((String)iDs.nextElement());
		}
	return attrs;
	}

	/**
	 * Reads the first value of uddiAuthorizedName from the entry at dn; returns null when the
	 * entry gives no result or the attribute is missing or empty.
	 */
	protected String getAuthorizedName(String dn) throws CommandException, NamingException, UddiLdapImplException {
		search.reset();
		search.setName(dn);
		search.setFilter("objectClass=*");
		search.setSearchScope(SearchControls.OBJECT_SCOPE);
		search.setReturningAttributes(new String[] {"uddiAuthorizedName"});
		search.execute();
		Iterator iterator = search.getSearchResults();
		String pubName = null;

		if ( iterator.hasNext() ) {
			SearchResult sr = (SearchResult) iterator.next();
			Attributes attrs = sr.getAttributes();
			Attribute attr = attrs.get("uddiAuthorizedName");
			if ( attr != null && attr.size() > 0 )
				pubName = (String) attr.get(0);
		}
		
		return pubName;
	}
	
	/**
	 * 
	 * The Mechanism Time String (MTS)
	 * Format: {year}{month}{day}{hour}{minute}[{second}]{UTCdifferential}
	 * where:
	 * <ul>
	 * <li>{year} means a 4 digit year</li>
	 * <li>{month} means a 2 digit month, specified as two digits, 01-12</li>
	 * <li>{day} means a 2 digit day, specified as two digits 01-31</li>
	 * <li>{hour} means the 2 digit hour specified as two digits 00-23</li>
	 * <li>{minute} means the 2 digit minute specified as two digits 00-59</li>
	 * <li>[{second}] means the optional 2 digit second specified as two digits 00-59</li>
	 * <li>{UTCdifferential}means the difference between UTC and the current time zone and is
	 * specified as Z for the GMT time zone and +HHMM or -HHMM as an offset in hours and minutes from the GMT time zone, where:
	 * 	<ul>
	 * 	<li>+HH means the 2 digit hour specified as two digits 00-23</li>
	 * 	<li>+MM means the 2 digit minute specified as two digits 00-59</li>
	 * 	</ul>
	 * </li><br>
	 * </ul>
	 * 
	 * @param mtsString the MTS to convert
	 * @return the time in milliseconds, or 0 if the string is empty or invalid
	 */
	public static long getMTS_to_milliSecs(String mtsString) {
	long milliSecs = 0;
	Calendar cal = null;
	if ((mtsString == null) || mtsString.equals(""))
		return milliSecs;
		
	try {
		int year, month, day , hour, minute, second = 0;

		int ptr = 0;
		year = Integer.parseInt(mtsString.substring(ptr, ptr+=4));
		month = Integer.parseInt(mtsString.substring(ptr, ptr+=2));
		day = Integer.parseInt(mtsString.substring(ptr, ptr+=2));
		hour = Integer.parseInt(mtsString.substring(ptr, ptr+=2));
		minute = Integer.parseInt(mtsString.substring(ptr, ptr+=2));
		// A digit after the minutes means seconds follow. A string ending right after the minutes
		// makes charAt throw, and the catch below turns that into 0.
		if (Character.isDigit(mtsString.charAt(ptr)))
			second = Integer.parseInt(mtsString.substring(ptr, ptr+=2));
		// The differential is folded into hour and minute: "+0130" adds 1 to hour and 30 to
		// minute. Calendar's default lenient mode then normalises values such as minute 75 into
		// the next hour.
		if (mtsString.charAt(ptr) == '+') {
			++ptr;
			hour += Integer.parseInt(mtsString.substring(ptr, ptr+=2));
			minute += Integer.parseInt(mtsString.substring(ptr, ptr+=2));				
		} else if (mtsString.charAt(ptr) == '-') {
			++ptr;
			hour -= Integer.parseInt(mtsString.substring(ptr, ptr+=2));
			minute -= Integer.parseInt(mtsString.substring(ptr, ptr+=2));				
		}
		// a differential ends the string; without one, a Z must follow
		if (ptr < mtsString.length() ? mtsString.charAt(ptr) != 'Z' : Character.isDigit(mtsString.charAt(ptr - 5))) {  
			log.info("Invalid MTS provided. " + mtsString );
		} else {
			// calendar instance assumes month is 0- based, 0-11
			cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.set(year, (month - 1), day, hour, minute, second);
			cal.set(Calendar.MILLISECOND,0);
			return cal.getTimeInMillis();
		}
	} catch ( Exception e ) {
		log.info("Failed to convert MTS into milliseconds. " + e.getMessage() );
	} 
	return milliSecs;
}

	
	/**
	 * Sorts the vector in place, then keeps only the first mRows elements; maxRowsInt 0 means no
	 * limit, e.g. 10 items with maxRowsInt 3 leave 3. Name order takes precedence over date order,
	 * and sortByDateDesc only changes the flag passed to the name comparator. With no qualifier
	 * set, date ascending is used. A negative maxRowsInt leaves the vector empty.
	 */
	public static void sort(Vector uddiInfos, int maxRowsInt, FindQualifiers findQualifiers) {
		if ( ( uddiInfos == null ) || ( uddiInfos.size() <= 1 ) || findQualifiers == null )
			return;

		Comparator comparator = null;
		int mRows = uddiInfos.size();
		if ( maxRowsInt != 0 && maxRowsInt < mRows )
			mRows = maxRowsInt;

		if ( findQualifiers.sortByNameDesc == true ) {
			if ( findQualifiers.sortByDateDesc == true )
				comparator = new NameComparatorDesc(false);
			else
				comparator = new NameComparatorDesc(true);
		} else if (findQualifiers.sortByNameAsc == true ) {
			if ( findQualifiers.sortByDateDesc == true )
				comparator = new NameComparatorAsc(false);
			else
				comparator = new NameComparatorAsc(true);
		} else if (findQualifiers.sortByDateDesc == true ) {
			comparator = new DateComparatorDesc();
		} else
			comparator = new DateComparatorAsc();

		Object objs[] = uddiInfos.toArray();
		Arrays.sort(objs, comparator);
		uddiInfos.clear();
		for (int i = 0; i < mRows; i++)
		uddiInfos.add(objs[i]);

	}

	/**
	 * Always sorts with DateComparator, then refills the vector. With sortByDateAsc it takes the
	 * first mRows; otherwise it takes the last mRows in reverse. Example: sorted [a,b,c,d,e],
	 * mRows 2, not ascending gives e,d. Vectors of size 0 or 1 are returned untouched.
	 */
	public static void sortByDate(Vector uddiInfos, int maxRowsInt, FindQualifiers findQualifiers) {
		if ( ( uddiInfos == null ) || ( uddiInfos.size() <= 1 ) || findQualifiers == null )
			return;

		
		Object objs[] = new Object[uddiInfos.size()];
		Comparator comparator = null;
		int mRows = uddiInfos.size();
		if ( maxRowsInt != 0 && maxRowsInt < mRows )
			mRows = maxRowsInt;

		comparator = new DateComparator();
		objs = uddiInfos.toArray();
		Arrays.sort(objs, comparator);
		uddiInfos.clear();
		if ( findQualifiers.sortByDateAsc ) {
			for (int i = 0; i < mRows; i++)
				uddiInfos.add(objs[i]);
		} else {
			for (int i = objs.length - 1; i >= objs.length - mRows; i--)
				uddiInfos.add(objs[i]);
		}
			
	}

	
	/**
	 * Scans every value of an objectClass attribute for "uddiBusinessService", ignoring case;
	 * values must be Strings, or the cast throws.
	 */
	public boolean isBusinessService(Attribute ocAttr) throws NamingException {
		if ( ocAttr != null && ocAttr.size() > 0 ) {
			int ocAttrSize = ocAttr.size();
			for ( int i = 0; i < ocAttrSize; i++ ) {
				if ( ((String) ocAttr.get(i)).equalsIgnoreCase("uddiBusinessService") )
					return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as isBusinessService, looking for the "alias" object class.
	 */
	public boolean isAlias(Attribute ocAttr) throws NamingException {
		if ( ocAttr != null && ocAttr.size() > 0 ) {
			int ocAttrSize = ocAttr.size();
			for ( int i = 0; i < ocAttrSize; i++ ) {
				if ( ((String) ocAttr.get(i)).equalsIgnoreCase("alias") )
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns false as soon as one String or TModelKey entry has a non-empty key. Null entries,
	 * empty keys and entries of any other type count as empty, the same entries getTModelBagFilter
	 * skips. Example: ["", null] gives true, while ["", "uuid:x"] gives false.
	 */
	public boolean onlyEmptyKeysInTMBag(TModelBag tmbag) {
		if ( tmbag == null || tmbag.size() <= 0 )
			return true;

		String keyValue = null;
		Vector tModelKeyList = tmbag.getTModelKeyVector();
		for (int i = 0; i < tModelKeyList.size(); i++) {
			Object o = tModelKeyList.get(i);
			if (o != null) {
				if ( o instanceof String )
					keyValue = (String) o;
				else if ( o instanceof TModelKey )
					keyValue = ((TModelKey) o).getValue();
			
				if (keyValue != null && keyValue.length() != 0) {
					return false;
				}
			}
		}       
		
		return true;
	}

	
}
