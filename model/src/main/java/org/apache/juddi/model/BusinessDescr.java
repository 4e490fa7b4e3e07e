/*
 * Persists one description text belonging to a business entity, with an optional language code, in
 * table j3_business_descr keyed by a generated Long id. The class carries the whole OpenJPA
 * PersistenceCapable contract itself. Its static block registers four managed fields indexed
 * alphabetically: businessEntity 0, descr 1, id 2 and langCode 3. Every pc* method switches on
 * that index. Public getters and setters defer to the transient state manager when one is
 * attached. Object identity is a LongId built from the id field and copied back into it, while
 * custom serialization and pcIsDetached share the transient detached-state marker.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity
@Table(name = "j3_business_descr")
public class BusinessDescr implements Serializable, PersistenceCapable {

    private static final long serialVersionUID = -1940688895315958818L;

    private Long id;
    private BusinessEntity businessEntity;
    private String langCode;
    private String descr;

    /**
     * Never assigned, so it stays 0 and absolute field indexes equal the local ones; there is no
     * persistent superclass.
     */
    private static int pcInheritedFieldCount;

    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;

    static {
        // Name order fixes each field's index used by every switch below, so reordering this array
        // remaps them.
        pcFieldNames = new String[] {"businessEntity", "descr", "id", "langCode"};
        pcFieldTypes = new Class[] {
            (BusinessDescr.businessEntityClass != null) ? BusinessDescr.businessEntityClass : (BusinessDescr.businessEntityClass = BusinessDescr.loadClass("org.apache.juddi.model.BusinessEntity")),  
            (BusinessDescr.stringClass != null) ? BusinessDescr.stringClass : (BusinessDescr.stringClass = BusinessDescr.loadClass("java.lang.String")),  
            (BusinessDescr.longClass != null) ? BusinessDescr.longClass : (BusinessDescr.longClass = BusinessDescr.loadClass("java.lang.Long")),  
            (BusinessDescr.stringClass != null) ? BusinessDescr.stringClass : (BusinessDescr.stringClass = BusinessDescr.loadClass("java.lang.String")),  
        };
        pcFieldFlags = new byte[] {21, 26, 26, 26, };
        // Null because the class has no persistent superclass.
        pcPCSuperclass = null;
        PCRegistry.register((BusinessDescr.businessDescrClass != null) ? BusinessDescr.businessDescrClass : (BusinessDescr.businessDescrClass = BusinessDescr.loadClass("org.apache.juddi.model.BusinessDescr")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "BusinessDescr", new BusinessDescr());
    }

    public BusinessDescr() {
    }

    /**
     * Leaves langCode null, which its column allows; descr is declared not nullable.
     */
    public BusinessDescr(BusinessEntity businessEntity, String descr) {
        this.businessEntity = businessEntity;
        this.descr = descr;
    }

    public BusinessDescr(BusinessEntity businessEntity, String langCode, String descr) {
        this.businessEntity = businessEntity;
        this.langCode = langCode;
        this.descr = descr;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        // Without a manager the field is read directly; with one, accessingField at index 2 comes
        // first so the manager can load it.
        if (this.pcStateManager == null) {
            return (pcgetId());
        } else {
            this.pcStateManager.accessingField(BusinessDescr.pcInheritedFieldCount + 2);
            return pcgetId();
        }
    }

    public void setId(Long id) {
        if (this.pcStateManager == null) {
            pcsetId(id);
        } else {
            // The change goes through the manager with old and new values, and the manager stores
            // the value back through pcReplaceField.
            this.pcStateManager.settingObjectField(this, BusinessDescr.pcInheritedFieldCount + 2, (pcgetId()), id, 0);
        }
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_key", nullable = false)
    public BusinessEntity getBusinessEntity() {
        if (this.pcStateManager == null) {
            return (pcgetBusinessEntity());
        } else {
            // accessingField lets the lazily fetched entity be loaded before the reference is
            // returned.
            this.pcStateManager.accessingField(BusinessDescr.pcInheritedFieldCount + 0);
            return pcgetBusinessEntity();
        }
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        if (this.pcStateManager == null) {
            pcsetBusinessEntity(businessEntity);
        } else {
            this.pcStateManager.settingObjectField(this, BusinessDescr.pcInheritedFieldCount + 0, (pcgetBusinessEntity()), businessEntity, 0);
        }
    }

    @Column(name = "lang_code", length = 26)
    public String getLangCode() {
        if (this.pcStateManager == null) {
            return (pcgetLangCode());
        } else {
            this.pcStateManager.accessingField(BusinessDescr.pcInheritedFieldCount + 3);
            return pcgetLangCode();
        }
    }

    public void setLangCode(String langCode) {
        if (this.pcStateManager == null) {
            pcsetLangCode(langCode);
        } else {
            // Strings use the String-typed manager calls, unlike the object fields at indexes 0
            // and 2.
            this.pcStateManager.settingStringField(this, BusinessDescr.pcInheritedFieldCount + 3, (pcgetLangCode()), langCode, 0);
        }
    }

    @Column(name = "descr", nullable = false, length = 255)
    public String getDescr() {
        if (this.pcStateManager == null) {
            return (pcgetDescr());
        } else {
            this.pcStateManager.accessingField(BusinessDescr.pcInheritedFieldCount + 1);
            return pcgetDescr();
        }
    }

    public void setDescr(String descr) {
        if (this.pcStateManager == null) {
            pcsetDescr(descr);
        } else {
            this.pcStateManager.settingStringField(this, BusinessDescr.pcInheritedFieldCount + 1, (pcgetDescr()), descr, 0);
        }
    }

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    static Class loadClass(String className) {
        
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sets all four fields to null directly, without involving a state manager.
     */
    protected void pcClearFields() {
        pcsetBusinessEntity(null);
        pcsetDescr(null);
        pcsetId(null);
        pcsetLangCode(null);
    }

    /**
     * Fields are cleared first, then the manager is attached, then id is set from oid; oid must be
     * a LongId or the cast in pcCopyKeyFieldsFromObjectId fails.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        BusinessDescr result = new BusinessDescr();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        BusinessDescr result = new BusinessDescr();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        return result;
    }

    protected static int pcGetManagedFieldCount() {
        // Fixed at 4 because no fields are inherited.
        return 4;
    }

    public void pcReplaceField(int fieldIndex) {
        // Because the offset is 0, a negative index is simply invalid; index 1 maps to descr, and
        // 4 or more throws.
        int i = fieldIndex - BusinessDescr.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    pcsetBusinessEntity((BusinessEntity)this.pcStateManager.replaceObjectField(this, fieldIndex));
                    break;
                case 1:
                    pcsetDescr(this.pcStateManager.replaceStringField(this, fieldIndex));
                    break;
                case 2:
                    // The manager returns Object, so the value is cast to Long.
                    pcsetId((Long)this.pcStateManager.replaceObjectField(this, fieldIndex));
                    break;
                case 3:
                    pcsetLangCode(this.pcStateManager.replaceStringField(this, fieldIndex));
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
        int i = fieldIndex - BusinessDescr.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    // Each case pushes the current value to the manager using the call that
                    // matches the field's type.
                    this.pcStateManager.providedObjectField(this, fieldIndex, pcgetBusinessEntity());
                    break;
                case 1:
                    this.pcStateManager.providedStringField(this, fieldIndex, pcgetDescr());
                    break;
                case 2:
                    this.pcStateManager.providedObjectField(this, fieldIndex, pcgetId());
                    break;
                case 3:
                    this.pcStateManager.providedStringField(this, fieldIndex, pcgetLangCode());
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
     * Copies raw values by index from another instance of this class, skipping accessors.
     */
    protected void pcCopyField(BusinessDescr obj, int index) {
        int i = index - BusinessDescr.pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    pcsetBusinessEntity(obj.pcgetBusinessEntity());
                    break;
                case 1:
                    pcsetDescr(obj.pcgetDescr());
                    break;
                case 2:
                    pcsetId(obj.pcgetId());
                    break;
                case 3:
                    pcsetLangCode(obj.pcgetLangCode());
                    break;
                default:
                    throw new IllegalArgumentException();
            }

        }
    }

    public void pcCopyFields(Object fromObj, int[] fieldIndices) {
        BusinessDescr other = (BusinessDescr)fromObj;
        // Requires a shared non-null state manager; two instances that both lack one compare equal
        // and reach IllegalStateException.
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

    /**
     * These queries return null or false when no manager is attached and otherwise forward to it.
     */
    public Object pcGetGenericContext() {
        return this.pcStateManager == null ? null : this.pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        return this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        return this.pcStateManager == null ? false : this.pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        } else {
            StateManager sm = this.pcStateManager;
            // Gives the runtime a chance to detect changes made outside the setters before the
            // manager reports dirtiness.
            RedefinitionHelper.dirtyCheck(sm);
            return sm.isDirty();
        }
    }

    public boolean pcIsNew() {
        return this.pcStateManager == null ? false : this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        return this.pcStateManager == null ? false : this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        return this.pcStateManager == null ? false : this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        return this.pcStateManager == null ? false : this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager != null) {
            this.pcStateManager.dirty(fieldName);
        }
    }

    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }

    public Object pcGetVersion() {
        return this.pcStateManager == null ? null : this.pcStateManager.getVersion();
    }

    /**
     * Synchronized so concurrent replacements cannot interleave; an existing manager chooses what
     * replaces it, and a null one is simply overwritten.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
        throws SecurityException {
        
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        } else {
            this.pcStateManager = sm;
        }
    }

    /**
     * Copying the key into an object id is not supported here; both overloads throw
     * InternalException.
     */
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fm, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fm, Object oid) {
        // The id is read from the LongId and boxed; for a LongId of 42, the id field at index 2
        // receives 42L.
        LongId o = (LongId)oid;
        fm.storeObjectField(BusinessDescr.pcInheritedFieldCount + 2, new Long(o.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        LongId o = (LongId)oid;
        this.pcsetId(new Long(o.getId()));
    }

    public Object pcNewObjectIdInstance(Object key) {
        // The key must be a String, or the cast throws ClassCastException.
        return new LongId((BusinessDescr.businessDescrClass != null) ? BusinessDescr.businessDescrClass : (BusinessDescr.businessDescrClass = BusinessDescr.loadClass("org.apache.juddi.model.BusinessDescr")), (String)key);
    }

    public Object pcNewObjectIdInstance() {
        // Uses the current id, so the result reflects whatever id is set at call time.
        return new LongId((BusinessDescr.businessDescrClass != null) ? BusinessDescr.businessDescrClass : (BusinessDescr.businessDescrClass = BusinessDescr.loadClass("org.apache.juddi.model.BusinessDescr")), this.pcgetId());
    }

    protected BusinessEntity pcgetBusinessEntity() {
        return this.businessEntity;
    }

    protected void pcsetBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    protected String pcgetDescr() {
        return this.descr;
    }

    protected void pcsetDescr(String descr) {
        this.descr = descr;
    }

    protected Long pcgetId() {
        return this.id;
    }

    protected void pcsetId(Long id) {
        this.id = id;
    }

    protected String pcgetLangCode() {
        return this.langCode;
    }

    protected void pcsetLangCode(String langCode) {
        this.langCode = langCode;
    }

    public Boolean pcIsDetached() {
        if (this.pcStateManager == null) {
            // Without a manager, a detached state other than the deserialized marker, or a
            // non-null id, means detached. Otherwise pcisDetachedStateDefinitive returns false, so
            // the result is null, meaning unknown. A new instance with no id yields null; one read
            // from a stream with id 7 yields TRUE.
            if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
                return Boolean.TRUE;
            } else if (this.pcgetId() != null) {
                return Boolean.TRUE;
            } else if (!pcisDetachedStateDefinitive()) {
                return null;
            } else {
                return pcGetDetachedState() == null ? Boolean.FALSE : null;
            }
        } else {
            // With a manager attached, the manager's own answer decides.
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }

    public void pcSetDetachedState(Object state) {
        this.pcDetachedState = state;
    }

    private void writeObject(ObjectOutputStream stream)
        throws IOException {
        // Captured before writing because it reflects the manager's state during this
        // serialization.
        boolean serializing = pcSerializing();
        stream.defaultWriteObject();
        if (serializing) {
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        // Set before the fields are restored; the marker field is transient and is never read from
        // the stream.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
    
    /**
     * Transient so the manager is never serialized with the entity; it is null for new or
     * deserialized instances.
     */
    transient protected StateManager pcStateManager;
    static Class businessEntityClass;
    static Class stringClass;
    static Class longClass;
    static Class businessDescrClass;
    /**
     * Holds the detached-state marker; because it is transient, readObject must set it explicitly.
     */
    private transient Object pcDetachedState;

}
