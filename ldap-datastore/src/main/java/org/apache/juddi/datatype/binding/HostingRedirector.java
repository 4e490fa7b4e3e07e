/*
 * Holds only the key of another binding, fixed at construction; nothing here checks that such a
 * binding exists.
 */
package org.apache.juddi.datatype.binding;

import org.apache.juddi.datatype.RegistryObject;

/**
 * Points a binding at another binding that holds its access point.
 */
public class HostingRedirector implements RegistryObject {
    private String bindingKey;

    public HostingRedirector(String bindingKey) {
        this.bindingKey = bindingKey;
    }

    public String getBindingKey() {
        return bindingKey;
    }
}
