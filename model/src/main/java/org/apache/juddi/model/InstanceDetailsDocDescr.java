/*
 * Stores one description text, with an optional language code, for an instance-details document,
 * and links it through a required lazy many-to-one to its TmodelInstanceInfo in table
 * j3_instance_details_doc_descr under a generated Long key. When no StateManager is attached, each
 * public getter and setter goes straight to its field. Once one is attached, reads are announced
 * through accessingField and writes are routed through settingStringField or settingObjectField.
 * The manager reads and writes state through pcProvideField and pcReplaceField, which address the
 * four fields by fixed index: descr 0, id 1, langCode 2, tmodelInstanceInfo 3, in the order of
 * pcFieldNames. Identity is a LongId built from id, and detached state is tracked across Java
 * serialization.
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

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;

@Entity
@Table(name = "j3_instance_details_doc_descr")
public class InstanceDetailsDocDescr  implements Serializable, PersistenceCapable {
	private static final long serialVersionUID = -6936654678202381863L;

    /**
     * These four fields are read and written only through the pcget/pcset helpers, so every access
     * goes through a single path.
     */
    private Long id;
    private TmodelInstanceInfo tmodelInstanceInfo;
    private String langCode;
    private String descr;
    
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Long getId() {
        // Without a manager the object is a plain transient bean, so the field is returned as it
        // is.
        if (this.pcStateManager == null) {
            return this.pcgetId();
        }
        // The absolute index is the inherited count plus the local index: 0 + 1 = 1, which is id
        // in pcFieldNames.
        this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return this.pcgetId();
    }
    public void setId(Long id) {
        if (this.pcStateManager == null) {
            this.pcsetId(id);
            return;
        }
        // The setter does not assign the field here; the value changes only when the manager
        // writes it back through pcReplaceField, so the manager can record the old and new values
        // first.
        this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, this.pcgetId(), id, 0);
    }
    
    /**
     * The link is loaded lazily, so accessingField with index 3 is what gives the manager a chance
     * to fetch it before pcgetTmodelInstanceInfo reads the field.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="tmodel_instance_info_id",nullable=false)
    public TmodelInstanceInfo getTmodelInstanceInfo() {
        if (this.pcStateManager == null) {
            return this.pcgetTmodelInstanceInfo();
        }
        this.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return this.pcgetTmodelInstanceInfo();
    }
    public void setTmodelInstanceInfo(TmodelInstanceInfo tmodelInstanceInfo) {
        if (this.pcStateManager == null) {
            this.pcsetTmodelInstanceInfo(tmodelInstanceInfo);
            return;
        }
        this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, this.pcgetTmodelInstanceInfo(), tmodelInstanceInfo, 0);
    }

    @Column(name="lang_code",length=26)
    public String getLangCode() {
        if (this.pcStateManager == null) {
            return this.pcgetLangCode();
        }
        this.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return this.pcgetLangCode();
    }

	public void setLangCode(String langCode) {
        if (this.pcStateManager == null) {
            this.pcsetLangCode(langCode);
            return;
        }
        // Index 2 must agree with pcFieldNames and with case 2 of the switches below; otherwise
        // the manager would store the value under the wrong field.
        this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, this.pcgetLangCode(), langCode, 0);
    }
    
    @Column(name="descr",length=255,nullable=false)
    public String getDescr() {
        if (this.pcStateManager == null) {
            return this.pcgetDescr();
        }
        this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return this.pcgetDescr();
    }
    public void setDescr(String descr) {
        if (this.pcStateManager == null) {
            this.pcsetDescr(descr);
            return;
        }
        this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, this.pcgetDescr(), descr, 0);
    }
    /**
     * The static block and both pcNewInstance overloads use this no-argument constructor.
     */
    public InstanceDetailsDocDescr() {}
    
    public InstanceDetailsDocDescr(Long id, TmodelInstanceInfo tmodelInstanceInfo, String descr) {
        // The constructors call pcset directly because no manager can be attached during
        // construction.
        this.pcsetId(id);
        this.pcsetTmodelInstanceInfo(tmodelInstanceInfo);
        this.pcsetDescr(descr);
    }
    
    public InstanceDetailsDocDescr(Long id, TmodelInstanceInfo tmodelInstanceInfo, String langCode, String descr) {
       this.pcsetId(id);
       this.pcsetTmodelInstanceInfo(tmodelInstanceInfo);
       this.pcsetLangCode(langCode);
       this.pcsetDescr(descr);
    }
   
    /**
     * With no persistent superclass this stays 0 and pcPCSuperclass stays null, so every local
     * index equals its absolute index.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * The order here fixes each field's index, and every switch and every accessingField offset in
     * the class depends on it.
     */
    private static String [] pcFieldNames = {"descr", "id", "langCode", "tmodelInstanceInfo"};
    private static Class[] pcFieldTypes;
                                                										
    private static byte[] pcFieldFlags = new byte[] {26, 26, 26, 21};
    private static Class pcPCSuperclass;
    /**
     * Transient, so a serialized copy arrives with no manager and behaves as a plain bean until
     * one is attached.
     */
    protected transient StateManager pcStateManager;

    static Class stringClass;
    static Class longClass;
    static Class tmodelInstanceInfoClass;
    static Class instanceDetailsDocDescrClass;
   
    // Registers the managed field metadata of this class with OpenJPA
    static {
    	// Each Class is looked up once and cached in its static field; the String class is loaded
    	// for index 0 and reused for index 2.
    	pcFieldTypes = new Class[] {(InstanceDetailsDocDescr.stringClass != null) ?InstanceDetailsDocDescr.stringClass:(InstanceDetailsDocDescr.stringClass = loadClass( "java.lang.String")),
                (InstanceDetailsDocDescr.longClass != null) ?InstanceDetailsDocDescr.longClass:(InstanceDetailsDocDescr.longClass = loadClass( "java.lang.Long")),
                (InstanceDetailsDocDescr.stringClass != null) ?InstanceDetailsDocDescr.stringClass:(InstanceDetailsDocDescr.stringClass = loadClass( "java.lang.String")),
                (InstanceDetailsDocDescr.tmodelInstanceInfoClass != null) ?InstanceDetailsDocDescr.tmodelInstanceInfoClass:(InstanceDetailsDocDescr.tmodelInstanceInfoClass = loadClass( "org.apache.juddi.model.TmodelInstanceInfo"))};

    	PCRegistry.register(
    	(InstanceDetailsDocDescr.instanceDetailsDocDescrClass != null) ?InstanceDetailsDocDescr.instanceDetailsDocDescrClass:(InstanceDetailsDocDescr.instanceDetailsDocDescrClass = loadClass( "org.apache.juddi.model.InstanceDetailsDocDescr")),
    	InstanceDetailsDocDescr.pcFieldNames, 
    	InstanceDetailsDocDescr.pcFieldTypes, 
    	InstanceDetailsDocDescr.pcFieldFlags, 
    	InstanceDetailsDocDescr.pcPCSuperclass, "InstanceDetailsDocDescr", new InstanceDetailsDocDescr());
    }
    
    public int pcGetEnhancementContractVersion(){
 	  return 1300381;
    }
    static Class loadClass(String s) {

        try {
            return Class.forName(s);
        }  catch(ClassNotFoundException e) {

            // Turning the checked exception into NoClassDefFoundError makes class initialization
            // fail outright if a named class is missing.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Resets all four fields to null without notifying any manager.
     */
    protected void pcClearFields() {
        this.pcsetDescr(null);
        this.pcsetId(null);
        this.pcsetLangCode(null);
        this.pcsetTmodelInstanceInfo(null);
    }

    /**
     * oid must be a LongId because pcCopyKeyFieldsFromObjectId casts it, so the new instance
     * starts with its id taken from that identity.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        InstanceDetailsDocDescr result = new InstanceDetailsDocDescr();
        if (clear) {
            result.pcClearFields();
        }
        // The manager is attached after clearing, so pcClearFields only touches raw fields.
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        InstanceDetailsDocDescr result = new InstanceDetailsDocDescr();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        return result;
    }
    
    protected static int pcGetManagedFieldCount() {
        // Must equal pcFieldNames.length; the switches accept local indices 0 to 3 only.
        return 4;
    }
   
    public void pcReplaceField(int index) {
        // Subtracting the inherited count gives the local index. For example, index 3 replaces
        // tmodelInstanceInfo with the manager's value cast to TmodelInstanceInfo.
        switch (index - pcInheritedFieldCount) {
            case 0: 
                this.pcsetDescr(this.pcStateManager.replaceStringField(this,index));
                break;
            case 1: 
                this.pcsetId((Long)this.pcStateManager.replaceObjectField(this,index));
                break;
            case 2: 
                this.pcsetLangCode(this.pcStateManager.replaceStringField(this,index));
                break;
            case 3: 
                this.pcsetTmodelInstanceInfo((TmodelInstanceInfo)this.pcStateManager.replaceObjectField(this,index));
                break;
            default: 
                // Any index outside 0 to 3 is rejected.
                throw new IllegalArgumentException();
                }
        }

    public void pcReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
             pcReplaceField(indices[i]);
        }
    }

    /**
     * This is the read side of the manager protocol: it hands the current raw value of the
     * requested field to the manager without calling accessingField.
     */
    public void pcProvideField(int index) {
        switch (index - pcInheritedFieldCount) {
            case 0: 
               this.pcStateManager.providedStringField(this, index, this.pcgetDescr());
               break;
            case 1: 
               this.pcStateManager.providedObjectField(this, index, this.pcgetId());
               break;
            case 2: 
               this.pcStateManager.providedStringField(this, index, this.pcgetLangCode());
               break;
            case 3: 
               this.pcStateManager.providedObjectField(this, index, this.pcgetTmodelInstanceInfo());
               break;
            default: 
               throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcProvideField(indices[i]);
        }
    }

    /**
     * Copies raw values from another instance; no checks are made here, so pcCopyFields must guard
     * the call.
     */
    protected void pcCopyField(InstanceDetailsDocDescr fromObject, int index) {
        switch (index - pcInheritedFieldCount) {
            case 0: 
                this.pcsetDescr(fromObject.pcgetDescr());
                break;
            case 1: 
                this.pcsetId(fromObject.pcgetId());
                break;
            case 2: 
                this.pcsetLangCode(fromObject.pcgetLangCode());
                break;
            case 3: 
                this.pcsetTmodelInstanceInfo(fromObject.pcgetTmodelInstanceInfo());
                break;
            default: 
                throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object obj, int[] indices) {
        InstanceDetailsDocDescr other = (InstanceDetailsDocDescr) obj;
        // Both instances must share the same manager. If both have none, this check passes and the
        // next one throws IllegalStateException.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } 
        if (this.pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; i++) {
            pcCopyField(other, indices[i]);
        }
    }

    public Object pcGetGenericContext() {
        if (this.pcStateManager == null) {
            return null;
        }
        return pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isDeleted();
    }

    /**
     * If no manager is attached, the object reports itself clean.
     */
    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        } else {
            // A local copy makes dirtyCheck and isDirty use the same manager even if
            // pcReplaceStateManager swaps the field in between.
            StateManager tempSM = pcStateManager;
            RedefinitionHelper.dirtyCheck(tempSM);
            return tempSM.isDirty();
        }
    }

    public boolean pcIsNew() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        if (this.pcStateManager == null) {
            return false;
        }
        return this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager == null) {
            return;
        }
        this.pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.getVersion();
    }

    /**
     * This is synchronized so that concurrent replacements see a consistent current manager.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
            throws SecurityException {
        if (this.pcStateManager != null) {
            // An existing manager decides what replaces it, and its return value becomes the new
            // manager; only a first attachment stores sm directly.
            this.pcStateManager = pcStateManager.replaceStateManager(sm);
        } else {
            this.pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
       throw new org.apache.openjpa.util.InternalException();
    }
    public void pcCopyKeyFieldsToObjectId(Object oid) {
       throw new org.apache.openjpa.util.InternalException();
    }
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
       // oid must be a LongId, or the cast throws ClassCastException. Its long value is boxed and
       // stored at absolute index 1, which is id.
       org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId)oid;
       fc.storeObjectField(1 + pcInheritedFieldCount, new java.lang.Long(o.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
      org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId)oid;
       pcsetId(new java.lang.Long(o.getId()));
    }
    public Object pcNewObjectIdInstance(Object o) {
       // Builds the identity from its string form; o must be a String.
       return new org.apache.openjpa.util.LongId((instanceDetailsDocDescrClass != null) ? instanceDetailsDocDescrClass : (instanceDetailsDocDescrClass = loadClass("org.apache.juddi.model.InstanceDetailsDocDescr")), (String)o);
    }
    public Object pcNewObjectIdInstance() {
        // The identity is built from the current raw id without asking the manager.
        return new org.apache.openjpa.util.LongId((instanceDetailsDocDescrClass != null) ? instanceDetailsDocDescrClass : (instanceDetailsDocDescrClass = loadClass("org.apache.juddi.model.InstanceDetailsDocDescr")), this.pcgetId());
    }
    protected String pcgetDescr() {
        return descr;
    }

    protected void pcsetDescr(String val) {
        descr = val;
    }

    protected java.lang.Long pcgetId() {
        return id;
    }

    protected void pcsetId(java.lang.Long val) {
        id = val;
    }

    protected java.lang.String pcgetLangCode() {
        return langCode;
    }

    protected void pcsetLangCode(java.lang.String val) {
        langCode = val;
    }

    protected TmodelInstanceInfo pcgetTmodelInstanceInfo() {
        return tmodelInstanceInfo;
    }

    protected void pcsetTmodelInstanceInfo(TmodelInstanceInfo val) {
        tmodelInstanceInfo = val;
    }
    
    /**
     * Returns TRUE or FALSE when it can decide, and null when detachment cannot be determined.
     */
    public Boolean pcIsDetached() {
         if (this.pcStateManager != null) {
             return ((this.pcStateManager.isDetached()) ? Boolean.TRUE : Boolean.FALSE);
        }
        Object detachedState = pcGetDetachedState();
        // DESERIALIZED, which readObject sets, does not count as detached, so a freshly read
        // object falls through to the id check.
        if ((detachedState != null) && (detachedState != PersistenceCapable.DESERIALIZED)) {
             return Boolean.TRUE;
        }
        // With no manager and no detached state, a non-null id is taken to mean the object was
        // persisted before and is now detached.
        if (null != this.pcgetId()) {
            return Boolean.TRUE;
        }
        if (this.pcisDetachedStateDefinitive()) {
            return (detachedState != null)?null:Boolean.FALSE;
        }
        return null;
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
    private transient Object pcDetachedState;
    public Object pcGetDetachedState() {
        return pcDetachedState;
    }
    public void pcSetDetachedState(Object obj) {
        pcDetachedState = obj;
    }
    private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException {
        // The flag is read before writing, while the manager is still reachable, because it
        // decides whether detached state is cleared after the default write.
        boolean isSerializing = pcSerializing();

        stream.defaultWriteObject();

        if (isSerializing) {
            pcSetDetachedState(null);
        }
    }
    private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException,
            ClassNotFoundException {
        // The marker is set before the fields are read, so pcIsDetached on the copy depends on its
        // id.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        stream.defaultReadObject();
    }
}
