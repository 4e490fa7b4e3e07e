/*
 * Persistent publisher record stored in table j3_publisher. It holds a display name, an email
 * address, admin and enabled flags kept as strings, four optional per-publisher limits, and a
 * lazily loaded, cascaded list of Signature children. Every public getter and setter goes through
 * pcStateManager when one is attached, so the persistence runtime can load fields on access and
 * see changes; when the instance is unmanaged, they fall back to the plain pcget/pcset accessors.
 * Each field has a fixed slot: its position in pcFieldNames plus the superclass's managed field
 * count. The getters, setters, pcReplaceField, pcProvideField and pcCopyField all index by that
 * slot, and the field metadata is registered with PCRegistry once, during static initialization.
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
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

/**
 * The Class Publisher.
 */
@Entity
@Table(name = "j3_publisher")
public class Publisher extends UddiEntityPublisher implements Serializable, PersistenceCapable {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1960575191518050887L;
	
	/**
	 * The getter maps this to the non-null column publisher_name. Its slot is
	 * pcInheritedFieldCount + 7 because pcFieldNames lists the nine fields alphabetically and this
	 * is the eighth.
	 */
	private String publisherName;
	
	private String emailAddress;
	
	/**
	 * Stored in a column of at most five characters; only a case-insensitive "true" makes
	 * isAdmin() return true.
	 */
	private String isAdmin;
	
	private String isEnabled;
	
	/**
	 * The four limits are boxed Integers in columns not marked non-null, so null is a possible
	 * value and callers that unbox them must check for it first.
	 */
	private Integer maxBusinesses;
	
	private Integer maxServicesPerBusiness;
	
	private Integer maxBindingsPerService;
	
	private Integer maxTmodels;
	
	/**
	 * Starts as an empty list, so a publisher built with a constructor has non-null signatures.
	 * pcClearFields sets it to null, so an instance from pcNewInstance with clear set starts with
	 * null.
	 */
	private List<Signature> signatures = new ArrayList<Signature>(0);
	
	/**
	 * Instantiates a new publisher.
	 */
	public Publisher() {
		// Passes a null authorized name. This no-argument form is the one used by the PCRegistry
		// registration and by both pcNewInstance methods.
		super(null);
	}
	
	/**
	 * Instantiates a new publisher.
	 *
	 * @param authorizedName the authorized name
	 * @param publisherName the publisher name
	 */
	public Publisher(String authorizedName, String publisherName) {
		super(authorizedName);
		this.authorizedName = authorizedName;
		this.publisherName = publisherName;
	}

	/**
	 * Instantiates a new publisher.
	 *
	 * @param authorizedName the authorized name
	 * @param publisherName the publisher name
	 * @param emailAddress the email address
	 * @param isAdmin the is admin
	 * @param isEnabled the is enabled
	 * @param maxBusinesses the max businesses
	 * @param maxServicesPerBusiness the max services per business
	 * @param maxBindingsPerService the max bindings per service
	 * @param maxTmodels the max tmodels
	 */
	public Publisher(String authorizedName, String publisherName, String emailAddress, String isAdmin, String isEnabled, Integer maxBusinesses, Integer maxServicesPerBusiness, Integer maxBindingsPerService, Integer maxTmodels) {
		super(authorizedName);
		this.authorizedName = authorizedName;
		this.publisherName = publisherName;
		this.emailAddress = emailAddress;
		this.isAdmin = isAdmin;
		this.isEnabled = isEnabled;
		this.maxBusinesses = maxBusinesses;
		this.maxServicesPerBusiness = maxServicesPerBusiness;
		this.maxBindingsPerService = maxBindingsPerService;
		this.maxTmodels = maxTmodels;
	}
	
	/**
	 * @return the name
	 */
	@Column(name = "publisher_name", nullable = false)
	public String getPublisherName() {
		// With no state manager the instance is unmanaged and the field is read directly.
		// Otherwise accessingField is called first with the field's absolute slot, so the runtime
		// can load the value before it is returned.
		if (pcStateManager == null) {
			return pcgetPublisherName();
		}
		// Slot 7 matches "publisherName" at position 7 of pcFieldNames. If the superclass reports
		// 3 managed fields, the index passed is 10.
		pcStateManager.accessingField(pcInheritedFieldCount + 7);
		return pcgetPublisherName();
	}

	/**
	 * @param publisherName the publisher name to set
	 */
	public void setPublisherName(String publisherName) {
		if (pcStateManager == null) {
			pcsetPublisherName(publisherName);
			return;
		}
		// Hands both the current and the new value to the state manager. This branch never assigns
		// publisherName itself, so the stored value changes only if the state manager writes it
		// back.
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 7, pcgetPublisherName(), publisherName, 0);
	}

	/**
	 * @return the emailAddress
	 */
	@Column(name = "email_address")
	public String getEmailAddress() {
		if (pcStateManager == null) {
			return pcgetEmailAddress();
		}
		// Slot 0 is the first name in pcFieldNames. Every accessor's offset must match that
		// array's order and the switch cases further down, or reads and writes reach the wrong
		// field.
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetEmailAddress();
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		if (pcStateManager == null) {
			pcsetEmailAddress(emailAddress);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetEmailAddress(), emailAddress, 0);
	}

	/**
	 * @return the isAdmin
	 */
	@Column(name = "is_admin", length = 5)
	public String getIsAdmin() {
		if (pcStateManager == null) {
			return pcgetIsAdmin();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetIsAdmin();
	}

	/**
	 * @param isAdmin the isAdmin to set
	 */
	public void setIsAdmin(String isAdmin) {
		if (pcStateManager == null) {
			pcsetIsAdmin(isAdmin);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 1, pcgetIsAdmin(), isAdmin, 0);
	}
	
	@Transient
	public boolean isAdmin() {
		boolean ret = false;
		// Reads the string through the managed getter twice. "True" or "TRUE" gives true; null,
		// "yes" or "1" gives false.
		if(this.getIsAdmin() != null && this.getIsAdmin().equalsIgnoreCase("true")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * @return the isEnabled
	 */
	@Column(name = "is_enabled", length = 5)
	public String getIsEnabled() {
		if (pcStateManager == null) {
			return pcgetIsEnabled();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pcgetIsEnabled();
	}

	/**
	 * @param isEnabled the isEnabled to set
	 */
	public void setIsEnabled(String isEnabled) {
		if (pcStateManager == null) {
			pcsetIsEnabled(isEnabled);
			return;
		}
		pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetIsEnabled(), isEnabled, 0);
	}
	
	@Transient
	public boolean isEnabled() {
		boolean ret = false;
		// Same rule as isAdmin: only a case-insensitive "true" counts, and null or any other text
		// means disabled.
		if(this.getIsEnabled() != null && this.getIsEnabled().equalsIgnoreCase("true")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * @return the maxBusinesses
	 */
	@Column(name = "max_businesses")
	public Integer getMaxBusinesses() {
		if (pcStateManager == null) {
			return pcgetMaxBusinesses();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return pcgetMaxBusinesses();
	}

	/**
	 * @param maxBusinesses the maxBusinesses to set
	 */
	public void setMaxBusinesses(Integer maxBusinesses) {
		if (pcStateManager == null) {
			pcsetMaxBusinesses(maxBusinesses);
			return;
		}
		// The Integer and List fields use settingObjectField and the String fields use
		// settingStringField, matching their entries in pcFieldTypes.
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, pcgetMaxBusinesses(), maxBusinesses, 0);
	}

	/**
	 * @return the maxServicesPerBusiness
	 */
	@Column(name = "max_services_per_business")
	public Integer getMaxServicesPerBusiness() {
		if (pcStateManager == null) {
			return pcgetMaxServicesPerBusiness();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 5);
		return pcgetMaxServicesPerBusiness();
	}

	/**
	 * @param maxServicesPerBusiness the maxServicesPerBusiness to set
	 */
	public void setMaxServicesPerBusiness(Integer maxServicesPerBusiness) {
		if (pcStateManager == null) {
			pcsetMaxServicesPerBusiness(maxServicesPerBusiness);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 5, pcgetMaxServicesPerBusiness(), maxServicesPerBusiness, 0);
	}

	/**
	 * @return the maxBindingsPerService
	 */
	@Column(name = "max_bindings_per_service")
	public Integer getMaxBindingsPerService() {
		if (pcStateManager == null) {
			return pcgetMaxBindingsPerService();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pcgetMaxBindingsPerService();
	}

	/**
	 * @param maxBindingsPerService the maxBindingsPerService to set
	 */
	public void setMaxBindingsPerService(Integer maxBindingsPerService) {
		if (pcStateManager == null) {
			pcsetMaxBindingsPerService(maxBindingsPerService);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetMaxBindingsPerService(), maxBindingsPerService, 0);
	}

	/**
	 * @return the maxTmodels
	 */
	@Column(name = "max_tmodels")
	public Integer getMaxTmodels() {
		if (pcStateManager == null) {
			return pcgetMaxTmodels();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 6);
		return pcgetMaxTmodels();
	}

	/**
	 * @param maxTmodels the maxTmodels to set
	 */
	public void setMaxTmodels(Integer maxTmodels) {
		if (pcStateManager == null) {
			pcsetMaxTmodels(maxTmodels);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 6, pcgetMaxTmodels(), maxTmodels, 0);
	}

	/**
	 * @return the signatures
	 */
	@OneToMany(cascade={CascadeType.ALL}, fetch=FetchType.LAZY, mappedBy="publisher")
	@OrderBy
	public List<Signature> getSignatures() {
		// Fetch is lazy, so on a managed instance the accessingField call with slot 8 is what lets
		// the runtime load the list before it is returned. mappedBy makes Signature's publisher
		// field the owning side, and cascade ALL carries persistence operations on to the
		// children.
		if (pcStateManager == null) {
			return pcgetSignatures();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 8);
		return pcgetSignatures();
	}

	/**
	 * @param signatures the signatures to set
	 */
	public void setSignatures(List<Signature> signatures) {
		if (pcStateManager == null) {
			pcsetSignatures(signatures);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 8, pcgetSignatures(), signatures, 0);
	}
	
	/** The uddi entity publisher class. */
	static Class uddiEntityPublisherClass;
	
	/** The string class. */
	static Class stringClass;
	
	/** The integer class. */
	static Class integerClass;
	
	/** The list class. */
	static Class listClass;
	
	/** The publisher class. */
	static Class publisherClass;
	
	/**
	 * Taken from the superclass when the class initializes. Java runs static initializers in
	 * textual order, so this line must stay above every use of it in slot arithmetic.
	 */
	private static int pcInheritedFieldCount = UddiEntityPublisher.pcGetManagedFieldCount();
	/**
	 * Names, types and flags are parallel arrays. They must keep the same order and the same
	 * length of nine, which must also equal the 9 in pcGetManagedFieldCount and the cases 0 to 8
	 * in the switches.
	 */
	private static java.lang.String[] pcFieldNames = new java.lang.String[]{
		"emailAddress", "isAdmin", "isEnabled", "maxBindingsPerService", 
		"maxBusinesses", "maxServicesPerBusiness", "maxTmodels", "publisherName", 
		"signatures"};
	/**
	 * Each entry loads its class only if the cached static field is still null, then stores it
	 * there. String is loaded once for the first entry and reused by the later ones.
	 */
	private static java.lang.Class[] pcFieldTypes = new java.lang.Class[]{
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), 
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), 
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), 
		integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")), 
		integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")), 
		integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")), 
		integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")), 
		stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), 
		listClass != null ? listClass : (listClass = loadClass("java.util.List"))
		};
	/**
	 * One flag per field, in pcFieldNames order; signatures carries a different flag from the
	 * eight scalar fields.
	 */
	private static byte[] pcFieldFlags = new byte[]{
		26, 26, 26, 26, 26, 26, 26, 26, 5};
	/**
	 * Resolved here so that it can be passed to PCRegistry.register below as the persistent
	 * superclass.
	 */
	private static java.lang.Class pcPCSuperclass = uddiEntityPublisherClass != null ? uddiEntityPublisherClass : (uddiEntityPublisherClass = loadClass("org.apache.juddi.model.UddiEntityPublisher"));
	static {
		// Runs after all the static arrays above are assigned; placed above them, it would
		// register null arrays. It also builds one Publisher through the no-argument constructor.
		PCRegistry.register(
			publisherClass != null ? publisherClass : (publisherClass = loadClass("org.apache.juddi.model.Publisher")),
			pcFieldNames,
			pcFieldTypes,
			pcFieldFlags,
			pcPCSuperclass,
			"Publisher",
			new Publisher());
	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetEnhancementContractVersion()
	 */
	@Override
	public int pcGetEnhancementContractVersion() {
		return 1300381;
	}

	/**
	 * Loads a class
	 * 
	 * @param cl Class name
	 * @return the class
	 */
	static Class loadClass (final String cl) {
		// Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error. That lets
		// the call appear in static field initializers, which cannot throw checked exceptions.
		try {
			return Class.forName(cl);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	/**
	 * Resets all fields of this class to null.
	 */
	@Override
	protected void pcClearFields() {
		// Clears the inherited fields first, then all nine own fields, including signatures, which
		// becomes null rather than an empty list.
		super.pcClearFields();
		pcsetEmailAddress(null);
		pcsetIsAdmin(null);
		pcsetIsEnabled(null);
		pcsetMaxBindingsPerService(null);
		pcsetMaxBusinesses(null);
		pcsetMaxServicesPerBusiness(null);
		pcsetMaxTmodels(null);
		pcsetPublisherName(null);
		pcsetSignatures(null);
	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance(org.apache.openjpa.enhance.StateManager, java.lang.Object, boolean)
	 */
	@Override
	public PersistenceCapable pcNewInstance(
		StateManager sm, Object oid, boolean clear) {
		Publisher result = new Publisher();
		if (clear) {
			result.pcClearFields();
		}
		// The state manager is attached only after the optional clearing, which uses the raw
		// setters.
		result.pcStateManager = sm;
		// The object id is passed to the inherited pcCopyKeyFieldsFromObjectId, so the new
		// instance carries its key fields before the runtime fills the others.
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcNewInstance(org.apache.openjpa.enhance.StateManager, boolean)
	 */
	@Override
	public PersistenceCapable pcNewInstance(
		StateManager sm, boolean clear) {
		Publisher result = new Publisher();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = sm;
		return result;
	}
	
	/**
	 * Returns the number of managed fields, including inherited ones.
	 */
	protected static int pcGetManagedFieldCount() {
		// 9 is this class's own field count, the length of pcFieldNames. Adding the superclass's
		// count gives the total slot range that subclasses would start after.
		return 9 
			+ UddiEntityPublisher.pcGetManagedFieldCount();
	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceField(int)
	 */
	@Override
	public void pcReplaceField(int index) {
		// Converts the absolute slot to a local one; a negative result belongs to
		// UddiEntityPublisher and is handed to it. With 3 inherited fields, index 11 gives i = 8,
		// which is signatures.
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			super.pcReplaceField(index);
			return;
		}

		switch (i) {
			case 0: 
				// Takes the new value from the state manager and stores it with the raw setter.
				// This skips the settingStringField call that setEmailAddress would make and so
				// avoids reporting the change back.
				pcsetEmailAddress(pcStateManager.replaceStringField(this, index));
				break;
			case 1: 
				pcsetIsAdmin(pcStateManager.replaceStringField(this, index));
				break;
			case 2: 
				pcsetIsEnabled(pcStateManager.replaceStringField(this, index));
				break;
			case 3: 
				pcsetMaxBindingsPerService((Integer) pcStateManager.replaceObjectField(this, index));
				break;
			case 4: 
				pcsetMaxBusinesses((Integer) pcStateManager.replaceObjectField(this, index));
				break;
			case 5: 
				pcsetMaxServicesPerBusiness((Integer) pcStateManager.replaceObjectField(this, index));
				break;
			case 6: 
				pcsetMaxTmodels((Integer) pcStateManager.replaceObjectField(this, index));
				break;
			case 7: 
				pcsetPublisherName(pcStateManager.replaceStringField(this, index));
				break;
			case 8: 
				pcsetSignatures((java.util.List) pcStateManager.replaceObjectField(this, index));
				break;
			default: 
				// A local slot above 8 is outside this class's fields and is rejected.
				throw new IllegalArgumentException();
			}

	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcReplaceFields(int[])
	 */
	@Override
	public void pcReplaceFields(int[] indexes) {
		// Replaces the listed slots in array order; an empty array does nothing.
		for (int i = 0; i < indexes.length; i++) {
			pcReplaceField(indexes[i]);
		}

	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcProvideField(int)
	 */
	@Override
	public void pcProvideField(int index) {
		// Same split as pcReplaceField, but here values flow from the fields to the state manager.
		int i = index - pcInheritedFieldCount;
		if (i < 0) {
			super.pcProvideField(index);
			return;
		}

		switch (i) {
			case 0: 
				pcStateManager.providedStringField(this, index, pcgetEmailAddress());
				break;
			case 1: 
				pcStateManager.providedStringField(this, index, pcgetIsAdmin());
				break;
			case 2: 
				pcStateManager.providedStringField(this, index, pcgetIsEnabled());
				break;
			case 3: 
				pcStateManager.providedObjectField(this, index, pcgetMaxBindingsPerService());
				break;
			case 4: 
				pcStateManager.providedObjectField(this, index, pcgetMaxBusinesses());
				break;
			case 5: 
				pcStateManager.providedObjectField(this, index, pcgetMaxServicesPerBusiness());
				break;
			case 6: 
				pcStateManager.providedObjectField(this, index, pcgetMaxTmodels());
				break;
			case 7: 
				pcStateManager.providedStringField(this, index, pcgetPublisherName());
				break;
			case 8: 
				pcStateManager.providedObjectField(this, index, pcgetSignatures());
				break;
			default: 
				throw new IllegalArgumentException();
			}

	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcProvideFields(int[])
	 */
	@Override
	public void pcProvideFields(int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			pcProvideField(indexes[i]);
		}

	}
	
	/**
	 * Copies the field with the given absolute index from another instance.
	 */
	protected void pcCopyField(Publisher other, int i) {
		// Same absolute-to-local conversion as pcReplaceField; lower slots are copied by the
		// superclass.
		int j = i - pcInheritedFieldCount;
		if (j < 0) {
			super.pcCopyField(other, i);
			return;
		}

		switch (j) {
			case 0: 
				pcsetEmailAddress(other.pcgetEmailAddress());
				break;
			case 1: 
				pcsetIsAdmin(other.pcgetIsAdmin());
				break;
			case 2: 
				pcsetIsEnabled(other.pcgetIsEnabled());
				break;
			case 3: 
				pcsetMaxBindingsPerService(other.pcgetMaxBindingsPerService());
				break;
			case 4: 
				pcsetMaxBusinesses(other.pcgetMaxBusinesses());
				break;
			case 5: 
				pcsetMaxServicesPerBusiness(other.pcgetMaxServicesPerBusiness());
				break;
			case 6: 
				pcsetMaxTmodels(other.pcgetMaxTmodels());
				break;
			case 7: 
				pcsetPublisherName(other.pcgetPublisherName());
				break;
			case 8: 
				// Copies the list reference, not its elements, so both instances share one list
				// afterwards.
				pcsetSignatures(other.pcgetSignatures());
				break;
			default: 
				throw new IllegalArgumentException();
			}

	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcCopyFields(java.lang.Object, int[])
	 */
	@Override
	public void pcCopyFields(Object o, int[] indexes) {
		Publisher other = (Publisher) o;
		// Both instances must share the same state manager. Two unmanaged instances pass this
		// check but then fail the null check below with IllegalStateException.
		if (other.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException ();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException ();
		}

		for (int i = 0; i < indexes.length; i++) {
			pcCopyField(other, indexes[i]);
		}
	}
	
	/**
	 * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetIDOwningClass()
	 */
	@Override
	public Class pcGetIDOwningClass() {
		// Returns the same lazily cached Class object that the static registration used.
		return publisherClass != null ? publisherClass : (publisherClass = loadClass("org.apache.juddi.model.Publisher"));
	}
	
	/**
	 * The raw accessors read or write the field with no state manager involvement. The public
	 * getters and setters, pcReplaceField, pcProvideField and pcCopyField all reach the fields
	 * through them.
	 */
	protected String pcgetEmailAddress() {
		return emailAddress;
	}
    
	protected void pcsetEmailAddress(String v) {
		this.emailAddress = v;
	}

	protected String pcgetIsAdmin() {
		return isAdmin;
	}
    
	protected void pcsetIsAdmin(String v) {
		this.isAdmin = v;
	}

	protected String pcgetIsEnabled() {
		return isEnabled;
	}
    
	protected void pcsetIsEnabled(String v) {
		this.isEnabled = v;
	}

	protected Integer pcgetMaxBindingsPerService() {
		return maxBindingsPerService;
	}
    
	protected void pcsetMaxBindingsPerService(Integer v) {
		this.maxBindingsPerService = v;
	}

	protected Integer pcgetMaxBusinesses() {
		return maxBusinesses;
	}
    
	protected void pcsetMaxBusinesses(Integer v) {
		this.maxBusinesses = v;
	}

	protected Integer pcgetMaxServicesPerBusiness() {
		return maxServicesPerBusiness;
	}
    
	protected void pcsetMaxServicesPerBusiness(Integer v) {
		this.maxServicesPerBusiness = v;
	}

	protected Integer pcgetMaxTmodels() {
		return maxTmodels;
	}
    
	protected void pcsetMaxTmodels(Integer v) {
		this.maxTmodels = v;
	}

	protected String pcgetPublisherName() {
		return publisherName;
	}
    
	protected void pcsetPublisherName(String v) {
		this.publisherName = v;
	}

	protected  java.util.List pcgetSignatures() {
		return signatures;
	}
    
	protected void pcsetSignatures(java.util.List v) {
		this.signatures = v;
	}
	
	/**
	 * @serialData Default field data
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException {
		// pcSerializing is checked before any field is written. Only when it returned true is the
		// detached state reset to null, and only after defaultWriteObject has finished.
		boolean serializing = pcSerializing();
		out.defaultWriteObject();
		if (serializing) {
			pcSetDetachedState(null);
		}
	}
	
	/**
	 * @serialData Default field data
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// Sets the detached state to DESERIALIZED before defaultReadObject restores the fields.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		in.defaultReadObject();
	}
}
