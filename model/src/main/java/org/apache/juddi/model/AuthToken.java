/*
 * Persists an auth token record in table j3_auth_token, keyed by the token string, together with
 * the authorized name, creation and last-use timestamps, a use count and a numeric state. Each
 * public getter and setter first checks pcStateManager. With no manager attached, the private
 * field is read or written directly. Otherwise the manager is told of the read, or is handed the
 * old and new values on a write. The pc-prefixed methods implement OpenJPA's PersistenceCapable
 * contract and address the six fields by index 0 to 5, in the order of pcFieldNames. The static
 * block registers that field metadata with PCRegistry when the class loads, and writeObject and
 * readObject keep the detached-state marker in step with Java serialization.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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

/**
 * Represents an auth token
 */
@Entity
@Table(name="j3_auth_token")
public class AuthToken implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 1147567747533293480L;
	private String authToken;
     private String authorizedName;
     private Date created;
     private Date lastUsed;
     private int numberOfUses;
     private int tokenState;

    /**
     * Never assigned in this class, so it stays 0 and every absolute field index equals its local
     * index: 0 is authToken and 5 is tokenState.
     */
    private static int pcInheritedFieldCount;
    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;
    /**
     * Null while the instance is unmanaged, and every accessor branches on it; in this class only
     * pcNewInstance and pcReplaceStateManager assign it.
     */
    protected transient StateManager pcStateManager;
    /**
     * Class objects are filled in lazily by class$ on first use and reused afterwards, both by the
     * static block and by the object-id builders.
     */
    static Class stringClass;
    static Class dateClass;
    static Class authTokenClass;
    /**
     * Transient marker read by pcIsDetached; readObject sets it to DESERIALIZED and writeObject
     * may clear it.
     */
    private transient Object pcDetachedState;

    static {
        // The order of these names fixes the field indices used by every switch below and by the
        // accessor offsets; pcFieldTypes and pcFieldFlags must line up with it entry by entry.
        pcFieldNames = new String[] { "authToken", "authorizedName", "created",
                "lastUsed", "numberOfUses", "tokenState" };
        pcFieldTypes = new Class[] {
                (stringClass != null) ? stringClass
                                      : (stringClass = class$("java.lang.String")),
                (stringClass != null) ? stringClass
                                      : (stringClass = class$("java.lang.String")),
                (dateClass != null) ? dateClass
                                    : (dateClass = class$("java.util.Date")),
                (dateClass != null) ? dateClass
                                    : (dateClass = class$("java.util.Date")),
                int.class, int.class
            };
        pcFieldFlags = new byte[] { 26, 26, 26, 26, 26, 26 };
        // Registers the metadata with a throwaway instance; pcPCSuperclass is never assigned, so
        // null is passed as the persistent superclass.
        PCRegistry.register((authTokenClass != null)
            ? authTokenClass
            : (authTokenClass = class$("org.apache.juddi.model.AuthToken")),
            pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "AuthToken",
            new AuthToken());
    }


    /**
     * Needed by JPA, by pcNewInstance and by the static registration; pcStateManager stays null.
     */
    public AuthToken() {
    }

	
    public AuthToken(String authToken, String authorizedName, String publisherName, Date created, Date lastUsed, int numberOfUses, int tokenState) {
        // Fields are assigned directly because no state manager can be attached yet during
        // construction.
        this.authToken = authToken;
        this.authorizedName = authorizedName;
        this.created = created;
        this.lastUsed = lastUsed;
        this.numberOfUses = numberOfUses;
        this.tokenState = tokenState;
    }

    @Id
    @Column(name = "auth_token", length=51, nullable=false)
    public String getAuthToken() {
        // An unmanaged instance just returns the field, while a managed one first calls
        // accessingField with index 0 so the manager can load or track the value before the raw
        // read.
        if (pcStateManager == null) {
            return pcgetAuthToken();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return pcgetAuthToken();
    }
    
    public void setAuthToken(String authToken) {
        // When managed, the field is not written here; instead the manager receives the index, the
        // current value and the new value and handles the store.
        if (pcStateManager == null) {
            pcsetAuthToken(authToken);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetAuthToken(), authToken, 0);
    }
    
    @Column(name = "authorized_name", length=255, nullable=false)
    public String getAuthorizedName() {
        if (pcStateManager == null) {
            return pcgetAuthorizedName();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return pcgetAuthorizedName();
    }
    
    public void setAuthorizedName(String authorizedName) {
        if (pcStateManager == null) {
            pcsetAuthorizedName(authorizedName);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 1, pcgetAuthorizedName(), authorizedName, 0);
    }
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created", length=29, nullable=false)
    public Date getCreated() {
        if (pcStateManager == null) {
            return pcgetCreated();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return pcgetCreated();
    }
    
    public void setCreated(Date created) {
        if (pcStateManager == null) {
            pcsetCreated(created);
            return;
        }
        // Dates use the object-field variant of the setting call, while the two int fields below
        // use settingIntField.
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, pcgetCreated(), created, 0);
    }
   
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "last_used", length=29, nullable=false)
    public Date getLastUsed() {
        if (pcStateManager == null) {
            return pcgetLastUsed();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return pcgetLastUsed();
    }
    
    public void setLastUsed(Date lastUsed) {
        if (pcStateManager == null) {
            pcsetLastUsed(lastUsed);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetLastUsed(), lastUsed, 0);
    }
    
    @Column(name = "number_of_uses", nullable=false)
    public int getNumberOfUses() {
        if (pcStateManager == null) {
            return pcgetNumberOfUses();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return pcgetNumberOfUses();
    }
    
    public void setNumberOfUses(int numberOfUses) {
        if (pcStateManager == null) {
            pcsetNumberOfUses(numberOfUses);
            return;
        }
        pcStateManager.settingIntField(this, pcInheritedFieldCount + 4, pcgetNumberOfUses(), numberOfUses, 0);
    }
    
    @Column(name = "token_state", nullable=false)
    public int getTokenState() {
        if (pcStateManager == null) {
            return pcgetTokenState();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return pcgetTokenState();
    }
    
    public void setTokenState(int tokenState) {
        if (pcStateManager == null) {
            pcsetTokenState(tokenState);
            return;
        }
        pcStateManager.settingIntField(this, pcInheritedFieldCount + 5, pcgetTokenState(), tokenState, 0);
    }

	//
    // Generated OpenJPA method implementations
    //

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, so a missing class fails
     * as an Error even during static initialization.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Resets every field to its Java default through the raw setters, so no state manager is
     * notified; pcNewInstance calls it only when clear is true.
     */
    protected void pcClearFields() {
        pcsetAuthToken(null);
        pcsetAuthorizedName(null);
        pcsetCreated(null);
        pcsetLastUsed(null);
        pcsetNumberOfUses(0);
        pcsetTokenState(0);
    }

    public PersistenceCapable pcNewInstance(StateManager sm,
        Object oid, boolean clear) {
        AuthToken result = new AuthToken();
        if (clear)
            result.pcClearFields();
        // The manager is attached before the key is copied, and the key copy goes through
        // pcsetAuthToken; oid must be a StringId or the cast there throws ClassCastException.
        result.pcStateManager = sm;

        result.pcCopyKeyFieldsFromObjectId(oid);

        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm,
        boolean clear) {
        AuthToken result = new AuthToken();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;

        return result;
    }

    protected static int pcGetManagedFieldCount() {
        // Must equal the length of pcFieldNames and the number of cases in the switches below.
        return 6;
    }

    public void pcReplaceField(int n) {
        // Example: with pcInheritedFieldCount at 0, n = 4 gives i = 4 and the int from
        // replaceIntField becomes numberOfUses; n = 6, or any negative n, throws
        // IllegalArgumentException.
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            // Pulls the new value from the state manager into the raw field, so pcStateManager
            // must be non-null when this runs.
            pcsetAuthToken(pcStateManager.replaceStringField(this, n));

            break;
        case 1:
            pcsetAuthorizedName(pcStateManager.replaceStringField(this, n));

            break;
        case 2:
            pcsetCreated((Date) pcStateManager.replaceObjectField(this, n));

            break;
        case 3:
            pcsetLastUsed((Date) pcStateManager.replaceObjectField(this, n));

            break;
        case 4:
            pcsetNumberOfUses(pcStateManager.replaceIntField(this, n));

            break;
        case 5:
            pcsetTokenState(pcStateManager.replaceIntField(this, n));

            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] n) {
        // Indices are applied in array order; an invalid index throws and leaves the earlier
        // fields already replaced.
        for (int j = 0; j < n.length; j++) {
            pcReplaceField(n[j]);
        }
    }

    /**
     * Works in the opposite direction to pcReplaceField: it pushes the current raw value of field
     * n to the state manager, with the same index checks.
     */
    public void pcProvideField(int n) {
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcStateManager.providedStringField(this, n, pcgetAuthToken());

            break;
        case 1:
            pcStateManager.providedStringField(this, n, pcgetAuthorizedName());

            break;
        case 2:
            pcStateManager.providedObjectField(this, n, pcgetCreated());

            break;
        case 3:
            pcStateManager.providedObjectField(this, n, pcgetLastUsed());

            break;
        case 4:
            pcStateManager.providedIntField(this, n, pcgetNumberOfUses());

            break;
        case 5:
            pcStateManager.providedIntField(this, n, pcgetTokenState());

            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] n) {
        for (int j = 0; j < n.length; j++) {
            pcProvideField(n[j]);
        }
    }

    /**
     * Copies raw values from other with no state manager callbacks; within this class it is called
     * from pcCopyFields after the shared-manager checks.
     */
    protected void pcCopyField(AuthToken other, int n) {
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcsetAuthToken(other.pcgetAuthToken());

            break;
        case 1:
            pcsetAuthorizedName(other.pcgetAuthorizedName());

            break;
        case 2:
            pcsetCreated(other.pcgetCreated());

            break;
        case 3:
            pcsetLastUsed(other.pcgetLastUsed());

            break;
        case 4:
            pcsetNumberOfUses(other.pcgetNumberOfUses());

            break;
        case 5:
            pcsetTokenState(other.pcgetTokenState());

            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object obj, int[] n) {
        AuthToken other = (AuthToken) obj;

        // Both instances must share one manager; two unmanaged instances pass this check but are
        // then rejected by the IllegalStateException below.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }

        if (pcStateManager == null) {
            throw new IllegalStateException();
        }

        for (int j = 0; j < n.length; j++) {
            pcCopyField(other, n[j]);
        }
    }

    /**
     * These status queries return null or false when unmanaged and otherwise defer to the state
     * manager.
     */
    public Object pcGetGenericContext() {
        if (pcStateManager == null)
            return null;

        return pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        if (pcStateManager == null)
            return null;

        return pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        if (pcStateManager == null)
            return false;

        return pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (pcStateManager == null)
            return false;

        StateManager sm = pcStateManager;
        // RedefinitionHelper.dirtyCheck is run on the manager before its isDirty result is
        // returned.
        RedefinitionHelper.dirtyCheck(sm);

        return sm.isDirty();
    }

    public boolean pcIsNew() {
        if (pcStateManager == null)
            return false;

        return pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        if (pcStateManager == null)
            return false;

        return pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        if (pcStateManager == null)
            return false;

        return pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        if (pcStateManager == null)
            return false;

        return pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (pcStateManager == null)
            return;

        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (pcStateManager == null)
            return null;

        return pcStateManager.getVersion();
    }

    /**
     * Synchronized so concurrent swaps cannot interleave; an existing manager returns the manager
     * to keep, and an unmanaged instance simply takes sm.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
        throws SecurityException {
        if (pcStateManager != null) {
            pcStateManager = pcStateManager.replaceStateManager(sm);

            return;
        }

        pcStateManager = sm;
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
        // Always throws InternalException; ids for this class are instead built by
        // pcNewObjectIdInstance from the key string.
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
        StringId id = (StringId) oid;
        // Hands the key string from the StringId to the consumer at index 0, rather than setting
        // it on this instance.
        fc.storeStringField(0 + pcInheritedFieldCount, id.getId());
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        StringId id = (StringId) oid;
        pcsetAuthToken(id.getId());
    }

    public Object pcNewObjectIdInstance(Object obj) {
        // Wraps the given key, cast to String, in a StringId tagged with this class; a non-String
        // obj throws ClassCastException.
        return new StringId((authTokenClass != null) ? authTokenClass
            : (authTokenClass = class$("org.apache.juddi.model.AuthToken")),
            (String) obj);
    }

    public Object pcNewObjectIdInstance() {
        // Reads the raw authToken field directly, with no accessingField call.
        return new StringId((authTokenClass != null) ? authTokenClass
            : (authTokenClass = class$("org.apache.juddi.model.AuthToken")),
            pcgetAuthToken());
    }

    /**
     * Raw accessors with no state manager involvement, used by the public accessors, the index
     * switches and key copying.
     */
    protected String pcgetAuthToken() {
        return authToken;
    }

    protected void pcsetAuthToken(String newValue) {
        authToken = newValue;
    }

    protected String pcgetAuthorizedName() {
        return authorizedName;
    }

    protected void pcsetAuthorizedName(String newValue) {
        authorizedName = newValue;
    }

    protected Date pcgetCreated() {
        return created;
    }

    protected void pcsetCreated(Date newValue) {
        created = newValue;
    }

    protected Date pcgetLastUsed() {
        return lastUsed;
    }

    protected void pcsetLastUsed(Date newValue) {
        lastUsed = newValue;
    }

    protected int pcgetNumberOfUses() {
        return numberOfUses;
    }

    protected void pcsetNumberOfUses(int newValue) {
        numberOfUses = newValue;
    }

    protected int pcgetTokenState() {
        return tokenState;
    }

    protected void pcsetTokenState(int newValue) {
        tokenState = newValue;
    }

    public Boolean pcIsDetached() {
        // With a manager attached, its isDetached answer is returned as TRUE or FALSE.
        if (pcStateManager != null) {
            if (pcStateManager.isDetached())
                return Boolean.TRUE;

            return Boolean.FALSE;
        }

        // When unmanaged, any detached state other than null or DESERIALIZED means TRUE.
        if ((pcGetDetachedState() != null)
                && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED))
            return Boolean.TRUE;

        // pcisDetachedStateDefinitive always returns false, so every remaining case, such as a
        // freshly deserialized copy, yields null.
        if (!pcisDetachedStateDefinitive())
            return null;

        if (pcGetDetachedState() == null)
            return Boolean.FALSE;

        return null;
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object obj) {
        pcDetachedState = obj;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // pcSerializing is captured before the fields are written, and if it was true the detached
        // state is cleared afterwards; the transient pcStateManager and pcDetachedState never
        // enter the stream.
        boolean serializing = pcSerializing();

        out.defaultWriteObject();

        if (serializing)
            pcSetDetachedState(null);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The marker is set before the fields are read, so a deserialized copy has no manager and
        // pcIsDetached returns null for it until the detached state changes.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }
}
