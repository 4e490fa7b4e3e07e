/*
 * Persists one node of a tree of key data entries. Each node holds a type, a name, a binary value
 * and a text value, and links to a key info and optionally to a parent entry, in whose child list
 * it then appears. The public getters and setters go through an OpenJPA state manager when one is
 * attached and touch the fields directly when none is. The state manager in turn reads and writes
 * fields by number through the provide, replace and copy methods. Those numbers are positions in
 * pcFieldNames, which the static block registers with PCRegistry together with the parallel type
 * and flag arrays, so the arrays, every switch and the numbers in the accessors must keep one
 * order.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * Maps to table j3_key_data_value, and the id comes from a generator the provider picks because
 * getId uses GenerationType.AUTO.
 */
@Entity
@Table(name = "j3_key_data_value")
public class KeyDataValue implements Serializable, PersistenceCapable {
   
    /**
     * These six fields are caches of Class objects filled on first use through class$. Each use
     * tests for null first, so each name is looked up once.
     */
    static Class longClass;
    static Class stringClass;
    static Class keyDataValueClass;
    static Class byteArrayClass;
    static Class listClass;
    static Class keyInfoClass;
    private Long id;
    private KeyInfo keyInfo;
    private String keyDataType;
    private String keyDataName;
    private byte[] keyDataValueBytes;
    private String keyDataValueString;
    /**
     * Parent entry in the tree, null for a top-level entry. This is the field that the child
     * list's mappedBy names, so it is the side that stores the link.
     */
    private KeyDataValue keyDataValue;
    /**
     * Starts as an empty list under both constructors, but pcClearFields sets it to null, so code
     * reading it on managed instances should not assume a list.
     */
    private List<KeyDataValue> keyDataValueList = new ArrayList<KeyDataValue>();
    private static final long serialVersionUID = -6353389848796421615L;
    /**
     * Stays 0 because there is no persistent superclass (pcPCSuperclass stays null). So field
     * numbers and local numbers coincide, though every switch still subtracts this.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * The position here is the field number used everywhere else, in alphabetical order: id is 0,
     * keyDataName 1, keyDataType 2, keyDataValue 3, keyDataValueBytes 4, keyDataValueList 5,
     * keyDataValueString 6 and keyInfo 7.
     */
    private static String[] pcFieldNames = {"id", "keyDataName", "keyDataType", "keyDataValue", "keyDataValueBytes",
            "keyDataValueList", "keyDataValueString", "keyInfo"};
    /**
     * Parallel to pcFieldNames. Positions 1, 2 and 6 all need String, and only the first of them
     * triggers the lookup; the other two reuse the cache.
     */
    private static Class[] pcFieldTypes = {
            longClass != null ? longClass : (longClass = class$("java.lang.Long")),
            stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            keyDataValueClass != null ? keyDataValueClass
                    : (keyDataValueClass = class$("org.apache.juddi.model.KeyDataValue")),
            byteArrayClass != null ? byteArrayClass : (byteArrayClass = class$("[B")),
            listClass != null ? listClass : (listClass = class$("java.util.List")),
            stringClass != null ? stringClass : (stringClass = class$("java.lang.String")),
            keyInfoClass != null ? keyInfoClass : (keyInfoClass = class$("org.apache.juddi.model.KeyInfo"))};
    /**
     * One flag byte per field in the same order, handed to PCRegistry unchanged.
     */
    private static byte[] pcFieldFlags = {26, 26, 26, 21, 26, 5, 26, 21};
    private static Class pcPCSuperclass;
    /**
     * Transient, so serialization never carries it. A null value means the object is unmanaged,
     * and every accessor then reads or writes the plain field.
     */
    protected transient StateManager pcStateManager;
  
    public KeyDataValue() {
    }

    /**
     * Leaves id null for the generator and keeps the default empty child list. Passing a parent
     * here does not add this entry to the parent's list.
     */
    public KeyDataValue(
            KeyInfo keyInfo,
            String keyDataType,
            String keyDataName,
            byte[] keyDataValueBytes,
            String keyDataValueString,
            KeyDataValue keyDataValue) {
        this.keyInfo = keyInfo;
        this.keyDataType = keyDataType;
        this.keyDataName = keyDataName;
        this.keyDataValueBytes = keyDataValueBytes;
        this.keyDataValueString = keyDataValueString;
        this.keyDataValue = keyDataValue;
    }

    /**
     * For field number 0, accessingField lets the state manager load or track the value before it
     * is read, and both branches then return the raw field. Every getter below follows this
     * pattern with its own number.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        if (this.pcStateManager == null) {
            return this.pcgetId();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
            return this.pcgetId();
        }
    }

    /**
     * When managed, nothing is assigned here. The old and new values go to the state manager,
     * which stores the value itself, so calling pcsetId instead would skip change tracking.
     */
    public void setId(Long id) {
        if (this.pcStateManager == null) {
            this.pcsetId(id);
        } else {
            this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, this.pcgetId(), id, 0);
        }
    }
    
    /**
     * Lazy, so with a state manager attached the key info may only be loaded when
     * accessingField(7) runs. The join column allows null, so an entry may exist without a key
     * info.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="key_info_key", nullable=true)
    public KeyInfo getKeyInfo() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyInfo();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 7);
            return this.pcgetKeyInfo();
        }
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        if (this.pcStateManager == null) {
            this.pcsetKeyInfo(keyInfo);
        } else {
            this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 7, this.pcgetKeyInfo(), keyInfo, 0);
        }
    }

    /**
     * Field number 3. It is nullable and lazy like keyInfo, and it points at another row of the
     * same table.
     */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="key_data_value_key", nullable=true)
    public KeyDataValue getKeyDataValue() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataValue();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 3);
            return this.pcgetKeyDataValue();
        }
    }

    public void setKeyDataValue(KeyDataValue keyDataValue) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataValue(keyDataValue);
        } else {
            this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, this.pcgetKeyDataValue(), keyDataValue, 0);
        }
    }
    
    @OneToMany(cascade= CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="keyDataValue")
    @OrderBy()
    public List<KeyDataValue> getKeyDataValueList() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataValueList();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 5);
            return this.pcgetKeyDataValueList();
        }
    }

    /**
     * Replaces the whole list reference rather than its contents. Under a state manager, the old
     * list is passed along so the change can be tracked.
     */
    public void setKeyDataValueList(List<KeyDataValue> keyDataValueList) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataValueList(keyDataValueList);
        } else {
            this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 5, this.pcgetKeyDataValueList(), keyDataValueList, 0);
        }
    }
    
    @Column(name="key_data_name")
    public String getKeyDataName() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataName();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
            return this.pcgetKeyDataName();
        }
    }

    /**
     * Uses the String variant of the state manager callback. So do the other String fields,
     * numbers 2 and 6.
     */
    public void setKeyDataName(String keyDataName) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataName(keyDataName);
        } else {
            this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 1, this.pcgetKeyDataName(), keyDataName, 0);
        }
    }

    @Column(name="key_data_type")
    public String getKeyDataType() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataType();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 2);
            return this.pcgetKeyDataType();
        }
    }

    public void setKeyDataType(String keyDataType) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataType(keyDataType);
        } else {
            this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, this.pcgetKeyDataType(), keyDataType, 0);
        }
    }
    
    /**
     * Stored as a large object. The getter hands out the held array itself, not a copy.
     */
    @Lob
    @Column(name="key_data_value", length=65636)
    public byte[] getKeyDataValueBytes() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataValueBytes();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 4);
            return this.pcgetKeyDataValueBytes();
        }
    }

    public void setKeyDataValueBytes(byte[] keyDataValueBytes) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataValueBytes(keyDataValueBytes);
        } else {
            this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, this.pcgetKeyDataValueBytes(), keyDataValueBytes, 0);
        }
    }
    
    /**
     * Field number 6, a text large object kept apart from the binary value in field 4.
     */
    @Lob
    @Column(name="key_data_value_string", length=65636)
    public String getKeyDataValueString() {
        if (this.pcStateManager == null) {
            return this.pcgetKeyDataValueString();
        } else {
            this.pcStateManager.accessingField(pcInheritedFieldCount + 6);
            return this.pcgetKeyDataValueString();
        }
    }

    public void setKeyDataValueString(String keyDataValueString) {
        if (this.pcStateManager == null) {
            this.pcsetKeyDataValueString(keyDataValueString);
        } else {
            this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 6, this.pcgetKeyDataValueString(), keyDataValueString, 0);
        }
    }
    
    /**
     * Reads the fields directly and never calls the state manager, so lazy fields that are not
     * loaded show whatever the instance holds, possibly null.
     */
    @Override
    public String toString() {
        // Concatenating the byte array prints the default Object form of the array, not its
        // contents. The child list prints each child through this same method.
        return "KeyDataValue{" + 
                "id=" + this.id + 
                ", keyDataType=" + this.keyDataType + 
                ", keyDataName=" + this.keyDataName +
                ", keyDataValueBytes=" + this.keyDataValueBytes +
                ", keyDataValueString=" + this.keyDataValueString + 
                ", keyDataValueList=" + this.keyDataValueList + '}';
    }
    
    // Resolves a class by name for the cached field type metadata.
    static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so the failure can escape the static initializers that call
            // this method, since they cannot throw checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sets all eight fields to null through the raw setters, child list included, so no state
     * manager callback fires.
     */
    protected void pcClearFields() {
        this.pcsetId(null);
        this.pcsetKeyDataName(null);
        this.pcsetKeyDataType(null);
        this.pcsetKeyDataValue(null);
        this.pcsetKeyDataValueBytes(null);
        this.pcsetKeyDataValueList(null);
        this.pcsetKeyDataValueString(null);
        this.pcsetKeyInfo(null);
    }

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    /**
     * Clearing must come before the key copy, or it would wipe the id that
     * pcCopyKeyFieldsFromObjectId just set from oid.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        KeyDataValue result = new KeyDataValue();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as above but leaves id unset; with clear false, the child list stays the fresh empty
     * list.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        KeyDataValue result = new KeyDataValue();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        return result;
    }

    /**
     * Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags and the number of
     * switch cases.
     */
    protected static int pcGetManagedFieldCount() {
        return 8;
    }

    /**
     * Pulls a value from the state manager into one field. For example, index 3 gives i = 3,
     * fetches the parent entry and stores it with pcsetKeyDataValue, which avoids the public
     * setter and so starts no further callback. Numbers below 0 or above 7 throw.
     */
    public void pcReplaceField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    this.pcsetId((Long) this.pcStateManager.replaceObjectField(this, index));
                    return;
                case 1:
                    this.pcsetKeyDataName(this.pcStateManager.replaceStringField(this, index));
                    return;
                case 2:
                    this.pcsetKeyDataType(this.pcStateManager.replaceStringField(this, index));
                    return;
                case 3:
                    this.pcsetKeyDataValue((KeyDataValue) this.pcStateManager.replaceObjectField(this, index));
                    return;
                case 4:
                    this.pcsetKeyDataValueBytes((byte[]) this.pcStateManager.replaceObjectField(this, index));
                    return;
                case 5:
                    this.pcsetKeyDataValueList((List) this.pcStateManager.replaceObjectField(this, index));
                    return;
                case 6:
                    this.pcsetKeyDataValueString(this.pcStateManager.replaceStringField(this, index));
                    return;
                case 7:
                    this.pcsetKeyInfo((KeyInfo) this.pcStateManager.replaceObjectField(this, index));
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Processes the numbers in array order and stops at the first invalid one, leaving earlier
     * fields already replaced.
     */
    public void pcReplaceFields(int[] fields) {
        for (int i = 0; i < fields.length; ++i)
            this.pcReplaceField(fields[i]);
    }

    /**
     * The reverse of pcReplaceField: hands the raw value of one numbered field to the state
     * manager, with the same numbering and the same range checks.
     */
    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    this.pcStateManager.providedObjectField(this, index, this.pcgetId());
                    return;
                case 1:
                    this.pcStateManager.providedStringField(this, index, this.pcgetKeyDataName());
                    return;
                case 2:
                    this.pcStateManager.providedStringField(this, index, this.pcgetKeyDataType());
                    return;
                case 3:
                    this.pcStateManager.providedObjectField(this, index, this.pcgetKeyDataValue());
                    return;
                case 4:
                    this.pcStateManager.providedObjectField(this, index, this.pcgetKeyDataValueBytes());
                    return;
                case 5:
                    this.pcStateManager.providedObjectField(this, index, this.pcgetKeyDataValueList());
                    return;
                case 6:
                    this.pcStateManager.providedStringField(this, index, this.pcgetKeyDataValueString());
                    return;
                case 7:
                    this.pcStateManager.providedObjectField(this, index, this.pcgetKeyInfo());
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcProvideFields(int[] fields) {
        for (int i = 0; i < fields.length; ++i)
            this.pcProvideField(fields[i]);
    }

    /**
     * Copies references, not contents, so after copying field 5 both instances hold the same list
     * object and field 4 the same byte array.
     */
    protected void pcCopyField(KeyDataValue obj, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (i) {
                case 0:
                    this.pcsetId(obj.pcgetId());
                    return;
                case 1:
                    this.pcsetKeyDataName(obj.pcgetKeyDataName());
                    return;
                case 2:
                    this.pcsetKeyDataType(obj.pcgetKeyDataType());
                    return;
                case 3:
                    this.pcsetKeyDataValue(obj.pcgetKeyDataValue());
                    return;
                case 4:
                    this.pcsetKeyDataValueBytes(obj.pcgetKeyDataValueBytes());
                    return;
                case 5:
                    this.pcsetKeyDataValueList(obj.pcgetKeyDataValueList());
                    return;
                case 6:
                    this.pcsetKeyDataValueString(obj.pcgetKeyDataValueString());
                    return;
                case 7:
                    this.pcsetKeyInfo(obj.pcgetKeyInfo());
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Both instances must share one state manager, and it must not be null. Differing managers
     * throw IllegalArgumentException first, so two unmanaged instances reach the
     * IllegalStateException branch.
     */
    public void pcCopyFields(Object obj, int[] fields) {
        KeyDataValue other = (KeyDataValue) obj;
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < fields.length; ++i)
                this.pcCopyField(other, fields[i]);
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

    /**
     * dirtyCheck runs before isDirty so the manager can compare current field values first, and an
     * unmanaged instance always reports false.
     */
    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        } else {
            StateManager sm = this.pcStateManager;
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
     * When a manager is already attached, that manager chooses what replaces it, possibly itself.
     * Synchronized, so two threads cannot both see the old manager.
     */
    public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        } else {
            this.pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object obj) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object obj) {
        throw new InternalException();
    }

    /**
     * Reads the number out of the LongId and hands it to the consumer as field 0. A different id
     * type would fail the cast.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object obj) {
        LongId lId = (LongId) obj;
        fc.storeObjectField(0 + pcInheritedFieldCount, new Long(lId.getId()));
    }

    /**
     * Writes the id straight into the field with no state manager callback; pcNewInstance relies
     * on this.
     */
    public void pcCopyKeyFieldsFromObjectId(Object obj) {
        LongId lId = (LongId) obj;
        this.pcsetId(new Long(lId.getId()));
    }

    /**
     * Builds the identity from a String form of the key, so o must be a String.
     */
    public Object pcNewObjectIdInstance(Object o) {
        return new LongId(keyDataValueClass != null ? keyDataValueClass : (keyDataValueClass = class$("org.apache.juddi.model.KeyDataValue")), (String) o);
    }

    /**
     * Builds the identity from the current id, which is null until the generator has assigned one.
     */
    public Object pcNewObjectIdInstance() {
        return new LongId(keyDataValueClass != null ? keyDataValueClass : (keyDataValueClass = class$("org.apache.juddi.model.KeyDataValue")), this.pcgetId());
    }

    protected Long pcgetId() {
        return this.id;
    }

    protected void pcsetId(Long id) {
        this.id = id;
    }

    protected String pcgetKeyDataName() {
        return this.keyDataName;
    }

    protected void pcsetKeyDataName(String keyDataName) {
        this.keyDataName = keyDataName;
    }

    protected String pcgetKeyDataType() {
        return this.keyDataType;
    }

    protected void pcsetKeyDataType(String keyDataType) {
        this.keyDataType = keyDataType;
    }

    protected KeyDataValue pcgetKeyDataValue() {
        return this.keyDataValue;
    }

    protected void pcsetKeyDataValue(KeyDataValue keyDataValue) {
        this.keyDataValue = keyDataValue;
    }

    protected byte[] pcgetKeyDataValueBytes() {
        return this.keyDataValueBytes;
    }

    protected void pcsetKeyDataValueBytes(byte[] keyDataValueBytes) {
        this.keyDataValueBytes = keyDataValueBytes;
    }

    protected List pcgetKeyDataValueList() {
        return this.keyDataValueList;
    }

    protected void pcsetKeyDataValueList(List keyDataValueList) {
        this.keyDataValueList = keyDataValueList;
    }

    protected String pcgetKeyDataValueString() {
        return this.keyDataValueString;
    }

    protected void pcsetKeyDataValueString(String keyDataValueString) {
        this.keyDataValueString = keyDataValueString;
    }

    protected KeyInfo pcgetKeyInfo() {
        return this.keyInfo;
    }

    protected void pcsetKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    static {
        // Runs after the static field initializers above, so the name, type and flag arrays are
        // already filled when registered. It also hands over a blank instance made with the
        // no-argument constructor.
        PCRegistry.register(keyDataValueClass != null ? keyDataValueClass : (keyDataValueClass = class$("org.apache.juddi.model.KeyDataValue")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "KeyDataValue", new KeyDataValue());
    }
     
    /**
     * Checks run in a fixed order: an attached manager answers first; then any detached state
     * other than the DESERIALIZED marker means detached; then a non-null id means detached. A
     * deserialized copy with an id therefore returns TRUE from the id test.
     */
    public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        } else if (this.pcgetId() != null) {
            return Boolean.TRUE;
        } else {
            // Because pcisDetachedStateDefinitive returns false, this branch returns null, meaning
            // unknown, whatever the detached state holds.
            return !this.pcisDetachedStateDefinitive() ? null : (this.pcGetDetachedState() == null ? Boolean.FALSE : null);
        }
    }
    
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
  
    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }
    
    public void pcSetDetachedState(Object detachedState) {
        this.pcDetachedState = detachedState;
    }
    
    /**
     * Transient, so this marker is never written. Each deserialized copy gets DESERIALIZED from
     * readObject instead.
     */
    private transient Object pcDetachedState;    
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The flag is read before writing, and detached state is cleared afterward only when the
        // manager reported serializing, so plain serialization leaves it untouched.
        boolean serializing = this.pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            this.pcSetDetachedState(null);
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Setting the marker before the fields are read means the copy never reports a null
        // detached state, which steers pcIsDetached past its final branch.
        this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }
}
