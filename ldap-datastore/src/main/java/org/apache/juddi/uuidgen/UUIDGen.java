package org.apache.juddi.uuidgen;

/**
 * Generates unique keys.
 */
public interface UUIDGen {
    /**
     * @return a random UUID in its 36-character form, without prefix
     */
    String uuidgen();
}
