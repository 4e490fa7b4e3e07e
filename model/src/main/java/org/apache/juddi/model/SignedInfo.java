/*
 * Persists the signed-info part of a signature: the canonicalization and signature method strings
 * and the ordered list of references it covers, which it owns through a cascading one-to-many
 * link.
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
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * The signed info of a signature: how it was canonicalized and signed, and the references it
 * covers. Enhanced at build time.
 */
@Entity
@Table(name = "j3_signed_info")
public class SignedInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String canonicalizationMethod;
	private String signatureMethod;
	/**
	 * Starts empty rather than null so callers can add references straight after construction.
	 */
	private List<Reference> references = new ArrayList<Reference>(0);
	private String xmlID;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "canonicalization_method")
	public String getCanonicalizationMethod() {
		return canonicalizationMethod;
	}

	public void setCanonicalizationMethod(String canonicalizationMethod) {
		this.canonicalizationMethod = canonicalizationMethod;
	}

	@Column(name = "signature_method")
	public String getSignatureMethod() {
		return signatureMethod;
	}

	public void setSignatureMethod(String signatureMethod) {
		this.signatureMethod = signatureMethod;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "signedInfo")
	@OrderBy
	public List<Reference> getReferences() {
		return references;
	}

	public void setReferences(List<Reference> references) {
		this.references = references;
	}

	@Column(name = "xml_id")
	public String getXmlID() {
		return xmlID;
	}

	public void setXmlID(String xmlID) {
		this.xmlID = xmlID;
	}
}
