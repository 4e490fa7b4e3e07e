package com.novell.uddi.security;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module in
 * the scenarios where the request for authentication
 * is not accepted.
 */
public final class AuthenticationRequestNotAcceptedException extends UddiLdapImplException{
	/**
	 * AuthenticationRequestNotAcceptedException constructor.
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	AuthenticationRequestNotAcceptedException(int errNo, String errMessage) {
		// The constructor is package-private, so only classes in com.novell.uddi.security can
		// construct this exception; both values pass straight through.
		super(errNo, errMessage);
	}

}
