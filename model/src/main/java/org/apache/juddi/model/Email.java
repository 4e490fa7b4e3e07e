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
@Table(name="j3_email")
public class Email implements Serializable, PersistenceCapable {
	// Fields    
	
	
	private static final long serialVersionUID = 6699730616675634879L;
	
	private Long id;
	/**
	 * Owning contact, loaded lazily and required by the non-null contact_id join column.
	 */
	private Contact contact;
	private String useType;
	private String emailAddress;
	/**
	 * Number of managed fields declared by a persistent superclass; zero here, so each absolute
	 * field index equals the local index used in the switch statements.
	 */
	private static int pcInheritedFieldCount = 0;
    /**
     * The position in this array is each field's index: contact 0, emailAddress 1, id 2, useType
     * 3, so every numeric index below must follow this order.
     */
    private static String[] pcFieldNames = { "contact", "emailAddress", "id", "useType" };
    /**
     * Filled by the static initializer in the same order as pcFieldNames: Contact, String, Long,
     * String.
     */
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    /**
     * Never assigned, so it is registered as null, meaning there is no persistent superclass.
     */
    private static Class pcPCSuperclass;
    /**
     * Null while the entity is unmanaged; transient, so it is never written by Java serialization.
     */
    protected transient StateManager pcStateManager;
    /**
     * Lazily filled caches of Class objects resolved by name through class$.
     */
    static Class class$org$apache$juddi$model$Contact;
    static Class class$java$lang$String;
    static Class class$java$lang$Long;
    static Class class$org$apache$juddi$model$Email;
    
    static {
        // Registers the metadata and a template instance with PCRegistry when the class loads, so
        // the runtime can create and introspect Email without reflection on its fields.
        PCRegistry.register(
            class$org$apache$juddi$model$Email == null ? (class$org$apache$juddi$model$Email = class$("org.apache.juddi.model.Email")) : class$org$apache$juddi$model$Email, 
            pcFieldNames, 
            pcFieldTypes = new Class[] { 
                class$org$apache$juddi$model$Contact == null ? (class$org$apache$juddi$model$Contact = class$("org.apache.juddi.model.Contact")) : class$org$apache$juddi$model$Contact, 
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, 
                class$java$lang$Long == null ? (class$java$lang$Long = class$("java.lang.Long")) : class$java$lang$Long, 
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, 
            pcFieldFlags = new byte[] { 21, 26, 26, 26 }, pcPCSuperclass, 
            "Email", 
            new Email()
        );
    }
    
    /**
     * Transient detachment marker read by pcIsDetached; readObject sets it to DESERIALIZED and
     * writeObject may clear it.
     */
    private transient Object pcDetachedState;
    
	// Constructors

	/** default constructor */
	public Email() {
		super();
	}

	/** minimal constructor */
	public Email(Contact contact, String emailAddress) {
		super();
		// With no state manager yet, these setters store the values straight into the fields.
		setContact(contact);
		setEmailAddress(emailAddress);	
	}

	/** full constructor */
	public Email(Contact contact, String useType, String emailAddress) {
		super();
		setContact(contact);
		setUseType(useType);
		setEmailAddress(emailAddress);
	}

	// Property accessors
    @Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		// Unmanaged instances skip notification; for managed ones accessingField on index 2 gives
		// the state manager a chance to load the field before it is read.
		if (this.pcStateManager == null) return this.pcgetId();
        this.pcStateManager.accessingField(Email.pcInheritedFieldCount + 2);
        return this.pcgetId();
	}

	public void setId(Long id) {
		// When unmanaged, the new value is stored directly and no change is tracked.
		if (this.pcStateManager == null) {
            this.pcsetId(id);
            return;
        }
        // The manager receives the old and new value for index 2 and performs the write itself, so
        // a managed id changes only through the manager.
        this.pcStateManager.settingObjectField(this, Email.pcInheritedFieldCount + 2, this.pcgetId(), id, 0);
	}
	
	/**
	 * LAZY fetch means the contact may not be loaded until getContact calls accessingField on
	 * index 0.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="contact_id", nullable=false)
	public Contact getContact() {
		if (this.pcStateManager == null) return this.pcgetContact();
        this.pcStateManager.accessingField(Email.pcInheritedFieldCount + 0);
        return this.pcgetContact();
	}

	public void setContact(Contact contact) {
		if (this.pcStateManager == null) {
            this.pcsetContact(contact);
            return;
        }
        // Example: with a manager attached, setContact(c) passes index 0 + 0 = 0, the current
        // contact and c, and the field is written through the manager.
        this.pcStateManager.settingObjectField(this, Email.pcInheritedFieldCount + 0, this.pcgetContact(), contact, 0);
	}

	@Column(name="use_type",length=255)
	public String getUseType() {
		if (this.pcStateManager == null) return this.pcgetUseType();
        this.pcStateManager.accessingField(Email.pcInheritedFieldCount + 3);
        return this.pcgetUseType();
	}

	public void setUseType(String useType) {
		if (this.pcStateManager == null) {
            this.pcsetUseType(useType);
            return;
        }
        // String fields go through settingStringField rather than settingObjectField; useType is
        // index 3.
        this.pcStateManager.settingStringField(this, Email.pcInheritedFieldCount + 3, this.pcgetUseType(), useType, 0);
	}

	@Column(name="email_address",nullable=false,length=4096)
	public String getEmailAddress() {
		if (this.pcStateManager == null) return this.pcgetEmailAddress();
        this.pcStateManager.accessingField(Email.pcInheritedFieldCount + 1);
        return this.pcgetEmailAddress();
	}

	public void setEmailAddress(String emailAddress) {
		if (this.pcStateManager == null) {
            this.pcsetEmailAddress(emailAddress);
            return;
        }
        // emailAddress is index 1, and its column rejects null when the row is flushed.
        this.pcStateManager.settingStringField(this, Email.pcInheritedFieldCount + 1, this.pcgetEmailAddress(), emailAddress, 0);
	}
	
	public int pcGetEnhancementContractVersion() {
        return 1300381;
    }
    
    /**
     * Resolves a class by name and stores nothing itself; callers cache the result in the class$
     * fields, and a missing class surfaces as NoClassDefFoundError instead of a checked exception.
     */
    static /* synthetic */ Class class$(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Resets all four managed fields to null, including the id, so a fresh instance starts blank.
     */
    protected void pcClearFields() {
        this.pcsetContact(null);
        this.pcsetEmailAddress(null);
        this.pcsetId(null);
        this.pcsetUseType(null);
    }
    
    /**
     * Factory used through the registered template: builds a new Email, optionally clears it, and
     * attaches the given manager without setting any key.
     */
    public PersistenceCapable pcNewInstance(final StateManager sm, final boolean clear) {
        final Email result = new Email();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        return result;
    }
    
    public PersistenceCapable pcNewInstance(final StateManager sm, final Object oid, final boolean clear) {
        final Email result = new Email();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        // Copies the key out of the object id, which must be a LongId or the cast in
        // pcCopyKeyFieldsFromObjectId fails.
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }
    
    /**
     * Matches the four entries of pcFieldNames.
     */
    protected static int pcGetManagedFieldCount() {
        return 4;
    }
    
    /**
     * Pulls a new value for one field from the state manager. The absolute index is made local, so
     * anything below zero or above 3 throws IllegalArgumentException. Example: index 3 becomes
     * local 3 and sets useType from replaceStringField.
     */
    public void pcReplaceField(int index) {
        index -= Email.pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        }
        switch (index) {
            case 0: {
                this.pcsetContact((Contact)this.pcStateManager.replaceObjectField(this, index + Email.pcInheritedFieldCount));
                break;
            }
            case 1: {
                this.pcsetEmailAddress(this.pcStateManager.replaceStringField(this, index + Email.pcInheritedFieldCount));
                break;
            }
            case 2: {
                this.pcsetId((Long)this.pcStateManager.replaceObjectField(this, index + Email.pcInheritedFieldCount));
                break;
            }
            case 3: {
                this.pcsetUseType(this.pcStateManager.replaceStringField(this, index + Email.pcInheritedFieldCount));
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    /**
     * Applies pcReplaceField to each index in turn; an invalid index throws partway, leaving
     * earlier fields already replaced.
     */
    public void pcReplaceFields(final int[] indices) {
        for (int i = 0; i < indices.length; ++i) {
            this.pcReplaceField(indices[i]);
        }
    }
    
    /**
     * Pushes the current raw value of one field to the state manager, using the same index mapping
     * as pcReplaceField.
     */
    public void pcProvideField(int index) {
        index -= Email.pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        }
        switch (index) {
            case 0: {
                this.pcStateManager.providedObjectField(this, index + Email.pcInheritedFieldCount, this.pcgetContact());
                break;
            }
            case 1: {
                this.pcStateManager.providedStringField(this, index + Email.pcInheritedFieldCount, this.pcgetEmailAddress());
                break;
            }
            case 2: {
                this.pcStateManager.providedObjectField(this, index + Email.pcInheritedFieldCount, this.pcgetId());
                break;
            }
            case 3: {
                this.pcStateManager.providedStringField(this, index + Email.pcInheritedFieldCount, this.pcgetUseType());
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    public void pcProvideFields(final int[] indices) {
        for (int i = 0; i < indices.length; ++i) {
            this.pcProvideField(indices[i]);
        }
    }
    
    /**
     * Copies one raw field from another Email without notifying any state manager.
     */
    protected void pcCopyField(final Email pc, int index) {
        index -= Email.pcInheritedFieldCount;
        if (index < 0) {
            throw new IllegalArgumentException();
        }
        switch (index) {
            case 0: {
                this.pcsetContact(pc.pcgetContact());
                break;
            }
            case 1: {
                this.pcsetEmailAddress(pc.pcgetEmailAddress());
                break;
            }
            case 2: {
                this.pcsetId(pc.pcgetId());
                break;
            }
            case 3: {
                this.pcsetUseType(pc.pcgetUseType());
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    /**
     * Both instances must share the same non-null state manager: a different manager throws
     * IllegalArgumentException before the null check can throw IllegalStateException.
     */
    public void pcCopyFields(final Object o, final int[] indices) {
        final Email pc = (Email)o;
        if (pc.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; ++i) {
            this.pcCopyField(pc, indices[i]);
        }
    }
    
    /**
     * Each of the following status queries answers null or false when no state manager is
     * attached, so unmanaged instances always report not new, not persistent and not dirty.
     */
    public Object pcGetGenericContext() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.getGenericContext();
    }
    
    public Object pcFetchObjectId() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.fetchObjectId();
    }
    
    public boolean pcIsDeleted() {
        return this.pcStateManager != null && this.pcStateManager.isDeleted();
    }
    
    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        }
        final StateManager sm = this.pcStateManager;
        // RedefinitionHelper.dirtyCheck is called first so that changes are detected before
        // isDirty is read.
        RedefinitionHelper.dirtyCheck(sm);
        return sm.isDirty();
    }
    
    public boolean pcIsNew() {
        return this.pcStateManager != null && this.pcStateManager.isNew();
    }
    
    public boolean pcIsPersistent() {
        return this.pcStateManager != null && this.pcStateManager.isPersistent();
    }
    
    public boolean pcIsTransactional() {
        return this.pcStateManager != null && this.pcStateManager.isTransactional();
    }
    
    public boolean pcSerializing() {
        return this.pcStateManager != null && this.pcStateManager.serializing();
    }
    
    public void pcDirty(final String fieldName) {
        if (this.pcStateManager == null) {
            return;
        }
        this.pcStateManager.dirty(fieldName);
    }
    
    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }
    
    public Object pcGetVersion() {
        if (this.pcStateManager == null) {
            return null;
        }
        return this.pcStateManager.getVersion();
    }
    
    /**
     * Synchronized so that concurrent replacements cannot interleave; an existing manager decides
     * which manager takes its place, and only a null one is overwritten directly.
     */
    public synchronized void pcReplaceStateManager(final StateManager sm) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        }
        else {
            this.pcStateManager = sm;
        }
    }
    
    /**
     * Both variants that copy key fields into an object id throw InternalException, so LongId ids
     * are built only through pcNewObjectIdInstance.
     */
    public void pcCopyKeyFieldsToObjectId(final FieldSupplier fs, final Object oid) {
        throw new InternalException();
    }
    
    public void pcCopyKeyFieldsToObjectId(final Object oid) {
        throw new InternalException();
    }
    
    public void pcCopyKeyFieldsFromObjectId(final FieldConsumer fc, final Object oid) {
        final LongId o = (LongId)oid;
        // Stores the LongId's primitive key as a Long into field index 2 of the consumer.
        fc.storeObjectField(2 + Email.pcInheritedFieldCount, new Long(o.getId()));
    }
    
    public void pcCopyKeyFieldsFromObjectId(final Object oid) {
        final LongId o = (LongId)oid;
        this.pcsetId(new Long(o.getId()));
    }
    
    /**
     * Builds an id from its string form; the argument must be a String or the cast throws
     * ClassCastException.
     */
    public Object pcNewObjectIdInstance(final Object o) {
        return new LongId((class$org$apache$juddi$model$Email == null) ? (class$org$apache$juddi$model$Email = class$("org.apache.juddi.model.Email")) : class$org$apache$juddi$model$Email, (String)o);
    }
    
    public Object pcNewObjectIdInstance() {
        // Builds an id from the current raw id field, not through getId, so no state manager is
        // consulted.
        return new LongId((class$org$apache$juddi$model$Email == null) ? (class$org$apache$juddi$model$Email = class$("org.apache.juddi.model.Email")) : class$org$apache$juddi$model$Email, this.pcgetId());
    }
    
    /**
     * Raw field accessors used internally; they bypass the state manager entirely.
     */
    protected Contact pcgetContact() {
        return this.contact;
    }
    
    protected void pcsetContact(final Contact contact) {
        this.contact = contact;
    }
    
    protected String pcgetEmailAddress() {
        return this.emailAddress;
    }
    
    protected void pcsetEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }
    
    protected Long pcgetId() {
        return this.id;
    }
    
    protected void pcsetId(final Long id) {
        this.id = id;
    }
    
    protected String pcgetUseType() {
        return this.useType;
    }
    
    protected void pcsetUseType(final String useType) {
        this.useType = useType;
    }
	
	/**
	 * Answers TRUE or FALSE from the manager when one is attached. Otherwise a detached state
	 * other than DESERIALIZED, or a non-null id, means detached. Because
	 * pcisDetachedStateDefinitive returns false, every other case gives null. Example: a new
	 * Email() with no id yields null, while a deserialized one with id 5 yields TRUE.
	 */
	public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        }
        if (this.pcgetId() != null) {
            return Boolean.TRUE;
        }
        if (!this.pcisDetachedStateDefinitive()) {
            return null;
        }
        if (this.pcGetDetachedState() == null) {
            return Boolean.FALSE;
        }
        return null;
    }
    
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
    
    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }
    
    public void pcSetDetachedState(final Object state) {
        this.pcDetachedState = state;
    }
    
    private void writeObject(final ObjectOutputStream out) throws IOException {
        // Read before writing, because the manager's serializing answer is needed to decide
        // whether to clear the detached state after defaultWriteObject.
        final boolean serializing = this.pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            this.pcSetDetachedState(null);
        }
    }
    
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Marked DESERIALIZED before the fields are read, so pcIsDetached then decides from the
        // id.
        this.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }
}
