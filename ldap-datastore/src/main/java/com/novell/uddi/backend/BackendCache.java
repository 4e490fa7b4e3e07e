/*
 * Keeps an in-memory picture of part of a directory tree of business entities, services, binding
 * templates, tModel instance infos and service projections, so that later calls in the same
 * operation can answer from memory instead of searching again. Two structures hold the shared
 * state: a tree of nodes under a dummy root, and a map from lowercase key (or, for tModel instance
 * infos and projections, lowercase full DN) to node, where a key mapped to null marks an entry
 * removed in this cache. The operation level given at construction decides how much is loaded:
 * createHierarchy reads the whole subtree of the ancestor at that level, while entries above it
 * get nodes created with a child count read from the directory. Lookups, counts, adds and removes
 * all check the map first and fall back to createHierarchy or a directory search, so the cache
 * fills lazily and add and remove calls keep the tree and counts in step with writes the caller
 * makes.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Directory searches go through the inherited search command, and DN and key lookups through
 * inherited helpers; every method here reuses that single search object, resetting it before each
 * use.
 */
public class BackendCache extends BackendUddi {

   /**
    * Logger.
    */
   private static Log     log                       = LogFactory.getLog(BackendCache.class);
   /**
    * Level of the current operation, one of BUSINESS, SERVICE or BINDING; fixed at construction
    * and consulted by many methods to choose between building a full subtree and creating a parent
    * node that only carries a count.
    */
   private int            operationType;
   /**
    * Maps lowercase keys to nodes, so every lookup lowercases its input first. Business, service
    * and binding nodes are stored under their lowercase key value, tModel instance info and
    * projection nodes under their lowercase full DN. A key present with a null value means the
    * entry was removed in this cache, which isKeyDeleted and the moved flag rely on; an absent key
    * means nothing is known about it yet.
    */
   private HashMap        entryCache;
   // Dummy root node under which one of other nodes will be added.
   private DefaultMutableTreeNode rootNode          = new DefaultMutableTreeNode();

   /**
    * Scratch node reference reassigned by many methods.
    */
   private BackendNode    backendNode;
   /**
    * Shared working references overwritten by many methods; createHierarchy depends on
    * businessNode pointing at the current business before its search loop attaches services and
    * projections to it.
    */
   private BackendBusinessNode    businessNode      = null;
   private BackendServiceNode     serviceNode       = null;
   private BackendBindingNode     bindingNode       = null;

   /**
    * Entry types, also used as operation levels; the first four index namingAttribute and
    * objectClass, while PROJECTION lies past the end of both arrays.
    */
   public static final int        BUSINESS          = 0;
   public static final int        SERVICE           = 1;
   public static final int        BINDING           = 2;
   public static final int        TMODELINSTANCEINFO= 3;
   public static final int        PROJECTION        = 4;

   /**
    * Naming attribute of each entry type's RDN, indexed by BUSINESS through TMODELINSTANCEINFO;
    * createHierarchy finds the operation-level ancestor inside a DN by searching for one of these
    * names.
    */
   public static final String[] namingAttribute     = {"uddiBusinessKey", 
                                                       "uddiServiceKey",
                                                       "uddiBindingKey",
                                                       "uddiTModelKey"};
   /**
    * Object class of each entry type, indexed like namingAttribute.
    */
   public static final String[] objectClass         = {"uddiBusinessEntity", 
                                                       "uddiBusinessService",
                                                       "uddiBindingTemplate",
                                                       "uddiTModelInstanceInfo"};

   /**
    * Creates an empty cache for one operation level; the map and tree start empty and fill only as
    * the other methods are called.
    */
   public BackendCache(Connection ldapConnection, int operationType )
                                               throws UddiLdapImplException {
      super(ldapConnection);
      this.operationType = operationType;
      rootNode = new DefaultMutableTreeNode();
      entryCache   = new HashMap();

      // Aliases are not followed in searches, so createHierarchy sees alias entries themselves,
      // with their aliasedObjectName attribute, rather than the entries they point to.
      setAliasDereferencing("never");  
   }
   
   /**
    * Creates business entity dn
    * @param businessKey  business key
    * @return string dn
    */
   private String createBusinessEntityDN (String businessKey) {
      // Builds the DN by string concatenation, with no directory lookup and no escaping; for key
      // k1 and context o=dir the result is uddiBusinessKey=k1,o=dir.
      return new StringBuffer()
         .append("uddiBusinessKey")
         .append("=")
         .append(businessKey)
         .append(",")
         .append(this.uddiDirContext)
         .toString();
   }

   //****************************************************************************
   //                      Methods for creating hierarchy                    
   //****************************************************************************

   private BackendNode createHierarchy ( String key
                                       , int    entryType 
                                       ) throws CommandException
                                              , UddiLdapImplException {
      // Loads into the cache the whole directory subtree of the operation-level ancestor of the
      // given key, then returns the cached node for the key itself, or null if that key was not
      // among the entries read. tModel instance info keys are never looked up, so dn stays null
      // and the method always throws for that type.
      String dn = null;
      if (entryType != TMODELINSTANCEINFO) {
         dn = getDNFromDirectory(key, entryType);
      }
      // Cuts the DN back to its ancestor at the operation level: at business level the service DN
      // uddiServiceKey=s,uddiBusinessKey=b,o=dir becomes uddiBusinessKey=b,o=dir. The DN must
      // contain the naming attribute of the operation level for the cut to work; at binding level
      // a binding DN is kept from its own RDN.
      if (dn != null) {
         switch (operationType) {
            case BUSINESS:
               dn = dn.substring(dn.indexOf(namingAttribute[BUSINESS]));
               break;
            case SERVICE:
               dn = dn.substring(dn.indexOf(namingAttribute[SERVICE]));
               break;
            case BINDING:
               dn = dn.substring(dn.indexOf(namingAttribute[BINDING]));
               break;
         }
      }

      // A key with no DN is reported with a message chosen by entry type; every type other than
      // business, service and binding, tModel instance info included, gets the tModel message.
      if (dn==null) {
         switch (entryType) {
            case BUSINESS:
               throw new UddiLdapImplException(
                   10210,
                   MessageFormat.format(
                   Messages.getString("UDDI_MSG_Invalid_Business_Key___"),key));
            case SERVICE:
               throw new UddiLdapImplException(
                   10210,
                   MessageFormat.format(
                   Messages.getString("UDDI_MSG_Invalid_Service_Key___"),key));
            case BINDING:
               throw new UddiLdapImplException(
                   10210,
                   MessageFormat.format(
                   Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),key));
            default :
               throw new UddiLdapImplException(
                   10210,
                   MessageFormat.format(
                   Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),key));
         }
      }
      DefaultMutableTreeNode parentNode=null;
      BackendNode hierarchyNode=null;
      List contactDNs=null;
      List addressDNs=null;

      // Business level: the ancestor is the root of the built hierarchy, and contact and address
      // DN lists are collected during the search below; these lists exist only at this level.
      if (operationType == BUSINESS) {
         hierarchyNode = new BackendBusinessNode(dn, null);
         businessNode = (BackendBusinessNode)hierarchyNode;
         parentNode = rootNode;
         contactDNs = new ArrayList();
         addressDNs = new ArrayList();
      }
      else if (operationType == SERVICE) {
         hierarchyNode = new BackendServiceNode(dn, null);
         // Getting parent node.
         // For business key, the key is business key converted to lowercase.
         String beKey = getParentKey(dn).toLowerCase();

         // Service level: the service's business is held only as a node carrying the number of
         // non-projection services in the directory, created once per business and reused from the
         // map afterwards.
         parentNode = (BackendNode)entryCache.get(beKey);
         if (parentNode == null) {
            String businessDN = getParentDN(dn);
            parentNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN));
            entryCache.put(beKey, parentNode);
            rootNode.add(parentNode);
         }
         // Services and projections found in the search loop attach to businessNode, so it must
         // point at this business before the loop starts.
         businessNode = (BackendBusinessNode)parentNode;
      }
      else {
         // Binding level, and any other level: the parent service is held only as a node carrying
         // its number of binding templates in the directory.
         hierarchyNode = new BackendBindingNode(dn, null);
         // Getting parent node.
         // For service key, the key is service key converted to lowercase.
         String bsKey = getParentKey(dn).toLowerCase();
         parentNode = (BackendNode)entryCache.get(bsKey);
         if (parentNode == null) {
            String serviceDN = getParentDN(dn);
            parentNode = new BackendServiceNode(serviceDN, findBindingsCount(serviceDN));
            entryCache.put(bsKey, parentNode);
            rootNode.add(parentNode);
         }
      }

      // Add recently created node in entries cache and parent entries cache.
      entryCache.put(getName(dn).toLowerCase(), hierarchyNode);
      // Attaching to the parent is what lets removeEntry later detach the node and lets
      // enumerations and child counts reach it.
      parentNode.add(hierarchyNode);


      // Search all entries in the subtree of dn.
      search.reset();
      // Subtree search of the ancestor, asking only for the attributes the loop below reads:
      // object classes to pick the node type, the projection flag, the alias target and the
      // referenced business key.
      search.setName(dn);
      search.setFilter("(objectclass=*)");
      search.setSearchScope(SearchControls.SUBTREE_SCOPE);
      search.setReturningAttributes( new String[] 
                   {"objectclass", "uddiIsProjection", "aliasedObjectName", "uddiBusinessKey"} );
      search.execute();
      Iterator iter = search.getSearchResults();
      String objClass = null;
      String entryKey = null;
      String entryDN = null;
      String serviceDN = null;
      String bindingDN = null;
      SearchResult searchResult = null;
      NamingEnumeration enumeration = null;

      while (iter.hasNext()) {
         searchResult = (SearchResult)iter.next();
         // An empty relative name is the base entry itself, whose node was already created above.
         if (searchResult.getName().equals("")) {
            continue;
         }
         // Search results carry names relative to the base, so the full DN is rebuilt by appending
         // the base: relative name uddiServiceKey=s under uddiBusinessKey=b,o=dir gives
         // uddiServiceKey=s,uddiBusinessKey=b,o=dir.
         entryDN = new StringBuffer()
            .append(searchResult.getName())
            .append(",")
            .append(dn)
            .toString();

         entryKey = getName(entryDN).toLowerCase();
         try {
            //*** RETRIEVE OBJECT CLASSES AND CACHE OBJECT ***//
            try {
               // An entry returned without an objectclass attribute makes get return null, and the
               // resulting NullPointerException is reported as a directory server error.
               enumeration = searchResult.getAttributes().get("objectclass").getAll();
            }
            catch (NullPointerException e) {

               throw new UddiLdapImplException(10500,
                   Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }

            // Each object class value is handled on its own, so an entry is typed by whichever
            // value matches a branch; Top carries no entry type and is skipped.
            while (enumeration.hasMore()) {
               objClass = (String)enumeration.next();
               if (objClass.equalsIgnoreCase("Top")) {
                  continue;
               }
               else if (objClass.equalsIgnoreCase("uddiTModelInstanceInfo")) {
                  //*** UDDI TMODEL INSTANCE INFO ***//
                  bindingDN = getParentDN(entryDN);
                  // Search results need not arrive parent first, so a tModel instance info may
                  // come before its binding template or service; missing ancestors are created and
                  // entered in the map here, and when their own results arrive later the branches
                  // below find them present and skip them.
                  String btKey = getName(bindingDN).toLowerCase();
                  bindingNode = (BackendBindingNode)entryCache.get(btKey);
                  if (bindingNode == null) {
                     serviceDN = getParentDN(bindingDN);
                     String bsKey = getName(serviceDN).toLowerCase();
                     serviceNode = (BackendServiceNode)entryCache.get(bsKey);
                     if (serviceNode == null) {
                        serviceNode = new BackendServiceNode(serviceDN, null);
                        entryCache.put(bsKey, serviceNode);
                        businessNode.add(serviceNode);
                     }
                     bindingNode = new BackendBindingNode(bindingDN, null);
                     entryCache.put(btKey, bindingNode);
                     serviceNode.add(bindingNode);
                  }
                  // tModel instance infos have no key of their own, so they are cached under their
                  // lowercase full DN.
                  backendNode = new BackendNode(entryDN, null, TMODELINSTANCEINFO);
                  bindingNode.add(backendNode);
                  entryCache.put(entryDN.toLowerCase(), backendNode);
               }
               else if (objClass.equalsIgnoreCase("uddiBindingTemplate")) {
                  //*** UDDI BINDING TEMPLATE ***//
                  if (!entryCache.containsKey(entryKey)) {
                     // Reached only when no earlier tModel instance info created this binding; the
                     // parent service is created on demand for the same reason.
                     serviceDN = getParentDN(entryDN);
                     String bsKey = getName(serviceDN).toLowerCase();
                     serviceNode = (BackendServiceNode)entryCache.get(bsKey);
                     if (serviceNode == null) {
                        serviceNode = new BackendServiceNode(serviceDN, null);
                        entryCache.put(bsKey, serviceNode);
                        businessNode.add(serviceNode);
                     }
                     bindingNode = new BackendBindingNode(entryDN,null);
                     entryCache.put(entryKey, bindingNode);
                     serviceNode.add(bindingNode);
                  }
               }
               else if (objClass.equalsIgnoreCase("uddiBusinessService")) {
                  //*** SERVICE PROJECTION ***//
                  Attribute isPlaceHolder = searchResult.getAttributes().get("uddiIsProjection");
                  // A service whose uddiIsProjection value equals true, ignoring case, is a
                  // projection: it is cached by lowercase full DN, attached to the business, and
                  // records the business key it refers to, or an empty string when that attribute
                  // is missing.
                  if (isPlaceHolder != null && ((String)isPlaceHolder.get()).equalsIgnoreCase("true")) {
                     String projDN = entryDN.toLowerCase();
                     // The alias branch below may already have created this projection node from
                     // the matching alias entry, so an existing node is reused and both parts of
                     // the projection end up on one node.
                     BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(projDN);
                     if (projNode == null) {
                        projNode = new BackendProjectionNode(entryDN);
                        entryCache.put(projDN, projNode);
                        businessNode.add(projNode);
                     }
                     Attribute businessAttr = searchResult.getAttributes().get("uddiBusinessKey");
                     if (businessAttr == null) {
                        projNode.setPlaceHolderBEKey("");
                     }
                     else {
                        projNode.setPlaceHolderBEKey((String)businessAttr.get());
                     }
                  }
                  else {
                     // This is a regular service under business entity.
                     if (entryCache.get(entryKey) == null) {
                        // Add service entity to entry table and parent's table.
                        serviceNode = new BackendServiceNode(entryDN, null);
                        // Created only if no tModel instance info or binding seen earlier made
                        // this service already.
                        entryCache.put(entryKey, serviceNode);
                        businessNode.add(serviceNode);
                     }
                  }
               }
               else if (objClass.equalsIgnoreCase("uddiContact")) {
                  // Add name of contact persons of uddiBusinessEntity object.
                  contactDNs.add(entryDN);
               }
               else if (objClass.equalsIgnoreCase("uddiAddress")) {
                  // Add name of addresses of uddiBusinessEntity object.
                  addressDNs.add(entryDN);
               }
               else if (objClass.equalsIgnoreCase("alias") ) {
                  //*** ALIAS PROJECTION ***//
                  entryDN = entryDN.replaceAll("alias_", "");
                  String projDN = entryDN.toLowerCase();
                  BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(projDN);
                  if (projNode == null) {
                     projNode = new BackendProjectionNode(entryDN);
                     entryCache.put(projDN, projNode);
                     businessNode.add(projNode);
                  }
                  String aliasDN = null;
                  try {
                     aliasDN = (String)searchResult.getAttributes().get("aliasedObjectName").get();
                  }
                  catch (NullPointerException e) {
                     // An alias without aliasedObjectName keeps its projection node but no alias
                     // DN, and the loop moves on to the next object class.
                     continue;
                  }
                  projNode.setAliasDN(aliasDN);
               }
            }
         }
         catch (NamingException e) {
            // A NamingException while reading attribute values is reported as an internal server
            // error and ends the whole build.
            throw new UddiLdapImplException(
                    10500,
                                        Messages.getString("UDDI_MSG_Internal_Server_Error"));               
         }
      }

      // The collected lists replace any lists on the business node, so after a build they reflect
      // the directory as just read.
      if (operationType == BUSINESS) {
         businessNode.setAddressDNs(addressDNs);
         businessNode.setContactDNs(contactDNs);
      }

      // The requested key may lie below the ancestor that was built, so its node is looked up
      // rather than hierarchyNode returned.
      return (BackendNode)entryCache.get(key.toLowerCase());
   }


   //****************************************************************************
   //         Following methods provide all lower level child objects           
   //****************************************************************************

   protected List getServiceDNs (String businessKey) throws CommandException
                                                          , UddiLdapImplException {
      // Builds the business hierarchy on first use of the key; a key already mapped to null as
      // removed is found by containsKey and not rebuilt.
      String beKey = businessKey.toLowerCase();
      BackendBusinessNode node = null;
      if (!entryCache.containsKey(beKey)) {
         node = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
      }
      else {
         node = (BackendBusinessNode)entryCache.get(beKey);
      }
      // A null node, from a removed key or a key missing from the built subtree, surfaces as a
      // NullPointerException that becomes an invalid business key error.
      try {
         return node.getServiceDNList();
      }
      catch (NullPointerException e) {
         throw new UddiLdapImplException(10210,
                         MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
      }
   }


   protected List getContactDNs (String businessKey) throws UddiLdapImplException
                                                          , CommandException {
      // Only the map value is checked here, so a key mapped to null as removed triggers a fresh
      // build; the list returned is whatever createHierarchy collected or setContactDNs last
      // stored.
      String beKey = businessKey.toLowerCase();

      // check buisness key is valid or not
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      if (businessNode == null) {
         businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
      }

      return businessNode.getContactDNs();
   }


   protected List getAddressDNs (String businessKey) throws CommandException
                                                          , UddiLdapImplException {
      // Same lookup as getContactDNs, returning the DNs gathered from uddiAddress entries during
      // the business build or stored by setAddressDNs.
      String beKey = businessKey.toLowerCase();

      // check business key is valid or not
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      if (businessNode == null) {
         businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
      }
      return businessNode.getAddressDNs();
   }

   protected void setAddressDNs (String businessKey, List addressDNs) 
      throws CommandException, UddiLdapImplException {

      // Builds the business first if needed, then replaces its cached address list, so a later
      // getAddressDNs returns this list without a rebuild.
      String beKey = businessKey.toLowerCase();
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      if (businessNode == null) {
         businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
      }
      businessNode.setAddressDNs(addressDNs);
   }
   
   protected void setContactDNs (String businessKey, List contactDNs) 
      throws UddiLdapImplException, CommandException {

      // Counterpart of setAddressDNs for contact DNs; leaves businessNode pointing at this
      // business.
      String beKey = businessKey.toLowerCase();
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      if (businessNode == null) {
         businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
      }
      businessNode.setContactDNs(contactDNs);
   }


   protected List getBindingDNs (String serviceKey) throws UddiLdapImplException
                                                         , CommandException {
      // Service-key form of getServiceDNs: builds the hierarchy of the service's operation-level
      // ancestor on first use and turns a null node into an invalid service key error.
      String bsKey = serviceKey.toLowerCase();
      if (!entryCache.containsKey(bsKey)) {
         serviceNode = (BackendServiceNode)createHierarchy(serviceKey, SERVICE);
      }
      else {
         serviceNode = (BackendServiceNode)entryCache.get(bsKey);
      }
      
      try {
         return serviceNode.getBindingDNList();
      }
      catch (NullPointerException e) {
         throw new UddiLdapImplException(10210,
                       MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));
      }
   }


   protected List getTMInfosDNs (String bindingKey) throws UddiLdapImplException
                                                        , CommandException  {
      // Binding-key form of the same pattern, returning the DNs of the tModel instance info nodes
      // held under the binding.
      String btKey = bindingKey.toLowerCase();
      if (!entryCache.containsKey(btKey)) {
         bindingNode = (BackendBindingNode)createHierarchy(bindingKey, BINDING);
      }
      else {
         bindingNode = (BackendBindingNode)entryCache.get(btKey);
      }
      
      try {
         return bindingNode.getTMInfoDNList();
      }
      catch (NullPointerException e) {
         throw new UddiLdapImplException(10210,
                       MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));
      }
   }


//****************************************************************************
//                      Following methods update cache                    
//****************************************************************************

   
   // Looks up the DN of a key in the directory; returns null if it cannot be found.
   private String getDNFromDirectory (String key, int entryType)
      throws CommandException
             , UddiLdapImplException {
      // Any entry type other than business or service is looked up as a binding template. A
      // NullPointerException from the lookup is taken as not found and turned into null, which
      // createHierarchy and getBindingsCount then report as an invalid key.
      try {
         if (entryType == BUSINESS) {
            return getBusinessEntityDN(key);
         }
         else if (entryType == SERVICE) {
            return getBusinessServiceDN(key);
         }
         else {
            return getBindingTemplateDN(key);
         }
      }
      catch (NullPointerException e) {
         return null;
      }
   }
   
   
   protected void addBindingDN (String bindingDN, List attrList)
            throws UddiLdapImplException
                 , CommandException {
      // Registers a binding template the caller has just written, under the service named by its
      // parent DN; the service and binding keys are taken from the DNs with getName and lowercased
      // for the map.
      String serviceDN = getParentDN(bindingDN);
      String serviceKey = getName(serviceDN);
      String bsKey = serviceKey.toLowerCase();
      String btKey = getName(bindingDN).toLowerCase();

      // Create binding node and add this to service node.
      bindingNode = new BackendBindingNode(bindingDN, attrList);
      serviceNode = (BackendServiceNode)entryCache.get(bsKey);
      boolean isMoved = false;
      // Checked before the map entry for this binding is overwritten at the end: a key currently
      // mapped to null was removed earlier in this cache, so adding it again is recorded as a
      // move.
      if ( isKeyDeleted(getName(bindingDN)) ) {
         isMoved = true;
      }
      // Above binding level the service has to be part of a fully built hierarchy, built here on
      // first use.
      if (operationType != BINDING) {
         if (!entryCache.containsKey(bsKey)) {
            serviceNode = (BackendServiceNode)createHierarchy(serviceKey, SERVICE);
         }
      }
      else {
         // At binding level the service only keeps a count: a service absent from the map gets a
         // node with its directory binding count, and any service found has that count raised by
         // one for the new binding.
         if (!entryCache.containsKey(bsKey)) {
            serviceNode = new BackendServiceNode(serviceDN, findBindingsCount(serviceDN));
            entryCache.put(bsKey, serviceNode);
            rootNode.add(serviceNode);
         }
         if (serviceNode != null) {
            serviceNode.incChildObjectsCount();
         }
      }
      try {
         // serviceNode is null when the service key is mapped to null as removed or
         // createHierarchy did not find it, and the NullPointerException becomes an invalid
         // service key error.
         serviceNode.add(bindingNode);
      }
      catch (NullPointerException e) {
         throw new UddiLdapImplException(10210,
                          MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));
      }
      // Stored last, so the new node replaces any removed marker for this key only after the moved
      // check has read it.
      bindingNode.setIsMoved(isMoved);
      entryCache.put(btKey, bindingNode);
   }


   protected void addServiceDN (String serviceDN, List attrList)
            throws UddiLdapImplException
                 , CommandException {
      // Registers a service the caller has just written under its business, following the same
      // steps as addBindingDN one level up.
      String businessDN = getParentDN(serviceDN);
      String businessKey = getName(businessDN);
      String serviceKey = getName(serviceDN);
      String beKey = businessKey.toLowerCase();

      // Create service node and add this to business node.
      serviceNode = new BackendServiceNode (serviceDN, attrList);
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      boolean isMoved = false;
      // Read before the map entry is replaced at the end, so a key removed earlier in this cache
      // is flagged as moved.
      if ( isKeyDeleted(serviceKey) ) {
         isMoved = true;
      }
      // At business level the business must be fully built; at other levels it only keeps a count,
      // raised by one for the new service.
      if (operationType == BUSINESS) {
        if (!entryCache.containsKey(beKey)) {
           businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
        }
      }
      else {
         // Only the value is checked here, so a business key mapped to null is treated like an
         // absent one and gets a new node carrying its directory service count.
         if (businessNode == null) {
            businessNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN));
            entryCache.put(beKey, businessNode);
            rootNode.add(businessNode);
         }
         businessNode.incChildObjectsCount();
      }
      try {
         // A null businessNode, possible at business level for a removed business key, gives a
         // NullPointerException reported as an invalid business key.
         businessNode.add(serviceNode);
      }
      catch (NullPointerException e) {
         throw new UddiLdapImplException(10210,
                         MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
      }
      serviceNode.setIsMoved(isMoved);
      entryCache.put(serviceKey.toLowerCase(), serviceNode);
   }

   protected void removeEntry (String key, int entryType) throws UddiLdapImplException
                                                               , CommandException {
      // Marks the entry for key and everything cached beneath it as removed, mapped to null, and
      // detaches its node from the tree; entryType tells what kind of key is given.
      String lowerKey = key.toLowerCase();
      if (!entryCache.containsKey(lowerKey)) {
         // At service level a service never loaded has no node to detach; instead its parent
         // business, if absent, gets a node whose count already leaves this service out, so a
         // business with 3 services in the directory starts at 2, and the service's subtree is
         // marked removed straight from a directory search.
         if (entryType == SERVICE && operationType == SERVICE) {
            String serviceDN = getDNFromDirectory(key, entryType);
            if (!entryCache.containsKey(getParentKey(serviceDN).toLowerCase())) {
               String businessDN = getParentDN(serviceDN);
               String beKey = getName(businessDN).toLowerCase();
               businessNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN)-1);
               rootNode.add(businessNode);
               entryCache.put(beKey, businessNode);
            }
            removeSubtreeEntries(serviceDN);
            return;
         }
         else if (entryType == BINDING && operationType == BINDING) {
            String bindingDN = getDNFromDirectory(key, entryType);
            if (!entryCache.containsKey(getParentKey(bindingDN).toLowerCase())) {
               String serviceDN = getParentDN(bindingDN);
               String bsKey = getName(serviceDN).toLowerCase();
               serviceNode = new BackendServiceNode(serviceDN, findBindingsCount(serviceDN)-1);
               rootNode.add(serviceNode);
               entryCache.put(bsKey, serviceNode);
            }
            removeSubtreeEntries(bindingDN);
            return;
         }
         // Other cases build the hierarchy so every descendant can be found and marked.
         backendNode = createHierarchy(key, entryType);
      }
      else {
         backendNode = (BackendNode)entryCache.get(lowerKey);
      }
      if (backendNode.getChildCount() > 0) {
         // A breadth-first enumeration starts with the node itself, so the loop marks the node and
         // all its descendants; tModel instance info nodes are marked under their full DN because
         // that is their map key.
         Enumeration enumeration = backendNode.breadthFirstEnumeration();
         BackendNode childNode = null;
         while (enumeration.hasMoreElements()) {
            childNode = (BackendNode)enumeration.nextElement();
            if ( childNode.getEntryType() == TMODELINSTANCEINFO ) {
               entryCache.put(childNode.getDN().toLowerCase(), null);
            }
            else {
               entryCache.put(getName(childNode.getDN()).toLowerCase(), null);
            }
         }
      }
      else {
         // A node without children is marked deleted by itself.
         entryCache.put(lowerKey, null);
      }

      // Detaching keeps the parent's child counts and DN lists from including the removed entry.
      BackendNode parentNode = (BackendNode)backendNode.getParent();
      parentNode.remove(backendNode);      
   }
   
   private void removeSubtreeEntries (String dn) throws CommandException
                                                      , UddiLdapImplException {
      // Search all entries in the subtree of dn.
      search.reset();
      // Marks as removed, without creating nodes, the DN's own key and the binding templates and
      // tModel instance infos found beneath it in the directory; only object classes are requested
      // because nothing else is read.
      search.setName(dn);
      search.setFilter("objectclass=*");
      search.setSearchScope(SearchControls.SUBTREE_SCOPE);
      search.setReturningAttributes( new String[] {"objectclass"} );
      search.execute();
      Iterator iter = search.getSearchResults();
      String objClass = null;
      String entryDN = null;
      String entryKey = null;
      SearchResult searchResult = null;
      NamingEnumeration enumeration = null;

      while (iter.hasNext()) {
         searchResult = (SearchResult)iter.next();
         // The base entry comes back with an empty name; its key is marked after the loop instead.
         if (searchResult.getName().equals("")) {
            continue;
         }
         
         //*** RETRIEVE OBJECT CLASSES AND CACHE OBJECT ***//
         try {
            try {
               enumeration = searchResult.getAttributes().get("objectclass").getAll();
            }
            catch (NullPointerException e) {
               throw new UddiLdapImplException(10500,
                                   Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }
            while (enumeration.hasMore()) {
               objClass = (String)enumeration.next();

               if (objClass.equalsIgnoreCase("Top")) {
                  continue;
               }
               else if (objClass.equalsIgnoreCase("uddiTModelInstanceInfo")) {
                  // This is UDDI TMODEL INSTANCE INFO
                  entryDN = new StringBuffer().append(searchResult.getName())
                                              .append(",")
                                              .append(dn)
                                              .toString()
                                              .toLowerCase();
                  // The same full lowercase DN key that createHierarchy and addTMInfoDN use for
                  // tModel instance infos.
                  entryCache.put(entryDN, null);
               }
               else if (objClass.equalsIgnoreCase("uddiBindingTemplate")) {
                  // This is UDDI BINDING TEMPLATE object
                  entryKey = getName(searchResult.getName()).toLowerCase();
                  // Binding templates are marked under getName of their relative result name,
                  // lowercased.
                  entryCache.put(entryKey, null);
               }
            }
         }
         catch (NamingException e) {
            throw new UddiLdapImplException(10500,
                                Messages.getString("UDDI_MSG_Internal_Server_Error"));
         }
      }
      // The DN's own key is marked last, after its descendants.
      entryCache.put(getName(dn).toLowerCase(), null);
   }

   protected void addBusinessDN (String businessDN)
            throws UddiLdapImplException {
      // Registers a newly written business as an empty node directly under the root; no directory
      // search is made, so its services become known only as they are added.
      businessNode = new BackendBusinessNode (businessDN, null);
      entryCache.put(getName(businessDN).toLowerCase(), businessNode);
      rootNode.add(businessNode);
   }

   
   //****************************************************************************
   //               Hierarchical counting of objects                    
   //****************************************************************************
   
   protected int getBindingsCount (String serviceKey) throws CommandException
                                                           , UddiLdapImplException {
      // Above binding level the result is the number of child nodes of the fully built service
      // node; at binding level it is the stored count of a service node that addBindingDN raises
      // on each add.
      String bsKey = serviceKey.toLowerCase();
      backendNode = (BackendNode)entryCache.get(bsKey);
      
      if (operationType != BINDING) {
         // We are not at binding level.
         if (!entryCache.containsKey(bsKey)) {
            backendNode = createHierarchy(serviceKey, SERVICE);
         }
         // A removed service key leaves backendNode null, and the NullPointerException becomes an
         // invalid service key error.
         try {
            return backendNode.getChildCount();
         }
         catch (NullPointerException e) {
            throw new UddiLdapImplException(10210,
                        MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), serviceKey));
         }
      }
      else {
         // A service not yet in the map is looked up in the directory first, so an unknown key
         // fails with an invalid service key error rather than yielding a count of zero.
         if (!entryCache.containsKey(bsKey)) {
            String serviceDN = getDNFromDirectory(serviceKey, SERVICE);
            if (serviceDN == null) {
               throw new UddiLdapImplException(10210,
               MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));
            }
            backendNode = new BackendServiceNode(serviceDN, findBindingsCount(serviceDN));
            entryCache.put(bsKey, backendNode);
            rootNode.add(backendNode);
         }
         return ((BackendServiceNode)backendNode).getChildObjectsCount();
      }
   }


   protected int getServicesCount (String businessKey) throws CommandException
                                                            , UddiLdapImplException {
      // Business-level counterpart of getBindingsCount.
      String beKey = businessKey.toLowerCase();
      backendNode = (BackendNode)entryCache.get(beKey);

      // At business level a missing or removed business, both giving a null value, is built in
      // full and its child node count returned.
      if (operationType == BUSINESS) {
      // We are at business level.
         if (backendNode==null) {
            backendNode = createHierarchy(businessKey, BUSINESS);
         }
         return backendNode.getChildCount();
      }
      // Elsewhere the business DN is composed from the key without a directory lookup, and the
      // business node created for it holds the directory count of non-projection services.
      String businessDN = createBusinessEntityDN(businessKey);
      if (backendNode==null) {
         backendNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN));
         entryCache.put(beKey, backendNode);
         rootNode.add(backendNode);
      }
      return ((BackendBusinessNode)backendNode).getChildObjectsCount();
   }

   //returns count of bindings under a service
   private int findBindingsCount (String dn) throws CommandException {
      // Counts direct binding template children of dn; entries further down are not counted.
      search.reset();
      search.setName(dn);
      search.setFilter("objectclass=uddiBindingTemplate");
      search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      search.setReturningAttributes(new String[0]);
      // Since only count is required search will return only the distinguished names
      // unless we request specific attributes. So by assigning empty array to attributes
      // we will restrict search to return only DN's.
      search.execute();
      return search.getCount();
   }

   //returns count of services under business
   private int findServicesCount (String businessDN)
      throws CommandException
             , UddiLdapImplException  {
      // Counts direct service children of the business whose entries carry no uddiIsProjection
      // attribute at all, since the negated presence filter matches only entries with no value for
      // it, so projections are left out.
      search.reset();
      search.setName(businessDN);
      search.setFilter("(&(objectclass=uddiBusinessService)(!(uddiIsProjection=*)))");
      search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      search.setReturningAttributes(new String[0]);
      // Since only count is required search will return only the distinguished names
      // unless we request specific attributes. So by assigning empty array to attributes
      // we will restrict search to return only DN's.
      search.execute();
      return search.getCount();
   }


   //****************************************************************************
   //            Following methods deal with entire sub tree                
   //****************************************************************************

   /**
    * Returns distinguished names of all the objects in the subtree of a key.
    */
   protected List getSubtreeDNs (String key, int entryType)
         throws CommandException
               ,UddiLdapImplException {
      // Builds on first use, then lists the DNs of the node for key and everything beneath it in
      // the tree.
      String lowerKey = key.toLowerCase();
      List subTreeDNs = new ArrayList();
      if (!entryCache.containsKey(lowerKey)) {
         backendNode = createHierarchy(key, entryType);
      }
      else {
         backendNode = (BackendNode)entryCache.get(lowerKey);
      }
      Enumeration enumeration = null;
      try {
         // depthFirstEnumeration walks in post-order, so each child's DN comes before its parent's
         // and the key's own DN is last: a business with one service holding one binding yields
         // binding, service, business, which allows the entries to be deleted leaf first.
         enumeration = backendNode.depthFirstEnumeration();
      }
      catch(NullPointerException e) {
           // A null node, from a removed or unfound key, is reported with a message chosen by
           // entry type; any type other than business or service gets the binding message.
           if (entryType == BUSINESS){
                  throw new UddiLdapImplException( 10210,
                                 MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),key));        
           }else if (entryType == SERVICE){
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),key));        
           }else{
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),key));
           }
      }
      while (enumeration.hasMoreElements()) {
         subTreeDNs.add(((BackendNode)enumeration.nextElement()).getDN());
      }
      return subTreeDNs;
   }


   /**
    * Following methods manage the existing attributes of an entry.
    */
   protected List getExistingAttrNames (String key, int entryType)
         throws CommandException
               ,UddiLdapImplException {
      // Returns the attribute names of the entry, read from the directory at most once per node
      // and then stored on it.
      String lowerKey = key.toLowerCase();
      if (!entryCache.containsKey(lowerKey)) {
         backendNode = createHierarchy(key, entryType);
      }
      else {
         backendNode = (BackendNode)entryCache.get(lowerKey);
      }
      try {
         List attrNames = backendNode.getAttributeNames();
         // A null list means no names were stored on this node yet, so they are fetched by DN and
         // kept for the next call.
         if (attrNames == null) {
            // Cached object does not have attributes. Go to directory and
            // get attributes names and set those to cache object.
            attrNames = getAttributeNames(backendNode.getDN());
            backendNode.setAttributeNames(attrNames);
         }
         return attrNames;
      }
      catch(NullPointerException e) {
           if (entryType == BUSINESS){
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),key));   
           }else if (entryType == SERVICE){
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),key));     
           }else{
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),key));
           }
      }
   }

   protected void setExistingAttrNames (String key, int entryType, List attrNames)
         throws CommandException
               ,UddiLdapImplException {
      // Stores the caller's attribute names on the node, so later getExistingAttrNames calls
      // return them without a directory read.
      String lowerKey = key.toLowerCase();
      if (!entryCache.containsKey(lowerKey)) {
         backendNode = createHierarchy(key, entryType);
      }
      else{
         backendNode = (BackendNode)entryCache.get(lowerKey);
      }
      try{
         backendNode.setAttributeNames(attrNames);
      }
      catch(NullPointerException e){
           if (entryType == BUSINESS){
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),key));   
           }else if (entryType == SERVICE){
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),key));     
           }else{
                  throw new UddiLdapImplException( 10210,
                                  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),key));
           }
      }
   }


   //*******************************************************************
   //          Following methods verify validity of a key.            
   //*******************************************************************
   
   public String getDN (String key
                        , int entryType ) throws CommandException
                                               , UddiLdapImplException {
      // Answers from the map when the key is present; absent keys go to the directory, and the DN
      // found there is not added to the map.
      String lowerKey = key.toLowerCase();
      if (!entryCache.containsKey(lowerKey)) {
         return getDNFromDirectory(key, entryType);
      }
      backendNode = (BackendNode)entryCache.get(lowerKey);
      // A removed key maps to null, and the NullPointerException from it is turned into a null DN.
      try {
         return backendNode.getDN();
      }
      catch (NullPointerException e) {
         return null;
      }
   }
   
   /**
    * Returns true if the businessKey corresponds to an existing business.
    */
   protected boolean isValidBusinessKey(String businessKey) throws CommandException
                                                                 , UddiLdapImplException {
      // Checks a business key and, when it is not cached, loads it into the cache as a side
      // effect.
      String businessDN = null;
      String beKey = businessKey.toLowerCase();
      
      if (!entryCache.containsKey(beKey)) {
         // At service level the business is held only as a node carrying its service count; at
         // other levels the whole business is built, where an unknown key throws from
         // createHierarchy instead of returning false.
         if (operationType == SERVICE) {
            businessDN = getDN(businessKey, BUSINESS);
            if (businessDN == null) {
               return false;
            }
            else {
               BackendBusinessNode pNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN));
               entryCache.put(beKey, pNode);
               rootNode.add(pNode);
            }
         }
         else{
            businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
         }
      }
      else {
         backendNode = (BackendNode)entryCache.get(beKey);
         // A removed key, or a cached node of another entry type under this key, is not a valid
         // business key.
         if (backendNode == null || backendNode.getEntryType() != BUSINESS) {
            return false;
         }
      }
      return true;
   }

   
   /**
    * Returns true if the serviceKey corresponds to an existing service.
    */
   protected boolean isValidServiceKey (String serviceKey) throws CommandException
                                                                , UddiLdapImplException {
      // Service counterpart of isValidBusinessKey: at binding level a service node carrying its
      // binding count is attached to the root, at other levels the hierarchy is built; a cached
      // key is valid only if it holds a live service node.
      String serviceDN = null;
      String bsKey = serviceKey.toLowerCase();
      
      if (!entryCache.containsKey(bsKey)) {
         if (operationType == BINDING) {
            serviceDN = getDNFromDirectory(serviceKey, SERVICE);
            if (serviceDN == null) {
               return false;
            }
            else {
               BackendServiceNode pNode = new BackendServiceNode(serviceDN, findBindingsCount(serviceDN));
               rootNode.add(pNode);
            }
         }
         else{
            serviceNode = (BackendServiceNode)createHierarchy (serviceKey, SERVICE);
         }
      }
      else {
         backendNode = (BackendNode)entryCache.get(bsKey);
         if (backendNode == null || backendNode.getEntryType() != SERVICE) {
            return false;
         }         
      }
      return true;
   }


   /**
    * Returns true if the bindingKey corresponds to an existing binding.
    */
   protected boolean isValidBindingKey (String bindingKey) throws CommandException
                                                                , UddiLdapImplException {
      // Unknown keys are built, and an unknown key throws there; for cached keys a removed marker,
      // or a node of another type that fails the cast, gives false.
      String btKey = bindingKey.toLowerCase();
      if (!entryCache.containsKey(btKey)) {
         bindingNode = (BackendBindingNode)createHierarchy (bindingKey, BINDING);
      }
      else {
         try {
            bindingNode = (BackendBindingNode)entryCache.get(btKey);
         }
         catch (ClassCastException e){
            return false;
         }
         if (bindingNode == null) {
            return false;
         }
      }
      return true;
   }

   /**
    * Finds out whether the key is a deleted key.
    */
   protected boolean isKeyDeleted (String key) throws CommandException {
      // Removed entries stay as keys mapped to null, so both checks are needed: a key never seen
      // gives false, while a key cleared by removeEntry, removeSubtreeEntries or removeProjection
      // gives true.
      String lowerKey = key.toLowerCase();
      if (entryCache.containsKey(lowerKey) && entryCache.get(lowerKey) == null ) {
         return true;
      }
      return false;
   }
   
   public boolean isKeyMoved (String key)throws CommandException{
     // True for a cached node whose moved flag was set when addBindingDN or addServiceDN re-added
     // a removed key; absent and removed keys give false.
     backendNode = (BackendNode)entryCache.get(key.toLowerCase());
     if(backendNode != null){
       return backendNode.getIsMoved();
     }
     return false;    
  }
   /**
    * Adds binding template's tModelInstanceInfo DNs.
    */
   protected void addTMInfoDN (String dn, List existingAttributes)
            throws CommandException
                  , UddiLdapImplException {
      // The binding key is taken from the parent part of the tModel instance info DN; the
      // binding's hierarchy is built on first use.
      String bindingKey = getParentKey(dn);
      String btKey = bindingKey.toLowerCase();
      if (!entryCache.containsKey(btKey)) {
         bindingNode = (BackendBindingNode)createHierarchy(bindingKey, BINDING); 
      }
      else {
         try {
            bindingNode = (BackendBindingNode)entryCache.get(btKey);
         }
         catch (NullPointerException e) {
            throw new UddiLdapImplException(10210,
                       MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));
         }
         catch (ClassCastException e) {
            // A cached node of another type under the binding key fails the cast and is reported
            // as an invalid binding key.
            throw new UddiLdapImplException(10210,
                       MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));
         }
      }
      // The new node is keyed by its lowercase full DN, the same key createHierarchy and
      // removeSubtreeEntries use for these entries.
      backendNode = new BackendNode(dn, existingAttributes, TMODELINSTANCEINFO); 
      bindingNode.add(backendNode);
      entryCache.put(dn.toLowerCase(), backendNode);
   }




   protected void removeProjection (String projDN) throws UddiLdapImplException
                                                         , CommandException {
      // Detaches a service projection from its business and marks its DN removed, loading the
      // projection first if this cache has not seen it.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(spDN);
      String beKey = getParentKey(projDN).toLowerCase();
      businessNode = (BackendBusinessNode)entryCache.get(beKey);
      // A DN already mapped to null was removed before, and removing it again is reported as a
      // directory server error.
      if (entryCache.containsKey(spDN) && projNode == null) {
         throw new UddiLdapImplException(10500, 
                             Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }
      if (projNode == null) {
         // This is the first time access to this node.
         String businessDN = getParentDN(projDN);
         // At service level the projection is read straight from the directory and attached to its
         // business; at other levels an uncached business is built in full, which creates any
         // projection found beneath it.
         if (operationType == SERVICE) {
            // We are at service level so let us get projection node from dir.
            projNode = getProjectionFromDir(projDN);
            if (projNode == null) {
               // Shouldn't happen
               throw new UddiLdapImplException(10500, 
                                     Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }
         }
         else {
            if (businessNode == null) {
               businessNode = (BackendBusinessNode)createHierarchy(getName(businessDN), BUSINESS);
               projNode = (BackendProjectionNode)entryCache.get(spDN);
            }
         }
      }
      // Detaches the projection from its business, so it is no longer listed or counted there.
      if (projNode != null) {
         projNode.removeFromParent();
      }
      // The removed marker is stored even when no node was found, so isKeyDeleted reports the DN
      // as removed afterwards.
      entryCache.put(spDN, null);
   }


   
   /**
    * Returns the service projection list of a business.
    */
   protected List getProjectionDNs (String businessKey) throws UddiLdapImplException
                                                             , CommandException {
      // Builds the business on first use and returns the projection list its node keeps.
      String beKey = businessKey.toLowerCase();
      if (!entryCache.containsKey(beKey)) {
         businessNode = (BackendBusinessNode)createHierarchy (businessKey,BUSINESS);
      }
      else {
         businessNode = (BackendBusinessNode)entryCache.get(beKey);
      }
      
      return businessNode.getServiceProjectionList();
   }
   
   protected void addPlaceHolder(String projDN, String refBusinessKey )
      throws CommandException
             , UddiLdapImplException {
      // Records the business key a service projection refers to, creating the projection node
      // under its business on first use.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(spDN);
      // getParentKey is applied to the lowercased DN, so the business key used for the lookup is
      // already lower case.
      businessNode = (BackendBusinessNode)entryCache.get(getParentKey(spDN));
      if (projNode == null) {
         // This is the first time access to this node.
         String businessDN = getParentDN(projDN);
         String businessKey = getName(businessDN);
         // Building the business may itself create the projection from the directory, so the map
         // is checked again before a new node is made.
         if (businessNode == null) {
            businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
            projNode = (BackendProjectionNode)entryCache.get(spDN);
         }
         if (projNode == null) { 
            projNode = new BackendProjectionNode(projDN);
            entryCache.put(spDN, projNode);
            businessNode.add(projNode);
         }
      }
      projNode.setPlaceHolderBEKey(refBusinessKey); 
   }

   protected void addProjAlias (String projDN, String aliasedObjectDN)
            throws CommandException
                  ,UddiLdapImplException {
      // Same steps as addPlaceHolder, except that the projection node records the DN the alias
      // entry points to.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(spDN);
      businessNode = (BackendBusinessNode)entryCache.get(getParentKey(spDN));
      if (projNode == null) {
         // This is the first time access to this node.
         String businessDN = getParentDN(projDN);
         String businessKey = getName(businessDN);
         if (businessNode == null) {
            businessNode = (BackendBusinessNode)createHierarchy(businessKey, BUSINESS);
            projNode = (BackendProjectionNode)entryCache.get(spDN);
         }
         if (projNode == null) {
            projNode = new BackendProjectionNode(projDN);
            entryCache.put(spDN, projNode);
            businessNode.add(projNode);
         }
      }
      projNode.setAliasDN(aliasedObjectDN);
   }



   protected boolean hasAliasObject(String projDN) throws UddiLdapImplException
                                                                  , CommandException {
      // Reports whether a projection has an alias part, loading the projection on first access.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(spDN);
      if (projNode==null) {
         // This is the first time access to this node.
         if (operationType == SERVICE) {
            // We are at service level so let's get projection node from dir.
            projNode = getProjectionFromDir(projDN);
         }
         else {
            // When the business is already cached the map is taken as complete and no directory
            // read is made, so a projection absent from it counts as having no alias.
            String businessKey = getParentKey(projDN);
            if (!entryCache.containsKey(businessKey.toLowerCase())) {
               // Hierarchy for this service not yet created, cache everything
               // which is under this business.
               createHierarchy(businessKey, BUSINESS);
               projNode = (BackendProjectionNode)entryCache.get(spDN);
            }
         }
      }
      if (projNode == null) {
         return false;
      }
      // The alias DN is set by the alias branches of createHierarchy and getProjectionFromDir and
      // by addProjAlias.
      return (projNode.getAliasDN() != null);
   }
   
   
   protected boolean hasPlaceHolder(String projDN) throws UddiLdapImplException
                                                                  , CommandException {
      // Same loading steps as hasAliasObject, testing the referenced business key instead, which
      // the projection branches set even when the entry lacks the uddiBusinessKey attribute.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = (BackendProjectionNode)entryCache.get(spDN);
      if (projNode==null) {
         // This is the first time access to this node.
         if (operationType == SERVICE) {
            // We are at service level so let's get projection node from dir.
            projNode = getProjectionFromDir(projDN);
         }
         else {
            String businessKey = getParentKey(projDN);
            if (!entryCache.containsKey(businessKey.toLowerCase())) {
               // Hierarchy for this service not yet created, cache everything
               // which is under this business.
               createHierarchy(businessKey, BUSINESS);
               projNode = (BackendProjectionNode)entryCache.get(spDN);
            }
         }
      }
      if (projNode == null) {
         return false;
      }
      return (projNode.getPlaceHolderBEKey() != null);
   }


   private BackendProjectionNode getProjectionFromDir (String projDN)
                    throws UddiLdapImplException
                          ,CommandException {
      // Reads both parts of a service projection, the alias entry and the service entry, from the
      // business entry's direct children in one search, and caches the combined node.
      String spDN = projDN.toLowerCase();
      BackendProjectionNode projNode = null;
      String serviceKey = getName(projDN);
      String businessKey = getParentKey(projDN);

      search.setName(new StringBuffer()
             .append("uddiBusinessKey")
             .append("=")
             .append(businessKey)
             .append(",")
             .append(super.uddiDirContext)
             .toString());
      search.reset();
      search.setName(new StringBuffer()
             .append("uddiBusinessKey")
             .append("=")
             .append(businessKey)
             .append(",")
             .append(super.uddiDirContext)
             .toString());
      // The filter matches either the alias entry, whose service key is alias_ followed by the
      // projection's key and which has an aliasedObjectName, or the service entry with that key
      // carrying uddiIsProjection; the key is escaped so any filter characters in it match
      // literally.
      search.setFilter(new StringBuffer()
            .append("(|(&(objectclass=alias)(uddiServiceKey=alias_")
            .append(escapeFilterValue(serviceKey))
            .append(")(aliasedObjectName=*))")
            .append("(&(objectClass=uddiBusinessService)(uddiServiceKey=")
            .append(escapeFilterValue(serviceKey))
            .append(")(uddiIsProjection=*)))")
            .toString());
      search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      search.setReturningAttributes(new String[] {"objectClass", "aliasedObjectName", "uddiBusinessKey"});
      search. setCountLimit(0L);
      search.execute();

      Iterator iterator = search.getSearchResults();
      while (iterator.hasNext()) {
         SearchResult searchResult = (SearchResult)iterator.next();
         Attribute objectClassAttribute = searchResult.getAttributes().get("objectClass");
         try {
            // Both matching entries feed one node in whichever order they arrive: the service
            // entry supplies the referenced business key, the alias entry supplies the alias DN.
            if (isBusinessService(objectClassAttribute)) {
               if (projNode == null) {
                  projNode = new BackendProjectionNode(projDN);
               }
               Attribute attr = searchResult.getAttributes().get("uddiBusinessKey");
               if (attr == null) {
                  projNode.setPlaceHolderBEKey("");
               }
               else {
                  projNode.setPlaceHolderBEKey((String)attr.get());
               }   
            }
            else if (isAlias(objectClassAttribute)) {
               String aliasDN = null;

               try {
                  aliasDN = (String)searchResult.getAttributes().get("aliasedObjectName").get();
               }
               catch (NullPointerException e1) {
                  // The filter only returns alias entries that have aliasedObjectName, so a
                  // missing value is reported as a directory server error.
                  throw new UddiLdapImplException(10500,
                                      Messages.getString("UDDI_MSG_Directory_Server_Error"));
               }
               if (projNode == null) {
                  projNode = new BackendProjectionNode(projDN);
               }
               projNode.setAliasDN(aliasDN);
            }            
         }
         catch (NamingException e2) {
            throw new UddiLdapImplException(10500,
                                Messages.getString("UDDI_MSG_Internal_Server_Error"));
         }
      }

      // A found projection is attached to its business, using a new business node with its service
      // count if none is cached, and entered in the map by lowercase DN; null comes back when
      // neither entry exists.
      if (projNode != null) {
         String beKey = businessKey.toLowerCase();
         businessNode = (BackendBusinessNode)entryCache.get(beKey);
         if (businessNode == null) {
            String businessDN = getParentDN(projDN);
            businessNode = new BackendBusinessNode(businessDN, findServicesCount(businessDN));
            entryCache.put(beKey, businessNode);
            rootNode.add(businessNode);
         }

         entryCache.put(spDN, projNode);
         businessNode.add(projNode);
      }      
      
      return projNode;

   }

   // Escapes the characters that have a special meaning in an LDAP filter value.
   private static String escapeFilterValue (String value) {
      // A null value passes through unchanged.
      if (value == null) {
         return null;
      }
      // Each special character becomes a backslash and its two-digit hex code, so a*b(c) turns
      // into a\2ab\28c\29; every other character is copied as it is.
      StringBuffer escaped = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\':
               escaped.append("\\5c");
               break;
            case '*':
               escaped.append("\\2a");
               break;
            case '(':
               escaped.append("\\28");
               break;
            case ')':
               escaped.append("\\29");
               break;
            case '\0':
               escaped.append("\\00");
               break;
            default:
               escaped.append(c);
         }
      }
      return escaped.toString();
   }

}
