/*
 * Maps a key info row holding an XML id and an ordered list of key data values. The values are
 * stored through their own keyInfo reference and are saved and removed with the key info.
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
 * The key info of a signature: the top key data values, each the root of a tree of values.
 * Enhanced at build time.
 */
@Entity
@Table(name = "j3_key_info")
public class KeyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	/**
	 * Starts empty, not null. There is no convenience constructor, so every field is filled
	 * through setters.
	 */
	private List<KeyDataValue> keyDataValue = new ArrayList<KeyDataValue>(0);
	private String xmlID;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "keyInfo")
	@OrderBy
	public List<KeyDataValue> getKeyDataValue() {
		return keyDataValue;
	}

	public void setKeyDataValue(List<KeyDataValue> keyDataValue) {
		this.keyDataValue = keyDataValue;
	}

	/**
	 * No length is given, so the JPA default width of 255 applies.
	 */
	@Column(name = "xml_id")
	public String getXmlID() {
		return xmlID;
	}

	public void setXmlID(String xmlID) {
		this.xmlID = xmlID;
	}
}
