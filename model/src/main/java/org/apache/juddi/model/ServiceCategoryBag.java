/*
 * Maps the category bag of one business service, kept in its own table and joined to the base bag
 * table through the inherited id.
 */
package org.apache.juddi.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Category bag owned by a single business service. Enhanced at build time.
 */
@Entity
@Table(name = "j3_service_category_bag")
public class ServiceCategoryBag extends CategoryBag {

	private static final long serialVersionUID = 1L;
	private BusinessService businessService;

	public ServiceCategoryBag() {
	}

	public ServiceCategoryBag(BusinessService businessService) {
		this.businessService = businessService;
	}

	@OneToOne(optional = false, fetch = FetchType.LAZY)
	@JoinColumn(name = "entity_key")
	public BusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}
}
