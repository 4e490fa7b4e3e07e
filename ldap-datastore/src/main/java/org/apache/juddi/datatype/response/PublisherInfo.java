package org.apache.juddi.datatype.response;

import org.apache.juddi.datatype.RegistryObject;

/**
 * Summary of a publisher.
 */
public class PublisherInfo implements RegistryObject {
}
