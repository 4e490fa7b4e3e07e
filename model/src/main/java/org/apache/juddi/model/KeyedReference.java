/*
 * Maps one keyed reference row: a tModel key, name and value owned by one keyed reference group.
 * The group link is the owning side and cannot be null, so a reference must be built with, or
 * assigned, its group before flush.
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
 * A keyed reference in a keyed reference group: a name and value under a tModel key. Enhanced at
 * build time.
 */
@Entity
@Table(name = "j3_keyed_reference")
public class KeyedReference implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private KeyedReferenceGroup keyedReferenceGroup;
	private String tmodelKey;
	private String keyName;
	private String keyValue;

	public KeyedReference() {
	}

	/**
	 * Passing the group here sets, at creation, the back-reference that stores the link.
	 */
	public KeyedReference(KeyedReferenceGroup keyedReferenceGroup, String tmodelKey, String keyName, String keyValue) {
		this.keyedReferenceGroup = keyedReferenceGroup;
		this.tmodelKey = tmodelKey;
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Loaded lazily, so the group is fetched through the persistence provider on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "keyed_reference_group_id", nullable = false)
	public KeyedReferenceGroup getKeyedReferenceGroup() {
		return keyedReferenceGroup;
	}

	public void setKeyedReferenceGroup(KeyedReferenceGroup keyedReferenceGroup) {
		this.keyedReferenceGroup = keyedReferenceGroup;
	}

	@Column(name = "tmodel_key", length = 255)
	public String getTmodelKey() {
		return tmodelKey;
	}

	public void setTmodelKey(String tmodelKey) {
		this.tmodelKey = tmodelKey;
	}

	@Column(name = "key_name", length = 255)
	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * Only the value is required; the tModel key and name may be null. The column definitions cap
	 * all three at 255 characters.
	 */
	@Column(name = "key_value", nullable = false, length = 255)
	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
