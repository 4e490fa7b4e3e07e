/*
 * Persists an XML signature as a root row that points to the publisher or service it signs. It
 * owns its signed info, signature value and key info through cascading one-to-one links, so
 * storing or removing a signature carries those parts with it and callers persist only the
 * signature.
 */
package org.apache.juddi.model;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * An XML signature on a publisher or a business service: its signed info, signature value and
 * key info. Enhanced at build time.
 */
@Entity
@Table(name = "j3_signature")
public class Signature implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Publisher publisher;
	private BusinessService businessService;
	private SignedInfo signedInfo;
	private SignatureValue signatureValue;
	private KeyInfo keyInfo;
	private String xmlID;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Nullable, like the service link below, so either owner can be left empty; the example and
	 * the test set only the publisher.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "publisher_key", nullable = true)
	public Publisher getPublisher() {
		return publisher;
	}

	public void setPublisher(Publisher publisher) {
		this.publisher = publisher;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "business_service_key", nullable = true)
	public BusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}

	/**
	 * Every operation cascades, so persisting the signature persists its signed info. The column
	 * is not nullable, so the signed info must be set before the record is stored.
	 */
	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
	@JoinColumn(name = "signed_info_key", nullable = false)
	public SignedInfo getSignedInfo() {
		return signedInfo;
	}

	public void setSignedInfo(SignedInfo signedInfo) {
		this.signedInfo = signedInfo;
	}

	/**
	 * Same cascade and the same requirement as the signed info.
	 */
	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
	@JoinColumn(name = "signature_value_key", nullable = false)
	public SignatureValue getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(SignatureValue signatureValue) {
		this.signatureValue = signatureValue;
	}

	/**
	 * Cascaded but optional, so a signature may be stored without key info.
	 */
	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
	@JoinColumn(name = "key_info_key", nullable = true)
	public KeyInfo getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	@Column(name = "xml_id")
	public String getXmlID() {
		return xmlID;
	}

	public void setXmlID(String xmlID) {
		this.xmlID = xmlID;
	}
}
