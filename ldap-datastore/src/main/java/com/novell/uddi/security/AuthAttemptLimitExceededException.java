package com.novell.uddi.security;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module
 * whenever the number of authentication requests
 * exceeds the upper limit during a session with the
 * node.
 */
public final class AuthAttemptLimitExceededException extends UddiLdapImplException {
	/**
	 * AuthAttemptLimitExceededException constructor .
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	AuthAttemptLimitExceededException(int errNo, String errMessage) {
		// The constructor is package-private, so only classes in com.novell.uddi.security can
		// construct this exception; both values pass straight through.
		super(errNo, errMessage);
	}

}
