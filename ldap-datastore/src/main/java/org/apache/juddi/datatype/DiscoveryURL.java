package org.apache.juddi.datatype;

/**
 * A URL where a business can be discovered, with its use type.
 */
public class DiscoveryURL implements RegistryObject {
    private String useType;
    private String value;

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
