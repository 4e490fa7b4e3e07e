package org.apache.juddi.datatype;

/**
 * The name of a contact person.
 */
public class PersonName implements RegistryObject {
    private String value;

    public PersonName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
