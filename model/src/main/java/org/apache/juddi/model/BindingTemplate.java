/*
 * Maps a binding template row, a UDDI entity that belongs to one business service and gets its key
 * and modified date from its superclass. It owns at most one category bag and an ordered list of
 * tModel instance infos. Both are persisted and removed with the template, and both store the link
 * through their own back-reference.
 */
package org.apache.juddi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A binding template: the UDDI entity that tells where a business service is reached (its access
 * point), with its category bag and tModel instance infos. Enhanced at build time.
 */
@Entity
@Table(name = "j3_binding_template")
public class BindingTemplate extends UddiEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private BusinessService businessService;
	private String accessPointType;
	private String accessPointUrl;
	private BindingCategoryBag categoryBag;
	private List<TmodelInstanceInfo> tmodelInstanceInfos = new ArrayList<TmodelInstanceInfo>(0);

	public BindingTemplate() {
	}

	/**
	 * Sets the inherited key and modified date directly; every other field keeps its default until
	 * a setter fills it.
	 */
	public BindingTemplate(String entityKey, BusinessService businessService, Date modified) {
		this.entityKey = entityKey;
		this.businessService = businessService;
		this.modified = modified;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "service_key", nullable = false)
	public BusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}

	@Column(name = "access_point_type", length = 255)
	public String getAccessPointType() {
		return accessPointType;
	}

	public void setAccessPointType(String accessPointType) {
		this.accessPointType = accessPointType;
	}

	/**
	 * The column is 4096 characters wide so long endpoint addresses fit. Type and URL are
	 * independent columns, and either may stay null.
	 */
	@Column(name = "access_point_url", length = 4096)
	public String getAccessPointUrl() {
		return accessPointUrl;
	}

	public void setAccessPointUrl(String accessPointUrl) {
		this.accessPointUrl = accessPointUrl;
	}

	/**
	 * This is the inverse side: the bag's bindingTemplate field carries the link, so setting only
	 * this property does not store it.
	 */
	@OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "bindingTemplate")
	public BindingCategoryBag getCategoryBag() {
		return categoryBag;
	}

	public void setCategoryBag(BindingCategoryBag categoryBag) {
		this.categoryBag = categoryBag;
	}

	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "bindingTemplate")
	@OrderBy
	public List<TmodelInstanceInfo> getTmodelInstanceInfos() {
		return tmodelInstanceInfos;
	}

	public void setTmodelInstanceInfos(List<TmodelInstanceInfo> tmodelInstanceInfos) {
		this.tmodelInstanceInfos = tmodelInstanceInfos;
	}
}
