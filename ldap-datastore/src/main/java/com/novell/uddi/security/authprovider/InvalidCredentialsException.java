package com.novell.uddi.security.authprovider;

import com.novell.uddi.backend.UddiLdapImplException;

/**
 * An exception is thrown by authentication module in
 * scenarios where the credentials passed by the User
 * are inappropriate for the purpose of authentication.
 */
public final class InvalidCredentialsException extends UddiLdapImplException{
	/**
	 * InvalidCredentialsException constructor.
	 * @param errNo
	 * 			Error Number to be passed to the
	 * 			UddiLdapImplException class constructor.
	 * @param errMessage
	 * 			Error Message to be passed to the
	 * 			UddiLdapImplException class constructor.
	 *          
	 */
	public InvalidCredentialsException(int errNo, String errMessage) {
		// The constructor is public, so code outside the authprovider package may also construct
		// it with its own error number.
		super(errNo, errMessage);
	}

}
