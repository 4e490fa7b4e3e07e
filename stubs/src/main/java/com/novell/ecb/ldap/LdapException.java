// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): a failed LDAP command with the result code the server sent.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidSearchFilterException;

public class LdapException extends CommandException {

    private static final Pattern RESULT_CODE = Pattern.compile("\\[LDAP: error code (\\d+)");

    private final int ldapResultCode;

    public LdapException(String message, NamingException rootCause, int ldapResultCode) {
        super(message, rootCause);
        this.ldapResultCode = ldapResultCode;
    }

    public int getLdapResultCode() {
        return ldapResultCode;
    }

    /**
     * Wraps a JNDI failure: the result code comes from JNDI's "[LDAP: error code N - ...]" text,
     * or else from the exception's type; the subclass from the type.
     */
    static LdapException of(String operation, NamingException e) {
        Matcher sent = RESULT_CODE.matcher(String.valueOf(e.getExplanation()));
        int code = sent.find() ? Integer.parseInt(sent.group(1)) : -1;
        String message = operation + " failed";
        if (e instanceof CommunicationException)
            return new LdapCommunicationException(message, e, code == -1 ? 81 : code);
        if (e instanceof InvalidNameException)
            return new LdapInvalidNameException(message, e, code == -1 ? 34 : code);
        if (e instanceof NameNotFoundException)
            return new LdapNameNotFoundException(message, e, code == -1 ? 32 : code);
        if (e instanceof AuthenticationException)
            return new LdapAuthenticationException(message, e, code == -1 ? 49 : code);
        if (e instanceof AuthenticationNotSupportedException)
            return new LdapAuthenticationException(message, e, code == -1 ? 7 : code);
        if (e instanceof InvalidAttributeValueException)
            return new LdapInvalidAttributeValueException(message, e, code == -1 ? 21 : code);
        if (e instanceof NoPermissionException)
            return new LdapNoPermissionException(message, e, code == -1 ? 50 : code);
        if (e instanceof OperationNotSupportedException)
            return new LdapOperationNotSupportedException(message, e, code == -1 ? 53 : code);
        if (e instanceof NamingSecurityException)
            return new LdapSecurityException(message, e, code == -1 ? 50 : code);
        if (code == -1) {
            if (e instanceof SizeLimitExceededException)
                code = 4;
            else if (e instanceof NameAlreadyBoundException)
                code = 68;
            else if (e instanceof ContextNotEmptyException)
                code = 66;
            else if (e instanceof InvalidSearchFilterException)
                code = 87;
            else
                code = 80;
        }
        return new LdapException(message, e, code);
    }
}
