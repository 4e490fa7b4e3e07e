/*
 * Persists one transform string of a signature reference as a generated-id row with a required,
 * lazily loaded link to its reference.
 */
package org.apache.juddi.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A transform applied to a signature reference before it is digested. Enhanced at build time.
 */
@Entity
@Table(name = "j3_signature_transform")
public class SignatureTransform implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private Reference reference;
	private String transform;

	public SignatureTransform() {
	}

	/**
	 * Sets only this side of the link. The callers shown also add the record to the reference's
	 * transform list so both sides agree in memory.
	 */
	public SignatureTransform(Reference reference, String transform) {
		this.reference = reference;
		this.transform = transform;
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
	@JoinColumn(name = "reference_key", nullable = false)
	public Reference getReference() {
		return reference;
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	/**
	 * No length is given, so the column takes the JPA default of 255 characters.
	 */
	@Column(name = "transform")
	public String getTransform() {
		return transform;
	}

	public void setTransform(String transform) {
		this.transform = transform;
	}
}
