/*
 * Abstract JPA entity that holds the key, timestamps, node id and authorized name shared by its
 * subclasses, stored in one joined table and ordered by entity key. Once an OpenJPA StateManager
 * is attached, each public getter and setter goes through it, passing a field index equal to
 * pcInheritedFieldCount plus the field's position in pcFieldNames. Without a manager, they read
 * and write the fields directly through the pcget/pcset helpers. The static initializer registers
 * the six field names, types and flags with PCRegistry. The replace, provide and copy methods use
 * the same index order to move values between the instance and the manager, and object ids are
 * StringId values built from entityKey.
 */
package org.apache.juddi.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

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
 * The abstract representation of a UDDI entity (does not correspond
 * to any UDDI data structure).  This class is mapped as an
 * @Entity, with a joined inheritance strategy.
 */
@Entity
@Table(name="j3_uddi_entity")
@Inheritance(strategy=InheritanceType.JOINED)
abstract public class UddiEntity implements Comparable<UddiEntity>, PersistenceCapable {

	/**
	 * Primary key, mapped through getEntityKey; it is also the id held in the StringId object ids
	 * built below.
	 */
	protected String entityKey;

	protected Date created;

	protected Date modified;

	/**
	 * Separate timestamp from modified, mapped to its own nullable column.
	 */
	protected Date modifiedIncludingChildren;

	protected String nodeId;

	protected String authorizedName;

	public UddiEntity() {
		super();
	}
	
	/**
	 * Orders by entity key, for example "a" against "b" gives a negative result. If this key is
	 * null but arg's is not, the result is -1, and a null arg or an arg with a null key gives 0.
	 */
	public int compareTo(UddiEntity arg) {
		if(arg != null &&
		   arg.getEntityKey() != null){
			// Equal keys return 0 before compareTo is called, so a null key on this side never
			// reaches the comparison on the next line.
			if(arg.getEntityKey().equals(this.getEntityKey()))
				return 0;
			else 
				return this.getEntityKey() == null ? -1 : this.getEntityKey().compareTo(arg.getEntityKey());
		}else{
			// A null argument or an argument without a key compares as equal to anything.
			return 0;
		}
	}

	// OpenJPA bytecode enhancement
	private static int pcInheritedFieldCount;
	/**
	 * Parallel arrays indexed by field position: index 0 is authorizedName, 1 created, 2
	 * entityKey, 3 modified, 4 modifiedIncludingChildren and 5 nodeId.
	 */
	private static String[] pcFieldNames;
	private static Class[] pcFieldTypes;
	private static byte[] pcFieldFlags;
	private static Class pcPCSuperclass;
	/**
	 * Set only through pcReplaceStateManager; while null, accessors bypass OpenJPA and touch the
	 * fields directly.
	 */
	protected transient StateManager pcStateManager;
	/**
	 * Class objects cached on first use by the ternaries below, which load them by name through
	 * class$.
	 */
	static Class class$Ljava$lang$String;
	static Class class$Ljava$util$Date;
	static Class class$Lorg$apache$juddi$model$UddiEntity;

	static {
		// The order of these names fixes the field indices used by every accessor and switch in
		// this class, so adding or reordering a field means updating all of them together.
		pcFieldNames = new String[] {"authorizedName", "created", "entityKey", "modified",
				"modifiedIncludingChildren", "nodeId"};
		// Each type entry must line up with the name at the same index: String, Date, String,
		// Date, Date, String.
		pcFieldTypes = new Class[] {
				class$Ljava$lang$String != null ? class$Ljava$lang$String : (class$Ljava$lang$String = class$("java.lang.String")),
				class$Ljava$util$Date != null ? class$Ljava$util$Date : (class$Ljava$util$Date = class$("java.util.Date")),
				class$Ljava$lang$String != null ? class$Ljava$lang$String : (class$Ljava$lang$String = class$("java.lang.String")),
				class$Ljava$util$Date != null ? class$Ljava$util$Date : (class$Ljava$util$Date = class$("java.util.Date")),
				class$Ljava$util$Date != null ? class$Ljava$util$Date : (class$Ljava$util$Date = class$("java.util.Date")),
				class$Ljava$lang$String != null ? class$Ljava$lang$String : (class$Ljava$lang$String = class$("java.lang.String"))};
		pcFieldFlags = new byte[] {26, 26, 26, 26, 26, 26};
		// Registers this class's metadata with OpenJPA; pcPCSuperclass is never assigned, so null
		// is passed as the persistent superclass.
		PCRegistry.register(class$Lorg$apache$juddi$model$UddiEntity != null ? class$Lorg$apache$juddi$model$UddiEntity
				: (class$Lorg$apache$juddi$model$UddiEntity = class$("org.apache.juddi.model.UddiEntity")),
				pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "UddiEntity", null);
	}

	/**
	 * Mapping annotations sit on the getters, so the columns are bound to these properties rather
	 * than to the fields.
	 */
	@Id
	@Column(name="entity_key", nullable=false, length=255)
	public String getEntityKey(){
		// With no manager, the plain field value is returned without any load or access tracking.
		if (pcStateManager == null) {
			return pcgetEntityKey();
		}
		// With pcInheritedFieldCount at 0, index 0 + 2 = 2 names "entityKey" in pcFieldNames; the
		// manager is told of the access before the value is read.
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetEntityKey();
	}

	public void setEntityKey(String entityKey){
		if (pcStateManager == null)
		{
			pcsetEntityKey(entityKey);
			return;
		}
		// The manager receives both the old and the new value and decides how the field is set and
		// tracked, so this setter does not assign the field itself.
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetEntityKey(), entityKey, 0);
	}

	/**
	 * Date fields use settingObjectField rather than settingStringField; created is index 1 and
	 * nullable in its column mapping.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="created", length=29)
	public Date getCreated(){
		if (pcStateManager == null) {
			return pcgetCreated();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetCreated();
	}

	public void setCreated(Date created){
		if (pcStateManager == null)
		{
			pcsetCreated(created);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetCreated(), created, 0);
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="modified", length=29, nullable=false)
	public Date getModified(){
		if (pcStateManager == null) {
			return pcgetModified();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetModified();
	}

	public void setModified(Date modified){
		if (pcStateManager == null)
		{
			pcsetModified(modified);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetModified(), modified, 0);
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="modified_including_children", length=29)
	public Date getModifiedIncludingChildren(){
		if (pcStateManager == null) {
			return pcgetModifiedIncludingChildren();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return pcgetModifiedIncludingChildren();
	}

	public void setModifiedIncludingChildren(Date modifiedIncludingChildren){
		if (pcStateManager == null)
		{
			pcsetModifiedIncludingChildren(modifiedIncludingChildren);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, pcgetModifiedIncludingChildren(), modifiedIncludingChildren, 0);
	}

	/**
	 * Index 5, nodeId, is the last managed field, and its column allows null.
	 */
	@Column(name="node_id",length=255)
	public String getNodeId(){
		if (pcStateManager == null) {
			return pcgetNodeId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 5);
		return pcgetNodeId();
	}

	public void setNodeId(String nodeId){
		if (pcStateManager == null)
		{
			pcsetNodeId(nodeId);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 5, pcgetNodeId(), nodeId, 0);
	}

	/**
	 * Index 0 in the table; the column is not nullable even though the setter accepts null.
	 */
	@Column(name="authorized_name", nullable=false, length=255)
	public String getAuthorizedName(){
		if (pcStateManager == null) {
			return pcgetAuthorizedName();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetAuthorizedName();
	}

	public void setAuthorizedName(String authorizedName){
		if (pcStateManager == null)
		{
			pcsetAuthorizedName(authorizedName);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetAuthorizedName(), authorizedName, 0);
	}

	/**
	 * Fixed constant that OpenJPA reads back; it is not used elsewhere in this class.
	 */
	public int pcGetEnhancementContractVersion()
	{
		return 1300381;
	}
	
	/**
	 * Loads a class by name for the cached Class fields.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// A checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError,
			// so static initialization fails if a type cannot be found.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Resets all six managed fields to null through the raw setters, with no manager notification.
	 */
	protected void pcClearFields() {
		pcsetAuthorizedName(null);
		pcsetCreated(null);
		pcsetEntityKey(null);
		pcsetModified(null);
		pcsetModifiedIncludingChildren(null);
		pcsetNodeId(null);
	}

	/**
	 * Always throws UserException instead of creating an instance; the class is abstract.
	 */
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		throw new UserException();
	}

	public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		throw new UserException();
	}

	/**
	 * Must match the length of pcFieldNames; the switches below accept local indices 0 to 5.
	 */
	protected static int pcGetManagedFieldCount() {
		return 6;
	}

	/**
	 * Pulls the value for one absolute index from the manager and stores it with the raw setter.
	 * It assumes pcStateManager is non-null, and any index outside 0 to 5 after subtracting
	 * pcInheritedFieldCount throws IllegalArgumentException.
	 */
	public void pcReplaceField(int index) {
		int i = index - pcInheritedFieldCount;
		if(i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i) {
		case 0:
			pcsetAuthorizedName(pcStateManager.replaceStringField(this, index));
			return;
		case 1:
			pcsetCreated(((Date)pcStateManager.replaceObjectField(this, index)));
			return;
		case 2:
			pcsetEntityKey(pcStateManager.replaceStringField(this, index));
			return;
		case 3:
			pcsetModified(((Date)pcStateManager.replaceObjectField(this, index)));
			return;
		case 4:
			pcsetModifiedIncludingChildren(((Date)pcStateManager.replaceObjectField(this, index)));
			return;
		case 5:
			pcsetNodeId(pcStateManager.replaceStringField(this, index));
			return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Replaces the fields in the array's order; an invalid index stops the loop partway, leaving
	 * earlier fields already replaced.
	 */
	public void pcReplaceFields(int[] fields) {
		for(int i = 0; i < fields.length; i++) {
			pcReplaceField(fields[i]);
		}
	}

	/**
	 * Mirror of pcReplaceField that hands the current raw value to the manager. Date fields are
	 * provided as copies, because the pcget helpers copy them.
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
		case 1:
			pcStateManager.providedObjectField(this, index, pcgetCreated());
			return;
		case 2:
			pcStateManager.providedStringField(this, index, pcgetEntityKey());
			return;
		case 3:
			pcStateManager.providedObjectField(this, index, pcgetModified());
			return;
		case 4:
			pcStateManager.providedObjectField(this, index, pcgetModifiedIncludingChildren());
			return;
		case 5:
			pcStateManager.providedStringField(this, index, pcgetNodeId());
			return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] fields) {
		for(int i = 0; i < fields.length; i++) {
			pcProvideField(fields[i]);
		}
	}

	/**
	 * Copies one field from source using raw getters and setters, so Date fields receive a fresh
	 * copy of source's value.
	 */
	protected void pcCopyField(UddiEntity source, int index) {
		int i = index - pcInheritedFieldCount;
		if(i < 0) {
			throw new IllegalArgumentException();
		}
		switch(i) {
		case 0:
			pcsetAuthorizedName(source.pcgetAuthorizedName());
			return;
		case 1:
			pcsetCreated(source.pcgetCreated());
			return;
		case 2:
			pcsetEntityKey(source.pcgetEntityKey());
			return;
		case 3:
			pcsetModified(source.pcgetModified());
			return;
		case 4:
			pcsetModifiedIncludingChildren(source.pcgetModifiedIncludingChildren());
			return;
		case 5:
			pcsetNodeId(source.pcgetNodeId());
			return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Fails with ClassCastException if fromObject is not a UddiEntity.
	 */
	public void pcCopyFields(Object fromObject, int[] fields) {
		UddiEntity temp = ((UddiEntity)fromObject);
		// Both instances must share the same manager, and the next check requires that manager to
		// be non-null.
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

	/**
	 * Each status method below returns null or false while no manager is attached.
	 */
	public Object pcGetGenericContext() {
		return pcStateManager == null?null:pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		return pcStateManager == null?null:pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		return pcStateManager == null?false:pcStateManager.isDeleted();
	}

	/**
	 * Runs RedefinitionHelper.dirtyCheck on the manager before reading its dirty flag.
	 */
	public boolean pcIsDirty() {
		if(pcStateManager == null) {
			return false;
		}
		StateManager manager = pcStateManager;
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

	/**
	 * Synchronized so that concurrent replacements of the manager field do not interleave.
	 */
	public synchronized void pcReplaceStateManager(StateManager newSM) throws SecurityException {
		// An existing manager chooses the result, which may differ from newSM; only the first
		// attachment assigns newSM directly.
		if(pcStateManager != null) {
			pcStateManager = pcStateManager.replaceStateManager(newSM);
		} else {
			pcStateManager = newSM;
		}
	}

	/**
	 * Both overloads always throw InternalException; copying key fields into an id is not
	 * supported here.
	 */
	public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object obj) {
		throw new InternalException();
	}

	/**
	 * Expects a StringId, and anything else throws ClassCastException. The id string goes to the
	 * consumer under index 2, the entityKey slot.
	 */
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
		StringId tempOid = (StringId)oid;
		fc.storeStringField(pcInheritedFieldCount + 2, tempOid.getId());
	}

	/**
	 * Writes the id straight into entityKey with the raw setter, with no manager notification.
	 */
	public void pcCopyKeyFieldsFromObjectId(Object obj) {
		StringId tempOid = (StringId)obj;
		pcsetEntityKey(tempOid.getId());
	}

	/**
	 * Casts oid to String, so a non-String argument throws ClassCastException.
	 */
	public Object pcNewObjectIdInstance(Object oid) {
		return new StringId(class$Lorg$apache$juddi$model$UddiEntity != null?class$Lorg$apache$juddi$model$UddiEntity:(class$Lorg$apache$juddi$model$UddiEntity = class$("org.apache.juddi.model.UddiEntity")), ((String)oid));
	}

	/**
	 * Builds the id from the current raw entityKey, which may be null.
	 */
	public Object pcNewObjectIdInstance() {
		return new StringId(class$Lorg$apache$juddi$model$UddiEntity != null?class$Lorg$apache$juddi$model$UddiEntity:(class$Lorg$apache$juddi$model$UddiEntity = class$("org.apache.juddi.model.UddiEntity")), pcgetEntityKey());
	}

	protected String pcgetAuthorizedName() {
		return authorizedName;
	}

	protected void pcsetAuthorizedName(String val) {
		authorizedName = val;
	}

	protected Date pcgetCreated() {
		// Returns a new Date each call, so changing the result does not change the stored field.
		if (this.created != null) return new Date(this.created.getTime());
		else return null;
	}

	/**
	 * Stores the given reference as is; unlike the getter, no copy is made.
	 */
	protected void pcsetCreated(Date val) {
		created = val;
	}

	protected String pcgetEntityKey() {
		return entityKey;
	}

	protected void pcsetEntityKey(String val) {
		entityKey = val;
	}

	protected Date pcgetModified() {
		if (this.modified != null) return new Date(this.modified.getTime());
		else return null;
	}

	protected void pcsetModified(Date val) {
		modified = val;
	}

	protected Date pcgetModifiedIncludingChildren() {
		if (this.modifiedIncludingChildren != null) return new Date(this.modifiedIncludingChildren.getTime());
		else return null;
	}

	protected void pcsetModifiedIncludingChildren(Date val) {
		modifiedIncludingChildren = val;
	}

	protected String pcgetNodeId() {
		return nodeId;
	}

	protected void pcsetNodeId(String val) {
		nodeId = val;
	}

	/**
	 * The detached state field of this instance.
	*/
	private transient Object pcDetachedState;

	/**
	 * Indicate whether this instance is detached. If this instance
	 * hasn't been serialized, follow the spec and return null if
	 * it's not persistence-capable or is not managed by
	 * openjpa; otherwise delegate to the state manager.
	 */
 	public Boolean pcIsDetached() {
		// A managed instance always defers to its manager's answer.
		if (pcStateManager != null) {
			return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
		}
		else if (pcGetDetachedState() != null &&
				 pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
			// Stored detached state other than the DESERIALIZED marker means the instance is
			// detached.
			return Boolean.TRUE;
		}
		else if (!pcisDetachedStateDefinitive())
			return null;
		else
			return Boolean.FALSE;
	}

	/**
	 * Whether the detached state of this instance is definitive.
	 */
	private boolean pcisDetachedStateDefinitive() {
		// Always false, so an unmanaged instance without usable detached state makes pcIsDetached
		// return null.
		return false;
	}

	/**
 	 * Implements {@link PersistenceCapable#pcGetDetachedState}.
	 */
	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	/**
	 * Stores any object, including null or the DESERIALIZED marker that pcIsDetached checks.
	 */
	public void pcSetDetachedState(Object pcDetachedState) {
		this.pcDetachedState = pcDetachedState;
	}
}
