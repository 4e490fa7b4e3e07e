/*
 * Persists a category bag owned by one binding template in table j3_binding_category_bag. It adds
 * a single required, lazily fetched one-to-one link to BindingTemplate, joined on entity_key, to
 * the fields CategoryBag manages. Field indices continue after the inherited ones: any index below
 * pcInheritedFieldCount goes to the CategoryBag versions of pcReplaceField, pcProvideField and
 * pcCopyField, and offset 0 is bindingTemplate. The static block registers this single field with
 * PCRegistry, naming CategoryBag as persistent superclass. The accessors use the pcStateManager
 * inherited from CategoryBag.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

@Entity
@Table(name="j3_binding_category_bag")
public class BindingCategoryBag extends CategoryBag implements PersistenceCapable {

	private static final long serialVersionUID = 328415084782176174L;
	private BindingTemplate bindingTemplate;


    public BindingCategoryBag() {
    }

	
    public BindingCategoryBag(BindingTemplate bindingTemplate) {
        this.bindingTemplate = bindingTemplate;
    }
    
    @OneToOne(optional=false, fetch=FetchType.LAZY)
	@JoinColumn(name="entity_key")
    public BindingTemplate getBindingTemplate() {
        // Because the link is fetched lazily, a managed instance calls accessingField first so the
        // manager can load the template before the raw field is read.
        if (pcStateManager == null) {
            return pcgetBindingTemplate();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return pcgetBindingTemplate();
    }
    
    public void setBindingTemplate(BindingTemplate bindingTemplate) {
        if (pcStateManager == null) {
            pcsetBindingTemplate(bindingTemplate);
            return;
        }
        // A managed write passes the old and new template to the manager at the first index after
        // the inherited ones.
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 0, pcgetBindingTemplate(), bindingTemplate, 0);
    }

	//
    // Generated OpenJPA method implementations
    //

    public int pcGetEnhancementContractVersion() {
        return 1300381;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    protected void pcClearFields() {
        // Inherited fields are cleared first through CategoryBag, then the template link is set to
        // null.
        super.pcClearFields();
        pcsetBindingTemplate(null);
    }

    public PersistenceCapable pcNewInstance(StateManager sm,
        Object oid, boolean clear) {
        BindingCategoryBag result = new BindingCategoryBag();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;

        // Relies on key copying inherited from CategoryBag, since this class declares no key field
        // of its own.
        result.pcCopyKeyFieldsFromObjectId(oid);

        return result;
    }

    public PersistenceCapable pcNewInstance(StateManager sm,
        boolean clear) {
        BindingCategoryBag result = new BindingCategoryBag();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;

        return result;
    }

    protected static int pcGetManagedFieldCount() {
        // Example: if CategoryBag manages 3 fields, this returns 4, and indices 0 to 2 belong to
        // CategoryBag while 3 is bindingTemplate.
        return 1 + CategoryBag.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int n) {
        // With 3 inherited fields, n = 3 gives i = 0, the template; n = 1 gives i = -2 and goes to
        // CategoryBag; n = 4 throws IllegalArgumentException.
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            super.pcReplaceField(n);

            return;
        }

        switch (i) {
        case 0:
            pcsetBindingTemplate((BindingTemplate) pcStateManager
                .replaceObjectField(this, n));

            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] n) {
        for (int j = 0; j < n.length; j++) {
            pcReplaceField(n[j]);
        }
    }

    public void pcProvideField(int n) {
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            super.pcProvideField(n);

            return;
        }

        switch (i) {
        case 0:
            pcStateManager.providedObjectField(this, n,
                pcgetBindingTemplate());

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

    protected void pcCopyField(BindingCategoryBag other, int n) {
        int i = n - pcInheritedFieldCount;

        if (i < 0) {
            super.pcCopyField(other, n);

            return;
        }

        switch (i) {
        case 0:
            pcsetBindingTemplate(other.pcgetBindingTemplate());

            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object obj, int[] n) {
        BindingCategoryBag other = (BindingCategoryBag) obj;

        // Both bags must share one manager, and that manager must be non-null, before any field is
        // copied.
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
     * CategoryBag is initialized before this class, so its managed count is available here, and
     * this initializer runs before the static block below uses the class.
     */
    private static int pcInheritedFieldCount = CategoryBag.pcGetManagedFieldCount();
    private static String[] pcFieldNames;
    private static Class[] pcFieldTypes;
    private static byte[] pcFieldFlags;
    private static Class pcPCSuperclass;
    static Class categoryBagClass;
    static Class bindingTemplateClass;
    static Class bindingCategoryBagClass;

    static {
        pcFieldNames = new String[] { "bindingTemplate" };
        pcFieldTypes = new Class[] {
                (bindingTemplateClass != null) ? bindingTemplateClass
                                               : (bindingTemplateClass = class$(
                        "org.apache.juddi.model.BindingTemplate")),
            };
        pcFieldFlags = new byte[] { 21 };
        // Unlike a root entity, this registration names CategoryBag as the persistent superclass.
        pcPCSuperclass = (categoryBagClass != null) ? categoryBagClass
            : (categoryBagClass = class$("org.apache.juddi.model.CategoryBag"));
        PCRegistry.register((bindingCategoryBagClass != null)
            ? bindingCategoryBagClass
            : (bindingCategoryBagClass = class$(
                    "org.apache.juddi.model.BindingCategoryBag")), pcFieldNames,
            pcFieldTypes, pcFieldFlags, pcPCSuperclass, "BindingCategoryBag",
            new BindingCategoryBag());
    }

    protected BindingTemplate pcgetBindingTemplate() {
        return bindingTemplate;
    }

    protected void pcsetBindingTemplate(BindingTemplate newValue) {
        bindingTemplate = newValue;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // pcSerializing and pcSetDetachedState come from CategoryBag; the detached state is
        // cleared after writing only if serialization was in progress.
        boolean serializing = pcSerializing();

        out.defaultWriteObject();

        if (serializing)
            pcSetDetachedState(null);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Setting DESERIALIZED before reading marks the copy as one whose detached status
        // pcIsDetached cannot settle.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }
}
