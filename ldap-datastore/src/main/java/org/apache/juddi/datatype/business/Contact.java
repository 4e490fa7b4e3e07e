/*
 * Holds one contact of a business: a use type, descriptions, a person name and lists of phones,
 * emails and addresses. The person name is read as a PersonName but written as a plain string
 * through setPersonNameValue.
 */
package org.apache.juddi.datatype.business;

import java.util.Vector;

import org.apache.juddi.datatype.Address;
import org.apache.juddi.datatype.PersonName;
import org.apache.juddi.datatype.RegistryObject;

/**
 * A contact of a business: person, phones, emails and addresses.
 */
public class Contact implements RegistryObject {
    private String useType;
    /**
     * The description, phone and email lists are replaced outright by their setters.
     */
    private Vector descriptionVector = new Vector();
    private PersonName personName;
    private Vector phoneVector = new Vector();
    private Vector emailVector = new Vector();
    /**
     * Unlike phones and emails, addresses have no setter; they are added one at a time through
     * addAddress.
     */
    private Vector addressVector = new Vector();

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public PersonName getPersonName() {
        return personName;
    }

    public Vector getPhoneVector() {
        return phoneVector;
    }

    public void setPhoneVector(Vector phoneVector) {
        this.phoneVector = phoneVector;
    }

    public Vector getEmailVector() {
        return emailVector;
    }

    public void setEmailVector(Vector emailVector) {
        this.emailVector = emailVector;
    }

    public Vector getAddressVector() {
        return addressVector;
    }

    public void addAddress(Address item) {
        addressVector.add(item);
    }

    public void setPersonNameValue(String personName) {
        // A null string clears the person name instead of wrapping null.
        this.personName = (personName == null) ? null : new PersonName(personName);
    }
}
