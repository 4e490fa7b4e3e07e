/*
 * Maps one description of a business service in a single language. The description row owns the
 * foreign key to its service, so that field must be set before flush, as the three-argument
 * constructor does.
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
 * A description of a business service, in one language. Enhanced at build time.
 */
@Entity
@Table(name = "j3_service_descr")
public class ServiceDescr implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private BusinessService businessService;
	private String langCode;
	private String descr;

	public ServiceDescr() {
	}

	public ServiceDescr(BusinessService businessService, String langCode, String descr) {
		this.businessService = businessService;
		this.langCode = langCode;
		this.descr = descr;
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
	@JoinColumn(name = "entity_key", nullable = false)
	public BusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(BusinessService businessService) {
		this.businessService = businessService;
	}

	/**
	 * Up to 26 characters and nullable, so a description may carry no language code.
	 */
	@Column(name = "lang_code", length = 26)
	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	/**
	 * The text is required and limited to 255 characters by the column.
	 */
	@Column(name = "descr", nullable = false, length = 255)
	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
