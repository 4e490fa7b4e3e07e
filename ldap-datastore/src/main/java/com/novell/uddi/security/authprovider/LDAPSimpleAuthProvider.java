package com.novell.uddi.security.authprovider;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.ecb.ldap.LdapAuthenticationException;
import com.novell.ecb.ldap.LdapCommunicationException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapInvalidAttributeValueException;
import com.novell.ecb.ldap.LdapInvalidNameException;
import com.novell.ecb.ldap.LdapNameNotFoundException;
import com.novell.ecb.ldap.LdapNoPermissionException;
import com.novell.ecb.ldap.LdapOperationNotSupportedException;
import com.novell.ecb.ldap.LdapSecurityException;
import com.novell.ecb.ldap.SearchLdapEntries;
import com.novell.ecb.ldap.UnauthenticateLdap;
import com.novell.uddi.resources.Messages;
import com.novell.uddi.security.InvalidSessionException;

import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.directory.SearchControls;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.util.Config;

/**
 * 
 * AuthenticationProvider that authenticates users against an LDAP server
 * with simple binds.
 * 
 */
public final class LDAPSimpleAuthProvider implements AuthenticationProvider {

	/**
	 * Default endpoint, used only until init replaces it with the configured URL.
	 */
	private String ldapUrl = "ldap://127.0.0.1:389";

	/**
	 * LDAP containers that getFDN searches in order; the first one holding a matching user wins.
	 */
	private Vector userContexts;

	/**
	 * Anonymous connection opened by init and reused for every user lookup in getFDN; destroy
	 * releases it.
	 */
	private Connection publiccon = null;

	/**
	 * Derived from the URL scheme in init; when true, every bind requests the ssl protocol.
	 */
	private boolean useSSLForLDAP = false;

	private static Log log = LogFactory.getLog(LDAPSimpleAuthProvider.class);

	/**
	 * Initialize the internal structures of the LDAPSimpleAuthProvider required
	 * for performing specific functions.
	 * 
	 * @return true or false depending on whether the initialize function is
	 *         succesful or not.
	 */
	public boolean init() {
		// Any failure, including a missing configuration value or a failed anonymous bind, yields
		// false instead of an exception.
		try {
			userContexts = new Vector();
			userContexts.add(Config.getLdapUserContext().trim());
			ldapUrl = Config.getLdapURL().trim();
			useSSLForLDAP = ldapUrl.toLowerCase().startsWith("ldaps");
			// User lookups need this connection, so a null result leaves the provider unusable.
			publiccon = getAnonymousConnection();
			if (publiccon != null) {
				return true;
			} else {
				log
						.info("LdapAuthenticator.LDAPSimpleAuthProvider.init()...Initialization Failed");
				return false;
			}
		} catch (AuthenticationServerNotAvailableException e) {
			log.error(MessageFormat.format(Messages
					.getString("UDDI_MSG_Exception_in_module"),
					new Object[] {
							"AuthenticationServerNotAvailableException",
							"LdapAuthenticator.LDAPSimpleAuthProvider.init()..." }));
			log
					.error(Messages
							.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			return false;
		} catch (Exception e) {
			log.error(MessageFormat.format(Messages
					.getString("UDDI_MSG_Exception_in_module"), new Object[] {
					"Exception",
					"LdapAuthenticator.LDAPSimpleAuthProvider.init()..." }));
			log.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Authenticate the User based on the credentials supplied.
	 * 
	 * @param _userID -
	 *            Roaming ID or userID of the User.
	 * @param _password -
	 *            Password.
	 * @return Return the authenticated connection, or null.
	 * @exception AuthenticationServerNotAvailableException -
	 *                Exception thrown by the authentication server.
	 * @exception InvalidCredentialsException -
	 *                Exception thrown depending on the object type of
	 *                AuthenticationProvider.
	 */

	public Connection authenticate(String _userID, String _password)
			throws AuthenticationServerNotAvailableException,
			InvalidCredentialsException {
		// Null credentials return null rather than throwing; callers must treat null as a failed
		// login.
		if (_userID == null || _password == null) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.authenticate()...null credentials passed");
			return null;
		}
		try {
			// The login name is resolved to a full DN first; an unknown name raises
			// LdapInvalidNameException, which is mapped below to error 10150.
			String fdn = getFDN(_userID);
			AuthenticateLdap authbean = new AuthenticateLdap();
			authbean.setURL(ldapUrl);
			authbean.setDN(fdn);
			authbean.setPassword(_password);
			if (useSSLForLDAP)
				authbean.setProtocol("ssl");
			authbean.execute();
			return authbean.getLdapConnection();
		} catch (LdapCommunicationException e) {
			throw new AuthenticationServerNotAvailableException(
					10500,
					Messages
							.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
		} catch (LdapInvalidNameException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
		} catch (LdapNameNotFoundException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
		} catch (LdapAuthenticationException e) {
			// Result code 13 is reported as a server-side failure (10500); every other bind
			// failure counts as bad credentials (10150).
			if (e.getLdapResultCode() == 13) {
				throw new AuthenticationServerNotAvailableException(
						10500,
						Messages
								.getString("UDDI_MSG_Authentication_Failed_Server_Error"));
			} else
				throw new InvalidCredentialsException(
						10150,
						Messages
								.getString("UDDI_MSG_Authentication_Failed_Check_the_credentials"));
		} catch (LdapInvalidAttributeValueException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Authentication_Failed_Check_the_credentials"));
		} catch (LdapNoPermissionException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Authentication_Failed_Check_the_credentials"));
		} catch (LdapOperationNotSupportedException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
		} catch (LdapSecurityException e) {
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Authentication_Failed_Check_the_credentials"));
		} catch (CommandException e) {
			// A message naming a JNDI CommunicationException is reported as a communication
			// failure; any other CommandException as a server error, both with 10500.
			if (e.getMessage().indexOf("javax.naming.CommunicationException") != -1) {
				throw new AuthenticationServerNotAvailableException(
						10500,
						Messages
								.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			}
			throw new AuthenticationServerNotAvailableException(
					10500,
					Messages
							.getString("UDDI_MSG_Authentication_Failed_Server_Error"));
		}
	}

	/**
	 * Verify credentials after a session has already been created with the
	 * node. This function will prove useful for security related functions
	 * during an authenticated session.
	 * 
	 * @param _userID -
	 *            Roaming ID or NDS UserId of the user.
	 * @param _password -
	 *            Password.
	 * @param lc -
	 *            session for authentication
	 * @return boolean response of Success or Failure depending on whether the
	 *         credentials could be verified or not.
	 * @exception AuthenticationServerNotAvailableException -
	 *                Exception thrown by the authentication server.
	 * @exception InvalidCredentialsException -
	 *                Exception thrown depending on the object type of
	 *                AuthenticationProvider.
	 */
	public boolean verifyCredentials(String _userID, String _password,
			Connection lc) throws AuthenticationServerNotAvailableException,
			InvalidCredentialsException {

		// Unlike authenticate, null input here throws instead of returning null.
		if (_userID == null || _password == null || lc == null) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.verifyCredentials()...null credentials passed");
			throw new InvalidCredentialsException(
					10150,
					Messages
							.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
		}

		// Both connections must be LdapConnection instances; any other Connection type fails the
		// cast.
		LdapConnection conold = (LdapConnection) lc;
		LdapConnection connew;

		// This binds again with the supplied credentials; a null result, meaning no connection and
		// no mapped error, is reported as server unavailable.
		Connection conNew = authenticate(_userID, _password);
		if (conNew == null) {
			log.info("Authentication Provider returned a null connection");
			throw new AuthenticationServerNotAvailableException(
					10500,
					Messages
							.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
		}
		connew = (LdapConnection) conNew;

		// Credentials match only if they bind as the same principal as the existing session. The
		// temporary connection is released on both paths, and the existing session stays open.
		if (connew.getPrincipal().equals(conold.getPrincipal())) {
			unAuthenticate(conNew);
			return true;
		}

		else {
			unAuthenticate(conNew);
			return false;
		}

	}

	/**
	 * Return the Identity of the Already Authenticated User .
	 * 
	 * @param lc -
	 *            Connection Object
	 * @return Return user identity as a String.
	 * @exception InvalidSessionException -
	 *                Exception thrown by AuthenticationProvider.
	 */

	public String getIdentity(Connection lc) throws InvalidSessionException {
		if (lc == null) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.getIdentity()...null connection passed");
			// The null connection itself is the format argument, so the message shows "null".
			throw new InvalidSessionException(
					10150,
					MessageFormat
							.format(
									Messages
											.getString("UDDI_MSG_Invalid_User_connection___"),
									new Object[] { lc }));
		}
		return ((LdapConnection) lc).getPrincipal();
	}

	/**
	 * Invalidate the Connection based on the Connection Object supplied.
	 * 
	 * @param lc -
	 *            Connection Object.
	 * @exception AuthenticationServerNotAvailableException -
	 *                Exception thrown by AuthenticationProvider.
	 */

	public void unAuthenticate(Connection lc)
			throws AuthenticationServerNotAvailableException {
		// Null is accepted and ignored; destroy relies on this when init never opened publiccon.
		if (lc == null) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.authenticate()...null credentials passed");
			return;
		}

		try {
			UnauthenticateLdap bean = new UnauthenticateLdap();
			bean.setLdapConnection((LdapConnection) lc);
			bean.execute();
			lc = null;
		} catch (LdapCommunicationException e) {
			throw new AuthenticationServerNotAvailableException(10500,
					Messages
							.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
		} catch (CommandException e) {
			// Only communication failures are rethrown; any other command error is swallowed
			// silently.
			if (e.getMessage().indexOf("javax.naming.CommunicationException") != -1) {
				throw new AuthenticationServerNotAvailableException(
						10500,
						Messages
								.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			}
		}
	}

	/**
	 * Returns an Anonymous Connection to the node .
	 * 
	 * @return AnonymousConnection Object
	 * @exception AuthenticationServerNotAvailableException -
	 *                Exception thrown by AuthenticationProvider.
	 */
	public Connection getAnonymousConnection()
			throws AuthenticationServerNotAvailableException {
		try {
			AuthenticateLdap bean = new AuthenticateLdap();
			bean.setURL(ldapUrl);
			bean.setDN("");
			bean.setPassword("");
			if (useSSLForLDAP)
				bean.setProtocol("ssl");
			bean.execute();
			return bean.getLdapConnection();
		} catch (LdapCommunicationException e) {
			throw new AuthenticationServerNotAvailableException(
					10500,
					Messages
							.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
		} catch (LdapAuthenticationException e) {
			// Non-13 authentication errors and non-communication command errors fall through to
			// return null, which init reports as a failed initialization.
			if (e.getLdapResultCode() == 13) {
				throw new AuthenticationServerNotAvailableException(
						10500,
						Messages
								.getString("UDDI_MSG_Authentication_Failed_Server_Error"));
			}
		} catch (CommandException e) {
			if (e.getMessage().indexOf("javax.naming.CommunicationException") != -1) {
				throw new AuthenticationServerNotAvailableException(
						10500,
						Messages
								.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			}
		}
		return null;
	}

	/**
	 * Invalidate the Connection based on the Connection Object supplied.
	 * 
	 * @param lc -
	 *            Connection Object.
	 * @exception AuthenticationServerNotAvailableException -
	 *                Exception thrown by AuthenticationProvider.
	 */
	public void releaseAnonymousConnection(Connection lc)
			throws AuthenticationServerNotAvailableException {

		// Anonymous connections are released the same way as user connections.
		if (lc == null) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.authenticate()...null credentials passed");
			return;
		}
		unAuthenticate(lc);
	}

	/**
	 * Returns the FDN of the userID
	 * 
	 * @param userID -
	 *            Roaming ID or userID of the User.
	 * @return FDN of the userID
	 * @exception CommandException -
	 *                Exception thrown by Authentication Provider
	 */

	private String getFDN(String userID) throws CommandException, LdapException {
		String[] userName = null;
		String userDN = null;
		try {
			// The context list is rebuilt if init never ran; unlike in init, the configured value
			// is not trimmed here, and a failure is only logged.
			if (userContexts == null) {
				userContexts = new Vector(2);
				userContexts.add(Config.getLdapUserContext());
			}
		} catch (Exception e) {
			log.error(MessageFormat.format(Messages
					.getString("UDDI_MSG_Exception_in_module"), new Object[] {
					"Exception",
					"LdapAuthenticator.LDAPSimpleAuthProvider.init()..." }));
			log.error(e.getMessage());
		}
		SearchLdapEntries searchbean = new SearchLdapEntries();
		for (int i = 0; i < userContexts.size(); i++) {
			searchbean.setLdapConnection((LdapConnection) publiccon);
			searchbean.setName((String) userContexts.get(i));
			// The user ID is escaped so that characters like '*' or ')' match literally, e.g. "a*"
			// gives (&(cn=a\2a)(objectClass=inetOrgPerson)).
			searchbean.setFilter("(&(cn=" + escapeFilterValue(userID)
					+ ")(objectClass=inetOrgPerson))");
			// subtree search scope
			searchbean.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchbean.execute();
			userName = searchbean.getNames();
			userDN = searchbean.getName();
			// The first returned name is used even when several entries share the CN.
			if (searchbean.getCount() != 0) {
				if (searchbean.getCount() > 1)
					log.info("Multiple Identities detected with Common CN");
				// Joins the returned name with its container, e.g. "cn=jdoe" and "o=example" give
				// "cn=jdoe,o=example".
				return userName[0] + "," + (String) userContexts.get(i);
			}
		}
		// No container held a match; authenticate maps this to InvalidCredentialsException 10150.
		throw new LdapInvalidNameException(
				Messages
						.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
	}

	/**
	 * Escapes the LDAP filter special characters of a value (RFC 4515).
	 */
	private static String escapeFilterValue(String value) {
		// Each special character becomes a backslash plus two hex digits; all other characters,
		// including non-ASCII ones, pass through unchanged. A null value throws
		// NullPointerException.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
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
	 * Destroys the Users Context during the server shutdown.
	 */

	public void destroy() {
		try {
			// Releases the shared anonymous connection; failures are logged and never propagated,
			// so shutdown continues.
			unAuthenticate(publiccon);
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.destroy()...Authentication Providers destroyed successfully");
		} catch (Exception e) {
			log
					.info("LdapAuthenticator.LDAPSimpleAuthProvider.destroy()...Authentication Providers failed to destroy");
		}
	}

}
