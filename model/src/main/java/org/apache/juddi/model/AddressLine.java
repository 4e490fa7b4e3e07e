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
@Table(name="j3_address_line")
public class AddressLine implements Serializable, PersistenceCapable {
	private static final long serialVersionUID = -306060662254773951L;
	private Long id;
	private Address address;
	private String line;
	private String keyName;
	private String keyValue;

	public AddressLine() {
	}

	
	public AddressLine(Address address, String line) {
		this.address = address;
		this.line = line;
	}
	
	public AddressLine(Address address, String line, String keyName, String keyValue) {
		this.address = address;
		this.line = line;
		this.keyName = keyName;
		this.keyValue = keyValue;
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		if (pcStateManager == null) {
			return pcgetId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetId();
	}

	public void setId(Long id) {
		if (pcStateManager == null) {
			pcsetId(id);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetId(), id, 0);
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="address_id", nullable=false)
	public Address getAddress() {
		if (pcStateManager == null) {
			return pcgetAddress();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetAddress();
	}

	public void setAddress(Address address) {
		if (pcStateManager == null) {
			pcsetAddress(address);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetAddress(), address, 0);
	}


	@Column(name="line", nullable=false, length=80)
	public String getLine() {
		if (pcStateManager == null) {
			return pcgetLine();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return pcgetLine();
	}

	public void setLine(String line) {
		if (pcStateManager == null) {
			pcsetLine(line);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 4, pcgetLine(), line, 0);
	}

	@Column(name="key_name", length=255)
	public String getKeyName() {
		if (pcStateManager == null) {
			return pcgetKeyName();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetKeyName();
	}
	
	public void setKeyName(String keyName) {
		if (pcStateManager == null) {
			pcsetKeyName(keyName);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetKeyName(), keyName, 0);
	}
	
	@Column(name="key_value", length=255)	
	public String getKeyValue() {
		if (pcStateManager == null) {
			return pcgetKeyValue();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetKeyValue();
	}
	public void setKeyValue(String keyValue) {
		if (pcStateManager == null) {
			pcsetKeyValue(keyValue);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 3, pcgetKeyValue(), keyValue, 0);
	}



    // -- DO NOT EDIT ANYTHING BELOW THIS LINE -- //
    protected transient StateManager pcStateManager;

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    protected void pcClearFields() {
        pcsetAddress(null);
        pcsetId(null);
        pcsetKeyName(null);
        pcsetKeyValue(null);
        pcsetLine(null);
    }

    public PersistenceCapable pcNewInstance(StateManager sm, Object oid,
        boolean clear) {
        AddressLine result = new org.apache.juddi.model.AddressLine();

        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);

        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        AddressLine result = new org.apache.juddi.model.AddressLine();

        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;

        return result;
    }

    protected static int pcGetManagedFieldCount() {
        return 5;
    }

    public void pcReplaceField(int index) {
        int i = index - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcsetAddress((org.apache.juddi.model.Address) pcStateManager.replaceObjectField(
                    this, index));

            return;

        case 1:
            pcsetId((java.lang.Long) pcStateManager.replaceObjectField(this,
                    index));

            return;

        case 2:
            pcsetKeyName(pcStateManager.replaceStringField(
                    this, index));

            return;

        case 3:
            pcsetKeyValue(pcStateManager.replaceStringField(
                    this, index));

            return;

        case 4:
            pcsetLine(pcStateManager.replaceStringField(this,
                    index));

            return;
        }

        throw new IllegalArgumentException();
    }

    public void pcReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcReplaceField(indices[i]);
        }
    }

    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcStateManager.providedObjectField(this, index, pcgetAddress());

            return;

        case 1:
            pcStateManager.providedObjectField(this, index, pcgetId());

            return;

        case 2:
            pcStateManager.providedStringField(this, index, pcgetKeyName());

            return;

        case 3:
            pcStateManager.providedStringField(this, index, pcgetKeyValue());

            return;

        case 4:
            pcStateManager.providedStringField(this, index, pcgetLine());

            return;
        }

        throw new IllegalArgumentException();
    }

    public void pcProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcProvideField(indices[i]);
        }
    }

    protected void pcCopyField(AddressLine obj, int index) {
        int i = index - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcsetAddress(obj.pcgetAddress());

            return;

        case 1:
            pcsetId(obj.pcgetId());

            return;

        case 2:
            pcsetKeyName(obj.pcgetKeyName());

            return;

        case 3:
            pcsetKeyValue(obj.pcgetKeyValue());

            return;

        case 4:
            pcsetLine(obj.pcgetLine());

            return;
        }

        throw new IllegalArgumentException();
    }

    public void pcCopyFields(Object fromObject, int[] indices) {
        AddressLine o = (AddressLine) fromObject;

        if (o.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }

        if (pcStateManager == null) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < indices.length; i++) {
            pcCopyField(o, indices[i]);
        }
    }

    public Object pcGetGenericContext() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.getGenericContext();
        }
    }

    public Object pcFetchObjectId() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.fetchObjectId();
        }
    }

    public boolean pcIsDeleted() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isDeleted();
        }
    }

    public boolean pcIsDirty() {
        if (pcStateManager == null) {
            return false;
        } else {
            StateManager sm = pcStateManager;
            RedefinitionHelper.dirtyCheck(sm);

            return sm.isDirty();
        }
    }

    public boolean pcIsNew() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isNew();
        }
    }

    public boolean pcIsPersistent() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isPersistent();
        }
    }

    public boolean pcIsTransactional() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.isTransactional();
        }
    }

    public boolean pcSerializing() {
        if (pcStateManager == null) {
            return false;
        } else {
            return pcStateManager.serializing();
        }
    }

    public void pcDirty(String fieldName) {
        if (pcStateManager == null) {
            return;
        } else {
            pcStateManager.dirty(fieldName);
        }
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (pcStateManager == null) {
            return null;
        } else {
            return pcStateManager.getVersion();
        }
    }

    public synchronized void pcReplaceStateManager(StateManager sm)
        throws SecurityException {
        if (pcStateManager != null) {
            pcStateManager = pcStateManager.replaceStateManager(sm);
        } else {
            pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
        LongId o = (LongId) oid;
        fc.storeObjectField(pcInheritedFieldCount + 1, new Long(o.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object obj) {
        LongId o = (LongId) obj;
        pcsetId(new Long(o.getId()));
    }

    public Object pcNewObjectIdInstance(Object obj) {
        return new LongId((pcAddressLineClass != null) ? pcAddressLineClass
                                             : (pcAddressLineClass = pcClassForName(
                "org.apache.juddi.model.AddressLine")), (String) obj);
    }

    public Object pcNewObjectIdInstance() {
        return new LongId((pcAddressLineClass != null) ? pcAddressLineClass
                                             : (pcAddressLineClass = pcClassForName(
                "org.apache.juddi.model.AddressLine")), pcgetId());
    }

    static Class pcAddressClass;
    static Class pcLongClass;
    static Class pcStringClass;
    static Class pcAddressLineClass;
    private static int pcInheritedFieldCount;
    private static String[] pcFieldNames = new String[] {
            "address", "id", "keyName", "keyValue", "line"
        };
    private static Class[] pcFieldTypes = new Class[] {
            (pcAddressClass != null) ? pcAddressClass
                                     : (pcAddressClass = pcClassForName(
                "org.apache.juddi.model.Address")),
            (pcLongClass != null) ? pcLongClass
                                  : (pcLongClass = pcClassForName(
                "java.lang.Long")),
            (pcStringClass != null) ? pcStringClass
                                    : (pcStringClass = pcClassForName(
                "java.lang.String")),
            (pcStringClass != null) ? pcStringClass
                                    : (pcStringClass = pcClassForName(
                "java.lang.String")),
            (pcStringClass != null) ? pcStringClass
                                    : (pcStringClass = pcClassForName(
                "java.lang.String"))
        };
    private static byte[] pcFieldFlags = new byte[] {
            21, 26, 26, 26, 26
        };
    private static Class pcPCSuperclass;

    static {
        PCRegistry.register((pcAddressLineClass != null) ? pcAddressLineClass
                                               : (pcAddressLineClass = pcClassForName(
                "org.apache.juddi.model.AddressLine")), pcFieldNames,
            pcFieldTypes, pcFieldFlags, pcPCSuperclass, "AddressLine",
            new org.apache.juddi.model.AddressLine());
    }

    static Class pcClassForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected Address pcgetAddress() {
        return address;
    }

    protected void pcsetAddress(Address val) {
        address = val;
    }

    protected Long pcgetId() {
        return id;
    }

    protected void pcsetId(Long val) {
        id = val;
    }

    protected String pcgetKeyName() {
        return keyName;
    }

    protected void pcsetKeyName(String val) {
        keyName = val;
    }

    protected String pcgetKeyValue() {
        return keyValue;
    }

    protected void pcsetKeyValue(String val) {
        keyValue = val;
    }

    protected String pcgetLine() {
        return line;
    }

    protected void pcsetLine(String val) {
        line = val;
    }

    public Boolean pcIsDetached() {
        if (pcStateManager != null) {
            if (pcStateManager.isDetached()) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }

        if ((pcGetDetachedState() != null) &&
                (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
            return Boolean.TRUE;
        }

        Object oid = pcgetId();

        if (oid != null) {
            return Boolean.TRUE;
        }

        if (pcisDetachedStateDefinitive()) {
            return (pcGetDetachedState() == null) ? Boolean.FALSE : null;
        }

        return null;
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

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        boolean unmanaged = false;

        if (pcSerializing()) {
            unmanaged = true;
        }

        out.defaultWriteObject();

        if (unmanaged) {
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

    private transient Object pcDetachedState;
}
