package org.apache.juddi.datatype;

/**
 * Marks the registry's data types.
 */
public interface RegistryObject {
}
