/*
 * Maps a business entity row, the top of a tree of descriptions, discovery URLs, contacts, one
 * category bag and business services. Every child relation is inverse and cascades all operations.
 * Saving or deleting the entity therefore saves or deletes the whole tree. Each child must still
 * carry its own reference back to this entity for the link to be stored. The key and modified date
 * are inherited.
 */
package org.apache.juddi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A business entity: the UDDI entity that owns descriptions, discovery URLs, contacts, a category
 * bag and business services. Enhanced at build time.
 */
@Entity
@Table(name = "j3_business_entity")
public class BusinessEntity extends UddiEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<BusinessDescr> businessDescrs = new ArrayList<BusinessDescr>(0);
	private List<DiscoveryUrl> discoveryUrls = new ArrayList<DiscoveryUrl>(0);
	private List<Contact> contacts = new ArrayList<Contact>(0);
	private BusinessCategoryBag categoryBag;
	/**
	 * All lists start empty, never null, on a new instance, though a setter can still replace one
	 * with null.
	 */
	private List<BusinessService> businessServices = new ArrayList<BusinessService>(0);

	public BusinessEntity() {
	}

	public BusinessEntity(String entityKey, Date modified) {
		this.entityKey = entityKey;
		this.modified = modified;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessEntity")
	@OrderBy
	public List<BusinessDescr> getBusinessDescrs() {
		return businessDescrs;
	}

	public void setBusinessDescrs(List<BusinessDescr> businessDescrs) {
		this.businessDescrs = businessDescrs;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessEntity")
	@OrderBy
	public List<DiscoveryUrl> getDiscoveryUrls() {
		return discoveryUrls;
	}

	public void setDiscoveryUrls(List<DiscoveryUrl> discoveryUrls) {
		this.discoveryUrls = discoveryUrls;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessEntity")
	@OrderBy
	public List<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessEntity")
	public BusinessCategoryBag getCategoryBag() {
		return categoryBag;
	}

	public void setCategoryBag(BusinessCategoryBag categoryBag) {
		this.categoryBag = categoryBag;
	}

	/**
	 * Services are cascaded children as well, so deleting the entity deletes its services.
	 */
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessEntity")
	@OrderBy
	public List<BusinessService> getBusinessServices() {
		return businessServices;
	}

	public void setBusinessServices(List<BusinessService> businessServices) {
		this.businessServices = businessServices;
	}
}
