/*
 * Persists one entity key tied to a transfer token, as a row of j3_transfer_token_keys with a
 * generated Long id and a lazily loaded, required link to its TransferToken. When an OpenJPA
 * StateManager is attached, each public getter and setter goes through it, so the runtime can load
 * lazy fields and record changes; without one, they read and write the plain fields directly.
 * Managed fields are addressed by index: entityKey is 0, id is 1 and transferToken is 2, each
 * offset by pcInheritedFieldCount. pcFieldNames, pcFieldTypes, pcProvideField, pcCopyField and
 * pcReplaceField all follow that same order, and the static initializer registers this metadata
 * with PCRegistry when the class loads.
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

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.util.LongId;

/* Enhanced by OpenJPA */
@Entity
@Table(name = "j3_transfer_token_keys")
public class TransferTokenKey implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 8163650692808546199L;
	
	/**
	 * Primary key assigned by the persistence provider under GenerationType.AUTO; it stays null on
	 * a new object until then, and pcIsDetached treats a non-null value as a sign of detachment.
	 */
	private Long id;

	/**
	 * Owning token; the join column is declared non-nullable, so a key needs a token before it is
	 * written to the database.
	 */
	private TransferToken transferToken;
	
	private String entityKey;

	/**
	 * While managed, this tells the state manager that index 1 is being read, so it can load the
	 * value first; the value itself always comes from the plain field.
	 */
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		if (this.pcStateManager == null)
			return this.pcgetId();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return this.pcgetId();
	}
	public void setId(Long id) {
		if (this.pcStateManager == null) {
			this.pcsetId(id);
			return;
		}
		// Passes both the old and the new value to the state manager instead of writing the field,
		// so the change is recorded and the manager performs the write.
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, this.pcgetId(), id, 0);
	}

	/**
	 * Because the fetch is lazy, the token may not be loaded until accessingField is called with
	 * index 2.
	 */
	@ManyToOne(fetch=FetchType.LAZY) @JoinColumn(name="transfer_token", nullable=false)
	public TransferToken getTransferToken() {
		if (this.pcStateManager == null)
			return this.pcgetTransferToken();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return this.pcgetTransferToken();
	}
	public void setTransferToken(TransferToken transferToken) {
		if (this.pcStateManager == null) {
			this.pcsetTransferToken(transferToken);
			return;
		}
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, this.pcgetTransferToken(), transferToken, 0);
	}

	/**
	 * Index 0: entityKey comes first in pcFieldNames, so it gets the lowest index even though it
	 * is declared last.
	 */
	@Column(name="entity_key",length=255)
	public String getEntityKey() {
		if (this.pcStateManager == null)
			return this.pcgetEntityKey();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return this.pcgetEntityKey();
	}
	public void setEntityKey(String entityKey) {
		if (this.pcStateManager == null) {
			this.pcsetEntityKey(entityKey);
			return;
		}
		// Uses the String-specific setting call, matching the String type listed for index 0.
		this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, this.pcgetEntityKey(), entityKey, 0);
	}

	public TransferTokenKey() {
	}
	/**
	 * A newly constructed object has no state manager, so these direct writes take the same path
	 * the public setters would.
	 */
	public TransferTokenKey(TransferToken token, String entityKey) {
		this.pcsetTransferToken(token);
		this.pcsetEntityKey(entityKey);
	}
        public int pcGetEnhancementContractVersion(){ return 1300381;}
        /**
         * Class references filled in on first use through class$ and reused afterwards.
         */
        static java.lang.Class stringClass;
        static java.lang.Class longClass;
        static java.lang.Class transferTokenKeyClass;
        static java.lang.Class transferTokenClass;
              /**
               * Loads a class by name and turns a missing class into NoClassDefFoundError, so
               * static initializers that use it need no checked-exception handling.
               */
              static java.lang.Class class$(String s) {
            try {
                    return java.lang.Class.forName(s);
            } catch(java.lang.ClassNotFoundException classnotfoundexception) {
                    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
        }
        /**
         * Resets all three managed fields to null; pcNewInstance calls this when asked to clear.
         */
        protected void pcClearFields(){
                this.pcsetEntityKey(null);
                this.pcsetId(null);
                this.pcsetTransferToken(null);
        }
        /**
         * Returns null for an unmanaged instance; otherwise the state manager supplies the id.
         */
        public java.lang.Object pcFetchObjectId(){
                return this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId() ;
        }
        public Object  pcGetDetachedState(){
                return this.pcDetachedState;
        }
        public Object pcGetVersion(){
                return this.pcStateManager == null ? null : this.pcStateManager.getVersion() ;
        }
        protected java.lang.String pcgetEntityKey(){
                return this.entityKey;
        }
        protected void pcsetEntityKey(java.lang.String value){
                this.entityKey = value;
        }
        protected Long pcgetId(){
                return this.id;
        }
        protected void pcsetId(Long value){
                this.id = value;
        }
        protected TransferToken pcgetTransferToken(){
                return this.transferToken;
        }
        protected void pcsetTransferToken(TransferToken value){
                this.transferToken = value;
        }
	protected static int pcGetManagedFieldCount()  {
		return 3;
	}
        private boolean pcisDetachedStateDefinitive(){
                return false;
        }
        /**
         * Decides detachment in order: an attached state manager answers directly. Otherwise, a
         * stored detached state other than the DESERIALIZED marker means detached. Otherwise, a
         * non-null id counts as detached; for example, an unmanaged instance given id 5 reports
         * TRUE. Because pcisDetachedStateDefinitive returns false, the last line yields null,
         * meaning undetermined.
         */
        public java.lang.Boolean pcIsDetached(){
                if (this.pcStateManager != null)
                        return this.pcStateManager.isDetached() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
                if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
                        return java.lang.Boolean.TRUE;
                Long id = pcgetId();
                if(id != null)
                        return java.lang.Boolean.TRUE;
                return this.pcisDetachedStateDefinitive() ? (this.pcGetDetachedState() == null ? Boolean.FALSE : null) : null;
        }
        /**
         * Creates a new instance bound to the given state manager and seeds its id from oid, which
         * must be a LongId or the cast in pcCopyKeyFieldsFromObjectId fails.
         */
        public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(org.apache.openjpa.enhance.StateManager sm, java.lang.Object oid, boolean clear){
                TransferTokenKey result = new TransferTokenKey();
                // When clear is set, the fields are cleared first
                // so that no constructor defaults leak into the loaded state.
                if (clear) 
                        result.pcClearFields();
                result.pcStateManager = sm;
                result.pcCopyKeyFieldsFromObjectId(oid);
                return result;

        }
        public org.apache.openjpa.enhance.StateManager pcGetStateManager(){
                return this.pcStateManager;
        }
        public void pcSetDetachedState(java.lang.Object state){
                this.pcDetachedState = state;
        }
        /**
         * Both fields are transient, so Java serialization never writes the state manager or the
         * detached state; readObject and writeObject set the detached state explicitly.
         */
        protected transient org.apache.openjpa.enhance.StateManager pcStateManager;
        private transient Object pcDetachedState;
        public boolean pcIsTransactional(){
                return this.pcStateManager == null ? false : this.pcStateManager.isTransactional();
        }
        /**
         * Copies the listed field indexes from another instance. Both must share the same non-null
         * state manager; otherwise IllegalArgumentException or IllegalStateException is thrown
         * before any field is touched.
         */
        public void pcCopyFields(java.lang.Object fromObject, int[] fields){
                TransferTokenKey other = (TransferTokenKey)fromObject;
                if (other.pcStateManager != this.pcStateManager)
                        throw new IllegalArgumentException();
                if (this.pcStateManager == null)
                        throw new java.lang.IllegalStateException();
                for(int i=0; i<fields.length; i++){
                        this.pcCopyField(other, fields[i]);
                }
        }
        public void pcCopyKeyFieldsToObjectId(org.apache.openjpa.enhance.FieldSupplier fs, java.lang.Object o){
                throw new org.apache.openjpa.util.InternalException();
        }
        /**
         * Zero because pcPCSuperclass stays null, so local indexes equal absolute ones.
         */
        private static int pcInheritedFieldCount = 0;
        /**
         * Like the other pcNewInstance, but the id is left as constructed rather than taken from
         * an object id.
         */
        public org.apache.openjpa.enhance.PersistenceCapable pcNewInstance(org.apache.openjpa.enhance.StateManager sm, boolean clear){
                TransferTokenKey result = new TransferTokenKey();
                if (clear) 
                        result.pcClearFields();
                result.pcStateManager = sm;
                return result;
        }
        /**
         * Marks a field dirty by name; does nothing on an unmanaged instance.
         */
        public void pcDirty(java.lang.String fieldName){
                if (this.pcStateManager == null)
                        return;
                this.pcStateManager.dirty(fieldName);
        }
        /**
         * Subtracts pcInheritedFieldCount to get the local index, then hands the current value to
         * the state manager through the typed call for that field. Any index outside 0 to 2 raises
         * IllegalArgumentException.
         */
        public void pcProvideField(int field){
                int i = field - pcInheritedFieldCount;
                switch(i){
                        case (0):
                                this.pcStateManager.providedStringField(this,field,this.pcgetEntityKey());
                                break;
                        case (1):
                                this.pcStateManager.providedObjectField(this,field,this.pcgetId());
                                break;
                        case (2):
                                this.pcStateManager.providedObjectField(this,field,this.pcgetTransferToken());
                                break;
                        default:
                                throw new IllegalArgumentException();
                }
        }
        /**
         * Types in the same index order as pcFieldNames: String, Long, TransferToken.
         */
        private static java.lang.Class[] pcFieldTypes = new Class[]{(stringClass != null ? stringClass: (stringClass = class$("java.lang.String"))),(longClass != null ? longClass: (longClass = class$("java.lang.Long"))),(transferTokenClass != null ? transferTokenClass: (transferTokenClass = class$("org.apache.juddi.model.TransferToken")))};
        protected void pcCopyField(TransferTokenKey fromObject, int field){
                int i = field - pcInheritedFieldCount;
                switch(i){
                        case (0):
                                this.pcsetEntityKey(fromObject.pcgetEntityKey());
                                break;
                        case (1):
                                this.pcsetId(fromObject.pcgetId());
                                break;
                        case (2):
                                this.pcsetTransferToken(fromObject.pcgetTransferToken());
                                break;
                        default:
                                throw new IllegalArgumentException();
                }
        }
        public java.lang.Object pcGetGenericContext(){
                return this.pcStateManager == null ? null : this.pcStateManager.getGenericContext();
        }
        /**
         * Synchronized so two callers cannot interleave the swap. An existing manager is asked to
         * produce its replacement rather than simply being overwritten.
         */
        public synchronized void pcReplaceStateManager(org.apache.openjpa.enhance.StateManager sm)  throws SecurityException {
                if (this.pcStateManager != null)
                        this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
                else
                        this.pcStateManager = sm;
        }
        /**
         * Works in the reverse direction of pcProvideField: it fetches a value from the state
         * manager and stores it in the plain field. The casts expect a Long at index 1 and a
         * TransferToken at index 2.
         */
        public void pcReplaceField(int field){
                int i = field - pcInheritedFieldCount;
                switch(i){
                        case (0):
                                this.pcsetEntityKey(this.pcStateManager.replaceStringField(this,field));
                                break;
                        case (1):
                                this.pcsetId((Long)this.pcStateManager.replaceObjectField(this,field));
                                break;
                        case (2):
                                this.pcsetTransferToken((TransferToken)this.pcStateManager.replaceObjectField(this,field));
                                break;
                        default:
                                throw new IllegalArgumentException();
                }
        }
        public boolean pcIsDeleted(){
                return this.pcStateManager == null ? false : this.pcStateManager.isDeleted();
        }
        public boolean pcIsNew(){
                return this.pcStateManager == null ? false : this.pcStateManager.isNew();
        }
        public boolean pcSerializing(){
                return this.pcStateManager == null ? false : this.pcStateManager.serializing();
        }
        /**
         * Runs RedefinitionHelper.dirtyCheck on the manager before reading isDirty.
         */
        public boolean pcIsDirty(){
                if (this.pcStateManager == null)
                        return false;
                org.apache.openjpa.enhance.StateManager sm = this.pcStateManager;
                RedefinitionHelper.dirtyCheck(sm);
                return sm.isDirty();
        }
        public void pcReplaceFields(int[] fields){
                for(int i=0; i<fields.length; i++){
                        this.pcReplaceField(fields[i]);
                }
        }
        /**
         * Builds a LongId from a state cast to String, so any other state type fails with
         * ClassCastException.
         */
        public java.lang.Object pcNewObjectIdInstance(java.lang.Object state){
                return new LongId(transferTokenKeyClass !=null ? transferTokenKeyClass : (transferTokenKeyClass  = class$("org.apache.juddi.model.TransferTokenKey")), (java.lang.String)state);
        }
        public boolean pcIsPersistent(){
                return this.pcStateManager == null ? false : this.pcStateManager.isPersistent();
        }
        public void pcProvideFields(int[] fields){
                for(int i=0; i < fields.length; i ++){
                        this.pcProvideField(fields[i]);
                }
        }
        /**
         * Reads the serializing flag before the fields are written, then clears the detached state
         * only in that case, after the write finishes.
         */
        private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException{
                boolean serializing = this.pcSerializing();
                stream.defaultWriteObject();
                if (serializing)
                        this.pcSetDetachedState(null);
        }
        /**
         * Sets the DESERIALIZED marker before reading fields, so pcIsDetached skips the marker and
         * falls through to the id check.
         */
        private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException, java.lang.ClassNotFoundException{
                this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
                stream.defaultReadObject();
        }
        private static byte[] pcFieldFlags  = new byte[]{26,26,21};
        /**
         * Field names in index order, matching pcFieldTypes and the switch cases.
         */
        private static java.lang.String[] pcFieldNames = new java.lang.String[]{"entityKey","id","transferToken"};
        /**
         * Wraps the current id, together with this class, into a LongId.
         */
        public java.lang.Object pcNewObjectIdInstance(){
                return new LongId(transferTokenKeyClass !=null ? transferTokenKeyClass : (transferTokenKeyClass  = class$("org.apache.juddi.model.TransferTokenKey")), pcgetId());
        }
        private static java.lang.Class pcPCSuperclass;
        // registers the persistent field metadata of this class with OpenJPA
        static {
                // Registers names, types and flags together, with a null superclass and a sample
                // instance of this class.
                PCRegistry.register (transferTokenKeyClass !=null ? transferTokenKeyClass : (transferTokenKeyClass  = class$("org.apache.juddi.model.TransferTokenKey")), pcFieldNames,pcFieldTypes,pcFieldFlags,pcPCSuperclass,"TransferTokenKey",new TransferTokenKey());
        }
        /**
         * Unboxes the long from the LongId and stores it through the consumer at index 1, the id
         * slot; the object must be a LongId.
         */
        public void pcCopyKeyFieldsFromObjectId(org.apache.openjpa.enhance.FieldConsumer fc, java.lang.Object o){
                LongId lo = (LongId)o;
                fc.storeObjectField(pcInheritedFieldCount + 1,new Long(lo.getId()));
        }

	@Override
	public void pcCopyKeyFieldsToObjectId(java.lang.Object objectId) {
		throw new org.apache.openjpa.util.InternalException();
	}

	/**
	 * Same extraction as above, but writes the id straight into the field; the first pcNewInstance
	 * relies on this to seed the id.
	 */
	public void pcCopyKeyFieldsFromObjectId(java.lang.Object objectId) {
		LongId oid = (LongId)objectId;
		this.pcsetId(new Long(oid.getId()));
	}

}
