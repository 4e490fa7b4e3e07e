/*
 * Maps a person name of a contact, with an optional language code, to the j3_person_name table as
 * a JPA entity that OpenJPA manages through the PersistenceCapable interface. Each public getter
 * and setter uses the field directly when no StateManager is attached. Otherwise it reports the
 * read or write to the StateManager by a field index: contact is 0, id 1, langCode 2 and name 3,
 * each offset by pcInheritedFieldCount. The StateManager moves values in and out through
 * pcProvideField and pcReplaceField, which use the same indices. The static initializer registers
 * field metadata with PCRegistry when the class loads, and the serialization hooks keep the
 * detached state consistent.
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

/**
 * personName
 *
 * This element found within a contact element provides the name of the contact
 * represented by that contact element.
 *
 * This element is identified by a surrogate key called “id”. Each personName
 * belongs to exactly one contact.
 */

@Entity
@Table(name="j3_person_name")
public class PersonName implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 7595828394786128290L;
	
	/**
	 * Stays null until the persistence layer assigns a value under AUTO generation; pcIsDetached
	 * also treats a non-null id as a sign of detachment.
	 */
	private Long id;
	/**
	 * Loaded lazily, and mapped to a non-nullable contact_id column, so it must be set before the
	 * entity is persisted.
	 */
	private Contact contact;
	private String langCode;
	private String name;
	
	/**
	 * Used by pcNewInstance and by pcRegister, which passes a prototype instance to PCRegistry.
	 */
	public PersonName() {
	}
	
	/**
	 * langCode stays null here, which the lang_code column allows.
	 */
	public PersonName(Contact contact, String name) {
		super();
		this.contact = contact;
		this.name = name;
	}
	
	public PersonName(Contact contact, String langCode, String name) {
		super();
		this.contact = contact;
		this.langCode = langCode;
		this.name = name;
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		// With no StateManager the object is unmanaged or detached, so the raw field is returned.
		if (pcStateManager == null) {
			return pcgetId();
		}
		// accessingField gives the StateManager the chance to load the field before it is read,
		// which matters for the lazily fetched contact.
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetId();
	}

	public void setId(Long id) {
		if (pcStateManager == null) {
			pcsetId(id);
			return;
		}
		// The field is not assigned here; the StateManager receives the old and new values and
		// stores the change itself.
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetId(), id, 0);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "contact_id", nullable = false)
	public Contact getContact() {
		if (pcStateManager == null) {
			return pcgetContact();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetContact();
	}
	
	public void setContact(Contact contact) {
		if (pcStateManager == null) {
			pcsetContact(contact);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetContact(), contact, 0);
	}

	@Column(name="lang_code", length=26)
	public String getLangCode() {
		if (pcStateManager == null) {
			return pcgetLangCode();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetLangCode();
	}

	public void setLangCode(String langCode) {
		if (pcStateManager == null) {
			pcsetLangCode(langCode);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetLangCode(), langCode, 0);
	}

	@Column(name="name", nullable = false)
	public String getName() {
		if (pcStateManager == null) {
			return pcgetName();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetName();
	}

	public void setName(String name) {
		if (pcStateManager == null) {
			pcsetName(name);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 3, pcgetName(), name, 0);
	}
	
	// Persistence-capable support as produced by the OpenJPA enhancer.
	public int pcGetEnhancementContractVersion(){ return 1300381; }
	private static java.lang.Class pcFieldTypes[];
	static java.lang.Class pcClass;
	static java.lang.Class class$java$lang$Long;
	static java.lang.Class class$java$lang$String;
	static java.lang.Class class$org$apache$juddi$model$Contact;
	private static byte pcFieldFlags[];
	private static java.lang.Class pcPCType;
	private static java.lang.String pcFieldNames[];
	/**
	 * Zero because nothing persistent is inherited; every index sent to or received from the
	 * StateManager adds or subtracts it.
	 */
	private static int pcInheritedFieldCount = 0;
	/**
	 * Transient, so it is not serialized; null means the object is not managed.
	 */
	protected transient StateManager pcStateManager;
	/**
	 * Transient; readObject sets it to DESERIALIZED, and writeObject may reset it to null.
	 */
	private transient Object pcDetachedState;

	/**
	 * Returns TRUE, FALSE or null for undetermined. Example: a deserialized object with no
	 * StateManager and id 42 returns TRUE through the id check, while a new PersonName() with no
	 * id ends with null.
	 */
	public java.lang.Boolean pcIsDetached()
	{
		if (pcStateManager != null)
		{
			if (pcStateManager.isDetached())
			{
				return Boolean.TRUE;
				
			}
			else
			{
				return Boolean.FALSE;
			}
		}
		// The DESERIALIZED marker alone does not count as detached; the id check below decides
		// instead.
		if (pcGetDetachedState() != null
				&& pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
		{
			return Boolean.TRUE;
			
		}
		else
		{
			if (pcgetId() != null)
			{
			    return Boolean.TRUE;
			    
			}
			else
				if (pcisDetachedStateDefinitive())
				{
					if (pcGetDetachedState() == null)
					{
					    return Boolean.FALSE;
					    
					}
					else
					{
					    return null;
					}
			    
				}
				else
				{
				    // An object with no StateManager, no detached state and no id ends here, as
				    // undetermined.
				    return null;
				}
		}
	}

	private boolean pcisDetachedStateDefinitive()
	{
		return false;
	}

	public Object pcGetDetachedState()
	{
		return pcDetachedState;
	}

	public void pcSetDetachedState(Object detachedState)
	{
		pcDetachedState = detachedState;
	}

	/**
	 * Matches the four entries in pcFieldNames and the four switch cases.
	 */
	protected static int pcGetManagedFieldCount()
	{
		return 4;
	}

	/**
	 * Uses the raw setters, so no StateManager is notified.
	 */
	protected void pcClearFields()
	{
		pcsetContact(null);
		pcsetId(null);
		pcsetLangCode(null);
		pcsetName(null);
	}

	/**
	 * Fields are cleared first, then the StateManager is attached, then the key is copied from
	 * oid, so the id survives the clearing. Example: a LongId holding 7 yields an instance with id
	 * 7 and other fields cleared.
	 */
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
	{
		PersonName result = new PersonName();
		if (clear)
		{
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
	{
		PersonName result = new PersonName();
		if (clear)
		{
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		return result;
	}

	/**
	 * index is absolute. After pcInheritedFieldCount is subtracted, a negative value or a value
	 * above 3 throws IllegalArgumentException. The new value is pulled from the StateManager and
	 * stored through the raw setter.
	 */
	public void pcReplaceField(int index)
	{
		index -= pcInheritedFieldCount;
		if (index < 0)
		{
			throw new IllegalArgumentException();
		}
		switch (index)
		{
			case 0:
				pcsetContact((Contact) this.pcStateManager.replaceObjectField(this, index
						+ pcInheritedFieldCount));
				return;
			case 1:
				pcsetId((Long) this.pcStateManager.replaceObjectField(this, index
						+ pcInheritedFieldCount));
				return;
			case 2:
				pcsetLangCode(this.pcStateManager.replaceStringField(this,
						index + pcInheritedFieldCount));
				return;
			case 3:
				pcsetName(this.pcStateManager.replaceStringField(this, index
						+ pcInheritedFieldCount));
				return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Indices are applied in array order; an empty array does nothing.
	 */
	public void pcReplaceFields(int[] index)
	{
		int i = 0;
		while (i < index.length)
		{
			pcReplaceField(index[i]);
			i++;
		}
	}

	/**
	 * Works in the opposite direction to pcReplaceField, pushing the current raw value to the
	 * StateManager under the same index.
	 */
	public void pcProvideField(int index)
	{
		index -= pcInheritedFieldCount;
		if (index < 0)
		{
			throw new IllegalArgumentException();
		}
		switch (index)
		{
			case 0:
				this.pcStateManager.providedObjectField(this, index + pcInheritedFieldCount,
						pcgetContact());
				return;
			case 1:
				this.pcStateManager
						.providedObjectField(this, index + pcInheritedFieldCount, pcgetId());
				return;
			case 2:
				this.pcStateManager.providedStringField(this, index + pcInheritedFieldCount,
						pcgetLangCode());
				return;
			case 3:
				this.pcStateManager.providedStringField(this, index + pcInheritedFieldCount,
						pcgetName());
				return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] index)
	{
		int i = 0;
		while (i < index.length)
		{
			pcProvideField(index[i]);
			i++;
		}
	}

	/**
	 * Copies raw values without notifying any StateManager; the same index rules as pcReplaceField
	 * apply.
	 */
	protected void pcCopyField(PersonName other, int index)
	{
		index -= pcInheritedFieldCount;
		if (index < 0)
		{
			throw new IllegalArgumentException();
		}
		switch (index)
		{
			case 0:
				pcsetContact(other.pcgetContact());
				return;
			case 1:
				pcsetId(other.pcgetId());
				return;
			case 2:
				pcsetLangCode(other.pcgetLangCode());
				return;
			case 3:
				pcsetName(other.pcgetName());
				return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Both objects must share one non-null StateManager. If both have none, the first check passes
	 * and the second throws IllegalStateException. A fromObject that is not a PersonName fails the
	 * cast.
	 */
	public void pcCopyFields(Object fromObject, int[] index)
	{
		PersonName other = (PersonName) fromObject;
		if (other.pcStateManager != pcStateManager)
		{
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null)
		{
			throw new IllegalStateException();
		}
		int i = 0;
		while (i < index.length)
		{
			pcCopyField(other, index[i]);
			i++;
		}
	}

	public Object pcGetGenericContext()
	{
		return pcStateManager == null ? null : pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId()
	{
		return pcStateManager == null ? null : pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted()
	{
		return pcStateManager == null ? false : pcStateManager.isDeleted();
	}

	/**
	 * dirtyCheck runs before isDirty so that changes made outside the setters can be picked up
	 * first.
	 */
	public boolean pcIsDirty()
	{
		if (pcStateManager == null)
		{
			return false;
		}
		StateManager sm = pcStateManager;
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	public boolean pcIsNew()
	{
		return pcStateManager == null ? false : pcStateManager.isNew();
	}

	public boolean pcIsPersistent()
	{
		return pcStateManager == null ? false : pcStateManager.isPersistent();
	}

	public boolean pcIsTransactional()
	{
		return pcStateManager == null ? false : pcStateManager.isTransactional();
	}

	public boolean pcSerializing()
	{
		return pcStateManager == null ? false : pcStateManager.serializing();
	}

	public void pcDirty(java.lang.String fieldName)
	{
		if (pcStateManager == null)
		{
			return;
		}
		pcStateManager.dirty(fieldName);
	}

	public StateManager pcGetStateManager()
	{
		return pcStateManager;
	}

	public Object pcGetVersion()
	{
		return pcStateManager == null ? null : pcStateManager.getVersion();
	}

	/**
	 * An existing StateManager decides what replaces it; only an unmanaged object takes sm
	 * directly.
	 */
	public synchronized void pcReplaceStateManager(StateManager sm)
			throws SecurityException
	{
		if (pcStateManager != null)
		{
			pcStateManager = pcStateManager.replaceStateManager(sm);
		}
		else
		{
			pcStateManager = sm;
		}
	}

	/**
	 * Runs once when the class initializes, so the metadata is registered before any instance is
	 * used.
	 */
	static
	{
		pcRegister();
	}

	public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid)
	{
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid)
	{
		throw new InternalException();
	}

	/**
	 * oid must be a LongId; its value goes to the consumer under the id index, 1.
	 */
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid)
	{
		LongId o = (LongId) oid;
		fc.storeObjectField(1 + pcInheritedFieldCount, (new Long(o.getId())));
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid)
	{
		LongId o = (LongId) oid;
		pcsetId((new Long(o.getId())));
	}

	/**
	 * Builds an id from its string form; o must be a String or the cast fails.
	 */
	public Object pcNewObjectIdInstance(Object o)
	{
		return new LongId(PersonName.class, (String) o);
	}

	/**
	 * Uses the current id, which is still null before one is generated.
	 */
	public Object pcNewObjectIdInstance()
	{
		return new LongId(PersonName.class, pcgetId());
	}

	/**
	 * The names, types and flags arrays must keep the order of the switch indices: contact, id,
	 * langCode, name.
	 */
	private static void pcRegister()
	{
		pcInheritedFieldCount = 0;
		pcFieldNames = new String[] {
				"contact", "id", "langCode", "name"
		};
		// Each Class is looked up through class$ on first use and cached in a static field; both
		// String entries share one cache.
		pcFieldTypes = new java.lang.Class[] {
				PersonName.class$org$apache$juddi$model$Contact == null ? PersonName.class$org$apache$juddi$model$Contact = PersonName.class$("org.apache.juddi.model.Contact") : PersonName.class$org$apache$juddi$model$Contact,
				class$java$lang$Long == null ? class$java$lang$Long = PersonName.class$("java.lang.Long") : class$java$lang$Long,
				class$java$lang$String == null ? class$java$lang$String = PersonName.class$("java.lang.String") : class$java$lang$String,
				class$java$lang$String == null ? class$java$lang$String = PersonName.class$("java.lang.String") : class$java$lang$String
		};
		pcFieldFlags = new byte[] {
				21, 26, 26, 26
		};
		PCRegistry.register(pcClass == null ? (pcClass = PersonName.class$("org.apache.juddi.model.PersonName")) : pcClass, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCType, "PersonName", new PersonName());
	}

	/**
	 * The raw accessors below bypass the StateManager; the enhanced getters, setters and
	 * StateManager callbacks go through them.
	 */
	protected Contact pcgetContact()
	{
		return contact;
	}

	protected void pcsetContact(Contact contact)
	{
		this.contact = contact;
	}

	protected Long pcgetId()
	{
		return id;
	}

	protected void pcsetId(Long id)
	{
		this.id = id;
	}

	protected String pcgetLangCode()
	{
		return langCode;
	}

	protected void pcsetLangCode(String langCode)
	{
		this.langCode = langCode;
	}

	protected String pcgetName()
	{
		return name;
	}

	protected void pcsetName(String name)
	{
		this.name = name;
	}

	/**
	 * Turns a checked ClassNotFoundException into a NoClassDefFoundError so that it can be thrown
	 * from static initialization.
	 */
	static java.lang.Class class$(java.lang.String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		// pcSerializing is checked before the fields are written. When it is true, the detached
		// state of this live object is reset to null afterwards. The transient StateManager and
		// detached state are never written.
		boolean isSerializing = pcSerializing();
		oos.defaultWriteObject();
		if (isSerializing)
		{
			pcSetDetachedState(null);
		}
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException
	{
		// Sets the marker before the fields are read, so a deserialized copy with no StateManager
		// is judged by pcIsDetached through its id.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		ois.defaultReadObject();
	}
}
