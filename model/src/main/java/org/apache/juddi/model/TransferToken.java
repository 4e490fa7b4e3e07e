/*
 * Maps one row of table j3_transfer_token to an object holding a string key, an expiration date
 * and a lazily loaded, ordered list of TransferTokenKey children that cascade every operation.
 * Each public getter and setter checks pcStateManager: with none attached it reads or writes the
 * field directly, otherwise it first reports the field index to the StateManager so OpenJPA can
 * load or track it. Fields are addressed by index relative to pcInheritedFieldCount: 0 is
 * expirationDate, 1 is transferKeys, 2 is transferToken, matching the name order registered in the
 * static block. Identity is a StringId built from transferToken, and Java serialization records
 * detached state for later checks.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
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
import org.apache.openjpa.util.StringId;

@Entity()
@Table(name = "j3_transfer_token")
public class TransferToken implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = -7361461730400118274L;

	/**
	 * Primary key, limited to 51 characters and never null in the column; managed as field index
	 * 2.
	 */
	private String transferToken;

	private Date expirationDate;

	/**
	 * Starts as an empty list so a plain new instance can take keys at once; the children own the
	 * relation through their transferToken property.
	 */
	protected List<TransferTokenKey> transferKeys = new ArrayList<TransferTokenKey>(0);

	/**
	 * Not assigned in this class, so it keeps the default 0 and local indexes equal absolute ones,
	 * e.g. transferToken is 0 + 2 = 2.
	 */
	private static int pcInheritedFieldCount;

	private static String[] pcFieldNames;

	private static Class[] pcFieldTypes;

	private static byte[] pcFieldFlags;

	/**
	 * Never assigned here, so null is what the static block passes to PCRegistry as the
	 * superclass.
	 */
	private static Class pcPCSuperclass;

	/**
	 * Transient, so it is not written by Java serialization; null while the object is unmanaged.
	 */
	protected transient StateManager pcStateManager;

	/**
	 * These Class fields are caches, filled on first use through class$ and reused afterwards.
	 */
	static Class dateClass;

	static Class listClass;

	static Class stringClass;

	static Class transferTokenClass;

	/**
	 * Holds null, PersistenceCapable.DESERIALIZED or other detach state; pcIsDetached decides from
	 * it when no StateManager is attached.
	 */
	private transient Object pcDetachedState;

	public TransferToken() {
	}

	/**
	 * Stores the list reference as given, so the caller and this entity share the same list.
	 */
	public TransferToken(String transferToken, Date expirationDate, List<TransferTokenKey> transferKeys) {
		this.transferToken = transferToken;
		this.expirationDate = expirationDate;
		this.transferKeys = transferKeys;
	}

	@Id
	@Column(name = "transfer_token", nullable = false, length = 51)
	public String getTransferToken() {
		if (this.pcStateManager == null)
			return pcgetTransferToken();
		// Reporting the access before reading lets the StateManager load the key field if it is
		// not yet loaded.
		this.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetTransferToken();
	}

	public void setTransferToken(String transferToken) {
		if (this.pcStateManager == null) {
			pcsetTransferToken(transferToken);
			return;
		}
		// Passes the current value along with the new one so the manager can record the change;
		// the field itself is written by the manager.
		this.pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetTransferToken(), transferToken, 0);
	}

	@Column(name = "expiration_date", nullable = false, updatable = false)
	public Date getExpirationDate() {
		if (this.pcStateManager == null)
			return pcgetExpirationDate();
		this.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetExpirationDate();
	}

	public void setExpirationDate(Date expirationDate) {
		if (this.pcStateManager == null) {
			pcsetExpirationDate(expirationDate);
			return;
		}
		// The column is marked updatable = false, so a changed date on an already stored row is
		// not written back by updates.
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetExpirationDate(), expirationDate, 0);
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "transferToken")
	@OrderBy()
	public List<TransferTokenKey> getTransferKeys() {
		if (this.pcStateManager == null)
			return pcgetTransferKeys();
		// The list is fetched lazily, so this call is what can trigger loading the
		// TransferTokenKey rows.
		this.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetTransferKeys();
	}

	public void setTransferKeys(List<TransferTokenKey> transferKeys) {
		if (this.pcStateManager == null) {
			pcsetTransferKeys(transferKeys);
			return;
		}
		this.pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetTransferKeys(), transferKeys, 0);
	}

	public int pcGetEnhancementContractVersion() {
		return 1300381;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
	 * block.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Nulls all three fields, including the list, so a cleared instance has null keys rather than
	 * an empty list.
	 */
	protected void pcClearFields() {
		this.expirationDate = null;
		this.transferKeys = null;
		this.transferToken = null;
	}

	/**
	 * Besides attaching sm, copies the key from oid, which must be a StringId or the cast in
	 * pcCopyKeyFieldsFromObjectId fails.
	 */
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		TransferToken result;
		result = new TransferToken();
		if (clear)
			result.pcClearFields();
		result.pcStateManager = sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		TransferToken result;
		result = new TransferToken();
		if (clear)
			result.pcClearFields();
		result.pcStateManager = sm;
		return result;
	}

	protected static int pcGetManagedFieldCount() {
		return 3;
	}

	/**
	 * Writes the value the manager supplies; e.g. index 1 gives i = 1 and sets transferKeys, while
	 * any i below 0 or above 2 throws IllegalArgumentException.
	 */
	public void pcReplaceField(int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.expirationDate = (Date) this.pcStateManager.replaceObjectField(this, index);
			return;
		case 1:
			this.transferKeys = (List) this.pcStateManager.replaceObjectField(this, index);
			return;
		case 2:
			this.transferToken = this.pcStateManager.replaceStringField(this, index);
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcReplaceFields(int[] indexes) {
		for (int i = 0; i < indexes.length; ++i)
			pcReplaceField(indexes[i]);
	}

	/**
	 * Counterpart of pcReplaceField: hands the current value of the indexed field to the manager
	 * instead of taking one.
	 */
	public void pcProvideField(int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.pcStateManager.providedObjectField(this, index, this.expirationDate);
			return;
		case 1:
			this.pcStateManager.providedObjectField(this, index, this.transferKeys);
			return;
		case 2:
			this.pcStateManager.providedStringField(this, index, this.transferToken);
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] indexes) {
		for (int i = 0; i < indexes.length; ++i)
			pcProvideField(indexes[i]);
	}

	/**
	 * Copies references only, so both objects then share the same Date and List instances.
	 */
	protected void pcCopyField(TransferToken from, int index) {
		int i = index - pcInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.expirationDate = from.expirationDate;
			return;
		case 1:
			this.transferKeys = from.transferKeys;
			return;
		case 2:
			this.transferToken = from.transferToken;
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcCopyFields(Object fromObject, int[] indexes) {
		TransferToken f = (TransferToken) fromObject;
		// Both objects must share one manager; a mismatch is reported first, and if both have none
		// the next check throws IllegalStateException.
		if (f.pcStateManager != this.pcStateManager)
			throw new IllegalArgumentException();
		if (this.pcStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < indexes.length; ++i)
			pcCopyField(f, indexes[i]);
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
		StateManager sm = this.pcStateManager;
		// Runs the helper's dirty check before asking the manager, so changes it detects count in
		// the result.
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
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
	 * Synchronized so two threads cannot swap managers at once; an attached manager decides what
	 * replaces it.
	 */
	public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
			return;
		}
		this.pcStateManager = sm;
	}

	/**
	 * Copying key fields into an object id is not supported for this entity and always fails.
	 */
	public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object obj) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
		StringId o = (StringId) oid;
		// Stores the id text into field 2, the transferToken index, through the consumer rather
		// than directly.
		fc.storeStringField(2 + pcInheritedFieldCount, o.getId());
	}

	public void pcCopyKeyFieldsFromObjectId(Object obj) {
		StringId o = (StringId) obj;
		// Sets the key field without notifying any StateManager.
		pcsetTransferToken(o.getId());
	}

	public Object pcNewObjectIdInstance(Object obj) {
		// Wraps the given string as the id, using the cached Class so the lookup happens once.
		return new StringId((transferTokenClass != null) ? transferTokenClass
				: (transferTokenClass = class$("org.apache.juddi.model.TransferToken")), (String) obj);
	}

	public Object pcNewObjectIdInstance() {
		// Builds the id from the current transferToken value, which may be null on a fresh
		// instance.
		return new StringId((transferTokenClass != null) ? transferTokenClass
				: (transferTokenClass = class$("org.apache.juddi.model.TransferToken")), pcgetTransferToken());
	}

	protected Date pcgetExpirationDate() {
		return this.expirationDate;
	}

	protected void pcsetExpirationDate(Date newExpirationDate) {
		this.expirationDate = newExpirationDate;
	}

	protected List pcgetTransferKeys() {
		return this.transferKeys;
	}

	protected void pcsetTransferKeys(List newTransferKeys) {
		this.transferKeys = newTransferKeys;
	}

	protected String pcgetTransferToken() {
		return this.transferToken;
	}

	protected void pcsetTransferToken(String newTransferToken) {
		this.transferToken = newTransferToken;
	}

	public Boolean pcIsDetached() {
		// An attached manager's answer takes precedence over the stored detach state.
		if (this.pcStateManager != null) {
			if (this.pcStateManager.isDetached())
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		}

		// With no manager and pcisDetachedStateDefinitive returning false, both null and
		// DESERIALIZED yield null (unknown); any other state yields TRUE.
		if (pcGetDetachedState() == null || pcGetDetachedState() == PersistenceCapable.DESERIALIZED) {
			if (!pcisDetachedStateDefinitive())
				return null;

			if (pcGetDetachedState() == null)
				return Boolean.FALSE;
			return null;
		}
		return Boolean.TRUE;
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
		// Read before writing, because the write itself does not change it; if the manager was
		// serializing, detach state is cleared afterwards.
		boolean serializing = pcSerializing();

		out.defaultWriteObject();

		if (serializing)
			pcSetDetachedState(null);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Set before the fields are read, so a deserialized copy is marked as such even if later
		// reading fails.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);

		in.defaultReadObject();
	}

	// Registers the persistent field metadata of this class with OpenJPA.
	static {
		// The order of these names fixes the field indexes used by every switch above.
		pcFieldNames = new String[] { "expirationDate", "transferKeys", "transferToken" };

		pcFieldTypes = new Class[] {
				(dateClass != null) ? dateClass : (dateClass = class$("java.util.Date")),
				(listClass != null) ? listClass : (listClass = class$("java.util.List")),
				(stringClass != null) ? stringClass : (stringClass = class$("java.lang.String")) };

		// One flag byte per field, in the same order as the names.
		pcFieldFlags = new byte[] { 26, 5, 26 };

		// Registers the metadata along with a prototype instance, which serves as the template for
		// pcNewInstance calls.
		PCRegistry.register((transferTokenClass != null) ? transferTokenClass
				: (transferTokenClass = class$("org.apache.juddi.model.TransferToken")), pcFieldNames, pcFieldTypes,
				pcFieldFlags, pcPCSuperclass, "TransferToken", new TransferToken());
	}
}
