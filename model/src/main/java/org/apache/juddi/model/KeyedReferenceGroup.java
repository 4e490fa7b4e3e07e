/*
 * Persists a group of keyed references that belongs to one category bag and carries a tModel key,
 * stored in table j3_keyed_reference_group. When an OpenJPA StateManager is attached, the public
 * getters and setters tell it about each access or change by field index; otherwise they touch the
 * fields directly. The static block registers field names, types and flags with PCRegistry. The
 * pc* methods let the StateManager create instances, read, replace and copy fields by index, and
 * build LongId identities from the id. Custom serialization marks deserialized copies so that
 * pcIsDetached can tell them apart.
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

@Entity
@Table(name="j3_keyed_reference_group")
public class KeyedReferenceGroup implements Serializable, org.apache.openjpa.enhance.PersistenceCapable {
	private static final long serialVersionUID = 837654280200149969L;

	private Long id;
	private CategoryBag categoryBag;
	private String tmodelKey;
	/**
	 * Starts as an empty list so references can be added before persist; cascade ALL on the getter
	 * makes persist and remove of the group apply to each reference in this list too.
	 */
	private List<KeyedReference> keyedReferences = new ArrayList<KeyedReference>(0);
	
	public KeyedReferenceGroup() {
		
	}
	
	/**
	 * Sets only the owning bag and key; id stays null until the AUTO generated-value strategy
	 * assigns it on persist.
	 */
	public KeyedReferenceGroup(CategoryBag categoryBag, String tmodelKey) {
		this.categoryBag = categoryBag;
		this.tmodelKey = tmodelKey;
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		// With no StateManager the instance is unmanaged and the field is read as is; with one,
		// accessingField first lets it load an unloaded field. Index 1 is the position of "id" in
		// pcFieldNames.
		if (pcStateManager == null) {
			return pcgetId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetId();
	}
	
	public void setId(Long ID) {
		if (pcStateManager == null) {
			pcsetId(ID);
			return;
		}
		// Passes both old and new values so the StateManager can record the change for dirty
		// tracking.
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetId(), ID, 0);
	}
	
	@Column(name="tmodel_key", length=255)
	public String getTmodelKey() {
		if (pcStateManager == null) {
			return pcgetTmodelKey();
		}
		// pcInheritedFieldCount is 0, so this reports index 3, which pcFieldNames maps to
		// "tmodelKey".
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetTmodelKey();
	}
	
	public void setTmodelKey(String tModelKey) {
		if (pcStateManager == null) {
			pcsetTmodelKey(tModelKey);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 3, pcgetTmodelKey(), tModelKey, 0);
	}
	
	/**
	 * Loaded lazily while managed; category_bag_id is non-nullable, so a group must have a bag
	 * before it is flushed.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="category_bag_id", nullable=false)
	public CategoryBag getCategoryBag() {
		if (pcStateManager == null) {
			return pcgetCategoryBag();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetCategoryBag();
	}
	
	public void setCategoryBag(CategoryBag categoryBag) {
		if (pcStateManager == null) {
			pcsetCategoryBag(categoryBag);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetCategoryBag(), categoryBag, 0);
	}
	
	@OneToMany(fetch=FetchType.LAZY, cascade=CascadeType.ALL, mappedBy="keyedReferenceGroup")
	@OrderBy
	public List<KeyedReference> getKeyedReferences() {
		if (pcStateManager == null) {
			return pcgetKeyedReferences();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetKeyedReferences();
	}
	
	public void setKeyedReferences(List<KeyedReference> keyedReferences) {
		if (pcStateManager == null) {
			pcsetKeyedReferences(keyedReferences);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, pcgetKeyedReferences(), keyedReferences, 0);
	}
	
   
        /**
         * Raw accessors that bypass the StateManager; the pc* methods below use them so reads and
         * writes driven by the StateManager don't report themselves back to it.
         */
        protected CategoryBag pcgetCategoryBag(){
            return categoryBag;
        }
        protected void pcsetCategoryBag(CategoryBag val){
            categoryBag=val;
        }

        protected Long pcgetId(){
            return id;
        }
        protected void pcsetId(Long val){
            id=val;
        }

        protected List pcgetKeyedReferences(){
            return keyedReferences;
        }
        protected void pcsetKeyedReferences(List val){
            keyedReferences=val;
        }

        protected String pcgetTmodelKey(){
            return tmodelKey;
        }
        protected void pcsetTmodelKey(String val){
            tmodelKey=val;
        }
    /**
     * Transient so it is never serialized; null means unmanaged, which every accessor checks
     * first.
     */
    protected transient org.apache.openjpa.enhance.StateManager pcStateManager;
     public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance
        (org.apache.openjpa.enhance.StateManager sm, Object obj, boolean clear) {
		// Builds an instance bound to sm, optionally nulls all four fields, then takes the id from
		// obj, which must be a LongId.
		org.apache.juddi.model.KeyedReferenceGroup result = new org.apache.juddi.model.KeyedReferenceGroup();
		if (clear){
			result.pcClearFields();
		}
		result.pcStateManager=sm;
		result.pcCopyKeyFieldsFromObjectId(obj);
		return result;
	}

	/**
	 * Zero because pcPCSuperclass is null, so absolute and local field indices are the same.
	 */
	private static int pcInheritedFieldCount=0;

	/**
	 * Position here is the field index: entries 0 to 3 must line up with pcFieldTypes,
	 * pcFieldFlags, every switch and the offsets used in the getters and setters, or fields get
	 * mixed up.
	 */
	private static String [] pcFieldNames = new String[]{
            "categoryBag",
            "id",
            "keyedReferences",
            "tmodelKey"
       };

        // cached class lookups, filled on first use
        static Class categoryBagClass;
        static Class longClass;
        static Class listClass;
        static Class stringClass;

	/**
	 * Class objects in the same order as pcFieldNames; a missing class surfaces as
	 * NoClassDefFoundError during class initialization.
	 */
	private static Class [] pcFieldTypes = new Class[]{
            categoryBagClass != null ? categoryBagClass : (categoryBagClass =lookupClass(
            "org.apache.juddi.model.CategoryBag")),
            longClass != null ? longClass : (longClass =lookupClass(
            "java.lang.Long")),
            listClass != null ? listClass : (listClass =lookupClass(
            "java.util.List")),
            stringClass != null ? stringClass : (stringClass =lookupClass(
            "java.lang.String"))
       };
	/**
	 * One entry per field, in pcFieldNames order, handed unchanged to PCRegistry.
	 */
	private static byte [] pcFieldFlags = new byte[]{
                21,
                26,
                5,
                26
	};

	private static Class pcPCSuperclass;
        static Class keyedReferenceGroupClass;

	static {
		// Runs once at class load; the last argument is a spare instance the registry can call
		// pcNewInstance on.
		org.apache.openjpa.enhance.PCRegistry.register(keyedReferenceGroupClass == null ? (keyedReferenceGroupClass =
                        lookupClass("org.apache.juddi.model.KeyedReferenceGroup")) : keyedReferenceGroupClass,pcFieldNames,pcFieldTypes,pcFieldFlags,pcPCSuperclass,"KeyedReferenceGroup",new org.apache.juddi.model.KeyedReferenceGroup());
	}

	public int pcGetEnhancementContractVersion() {
		return 1300381;
	}

	protected void pcClearFields() {
		pcsetCategoryBag(null);
		pcsetId(null);
		pcsetKeyedReferences(null);
		pcsetTmodelKey(null);
	}

	public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(
		org.apache.openjpa.enhance.StateManager sm,boolean clear) {
		org.apache.juddi.model.KeyedReferenceGroup result = new org.apache.juddi.model.KeyedReferenceGroup();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		return result;
	}

	/**
	 * Must equal the length of pcFieldNames and the number of switch cases below.
	 */
	protected static int pcGetManagedFieldCount(){
            return 4;
	}

        public void pcReplaceField(int index) {
		// Turns an absolute index into a local one; negative results would be superclass fields,
		// which don't exist here, so they are rejected, as is anything above 3.
		int i = index-pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i){
			case 0:
				pcsetCategoryBag((org.apache.juddi.model.CategoryBag)pcStateManager.replaceObjectField(this,index));
				break;
			case 1:
				pcsetId((java.lang.Long)pcStateManager.replaceObjectField(this,index));
				break;
			case 2:
				pcsetKeyedReferences((java.util.List)pcStateManager.replaceObjectField(this,index));
				break;
			case 3:
				// tmodelKey is the only String field, so it uses the string-specific call,
				// matching settingStringField in setTmodelKey.
				pcsetTmodelKey(pcStateManager.replaceStringField(this,index));
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Indices are handled in array order; a bad index throws after the earlier ones have already
	 * been replaced.
	 */
	public void pcReplaceFields(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			pcReplaceField(indices[i]);
		}
	}

	/**
	 * Hands the current raw value of the indexed field to the StateManager, the reverse of
	 * pcReplaceField.
	 */
	public void pcProvideField(int index) {
		int i = index-pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i){
			case 0:
				pcStateManager.providedObjectField(this,index,pcgetCategoryBag());
				break;
			case 1:
				pcStateManager.providedObjectField(this,index,pcgetId());
				break;
			case 2:
				pcStateManager.providedObjectField(this,index,pcgetKeyedReferences());
				break;
			case 3:
				pcStateManager.providedStringField(this,index,pcgetTmodelKey());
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
	 * Copies references, so after copying index 2 both instances hold the same List object.
	 */
	protected void pcCopyField(org.apache.juddi.model.KeyedReferenceGroup obj,int index) {
		int i = index-pcInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i){
			case 0:
				pcsetCategoryBag(obj.pcgetCategoryBag());
				break;
			case 1:
				pcsetId(obj.pcgetId());
				break;
			case 2:
				pcsetKeyedReferences(obj.pcgetKeyedReferences());
				break;
			case 3:
				pcsetTmodelKey(obj.pcgetTmodelKey());
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	public void pcCopyFields(Object obj,int[] indices) {
		org.apache.juddi.model.KeyedReferenceGroup other = (org.apache.juddi.model.KeyedReferenceGroup)obj;
		// Both instances must share one StateManager, and it must not be null; two unmanaged
		// instances pass this check but fail the next one.
		if (other.pcStateManager != pcStateManager){
			throw new IllegalArgumentException();
		}
		if (pcStateManager==null) {
			throw new IllegalStateException();
		}
		for (int i = 0; i < indices.length; i++){
			pcCopyField(other,indices[i]);
		}
	}

	public Object pcGetGenericContext() {
            if(pcStateManager == null)
                return null;

            return pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
            if(pcStateManager == null)
                return null;
            else
                return pcStateManager.fetchObjectId();
        }

	public boolean pcIsDeleted() {
            if(pcStateManager == null)
                return false;
            else
                return pcStateManager.isDeleted();
       }

	public boolean pcIsDirty() {
		// An unmanaged instance is never reported dirty.
		if (pcStateManager == null) return false;
        org.apache.openjpa.enhance.StateManager sm = pcStateManager;
        org.apache.openjpa.enhance.RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	public boolean pcIsNew() {
            if(pcStateManager == null)
                return false;
            else
                return pcStateManager.isNew();
        }

	public boolean pcIsPersistent() {
            if(pcStateManager == null)
                return false;
            else
                return pcStateManager.isPersistent();
       }

	public boolean pcIsTransactional() {
            if(pcStateManager == null)
                  return false;
            else
                  return pcStateManager.isTransactional();
        }

	public boolean pcSerializing() {
            if(pcStateManager == null)
                return false;
            else
                return pcStateManager.serializing();
	}

	/**
	 * Without a StateManager, a request to mark a field dirty is ignored.
	 */
	public void pcDirty(String name) {
		if(pcStateManager == null)
                    return;
		pcStateManager.dirty(name);
	}

	public org.apache.openjpa.enhance.StateManager pcGetStateManager() {
		return pcStateManager;
	}

	public Object pcGetVersion() {
            if(pcStateManager == null)
                return null;

            return pcStateManager.getVersion();
	}

	/**
	 * Synchronized so two threads cannot swap managers at once; a current manager chooses the
	 * replacement through replaceStateManager, and only an unmanaged instance takes sm directly.
	 */
	public synchronized void pcReplaceStateManager (org.apache.openjpa.enhance.StateManager sm)
	throws SecurityException {
		if(pcStateManager != null){
			pcStateManager = pcStateManager.replaceStateManager(sm);
		}
		else
			pcStateManager = sm;
	}

	public void pcCopyKeyFieldsToObjectId(org.apache.openjpa.enhance.FieldSupplier supplier,Object oid) {
		throw new org.apache.openjpa.util.InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new org.apache.openjpa.util.InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(org.apache.openjpa.enhance.FieldConsumer consumer,Object oid) {
            // Any id type other than LongId fails here with ClassCastException; the long is stored
            // into field 1, which is id.
            org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId)oid;
            consumer.storeObjectField(1 + pcInheritedFieldCount, new Long(o.getId()));
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid) {
        	org.apache.openjpa.util.LongId o = (org.apache.openjpa.util.LongId)oid;
		// For example, a LongId holding 42 sets id to Long 42.
		pcsetId(new Long(o.getId()));
	}

	public Object pcNewObjectIdInstance(Object oid){
        	return new org.apache.openjpa.util.LongId(
                        keyedReferenceGroupClass == null ? (keyedReferenceGroupClass = lookupClass("org.apache.juddi.model.KeyedReferenceGroup")) : keyedReferenceGroupClass,(String)oid);
	}

	public Object pcNewObjectIdInstance(){
        	return new org.apache.openjpa.util.LongId(
                        keyedReferenceGroupClass == null ? (keyedReferenceGroupClass = lookupClass("org.apache.juddi.model.KeyedReferenceGroup")) : keyedReferenceGroupClass,pcgetId());
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the static initializers that call
	 * this need no try block.
	 */
	static Class lookupClass(String name){
		try{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Checks run in order: an attached StateManager answers directly; stored detached state other
	 * than the DESERIALIZED marker means detached; a non-null id means detached. Because
	 * pcisDetachedStateDefinitive returns false, every remaining case returns null (unknown), e.g.
	 * a freshly constructed group.
	 */
	public Boolean pcIsDetached() {
            if(pcStateManager!=null){
                if(pcStateManager.isDetached()){
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            if(pcGetDetachedState() != null &&
                pcGetDetachedState() != org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED){
                return Boolean.TRUE;
            }
            if(pcgetId() != null)
                return Boolean.TRUE;

            if(!pcisDetachedStateDefinitive())
                return null;

            return pcGetDetachedState() != null ? null : (Boolean.FALSE);
        }
        private boolean pcisDetachedStateDefinitive() {
            return false;
        }

	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	public void pcSetDetachedState(Object state) {
		pcDetachedState = state;
	}
        /**
         * Transient, so Java serialization drops it and readObject sets it explicitly.
         */
        private transient Object pcDetachedState;

        private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
            // Read before defaultWriteObject so the serializing flag at the start of the write
            // decides whether detached state is cleared afterwards.
            boolean serializing = pcSerializing();
            out.defaultWriteObject();
            if(serializing){
                pcSetDetachedState(null);
            }
        }

        private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
            // Set before the fields are read so every deserialized copy carries the DESERIALIZED
            // marker, which pcIsDetached skips before falling through to its id check.
            pcSetDetachedState(org.apache.openjpa.enhance.PersistenceCapable.DESERIALIZED);
            in.defaultReadObject();
        }

}
