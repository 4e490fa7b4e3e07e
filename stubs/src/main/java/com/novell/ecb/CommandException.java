// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): the failure of a command. The message always names the cause.
package com.novell.ecb;

public class CommandException extends Exception {

    public CommandException(String message, Throwable rootCause) {
        super(rootCause == null ? String.valueOf(message) : message + ": " + rootCause, rootCause);
    }

    /** The JNDI exception behind this failure, or null. */
    public Throwable getRootCause() {
        return getCause();
    }
}
