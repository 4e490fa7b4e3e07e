package com.novell.uddi.security.authprovider;

import com.novell.ecb.Connection;
import com.novell.uddi.security.InvalidSessionException;

/**
 * The class implementing AuthenticationProvider interface must provide
 * authentication capabilities.
 * 
 */
public interface AuthenticationProvider {

	/**
	 * Initialize the internal structures of the AuthenticationProvider required
	 * for performing specific functions.
	 * 
	 * @return true or false depending on whether the initialize function is
	 *         succesful or not.
	 */

	public boolean init();

	/**
	 * Authenticate the User based on the credentials supplied.
	 * 
	 * @param userID
	 *            Roaming ID or userID of the User.
	 * @param password
	 *            Password.
	 * @return Return the authenticated Connection.
	 * @exception AuthenticationServerNotAvailableException
	 *                Exception thrown by the authentication server.
	 * @exception InvalidCredentialsException -
	 *                Exception thrown depending on the object type of
	 *                AuthenticationProvider.
	 */

	public Connection authenticate(String userID, String password)
			throws AuthenticationServerNotAvailableException,
			InvalidCredentialsException;

	/**
	 * Verify credentials after a session has already been created with the
	 * node. This function will prove useful for security related functions
	 * during an authenticated session.
	 * 
	 * @param userID
	 *            Roaming ID or NDS UserId of the user.
	 * @param password
	 *            Password.
	 * @param connection
	 *            session for authentication
	 * @return boolean response of Success or Failure depending on whether the
	 *         credentials could be verified or not.
	 * @exception AuthenticationServerNotAvailableException
	 *                Exception thrown by the authentication server.
	 * @exception InvalidCredentialsException
	 *                Exception thrown depending on the object type of
	 *                AuthenticationProvider.
	 */

	public boolean verifyCredentials(String userID, String password,
			Connection connection)
			throws AuthenticationServerNotAvailableException,
			InvalidCredentialsException;

	/**
	 * Return the Identity of the Already Authenticated User .
	 * 
	 * @param connection
	 *            Connection Object
	 * @return Return user identity as a String.
	 * @exception InvalidSessionException
	 *                Exception thrown by AuthenticationProvider.
	 */

	public String getIdentity(Connection connection)
			throws InvalidSessionException;

	/**
	 * Invalidate the Connection based on the Connection Object supplied.
	 * 
	 * @param secCon
	 *            Connection Object.
	 * @exception AuthenticationServerNotAvailableException
	 *                Exception thrown by AuthenticationProvider.
	 */

	public void unAuthenticate(Connection secCon)
			throws AuthenticationServerNotAvailableException;

	/**
	 * Returns an Anonymous Connection to the node .
	 * 
	 * @return AnonymousConnection Object
	 * @exception AuthenticationServerNotAvailableException
	 *                Exception thrown by AuthenticationProvider.
	 */

	public Connection getAnonymousConnection()
			throws AuthenticationServerNotAvailableException;

	/**
	 * Invalidate the Connection based on the Connection Object supplied.
	 * 
	 * @param secCon
	 *            Connection Object.
	 * @exception AuthenticationServerNotAvailableException
	 *                Exception thrown by AuthenticationProvider.
	 */

	public void releaseAnonymousConnection(Connection secCon)
			throws AuthenticationServerNotAvailableException;

	/**
	 * Destroys the Users Context during the server shutdown.
	 */
	public void destroy();
}
