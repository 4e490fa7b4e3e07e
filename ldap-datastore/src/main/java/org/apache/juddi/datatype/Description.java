/*
 * Pairs a description text with its language code; both stay null until set, and nothing checks
 * the form of the code.
 */
package org.apache.juddi.datatype;

/**
 * A description in one language.
 */
public class Description implements RegistryObject {
    private String languageCode;
    private String value;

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
