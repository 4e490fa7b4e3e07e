/*
 * Holds a two-part embeddable key made of an entity key and a transaction id, mapped through its
 * getters to the non-null columns entity_key and tx_id. It also implements OpenJPA's
 * PersistenceCapable contract. Each public getter and setter first checks for an attached
 * StateManager. When one is present, the access goes through the manager by field number;
 * otherwise the backing fields are read and written directly. Field numbers are offsets from
 * pcInheritedFieldCount, with 0 for entityKey and 1 for txId, matching the order of pcFieldNames
 * and pcFieldTypes. The static initializer registers that metadata with PCRegistry when the class
 * loads.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;

@Embeddable
class TempKeyPK implements Serializable, PersistenceCapable {

    private static final long serialVersionUID = 790951819871694597L;
    /**
     * The persistent state is mapped by the annotated getters rather than by these fields.
     */
    private String entityKey;
    private String txId;

    public TempKeyPK() {
    }

    @Column(name = "entity_key", length = 255, nullable = false)
    public String getEntityKey() {
        if (this.pcStateManager == null) {
            return this.pcgetEntityKey();
        }
        // Notifies the manager of an access to field offset 0 before the raw read, so it can act
        // first; without a manager the field is read straight away.
        this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return this.pcgetEntityKey();
    }

    public void setEntityKey(String entityKey) {
        if (this.pcStateManager == null) {
            this.pcsetEntityKey(entityKey);
            return;
        }
        // The write goes to the manager with both the current and the new value instead of being
        // assigned here, so the manager controls the change.
        this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, this.pcgetEntityKey(), entityKey, 0);
    }

    @Column(name = "tx_id", length = 255, nullable = false)
    public String getTxId() {
        if (this.pcStateManager == null) {
            return this.pcgetTxId();
        }
        // Same pattern as getEntityKey, using field offset 1.
        this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return this.pcgetTxId();
    }

    public void setTxId(String txId) {
        if (this.pcStateManager == null) {
            this.pcsetTxId(txId);
            return;
        }
        this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 1, this.pcgetTxId(), txId, 0);
    }

    // Returns 1 when both the entity key and the transaction id match, otherwise 0.
    public int compareTo(TempKeyPK key) {
        // A null argument, or one whose entity key or transaction id is null, yields 0 at once; a
        // null field on this side also yields 0 because equals on the argument's non-null value
        // returns false.
        if (key != null && key.getEntityKey() != null && key.getTxId() != null) {

            if (key.getEntityKey().equals(this.getEntityKey())
                && key.getTxId().equals(this.getTxId())) {
                return 1;
            }

        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj != null && obj instanceof TempKeyPK) {

            TempKeyPK key = (TempKeyPK) obj;
            // Two instances are equal only when compareTo reports both parts matching; for example
            // keys ("k1","t1") and ("k1","t2") give 0 and so false.
            int result = this.compareTo(key);

            if (result == 1) {
                return true;
            }

        }

        return false;

    }

    @Override
    public int hashCode() {
        // Reads the backing fields directly rather than through the getters, so computing a hash
        // does not notify a state manager.
        return new HashCodeBuilder(17, 31).
            append(this.txId).
            append(this.entityKey).
            toHashCode();
    }

    static Class stringClassCache;
    /**
     * Null while the instance is unmanaged; the status queries below then return a default such as
     * false or null.
     */
    protected transient StateManager pcStateManager;
    private static Class pcPCSuperclass;
    private static String[] pcFieldNames = new String[]{
        "entityKey",
        "txId",};
    /**
     * Both entries resolve java.lang.String once and reuse the cached Class.
     */
    private static Class[] pcFieldTypes = new Class[]{
        stringClassCache != null ? stringClassCache : (stringClassCache = classForName("java.lang.String")),
        stringClassCache != null ? stringClassCache : (stringClassCache = classForName("java.lang.String")),};
    private static byte[] pcFieldFlags = new byte[]{26, 26,};
    static Class tempKeyPKClassCache;
    private static int pcInheritedFieldCount;
    /**
     * Holds the detached marker; readObject sets it to DESERIALIZED and pcIsDetached reads it.
     */
    private transient Object pcDetachedState;

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
     * static field initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void pcClearFields() {
        this.pcsetEntityKey(null);
        this.pcsetTxId(null);
    }

    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        TempKeyPK result = new TempKeyPK();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        // Passes the id to pcCopyKeyFieldsFromObjectId, whose body is empty in this class, so the
        // fields stay as constructed or cleared.
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        TempKeyPK result = new TempKeyPK();
        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        return result;
    }

    protected static int pcGetManagedFieldCount() {
        return 2;
    }

    public void pcReplaceField(int fieldNumber) {
        // Converts the absolute field number to a local index; for example pcInheritedFieldCount +
        // 1 gives 1 and replaces txId, while a number below the inherited count or past 1 throws
        // IllegalArgumentException.
        int index = fieldNumber - pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (index) {
                case 0:
                    // The replacement value comes from the manager and is stored through the raw
                    // setter, bypassing setEntityKey's delegation back to the manager.
                    this.pcsetEntityKey(this.pcStateManager.replaceStringField(this, fieldNumber));
                    return;
                case 1:
                    this.pcsetTxId(this.pcStateManager.replaceStringField(this, fieldNumber));
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcReplaceFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            this.pcReplaceField(fieldNumbers[i]);
        }

    }

    public void pcProvideField(int fieldNumber) {
        // Hands the current raw value of the selected field to the manager, using the same index
        // mapping as pcReplaceField.
        int index = fieldNumber - pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (index) {
                case 0:
                    this.pcStateManager.providedStringField(this, fieldNumber, this.pcgetEntityKey());
                    return;
                case 1:
                    this.pcStateManager.providedStringField(this, fieldNumber, this.pcgetTxId());
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcProvideFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            this.pcProvideField(fieldNumbers[i]);
        }

    }

    protected void pcCopyField(TempKeyPK obj, int fieldNumber) {
        // Copies one field from obj into this instance through the raw accessors, with the same
        // index checks as pcReplaceField.
        int index = fieldNumber - pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (index) {
                case 0:
                    this.pcsetEntityKey(obj.pcgetEntityKey());
                    return;
                case 1:
                    this.pcsetTxId(obj.pcgetTxId());
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcCopyFields(Object obj, int[] fieldNumbers) {
        TempKeyPK objPC = (TempKeyPK) obj;
        // Both instances must share the same manager reference, otherwise
        // IllegalArgumentException; if they share a null manager the call fails with
        // IllegalStateException instead.
        if (objPC.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else {
            if (this.pcStateManager == null) {
                throw new IllegalStateException();
            } else {
                for (int i = 0; i < fieldNumbers.length; ++i) {
                    this.pcCopyField(objPC, fieldNumbers[i]);
                }

            }
        }
    }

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
            // Gives RedefinitionHelper a chance to detect changes before the manager is asked
            // whether the instance is dirty.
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
     * Synchronized so concurrent swaps cannot interleave; an existing manager decides what
     * replaces it, while an unmanaged instance takes sm directly.
     */
    public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        } else {
            this.pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
    }

    public Object pcNewObjectIdInstance() {
        return null;
    }

    public Object pcNewObjectIdInstance(Object obj) {
        return null;
    }

    protected String pcgetEntityKey() {
        return this.entityKey;
    }

    protected void pcsetEntityKey(String str) {
        this.entityKey = str;
    }

    protected String pcgetTxId() {
        return this.txId;
    }

    protected void pcsetTxId(String str) {
        this.txId = str;
    }

    public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        } else if (!this.pcisDetachedStateDefinitive()) {
            return null;
        } else {
            return this.pcGetDetachedState() == null ? Boolean.FALSE : null;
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The flag is read before the fields are written; when the manager reported serializing,
        // the detached state is cleared after writing.
        boolean serializing = this.pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            this.pcSetDetachedState(null);
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Marks the instance as deserialized before restoring fields, which pcIsDetached treats as
        // not enough to answer TRUE.
        this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

    static {
        // Registers the field names, types, flags, superclass and a prototype instance with
        // PCRegistry, so the class is known as soon as it is loaded.
        PCRegistry.register(tempKeyPKClassCache != null ? tempKeyPKClassCache : (tempKeyPKClassCache = classForName("org.apache.juddi.model.TempKeyPK")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, (String) null, new TempKeyPK());
    }
}
