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
@Table(name = "j3_discovery_url")
public class DiscoveryUrl implements Serializable,PersistenceCapable {

	private static final long serialVersionUID = -1672224929919830852L;
	private Long id;
    private BusinessEntity businessEntity;
    private String useType;
    private String url;

    
    public DiscoveryUrl() {
    }

    
    public DiscoveryUrl(BusinessEntity businessEntity, String useType, String url) {
        this.businessEntity = businessEntity;
        this.useType = useType;
        this.url = url;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Long getId() {
        if (pcStateManager == null) {
            return pcgetId();
        }
        // Index 1 is id in pcFieldNames, not the declaration order of the Java fields; notifying
        // the state manager first lets it load the value before it is read.
        pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return pcgetId();
	}

    public void setId(Long id) {
        if (pcStateManager == null) {
            pcsetId(id);
            return;
        }
        // A managed instance must not write the field directly; the state manager records the old
        // and new value so the change is tracked as dirty.
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetId(), id, 0);
	}

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_key", nullable = false)
    public BusinessEntity getBusinessEntity() {
        if (pcStateManager == null) {
            return pcgetBusinessEntity();
        }
        // businessEntity is index 0; with lazy fetch this call is what gives the state manager the
        // chance to load the association.
        pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return pcgetBusinessEntity();
	}

    public void setBusinessEntity(BusinessEntity businessEntity) {
        if (pcStateManager == null) {
            pcsetBusinessEntity(businessEntity);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetBusinessEntity(), businessEntity, 0);
	}

    @Column(name = "use_type", nullable = false, length = 255)
    public String getUseType() {
        if (pcStateManager == null) {
            return pcgetUseType();
        }
        // useType is index 3, after url, because indexes follow the alphabetical order of
        // pcFieldNames.
        pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return pcgetUseType();
	}

    public void setUseType(String useType) {
        if (pcStateManager == null) {
            pcsetUseType(useType);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 3, pcgetUseType(), useType, 0);
	}

    @Column(name = "url", nullable = false, length = 4096)
    public String getUrl() {
        if (pcStateManager == null) {
            return pcgetUrl();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return pcgetUrl();
	}
    

    public void setUrl(String url) {
        if (pcStateManager == null) {
            pcsetUrl(url);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 2, pcgetUrl(), url, 0);
	}

	/**
     * INTERNAL USE METHOD
     */
    protected void pcClearFields() {
        pcsetBusinessEntity(null);
        pcsetId(null);
        pcsetUrl(null);
        pcsetUseType(null);
    }

    /**
     * INTERNAL USE METHOD
     */
    protected static int pcGetManagedFieldCount() {
        // Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags.
        return 4;
    }
    
    /*---------------------------------
	 * OPENJPA ENHANCER METHODS
	 *---------------------------------*/
    
    /**
     * Enhancer flags for each managed field, in the order of
     * <code>pcFieldNames</code>.
     */
    private static byte[] pcFieldFlags = {21, 26, 26, 26};


    /**
     * Field index order used everywhere in this class: 0 businessEntity, 1 id, 2 url, 3 useType,
     * each offset by pcInheritedFieldCount. Adding, removing or reordering a field means updating
     * this array, pcFieldTypes, pcFieldFlags, pcGetManagedFieldCount and every switch and accessor
     * index together.
     */
    private static String[] pcFieldNames = {"businessEntity", "id", "url", "useType"};

    private static Class[] pcFieldTypes = {BusinessEntity.class, Long.class, String.class, String.class};

    /**
     * Left at its default of zero, so local indexes 0 to 3 are also the absolute indexes seen by
     * the state manager.
     */
    private static int pcInheritedFieldCount;

    /**
     * The state manager handling this instance, or null when unmanaged.
     */
    protected transient StateManager pcStateManager;

    /**
     * The superclass type in the OpenJPA metadata.
     */
    private static Class pcPCSuperclass;

    private transient Object pcDetachedState;
    
    static {
        // register metadata with the enhancer for this persistent type
        PCRegistry.register(
            DiscoveryUrl.class, pcFieldNames, pcFieldTypes, pcFieldFlags,
            pcPCSuperclass, "DiscoveryUrl", new DiscoveryUrl());
    }

    /**
     * Returns the enhancement contract version of this class.
     */
    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    /**
     * Normal OpenJPA users should never call this method.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        DiscoveryUrl result = new DiscoveryUrl();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        return result;
    }

    /**
     * Normal OpenJPA users should never call this method.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        DiscoveryUrl result = new DiscoveryUrl();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        // The key is copied after the state manager is attached, but through pcsetId, so it does
        // not count as a tracked change.
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * This method is called when the state manager is being replaced.
     * Normal OpenJPA users should never call this method.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
        throws SecurityException {
        // An existing manager decides what replaces it, so the swap goes through it rather than
        // being a plain assignment.
        if (pcStateManager != null) {
            pcStateManager = pcStateManager.replaceStateManager(sm);
        } else {
            pcStateManager = sm;
        }
    }

    /**
     * Not supported for this datastore-identity type.
     * Normal OpenJPA users should never call this method.
     */
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fm, Object oid) {
        // Identity comes from the database through LongId, so an object id is never built from the
        // entity's own fields.
        throw new InternalException();
    }

    /**
     * Not supported for this datastore-identity type.
     * Normal OpenJPA users should never call this method.
     */
    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    /**
     * The state manager is initializing the user class from an ObjectId.
     * This method copies the values from the ObjectId back to the
     * user fields that are part of the primary key.
     * Normal OpenJPA users should never call this method.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fm, Object oid) {
        LongId o = (LongId) oid;
        // Unboxes the LongId and stores it into the consumer at the id index, 1 plus the inherited
        // count.
        fm.storeObjectField(1 + pcInheritedFieldCount, new Long(o.getId()));
    }

    /**
     * Copies the key value from the given ObjectId into the id field.
     * Normal OpenJPA users should never call this method.
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        LongId o = (LongId) oid;
        pcsetId(new Long(o.getId()));
    }

    /**
     * Creates an ObjectId for this type from the given string key.
     * Normal OpenJPA users should never call this method.
     */
    public Object pcNewObjectIdInstance(Object key) {
        return new LongId(DiscoveryUrl.class, (String) key);
    }

    /**
     * Creates an ObjectId for this type from the current id field.
     * Normal OpenJPA users should never call this method.
     */
    public Object pcNewObjectIdInstance() {
        return new LongId(DiscoveryUrl.class, pcgetId());
    }

    /**
     * Provides the indicated fields to the state manager.
     * Normal OpenJPA users should never call this method.
     */
    public void pcProvideFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; i++) {
            pcProvideField(fieldIndices[i]);
        }
    }

    /**
     * Replaces the indicated fields with values from the state manager.
     * Normal OpenJPA users should never call this method.
     */
    public void pcReplaceFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; i++) {
            pcReplaceField(fieldIndices[i]);
        }
    }

    /**
     * Copy the indicated fields of the user object from
     * the sourceObject into this user object.
     * Normal OpenJPA users should never call this method.
     */
    public void pcCopyFields(Object source, int[] fieldIndices) {
        DiscoveryUrl o = (DiscoveryUrl) source;
        // Both instances must share one state manager, and it must not be null; copying between
        // unmanaged objects is rejected.
        if (o.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldIndices.length; i++) {
            pcCopyField(o, fieldIndices[i]);
        }
    }

    /**
     * Restore or populate the fields managed by the StateManager back into
     * the managed class.
     * Normal OpenJPA users should never call this method.
     */
    public void pcReplaceField(int index) {
        // Converts the absolute index into this class's local index; a negative result would
        // belong to a superclass, and this type has none, so it is rejected.
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                pcsetBusinessEntity((BusinessEntity) pcStateManager.replaceObjectField(this, index));
                return;
            case 1:
                pcsetId((Long) pcStateManager.replaceObjectField(this, index));
                return;
            case 2:
                pcsetUrl(pcStateManager.replaceStringField(this, index));
                return;
            case 3:
                pcsetUseType(pcStateManager.replaceStringField(this, index));
                return;
            // Any local index from 4 upward is outside the four managed fields.
            default:
                throw new IllegalArgumentException();
        }

    }

    /**
     * Provide the fields managed by the StateManager back into
     * the managed class.
     * Normal OpenJPA users should never call this method.
     */
    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                pcStateManager.providedObjectField(this, index, pcgetBusinessEntity());
                return;
            case 1:
                pcStateManager.providedObjectField(this, index, pcgetId());
                return;
            case 2:
                pcStateManager.providedStringField(this, index, pcgetUrl());
                return;
            case 3:
                pcStateManager.providedStringField(this, index, pcgetUseType());
                return;
            default:
                throw new IllegalArgumentException();
        }

    }

    /**
     * Handles copying to and from entity fields. Normal OpenJPA users
     * should never call this method.
     */
    protected void pcCopyField(DiscoveryUrl o, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                pcsetBusinessEntity(o.pcgetBusinessEntity());
                return;
            case 1:
                pcsetId(o.pcgetId());
                return;
            case 2:
                pcsetUrl(o.pcgetUrl());
                return;
            case 3:
                pcsetUseType(o.pcgetUseType());
                return;
            default:
                throw new IllegalArgumentException();
        }

    }

    public Object pcGetGenericContext() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.getGenericContext();
    }
    
   /**
    * Returns an object that identifies this entity.
    * @return The object identifier for this entity
    */
   public Object pcFetchObjectId() {
		return pcStateManager == null ? null : pcStateManager
				.fetchObjectId();
   }

   public boolean pcIsDeleted() {
       if (pcStateManager == null) {
           return false;
       }
       return pcStateManager.isDeleted();
   }

   /**
    * Marks the given field dirty; ignored when the entity is unmanaged.
    * @param field The field to be dirtied
    */
   public void pcDirty(String field) {
		if (pcStateManager != null) {
			pcStateManager.dirty(field);
		}
    }

   /**
    * Returns true only if this entity is dirty and needs to be persisted
    * @return true only if this entity is dirty and needs to be persisted
    */
   public boolean pcIsDirty() {
		StateManager stateManager = pcGetStateManager();
		if (stateManager == null) {
			return false;
		} else {
			// Gives OpenJPA the chance to compare field values before reporting dirtiness, for
			// classes it tracks by redefinition.
			RedefinitionHelper.dirtyCheck(stateManager);
			return stateManager.isDirty();
		}
    }

   public boolean pcIsNew() {
       if (pcStateManager == null) {
           return false;
       }
       return pcStateManager.isNew();
   }

   public boolean pcIsPersistent() {
       if (pcStateManager == null) {
           return false;
       }
       return pcStateManager.isPersistent();
   }

   /** Returns whether this entity takes part in the current transaction */
   public boolean pcIsTransactional() {
	   	return pcStateManager != null && pcStateManager.isTransactional(); 
    }

   public boolean pcSerializing() {
       if (pcStateManager == null) {
           return false;
       }
       return pcStateManager.serializing();
   }

   public StateManager pcGetStateManager() {
       return pcStateManager;
   }

   public Object pcGetVersion() {
       if (pcStateManager == null) {
           return null;
       }
       return pcStateManager.getVersion();
   }

   protected BusinessEntity pcgetBusinessEntity() {
       return businessEntity;
   }

   protected void pcsetBusinessEntity(BusinessEntity businessEntity) {
       this.businessEntity = businessEntity;
   }

   protected Long pcgetId() {
       return id;
   }

   protected void pcsetId(Long id) {
       this.id = id;
   }

   protected String pcgetUrl() {
       return url;
   }

   protected void pcsetUrl(String url) {
       this.url = url;
   }

   protected String pcgetUseType() {
       return useType;
   }

   protected void pcsetUseType(String useType) {
       this.useType = useType;
   }

   /**
    * Returns TRUE if detached, FALSE if not, or null if it cannot be determined.
    */
   public Boolean pcIsDetached() {
       // With a manager attached, its answer is final.
       if (pcStateManager != null) {
           if (pcStateManager.isDetached()) {
               return Boolean.TRUE;
           }
           return Boolean.FALSE;
       }
       // A detached state that is not the DESERIALIZED marker set in readObject means a detach
       // happened.
       if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
           return Boolean.TRUE;
       }
       // Without a manager, an assigned id means the row already exists, so the instance is
       // treated as detached.
       if (pcgetId() != null) {
           return Boolean.TRUE;
       }
       // Always returns false, so this method answers null instead of FALSE for an unmanaged
       // instance with no id.
       if (!pcisDetachedStateDefinitive()) {
           return null;
       }
       if (pcGetDetachedState() == null) {
           return Boolean.FALSE;
       }
       return null;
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

   private void writeObject(ObjectOutputStream stream) throws IOException {
       // Read before defaultWriteObject, while the manager can still report whether serialization
       // goes through OpenJPA.
       boolean serializing = pcSerializing();
       stream.defaultWriteObject();
       if (serializing) {
           // Clears the detached state only after the stream is written, so the written form still
           // carries it.
           pcSetDetachedState(null);
       }
   }

   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
       // Set before reading so pcIsDetached can tell an instance restored from a stream apart from
       // one that was detached on purpose.
       pcSetDetachedState(PersistenceCapable.DESERIALIZED);
       stream.defaultReadObject();
   }
    
}
