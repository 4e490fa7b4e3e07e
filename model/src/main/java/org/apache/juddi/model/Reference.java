package org.apache.juddi.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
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

@Entity
@Table(name = "j3_reference")
public class Reference implements PersistenceCapable {

    private static final long serialVersionUID = -3233157941119408701L;
    private Long id;
    private SignedInfo signedInfo;
    private List<SignatureTransform> transforms = new ArrayList<SignatureTransform>(0);
    private String digestMethod;
    private byte[] digestValue;
    private String xmlID;
    private String uri;
    //reference type
    private String type;

    // managed field indexes follow the order of _pcFieldNames

    @Id	@GeneratedValue(strategy=GenerationType.AUTO)
    public Long getId() {
        if (pcStateManager == null) {
            return pcgetId();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return pcgetId();
    }
    public void setId(Long val) {
        if (pcStateManager == null) {
            pcsetId(val);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, pcgetId(), val, 0);
    }

    @ManyToOne(fetch=FetchType.LAZY)@JoinColumn(name="signed_info_key",nullable=false)
    public SignedInfo getSignedInfo() {
        if (pcStateManager == null) {
            return pcgetSignedInfo();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return pcgetSignedInfo();
    }
    public void setSignedInfo(SignedInfo val) {
        if (pcStateManager == null) {
            pcsetSignedInfo(val);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetSignedInfo(), val, 0);
    }

    @OneToMany(mappedBy="reference",cascade={ CascadeType.ALL},fetch=FetchType.LAZY)@OrderBy()
    public List<SignatureTransform> getTransforms() {
        if (pcStateManager == null) {
            return pcgetTransforms();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return pcgetTransforms();
    }
    public void setTransforms(List<SignatureTransform> val) {
        if (pcStateManager == null) {
            pcsetTransforms(val);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, pcgetTransforms(), val, 0);
    }

    @Column(name="digest_method")
    public String getDigestMethod() {
        if (pcStateManager == null) {
            return pcgetDigestMethod();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return pcgetDigestMethod();
    }
    public void setDigestMethod(String val) {
        if (pcStateManager == null) {
            pcsetDigestMethod(val);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetDigestMethod(), val, 0);
    }

    @Lob@Column(name="digest_value",length=65636)
    public byte[] getDigestValue() {
        if (pcStateManager == null) {
            return pcgetDigestValue();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return pcgetDigestValue();
    }
    public void setDigestValue(byte[] val) {
        if (pcStateManager == null) {
            pcsetDigestValue(val);
            return;
        }
        pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetDigestValue(), val, 0);
    }

    @Column(name="uri")
    public String getUri() {
        if (pcStateManager == null) {
            return pcgetUri();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return pcgetUri();
    }
    public void setUri(String val) {
        if (pcStateManager == null) {
            pcsetUri(val);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 6, pcgetUri(), val, 0);
    }

    public String getType() {
        if (pcStateManager == null) {
            return pcgetType();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return pcgetType();
    }
    public void setType(String val) {
        if (pcStateManager == null) {
            pcsetType(val);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 5, pcgetType(), val, 0);
    }

    @Column(name="xml_id")
    public String getXmlID() {
        if (pcStateManager == null) {
            return pcgetXmlID();
        }
        pcStateManager.accessingField(pcInheritedFieldCount + 7);
        return pcgetXmlID();
    }
    public void setXmlID(String val) {
        if (pcStateManager == null) {
            pcsetXmlID(val);
            return;
        }
        pcStateManager.settingStringField(this, pcInheritedFieldCount + 7, pcgetXmlID(), val, 0);
    }

    /**
     * @generated
     */
    public int pcGetEnhancementContractVersion(){return 1300381;}
    /**
     * @generated
     */
    private static Class pcPCSuperclass;
    /**
     * @generated
     */
    static Class stringClass;
    /**
     * @generated
     */
    static Class byteArrayClass;
    /**
     * @generated
     */
    static Class longClass;
    /**
     * @generated
     */
    static Class signedInfoClass;
    /**
     * @generated
     */
    static Class listClass;
    /**
     * @generated
     */
    static Class referenceClass;
    /**
     * @generated
     */
    static Class loadClass(java.lang.String fqcn){
        try {
            return Class.forName(fqcn);
        } catch (ClassNotFoundException cnfe){
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());}
    }
    /**
     * @generated
     */
    protected void pcClearFields(){
        pcsetDigestMethod(null);
        pcsetDigestValue(null);
        pcsetId(null);
        pcsetSignedInfo(null);
        pcsetTransforms(null);
        pcsetType(null);
        pcsetUri(null);
        pcsetXmlID(null);
    }
    /**
     * @generated
     */
    private static String[] _pcFieldNames = {
            "digestMethod",
            "digestValue",
            "id",
            "signedInfo",
            "transforms",
            "type",
            "uri",
            "xmlID"
    };
    /**
     * @generated
     */
    private static Class[] _pcFieldTypes = {
            stringClass==null? stringClass = org.apache.juddi.model.Reference.loadClass("java.lang.String") : stringClass,
            byteArrayClass==null? byteArrayClass = org.apache.juddi.model.Reference.loadClass("[B") : byteArrayClass,
            longClass==null? longClass = org.apache.juddi.model.Reference.loadClass("java.lang.Long") : longClass,
            signedInfoClass==null? signedInfoClass = org.apache.juddi.model.Reference.loadClass("org.apache.juddi.model.SignedInfo") : signedInfoClass,
            listClass==null? listClass = org.apache.juddi.model.Reference.loadClass("java.util.List") : listClass,
            stringClass==null? stringClass = org.apache.juddi.model.Reference.loadClass("java.lang.String") : stringClass,
            stringClass==null? stringClass = org.apache.juddi.model.Reference.loadClass("java.lang.String") : stringClass,
            stringClass==null? stringClass = org.apache.juddi.model.Reference.loadClass("java.lang.String") : stringClass
    };
    /**
     * @generated
     */
    private static byte[] _pcFieldFlags = {
            26,
            26,
            26,
            21,
            5,
            26,
            26,
            26
    };
    /**
     * @generated
     */
    static
    {
        PCRegistry.register(
                referenceClass == null ?
                        referenceClass = Reference.loadClass("org.apache.juddi.model.Reference") :
                        referenceClass, _pcFieldNames,_pcFieldTypes,_pcFieldFlags,pcPCSuperclass,"Reference", new Reference());
    }
    /**
     * @generated
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean cleared){
        Reference result = new Reference();
        if (cleared) {
            result.pcClearFields();}
        result.pcStateManager = sm;
        return result;
    }
    /**
     * @generated
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid,boolean cleared){
        Reference result = new Reference();
        if (cleared){
            result.pcClearFields();}
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }
    /**
     * @generated
     */
    protected static int pcGetManagedFieldCount(){
        return 8;
    }
    /**
     * @generated
     */
    public void pcReplaceField(int index){
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();}
        switch(i){
            case 0:
                pcsetDigestMethod(pcStateManager.replaceStringField(this,index));
                break;
            case 1:
                pcsetDigestValue((byte[]) pcStateManager.replaceObjectField(this,index));
                break;
            case 2:
                pcsetId((Long) pcStateManager.replaceObjectField(this,index));
                break;
            case 3:
                pcsetSignedInfo((SignedInfo) pcStateManager.replaceObjectField(this,index));
                break;
            case 4:
                pcsetTransforms((List) pcStateManager.replaceObjectField(this,index));
                break;
            case 5:
                pcsetType(pcStateManager.replaceStringField(this,index));
                break;
            case 6:
                pcsetUri(pcStateManager.replaceStringField(this,index));
                break;
            case 7:
                pcsetXmlID(pcStateManager.replaceStringField(this,index));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    /**
     * @generated
     */
    public void pcReplaceFields(int[] indices){
        for (int i = 0; i < indices.length; i++){
            pcReplaceField(indices[i]);
        }
    }
    /**
     * @generated
     */
    public void pcProvideField(int index){
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();}
        switch(i){
            case 0:
                pcStateManager.providedStringField(this,index,pcgetDigestMethod());
                break;
            case 1:
                pcStateManager.providedObjectField(this,index,pcgetDigestValue());
                break;
            case 2:
                pcStateManager.providedObjectField(this,index,pcgetId());
                break;
            case 3:
                pcStateManager.providedObjectField(this,index,pcgetSignedInfo());
                break;
            case 4:
                pcStateManager.providedObjectField(this,index,pcgetTransforms());
                break;
            case 5:
                pcStateManager.providedStringField(this,index,pcgetType());
                break;
            case 6:
                pcStateManager.providedStringField(this,index,pcgetUri());
                break;
            case 7:
                pcStateManager.providedStringField(this,index,pcgetXmlID());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    /**
     * @generated
     */
    public void pcProvideFields(int[] indices){
        for (int i = 0; i < indices.length; i++){
            pcProvideField(indices[i]);
        }
    }
    /**
     * @generated
     */
    protected void pcCopyField(Reference fromObj, int index){
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();}
        switch(i){
            case 0:
                pcsetDigestMethod(fromObj.pcgetDigestMethod());
                break;
            case 1:
                pcsetDigestValue(fromObj.pcgetDigestValue());
                break;
            case 2:
                pcsetId(fromObj.pcgetId());
                break;
            case 3:
                pcsetSignedInfo(fromObj.pcgetSignedInfo());
                break;
            case 4:
                pcsetTransforms(fromObj.pcgetTransforms());
                break;
            case 5:
                pcsetType(fromObj.pcgetType());
                break;
            case 6:
                pcsetUri(fromObj.pcgetUri());
                break;
            case 7:
                pcsetXmlID(fromObj.pcgetXmlID());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    /**
     * @generated
     */
    public void pcCopyFields(Object fromObj, int[] indices){
        Reference other = (Reference) fromObj;
        if (other.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();}
        if (pcStateManager == null) {
            throw new IllegalStateException();}
        for (int i = 0; i < indices.length; i++){
            pcCopyField(other, indices[i]);
        }
    }
    /**
     * @generated
     */
    public Object pcGetGenericContext(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return null;
        return pcsm.getGenericContext();
    }

    public Object pcFetchObjectId(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return null;
        return pcsm.fetchObjectId();
    }
    /**
     * @generated
     */
    public boolean pcIsDeleted(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        return pcsm.isDeleted();
    }
    /**
     * @generated
     */
    public boolean pcIsDirty(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        else
        {
            RedefinitionHelper.dirtyCheck(pcsm);
            return pcsm.isDirty();
        }
    }
    /**
     * @generated
     */
    public boolean pcIsNew(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        return pcsm.isNew();
    }
    /**
     * @generated
     */
    public boolean pcIsPersistent(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        return pcsm.isPersistent();
    }
    /**
     * @generated
     */
    public boolean pcIsTransactional(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        return pcsm.isTransactional();
    }
    /**
     * @generated
     */
    public boolean pcSerializing(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null)
            return false;
        return pcsm.serializing();
    }
    /**
     * @generated
     */
    public void pcDirty(String fieldName){
        StateManager pcsm = pcStateManager;
        if (pcsm == null) {
            return;}
        pcsm.dirty(fieldName);
    }
    /**
     * @generated
     */
    public StateManager pcGetStateManager(){
        return pcStateManager;
    }
    /**
     * @generated
     */
    public Object pcGetVersion(){
        StateManager pcsm = pcStateManager;
        if (pcsm == null) {
            return null;}
        return pcsm.getVersion();
    }

    public synchronized void pcReplaceStateManager(StateManager sm)
            throws SecurityException
    {

        if (pcStateManager != null)
            pcStateManager = pcStateManager.replaceStateManager(sm);
        else
            pcStateManager = sm;
    }

    /**
     * @generated
     */
    transient protected StateManager pcStateManager;

    /**
     * @generated
     */
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid){
        throw new InternalException();
    }
    /**
     * @generated
     */
    public void pcCopyKeyFieldsToObjectId(Object oid){
        throw new InternalException();
    }
    /**
     * @generated
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid){
        LongId o = (LongId) oid;
        fc.storeObjectField(2 + pcInheritedFieldCount, new java.lang.Long(o.getId()));
    }
    /**
     * @generated
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid){
        LongId o = (LongId) oid;
        pcsetId(new java.lang.Long(o.getId()));
    }
    /**
     * @generated
     */
    public Object pcNewObjectIdInstance(Object o){
        return new LongId(org.apache.juddi.model.Reference.class, (String) o);
    }
    /**
     * @generated
     */
    public Object pcNewObjectIdInstance(){
        return new LongId(org.apache.juddi.model.Reference.class, pcgetId());
    }
    /**
     * @generated
     */
    protected String pcgetDigestMethod(){
        return digestMethod;
    }
    /**
     * @generated
     */
    protected void pcsetDigestMethod(String val){
        digestMethod = val;
    }
    /**
     * @generated
     */
    protected byte[] pcgetDigestValue(){
        return digestValue;
    }
    /**
     * @generated
     */
    protected void pcsetDigestValue(byte[] val){
        digestValue = val;
    }
    /**
     * @generated
     */
    protected java.lang.Long pcgetId(){
        return id;
    }
    /**
     * @generated
     */
    protected void pcsetId(java.lang.Long val){
        id = val;
    }
    /**
     * @generated
     */
    protected SignedInfo pcgetSignedInfo(){
        return signedInfo;
    }
    /**
     * @generated
     */
    protected void pcsetSignedInfo(SignedInfo val){
        signedInfo = val;
    }
    /**
     * @generated
     */
    protected List pcgetTransforms(){
        return transforms;
    }
    /**
     * @generated
     */
    protected void pcsetTransforms(List val){
        transforms = val;
    }
    /**
     * @generated
     */
    protected String pcgetType(){
        return type;
    }
    /**
     * @generated
     */
    protected void pcsetType(String val){
        type = val;
    }
    /**
     * @generated
     */
    protected String pcgetUri(){
        return uri;
    }
    /**
     * @generated
     */
    protected void pcsetUri(String val){
        uri = val;
    }
    /**
     * @generated
     */
    protected String pcgetXmlID(){
        return xmlID;
    }
    /**
     * @generated
     */
    protected void pcsetXmlID(String val){
        xmlID = val;
    }
    // no inherited fields
    /**
     * @generated
     */
    private static int pcInheritedFieldCount;

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
    private transient Object pcDetachedState;

    public Boolean pcIsDetached() {
        if (pcStateManager != null) {
            return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        } else if (pcgetId() != null) {
            return Boolean.TRUE;
        } else if (pcisDetachedStateDefinitive()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object state) {
        pcDetachedState = state;
    }
}
