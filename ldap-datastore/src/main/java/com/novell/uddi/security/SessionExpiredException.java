package com.novell.uddi.security;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module if
 * the session with the node has expired.
 */
public final class SessionExpiredException extends UddiLdapImplException{
	/**
	 * SessionExpiredException constructor.
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	SessionExpiredException(int errNo, String errMessage) {
		// The constructor is package-private, so only classes in com.novell.uddi.security can
		// construct this exception.
		super(errNo, errMessage);
	}

}
