/*
 * A RegistryException subtype that takes only a message and passes it unchanged to the superclass
 * constructor.
 */
package org.apache.juddi.error;

/**
 * The publisher named in a call is not known.
 */
public class UnknownUserException extends RegistryException {
    public UnknownUserException(String message) {
        super(message);
    }
}
