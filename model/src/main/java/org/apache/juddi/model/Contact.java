/*
 * Maps a contact row that belongs to one business entity and holds ordered person names, emails
 * and addresses. The contact owns the foreign key to its business. Each child list is the inverse
 * of a back-reference on the child and cascades all operations. A new contact is therefore
 * persisted together with its names, emails and addresses once each child points back to it.
 */
package org.apache.juddi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A contact of a business: person names, emails and addresses. Enhanced at build time.
 */
@Entity
@Table(name = "j3_contact")
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private BusinessEntity businessEntity;
	private String useType;
	private List<PersonName> personNames = new ArrayList<PersonName>(0);
	private List<Email> emails = new ArrayList<Email>(0);
	private List<Address> addresses = new ArrayList<Address>(0);

	public Contact() {
	}

	/**
	 * Leaves the id null; the provider fills it when the contact is persisted.
	 */
	public Contact(BusinessEntity businessEntity, String useType) {
		this.businessEntity = businessEntity;
		this.useType = useType;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "entity_key", nullable = false)
	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	@Column(name = "use_type", length = 255)
	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "contact")
	@OrderBy
	public List<PersonName> getPersonNames() {
		return personNames;
	}

	public void setPersonNames(List<PersonName> personNames) {
		this.personNames = personNames;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "contact")
	@OrderBy
	public List<Email> getEmails() {
		return emails;
	}

	public void setEmails(List<Email> emails) {
		this.emails = emails;
	}

	/**
	 * Each address stores its link through its own contact field. The Address(contact, useType)
	 * constructor sets that field, so building addresses that way before adding them here keeps
	 * both sides in step.
	 */
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "contact")
	@OrderBy
	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}
}
