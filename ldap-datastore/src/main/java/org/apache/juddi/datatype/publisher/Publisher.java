/*
 * Holds one publisher's identity and contact details as a plain value object with no behaviour
 * beyond field access. The ID, name and admin flag are supplied together through the constructor,
 * and the contact fields are filled in afterwards, one by one, through setters.
 */
package org.apache.juddi.datatype.publisher;

import org.apache.juddi.datatype.RegistryObject;

/**
 * A publisher: the user who owns registry entries.
 */
public class Publisher implements RegistryObject {
    private String publisherID;
    private String name;
    /**
     * Fixed once constructed: the constructor is the only place that assigns it.
     */
    private boolean admin;
    private String lastName;
    private String firstName;
    private String workPhone;
    private String mobilePhone;
    private String pager;
    private String emailAddress;

    /**
     * Only these three fields are set here; last name, first name, phones, pager and email stay
     * null until their setters are called.
     */
    public Publisher(String publisherID, String name, boolean admin) {
        this.publisherID = publisherID;
        this.name = name;
        this.admin = admin;
    }

    public String getPublisherID() {
        return publisherID;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
