package com.novell.uddi.security.authprovider;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module in scenarios wherein the
 * authentication server being used by the node is unavailable.
 */
public final class AuthenticationServerNotAvailableException extends UddiLdapImplException {
	/**
	 * AuthenticationServerNotAvailableException constructor .
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	AuthenticationServerNotAvailableException(int errNo, String errMessage) {
		// The constructor is package-private, so only classes in the authprovider package, such as
		// LDAPSimpleAuthProvider, can construct it.
		super(errNo, errMessage);
	}

}
