/*
 * Stores a signature value as a JPA entity with a generated Long key, a byte array and an XML id
 * string, and implements OpenJPA's PersistenceCapable contract by hand. Each public getter and
 * setter goes through pcStateManager when one is attached, so the manager can load fields on
 * demand and track changes. Without a manager, they read and write the fields directly through the
 * pcget/pcset helpers. Fields are addressed by absolute index: pcInheritedFieldCount plus 0 for
 * id, 1 for value and 2 for xmlID. The static arrays list the fields in that same order, and the
 * static block registers them with PCRegistry when the class loads.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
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
@Table(name = "j3_signature_value")
public class SignatureValue implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = -3233157941119408717L;

	private Long id;
	private byte[] value;
	private String xmlID;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		// With no state manager attached, the raw field is returned and nobody is notified.
		if (this.pcStateManager == null)
			return pcgetId();
		// Tells the manager that local field 0 is being read, so it can load it first if needed;
		// the value is then read from the field.
		this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetId();
	}

	public void setId(Long id) {
		if (this.pcStateManager == null) {
			pcsetId(id);
			return;
		}
		// The manager receives both the old and the new value and decides how to apply the change,
		// so the field may be written later through pcReplaceField rather than here.
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetId(), id, 0);
	}

	@Column(name = "value_bytes", length = 65636)
	@Lob
	public byte[] getValue() {
		if (this.pcStateManager == null)
			return pcgetValue();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetValue();
	}

	public void setValue(byte[] value) {
		if (this.pcStateManager == null) {
			pcsetValue(value);
			return;
		}
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetValue(), value, 0);
	}

	@Column(name = "xml_id")
	public String getXmlID() {
		if (this.pcStateManager == null)
			return pcgetXmlID();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetXmlID();
	}

	public void setXmlID(String xmlID) {
		if (this.pcStateManager == null) {
			pcsetXmlID(xmlID);
			return;
		}
		// String fields use the string-specific manager callback rather than the object one.
		this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetXmlID(), xmlID, 0);
	}

	public int pcGetEnhancementContractVersion() {
		return 1300381;
	}

	/**
	 * Turns a missing class into an unchecked error so the method can be called from static field
	 * initializers.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Nulls every managed field; pcNewInstance calls it only when the caller asks for cleared
	 * fields.
	 */
	protected void pcClearFields() {
		pcsetId(null);
		pcsetValue(null);
		pcsetXmlID(null);
	}

	/**
	 * Builds a fresh instance bound to the given manager and fills its id from oid, which must be
	 * a LongId or the cast in pcCopyKeyFieldsFromObjectId fails.
	 */
	public PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean clearFields) {
		SignatureValue instance = new SignatureValue();
		if (clearFields)
			instance.pcClearFields();
		instance.pcStateManager = stateManager;
		instance.pcCopyKeyFieldsFromObjectId(oid);
		return instance;
	}

	public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clearFields) {
		SignatureValue instance = new SignatureValue();
		if (clearFields)
			instance.pcClearFields();
		instance.pcStateManager = stateManager;
		return instance;
	}

	/**
	 * Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags.
	 */
	protected static int pcGetManagedFieldCount() {
		return 3;
	}

	public void pcReplaceField(int fieldIndex) {
		// Converts the absolute index to a local one; with pcInheritedFieldCount 0, index 2 maps
		// to xmlID, and any index below 0 or above 2 throws IllegalArgumentException.
		int i = fieldIndex - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Pulls the new value from the manager and stores it through pcsetId, bypassing setId
			// so no change notification goes back to the manager.
			pcsetId((Long) pcStateManager.replaceObjectField(this, fieldIndex));
			return;
		case 1:
			pcsetValue((byte[]) pcStateManager.replaceObjectField(this, fieldIndex));
			return;
		case 2:
			pcsetXmlID(pcStateManager.replaceStringField(this, fieldIndex));
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcReplaceFields(int[] fieldIndices) {
		for (int i = 0; i < fieldIndices.length; i++) {
			pcReplaceField(fieldIndices[i]);
		}
	}

	/**
	 * Hands the current field value to the manager, the reverse direction of pcReplaceField.
	 */
	public void pcProvideField(int fieldIndex) {
		int i = fieldIndex - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			pcStateManager.providedObjectField(this, fieldIndex, pcgetId());
			return;
		case 1:
			pcStateManager.providedObjectField(this, fieldIndex, pcgetValue());
			return;
		case 2:
			pcStateManager.providedStringField(this, fieldIndex, pcgetXmlID());
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] fieldIndices) {
		for (int i = 0; i < fieldIndices.length; i++) {
			pcProvideField(fieldIndices[i]);
		}
	}

	/**
	 * Copies the raw field value from source without notifying the manager; the byte array
	 * reference is shared, not cloned.
	 */
	protected void pcCopyField(SignatureValue source, int fieldIndex) {
		int i = fieldIndex - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			pcsetId(source.pcgetId());
			return;
		case 1:
			pcsetValue(source.pcgetValue());
			return;
		case 2:
			pcsetXmlID(source.pcgetXmlID());
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcCopyFields(Object sourceObject, int[] fieldIndices) {
		SignatureValue source = (SignatureValue) sourceObject;
		// Both objects must share the same manager, and that manager must not be null; otherwise
		// copying throws before any field is touched.
		if (source.pcStateManager != this.pcStateManager)
			throw new IllegalArgumentException();
		if (this.pcStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < fieldIndices.length; i++) {
			pcCopyField(source, fieldIndices[i]);
		}
	}

	public Object pcGetGenericContext() {
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isDeleted();
	}

	public boolean pcIsDirty() {
		if (this.pcStateManager == null)
			return false;
		StateManager stateManager = this.pcStateManager;
		// Lets the helper detect changes before the manager reports whether the object is dirty.
		RedefinitionHelper.dirtyCheck(stateManager);
		return stateManager.isDirty();
	}

	public boolean pcIsNew() {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isNew();
	}

	public boolean pcIsPersistent() {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isPersistent();
	}

	public boolean pcIsTransactional() {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		if (this.pcStateManager == null)
			return false;
		return this.pcStateManager.serializing();
	}

	public void pcDirty(String fieldName) {
		if (this.pcStateManager == null)
			return;
		this.pcStateManager.dirty(fieldName);
	}

	public StateManager pcGetStateManager() {
		return this.pcStateManager;
	}

	public Object pcGetVersion() {
		if (this.pcStateManager == null)
			return null;
		return this.pcStateManager.getVersion();
	}

	/**
	 * An attached manager chooses its own replacement; only an unmanaged object takes the new
	 * manager directly. Synchronized so concurrent replacements cannot interleave.
	 */
	public synchronized void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
			return;
		}
		this.pcStateManager = stateManager;
	}

	/**
	 * Copying key fields into an object id is not supported here; both overloads throw
	 * InternalException.
	 */
	public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid) {
		// The long key from the LongId is boxed and handed to the consumer at local index 0.
		LongId longId = (LongId) oid;
		consumer.storeObjectField(0 + pcInheritedFieldCount, new Long(longId.getId()));
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		LongId longId = (LongId) oid;
		pcsetId(new Long(longId.getId()));
	}

	public Object pcNewObjectIdInstance(Object key) {
		// Caches the Class in classSignatureValue on first use; key is cast to String, so any
		// other type fails with ClassCastException.
		return new LongId(classSignatureValue != null ? classSignatureValue
				: (classSignatureValue = loadClass("org.apache.juddi.model.SignatureValue")), (String) key);
	}

	public Object pcNewObjectIdInstance() {
		return new LongId(classSignatureValue != null ? classSignatureValue
				: (classSignatureValue = loadClass("org.apache.juddi.model.SignatureValue")), pcgetId());
	}

	/**
	 * The raw accessors below touch only the fields, and every manager callback and public
	 * accessor ends in them.
	 */
	protected Long pcgetId() {
		return this.id;
	}

	protected void pcsetId(Long id) {
		this.id = id;
	}

	protected byte[] pcgetValue() {
		return this.value;
	}

	protected void pcsetValue(byte[] value) {
		this.value = value;
	}

	protected String pcgetXmlID() {
		return this.xmlID;
	}

	protected void pcsetXmlID(String xmlID) {
		this.xmlID = xmlID;
	}

	/**
	 * Order defines the field indices used in every switch: id, value, xmlID.
	 */
	private static String pcFieldNames[] = { "id", "value", "xmlID" };
	private static Class pcFieldTypes[] = {
			SignatureValue.classLong != null ? SignatureValue.classLong
					: (SignatureValue.classLong = loadClass("java.lang.Long")),
			SignatureValue.classByteArray != null ? SignatureValue.classByteArray
					: (SignatureValue.classByteArray = loadClass("[B")),
			SignatureValue.classString != null ? SignatureValue.classString
					: (SignatureValue.classString = loadClass("java.lang.String")), };
	private static byte pcFieldFlags[] = { 26, 26, 26, };
	private static Class pcPCSuperclass;
	/**
	 * Transient, so Java serialization never writes the manager; it is set by pcNewInstance or
	 * pcReplaceStateManager.
	 */
	protected transient StateManager pcStateManager;
	static Class classLong;
	static Class classByteArray;
	static Class classString;
	static Class classSignatureValue;
	/**
	 * Zero because pcPCSuperclass stays null, so local and absolute field indices are equal.
	 */
	private static int pcInheritedFieldCount = 0;

	// Registers the persistent field metadata of this class with OpenJPA.
	static {
		// Static initializers run in textual order, so the field arrays above are already filled
		// when this registration runs.
		PCRegistry.register(classSignatureValue != null ? classSignatureValue
				: (classSignatureValue = loadClass("org.apache.juddi.model.SignatureValue")), pcFieldNames,
				pcFieldTypes, pcFieldFlags, pcPCSuperclass, "SignatureValue", new SignatureValue());
	}

	/**
	 * A manager, when present, answers definitively. Without one, a detached state other than the
	 * DESERIALIZED marker or a non-null id yields TRUE. Since pcisDetachedStateDefinitive returns
	 * false, anything else yields null; for example, a new SignatureValue with a null id and no
	 * detached state gives null.
	 */
	public Boolean pcIsDetached() {
		if (this.pcStateManager != null) {
			if (this.pcStateManager.isDetached())
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED))
			return Boolean.TRUE;
		if (pcgetId() != null)
			return Boolean.TRUE;
		if (pcisDetachedStateDefinitive())
			if (pcGetDetachedState() == null)
				return Boolean.FALSE;
		return null;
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

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Read before writing, so the detached state is cleared after the write only when a
		// manager was driving serialization.
		boolean serializing = pcSerializing();
		out.defaultWriteObject();
		if (serializing)
			pcSetDetachedState(null);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Set before reading fields so pcIsDetached sees the marker; that marker alone does not
		// count as detached, and the restored id decides.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		in.defaultReadObject();
	}

	/**
	 * Transient, so default serialization never writes it; readObject sets it to the DESERIALIZED
	 * marker instead.
	 */
	private transient Object pcDetachedState;
}
