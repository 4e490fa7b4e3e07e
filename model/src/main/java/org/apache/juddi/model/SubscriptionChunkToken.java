/*
 * Maps one row of table j3_subscription_chunk_token to a persistent object keyed by the string
 * chunkToken. The object also holds a subscription key, start, end and expiry dates, and an
 * Integer. Each public getter and setter checks the transient pcStateManager. With no manager it
 * reads or writes the field directly; otherwise it reports the access or change to the manager
 * under the field's index, so the manager can load or track it. The manager in turn drives the pc*
 * callbacks to pull values out, push values in, copy fields between instances and build or read
 * StringId identities, all keyed by the same six indices.
 */
package org.apache.juddi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.StringId;

@javax.persistence.Entity

@javax.persistence.Table(
    name="j3_subscription_chunk_token"
)
public class SubscriptionChunkToken implements Serializable, PersistenceCapable
{
  /**
   * Primary key column: its value becomes the StringId identity in pcNewObjectIdInstance() and is
   * restored from one by pcCopyKeyFieldsFromObjectId.
   */
  @javax.persistence.Id
  @javax.persistence.Column(
    name="chunk_token",
    length=255,
    nullable=false
  )
  public String getChunkToken()
  {
    // A plain object with no manager reads its field directly; otherwise accessingField lets the
    // manager load the value first. The index is 0 + 0 = 0, which is pcFieldNames[0],
    // "chunkToken".
    if (pcStateManager == null) {
      return pcgetChunkToken();
    }
    pcStateManager.accessingField(pcInheritedFieldCount + 0);
    return pcgetChunkToken();
  }
  
  @javax.persistence.Column(
    name="subscription_key",
    length=255,
    nullable=false
  )
  public String getSubscriptionKey()
  {
    if (pcStateManager == null) {
      return pcgetSubscriptionKey();
    }
    // Slot 5 is subscriptionKey in the alphabetical pcFieldNames order, not its order of
    // declaration.
    pcStateManager.accessingField(pcInheritedFieldCount + 5);
    return pcgetSubscriptionKey();
  }
  
  @javax.persistence.Temporal(javax.persistence.TemporalType.TIMESTAMP)
  @javax.persistence.Column(
    name="start_point",
    length=29
  )
  public Date getStartPoint()
  {
    if (pcStateManager == null) {
      return pcgetStartPoint();
    }
    // Index 0 + 4 = 4 selects "startPoint" in pcFieldNames; every getter, setter and switch case
    // must keep using this same mapping.
    pcStateManager.accessingField(pcInheritedFieldCount + 4);
    return pcgetStartPoint();
  }
  
  @javax.persistence.Temporal(javax.persistence.TemporalType.TIMESTAMP)
  @javax.persistence.Column(
    name="end_point",
    length=29
  )
  public Date getEndPoint()
  {
    if (pcStateManager == null) {
      return pcgetEndPoint();
    }
    pcStateManager.accessingField(pcInheritedFieldCount + 2);
    return pcgetEndPoint();
  }
  
  @javax.persistence.Column(
    name="data",
    nullable=false
  )
  public Integer getData()
  {
    if (pcStateManager == null) {
      return pcgetData();
    }
    pcStateManager.accessingField(pcInheritedFieldCount + 1);
    return pcgetData();
  }
  
  @javax.persistence.Temporal(javax.persistence.TemporalType.TIMESTAMP)
  @javax.persistence.Column(
    name="expires_after",
    nullable=false,
    length=29
  )
  public Date getExpiresAfter()
  {
    if (pcStateManager == null) {
      return pcgetExpiresAfter();
    }
    pcStateManager.accessingField(pcInheritedFieldCount + 3);
    return pcgetExpiresAfter();
  }
  
  public SubscriptionChunkToken() {}
  
  /**
   * Writes the field directly; a newly constructed object has no manager attached, so there is
   * none to notify.
   */
  public SubscriptionChunkToken(String chunkToken)
  {
    this.chunkToken = chunkToken;
  }
  
  public void setChunkToken(String chunkToken)
  {
    if (pcStateManager == null)
    {
      pcsetChunkToken(chunkToken);
      return;
    }
    // The field is not assigned here: the manager receives the current and the new value and
    // stores the new one itself, which lets it record the change.
    pcStateManager.settingStringField(this, pcInheritedFieldCount + 0, pcgetChunkToken(), chunkToken, 0);
  }
  
  public void setSubscriptionKey(String subscriptionKey)
  {
    if (pcStateManager == null)
    {
      pcsetSubscriptionKey(subscriptionKey);
      return;
    }
    pcStateManager.settingStringField(this, pcInheritedFieldCount + 5, pcgetSubscriptionKey(), subscriptionKey, 0);
  }
  
  public void setStartPoint(Date startPoint)
  {
    if (pcStateManager == null)
    {
      pcsetStartPoint(startPoint);
      return;
    }
    pcStateManager.settingObjectField(this, pcInheritedFieldCount + 4, pcgetStartPoint(), startPoint, 0);
  }
  
  public void setEndPoint(Date endPoint)
  {
    if (pcStateManager == null)
    {
      pcsetEndPoint(endPoint);
      return;
    }
    pcStateManager.settingObjectField(this, pcInheritedFieldCount + 2, pcgetEndPoint(), endPoint, 0);
  }
  
  public void setData(Integer data)
  {
    if (pcStateManager == null)
    {
      pcsetData(data);
      return;
    }
    pcStateManager.settingObjectField(this, pcInheritedFieldCount + 1, pcgetData(), data, 0);
  }
  
  public void setExpiresAfter(Date expiresAfter)
  {
    if (pcStateManager == null)
    {
      pcsetExpiresAfter(expiresAfter);
      return;
    }
    pcStateManager.settingObjectField(this, pcInheritedFieldCount + 3, pcgetExpiresAfter(), expiresAfter, 0);
  }
  
  private String chunkToken;
  private String subscriptionKey;
  private Date startPoint;
  private Date endPoint;
  private Integer data;
  private Date expiresAfter;
  /**
   * No persistent superclass, so local slots and global indices coincide; every index computation
   * still adds this value.
   */
  private static int pcInheritedFieldCount = 0;
  static Class class$java$lang$Integer;
  static Class class$org$apache$juddi$model$SubscriptionChunkToken;
  static Class class$java$util$Date;
  static Class class$java$lang$String;
  /**
   * Alphabetical names fix the index order used by every switch in this class; pcFieldTypes lists
   * the types in that same order.
   */
  private static String[] pcFieldNames = { "chunkToken", "data", "endPoint", "expiresAfter", "startPoint", "subscriptionKey" };
  /**
   * Each class$ field is filled on first use and then reused, so java.util.Date is looked up once
   * although it is listed three times.
   */
  private static Class[] pcFieldTypes = { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, class$java$lang$Integer == null ? (class$java$lang$Integer = class$("java.lang.Integer")) : class$java$lang$Integer, class$java$util$Date == null ? (class$java$util$Date = class$("java.util.Date")) : class$java$util$Date, class$java$util$Date == null ? (class$java$util$Date = class$("java.util.Date")) : class$java$util$Date, class$java$util$Date == null ? (class$java$util$Date = class$("java.util.Date")) : class$java$util$Date, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String };
  private static byte[] pcFieldFlags = { 26, 26, 26, 26, 26, 26 };
  private static Class pcPCSuperclass = null;
  private static final long serialVersionUID = 3839994259992953856L;
  
  /**
   * Java runs static initializers in textual order, so the arrays above are already set here;
   * moving this block above them would register null arrays. The new instance gives the registry
   * an object to call pcNewInstance on.
   */
  static
  {
    PCRegistry.register(class$org$apache$juddi$model$SubscriptionChunkToken == null ? (class$org$apache$juddi$model$SubscriptionChunkToken = class$("org.apache.juddi.model.SubscriptionChunkToken")) : class$org$apache$juddi$model$SubscriptionChunkToken, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "SubscriptionChunkToken", new SubscriptionChunkToken());
  }
  
  protected transient StateManager pcStateManager;
  
  protected static int pcGetManagedFieldCount()
  {
    // Must equal the length of pcFieldNames and the number of cases in each switch.
    return 6;
  }
  
  public void pcReplaceField(int index)
  {
    // Turns a global index into a local slot; for example, index 3 gives slot 3, expiresAfter. A
    // negative slot would belong to a superclass, which this class lacks, so it is rejected.
    int i = index - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0: 
      // Values come from the manager and go through the raw pcset methods, so the write is not
      // reported back to it.
      pcsetChunkToken(pcStateManager.replaceStringField(this, index));
      break;
    case 1: 
      pcsetData((Integer)pcStateManager.replaceObjectField(this, index));
      break;
    case 2: 
      pcsetEndPoint((Date)pcStateManager.replaceObjectField(this, index));
      break;
    case 3: 
      pcsetExpiresAfter((Date)pcStateManager.replaceObjectField(this, index));
      break;
    case 4: 
      pcsetStartPoint((Date)pcStateManager.replaceObjectField(this, index));
      break;
    case 5: 
      pcsetSubscriptionKey(pcStateManager.replaceStringField(this, index));
      break;
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  /**
   * An invalid index throws IllegalArgumentException midway; indices before it are already
   * replaced.
   */
  public void pcReplaceFields(int[] indices)
  {
    for (int i = 0; i < indices.length; i++) {
      pcReplaceField(indices[i]);
    }
  }
  
  /**
   * The inverse of pcReplaceField: hands the raw current value of one slot to the manager without
   * triggering accessingField.
   */
  public void pcProvideField(int index)
  {
    int i = index - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0: 
      pcStateManager.providedStringField(this, index, pcgetChunkToken());
      break;
    case 1: 
      pcStateManager.providedObjectField(this, index, pcgetData());
      break;
    case 2: 
      pcStateManager.providedObjectField(this, index, pcgetEndPoint());
      break;
    case 3: 
      pcStateManager.providedObjectField(this, index, pcgetExpiresAfter());
      break;
    case 4: 
      pcStateManager.providedObjectField(this, index, pcgetStartPoint());
      break;
    case 5: 
      pcStateManager.providedStringField(this, index, pcgetSubscriptionKey());
      break;
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  public void pcProvideFields(int[] indices)
  {
    for (int i = 0; i < indices.length; i++) {
      pcProvideField(indices[i]);
    }
  }
  
  /**
   * Copies raw values from another instance; no manager is told of the writes.
   */
  protected void pcCopyField(SubscriptionChunkToken obj, int index)
  {
    int i = index - pcInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i)
    {
    case 0: 
      pcsetChunkToken(obj.pcgetChunkToken());
      break;
    case 1: 
      pcsetData(obj.pcgetData());
      break;
    case 2: 
      pcsetEndPoint(obj.pcgetEndPoint());
      break;
    case 3: 
      pcsetExpiresAfter(obj.pcgetExpiresAfter());
      break;
    case 4: 
      pcsetStartPoint(obj.pcgetStartPoint());
      break;
    case 5: 
      pcsetSubscriptionKey(obj.pcgetSubscriptionKey());
      break;
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  public void pcCopyFields(Object obj, int[] indices)
  {
    SubscriptionChunkToken other = (SubscriptionChunkToken)obj;
    // Both instances must share one manager. If both managers are null, this check passes and the
    // next one throws IllegalStateException instead.
    if (other.pcStateManager != pcStateManager) {
      throw new IllegalArgumentException();
    }
    if (pcStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < indices.length; i++) {
      pcCopyField(other, indices[i]);
    }
  }
  
  public Object pcGetGenericContext()
  {
    return pcStateManager == null ? null : pcStateManager.getGenericContext();
  }
  
  public Object pcFetchObjectId()
  {
    return pcStateManager == null ? null : pcStateManager.fetchObjectId();
  }
  
  public boolean pcIsDeleted()
  {
    return pcStateManager == null ? false : pcStateManager.isDeleted();
  }
  
  public boolean pcIsDirty()
  {
    if (pcStateManager == null) {
      return false;
    }
    StateManager sm = pcStateManager;
    // Gives the manager a chance to detect field changes that did not go through the setters
    // before isDirty is asked.
    RedefinitionHelper.dirtyCheck(sm);
    return sm.isDirty();
  }
  
  public boolean pcIsNew()
  {
    return pcStateManager == null ? false : pcStateManager.isNew();
  }
  
  public boolean pcIsPersistent()
  {
    return pcStateManager == null ? false : pcStateManager.isPersistent();
  }
  
  public boolean pcIsTransactional()
  {
    return pcStateManager == null ? false : pcStateManager.isTransactional();
  }
  
  public boolean pcSerializing()
  {
    return pcStateManager == null ? false : pcStateManager.serializing();
  }
  
  public void pcDirty(String field)
  {
    if (pcStateManager == null) {
      return;
    }
    pcStateManager.dirty(field);
  }
  
  public StateManager pcGetStateManager()
  {
    return pcStateManager;
  }
  
  public Object pcGetVersion()
  {
    return pcStateManager == null ? null : pcStateManager.getVersion();
  }
  
  /**
   * Synchronized so concurrent swaps do not interleave. An existing manager decides what replaces
   * it, and its return value is what gets installed.
   */
  public synchronized void pcReplaceStateManager(StateManager sm)
    throws SecurityException
  {
    if (pcStateManager != null)
    {
      pcStateManager = pcStateManager.replaceStateManager(sm);
      return;
    }
    pcStateManager = sm;
  }
  
  public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object oid)
  {
    // Both overloads that copy key fields into an object id throw; only the reverse direction is
    // supported here.
    throw new InternalException();
  }
  
  public void pcCopyKeyFieldsToObjectId(Object oid)
  {
    throw new InternalException();
  }
  
  public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object oid)
  {
    StringId o = (StringId)oid;
    // Offers the id's string to the consumer as slot 0, the chunkToken key.
    consumer.storeStringField(0 + pcInheritedFieldCount, o.getId());
  }
  
  public void pcCopyKeyFieldsFromObjectId(Object oid)
  {
    // Throws ClassCastException if oid is not a StringId; the raw setter skips manager
    // notification.
    StringId o = (StringId)oid;
    pcsetChunkToken(o.getId());
  }
  
  /**
   * Here oid is the raw key string, not a StringId, and is cast directly.
   */
  public Object pcNewObjectIdInstance(Object oid)
  {
    return new StringId(class$org$apache$juddi$model$SubscriptionChunkToken == null ? (class$org$apache$juddi$model$SubscriptionChunkToken = class$("org.apache.juddi.model.SubscriptionChunkToken")) : class$org$apache$juddi$model$SubscriptionChunkToken, (String)oid);
  }
  
  public Object pcNewObjectIdInstance()
  {
    // Builds the identity from the current chunkToken value.
    return new StringId(class$org$apache$juddi$model$SubscriptionChunkToken == null ? (class$org$apache$juddi$model$SubscriptionChunkToken = class$("org.apache.juddi.model.SubscriptionChunkToken")) : class$org$apache$juddi$model$SubscriptionChunkToken, pcgetChunkToken());
  }
  
  protected String pcgetChunkToken()
  {
    return chunkToken;
  }
  
  protected void pcsetChunkToken(String chunkToken)
  {
    this.chunkToken = chunkToken;
  }
  
  protected Integer pcgetData()
  {
    return data;
  }
  
  protected void pcsetData(Integer data)
  {
    this.data = data;
  }
  
  protected Date pcgetEndPoint()
  {
    return endPoint;
  }
  
  protected void pcsetEndPoint(Date endPoint)
  {
    this.endPoint = endPoint;
  }
  
  protected Date pcgetExpiresAfter()
  {
    return expiresAfter;
  }
  
  protected void pcsetExpiresAfter(Date expiresAfter)
  {
    this.expiresAfter = expiresAfter;
  }
  
  protected Date pcgetStartPoint()
  {
    return startPoint;
  }
  
  protected void pcsetStartPoint(Date startPoint)
  {
    this.startPoint = startPoint;
  }
  
  protected String pcgetSubscriptionKey()
  {
    return subscriptionKey;
  }
  
  protected void pcsetSubscriptionKey(String subscriptionKey)
  {
    this.subscriptionKey = subscriptionKey;
  }
  
  public int pcGetEnhancementContractVersion()
  {
    return 1300381;
  }
  
  /**
   * Resets all six fields to null through the raw setters; pcNewInstance calls it only when clear
   * is true.
   */
  protected void pcClearFields()
  {
    pcsetChunkToken(null);
    pcsetData(null);
    pcsetEndPoint(null);
    pcsetExpiresAfter(null);
    pcsetStartPoint(null);
    pcsetSubscriptionKey(null);
  }
  
  public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
  {
    SubscriptionChunkToken result = new SubscriptionChunkToken();
    if (clear) {
      result.pcClearFields();
    }
    // The manager is attached before the key is copied, but the copy uses the raw setter, so the
    // manager sees no change event for it.
    result.pcStateManager = sm;
    result.pcCopyKeyFieldsFromObjectId(oid);
    return result;
  }
  
  public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
  {
    SubscriptionChunkToken result = new SubscriptionChunkToken();
    if (clear) {
      result.pcClearFields();
    }
    result.pcStateManager = sm;
    return result;
  }
  
  /**
   * Looks a class up by name, turning ClassNotFoundException into NoClassDefFoundError so callers
   * need no checked exception.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
  
  private transient Object pcDetachedState;
  
  public Boolean pcIsDetached()
  {
    // With a manager attached, its answer is final.
    if (pcStateManager != null)
    {
      if (pcStateManager.isDetached()) {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    }
    // A non-null marker other than DESERIALIZED means the object was detached with state.
    if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
      return Boolean.TRUE;
    }
    // This helper returns false, so from here every remaining case, a null state or the
    // DESERIALIZED marker, returns null, meaning undetermined.
    if (!pcisDetachedStateDefinitive()) {
      return null;
    }
    if (pcGetDetachedState() == null) {
      return Boolean.FALSE;
    }
    return null;
  }
  
  private boolean pcisDetachedStateDefinitive()
  {
    return false;
  }
  
  public Object pcGetDetachedState()
  {
    return pcDetachedState;
  }
  
  public void pcSetDetachedState(Object state)
  {
    pcDetachedState = state;
  }
  
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    // Read before defaultWriteObject because the detached state may only be cleared after the
    // fields are written, and only when the manager reported serializing.
    boolean serializing = pcSerializing();
    out.defaultWriteObject();
    if (serializing) {
      pcSetDetachedState(null);
    }
  }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Set before the fields are read, so pcIsDetached treats any deserialized copy as undetermined
    // rather than attached.
    pcSetDetachedState(PersistenceCapable.DESERIALIZED);
    in.defaultReadObject();
  }
}
