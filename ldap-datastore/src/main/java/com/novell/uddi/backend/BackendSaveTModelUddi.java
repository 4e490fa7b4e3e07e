/*
 * Saves a UDDI tModel into an LDAP directory, either as a new entry or by changing an existing
 * one. processTModel is the entry point: it rejects null, runs validateTModel (the per-user limit
 * via getCountOfTModels and getHiddenTModelKeys, then the category and identifier bag checks), and
 * then either generates a "uuid:" key and calls createTModel, or calls modifyTModel when a key was
 * supplied. Both searches use the shared search field and reset it first, while writes go through
 * updateConnection. Directory failures become UddiLdapImplException: result codes 32 and 50 get
 * specific errors, a communication root cause gets E_COMMUNICATION_ERROR, and other failures get
 * 10500. Hidden entries (uddiIsHidden=TRUE) are not counted toward the limit, and both the create
 * and the modify path store uddiIsHidden as FALSE.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.OverviewURL;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.apache.juddi.uuidgen.UUIDGen;
import org.apache.juddi.uuidgen.UUIDGenFactory;

/**
 * Saves TModel entries in the Directory. Any Principal may publish a TModel
 * and modify the TModels it owns.
 */
public class BackendSaveTModelUddi extends BackendTModelUddi {

	private static Log log = LogFactory.getLog(BackendSaveTModelUddi.class);

	/**
	 * Default tModelKey for category references that give no key. References using it must carry a
	 * keyName, and it is not checked with isValidTModelKey.
	 */
	private static final String UDDI_ORG_GENERAL_KEYWORDS_TMODEL =
		"uuid:A035A07C-F362-44DD-8F95-E2B134BF43B4";

	/**
	 * Only hands the connection to the superclass; this class keeps no state of its own beyond the
	 * static fields.
	 */
	public BackendSaveTModelUddi(Connection con) throws UddiLdapImplException {
		super(con);
	}

	/*
	  * (non-Javadoc)
	  * 
	  * @see com.novell.uddi.backend.BackendTModelUddi#isAuthorizedToPublishTModel()
	  */
	public boolean isAuthorizedToPublishTModel() throws UddiLdapImplException {
		// Returns true for any caller, so publishing is not refused here. A refusal can only come
		// from the directory at write time, where createTModel turns result code 50 into error
		// 10140.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.novell.uddi.backend.BackendTModelUddi#isOwnerOfTModel(java.lang.String)
	 */
	public boolean isOwnerOfTModel(String tmodelKey)
		throws UddiLdapImplException {

		// A null or empty key is rejected before any DN is built, as error 10210 with "TModelKey"
		// put into the message.
		if (tmodelKey == null || tmodelKey.length() == 0) {
			throw new UddiLdapImplException(
				10210,
				MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), "TModelKey"));
		}

		// The DN is built from the key, and getAuthorizedName then reads the owner stored on that
		// entry.
		String dn = createTModelDN(tmodelKey);

		try {
			String authzName = getAuthorizedName(dn);
			if (authzName != null) {
				// The stored owner and the principal are compared without regard to case, so
				// "CN=Admin" and "cn=admin" count as the same owner.
				return authzName.equalsIgnoreCase(connection.getPrincipal());
			} else {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"), "tModel", tmodelKey, "AuthorizedName"));
				// An entry with no owner attribute is logged and reported as not owned rather than
				// raised as an error.
				return false;
			}
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			// 32: no such object
			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tmodelKey));
			} else {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),"tModel",tmodelKey));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
				log.warn(le.getMessage());
				// A communication failure is told apart from other directory errors so the caller
				// can tell a lost connection from a refused request.
				if (le.getRootCause() instanceof CommunicationException) {
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
				} else {
					throw new UddiLdapImplException(
						10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error"));
				}
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),"tModel",tmodelKey));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			// Any NamingException is reported as an internal server error without being logged.
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

	/**
	 * Returns the number of visible (not hidden) TModels owned by the Principal
	 */
	private int getCountOfTModels() throws UddiLdapImplException {

		log.info("Searching for TModels owned by user: " + connection.getPrincipal());
		// The search object is shared with getHiddenTModelKeys, so the reset clears filter, scope
		// and attributes left over from an earlier query.
		search.reset();
		search.setName(uddiTModelContext);
		// For principal "bob" this gives
		// "(&(&(objectClass=uddiTModel)(uddiAuthorizedName=bob))(uddiIsHidden=FALSE))", so only
		// the caller's visible tModels match.
		search.setFilter(new StringBuffer().append("(&").append(getTModelAndOwnerFilter()).append("(").append("uddiIsHidden").append("=FALSE))").toString());
		// one-level scope
		search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		// no attributes required.  The search count is used.
		search.setReturningAttributes(new String[] {});

		try {
			search.execute();
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),"tModel"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"),"tModel",connection.getPrincipal()));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),"tModel"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"),"tModel",connection.getPrincipal()));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		// Only reached after a successful execute. The value is the number of matched entries,
		// since no attributes were requested.
		return search.getCount();

	}

	/**
	 * Returns search filter that is used to return entries for the Principals
	 * TModels.
	 */
	private String getTModelAndOwnerFilter() {

		StringBuffer buf = new StringBuffer();
		buf.append("(&(objectClass=uddiTModel)(uddiAuthorizedName=");
		// The principal is escaped so that characters such as parentheses or '*' in the name
		// cannot change the structure of the filter.
		buf.append(escapeFilterValue(connection.getPrincipal()));
		buf.append("))");

		return buf.toString();
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter.
	 */
	private static String escapeFilterValue(String value) {
		// Null is passed back as null. Appending that to a StringBuffer writes the text "null"
		// into the filter.
		if (value == null) {
			return null;
		}
		// Each special character becomes a backslash and two hex digits, and every other character
		// is copied unchanged. For example "a*(b)" becomes "a\2a\28b\29".
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				// The backslash has to be escaped too, or a backslash already in the value would
				// be read as the start of an escape.
				case '\\':
					escaped.append("\\5c");
					break;
				case '*':
					escaped.append("\\2a");
					break;
				case '(':
					escaped.append("\\28");
					break;
				case ')':
					escaped.append("\\29");
					break;
				case '\0':
					escaped.append("\\00");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Creates a TModel entry in the Directory.
	 * 
	 * @param tModel
	 */
	private void createTModel(TModel tModel) throws UddiLdapImplException {

		log.info("Creating TModel for user: " + connection.getPrincipal());

		CreateLdapEntry tmodelCreate = new CreateLdapEntry();

		tmodelCreate.addAttribute("objectClass", "uddiTModel");
		String tmodelKey = tModel.getTModelKey();
		// The DN is the key as the RDN value under the tModel context. For key "uuid:X" and
		// context "ou=t,o=u" this gives "uddiTModelKey=uuid:X,ou=t,o=u".
		String dn =
			new StringBuffer().append("uddiTModelKey=").append(tmodelKey).append(",").append(uddiTModelContext).toString();
		tmodelCreate.setName(dn);

		String principal = connection.getPrincipal();
		// The principal is stored as the owner, which is what isOwnerOfTModel and the owner filter
		// later match against. The tModel object gets the value returned by getName instead.
		tmodelCreate.addAttribute("uddiAuthorizedName", principal);
		tModel.setAuthorizedName(getName(principal));

		String operator = tModel.getOperator();
		tmodelCreate.addAttribute("uddiOperator", operator);

		// An empty name aborts with 10030 before anything is sent to the directory.
		Name name = new Name(tModel.getName());
		if (!name.getValue().equals("")) {
			tmodelCreate.addAttribute("uddiName", LdapCodec.NameGetStringInstance(name));
		} else {
			throw new UddiLdapImplException(
				10030,
				Messages.getString("UDDI_MSG_Name_is_mandatory_attribute"));
		}

		// Each description is encoded on its own by LdapCodec into one value of a multi-valued
		// attribute. A null or empty list leaves the attribute out.
		Vector vectList = tModel.getDescriptionVector();
		if (vectList != null && vectList.size() > 0) {
			String[] desc = new String[vectList.size()];
			int size = vectList.size();
			for (int i = 0; i < size; i++) {
				desc[i] = (LdapCodec.DescriptionGetStringInstance((Description) vectList.get(i)));
			}
			tmodelCreate.addAttribute("uddiDescription", desc);
		}

		// Overview descriptions and the overview URL are stored only when the overview doc exists.
		// A URL object whose text is null adds nothing.
		OverviewDoc overviewDoc = tModel.getOverviewDoc();
		if (overviewDoc != null) {
			vectList = overviewDoc.getDescriptionVector();
			if (vectList != null && vectList.size() > 0) {
				String[] desc = new String[vectList.size()];
				int size = vectList.size();
				for (int i = 0; i < size; i++) {
					desc[i] = (LdapCodec.DescriptionGetStringInstance((Description) vectList.get(i)));
				}
				tmodelCreate.addAttribute("uddiOverviewDescription", desc);
			}

			OverviewURL overviewURL = overviewDoc.getOverviewURL();
			if (overviewURL != null) {
				String overviewURLText = overviewURL.getValue();
				if (overviewURLText != null) {
					tmodelCreate.addAttribute("uddiOverviewURL", overviewURLText);
				}
			}
		} 

		// Identifier and category references are each encoded as one string per KeyedReference. An
		// absent or empty bag adds no attribute.
		IdentifierBag identifierBag = tModel.getIdentifierBag();
		if (identifierBag != null) {
			Vector keyedRefVector = identifierBag.getKeyedReferenceVector();
			if (keyedRefVector != null && keyedRefVector.size() > 0) {
				String[] idBag = new String[keyedRefVector.size()];
				int size = keyedRefVector.size();
				for (int i = 0; i < size; i++) {
					idBag[i] = (LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedRefVector.get(i)));
				}
				tmodelCreate.addAttribute("uddiIdentifierBag", idBag);
			}
		}

		CategoryBag categoryBag = tModel.getCategoryBag();
		if (categoryBag != null) {
			Vector keyedRefVector = categoryBag.getKeyedReferenceVector();
			if (keyedRefVector != null && keyedRefVector.size() > 0) {
				String[] catBag = new String[keyedRefVector.size()];
				int size = keyedRefVector.size();
				for (int i = 0; i < size; i++) {
					catBag[i] = (LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedRefVector.get(i)));
				 
				}
				tmodelCreate.addAttribute("uddiCategoryBag", catBag);
			}
		}
		
		// indicate that this tmodel is not "hidden"
		tmodelCreate.addAttribute("uddiIsHidden", "FALSE");

		// The subclass hook runs after every UDDI attribute has been added and before execute, so
		// it can add to the finished entry.
		addAuthorizationAttributes(tmodelCreate);

		try {
			// The write goes through updateConnection, not the connection behind the searches and
			// the owner lookup.
			tmodelCreate.setLdapConnection(updateConnection);
			tmodelCreate.execute();
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			// 50: insufficient access rights
			if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_TModel"));
			} else {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),"tModel"));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
				log.warn(le.getMessage());
				if (le.getRootCause() instanceof CommunicationException) {
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
				} else {
					throw new UddiLdapImplException(
						10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error"));
				}
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),"tModel"));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

	}

	/**
	 * Modifies a TModel entry in the Directory.
	 * 
	 * @param tModel
	 */
	private void modifyTModel(TModel tModel) throws UddiLdapImplException {

		String tmodelKey = tModel.getTModelKey();
		// Built the same way as in createTModel, so a key only matches an entry that was stored
		// under exactly that text.
		String dn = new StringBuffer().append("uddiTModelKey=").append(tmodelKey).append(",").append(uddiTModelContext).toString();
		
		log.info("Modifying TModel " + tmodelKey + " for user: " + connection.getPrincipal());

		// Execute modify command	
		try {
			ModifyLdapEntry tmodelModify = new ModifyLdapEntry();
			tmodelModify.setLdapConnection(updateConnection);
			
			// Get the attributes that are already in the tmodel entry
			// We can then sort out which attributes should be added or modified
			ArrayList attrs = (ArrayList)getAttributeNames(dn);

			tmodelModify.setName(dn);
			// Only the tModel object's authorized name is updated. The stored uddiAuthorizedName
			// and uddiOperator are not touched by this modify.
			String principal = connection.getPrincipal();
			tModel.setAuthorizedName(getName(principal));

			Name name = new Name(tModel.getName());
			if (!name.getValue().equals("")) {
				// The name is always replaced, and an empty name aborts with 10030 before the
				// modify is executed.
				tmodelModify.replaceAttribute("uddiName", LdapCodec.NameGetStringInstance(name));
			} else {
				throw new UddiLdapImplException(
					10030,
					Messages.getString("UDDI_MSG_Name_is_mandatory_attribute"));
			}

			// The same pattern holds for every optional attribute below: present and non-empty
			// means replace if stored, otherwise add; absent or empty means remove if stored.
			// Leaving a part out of the request therefore clears what was stored.
			Vector vectList = tModel.getDescriptionVector();
			if (vectList != null && vectList.size() > 0) {
				String[] desc = new String[vectList.size()];
				int size = vectList.size();
				for (int i = 0; i < size; i++) {
					desc[i] = (LdapCodec.DescriptionGetStringInstance((Description) vectList.get(i)));
				}
				boolean exists = attrs.contains("uddiDescription");

				if (exists) {
					tmodelModify.replaceAttribute("uddiDescription", desc);
				} else {
					tmodelModify.addAttribute("uddiDescription", desc);
				}
			} else {

				// if a description attribute exists in LDAP, remove it
				if (attrs.contains("uddiDescription")) {
					tmodelModify.removeAttribute("uddiDescription");
				}
			}

			// A null bag and a bag with no references both remove any stored identifier bag.
			IdentifierBag identifierBag = tModel.getIdentifierBag();
			if (identifierBag != null) {
				Vector keyedRefVector = identifierBag.getKeyedReferenceVector();
				if (keyedRefVector != null && keyedRefVector.size() > 0) {
					String[] idBag = new String[keyedRefVector.size()];
					int size = keyedRefVector.size();
					for (int i = 0; i < size; i++) {
						idBag[i] = (LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedRefVector.get(i)));
					}
					boolean exists = attrs.contains("uddiIdentifierBag");
					if (exists) {
						tmodelModify.replaceAttribute("uddiIdentifierBag", idBag);
					} else {
						tmodelModify.addAttribute("uddiIdentifierBag", idBag);
					}

				} else {
					// if an identifier bag attribute exists in LDAP, remove it
					if (attrs.contains("uddiIdentifierBag")) {
						tmodelModify.removeAttribute("uddiIdentifierBag");
					}
				}
			} else {

				// if an identifier bag attribute exists in LDAP, remove it
				if (attrs.contains("uddiIdentifierBag")) {
					tmodelModify.removeAttribute("uddiIdentifierBag");
				}
			}

			CategoryBag categoryBag = tModel.getCategoryBag();
			if (categoryBag != null) {
				Vector keyedRefVector = categoryBag.getKeyedReferenceVector();
				if (keyedRefVector != null && keyedRefVector.size() > 0) {
					String[] catBag = new String[keyedRefVector.size()];
					int size = keyedRefVector.size();
					for (int i = 0; i < size; i++) {
						catBag[i] = (LdapCodec.KeyedReferenceGetStringInstance((KeyedReference) keyedRefVector.get(i)));
					}
					boolean exists = attrs.contains("uddiCategoryBag");
					if (exists) {
						tmodelModify.replaceAttribute("uddiCategoryBag", catBag);
					} else {
						tmodelModify.addAttribute("uddiCategoryBag", catBag);
					}

				} else {

					// if a categoryBag attribute exists in LDAP, remove it
					if (attrs.contains("uddiCategoryBag")) {
						tmodelModify.removeAttribute("uddiCategoryBag");
					}
				}
			} else {

				// if a categoryBag attribute exists in LDAP, remove it
				if (attrs.contains("uddiCategoryBag")) {
					tmodelModify.removeAttribute("uddiCategoryBag");
				}
			}

			// A null overview doc removes both the overview description and the overview URL, in
			// the else branch below.
			OverviewDoc overviewDoc = tModel.getOverviewDoc();
			if (overviewDoc != null) {
				vectList = overviewDoc.getDescriptionVector();
				if (vectList != null && vectList.size() > 0) {
					String[] desc = new String[vectList.size()];
					int size = vectList.size();
					// The loop has no braces, so only the encoding assignment is repeated. The
					// exists check runs once, after the loop.
					for (int i = 0; i < size; i++)
						desc[i] = (LdapCodec.DescriptionGetStringInstance((Description) vectList.get(i)));
					boolean exists = attrs.contains("uddiOverviewDescription");
					if (exists) {
						tmodelModify.replaceAttribute("uddiOverviewDescription", desc);
					} else {
						tmodelModify.addAttribute("uddiOverviewDescription", desc);
					}
				} else {
					// if an overview description attribute exists in LDAP, remove it
					if (attrs.contains("uddiOverviewDescription")) {
						tmodelModify.removeAttribute("uddiOverviewDescription");
					}
				}
					
				OverviewURL overviewURL = overviewDoc.getOverviewURL();
				if (overviewURL != null) {
					String overviewURLText = overviewURL.getValue();
					if (overviewURLText != null) {
						boolean exists = attrs.contains("uddiOverviewURL");
						if (exists) {
							tmodelModify.replaceAttribute("uddiOverviewURL",overviewURLText);
						} else {
							tmodelModify.addAttribute("uddiOverviewURL", overviewURLText);
						}
					} else {		
						// if an overview url attribute exists in LDAP, remove it
						if (attrs.contains("uddiOverviewURL")) {
							tmodelModify.removeAttribute("uddiOverviewURL");
						}
					}
				} else {
					// if an overview url attribute exists in LDAP, remove it
					if (attrs.contains("uddiOverviewURL")) {
						tmodelModify.removeAttribute("uddiOverviewURL");
					}
				}
			} else {
				// if an overview description attribute exists in LDAP, remove it
				if (attrs.contains("uddiOverviewDescription")) {
					tmodelModify.removeAttribute("uddiOverviewDescription");
				}
				
				// if an overview url attribute exists in LDAP, remove it
				if (attrs.contains("uddiOverviewURL")) {
					tmodelModify.removeAttribute("uddiOverviewURL");
				}
			}

			// this tmodel should no longer be hidden
			tmodelModify.replaceAttribute("uddiIsHidden", "FALSE");

			// All the replacements, additions and removals collected above go to the directory in
			// a single modify request.
			tmodelModify.execute();
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			// 32: no such object, 50: insufficient access rights
			if (err == 32) {
				throw new UddiLdapImplException(
					10210,
					MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"), tmodelKey));
			} else if (err == 50) {
				throw new UddiLdapImplException(
					10140,
					MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_TModel___"), tmodelKey));
			} else {
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"),"tModel", tmodelKey));
				log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
				log.warn(le.getMessage());
				if (le.getRootCause() instanceof CommunicationException) {
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
						Messages.getString("UDDI_MSG_Directory_Communication_Error"));
				} else {
					throw new UddiLdapImplException(
						10500,
						Messages.getString("UDDI_MSG_Directory_Server_Error"));
				}
			}
		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"),"tModel",tmodelKey));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

	}

	/**
	 * Traverses the IdentifierBag's keyed references to check that every
	 * given tModelKey is valid and every keyValue is set.
	 * 
	 * @param identifierBag
	 */
	private void validateIdentifierBag(IdentifierBag identifierBag)throws UddiLdapImplException {

		// A missing bag is allowed, but a bag that is present must hold at least one reference.
		if (identifierBag == null) {
			return;
		}

		// size() is checked before the vector, so a zero-size bag is rejected whether or not its
		// vector is null.
		if (identifierBag.size() == 0 || identifierBag.getKeyedReferenceVector() == null)  {
			log.warn(Messages.getString("UDDI_MSG_identifierBag_cannot_be_empty"));
			throw new UddiLdapImplException(
				10030,
				Messages.getString("UDDI_MSG_identifierBag_cannot_be_empty"));
		}

		Iterator it = identifierBag.getKeyedReferenceVector().iterator();

		while (it.hasNext()) {

			KeyedReference kr = (KeyedReference) it.next();
			String tModelKey = kr.getTModelKey();
			// A key is optional in an identifier reference; only a non-empty key is checked with
			// isValidTModelKey.
			if (tModelKey != null && !tModelKey.equals("")) {
				if (!isValidTModelKey(tModelKey)) {
					log.warn(MessageFormat.format(
						Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
						tModelKey));
					throw new UddiLdapImplException(
						10210,
						MessageFormat.format(
							Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
							tModelKey));
				}
			}
			// Every reference must carry a keyValue, whether or not it named a key.
			String keyValue = kr.getKeyValue();
			if (keyValue == null || keyValue.equals("")) {
				log.warn(Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
				throw new UddiLdapImplException(
					10030,
					Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
			}
		} // end while
	}

	/**
	 * Traverses the TModel's CategoryBag to check that every given tModelKey
	 * is valid and every keyValue is set. References without a tModelKey
	 * default to the uddi-org general keywords TModel.
	 * 
	 * @param categoryBag
	 */
	private void validateCategoryBag(CategoryBag categoryBag)
		throws UddiLdapImplException {

		if (categoryBag == null) {
			return;
		}

		// As with identifier bags, an empty bag that is present is rejected with 10030.
		if (categoryBag.size() == 0 || categoryBag.getKeyedReferenceVector() == null)  {
			log.info(Messages.getString("UDDI_MSG_categoryBag_cannot_be_empty"));
			throw new UddiLdapImplException(
				10030,
				Messages.getString("UDDI_MSG_categoryBag_cannot_be_empty"));
		}

		Iterator it = categoryBag.getKeyedReferenceVector().iterator();
		while (it.hasNext()) {

			KeyedReference kr = (KeyedReference) it.next();
			String tModelKey = kr.getTModelKey();
			// There are three cases: the general keywords key needs a keyName and is not checked
			// further; any other non-empty key must pass isValidTModelKey; an empty key needs a
			// keyName and is replaced by the default.
			if (tModelKey != null && !tModelKey.equals("")) {
				// the general keywords TModel requires a keyName
				if ( tModelKey.equalsIgnoreCase(UDDI_ORG_GENERAL_KEYWORDS_TMODEL) )
				{
					String keyName = kr.getKeyName();
					if (keyName == null || keyName.equals("")) {
						log.info(
							Messages.getString(
								"UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
						throw new UddiLdapImplException(
							10030,
							Messages.getString(
								"UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
					}
				}
				else	
				{
					if (!isValidTModelKey(tModelKey)) {
						log.info(
							MessageFormat.format(
								Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
								tModelKey));
						throw new UddiLdapImplException(
							10210,
							MessageFormat.format(
								Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
								tModelKey));
					}
				}
			} else {
				// Server defaults to UDDI_ORG_GENERAL_KEYWORDS_TMODEL key if the 
				// specified T-Model key is null or empty.
				String keyName = kr.getKeyName();
				if (keyName == null || keyName.equals("")) {
					log.info(
						Messages.getString(
							"UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
					throw new UddiLdapImplException(
						10030,
						Messages.getString(
							"UDDI_MSG_keyName_cannot_be_empty_for_uddi-org_general_keyword"));
				}
				// This rewrites the caller's KeyedReference in place, so the defaulted key is what
				// createTModel or modifyTModel later stores. References earlier in the bag may
				// already be rewritten when a later one fails.
				kr.setTModelKey(UDDI_ORG_GENERAL_KEYWORDS_TMODEL);
			}

			// The keyValue rule applies in all three cases, including references whose key was
			// just defaulted.
			String keyValue = kr.getKeyValue();
			if (keyValue == null || keyValue.equals("")) {
				log.info(Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
				throw new UddiLdapImplException(
					10030,
					Messages.getString("UDDI_MSG_keyValue_cannot_be_empty"));
			}
		} // end while
	}

	/**
	 * Checks the per-user TModel limit and validates the TModel's
	 * CategoryBag and IdentifierBag.
	 * 
	 * @param tModel
	 */
	private void validateTModel(TModel tModel) throws UddiLdapImplException {

		// get the maximum number of tmodels allowed for this implementation
		int maxNumberOfTModels = Config.getMaxTmodelsPerUser();

		// With no limit, count stays 0 and the hidden list stays null. Every later use is guarded
		// by the same maxNumberOfTModels != 0 test, so the null is never dereferenced.
		int count = 0;
		List hiddenTModelKeys = null;

		// only query the directory if necessary
		if (maxNumberOfTModels != 0) {  // 0 == no limit
			// Counts only visible tModels of the caller. Hidden ones are fetched apart so that one
			// being re-saved can be added to the count.
			count = getCountOfTModels();

			// an existing hidden tmodel can be overwritten and made visible.
			hiddenTModelKeys = getHiddenTModelKeys();

			// convert to lowercase so that keys are compared case-insensitively
			for (int i = 0; i < hiddenTModelKeys.size(); i++) {
				// Keys are lowercased in place in the list just fetched, so the contains check
				// below works on the lowercased form of the submitted key.
				hiddenTModelKeys.set(i, ((String) hiddenTModelKeys.get(i)).toLowerCase());
			}
		}

		String tmodelKey = tModel.getTModelKey();
		
		if (tmodelKey != null && tmodelKey.length() != 0) {   // existing tmodel being modified
			if (maxNumberOfTModels != 0) {  // 0 == no limit
				
				// if existing tmodel is hidden, will become visible.
				// take this into consideration when checking limit.
				if (hiddenTModelKeys.contains(tmodelKey.toLowerCase())) {
					count++;
					if (count > maxNumberOfTModels) {
						log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_tModels___"), new Integer(maxNumberOfTModels)));
						throw new UddiLdapImplException(10160, MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_tModels___"),new Integer(maxNumberOfTModels)));
					}

					// this tmodel entry will be replaced so remove from the hidden list
					hiddenTModelKeys.remove(tmodelKey.toLowerCase());
				}
			}

			// validate the categorybag
			if (tModel.getCategoryBag() != null) {
				validateCategoryBag(tModel.getCategoryBag());
			}

			// validate the identifierbag
			if (tModel.getIdentifierBag() != null) {
				validateIdentifierBag(tModel.getIdentifierBag());
			}
		} else {  // new tmodel being created
			if (maxNumberOfTModels != 0) {
				// A new entry adds one to the visible count. With limit 3 and 3 visible the count
				// becomes 4 and the save fails with 10160. Hidden entries do not block new ones.
				count++;
				if (count > maxNumberOfTModels) {
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_tModels___"), new Integer(maxNumberOfTModels)));
					throw new UddiLdapImplException(10160, MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_tModels___"), new Integer(maxNumberOfTModels)));
				}
			}

			// validate the categorybag and the identifierbag
			validateCategoryBag(tModel.getCategoryBag());
			validateIdentifierBag(tModel.getIdentifierBag());
		}
	}

	/** 
	 * Main service method for saving Tmodel entries.
	 * 
	 * @param tModel
	 * @exception RegistryException
	 */
	public void processTModel(TModel tModel) throws RegistryException {

		// A null tModel is reported as 10500 before any directory access.
		if (tModel == null) {
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_No_data_available_to_save"));
		}

		// Validation runs first, so nothing is written when it fails. Category keys defaulted
		// during validation are already in place when the entry is stored.
		validateTModel(tModel);

		String tmodelKey = tModel.getTModelKey();
		if (tmodelKey == null || tmodelKey.equals("")) {
			UUIDGen uuidgen = UUIDGenFactory.getUUIDGen();
			// The new key is "uuid:" followed by the generator's output. It is set on the tModel
			// before createTModel so that the DN is built from it and the caller can read the key
			// back.
			tmodelKey = new StringBuffer().append("uuid:").append(uuidgen.uuidgen()).toString();
			tModel.setTModelKey(tmodelKey);
			createTModel(tModel);
		} else {
			// Any supplied key takes the modify path. If no entry exists under it, the directory's
			// code 32 is reported as an invalid key.
			modifyTModel(tModel);
		}
	}

	/** Sub-classes can override to add authorization attributes to the entry */
	protected void addAuthorizationAttributes(CreateLdapEntry create) {}

	/**
	 * Returns list of keys of all hidden Tmodels that have been 
	 * published by the user from the Directory.
	 * 
	 * @return list of tmodel keys
	 */
	private List getHiddenTModelKeys() throws UddiLdapImplException {

		// A fresh list is returned each time, so validateTModel may lowercase and remove its
		// elements. No hidden entries gives an empty list.
		List hiddenTMList = new ArrayList();

		log.info("Searching for hidden TModels owned by user: " + connection.getPrincipal());
		search.reset();
		search.setName(uddiTModelContext);
		// The same owner filter as getCountOfTModels, but matching uddiIsHidden=TRUE instead of
		// FALSE.
		search.setFilter(new StringBuffer().append("(&").append(getTModelAndOwnerFilter()).append("(").append("uddiIsHidden").append("=TRUE))").toString());
		// one-level scope
		search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		// Only the key attribute is requested, since the keys are all the caller uses.
		search.setReturningAttributes(new String[] { "uddiTModelKey" });

		try {
			search.execute();

			Iterator iter = search.getSearchResults();
			while (iter.hasNext()) {
				SearchResult sr = (SearchResult) iter.next();
				Attributes attrs = sr.getAttributes();
				// Results with no attributes or no uddiTModelKey value are skipped, so the list
				// can be shorter than the number of matches.
				if (attrs != null) {
					Attribute attr = attrs.get("uddiTModelKey");
					if (attr != null) {
						// Only the first value of the key attribute is taken. A NamingException
						// from reading it is caught below as an internal server error.
						hiddenTMList.add((String) attr.get());
					}
				}
			}
		} catch (LdapException le) {
			int err = le.getLdapResultCode();
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),"tModel"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"),"tModel",connection.getPrincipal()));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
			log.warn(le.getMessage());
			if (le.getRootCause() instanceof CommunicationException) {
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
					Messages.getString("UDDI_MSG_Directory_Communication_Error"));
			} else {
				throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}

		} catch (CommandException e) {
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),"tModel"));
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"),"tModel",connection.getPrincipal()));
			log.warn(e.getMessage());
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch (NamingException e) {
			throw new UddiLdapImplException(
				10500,
				Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}

		return hiddenTMList;

	}
}
