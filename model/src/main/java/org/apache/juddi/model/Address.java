/*
 * Maps one postal address row that belongs to exactly one contact and owns an ordered list of
 * address lines. The contact link is the owning side of that relation. The lines are stored
 * through their own back-reference, so both sides must be set when building the object graph.
 * Persisting or removing an address carries its lines along.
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
 * A postal address of a contact, made of address lines. Enhanced at build time.
 */
@Entity
@Table(name = "j3_address")
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Contact contact;
	private String useType;
	private String sortCode;
	private String tmodelKey;
	/**
	 * Starts empty rather than null, so callers can add lines to a new address without calling the
	 * setter first.
	 */
	private List<AddressLine> addressLines = new ArrayList<AddressLine>(0);

	public Address() {
	}

	public Address(Contact contact, String useType) {
		this.contact = contact;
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
	@JoinColumn(name = "contact_id", nullable = false)
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Column(name = "use_type", length = 255)
	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	@Column(name = "sort_code", length = 10)
	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	@Column(name = "tmodel_key", length = 255)
	public String getTmodelKey() {
		return tmodelKey;
	}

	public void setTmodelKey(String tmodelKey) {
		this.tmodelKey = tmodelKey;
	}

	/**
	 * The line's own address reference decides the stored link, so adding a line to this list does
	 * not set that reference.
	 */
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "address")
	@OrderBy
	public List<AddressLine> getAddressLines() {
		return addressLines;
	}

	public void setAddressLines(List<AddressLine> addressLines) {
		this.addressLines = addressLines;
	}
}
