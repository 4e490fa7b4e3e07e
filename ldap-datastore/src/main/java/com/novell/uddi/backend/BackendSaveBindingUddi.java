/*
 * Stores UDDI binding templates as LDAP directory entries and handles their create, modify, move
 * and delete for both save_binding and save_service calls. processBindingTemplate is the entry
 * point: it validates the template itself, or takes the parent key from save_service, then looks
 * up where the binding key currently lives and sends the work to create, modify or move. A binding
 * entry sits directly under its service's DN, and each of its tModelInstanceInfos is a child entry
 * under the binding, so the binding is always written before its children. Every write uses the
 * inherited updateConnection, and the shared BackendCache is updated after each successful
 * directory change so later lookups in the same operation see it. LDAP and command failures are
 * logged and rethrown as UddiLdapImplException carrying UDDI error numbers.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.OverviewURL;
import org.apache.juddi.datatype.binding.AccessPoint;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.HostingRedirector;
import org.apache.juddi.datatype.binding.InstanceDetails;
import org.apache.juddi.datatype.binding.InstanceParms;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.apache.juddi.uuidgen.UUIDGen;
import org.apache.juddi.uuidgen.UUIDGenFactory;

/**
 * Uses helpers not declared here (getParentDN, getParentKey, getName, getAuthorizedName,
 * getBusinessServiceDN, getBindingTemplateDN, isValidTModelKey) and the fields connection and
 * updateConnection, all taken from BackendBindingUddi or its ancestors.
 */
public class BackendSaveBindingUddi extends BackendBindingUddi {

  /**
   * Answers key-to-DN lookups, binding counts, subtree DN lists, the deleted and moved key sets,
   * and the attribute names known to exist on each entry. When passed in by the caller it is
   * shared, so changes recorded here are seen by the caller's other steps.
   */
  private BackendCache backendCache;
  /**
   * Compared with SAVE_BINDING after a create or modify. Only that value makes the method touch
   * the parent service and business entries; any other type skips that step.
   */
  private int operationType = 0;

  /**
   * One logger shared by all instances; it takes the info trace lines and the warnings written
   * before each exception is rethrown.
   */
  private static Log log = LogFactory.getLog(BackendSaveBindingUddi.class);

  /**
   * Creates the backend with the caller's connection, operation type and
   * backend cache, so that all update operations share the caller's
   * connection and cache.
   */

  public BackendSaveBindingUddi(Connection connection, Integer type,
      BackendCache backendHandle) throws UddiLdapImplException {
    super(connection);
    // type must not be null, since unboxing a null Integer throws NullPointerException.
    operationType = type.intValue();
    backendCache = backendHandle;
  }

  /**
   * Standalone form for a plain save_binding call: the operation type is fixed and a private cache
   * is built on the same connection, so nothing is shared with other backends unless
   * getBackendHandle hands it out.
   */
  public BackendSaveBindingUddi(Connection connection)
      throws UddiLdapImplException {
    super(connection);
    operationType = SAVE_BINDING;
    // The cache gets the same SAVE_BINDING type as this object, so both work under the same
    // operation type.
    backendCache = new BackendCache(connection, operationType);
  }

  /*
   * This method does a modify on the parent service and on the business entity
   * in order to increment the modify timestamp of the parent entries in the
   * directory after each modify operation.
   */

  private void touchBindingParents(String bindingDN)
      throws CommandException, UddiLdapImplException {
    // A single ModifyLdapEntry carries both writes. Its modification set is edited between the two
    // execute calls instead of building a second command.
    ModifyLdapEntry modify = new ModifyLdapEntry();
    // The binding DN has the form "uddiBindingKey=<key>,<serviceDN>", so its parent is the service
    // entry and the parent's parent is the business entity.
    String serviceDN = getParentDN(bindingDN);

    try {
      // here we perform modification on both parent and Grandparent.

      modify.setLdapConnection(updateConnection);
      modify.setName(serviceDN);

      // The value written is taken from the service DN's own parent, the business entity. The
      // write is only there so the directory refreshes the entry's modify time.
      modify.replaceAttribute("uddiBusinessKey",getParentKey(serviceDN));
      // doing a modify on a parent to increment the operational "modifyTimestamp".
      modify.execute();

      // Drops the uddiBusinessKey replacement queued for the service. Without this, the second
      // execute would also try to apply it to the business entry.
      modify.getModificationSet().removeElementAt(0);
      modify.setName(getParentDN(serviceDN));
      modify.replaceAttribute("uddiOperator", Config.getOperator());
      modify.execute();

    } catch (LdapException le) {

      // Only communication failures are turned into an exception. Any other LDAP error is logged
      // at info level and swallowed, so a failed timestamp refresh does not undo or fail the save.
      // CommandException is not caught here and passes to the caller.
      int err = le.getLdapResultCode();

      log.info("Modification of the timestamp of Binding Template " +
          getName(bindingDN) + " returned: " + err + " " + le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      }
    }

  }

  /**
   * Check whether the authenticated user is authorized to publish binding
   * template
   */
  public boolean isAuthorizedToPublishBinding() throws UddiLdapImplException {

    // TODO require more advanced logic
    // whether the publisher is authorized to publish at all
    // or authorized to publish for the service whose key is in the binding
    return true;
  }

  /**
   * Checks if the logged in user is the owner of the service whose key is
   * passed in parameter. Returns true if user has publish rights over the
   * service, otherwise false; throws the exception on an invalid key
   */

  private boolean isOwnerOfService(String serviceKey)
      throws UddiLdapImplException {

    // An empty or null key is rejected with 10210 before the cache or directory is consulted.
    if (serviceKey == null || serviceKey.length() == 0) {
      throw new UddiLdapImplException(
          10210,
          MessageFormat.format( Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"), "ServiceKey"));

    }

    try {

      String serviceDN = null;

      // A service removed earlier in this same operation is reported as an invalid key, even if
      // its entry could still be found.
      if (backendCache.isKeyDeleted(serviceKey))
        throw new UddiLdapImplException(
            10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));

      // For a key the cache marks as moved, the DN is resolved through getBusinessServiceDN
      // instead of the cache lookup.
      if (backendCache.isKeyMoved(serviceKey)) // Service key is being moved

        serviceDN = getBusinessServiceDN(serviceKey);

      else {

        serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
      }

      // Either lookup can return null for an unknown key. Both end in the same invalid-key error.
      if (serviceDN == null)
        throw new UddiLdapImplException(
            10210,
              MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));

      // Ownership is decided by the authorizedName of the business entity that contains the
      // service, that is, the parent of the service DN.
      String name = getAuthorizedName(getParentDN(serviceDN));

      if (name != null) {

        // The comparison with the connection's principal ignores case. For example, "CN=Admin" and
        // "cn=admin" count as the same owner.
        return name.equalsIgnoreCase(connection.getPrincipal());

      } else {

        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"),
          "BusinessEntity", "BusinessService",serviceKey, "AuthorizedName"));
        // A business entity with no authorizedName is logged and treated as not owned, rather than
        // raising an error.
        return false;
      }

    } catch (LdapException le) {

      // The result code is only logged here. The exception thrown depends on whether the root
      // cause is a communication failure (E_COMMUNICATION_ERROR) or anything else (10500).
      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
          "BusinessService", serviceKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
             Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
          "BusinessService", serviceKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
    catch(javax.naming.NamingException e)
    {
      // NamingException is mapped to the same internal server error as a CommandException, but
      // without any log output.
      throw new UddiLdapImplException(10500,Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

  /*
   * Finds count of bindingtemplates under a BusinessEntity service.
   */

  private int getCountOfBindings(String serviceKey)
      throws UddiLdapImplException {

    // The count comes entirely from BackendCache.getBindingsCount; no directory search is written
    // here.
    log.info("Searching for bindings under service: " + serviceKey);

    try {
      return backendCache.getBindingsCount(serviceKey);
    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 is reported as an invalid service key (10210) without logging. Every other
      // code is logged and becomes a communication or server error.
      if (err == 32) {
        throw new UddiLdapImplException(
            10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));
      }
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
        "BindingTemplates", "BusinessService", serviceKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log
          .warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Element_Under_Element_with_key_failed"),
              "BindingTemplates", "BusinessService", serviceKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /*
   * Finds the service key for which the binding is attached
   */

  private String getParentServiceKeyForBinding(String bindingKey)
      throws UddiLdapImplException {

    try {

      // A null DN means the cache knows no binding with this key. It is returned as null, which
      // processBindingTemplate reads as "not in the directory".
      String bindingDN = backendCache.getDN(bindingKey,
                                            BackendCache.BINDING);

      if (bindingDN == null) { return null; }

      // The service key is read from the binding DN's parent RDN. For
      // "uddiBindingKey=b1,<serviceDN>" the result is the key in the first RDN of serviceDN.
      return getParentKey(bindingDN);

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

  /*
   * This method checks whether the binding in question itself refers to
   * hostingRedirector. The ref in each Binding Template should not refer to
   * another Binding Template that has a hostingRedirector
   */

  private boolean isBindingHostingRedirector(String bindingKey)
      throws UddiLdapImplException {

    log.info("Checking if binding with key : " + bindingKey +" contains a hosting redirector");
    try {

      // The answer is taken from the attribute names the cache holds for the referenced binding;
      // the entry itself is not read here.
      List existingAttributes = backendCache.getExistingAttrNames(bindingKey,
                                                      BackendCache.BINDING);
      
      // The match is exact and case-sensitive against the name "uddiHostingRedirector".
      return existingAttributes.contains("uddiHostingRedirector");
      
    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /*
   * This method validates the keys contained in a BindingTemplate: the
   * bindingKey, the hostingRedirector reference and the tModelKeys. These
   * checks are done at this level as they need a connection to the backend
   */

  public void validateBindingTemplate(BindingTemplate bindingTemplate,
      String bsKey) throws UddiLdapImplException {

    // A null template is reported as a server error (10500), not as a client error.
    if (bindingTemplate == null)//should never happen.
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_No_data_available_to_save"));

    // The binding key is checked against the directory only when bsKey is empty and a key was
    // supplied. processBindingTemplate always passes null, so a save_binding that names a key
    // always goes through isValidBindingKey.
    String bindingKey = bindingTemplate.getBindingKey();
    String serviceKey = bindingTemplate.getServiceKey();

    // Validate the binding key if user is trying to update/move a binding

    if ((bsKey == null || bsKey.length() == 0)
        && (bindingKey != null && bindingKey.length() > 0)) {
      // In case of SaveBinding, register it only if it passes the bindingKey
      // check

      if (!isValidBindingKey(bindingKey)) {

        // The same formatted message goes to the log and into the exception, both carrying 10210.
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));
        throw new UddiLdapImplException(
            10210,
                                        MessageFormat.format( Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      }

    }

    // validate hosting redirector reference

    HostingRedirector h = bindingTemplate.getHostingRedirector();
    // Both redirector rules apply only when a hostingRedirector is present. Templates without one
    // skip straight to the tModel key checks.
    if (h != null) {

      String bkey = h.getBindingKey();

      // The null and empty checks come first, so isBindingHostingRedirector is never asked about
      // an empty key. A target that has its own redirector is rejected, which prevents chains of
      // redirectors.
      if ((bkey == null) || bkey.equals("") || isBindingHostingRedirector(bkey)) {

        log.warn(MessageFormat.format(Messages
            .getString("UDDI_MSG_HostingRedirector_does_not_refer_to_a_Binding_Template_with_an_Access_Point"), h
            .getBindingKey()));
        throw new UddiLdapImplException(10210,
          MessageFormat.format(Messages.getString("UDDI_MSG_HostingRedirector_does_not_refer_to_a_Binding_Template_with_an_Access_Point"),  h.getBindingKey()));
      }
      // Self-reference is compared without case and only after the target lookup. A self-reference
      // to a binding that already has a redirector is therefore reported with the first message.
      if (bkey.equalsIgnoreCase(bindingKey)) {

        log.warn(MessageFormat.format(Messages
            .getString("UDDI_MSG_HostingRedirector_in_a_Binding_Template_cannot_refer_to_itself"), h
            .getBindingKey()));
        throw new UddiLdapImplException(10210,
          MessageFormat.format(Messages.getString("UDDI_MSG_HostingRedirector_in_a_Binding_Template_cannot_refer_to_itself"),
        h.getBindingKey()));

      }

    }

    // validate tModelKey

    TModelInstanceDetails instanceDetails = bindingTemplate
        .getTModelInstanceDetails();

    if (instanceDetails != null) {
      // A null or empty tModelInstanceInfo list passes without checks.
      if ((instanceDetails.getTModelInstanceInfoVector() != null)
          && (instanceDetails.getTModelInstanceInfoVector().size() != 0)) {

        Vector instanceInfoList = instanceDetails.getTModelInstanceInfoVector();
        int size = instanceInfoList.size();
        for (int i = 0; i < size; i++) {

          String tKey = ((TModelInstanceInfo) instanceInfoList.get(i))
              .getTModelKey();
          // Null tModel keys are skipped here. createTmodelInstanceInfo rejects them later when
          // the entry would be written.
          if (tKey != null && (!isValidTModelKey(tKey))) {
            // Bail out on the first invalid tmodel key
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),tKey));
            throw new UddiLdapImplException(
                10210,
                MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),tKey));
          }

        }
      }
    }

  }

  /**
   * This method is used to differentiate between create or modify or move
   * operations properly as save_binding can be used for all purposes.
   */

  public void processBindingTemplate(BindingTemplate bindingTemplate,
      String parentKey, boolean serviceMove) throws RegistryException {

    // Same null guard as validateBindingTemplate, because the save_service path skips validation.
    if (bindingTemplate == null) // should never happen
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_No_data_available_to_save"));

    // Passing null as bsKey to validateBindingTemplate makes it check that any supplied binding
    // key already exists.
    if (parentKey == null) {

      // the call is from save_binding thus validate the bindingTemplate on our
      // own.
      //
      validateBindingTemplate(bindingTemplate, null);
    } else {

      // the call is from save_service and the bindingTemplate is already
      // validated
      // by caller but, the parent service key needs to be updated in the
      // bindingTemplate that will be used in further phases.

      bindingTemplate.setServiceKey(parentKey);

    }

    // A configured value of 0 disables the per-service limit; every use below is guarded by
    // maxBindings != 0.
    int maxBindings = Config.getMaxBindingTemplatesPerService();

    String bindingKey = bindingTemplate.getBindingKey();
    String serviceKey = bindingTemplate.getServiceKey();

    // Decision for a supplied key, by where the directory currently holds it. Not found: error, or
    // create during a service move. Under the request's service: modify, or create during a
    // service move. Under another service: move. For example, a key held under S1 in a request for
    // S2 is moved from S1 to S2.
    if (bindingKey != null && !bindingKey.equals("")) { // Either Move or
      // Modify

      // find parent service in the directory for the current bindingKey

      String parentServiceKeyInDir = getParentServiceKeyForBinding(bindingKey);

      // if the Bindings doesnot exist in the directory then throw an exception

      if (parentServiceKeyInDir == null) {

        // Outside a service move, a key that names no existing binding is a client error (10210).
        // The template is not created under the supplied key.
        if (!serviceMove) {
          throw new UddiLdapImplException(
            10210,  
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

        } else {
          // During a service move the binding is created under the service
          createBindingTemplate(bindingTemplate);
        }

      }

      else if (parentServiceKeyInDir.equalsIgnoreCase(serviceKey)) {
        // Either modification of the service or the binding

        if (!serviceMove) {
          // The modify path does no ownership or count check here. The binding stays under the
          // same service, so the count does not change.
          modifyBindingTemplate(bindingTemplate);

        } else {
          // During a service move the binding is created under the service

          createBindingTemplate(bindingTemplate);
        }

      }

      else { // A move to a new service is requested
        // 1.service under which the binding to be moved exists should be owned
        // by the user
        // 2.destination service should have room for another binding

        if (!isOwnerOfService(parentServiceKeyInDir)) {//Check 1

          // Ownership is checked on the service that currently holds the binding, not on the
          // destination service.
          log.warn(MessageFormat.format(Messages
              .getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"),
                                        parentServiceKeyInDir));

          // 10140 is raised with the source service's key in the message.
          throw new UddiLdapImplException(10140,
                                          MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"),
          parentServiceKeyInDir));
        }

        // The count is taken for the destination service, the one named in the request.
        int count = getCountOfBindings(serviceKey);

        // The test is >=, so a service already at the limit is full. With maxBindings 3 and 3
        // bindings present, the move fails with 10160; with 2 present it goes ahead.
        if ((maxBindings != 0) && (count >= maxBindings)) { // Check 2.

          log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(
                                                                                                                             maxBindings)));

          throw new UddiLdapImplException(
              10160,
              MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(
                                                                                     maxBindings)));
        }

        // The second argument is the source service key. The destination comes from
        // bindingTemplate.getServiceKey() inside the move.
        moveBindingTemplate(bindingTemplate, parentServiceKeyInDir);
      }

    }

    else { // No Binding key specified. Check for Create = > Get a new Key =>
      // Check the current sevice has space to create new
      // Binding under it.

      if (parentKey == null) {// Not via save_service

        // The limit is checked only for a direct save_binding. On the save_service path no count
        // is taken here before creating.
        if ((maxBindings != 0)
            && (getCountOfBindings(serviceKey) >= maxBindings)) {

          log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(
                                                                                                                             maxBindings)));

          throw new UddiLdapImplException( 10160,
                                          MessageFormat.format(Messages.getString("UDDI_MSG_Permitted_number_of_Binding_Templates___"), new Integer(maxBindings)));
        }
      }

      // A template without a key always gets a freshly generated one. It is stored back on the
      // template, so createBindingTemplate and the caller both see the new key.
      UUIDGen uuidgen = UUIDGenFactory.getUUIDGen();
      bindingKey = uuidgen.uuidgen();
      bindingTemplate.setBindingKey(bindingKey);

      createBindingTemplate(bindingTemplate);

    }

  }

  /**
   * Create a new Binding Template Entry will all the Attributes
   */

  private void createBindingTemplate(BindingTemplate binding)
      throws UddiLdapImplException {

    // Logs the connection principal as the user for this create.
    log.info("Creating BindingTemplate for user: " + connection.getPrincipal());

    CreateLdapEntry create = new CreateLdapEntry();

    // Every binding entry is created with the uddiBindingTemplate object class. The other
    // attributes are added before the single execute call.
    create.addAttribute("objectClass", "uddiBindingTemplate");

    String bindingKey = binding.getBindingKey();
    String serviceKey = binding.getServiceKey();

    String serviceDN = null;

    // Check if service Key is valid for adding binding template

    try {

      // The parent service must resolve through the cache before the new DN can be built; a null
      // DN becomes an invalid-key error.
      serviceDN = backendCache.getDN(serviceKey, BackendCache.SERVICE);
      if (serviceDN == null)//should never happen as the Service exists
        throw new UddiLdapImplException(
            10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),serviceKey));

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BusinessService", serviceKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e2) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BusinessService", serviceKey));
      log.warn(e2.getMessage());
      throw new UddiLdapImplException(10500,
              Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

    // For key "k1" and service DN D, the new entry's DN is "uddiBindingKey=k1,D".
    String dn = "uddiBindingKey=" + bindingKey + "," + serviceDN;
    create.setName(dn);
    // The owning service key is also stored as an attribute, besides being part of the DN.
    create.addAttribute("uddiServiceKey", serviceKey);

    Vector descriptionList = binding.getDescriptionVector();

    if ((descriptionList != null) && (descriptionList.size() > 0)) {

      String[] descriptions = new String[descriptionList.size()];
      int size = descriptionList.size();
      for (int i = 0; i < size; i++) {
        // Each Description is turned into one string value by LdapCodec, so uddiDescription is a
        // multi-valued attribute in list order.
        descriptions[i] = LdapCodec
            .DescriptionGetStringInstance((Description) descriptionList.get(i));
      }
      create.addAttribute("uddiDescription",descriptions);
    }

    AccessPoint accessPoint = binding.getAccessPoint();

    if (accessPoint != null) {
      // The access point is encoded by LdapCodec into a single value.
      create.addAttribute("uddiAccessPoint", LdapCodec
          .AccessPointGetStringInstance(accessPoint));
    }

    HostingRedirector hostingRedirector = binding.getHostingRedirector();

    if (hostingRedirector != null) {
      // Only the referenced binding key of the redirector is stored.
      create.addAttribute("uddiHostingRedirector", hostingRedirector
          .getBindingKey());
    }

    try {

      // All writes use updateConnection, not the connection used for the principal lookups.
      create.setLdapConnection(updateConnection);
      create.execute();
      
      // a binding whose key was deleted earlier in this operation is being moved
      boolean isMoveBinding = backendCache.isKeyDeleted(bindingKey);
      
      // On a move, the attribute IDs just written are recorded with the DN so the cache knows what
      // the new entry holds. A plain create passes null instead of a list.
      if(isMoveBinding){
        List existingAttributes = new ArrayList();
        // getAttributes().getIDs() lists the names of the attributes queued on this create
        // command.
        NamingEnumeration iDs = create.getAttributes().getIDs();
        while (iDs.hasMoreElements()) {
          existingAttributes.add(iDs.nextElement());
        }
        backendCache.addBindingDN(dn,existingAttributes);
      }else{
        backendCache.addBindingDN(dn,null);
      }

      // Runs after the entry exists so the timestamp refresh covers the new child. Other operation
      // types skip it.
      if (operationType == SAVE_BINDING) {
        touchBindingParents(dn);
      }
      
      // now create each of the tModelInstanceInfos that comes with the
      // binding template

      TModelInstanceDetails details = binding.getTModelInstanceDetails();
      // Child infos are created only after the binding entry, because each info's DN sits under
      // the binding's DN.
      if (details != null) {
        if ((details.getTModelInstanceInfoVector() != null)
            && (details.getTModelInstanceInfoVector().size()) > 0) {

          Vector infoList = details.getTModelInstanceInfoVector();
          int size = infoList.size();
          for (int i = 0; i < size; i++) {

            // The flag is the inverse of isMoveBinding, so during a move each info also records
            // its attribute names in the cache.
            createTmodelInstanceInfo(dn, (TModelInstanceInfo) (infoList.get(i)),!isMoveBinding);

          }

        }
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 from the create is reported as an invalid service key, using the parent key
      // of the new DN.
      if (err == 32) {
        throw new UddiLdapImplException(
            10210,  MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"),
                                    getParentKey(dn)));

      } else if (err == 50) {

        // Result code 50 is reported as insufficient rights over the parent service (10140). An
        // UddiLdapImplException from a child info is not caught here and passes straight to the
        // caller.
        throw new UddiLdapImplException(10140,
          MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Business_Service___"),
          getParentKey(dn)));

      } else {
 
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),
            "BindingTemplate"));
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
        log.warn(le.getMessage());

        if (le.getRootCause() instanceof javax.naming.CommunicationException) {
          throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
        } else {
          throw new UddiLdapImplException(10500,
                                          Messages.getString("UDDI_MSG_Directory_Server_Error"));
        }
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),
          "BindingTemplate"));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
         Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /**
   * This method implements creation of TMInstance infos for the binding
   * template
   */

  private void createTmodelInstanceInfo(String bindingDN,
                                        TModelInstanceInfo info, boolean isCreateBinding) throws UddiLdapImplException {

    // Logs the connection principal as the user for this create.
    log.info("Creating TModelInstanceInfo for user: " + connection.getPrincipal());
    CreateLdapEntry create = new CreateLdapEntry();
    // The uddiTModelInstanceInfo object class is set first. The DN is set once the tModel key is
    // known to be non-null.
    create.addAttribute("objectClass", "uddiTModelInstanceInfo");

    String tModelKey = info.getTModelKey();

    // A null tModel key is always rejected before any DN is built or any write is made.
    if (tModelKey == null) {

      throw new UddiLdapImplException(
                                      10210,
                                        Messages.getString("UDDI_MSG_tModelKey_is_not_provided_in_tModelInstanceInfo"));

    }

    // For tModel key "t1" under binding DN B, the entry's DN is "uddiTModelKey=t1,B".
    String tMInfoDN = "uddiTModelKey=" + tModelKey + "," + bindingDN;

    create.setName(tMInfoDN);

    int size = 0;
    Vector descriptionList = info.getDescriptionVector();

    // size is assigned inside the condition and reused for the arrays; it is reset by each later
    // description list.
    if ((descriptionList != null)
        && ((size = descriptionList.size()) > 0)) {

      String[] descriptions = new String[size];

      for (int i = 0; i < size; i++) {
        descriptions[i] = LdapCodec
            .DescriptionGetStringInstance((Description) (descriptionList
                .get(i)));
      }
      create.addAttribute("uddiDescription", descriptions);
    }

    // Instance-level data is stored flat on the same entry under separate attribute names:
    // uddiInstanceDescription, uddiOverviewDescription, uddiOverviewURL and uddiInstanceParms.
    InstanceDetails details = info.getInstanceDetails();
    if (details != null) {

      // Add the descriptions contained in the instance details

      descriptionList = details.getDescriptionVector();
      // Instance descriptions go to uddiInstanceDescription, kept apart from the info's own
      // uddiDescription.
      if ((descriptionList != null)
          && ((size = descriptionList.size()) > 0)) {

        String[] descriptions = new String[size];

        for (int i = 0; i < size; i++) {

          descriptions[i] = LdapCodec
              .DescriptionGetStringInstance((Description) (descriptionList
                  .get(i)));
        }
        create.addAttribute("uddiInstanceDescription", descriptions);
      }

      // Add the overview doc contained in the instance details if any to the
      // entry

      OverviewDoc overview = details.getOverviewDoc();
      // Without an overviewDoc, neither overview attribute is written.
      if (overview != null) {

        // Add description of the overviewDoc

        descriptionList = overview.getDescriptionVector();
        // Overview descriptions get their own attribute, so they are not mixed with the info or
        // instance descriptions.
        if ((descriptionList != null)
            && ((size = descriptionList.size()) > 0)) {

          String[] descriptions = new String[size];

          for (int i = 0; i < size; i++) {

            descriptions[i] = LdapCodec
                .DescriptionGetStringInstance((Description) (descriptionList
                    .get(i)));
          }
          create.addAttribute("uddiOverviewDescription", descriptions);
        }

        // Add the overviewURL

        OverviewURL overviewURL = overview.getOverviewURL();
        if (overviewURL != null) {

          String overviewUrlText = overviewURL.getValue();
          // An OverviewURL whose value is null adds nothing.
          if (overviewUrlText != null) {
            create.addAttribute("uddiOverviewURL", overviewUrlText);
          }
        }

      }

      // Add the instanceParms

      InstanceParms instance = details.getInstanceParms();
      if (instance != null) {
        // The instanceParms value is stored as one attribute value, as given.
        create.addAttribute("uddiInstanceParms", instance.getValue());
        
      }

    }

    try {

      create.setLdapConnection(updateConnection);
      create.execute();
      
      // When the caller is not creating a fresh binding (a move or a modify), the written
      // attribute names are recorded for this DN. A fresh create passes null.
      if(!isCreateBinding){
        List existingAttributes = new ArrayList();
        NamingEnumeration iDs = create.getAttributes().getIDs();
        while (iDs.hasMoreElements()) {
          existingAttributes.add(iDs.nextElement());
        }
        backendCache.addTMInfoDN(tMInfoDN,existingAttributes);
      }else{
        backendCache.addTMInfoDN(tMInfoDN,null);
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      //tmodel key already exist, do a modify.
      if(err == 68){
        
        // An existing entry with the same tModel key is updated in place, and the cache is updated
        // by the modify rather than by addTMInfoDN. If a request lists the same tModel key twice,
        // the second create lands here and overwrites the first.
        modifyTmodelInstanceInfo(bindingDN,info);
        
      }

      else if(err== 32){
        
        // Result code 32 is reported as an invalid binding key, named by the binding DN's RDN
        // value.
        throw new UddiLdapImplException(10210,
          MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),getName(bindingDN)));
      }
      
      else{
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),
            "TModelInstanceInfo"));
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
        log.warn(le.getMessage());

      // Every other LDAP result code is logged, then raised as a communication error or a
      // directory server error depending on the root cause.
      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }
  } 
    } catch (CommandException e) {

      // Command failures are logged and raised as an internal server error (10500).
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_create_element"),
          "TModelInstanceInfo"));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
              Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /**
   * Find the tModelKeys of the tModelInstanceInfos for the given Binding
   * Template
   */

  private List getTModelInfosForBinding(String bindingDN)
      throws UddiLdapImplException {

    // Searches the cache for the tModelInstanceInfo entries held under this binding.
    log.info("Searching for TModelInstanceInfo under binding: " + 
                              getName(bindingDN));
    
    try {

      // The binding key is the RDN value of the binding DN.
      String bindingKey = getName(bindingDN);
      
      // The child info DNs come from the cache, looked up by the binding key.
      List tmlist = backendCache.getTMInfosDNs(bindingKey);
      
      //lowercase all the tkey names because this will be used for comparision.

      List tmKeyList = new ArrayList(tmlist.size());
      
      int size = tmlist.size();
      
      for(int i = 0; i< size; i++){
        
        // Each DN is reduced to its RDN value and lower-cased. For example,
        // "uddiTModelKey=UUID:AB,..." becomes "uuid:ab", so matching with request keys ignores
        // case.
        tmKeyList.add(getName((String)tmlist.get(i)).toLowerCase());
      }
      
      return tmKeyList;
      
    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 is reported as an invalid binding key (10210) without logging.
      if (err == 32) {
        throw new UddiLdapImplException(
            10210,  
                    MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),
                                         getName(bindingDN)));
      }

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),
          "TModelInstanceInfo"));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                      Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"),
          "TModelInstanceInfo"));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
                                Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /**
   * Implements modification of the existing Binding Template
   */

  private void modifyBindingTemplate(BindingTemplate binding)
      throws UddiLdapImplException {

    // The template's key is assumed to exist, since processBindingTemplate found it under the same
    // service.
    String bindingKey = binding.getBindingKey();

    log.info("Modifying Binding Template "
        + bindingKey + " for user: " + connection.getPrincipal());

    // get the DN of the BindingTemplate needing modification

    String bindingDN = null;

    try {

      // A null DN here is still turned into an invalid-key error.
      bindingDN = backendCache.getDN(bindingKey, BackendCache.BINDING);

      if (bindingDN == null) // should never happen
        throw new UddiLdapImplException(
            10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log
          .warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
        Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

    // All binding-level changes are queued on this one command and sent by a single execute.
    ModifyLdapEntry modify = new ModifyLdapEntry();

    try {

      modify.setLdapConnection(updateConnection);
      modify.setName(bindingDN);

      // The cached attribute names decide, for each field, whether to add, replace or remove. The
      // list is updated along the way and written back to the cache after execute.
      List existingAttrs = backendCache.getExistingAttrNames(bindingKey,
                                                             BackendCache.BINDING);
      
      // With no cached names, every value in the request is added, and nothing is removed.
      if(existingAttrs == null)
        existingAttrs = new ArrayList();
        

      int size = 0;

      Vector descriptionList = binding.getDescriptionVector();
      // For each field, a present value replaces an existing attribute or adds a missing one, and
      // an absent value removes an attribute that exists. The entry ends up mirroring the request,
      // not merging with it.
      if (descriptionList != null && ((size = descriptionList.size()) > 0)) {

        String[] descriptions = new String[size];
        for (int i = 0; i < size; i++) {

          descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) descriptionList.get(i));
        }
        if(existingAttrs.contains("uddiDescription")){
          
          modify.replaceAttribute("uddiDescription", descriptions);
          
        }else{
          modify.addAttribute("uddiDescription", descriptions);
          existingAttrs.add("uddiDescription");
        }
      }else if (existingAttrs.contains("uddiDescription")){
        // The description is removed only if the cache says it exists, so no remove is sent for an
        // attribute the entry does not have.
        modify.removeAttribute("uddiDescription");
        existingAttrs.remove("uddiDescription");
      }

      AccessPoint accessPoint = binding.getAccessPoint();

      if (accessPoint != null) {
        if(existingAttrs.contains("uddiAccessPoint")){
          // Replaced with the newly encoded access point when the cache lists it; otherwise added
          // and recorded in the list.
          modify.replaceAttribute("uddiAccessPoint", LdapCodec.AccessPointGetStringInstance(accessPoint));
        }
        else{
          modify.addAttribute("uddiAccessPoint", LdapCodec.AccessPointGetStringInstance(accessPoint));
          existingAttrs.add("uddiAccessPoint");
        }
      }else if(existingAttrs.contains("uddiAccessPoint")){
        modify.removeAttribute("uddiAccessPoint");
        existingAttrs.remove("uddiAccessPoint");
      }

      HostingRedirector hostingRedirector = binding.getHostingRedirector();

      if (hostingRedirector != null) {
        if(existingAttrs.contains("uddiHostingRedirector")){
          // Only the referenced binding key is written, as on create.
          modify.replaceAttribute("uddiHostingRedirector", hostingRedirector.getBindingKey());
        }else{
        modify.addAttribute("uddiHostingRedirector", hostingRedirector.getBindingKey());
        existingAttrs.add("uddiHostingRedirector");
        }
      }else if (existingAttrs.contains("uddiHostingRedirector")){
        modify.removeAttribute("uddiHostingRedirector");
        existingAttrs.remove("uddiHostingRedirector");
      }

      // The cache is updated only after execute succeeds, so a failed modify leaves the cached
      // attribute names unchanged.
      modify.execute();
      backendCache.setExistingAttrNames(bindingKey,BackendCache.BINDING,existingAttrs);

      // modify the parent entries so that their timestamps are updated
      
      if (operationType == SAVE_BINDING) {
        // Parent timestamps are refreshed only for SAVE_BINDING and only after the binding write
        // succeeds.
        touchBindingParents(bindingDN);
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 is reported as an invalid binding key, and 50 as insufficient rights over
      // the binding.
      if (err == 32) {

        throw new UddiLdapImplException(10210, 
                                        MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      } else if (err == 50) {

        throw new UddiLdapImplException(10140, 
         MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___"),bindingKey));
      }

      else {

        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"),
           "BindingTemplate", bindingKey));
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
        log.warn(le.getMessage());

        if (le.getRootCause() instanceof javax.naming.CommunicationException) {
          throw new UddiLdapImplException(
                                          UddiLdapImplException.E_COMMUNICATION_ERROR,
                                          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
        } else {
          throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Directory_Server_Error"));
        }
      }

    } catch (CommandException e) {

        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_with_key"),
           "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
                                Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

    // Now compare the current list of TModelInstanceInfos of binding template
    // in
    // the Directory with the ones being sent in this modify request
    // 3 cases can arise
    // 1. A new TModelInstanceInfo is being added
    //    This requires a create
    // 2. A current TModelInstanceInfo is being deleted
    //    This requires a delete
    // 3. A current TModelInstanceInfo is requested for a modify
    //    This requires a modify
    //
    

    List dirKeys = getTModelInfosForBinding(bindingDN);
    // Holds the lower-cased keys of the infos in the request, compared later with the directory's
    // lower-cased keys.
    ArrayList requestKeys = new ArrayList();
    String tmodelKey = null;

    TModelInstanceDetails details = binding.getTModelInstanceDetails();
    if (details != null) {
      if ((details.getTModelInstanceInfoVector() != null)
          && (details.getTModelInstanceInfoVector().size()) > 0) {

        Vector infoList = details.getTModelInstanceInfoVector();
        int size= infoList.size();
        for (int i = 0; i < size; i++) {
          
         tmodelKey= ((TModelInstanceInfo)infoList.get(i)).getTModelKey();
         
         // Matching is done on lower-cased keys. A null key goes to createTmodelInstanceInfo,
         // which always throws for it.
         if(tmodelKey == null || !dirKeys.contains(tmodelKey.toLowerCase()))
           
           createTmodelInstanceInfo(bindingDN,(TModelInstanceInfo) infoList.get(i), false);
         
         else {
           
           // An info already in the directory is updated in place through
           // modifyTmodelInstanceInfo.
           modifyTmodelInstanceInfo(bindingDN,(TModelInstanceInfo) infoList.get(i));
         }
         
         // A null key never gets here, because the create call above throws first.
         requestKeys.add(tmodelKey.toLowerCase());
         
        }
      }

    }

   //Now find the tmIntanceInfos to be deleted if any
   
   ArrayList deleteInfoList = new ArrayList();
   
   // Directory keys missing from the request are deleted. For example, directory {a,b} and request
   // {b,c}: c is created, b is modified and a is deleted.
   int size = dirKeys.size();
   
   for(int i=0 ; i< size; i++){
     
     if(!requestKeys.contains(dirKeys.get(i))){
       
       // The DN is rebuilt from the lower-cased key in the same "uddiTModelKey=<key>,<bindingDN>"
       // form used on create.
       deleteInfoList.add("uddiTModelKey="+dirKeys.get(i)+","+bindingDN);
     }
   }
   if(deleteInfoList.size() > 0){
     
     // The delete call is skipped when every directory info was named in the request.
     deleteTModelInstanceInfos(deleteInfoList);
   }
    
  }

  /**
   * Modify a TModelInstanceInfo contained in the binding template
   */

  private void modifyTmodelInstanceInfo(String bindingDN,
      TModelInstanceInfo info) throws UddiLdapImplException {

    // Logs the binding DN and the connection principal for this modify.
    log.info("Modifying TModelInstanceInfo under Binding template " + 
                                    bindingDN + " for user: " + connection.getPrincipal());
    // The DN is built exactly as in createTmodelInstanceInfo, from the key as given in the
    // request.
    String tModelKey = info.getTModelKey();
    String tmInfoDN = "uddiTModelKey=" + tModelKey + "," + bindingDN;

    ModifyLdapEntry modify = new ModifyLdapEntry();

    try {

      modify.setLdapConnection(updateConnection);
      // Info entries are looked up in the cache by their full DN, while binding entries are looked
      // up by key.
      List existingAttrs = backendCache.getExistingAttrNames(tmInfoDN,BackendCache.TMODELINSTANCEINFO);
      
      // With no cached names, every value in the request is added, and nothing is removed.
      if(existingAttrs == null)
        existingAttrs = new ArrayList();
      
      modify.setName(tmInfoDN);

      int size = 0;
      Vector descriptionList = info.getDescriptionVector();

      // Same add, replace or remove rule as for the binding's description.
      if (descriptionList != null && (size = descriptionList.size()) > 0) {

        String[] descriptions = new String[size];

        for (int i = 0; i < size; i++) {
          descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) (descriptionList .get(i)));
        }
        if(existingAttrs.contains("uddiDescription")){
          
          modify.replaceAttribute("uddiDescription", descriptions);
        }
        else{
          modify.addAttribute("uddiDescription", descriptions);
          existingAttrs.add("uddiDescription");
        }
      }else if (existingAttrs.contains("uddiDescription")){
        
        modify.removeAttribute("uddiDescription");
        existingAttrs.remove("uddiDescription");
      }

      // Instance-level attributes are kept only while instanceDetails is present. The else branch
      // at the end clears all of them.
      InstanceDetails details = info.getInstanceDetails();

      if (details != null) {

        // Modify the description of the instanceDetails

        descriptionList = details.getDescriptionVector();

        // Instance descriptions follow the same add, replace or remove rule under their own
        // attribute.
        if ((descriptionList != null) && ((size = descriptionList.size()) > 0)) {

          String[] descriptions = new String[size];

          for (int i = 0; i < size; i++) {
            
            descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) (descriptionList.get(i)));
          }
          if (existingAttrs.contains("uddiInstanceDescription")) {
             
            modify.replaceAttribute("uddiInstanceDescription", descriptions);
            
         }else{
           
          modify.addAttribute("uddiInstanceDescription", descriptions);
          existingAttrs.add("uddiInstanceDescription");
         }
        }

        else if (existingAttrs.contains("uddiInstanceDescription")){
          
          modify.removeAttribute("uddiInstanceDescription");
          existingAttrs.remove("uddiInstanceDescription");
        }

        // Check if there is an overviewDoc contained in the instanceDetails

        OverviewDoc overview = details.getOverviewDoc();

        // With an overviewDoc, its description and URL are reconciled separately. Without one,
        // both are removed.
        if (overview != null) {

          // Check the description of the Overview document

          descriptionList = overview.getDescriptionVector();
          if ((descriptionList != null) && ((size = descriptionList.size()) > 0)) {

            String[] descriptions = new String[size];
            for (int i = 0; i < size; i++) {

              descriptions[i] = LdapCodec.DescriptionGetStringInstance((Description) (descriptionList.get(i)));
            }
            
            if (existingAttrs.contains("uddiOverviewDescription")) {
              modify.replaceAttribute("uddiOverviewDescription", descriptions);
            }else{
              modify.addAttribute("uddiOverviewDescription", descriptions);
              existingAttrs.add("uddiOverviewDescription");
            }

          }

          else if (existingAttrs.contains("uddiOverviewDescription")){
            
            modify.removeAttribute("uddiOverviewDescription");
            existingAttrs.remove("uddiOverviewDescription");
          }

          // Check overviewURL contained in the overview document if any

          OverviewURL overviewURL = overview.getOverviewURL();
          // The URL is removed both when the OverviewURL object is missing and when its value is
          // null.
          if (overviewURL != null) {

            String overviewUrlText = overviewURL.getValue();
           
            if (overviewUrlText != null) {
             
              if (existingAttrs.contains("uddiOverviewURL")) {
                modify.replaceAttribute("uddiOverviewURL", overviewUrlText);
             }else{
              modify.addAttribute("uddiOverviewURL", overviewUrlText);
              existingAttrs.add("uddiOverviewURL");
             }
            }else if (existingAttrs.contains("uddiOverviewURL")){
              modify.removeAttribute("uddiOverviewURL");
              existingAttrs.remove("uddiOverviewURL");
            }
          } else if (existingAttrs.contains("uddiOverviewURL")){
            modify.removeAttribute("uddiOverviewURL");
            existingAttrs.remove("uddiOverviewURL");
          }
      }
        else {

          // No overviewDoc: remove its attributes if present

          if (existingAttrs.contains("uddiOverviewDescription")){
            modify.removeAttribute("uddiOverviewDescription");
            existingAttrs.remove("uddiOverviewDescription");
          }
          if (existingAttrs.contains("uddiOverviewURL")){
            modify.removeAttribute("uddiOverviewURL");
            existingAttrs.remove("uddiOverviewURL");
          }
        }

        // Add the instanceParms

        InstanceParms instance = details.getInstanceParms();
        
        // instanceParms is replaced, added or removed like the other single-valued fields.
        if (instance != null) {
          if (existingAttrs.contains("uddiInstanceParms")) {
            modify.replaceAttribute("uddiInstanceParms", instance.getValue());
         }else{
          modify.addAttribute("uddiInstanceParms", instance.getValue());
          existingAttrs.add("uddiInstanceParms");
         }
        }
        else if (existingAttrs.contains("uddiInstanceParms")){
              modify.removeAttribute("uddiInstanceParms");
              existingAttrs.remove("uddiInstanceParms");
        } 
      }
      else{
       
          // With no instanceDetails at all, all four instance-level attributes that the cache
          // lists are removed, and only uddiDescription stays managed.
          if (existingAttrs.contains("uddiInstanceDescription")){
            modify.removeAttribute("uddiInstanceDescription");
          existingAttrs.remove("uddiInstanceDescription");
         }
         //For OverviewDoc
         
          if (existingAttrs.contains("uddiOverviewDescription")){
           modify.removeAttribute("uddiOverviewDescription");
           existingAttrs.remove("uddiOverviewDescription");
        }
          if (existingAttrs.contains("uddiOverviewURL")){
             modify.removeAttribute("uddiOverviewURL");
            existingAttrs.remove("uddiOverviewURL");
          }
        
          if (existingAttrs.contains("uddiInstanceParms")){
            modify.removeAttribute("uddiInstanceParms");
            existingAttrs.remove("uddiInstanceParms");
          }
        
      }
      // All queued changes go out in one execute, and the cache is updated only after it succeeds.
      modify.execute();
      backendCache.setExistingAttrNames(tmInfoDN,BackendCache.TMODELINSTANCEINFO,existingAttrs);
      
    } catch (LdapException le) {

      // Unlike the create paths, no result code gets its own message here; every LDAP failure is
      // logged with the binding and tModel key.
      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_under_element_with_key"),
        "TModelInstanceInfo", "BindingTemplate", getName(bindingDN)));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),
        "TModelInstanceInfo", tModelKey));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_modify_element_under_element_with_key"),
        "TModelInstanceInfo", "BindingTemplate", getName(bindingDN)));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),
        "TModelInstanceInfo", tModelKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
 
  }

  /**
   * Delete the tModelInstanceInfos whose DNs are passed in the list
   */

  private void deleteTModelInstanceInfos(List tmInfoDNs) throws UddiLdapImplException {

    // Logs the connection principal for this batch of deletes.
    log.info("Deleting TModelInstanceInfo for user: " + connection.getPrincipal());

    String tmInfoDN = null;

    try {

      // One delete command is reused, with its name reset for each DN.
      DeleteLdapEntry delete = new DeleteLdapEntry();
      delete.setLdapConnection(updateConnection);
      int size = tmInfoDNs.size();
     
      for(int i=0; i < size; i++){
        
        // Kept outside the loop so the catch blocks can report which DN failed.
        tmInfoDN = (String) tmInfoDNs.get(i);
        delete.setName(tmInfoDN);
        delete.execute();
        // Each DN leaves the cache right after its own delete. On a failure, earlier entries are
        // already gone from both the directory and the cache, and later ones are left untouched.
        backendCache.removeEntry(tmInfoDN,BackendCache.TMODELINSTANCEINFO);
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_under_element_with_key"),
        "TModelInstanceInfo", "BindingTemplate", getParentKey(tmInfoDN)));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"),
        "TModelInstanceInfo", getName(tmInfoDN)));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      // Command failures are logged with the same binding and tModel keys, then raised as an
      // internal server error.
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_under_element_with_key"),
        "TModelInstanceInfo", "BindingTemplate", getParentKey(tmInfoDN)));
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ElementKey_is"), "TModelInstanceInfo",
          getName(tmInfoDN)));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
                                Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

  }

  /** Move the Binding to the new destination */

  private void moveBindingTemplate(BindingTemplate binding, String serviceKey)
      throws UddiLdapImplException {

    // serviceKey is the source service. The destination is binding.getServiceKey().
    String bindingKey = binding.getBindingKey();

    log.info("Moving Binding " + 
             bindingKey + " from Service " + serviceKey);

    Attribute aclAttribute = null;

    try {

      // The DN found here is still under the source service.
      String bindingDN = backendCache.getDN(bindingKey,
                                            BackendCache.BINDING);

      if (bindingDN == null) // should never happen
        throw new UddiLdapImplException(10210,
                                        MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));

      // Update the timestamps of the old parent service and its business.

      touchBindingParents(bindingDN);

      // Before deleting the binding, save the ACL attribute in order to create
      // it to the newly created binding under the destination service.

      aclAttribute = getTrusteesOfBinding(bindingDN);

      // Deletes the binding with its child infos and drops it from the cache.
      // createBindingTemplate then rebuilds it under the destination with the same key, and its
      // isKeyDeleted check tells this move apart from a plain create.
      deleteEntry(bindingKey, BackendCache.BINDING);
      createBindingTemplate(binding);

      if (aclAttribute != null) {

        // modify the ACL of the binding based on the value obtained before the
        // deletion from its parent service.
        String parentServiceKey = binding.getServiceKey();
        // The destination service DN is needed to rebuild the new binding's DN.
        String serviceDN = backendCache.getDN(parentServiceKey,
                                            BackendCache.SERVICE);

        if (serviceDN == null) // Never happens as the service key is already
          // checked to exist in the UDDI
          throw new UddiLdapImplException(10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Service_Key___"), parentServiceKey));

        // Rebuilt in the same form createBindingTemplate used, so it names the entry just created.
        bindingDN = "uddiBindingKey=" + bindingKey + "," + serviceDN;

        // The saved ACL is applied to the new entry only when getTrusteesOfBinding returned one.
        modifyTrusteeOfBinding(bindingDN, aclAttribute);
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 is reported as an invalid binding key, and 50 as insufficient rights over
      // the binding.
      if (err == 32) {
        throw new UddiLdapImplException(10210,
          MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"), bindingKey));

      } else if (err == 50) {

        throw new UddiLdapImplException(10140, 
         MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___"), bindingKey));

      }

      else {

        // Other failures are logged with the delete message, since the move may stop at the delete
        // or at the recreate.
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"),
          "BindingTemplate", bindingKey));
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
        log.warn(le.getMessage());

        if (le.getRootCause() instanceof javax.naming.CommunicationException) {
          throw new UddiLdapImplException(
                                          UddiLdapImplException.E_COMMUNICATION_ERROR,
                                          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
        } else {
          throw new UddiLdapImplException(10500,
            Messages.getString("UDDI_MSG_Directory_Server_Error"));
        }
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"),
        "BindingTemplate", bindingKey));
      log.warn(e.getMessage());

      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

  /*
   * This method will delete the binding template identified by the binding key
   */
  public void deleteBindingTemplate(String bindingKey)
      throws UddiLdapImplException {
    // Logs the binding key before any lookup is made.
    log.info("Deleting Binding Template " + bindingKey);

    try {

      // The cache is asked first. Only on a miss is the directory lookup in getBindingTemplateDN
      // used.
      String bindingDN = backendCache.getDN(bindingKey,
                                            BackendCache.BINDING);

      if (bindingDN == null) {
        // do a second lookup of the binding DN

        bindingDN = getBindingTemplateDN(bindingKey);

        // A key neither lookup can resolve is a client error (10210).
        if (bindingDN == null) throw new UddiLdapImplException(
            10210,
            MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      }

      // The DN found above only proves the binding exists; deleteEntry works from the key and the
      // cache's subtree list.
      deleteEntry(bindingKey, BackendCache.BINDING);

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // Result code 32 is reported as an invalid binding key, and 50 as insufficient rights over
      // the binding.
      if (err == 32) {

        throw new UddiLdapImplException(
            10210,
              MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      } else if (err == 50) {

        throw new UddiLdapImplException(
            10140, 
            MessageFormat.format(Messages.getString("UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___"),bindingKey));

      }

      else {

        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"),
            "BindingTemplate", bindingKey));
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"),new Integer(err)));
        log.warn(le.getMessage());

        if (le.getRootCause() instanceof javax.naming.CommunicationException) {
          throw new UddiLdapImplException(
                                          UddiLdapImplException.E_COMMUNICATION_ERROR,
                                      Messages.getString("UDDI_MSG_Directory_Communication_Error"));
        } else {
          throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Directory_Server_Error"));
        }
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_delete_element_with_key"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());

      throw new UddiLdapImplException(10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

  /*
   * This method will return a Attribute containing list of ACEs having trustee
   * rights over the Binding which is to be moved.
   */

  protected Attribute getTrusteesOfBinding(String bindingDN)
      throws CommandException, UddiLdapImplException {

    // No trustees are carried over by default

    return null;
  }

  /*
   * This method is used to add the ACL to the newly created binding
   */

  protected void modifyTrusteeOfBinding(String bindingDN,
      Attribute aclAttribute) throws UddiLdapImplException {

    // Does nothing by default
  }

  /*
   * This method will delete an entry and all its subtree entries.
   */

  private void deleteEntry(String key, int entryType) throws CommandException,
      UddiLdapImplException {

    // This delete command is bound to updateConnection at construction, so no separate
    // setLdapConnection call is needed.
    DeleteLdapEntry delete = new DeleteLdapEntry(updateConnection);

    // Entries are deleted in list order. The cache must list children before their parents,
    // because a directory delete of an entry that still has children fails.
    List subtreeDNs = backendCache.getSubtreeDNs(key, entryType);

    int size = subtreeDNs.size();
    for(int i=0; i< size; i++){

      delete.setName((String) subtreeDNs.get(i));
      // A failure stops the loop and propagates. Entries already deleted stay deleted, and the
      // cache entry for the key is not removed.
      delete.execute();
    }

    // The cache is cleared for the key only after every subtree entry has been deleted.
    backendCache.removeEntry(key,entryType);
    
  }

  /*
   * Retrieve the backend handle, which is the backend cache of this instance.
   */

  protected Object getBackendHandle() {

    // Returns the same cache this object writes to, so another backend built with the
    // three-argument constructor can share it.
    return backendCache;
  }

  /**
   * Checks whether the given bindingKey is valid
   */

  public boolean isValidBindingKey(String bindingKey)
      throws UddiLdapImplException {

    // Logs the key before the empty check, so an empty key is also logged.
    log.info("Searching for bindingKey: " + bindingKey);

    // An empty or null key is always a client error (10210), never a false result.
    if (bindingKey == null || bindingKey.length() == 0)

    throw new UddiLdapImplException(10210,
                                      MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),"BindingKey"));

    try {

      // The answer comes entirely from BackendCache.isValidBindingKey.
      return backendCache.isValidBindingKey(bindingKey);

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      // LDAP failures are logged with the result code, then raised as a communication or server
      // error depending on the root cause.
      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log
          .warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
          Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
                                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException(10500,
                                      Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

  /**
   * This method should return true if the logged in user is the owner of the
   * Binding
   */

  public boolean isOwnerOfBinding(String bindingKey)
      throws UddiLdapImplException {

    // An empty or null key is rejected before any lookup.
    if (bindingKey == null || bindingKey.length() == 0)

    throw new UddiLdapImplException(10210,
                                      MessageFormat.format(Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),"BindingKey"));

    try {

      String bindingDN = null;

      // A binding deleted earlier in this operation always counts as an invalid key.
      if (backendCache.isKeyDeleted(bindingKey))
        throw new UddiLdapImplException(10210,
                                        MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      // For a moved key the DN is taken from getBindingTemplateDN rather than the cache.
      if (backendCache.isKeyMoved(bindingKey)) {// Caseof Move

        bindingDN = getBindingTemplateDN(bindingKey);

      } else { // case of Modify or Create

        bindingDN = backendCache.getDN(bindingKey,BackendCache.BINDING);
      }

      if (bindingDN == null)

      throw new UddiLdapImplException(10210,
                                      MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Binding_Key___"),bindingKey));

      // The owner is read from the grandparent of the binding DN. Binding to service to business
      // entity gives the business entity's authorizedName.
      String name = getAuthorizedName(getParentDN(getParentDN(bindingDN)));

      // return the result of comparison string operation of authorizedName with the logged in user
      
      if (name != null) return name.equalsIgnoreCase(connection.getPrincipal());

      else {

        // A business entity with no authorizedName is logged and treated as not owned.
        log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"),
                                      "BusinessEntity", "BindingTemplate", bindingKey, "AuthorizedName"));
        return false;
      }

    } catch (LdapException le) {

      int err = le.getLdapResultCode();

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
          "BindingTemplate", bindingKey));
      log
          .warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
      log.warn(le.getMessage());

      if (le.getRootCause() instanceof javax.naming.CommunicationException) {
        throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR,
                                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
      } else {
        throw new UddiLdapImplException(10500,
           Messages.getString("UDDI_MSG_Directory_Server_Error"));
      }

    } catch (CommandException e) {

      log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
          "BindingTemplate", bindingKey));
      log.warn(e.getMessage());
      throw new UddiLdapImplException( 10500,
          Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
    catch(javax.naming.NamingException e)
    {
      // NamingException becomes an internal server error (10500) without logging, as in
      // isOwnerOfService.
      throw new UddiLdapImplException(10500,Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }
  }

} // end BackendSaveBindingUddi
