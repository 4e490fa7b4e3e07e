/*
 * Persists one tModel key that a binding template supports, as a generated-id row with a required
 * link to the template. It owns the descriptions of its instance details through a cascading,
 * ordered one-to-many list.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A tModel that a binding template is compatible with, with the descriptions of its instance
 * details. Enhanced at build time.
 */
@Entity
@Table(name = "j3_tmodel_instance_info")
public class TmodelInstanceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private BindingTemplate bindingTemplate;
	private String tmodelKey;
	/**
	 * Starts empty so descriptions can be added directly after construction.
	 */
	private List<InstanceDetailsDocDescr> instanceDetailsDocDescrs = new ArrayList<InstanceDetailsDocDescr>(0);

	public TmodelInstanceInfo() {
	}

	/**
	 * Sets the link and the key but does not touch the template's list. Callers add the record
	 * there too, as the example and the test do.
	 */
	public TmodelInstanceInfo(BindingTemplate bindingTemplate, String tmodelKey) {
		this.bindingTemplate = bindingTemplate;
		this.tmodelKey = tmodelKey;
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
	public BindingTemplate getBindingTemplate() {
		return bindingTemplate;
	}

	public void setBindingTemplate(BindingTemplate bindingTemplate) {
		this.bindingTemplate = bindingTemplate;
	}

	/**
	 * Required, at most 255 characters. The key is kept as a plain string, not as a link to
	 * another record.
	 */
	@Column(name = "tmodel_key", nullable = false, length = 255)
	public String getTmodelKey() {
		return tmodelKey;
	}

	public void setTmodelKey(String tmodelKey) {
		this.tmodelKey = tmodelKey;
	}

	/**
	 * Each description must name this record on its own side, which holds the key. The list is
	 * ordered by primary key and removed with this record, which the service-removal test checks.
	 */
	@OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "tmodelInstanceInfo")
	@OrderBy
	public List<InstanceDetailsDocDescr> getInstanceDetailsDocDescrs() {
		return instanceDetailsDocDescrs;
	}

	public void setInstanceDetailsDocDescrs(List<InstanceDetailsDocDescr> instanceDetailsDocDescrs) {
		this.instanceDetailsDocDescrs = instanceDetailsDocDescrs;
	}
}
