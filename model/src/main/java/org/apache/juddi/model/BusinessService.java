/*
 * Persists a service record owned by a BusinessEntity to the j3_business_service table, and tracks
 * its seven relationship fields through an OpenJPA state manager. Each public getter and setter
 * checks pcStateManager: with none attached it reads or writes the field directly, and with one
 * attached it reports the read or hands the write to the manager. The manager in turn reads and
 * writes fields by absolute index through pcProvideField, pcReplaceField and pcCopyFields. These
 * subtract the inherited field count and dispatch on the local index. A static block registers the
 * field metadata once per class load, and the serialization hooks adjust the detached state.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

@Entity
@Table(name = "j3_business_service")
public class BusinessService extends UddiEntity implements Serializable, PersistenceCapable {

    private static final long serialVersionUID = 7793243417208829793L;
    private BusinessEntity businessEntity;
    /**
     * The collections start as empty lists. An instance built with the no-argument or
     * three-argument constructor therefore returns non-null lists until pcClearFields or a setter
     * replaces them.
     */
    private List<ServiceName> serviceNames = new ArrayList<ServiceName>(0);
    private List<ServiceDescr> serviceDescrs = new ArrayList<ServiceDescr>(0);
    private List<BindingTemplate> bindingTemplates = new ArrayList<BindingTemplate>(0);
    private ServiceCategoryBag categoryBag;

    private List<ServiceProjection> projectingBusinesses = new ArrayList<ServiceProjection>(0);
    private List<Signature> signatures = new ArrayList<Signature>(0);

    // Persistence metadata; managed fields are indexed in alphabetical order after the inherited ones
    private static int pcInheritedFieldCount = UddiEntity.pcGetManagedFieldCount();
    /**
     * These three arrays are parallel: position i describes local field i. Each position must
     * match the case labels in the pc* switches and the offset each public accessor adds to
     * pcInheritedFieldCount.
     */
    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass = UddiEntity.class;

    static {
        // Position here fixes the local index. For example, categoryBag is third, so it is index
        // 2, which is why getCategoryBag uses pcInheritedFieldCount + 2.
        pcFieldNames = new String[]{"bindingTemplates", "businessEntity", "categoryBag", "projectingBusinesses",
                "serviceDescrs", "serviceNames", "signatures"};
        pcFieldTypes = new Class[]{List.class, BusinessEntity.class, ServiceCategoryBag.class, List.class,
                List.class, List.class, List.class};
        pcFieldFlags = new byte[]{5, 21, 21, 5, 5, 5, 5};
        // Runs once when the class loads and passes a freshly constructed instance along with the
        // metadata arrays and the superclass.
        PCRegistry.register(BusinessService.class, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
                "BusinessService", new BusinessService());
    }

    public BusinessService() {
    }

    /**
     * Sets only the key, parent and timestamp. The collections keep their empty defaults and
     * categoryBag stays null.
     */
    public BusinessService(String entityKey, BusinessEntity businessEntity, Date modified) {
        this.entityKey = entityKey;
        this.businessEntity = businessEntity;
        this.modified = modified;
    }

    public BusinessService(String entityKey, BusinessEntity businessEntity, Date modified,
            List<ServiceName> serviceNames, List<ServiceDescr> serviceDescrs,
            List<BindingTemplate> bindingTemplates, ServiceCategoryBag categoryBag) {
        this.entityKey       = entityKey;
        this.businessEntity  = businessEntity;
        this.modified        = modified;
        // The passed lists are stored as given, not copied. The caller's list becomes the entity's
        // list, and a null argument leaves the field null.
        this.serviceNames    = serviceNames;
        this.serviceDescrs   = serviceDescrs;
        this.bindingTemplates = bindingTemplates;
        this.categoryBag     = categoryBag;
    }

    /**
     * This is the owning side of the link to the business. Because business_key is not nullable, a
     * service cannot be stored without a BusinessEntity.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_key", nullable = false)
    public BusinessEntity getBusinessEntity() {
        if (pcStateManager == null) {
            return pcgetBusinessEntity();
        }
        // Local index 1 is businessEntity. Notifying the state manager before pcgetBusinessEntity
        // runs gives it the chance to load the lazily fetched value.
        pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return pcgetBusinessEntity();
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        if (pcStateManager == null) {
            pcsetBusinessEntity(businessEntity);
            return;
        }
        // The new value is not assigned here. The old and new values go to the state manager, so a
        // managed instance's write passes through it.
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetBusinessEntity(), businessEntity, 0);
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    @OrderBy
    public List<ServiceName> getServiceNames() {
        if (pcStateManager == null) {
            return pcgetServiceNames();
        }
        // This is index 5, not 1, because local indices follow the alphabetical pcFieldNames order
        // rather than declaration order.
        pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return pcgetServiceNames();
    }

    public void setServiceNames(List<ServiceName> serviceNames) {
        if (pcStateManager == null) {
            pcsetServiceNames(serviceNames);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 5, pcgetServiceNames(), serviceNames, 0);
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    @OrderBy
    public List<ServiceDescr> getServiceDescrs() {
        if (pcStateManager == null) {
            return pcgetServiceDescrs();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return pcgetServiceDescrs();
    }

    public void setServiceDescrs(List<ServiceDescr> serviceDescrs) {
        if (pcStateManager == null) {
            pcsetServiceDescrs(serviceDescrs);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, pcgetServiceDescrs(), serviceDescrs, 0);
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    @OrderBy
    public List<BindingTemplate> getBindingTemplates() {
        if (pcStateManager == null) {
            return pcgetBindingTemplates();
        }
        // bindingTemplates is local index 0, so its absolute index equals the inherited field
        // count.
        pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return pcgetBindingTemplates();
    }

    public void setBindingTemplates(List<BindingTemplate> bindingTemplates) {
        if (pcStateManager == null) {
            pcsetBindingTemplates(bindingTemplates);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetBindingTemplates(), bindingTemplates, 0);
    }

    /**
     * mappedBy puts the foreign key in the category bag's table. The value may be null when no bag
     * is attached.
     */
    @OneToOne(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    public ServiceCategoryBag getCategoryBag() {
        if (pcStateManager == null) {
            return pcgetCategoryBag();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return pcgetCategoryBag();
    }

    public void setCategoryBag(ServiceCategoryBag categoryBag) {
        if (pcStateManager == null) {
            pcsetCategoryBag(categoryBag);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, pcgetCategoryBag(), categoryBag, 0);
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    public List<ServiceProjection> getProjectingBusinesses() {
        if (pcStateManager == null) {
            return pcgetProjectingBusinesses();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return pcgetProjectingBusinesses();
    }

    public void setProjectingBusinesses(List<ServiceProjection> projectingBusinesses) {
        if (pcStateManager == null) {
            pcsetProjectingBusinesses(projectingBusinesses);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetProjectingBusinesses(),
                projectingBusinesses, 0);
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "businessService")
    @OrderBy
    public List<Signature> getSignatures() {
        if (pcStateManager == null) {
            return pcgetSignatures();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return pcgetSignatures();
    }

    public void setSignatures(List<Signature> signatures) {
        if (pcStateManager == null) {
            pcsetSignatures(signatures);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 6, pcgetSignatures(), signatures, 0);
    }

    @Override
    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    @Override
    protected void pcClearFields() {
        // Parent fields are cleared first, then every local field is set to null. Afterwards the
        // list fields are null rather than empty.
        super.pcClearFields();
        pcsetBindingTemplates(null);
        pcsetBusinessEntity(null);
        pcsetCategoryBag(null);
        pcsetProjectingBusinesses(null);
        pcsetServiceDescrs(null);
        pcsetServiceNames(null);
        pcsetSignatures(null);
    }

    @Override
    public PersistenceCapable pcNewInstance(StateManager sm, Object objectId, boolean clearFields) {
        // The new instance is optionally cleared, attached to sm, and then given key fields taken
        // from objectId. The manager is set before the copy, as the step order here shows.
        BusinessService service = new BusinessService();
        if (clearFields) {
            service.pcClearFields();
        }
        service.pcStateManager = sm;
        service.pcCopyKeyFieldsFromObjectId(objectId);
        return service;
    }

    @Override
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clearFields) {
        // Same as the overload above, except no key fields are copied from an object id.
        BusinessService service = new BusinessService();
        if (clearFields) {
            service.pcClearFields();
        }
        service.pcStateManager = sm;
        return service;
    }

    protected static int pcGetManagedFieldCount() {
        // 7 is the length of pcFieldNames. Any class extending this one would start its own local
        // indices at this total.
        return 7 + UddiEntity.pcGetManagedFieldCount();
    }

    @Override
    public void pcReplaceField(int fieldIndex) {
        // Absolute indices below the inherited count belong to UddiEntity. For example, with 4
        // inherited fields, index 6 gives local index 2 and replaces categoryBag, while index 2 is
        // passed to the superclass.
        int localIndex = fieldIndex - pcInheritedFieldCount;
        if (localIndex < 0) {
            super.pcReplaceField(fieldIndex);
            return;
        }
        switch (localIndex) {
            case 0:
                // The state manager supplies the value. The cast to raw List drops the element
                // type, matching the raw pcset parameter.
                pcsetBindingTemplates((List) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 1:
                pcsetBusinessEntity((BusinessEntity) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 2:
                pcsetCategoryBag((ServiceCategoryBag) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 3:
                pcsetProjectingBusinesses((List) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 4:
                pcsetServiceDescrs((List) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 5:
                pcsetServiceNames((List) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            case 6:
                pcsetSignatures((List) pcStateManager.replaceObjectField(this, fieldIndex));
                return;
            default:
                // Any index past the seven local fields does not match the registered metadata and
                // is rejected.
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void pcReplaceFields(int[] fieldIndices) {
        // Indices are handled in array order. An invalid one throws partway, leaving the earlier
        // fields already replaced.
        for (int i = 0; i < fieldIndices.length; i++) {
            pcReplaceField(fieldIndices[i]);
        }
    }

    @Override
    public void pcProvideField(int fieldIndex) {
        int localIndex = fieldIndex - pcInheritedFieldCount;
        if (localIndex < 0) {
            super.pcProvideField(fieldIndex);
            return;
        }
        switch (localIndex) {
            case 0:
                // This pushes the raw field value to the state manager without the accessingField
                // call that the public getter makes.
                pcStateManager.providedObjectField(this, fieldIndex, pcgetBindingTemplates());
                return;
            case 1:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetBusinessEntity());
                return;
            case 2:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetCategoryBag());
                return;
            case 3:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetProjectingBusinesses());
                return;
            case 4:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetServiceDescrs());
                return;
            case 5:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetServiceNames());
                return;
            case 6:
                pcStateManager.providedObjectField(this, fieldIndex, pcgetSignatures());
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void pcProvideFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; i++) {
            pcProvideField(fieldIndices[i]);
        }
    }

    /**
     * Only the reference is copied, so afterwards both instances share the same list and entity
     * objects.
     */
    protected void pcCopyField(BusinessService service, int fieldIndex) {
        int localIndex = fieldIndex - pcInheritedFieldCount;
        if (localIndex < 0) {
            super.pcCopyField(service, fieldIndex);
            return;
        }
        switch (localIndex) {
            case 0:
                pcsetBindingTemplates(service.pcgetBindingTemplates());
                return;
            case 1:
                pcsetBusinessEntity(service.pcgetBusinessEntity());
                return;
            case 2:
                pcsetCategoryBag(service.pcgetCategoryBag());
                return;
            case 3:
                pcsetProjectingBusinesses(service.pcgetProjectingBusinesses());
                return;
            case 4:
                pcsetServiceDescrs(service.pcgetServiceDescrs());
                return;
            case 5:
                pcsetServiceNames(service.pcgetServiceNames());
                return;
            case 6:
                pcsetSignatures(service.pcgetSignatures());
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void pcCopyFields(Object source, int[] fieldIndices) {
        BusinessService service = (BusinessService) source;
        // Both objects must share one state manager. Two unmanaged objects pass this test but then
        // hit the null check below. A source of another type fails earlier, on the cast, with
        // ClassCastException.
        if (service.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldIndices.length; i++) {
            pcCopyField(service, fieldIndices[i]);
        }
    }

    /**
     * The raw accessors read and write the field without calling the state manager. Both the
     * public accessors and the manager callbacks go through them.
     */
    protected List pcgetBindingTemplates() {
        return bindingTemplates;
    }

    protected void pcsetBindingTemplates(List bindingTemplates) {
        this.bindingTemplates = bindingTemplates;
    }

    protected BusinessEntity pcgetBusinessEntity() {
        return businessEntity;
    }

    protected void pcsetBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    protected ServiceCategoryBag pcgetCategoryBag() {
        return categoryBag;
    }

    protected void pcsetCategoryBag(ServiceCategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    protected List pcgetProjectingBusinesses() {
        return projectingBusinesses;
    }

    protected void pcsetProjectingBusinesses(List projectingBusinesses) {
        this.projectingBusinesses = projectingBusinesses;
    }

    protected List pcgetServiceDescrs() {
        return serviceDescrs;
    }

    protected void pcsetServiceDescrs(List serviceDescrs) {
        this.serviceDescrs = serviceDescrs;
    }

    protected List pcgetServiceNames() {
        return serviceNames;
    }

    protected void pcsetServiceNames(List serviceNames) {
        this.serviceNames = serviceNames;
    }

    protected List pcgetSignatures() {
        return signatures;
    }

    protected void pcsetSignatures(List signatures) {
        this.signatures = signatures;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The flag is read before defaultWriteObject writes the fields. The detached state is
        // reset to null only after the fields are on the stream, and only when the flag was set.
        boolean serializing = pcSerializing();
        stream.defaultWriteObject();
        if (serializing) {
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The detached state is marked DESERIALIZED before the fields are restored from the
        // stream.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
}
