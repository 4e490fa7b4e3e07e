/*
 * Holds the authorized name that is the primary key of every concrete publisher, and carries the
 * hooks through which OpenJPA manages that one field. While no state manager is attached, the
 * getter and setter touch the field directly. Once a manager is attached, they report each read
 * and write to it, and the runtime moves values in and out through the pc* replace, provide and
 * copy methods by absolute field index. Object ids are StringId values bound to the class that
 * each subclass names in pcGetIDOwningClass.
 */
package org.apache.juddi.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.StringId;
import org.apache.openjpa.util.UserException;

/**
 * The abstract publisher of UDDI entities: it holds the authorized name, which is the primary key
 * of every concrete publisher. Mapped as a superclass, so it has no table of its own. Kept in
 * OpenJPA-enhanced form, like its subclass Publisher, which calls its pc* members.
 */
@MappedSuperclass
abstract public class UddiEntityPublisher implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 1L;

	protected String authorizedName;

	public UddiEntityPublisher(String authorizedName) {
		this.authorizedName = authorizedName;
	}

	// OpenJPA bytecode enhancement
	private static int pcInheritedFieldCount;
	private static String[] pcFieldNames;
	private static Class[] pcFieldTypes;
	private static byte[] pcFieldFlags;
	private static Class pcPCSuperclass;
	/**
	 * Null while the object is unmanaged; it is replaced through pcReplaceStateManager.
	 */
	protected transient StateManager pcStateManager;
	/**
	 * Cache the Class objects looked up by class$, so each name is resolved once.
	 */
	static Class class$Ljava$lang$String;
	static Class class$Lorg$apache$juddi$model$UddiEntityPublisher;

	static {
		// Registers the one managed field's name, type and flags with PCRegistry when the class
		// loads. The arrays are indexed by local field number.
		pcFieldNames = new String[] {"authorizedName"};
		pcFieldTypes = new Class[] {
				class$Ljava$lang$String != null ? class$Ljava$lang$String : (class$Ljava$lang$String = class$("java.lang.String"))};
		pcFieldFlags = new byte[] {26};
		PCRegistry.register(class$Lorg$apache$juddi$model$UddiEntityPublisher != null ? class$Lorg$apache$juddi$model$UddiEntityPublisher
				: (class$Lorg$apache$juddi$model$UddiEntityPublisher = class$("org.apache.juddi.model.UddiEntityPublisher")),
				pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "UddiEntityPublisher", null);
	}

	@Id
	@Column(name="authorized_name", nullable=false, length=255)
	public String getAuthorizedName() {
		// Without a state manager the field is read directly. With one, the manager is first told
		// which absolute field is being read.
		if (pcStateManager == null) {
			return pcgetAuthorizedName();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetAuthorizedName();
	}

	public void setAuthorizedName(String authorizedName) {
		if (pcStateManager == null) {
			pcsetAuthorizedName(authorizedName);
			return;
		}
		// The manager receives both the old and the new value and decides how the change is
		// stored; the field is not written here.
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetAuthorizedName(), authorizedName, 0);
	}

	public int pcGetEnhancementContractVersion() {
		return 1300381;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so the failure surfaces as an Error while
	 * the class initializes.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected void pcClearFields() {
		pcsetAuthorizedName(null);
	}

	/**
	 * The class is abstract, so it cannot supply new instances; both variants throw.
	 */
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		throw new UserException();
	}

	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		throw new UserException();
	}

	protected static int pcGetManagedFieldCount() {
		return 1;
	}

	public void pcReplaceField(int index) {
		// Converts the absolute index to a local one. pcInheritedFieldCount is never assigned here
		// and stays 0, so index 0 is the authorized name, and any other index, whether negative or
		// 1 and up, throws IllegalArgumentException.
		int i = index - pcInheritedFieldCount;
		if(i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i) {
		case 0:
			pcsetAuthorizedName(pcStateManager.replaceStringField(this, index));
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcReplaceFields(int[] fields) {
		for(int i = 0; i < fields.length; i++) {
			pcReplaceField(fields[i]);
		}
	}

	/**
	 * Hands the current value to the state manager, using the same index rules as pcReplaceField.
	 */
	public void pcProvideField(int index) {
		int i = index - pcInheritedFieldCount;
		if(i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i) {
		case 0:
			pcStateManager.providedStringField(this, index, pcgetAuthorizedName());
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] fields) {
		for(int i = 0; i < fields.length; i++) {
			pcProvideField(fields[i]);
		}
	}

	protected void pcCopyField(UddiEntityPublisher source, int index) {
		int i = index - pcInheritedFieldCount;
		if(i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i) {
		case 0:
			pcsetAuthorizedName(source.pcgetAuthorizedName());
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcCopyFields(Object fromObject, int[] fields) {
		UddiEntityPublisher temp = ((UddiEntityPublisher)fromObject);
		// Both objects must share the same state manager, and that manager must not be null. Two
		// unmanaged objects pass the first check and fail the second.
		if(temp.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if(pcStateManager == null) {
			throw new IllegalStateException();
		}
		for(int i = 0; i < fields.length; i++) {
			pcCopyField(temp, fields[i]);
		}
	}

	public Object pcGetGenericContext() {
		return pcStateManager == null?null:pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		return pcStateManager == null?null:pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		return pcStateManager == null?false:pcStateManager.isDeleted();
	}

	public boolean pcIsDirty() {
		if(pcStateManager == null) {
			return false;
		}
		StateManager manager = pcStateManager;
		// Lets RedefinitionHelper run its dirty check against the manager before the flag is read.
		RedefinitionHelper.dirtyCheck(manager);
		return manager.isDirty();
	}

	public boolean pcIsNew() {
		return pcStateManager == null?false:pcStateManager.isNew();
	}

	public boolean pcIsPersistent() {
		return pcStateManager == null?false:pcStateManager.isPersistent();
	}

	public boolean pcIsTransactional() {
		return pcStateManager == null?false:pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		return pcStateManager == null?false:pcStateManager.serializing();
	}

	public void pcDirty(String fieldName) {
		if(pcStateManager == null) {
			return;
		}
		pcStateManager.dirty(fieldName);
	}

	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	public Object pcGetVersion() {
		return pcStateManager == null?null:pcStateManager.getVersion();
	}

	public synchronized void pcReplaceStateManager(StateManager newSM) throws SecurityException {
		// An existing manager decides what replaces it; only an unmanaged object takes newSM
		// directly.
		if(pcStateManager != null) {
			pcStateManager = pcStateManager.replaceStateManager(newSM);
		} else {
			pcStateManager = newSM;
		}
	}

	public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object obj) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
		// The id must be a StringId, or the cast throws. Its string is passed to the consumer as
		// field 0.
		StringId tempOid = (StringId)oid;
		fc.storeStringField(pcInheritedFieldCount + 0, tempOid.getId());
	}

	public void pcCopyKeyFieldsFromObjectId(Object obj) {
		StringId tempOid = (StringId)obj;
		pcsetAuthorizedName(tempOid.getId());
	}

	/**
	 * The key comes from this abstract class, so each concrete subclass names the class its ids
	 * are bound to.
	 */
	public abstract Class pcGetIDOwningClass();

	/**
	 * Casts oid to String and binds it to the subclass's owning class. For example, a subclass
	 * that returns its own class, given "k", yields a StringId of that class and "k".
	 */
	public Object pcNewObjectIdInstance(Object oid) {
		return new StringId(pcGetIDOwningClass(), ((String)oid));
	}

	public Object pcNewObjectIdInstance() {
		return new StringId(pcGetIDOwningClass(), pcgetAuthorizedName());
	}

	protected String pcgetAuthorizedName() {
		return authorizedName;
	}

	protected void pcsetAuthorizedName(String val) {
		authorizedName = val;
	}

	/**
	 * Transient, so the detached state is not written when the object is serialized.
	 */
	private transient Object pcDetachedState;

	public Boolean pcIsDetached() {
		// Returns one of three values. The manager answers when one is attached. Otherwise a
		// detached state other than the DESERIALIZED marker means TRUE. Because
		// pcisDetachedStateDefinitive always returns false, the final branch is never reached, so
		// the remaining case returns null.
		if (pcStateManager != null) {
			return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
		}
		else if (pcGetDetachedState() != null &&
				 pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
			return Boolean.TRUE;
		}
		else if (!pcisDetachedStateDefinitive())
			return null;
		else
			return Boolean.FALSE;
	}

	private boolean pcisDetachedStateDefinitive() {
		return false;
	}

	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	public void pcSetDetachedState(Object pcDetachedState) {
		this.pcDetachedState = pcDetachedState;
	}
}
