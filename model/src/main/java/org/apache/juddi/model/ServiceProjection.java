/*
 * Links a business service to a business that lists it without owning it, as a generated-id row
 * holding two required, lazily loaded foreign keys.
 */
package org.apache.juddi.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A business service projected into a business other than the one that owns it. Enhanced at
 * build time.
 */
@Entity
@Table(name = "j3_service_projection")
public class ServiceProjection implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private BusinessService businessService;
	private BusinessEntity businessEntity;

	public ServiceProjection() {
	}

	/**
	 * Takes the projecting business first and the service second, which is the reverse of the
	 * field order. Both must be set before the record is stored, since neither join column is
	 * nullable.
	 */
	public ServiceProjection(BusinessEntity businessEntity, BusinessService businessService) {
		this.businessEntity = businessEntity;
		this.businessService = businessService;
	}

	/**
	 * Null until the provider assigns a value when the record is stored.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "service_key", nullable = false)
	public BusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}

	/** The projecting business. */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "business_key", nullable = false)
	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}
}
