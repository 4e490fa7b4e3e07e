/*
 * Maps a category bag owned by one business entity to table j3_business_category_bag, adding one
 * managed reference, businessEntity, to the fields CategoryBag already manages. The static block
 * registers this class with OpenJPA's PCRegistry. After that, the persistence runtime reaches the
 * field by a numeric index equal to CategoryBag's managed field count plus zero. Public accessors
 * go through the inherited state manager when one is attached and touch the field directly when
 * none is. The pc* methods let that manager read, replace, copy and clear the field, and pass any
 * lower index up to CategoryBag.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

@Entity
@Table(name = "j3_business_category_bag")
public class BusinessCategoryBag extends CategoryBag implements PersistenceCapable {

    private static final long serialVersionUID = -4532396240197577553L;

    private BusinessEntity businessEntity;
    /**
     * Number of fields CategoryBag manages; this class's own indexes start at this offset, so
     * businessEntity's absolute index equals this value.
     */
    private static int pcInheritedFieldCount;

    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;

    static {
        // Read from CategoryBag before registration so the offset is known; if CategoryBag reports
        // 3 fields, businessEntity gets absolute index 3.
        pcInheritedFieldCount = CategoryBag.pcGetManagedFieldCount();
        pcFieldNames = new String[] {"businessEntity", };
        // Type entries line up with pcFieldNames by position; the Class is loaded by name once and
        // then served from the static cache.
        pcFieldTypes = new Class[] {
            (BusinessCategoryBag.businessEntityClass != null) ? BusinessCategoryBag.businessEntityClass : (BusinessCategoryBag.businessEntityClass = BusinessCategoryBag.loadClass("org.apache.juddi.model.BusinessEntity")),   
        };
        pcFieldFlags = new byte[] {21, };
        pcPCSuperclass = (BusinessCategoryBag.categoryBagClass != null) ? BusinessCategoryBag.categoryBagClass : (BusinessCategoryBag.categoryBagClass = BusinessCategoryBag.loadClass("org.apache.juddi.model.CategoryBag"));
        // Registration hands over a fresh instance, which the runtime can use as a factory through
        // pcNewInstance.
        PCRegistry.register((BusinessCategoryBag.businessCategoryBagClass != null) ? BusinessCategoryBag.businessCategoryBagClass : (BusinessCategoryBag.businessCategoryBagClass = BusinessCategoryBag.loadClass("org.apache.juddi.model.BusinessCategoryBag")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "BusinessCategoryBag", new BusinessCategoryBag());
    }

    public BusinessCategoryBag() {
    }

    public BusinessCategoryBag(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_key")
    public BusinessEntity getBusinessEntity() {
        // With no state manager the field is read directly; otherwise accessingField runs first so
        // the lazily fetched entity can be loaded before the value is returned.
        if (this.pcStateManager == null) {
            return (pcgetBusinessEntity());
        } else {
            this.pcStateManager.accessingField(BusinessCategoryBag.pcInheritedFieldCount + 0);
            return pcgetBusinessEntity();
        }
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        if (this.pcStateManager == null) {
            pcsetBusinessEntity(businessEntity);
        } else {
            // The manager receives both the old and new value and decides how the field is stored,
            // writing it back through pcReplaceField rather than this method assigning it.
            this.pcStateManager.settingObjectField(this, BusinessCategoryBag.pcInheritedFieldCount + 0, (pcgetBusinessEntity()), businessEntity, 0);
        }
    }

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an Error, so a missing class fails
     * the static initializer instead of leaving a null type.
     */
    static Class loadClass(String className) {
        
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void pcClearFields() {
        // Superclass fields are cleared first, then this class's single reference is nulled.
        super.pcClearFields();
        pcsetBusinessEntity(null);
    }

    /**
     * Fields are cleared before the manager is attached, so pcsetBusinessEntity writes directly;
     * key fields are copied from the object id last.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        BusinessCategoryBag result = new BusinessCategoryBag();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        BusinessCategoryBag result = new BusinessCategoryBag();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        return result;
    }

    /**
     * One field on top of CategoryBag's count, matching the single entry in pcFieldNames.
     */
    protected static int pcGetManagedFieldCount() {
        return 1 + CategoryBag.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int fieldIndex) {
        // Converts the absolute index to a local one; with an offset of 3, index 3 gives 0
        // (businessEntity), index 2 gives -1 and goes to CategoryBag, and index 4 throws.
        int i = fieldIndex - BusinessCategoryBag.pcInheritedFieldCount;
        if (i < 0) {
            super.pcReplaceField(fieldIndex);
        } else {
            switch (i) {
                case 0:
                    // Pulls the new value from the state manager, which must already be attached.
                    pcsetBusinessEntity((BusinessEntity)this.pcStateManager.replaceObjectField(this, fieldIndex));
                    break;
                default:
                    throw new IllegalArgumentException();
            }

        }

    }

    public void pcReplaceFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcReplaceField(fieldIndices[i]);
        }

    }

    public void pcProvideField(int fieldIndex) {
        int i = fieldIndex - BusinessCategoryBag.pcInheritedFieldCount;
        if (i < 0) {
            super.pcProvideField(fieldIndex);
        } else {
            switch (i) {
                case 0:
                    // Hands the current value to the state manager without calling accessingField.
                    this.pcStateManager.providedObjectField(this, fieldIndex, pcgetBusinessEntity());
                    break;
                default:
                    throw new IllegalArgumentException();
            }

        }

    }

    public void pcProvideFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcProvideField(fieldIndices[i]);
        }

    }

    /**
     * Copies raw field values from another instance, bypassing its accessors and any lazy load.
     */
    protected void pcCopyField(BusinessCategoryBag obj, int index) {
        int i = index - BusinessCategoryBag.pcInheritedFieldCount;
        if (i < 0) {
            super.pcCopyField(obj, index);
        } else {
            switch (i) {
                case 0:
                    pcsetBusinessEntity(obj.pcgetBusinessEntity());
                    break;
                default:
                    throw new IllegalArgumentException();
            }

        }

    }

    public void pcCopyFields(Object fromObj, int[] fieldIndices) {
        BusinessCategoryBag other = (BusinessCategoryBag)fromObj;
        // Both instances must share one state manager; if neither has one they compare equal, and
        // the next check throws IllegalStateException instead.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < fieldIndices.length; ++i) {
                this.pcCopyField(other, fieldIndices[i]);
            }

        }
    }

    protected BusinessEntity pcgetBusinessEntity() {
        return this.businessEntity;
    }

    protected void pcsetBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    private void writeObject(ObjectOutputStream stream)
        throws IOException {
        // Read before writing because the flag reflects what the state manager reports during this
        // serialization.
        boolean serializing = pcSerializing();
        stream.defaultWriteObject();
        if (serializing) {
            // After the write, the detached state is reset to null.
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        // Marks the instance as deserialized before its fields are restored from the stream.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
    /**
     * Cached Class objects, filled on first use by the static initializer.
     */
    static Class categoryBagClass;
    static Class businessEntityClass;
    static Class businessCategoryBagClass;

}
