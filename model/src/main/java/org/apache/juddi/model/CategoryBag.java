package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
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
import org.apache.openjpa.util.LongId;

/**
 * A category bag: the keyed reference groups that categorize its owner. Each kind of owner has its
 * own subclass, mapped with a joined inheritance strategy. Kept in OpenJPA-enhanced form, like its
 * subclasses, which call its pc* members.
 */
@Entity
@Table(name="j3_category_bag")
@Inheritance(strategy=InheritanceType.JOINED)
public class CategoryBag implements Serializable, PersistenceCapable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private List<KeyedReferenceGroup> keyedReferenceGroups = new ArrayList<KeyedReferenceGroup>(0);

	public CategoryBag() {
	}

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	public Long getId() {
		if (pcStateManager == null) {
			return pcgetId();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pcgetId();
	}

	public void setId(Long id) {
		if (pcStateManager == null) {
			pcsetId(id);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetId(), id, 0);
	}

	@OneToMany(fetch=FetchType.LAZY, cascade=CascadeType.ALL, mappedBy="categoryBag")
	@OrderBy
	public List<KeyedReferenceGroup> getKeyedReferenceGroups() {
		if (pcStateManager == null) {
			return pcgetKeyedReferenceGroups();
		}
		pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pcgetKeyedReferenceGroups();
	}

	public void setKeyedReferenceGroups(List<KeyedReferenceGroup> keyedReferenceGroups) {
		if (pcStateManager == null) {
			pcsetKeyedReferenceGroups(keyedReferenceGroups);
			return;
		}
		pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetKeyedReferenceGroups(), keyedReferenceGroups, 0);
	}

    // -- DO NOT EDIT ANYTHING BELOW THIS LINE -- //
    protected transient StateManager pcStateManager;

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    protected void pcClearFields() {
        pcsetId(null);
        pcsetKeyedReferenceGroups(null);
    }

    public PersistenceCapable pcNewInstance(StateManager sm, Object oid,
        boolean clear) {
        CategoryBag result = new org.apache.juddi.model.CategoryBag();

        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);

        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        CategoryBag result = new org.apache.juddi.model.CategoryBag();

        if (clear) {
            result.pcClearFields();
        }

        result.pcStateManager = sm;

        return result;
    }

    protected static int pcGetManagedFieldCount() {
        return 2;
    }

    public void pcReplaceField(int index) {
        int i = index - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcsetId((java.lang.Long) pcStateManager.replaceObjectField(this,
                    index));

            return;

        case 1:
            pcsetKeyedReferenceGroups((java.util.List) pcStateManager.replaceObjectField(
                    this, index));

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
            pcStateManager.providedObjectField(this, index, pcgetId());

            return;

        case 1:
            pcStateManager.providedObjectField(this, index, pcgetKeyedReferenceGroups());

            return;
        }

        throw new IllegalArgumentException();
    }

    public void pcProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcProvideField(indices[i]);
        }
    }

    protected void pcCopyField(CategoryBag obj, int index) {
        int i = index - pcInheritedFieldCount;

        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
        case 0:
            pcsetId(obj.pcgetId());

            return;

        case 1:
            pcsetKeyedReferenceGroups(obj.pcgetKeyedReferenceGroups());

            return;
        }

        throw new IllegalArgumentException();
    }

    public void pcCopyFields(Object fromObject, int[] indices) {
        CategoryBag o = (CategoryBag) fromObject;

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
        fc.storeObjectField(pcInheritedFieldCount + 0, new Long(o.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object obj) {
        LongId o = (LongId) obj;
        pcsetId(new Long(o.getId()));
    }

    public Object pcNewObjectIdInstance(Object obj) {
        return new LongId((pcCategoryBagClass != null) ? pcCategoryBagClass
                                             : (pcCategoryBagClass = pcClassForName(
                "org.apache.juddi.model.CategoryBag")), (String) obj);
    }

    public Object pcNewObjectIdInstance() {
        return new LongId((pcCategoryBagClass != null) ? pcCategoryBagClass
                                             : (pcCategoryBagClass = pcClassForName(
                "org.apache.juddi.model.CategoryBag")), pcgetId());
    }

    static Class pcLongClass;
    static Class pcListClass;
    static Class pcCategoryBagClass;
    private static int pcInheritedFieldCount;
    private static String[] pcFieldNames = new String[] {
            "id", "keyedReferenceGroups"
        };
    private static Class[] pcFieldTypes = new Class[] {
            (pcLongClass != null) ? pcLongClass
                                  : (pcLongClass = pcClassForName(
                "java.lang.Long")),
            (pcListClass != null) ? pcListClass
                                  : (pcListClass = pcClassForName(
                "java.util.List"))
        };
    private static byte[] pcFieldFlags = new byte[] {
            26, 5
        };
    private static Class pcPCSuperclass;

    static {
        PCRegistry.register((pcCategoryBagClass != null) ? pcCategoryBagClass
                                               : (pcCategoryBagClass = pcClassForName(
                "org.apache.juddi.model.CategoryBag")), pcFieldNames,
            pcFieldTypes, pcFieldFlags, pcPCSuperclass, "CategoryBag",
            new org.apache.juddi.model.CategoryBag());
    }

    static Class pcClassForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected Long pcgetId() {
        return id;
    }

    protected void pcsetId(Long val) {
        id = val;
    }

    protected List pcgetKeyedReferenceGroups() {
        return keyedReferenceGroups;
    }

    protected void pcsetKeyedReferenceGroups(List val) {
        keyedReferenceGroups = val;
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
