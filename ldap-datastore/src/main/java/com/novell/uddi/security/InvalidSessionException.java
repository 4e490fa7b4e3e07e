package com.novell.uddi.security;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module if a
 * prior session did not exist with the node.
 */
public final class InvalidSessionException extends UddiLdapImplException{
	/**
	 * InvalidSessionException constructor.
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	public InvalidSessionException(int errNo, String errMessage) {
		// The constructor is public so that code outside this package, such as
		// LDAPSimpleAuthProvider, can construct it.
		super(errNo, errMessage);
	}

}
