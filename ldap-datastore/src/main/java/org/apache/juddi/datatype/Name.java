/*
 * Holds a name and its language code; the one-argument constructor sets only the value and leaves
 * the language code null, while the no-argument constructor leaves both null.
 */
package org.apache.juddi.datatype;

/**
 * A name in one language.
 */
public class Name implements RegistryObject {
    private String languageCode;
    private String value;

    public Name() {
    }

    public Name(String value) {
        this.value = value;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
