/*
 * Every caller receives the same shared instance, which holds no state and hands each call to
 * UUID.randomUUID().
 */
package org.apache.juddi.uuidgen;

import java.util.UUID;

/**
 * Hands out the key generator.
 */
public class UUIDGenFactory {
    private static final UUIDGen uuidgen = new UUIDGen() {
        public String uuidgen() {
            return UUID.randomUUID().toString();
        }
    };

    private UUIDGenFactory() {
    }

    public static UUIDGen getUUIDGen() {
        return uuidgen;
    }
}
