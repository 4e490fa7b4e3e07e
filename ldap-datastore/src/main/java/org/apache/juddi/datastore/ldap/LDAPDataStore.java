/*
 * Maps the registry's storage interface onto an LDAP directory by handing each operation to a
 * backend command object picked at run time. initDataStore has to run first: it resolves, for each
 * operation name, a server-specific class or a generic fallback into one static table, and
 * getBackendInstance builds objects from that table by reflection. Every instance holds a read
 * connection, an update connection and an optional transaction. Save and delete calls begin that
 * transaction, ask the backend whether the write is allowed, then write, and leave commit or
 * rollback to the caller. Calls that carry a publisher id first swap the pooled connection for
 * that publisher's session connection, and releaseConnection hands it back. Find calls keep their
 * backend in a field so that later fetch*Info and fetchBinding calls can reuse it.
 */
package org.apache.juddi.datastore.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.backend.BackendDeleteBindingUddi;
import com.novell.uddi.backend.BackendDeleteBusinessUddi;
import com.novell.uddi.backend.BackendDeleteServiceUddi;
import com.novell.uddi.backend.BackendDeleteTModelUddi;
import com.novell.uddi.backend.BackendFindBindingUddi;
import com.novell.uddi.backend.BackendFindBusinessUddi;
import com.novell.uddi.backend.BackendFindServiceUddi;
import com.novell.uddi.backend.BackendFindTModelUddi;
import com.novell.uddi.backend.BackendGetBindingDetailUddi;
import com.novell.uddi.backend.BackendGetBusinessDetailUddi;
import com.novell.uddi.backend.BackendGetServiceDetailUddi;
import com.novell.uddi.backend.BackendGetTModelDetailUddi;
import com.novell.uddi.backend.BackendSaveBindingUddi;
import com.novell.uddi.backend.BackendSaveBusinessUddi;
import com.novell.uddi.backend.BackendSaveServiceUddi;
import com.novell.uddi.backend.BackendSaveTModelUddi;
import com.novell.uddi.backend.BackendTransaction;
import com.novell.uddi.backend.BackendUddi;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;
import com.novell.uddi.security.InvalidSessionException;
import com.novell.uddi.security.LDAPAuthenticator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.publisher.Publisher;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.BusinessInfo;
import org.apache.juddi.datatype.response.PublisherInfo;
import org.apache.juddi.datatype.response.ServiceInfo;
import org.apache.juddi.datatype.response.TModelInfo;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.error.UnknownUserException;
import org.apache.juddi.util.Config;
import org.apache.juddi.uuidgen.UUIDGen;
import org.apache.juddi.uuidgen.UUIDGenFactory;

/**
 * The connection, updateConnection and uddiDirContext fields, and helpers such as
 * getAuthorizedName and getBusinessServiceDN, are not declared here, so they are inherited from
 * BackendUddi. This class decides which connection and which backend object each operation uses.
 * An instance carries per-request state (session, transaction, last backend), so one instance
 * serves one caller at a time and ends with releaseConnection.
 */
public class LDAPDataStore extends BackendUddi implements DataStore {

    // get logger
    private static Log log = LogFactory.getLog(LDAPDataStore.class);
    /**
     * Static and shared by every instance. It maps each operation name from classList to the fully
     * qualified class name that was resolved for it. Only initDataStore writes it and only
     * getBackendInstance reads it, and it stays null until initDataStore first runs.
     */
    private static Hashtable backendClassMappings = null;
    /**
     * Set when an operation name matches neither a server-specific class nor a generic class. The
     * constructor reads it, so one unresolved name blocks every new data store.
     */
    private static boolean staticInitFailed = false;
    /**
     * Read from configuration once per instance in the constructor. While it is false, bt is never
     * assigned, commit and rollback do nothing, and writes go straight through updateConnection.
     */
    private boolean useTransaction = false;
    /**
     * Replaced by every save or delete while transactions are on. commit and rollback act only on
     * whatever object it holds at that moment.
     */
    private BackendTransaction bt = null;
    /**
     * The last backend built by any operation on this instance. Reads, finds and writes all
     * overwrite it, and fetchBinding and the fetch*Info methods branch on its runtime type, so
     * calling them in a different order changes what they return.
     */
    private BackendUddi ldapBackendObject = null;
    /**
     * Set once in the constructor. Every token, publisher, session and connection-pool call goes
     * through it.
     */
    private LDAPAuthenticator ldapAuthMgr = null;
    /**
     * Null while the instance uses a pooled unauthenticated connection. setAuthenticatedConnection
     * sets it to the publisher's session id, and releaseConnection clears it again. Its value also
     * decides which pool releaseConnection returns the connection to.
     */
    private String sessionID = null;

    /**
     * Used as the message by every assertion stub and by savePublisher, each paired with code
     * 10050.
     */
    private final String PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED =
        "Publisher Assertions Not Implemented for LDAP Backend";

    /**
     * Must run before any operation asks for a backend, because getBackendInstance resolves names
     * only through the table built here. Calling it again rebuilds the table from the current
     * configuration.
     */
    public static void initDataStore() {
        // Generic classes live directly in this package. Server-specific ones live one subpackage
        // below it.
        String backendPackage = "com.novell.uddi.backend.";
        // Each entry is both a table key and the exact string the operations below pass to
        // getBackendInstance. A renamed entry has to change in both places or the lookup finds no
        // mapping.
        String[] classList = {"BackendDeleteBindingUddi",
                              "BackendDeleteBusinessUddi",
                              "BackendDeleteServiceUddi",
                              "BackendDeleteTModelUddi",
                              "BackendFindBindingUddi",
                              "BackendFindBusinessUddi",
                              "BackendFindServiceUddi",
                              "BackendFindTModelUddi",
                              "BackendGetBindingDetailUddi",
                              "BackendGetBusinessDetailUddi",
                              "BackendGetServiceDetailUddi",
                              "BackendGetTModelDetailUddi",
                              "BackendSaveBindingUddi",
                              "BackendSaveBusinessUddi",
                              "BackendSaveServiceUddi",
                              "BackendSaveTModelUddi"
                             };

        // The flag and the table are reset on each call, so a later successful re-initialisation
        // clears an earlier failure.
        staticInitFailed = false;

        // Create Hashtable object for generic class and corresponding
        // backend class mappings.
        backendClassMappings = new Hashtable();

        // The lowercased server type names both the subpackage and the class prefix. For example,
        // "edirectory" gives subpackage "edirectory" and prefix "EDirectory", so the first lookup
        // tries com.novell.uddi.backend.edirectory.EDirectoryBackendSaveBusinessUddi.
        // substring(0,2) throws if the type has fewer than two characters.
        String backendDir = Config.getLdapServerType().toLowerCase();
        // Only the first two characters are uppercased and the rest is kept as is. For example,
        // "openldap" would give "OP" plus "enldap", so the prefix is "OPenldap".
        String ClassPrefix = new StringBuffer().
            append(backendDir.substring(0,2).toUpperCase()).
            append(backendDir.substring(2)).
            toString();

        // The loop also ends early once a failure is recorded, so the table then holds only the
        // keys before the failing one.
        for (int i = 0; ( (! staticInitFailed) && (i < classList.length));
                 i++) {
            // The key doubles as the generic class's simple name and as the suffix of the specific
            // class's name.
            String classKey = classList[i];
            // For key BackendFindTModelUddi and type "edirectory", this builds
            // com.novell.uddi.backend.edirectory.EDirectoryBackendFindTModelUddi.
            String backendClassName = new StringBuffer().
                                    append(backendPackage).
                                    append(backendDir).
                                    append(".").
                                    append(ClassPrefix).
                                    append(classKey).
                                    toString();
            // Stays unassigned when both lookups fail. Only the name string, not the class object,
            // is stored in the table.
            Class c;
            try {
                // The specific class is tried first, so a server-specific subclass takes
                // precedence over the generic one whenever both are on the classpath.
                c = Class.forName(backendClassName);
            } catch( ClassNotFoundException e ) {
                // Find out if the class is in base backend package
                backendClassName = new StringBuffer().
                                    append(backendPackage).
                                    append(classKey).
                                    toString();
                // Fallback to the generic class. Its name replaces the specific one, so the table
                // records whichever class actually loaded.
                try {
                    c = Class.forName(backendClassName);
                } catch (ClassNotFoundException ce) {
                    // The log names the operation key, not the fully qualified names that were
                    // tried.
                    log.error(
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_Unable_to_load_class"),
                          classKey
                        ));
                    // Stopping the loop here leaves later keys unmapped. Every constructor then
                    // refuses to build a data store until initDataStore runs again and succeeds.
                    staticInitFailed = true;
                }
            }
            // Put the mapping into the global table
            backendClassMappings.put(classKey, backendClassName);
        }
    }

    /**
     * This fails fast when static initialisation did not resolve every backend class. Each
     * operation looks up its class in the table built by initDataStore.
     */
    LDAPDataStore(Connection conn) throws UddiLdapImplException {
        // The base class has to be built before the init check can run, because a constructor call
        // to super must come first.
        super(conn);
        // A failed static initialisation surfaces here as code 10500, before any connection is
        // used, instead of later at the first operation.
        if (staticInitFailed)
           throw new UddiLdapImplException(10500,
                         Messages.getString("UDDI_MSG_Internal_Server_Error"));
        // The configured authenticator must be an LDAPAuthenticator. Any other kind fails this
        // cast with ClassCastException.
        ldapAuthMgr = (LDAPAuthenticator)AuthenticatorFactory.getAuthenticator();
        // The value is fixed for this instance. A configuration change later affects only
        // instances created afterwards.
        useTransaction = Config.getUseLdapTransaction();
    }

    /**
     * This resolves the backend class name recorded by initDataStore and calls its constructor
     * that matches parameterTypes. Every reflection failure becomes the same internal-server-error
     * exception, code 10500, so callers cannot tell which one happened.
     */
    public static BackendUddi getBackendInstance(
                                String genericClassName,
                                Class[] parameterTypes,
                                Object[] initArgs
                                ) throws UddiLdapImplException {
        // Loads appropriate backend class and creates the object
        // corresponding to generic class
        try {
               // The class is loaded by name again on every call. The table holds strings, not
               // Class objects.
               Constructor backendClassCon = null;
               // An unmapped genericClassName gives a null name, and Class.forName(null) throws
               // NullPointerException, which none of these catch clauses handle.
               Class backendClass =
                    Class.forName(
                        (String)backendClassMappings.get(genericClassName));
               // getDeclaredConstructor matches the parameter types exactly. Every caller here
               // passes {Connection.class}, so each backend class needs a constructor declared
               // with exactly one Connection parameter, not a subtype of it.
               backendClassCon = backendClass.getDeclaredConstructor(parameterTypes);
               // A class that does not extend BackendUddi fails this cast with ClassCastException,
               // which none of the catch clauses below handle. A non-public constructor is found,
               // but newInstance then throws IllegalAccessException, because accessibility is
               // never changed.
               BackendUddi ldapBackendObject =
                       (BackendUddi) backendClassCon.newInstance(initArgs);
               // Logged at info level once per operation, so every find, fetch, save and delete
               // leaves one line.
               log.info(new StringBuffer().
                                append("LDS:GBI: Inst. ").
                                append(genericClassName).toString());
               // Each call returns a new object. Nothing is cached here, which is why callers keep
               // the result in ldapBackendObject when later calls need it.
               return ldapBackendObject;
        } catch (NoSuchMethodException e) {
               // Reached when the resolved class has no constructor with the requested parameter
               // types. The reflection message is logged at info level only.
               log.error(Messages.getString("UDDI_MSG_Unexpected_Class_file_encountered"));
	           log.info(e.getMessage());
	           throw new UddiLdapImplException(10500,
                         Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (ClassNotFoundException e) {
      	       // Reached when the stored name no longer loads, for example when initDataStore ran
      	       // under a different classpath or configuration.
      	       log.error(Messages.getString("UDDI_MSG_Unexpected_Class_file_encountered"));
	           log.info(e.getMessage());
	           throw new UddiLdapImplException(10500,
                        Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (InstantiationException e) {
	           // Reached when the resolved class is abstract or otherwise cannot be instantiated.
	           log.error(Messages.getString("UDDI_MSG_Unexpected_Class_file_encountered"));
	           throw new UddiLdapImplException(10500,
                        Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (IllegalAccessException e) {
	           // Reached when the matching constructor is not accessible from this class.
	           log.error(Messages.getString("UDDI_MSG_Unexpected_Class_file_encountered"));
	           throw new UddiLdapImplException(10500,
                        Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (InvocationTargetException e) {
	           // Reached when the backend constructor itself threw. The constructor's own
	           // exception is not logged, only the generic message.
	           log.error(Messages.getString("UDDI_MSG_Unexpected_Class_file_encountered"));
	           throw new UddiLdapImplException(10500,
                        Messages.getString("UDDI_MSG_Internal_Server_Error"));
	    }
    }

    /** transactions ************************************************* */
    public void beginTrans() throws RegistryException {
        // NO-OP: a transaction is started by each publish operation
    }

    /**
     * bt holds only the transaction from the latest save or delete. Earlier transactions begun on
     * this instance are not committed here.
     */
    public void commit() throws RegistryException {
        // Both conditions are needed, because bt stays null until the first save or delete with
        // transactions on. For example, with useTransaction true and only fetches called, commit
        // does nothing.
        if ((useTransaction) && (bt != null))
            bt.commitTransaction();
    }

    /**
     * bt is not cleared after aborting, so a later commit or rollback with no new save in between
     * targets the same transaction object.
     */
    public void rollback() throws RegistryException {
        if ( (useTransaction) && (bt != null))
            bt.abortTransaction();
    }

    /** publisher ****************************************************** */
    public Publisher getPublisher(String publisherID) throws RegistryException {
        // A null id returns null without consulting the authenticator.
        if (publisherID == null) return null;
        // Publisher records come entirely from the authenticator. This store keeps no publisher
        // table of its own.
        return (ldapAuthMgr.getPublisher(publisherID));
    }

    /**
     * A null token short-circuits to null, so callers get null both for a missing token and for
     * one the authenticator does not know, if it returns null there.
     */
    public Publisher getAuthTokenPublisher(String token)  throws RegistryException
    {
        Publisher publisher =  null;
        if (token!=null)
        {
            // The authenticator resolves the token to its publisher. Tokens recorded through
            // storeAuthToken are the ones it can map back.
            publisher = ldapAuthMgr.getAuthTokenPublisher(token);
        }

        return publisher;
    }

    /**
     * A publisher with a live entry in the auth table gets that value back, so repeated logins
     * share a token. Otherwise a fresh "authToken:"-prefixed UUID is returned, and it is not
     * stored until storeAuthToken is called.
     */
    public String generateToken(Publisher publisher) throws RegistryException
    {
        // publisher must be non-null, because its id is read before any check.
        String publisherID = publisher.getPublisherID();
        // The auth table is keyed by publisher id. A hit means a token already exists for this
        // publisher and is reused instead of a new one.
        if (ldapAuthMgr.checkIfAlreadyAuthenticated(publisherID))
        {
            return (ldapAuthMgr.readAuthTableEntry(publisherID));
        } else {
            // Only this branch needs a generator. The factory decides the UUID implementation.
            UUIDGen uuidgen = UUIDGenFactory.getUUIDGen();
            // Gives "authToken:" followed by the generated UUID text. The caller has to pass this
            // string to storeAuthToken before it can be resolved.
            return new StringBuffer().append("authToken:").
                                        append(uuidgen.uuidgen()).toString();
        }

    }

    /**
     * Links a token to its publisher so that getAuthTokenPublisher and isAuthTokenExpired can
     * resolve it later.
     */
    public void storeAuthToken(String token, Publisher publisher)
    throws RegistryException
    {
        // If either argument is null, the call is silently ignored and no exception signals that
        // nothing was stored.
        if ((token != null) && (publisher != null))
        {
            ldapAuthMgr.setPublisher(token, publisher);
        }
    }

    public void retireAuthToken(String token) throws RegistryException
    {
        // A null token is ignored. Any other token is handed to the authenticator to end that
        // session.
        if (token != null) ldapAuthMgr.unAuthenticate(token);
    }


    /**
     * A null token counts as expired.
     */
    public boolean isAuthTokenExpired(String token) throws RegistryException
    {
        // Starting from true makes a null token expired without asking the authenticator.
        boolean expired = true;
        if (token != null) expired = ldapAuthMgr.isSessionExpired(token);
        return expired;
    }

    /**
     * Nothing to refresh here. Session lifetime is left to the authenticator.
     */
    public void touchAuthToken(String token) throws RegistryException
    {
        // Whatever isSessionExpired uses is untouched here, so activity through this store does
        // not extend a session.
        ; // NO_OP
    }

    /**
     * Nobody is ever an administrator in this store. An empty or null id is rejected as an unknown
     * user, and every other id gets false.
     */
    public boolean isAdministrator(String publisherID) throws RegistryException
    {
        // Only the null and empty cases raise an error. Every non-empty id returns false, whether
        // or not that publisher exists.
        if ( (publisherID == null) || (publisherID.length() == 0) )
            throw new UnknownUserException(
                    new StringBuffer().append("publisherID = ").append(publisherID).toString());
        else return false;
    }

		/**
		 * This swaps the pooled unauthenticated connection for the publisher's session connection.
		 * It only runs once per instance, until releaseConnection clears sessionID.
		 */
		private void setAuthenticatedConnection(String publisherID)
		throws UddiLdapImplException
		{
			// The early return means the first publisher id used on an instance stays in force. A
			// later call with another id reuses the first session until releaseConnection clears
			// sessionID.
			if (sessionID != null) //already set
				return;

			// The auth table maps publisher id to session id. No entry means the publisher holds
			// no valid session.
			String session = ldapAuthMgr.readAuthTableEntry(publisherID);
			// The auth table entry holds the session id, so a publisher who never logged in, or
			// was logged out, has none.
			if (session == null)
			{
				log.error(Messages.getString("UDDI_MSG_Invalid_Session_ID_passed"));
				// Code 10150 is raised before the pooled connection is released, so the instance
				// stays usable on its unauthenticated connection.
				throw new InvalidSessionException(10150,
			                Messages.getString("UDDI_MSG_Invalid_Session_ID_passed")); 
			}
			// A session that readSession refuses (expired) leaves the pooled connection in place.
			Connection sessionConnection = ldapAuthMgr.readSession(session);
			//free the previously allocated unauthenticated connection from pool
			//and use the authenticated connection
			ldapAuthMgr.releaseConnection(this.connection);
			// sessionID is recorded before the null check below. If the session connection is
			// null, sessionID is still set, and releaseConnection will then release the session
			// rather than use the pool.
			sessionID = session;
			// The session must yield an LdapConnection. Any other Connection type fails this cast
			// with ClassCastException.
			connection = (LdapConnection)sessionConnection;
			//also set the updateConnection, since that is what is used for all
			//publish apis
			updateConnection = connection;
			// Reached after the pooled connection was already released and both fields were set to
			// null, so later null-connection checks in this instance throw 10500 until a
			// connection is set again.
			if (connection == null)
			{
				log.error(Messages.getString("UDDI_MSG_Invalid_Session_ID_passed"));
				throw new InvalidSessionException(10150,
				            Messages.getString("UDDI_MSG_Invalid_Session_ID_passed"));
			}
			// On success, reads and writes both run as the publisher, since connection and
			// updateConnection now point to the same session connection.
			return;
		}

		/**
		 * The connection goes back to wherever it came from: the normal pool when it was
		 * unauthenticated, the session table otherwise. Clearing all three fields lets the next
		 * setAuthenticatedConnection switch again.
		 */
		public void releaseConnection() throws UddiLdapImplException
		{
			// sessionID tells which pool the connection came from, so it must still be set when
			// this runs. Clearing it earlier would send a session connection back to the normal
			// pool.
			if (sessionID == null) //body was not authenticated, use normal pool
				ldapAuthMgr.releaseConnection(connection);
			else
				ldapAuthMgr.releaseSession(sessionID, false);

			// After this, every operation that checks connection fails with 10500 until a call
			// carrying a publisher id sets a session connection again.
			connection = null;
			updateConnection = null;
			sessionID = null;
		}

    /** businessEntity ************************************************* */
    public void saveBusiness(BusinessEntity businessEntity,
        String publisherID) throws RegistryException {

		// Authentication has to come before the null-connection check, because it replaces the
		// connection the check inspects.
		if ((this.sessionID == null) && (publisherID != null))
			this.setAuthenticatedConnection(publisherID);

		// This also catches a session that yielded no connection, although
		// setAuthenticatedConnection normally throws first in that case.
		if (connection == null) {
		    log.error("LDAPDataStore not initialized with Ldap"+
			" Connection !" );
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
        }

        // The transaction starts before the null-data check. A null entity therefore leaves bt
        // begun, and only a later rollback can end it.
        if (useTransaction)
        {
          // The transaction is begun on the read connection. What it returns becomes the
          // connection every write of this call goes through.
          bt = new BackendTransaction(connection);
          // Overwrites the session connection that setAuthenticatedConnection placed in
          // updateConnection. Only connection keeps pointing at the session.
          updateConnection = (LdapConnection)bt.beginTransaction();
        }

        // A null entity is rejected with 10030 after the connection checks, so a missing
        // connection is reported ahead of missing data.
        if (businessEntity == null) {
            log.warn(Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
            throw new UddiLdapImplException(
                        10030,
                        Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
        }

    // Backends are built with the read connection and are handed updateConnection separately, so
    // that writes join the transaction.
    ldapBackendObject = getBackendInstance("BackendSaveBusinessUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
    // Without a transaction, this is the session or pooled connection that
    // setAuthenticatedConnection set.
    ldapBackendObject.setTransactionConnection(updateConnection);							

    // The table may map this key to a server-specific class, which must then be a subclass of
    // BackendSaveBusinessUddi or this cast fails.
    BackendSaveBusinessUddi ldapSBeUddi = (BackendSaveBusinessUddi)ldapBackendObject;

        // The backend answers this before any entry is written. A refusal yields code 10140, and
        // the instance keeps the backend and any begun transaction.
        if (!ldapSBeUddi.isAuthorizedToPublishBusiness()) {
            log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Entity"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Entity"));
        }

    // Process BusinessEntity
    ldapSBeUddi.processBusinessEntity(businessEntity);
    }

    /**
     * Reads use the current connection without authenticating, and they replace ldapBackendObject,
     * which the fetch*Info methods later cast.
     */
    public BusinessEntity fetchBusiness(String businessKey)
        throws RegistryException {

	  // Read methods check only the current connection. They neither authenticate nor begin a
	  // transaction.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }

         // This replaces any find backend held in the field, so fetchBusinessInfo returns null
         // after this call until another business find runs.
         ldapBackendObject = getBackendInstance("BackendGetBusinessDetailUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendGetBusinessDetailUddi, as with every
        // other backend cast here.
        BackendGetBusinessDetailUddi ldapGBeUddi = (BackendGetBusinessDetailUddi)ldapBackendObject;

   		// fetch an existing businessEntity
    	return ldapGBeUddi.getBusinessEntity(businessKey);
    }

    /**
     * No publisher id is passed, so the delete runs as whoever the current connection belongs to.
     * Only an earlier call on this instance with a publisher id, such as isBusinessPublisher,
     * makes that the publisher's session.
     */
    public void deleteBusiness(String businessKey) throws RegistryException {

	  // No authentication step here, unlike saveBusiness.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }

	  // Delete follows the same order as save: transaction first, then backend, then the
	  // authorisation check. A refusal leaves the transaction open for rollback.
	  if (useTransaction)
      	  {
          // A new BackendTransaction each time. An earlier one from this instance is simply
          // replaced in bt.
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }

          // The backend gets the read connection in its constructor and the write connection
          // through setTransactionConnection on the next line.
          ldapBackendObject = getBackendInstance("BackendDeleteBusinessUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
          // Without transactions this hands over whatever updateConnection already holds. After
          // setAuthenticatedConnection that is the session connection.
          ldapBackendObject.setTransactionConnection(updateConnection);
          // The cast assumes the mapped class extends BackendDeleteBusinessUddi.
          BackendDeleteBusinessUddi ldapDBeUddi =
                (BackendDeleteBusinessUddi)ldapBackendObject;

    // The warning and error text name a binding template even though this is a business delete.
    if (!ldapDBeUddi.isAuthorizedToPublishBusiness()) {
            log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));
        }

		// Runs only after authorisation passed. Whether it is committed depends on a later commit
		// or rollback by the caller.
		ldapDBeUddi.deleteBusinessEntity(businessKey);
	}

    /**
     * Ownership means the entry's authorized name equals the connection principal, compared
     * without regard to case. That only identifies the publisher once setAuthenticatedConnection
     * has swapped in the session connection.
     */
    public boolean isBusinessPublisher(String businessKey, String publisherID)
        throws UddiLdapImplException {

		// Authentication happens first. With a null publisherID the comparison below runs against
		// the principal of whatever connection the instance already holds.
		if (publisherID != null)
			this.setAuthenticatedConnection(publisherID);

		// The key is validated after the session swap, so an invalid session raises 10150 before
		// an empty key raises 10210.
		if ( (businessKey == null) || (businessKey.length() == 0) )
            throw new UddiLdapImplException(
                          10210,
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                          "BusinessKey" )
                          );

        // The key is escaped so that commas, plus signs or equals signs in it cannot change the DN
        // structure. Business entries sit directly under uddiDirContext.
        String businessDN = new StringBuffer().
                                append("uddiBusinessKey=").
                                append(Rdn.escapeValue(businessKey)).
                                append(",").
                                append(uddiDirContext).
                                toString();
		// getAuthorizedName reads the stored owner of the entry. The three catch clauses cover the
		// directory, command and naming failures it can raise.
		try {
			// A missing attribute comes back as null and is treated as not owned, not as an error.
			String name = getAuthorizedName(businessDN);
			if (name != null)
			{
	            // The comparison is plain text without case. For example, "cn=Admin,o=org" matches
	            // "CN=admin,O=org", but "cn=admin, o=org" with a space does not match
	            // "cn=admin,o=org".
	            return (name.equalsIgnoreCase(this.connection.getPrincipal()));
            } else {
				// The warning names the entity type, key and attribute, and then the method
				// reports that the caller is not the owner.
				log.warn(MessageFormat.format(
                          Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"),
	                      "BusinessEntity", businessKey, "AuthorizedName"));
		        // false here means "owner unknown", which callers cannot tell apart from "owned by
		        // someone else".
		        return false;
            }
		} catch (LdapException le) {
			// The LDAP result code decides between "no such business" and a general directory
			// failure.
			int err = le.getLdapResultCode();
			// LDAPException.NO_SUCH_OBJECT (32)
			if (err == 32)
			{
				// A missing entry means the key itself is wrong, so it is reported as 10210 with
				// the key in the message rather than as an ownership failure.
				throw new UddiLdapImplException(
                              10210,
                              MessageFormat.format(
                              Messages.getString("UDDI_MSG_Invalid_Business_Key___"),
                              businessKey)
                              );
			}
            // The remaining directory errors are logged three times: the failed check, the result
            // code, and the exception text.
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "BusinessEntity", businessKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            // The exception message is logged before deciding which code to throw.
            log.warn(le.getMessage());
			// A lost directory connection maps to code 101, so callers can tell it apart from
			// other directory failures, which map to 10500.
			if ( le.getRootCause()instanceof CommunicationException )
				throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else throw new UddiLdapImplException(
						10500,
                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
		} catch (CommandException e) {
			// Command failures map to the internal-server-error message instead of the directory
			// messages used above.
			log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "BusinessEntity", businessKey));
            log.warn(e.getMessage());
            // Code 10500 is shared with the directory-error case, but the message differs, so only
            // the text separates the two.
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
		} catch ( NamingException e) {
            // Unlike the other two clauses, this one logs nothing before converting the exception.
            throw new UddiLdapImplException(
			10500,
            Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
    }

    public boolean isValidBusinessKey(String businessKey)
        throws UddiLdapImplException {

    // Validity checks run on the current connection without authenticating, so they see whatever
    // that connection can read.
    if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
		// Logged before the key is validated, so a null key shows up as "null" in the debug
		// output.
		log.debug(new StringBuffer().
                  append("Searching for businessKey: ").append(businessKey).
                    toString());
        // An empty key is an error (10210), not simply an invalid key, so callers must not use
        // this to probe empty input.
        if ( (businessKey == null) || (businessKey.length() == 0) )
        throw new UddiLdapImplException(
                    10210,
                    MessageFormat.format(
                     Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                        "BusinessKey" )
                    );

		// getBusinessEntityDN looks the key up in the directory. Its result is used only for
		// presence and is then discarded.
		try {
            // A lookup for a missing entry can either return null or throw result 32. Both count
            // as "not valid".
            if (getBusinessEntityDN(businessKey) != null)
                return true;
            else
                return false;
        } catch (LdapException le) {
            // Result 32 is the only code mapped to a plain false. Every other directory code
            // becomes an exception.
            int err = le.getLdapResultCode();
            // LDAPException.NO_SUCH_OBJECT (32)
            if (err == 32) {
                // For example, a key with no matching entry whose lookup throws result 32 returns
                // false here, just like one whose lookup returns null.
                return false;
            } else {
                log.warn(MessageFormat.format(
                              Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                               "BusinessEntity", businessKey));
                log.warn(MessageFormat.format(
                              Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                                new Integer(err)));
                log.warn(le.getMessage());
				if ( le.getRootCause()instanceof CommunicationException )
	                   throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                         Messages.getString("UDDI_MSG_Directory_Communication_Error"));
				else
			           throw new UddiLdapImplException(
						10500,
                         Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
       } catch (CommandException e) {
        log.warn(MessageFormat.format(
                     Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                       "BusinessEntity", businessKey));
        log.warn(e.getMessage());
        throw new UddiLdapImplException(
            10500,
            Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }

    // businessService
    public void saveService(BusinessService businessService)
        throws RegistryException {

	  // saveService takes no publisher id, so it publishes as whoever owns the current connection.
	  // The caller must have switched to the session through an earlier call such as
	  // isServicePublisher.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
	  // As in the other writes, the transaction begins before the data check, so a null service
	  // still replaces bt.
	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }
		// Rejected with 10030, matching saveBusiness and saveBinding.
		if (businessService == null) {
        log.warn(Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                throw new UddiLdapImplException(
            	10030,
                        Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                }
        // Built with the read connection, as every backend here is, whatever the operation.
        ldapBackendObject = getBackendInstance("BackendSaveServiceUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // Must come before the authorisation check and the processing call, so that the backend
        // writes through the transaction connection and not the read one.
        ldapBackendObject.setTransactionConnection(updateConnection);


        // The cast assumes the mapped class extends BackendSaveServiceUddi.
        BackendSaveServiceUddi ldapSBsUddi =
               (BackendSaveServiceUddi)ldapBackendObject;

        // A refusal raises 10140 with the service-specific message. Nothing has been written at
        // that point.
        if (!ldapSBsUddi.isAuthorizedToPublishService()) {
            log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Service"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Service"));
        }
        // Process BusinessService with businessKey as null
        ldapSBsUddi.processBusinessService(businessService,null);
    }

    public BusinessService fetchService(String serviceKey)
        throws RegistryException {

		// Reads need a connection but no session. A released instance fails here with 10500.
		if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	}

		// Replaces whatever backend the field held. A later fetchServiceInfo then returns null
		// until findService runs again.
		ldapBackendObject = getBackendInstance("BackendGetServiceDetailUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendGetServiceDetailUddi.
        BackendGetServiceDetailUddi ldapGBsUddi =
            (BackendGetServiceDetailUddi)ldapBackendObject;

        // The key is passed unchecked, so the backend decides what null or empty keys return.
        return(ldapGBsUddi.getBusinessService(serviceKey));
    }

    /**
     * Follows the same sequence as deleteBusiness: connection check, optional transaction,
     * backend, authorisation, then the delete.
     */
    public void deleteService(String serviceKey) throws RegistryException {
	  // No authentication step. The delete runs as the current connection's principal.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }

	  // Each delete begins its own transaction and replaces bt.
	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }

          // Building the backend is the step most likely to fail on a misconfigured classpath,
          // surfacing as 10500 from getBackendInstance.
          ldapBackendObject = getBackendInstance("BackendDeleteServiceUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
          // Write operations must always set this before their first write call, or the backend
          // would write through whatever connection it holds by default.
          ldapBackendObject.setTransactionConnection(updateConnection);
          // The cast assumes the mapped class extends BackendDeleteServiceUddi.
          BackendDeleteServiceUddi ldapDBsUddi =
                (BackendDeleteServiceUddi)ldapBackendObject;

		
    // Uses the same authorisation test as saveService, so the rights to publish and to delete a
    // service are one check.
    if (!ldapDBsUddi.isAuthorizedToPublishService()) {
        log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Service"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Business_Service"));
        }
    // The key is not validated here. Callers normally check it first with isValidServiceKey and
    // isServicePublisher.
    ldapDBsUddi.deleteBusinessService(serviceKey);
	}

    /**
     * Unlike the business check, result 32 is not treated as false here. A missing service goes
     * out as a directory server error unless getBusinessServiceDN returns null.
     */
    public boolean isValidServiceKey(String serviceKey)
        throws UddiLdapImplException {
      // Same connection guard as isValidBusinessKey.
      if (connection == null) {
        log.error("LDAPDataStore not initialized with Ldap Connection !" );
        throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
                          }
		// Debug output only. The key is validated on the next step.
		log.debug(new StringBuffer().
                  append("Searching for serviceKey: ").append(serviceKey).
                    toString());

		// The message names the key type "ServiceKey", so messages differ per entity type.
		if ( (serviceKey == null) || (serviceKey.length() == 0) )
        throw new UddiLdapImplException(
        10210,
        MessageFormat.format(
        Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
        "ServiceKey" )
        );

		// Any DN counts as valid. The DN is not reused.
		try {
            // getBusinessServiceDN searches for the service by key, since a service's DN also
            // depends on its parent business.
            if (getBusinessServiceDN(serviceKey) != null)
                return true;
			else
				return false;
        } catch (LdapException le) {
            // All directory codes are treated alike here, so the result code is only logged before
            // the exception is chosen.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "BusinessService", serviceKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());
				if ( le.getRootCause()instanceof CommunicationException )
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                else throw new UddiLdapImplException(
						10500,
                        Messages.getString("UDDI_MSG_Directory_Server_Error"));

        } catch (CommandException e) {
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "BusinessService", serviceKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
                          }
    }

    /**
     * A service entry is nested under its business entity, so its parent DN is the owning business
     * whose authorized name is checked.
     */
    public boolean isServicePublisher(String serviceKey, String publisherID)
        throws UddiLdapImplException {
        // Set inside the try so that the directory lookup's exceptions are handled by the same
        // clauses.
        String serviceDN = null;

		// Authenticates before validating the key, as the other ownership checks do.
		if (publisherID != null)
			this.setAuthenticatedConnection(publisherID);

		// An empty or null key raises 10210 instead of returning false.
		if ( (serviceKey == null) || (serviceKey.length() == 0) )
            throw new UddiLdapImplException(
                          10210,
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                          "ServiceKey" )
                          );

		// Ownership is read from the business entry, not from the service entry itself.
		try {
            // Finds the service's DN, from which the owning business DN is derived.
            serviceDN = getBusinessServiceDN(serviceKey);
            // the parent entry of the service is its business entity
            String businessDN = getParentDN(serviceDN);

            // Reads the owner attribute of the business. A service has no owner of its own here.
            String name = getAuthorizedName(businessDN);
			if (name != null)
			{
	            // The same case-insensitive text comparison as isBusinessPublisher, against the
	            // connection chosen by setAuthenticatedConnection.
	            return (name.equalsIgnoreCase(this.connection.getPrincipal()));
            } else {
				// This warning names both the business and the service, because the missing
				// attribute is on the parent.
				log.warn(MessageFormat.format(
                          Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"),
                          "BusinessEntity", "BusinessService", serviceKey, "AuthorizedName"));
                // An ownerless business makes every service under it report false.
                return false;
            }
        } catch (LdapException le) {
            // No result code is treated specially here, so a missing service surfaces as a
            // directory-server error or a communication error.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                              "BusinessService", serviceKey));
			log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());

			// The root cause decides between the communication-error code and 10500.
			if ( le.getRootCause() instanceof CommunicationException )
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
                    Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else throw new UddiLdapImplException(
				10500,
                Messages.getString("UDDI_MSG_Directory_Server_Error"));

        } catch (CommandException e) {
			// Command failures get the internal-server-error message, as in the other ownership
			// checks.
			log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "BusinessService", serviceKey));
            log.warn(e.getMessage());
            // Raised after logging the key and the exception text.
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch ( NamingException e) {
            // Naming failures are converted without logging.
            throw new UddiLdapImplException(
			10500,
            Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }

    //bindingTemplate
    public void saveBinding(BindingTemplate bindingTemplate)
        throws RegistryException {
	  // No publisher id is passed, so the binding is saved as the current connection's principal.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
	  // The transaction begins before the null check, as in saveService.
	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }
		// A null template raises 10030.
		if (bindingTemplate == null) {
        log.warn(Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                throw new UddiLdapImplException(
            	10030,
                        Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                }
        // A new save backend replaces any find or get backend held in the field, so a later
        // fetchBinding builds a fresh get backend.
        ldapBackendObject = getBackendInstance("BackendSaveBindingUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // Connects the backend's writes to the transaction or session connection.
        ldapBackendObject.setTransactionConnection(updateConnection);
        // The cast assumes the mapped class extends BackendSaveBindingUddi.
        BackendSaveBindingUddi ldapSBtUddi =
            (BackendSaveBindingUddi)ldapBackendObject;

		// A refusal raises 10140 with the binding message before processBindingTemplate runs.
		if (!ldapSBtUddi.isAuthorizedToPublishBinding()) {
        log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));
        }
		// Process BindingTemplate
		ldapSBtUddi.processBindingTemplate(bindingTemplate, null, false);
    }

    /**
     * fetchBinding is the one fetch that reuses an earlier backend instead of always building a
     * new one.
     */
    public BindingTemplate fetchBinding(String bindingKey)
        throws RegistryException {

	  // A missing connection is reported even when a reusable backend exists, because this check
	  // runs first.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	}

		// An earlier find or get backend is reused, so that a binding fetched during a find comes
		// from the same backend object. Any other backend type left in the field is replaced by a
		// new get backend below.
		if (ldapBackendObject != null)
		{
		    // The find backend fetches through itself. For example, after findBinding,
		    // fetchBinding(k) calls fetchBinding on that find object and builds nothing.
		    if(ldapBackendObject instanceof BackendFindBindingUddi)
		        return ((BackendFindBindingUddi)ldapBackendObject).fetchBinding(bindingKey);
		    else if(ldapBackendObject instanceof BackendGetBindingDetailUddi)
			    return ((BackendGetBindingDetailUddi)ldapBackendObject).getBindingTemplate(bindingKey);
        }

		// Reached when the field is null or holds a save, delete or non-binding backend. The new
		// get backend stays in the field, so later fetchBinding calls reuse it through the branch
		// above.
		ldapBackendObject = getBackendInstance("BackendGetBindingDetailUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendGetBindingDetailUddi.
        BackendGetBindingDetailUddi ldapGBtUddi =
            (BackendGetBindingDetailUddi)ldapBackendObject;

        // The key is passed unchecked, as in the other fetches.
        return(ldapGBtUddi.getBindingTemplate(bindingKey));
    }

    /**
     * Runs as the current connection's principal. No authentication step.
     */
    public void deleteBinding(String bindingKey) throws RegistryException {

	  // The same connection guard as the other deletes.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
	  // Begins a new transaction that replaces bt.
	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }

          // Built on the read connection. Writes are redirected on the next step.
          ldapBackendObject = getBackendInstance("BackendDeleteBindingUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
          // Without transactions this is the session or pooled connection already in
          // updateConnection.
          ldapBackendObject.setTransactionConnection(updateConnection);
          // The cast assumes the mapped class extends BackendDeleteBindingUddi.
          BackendDeleteBindingUddi ldapDBgUddi =
                (BackendDeleteBindingUddi)ldapBackendObject;

		
    // The same authorisation test as saveBinding, so publishing and deleting a binding share one
    // right.
    if (!ldapDBgUddi.isAuthorizedToPublishBinding()) {
        log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));		    
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_Binding_Template"));
        }
	 // Runs only after authorisation. Whether it is committed is left to the caller.
	 ldapDBgUddi.deleteBindingTemplate(bindingKey);
	}

    /**
     * Validates a binding key by directory presence, like the other key checks.
     */
    public boolean isValidBindingKey(String bindingKey)
        throws UddiLdapImplException {
      // Runs on the current connection without authentication.
      if (connection == null) {
        log.error("LDAPDataStore not initialized with Ldap Connection !" );
        throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
                          }
		// Logged before validation, so a null key appears as "null".
		log.debug(new StringBuffer().
                  append("Searching for bindingKey: ").append(bindingKey).
                    toString());

		// An empty key raises 10210 instead of returning false.
		if ( (bindingKey == null) || (bindingKey.length() == 0))
            throw new UddiLdapImplException(
                          10210,
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                          "BindingKey" )
                          );

		// Only presence matters. The DN is discarded.
		try {
            // getBindingTemplateDN searches by key, since the binding's DN depends on its service
            // and business.
            if (getBindingTemplateDN(bindingKey) != null)
                return true;
			else
				return false;
		} catch (LdapException le) {
            // As with services, result 32 is not special-cased here and becomes a directory-server
            // error.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "BindingTemplate", bindingKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());
				// The root cause decides between the communication code and 10500.
				if ( le.getRootCause()instanceof CommunicationException )
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                else throw new UddiLdapImplException(
						10500,
                        Messages.getString("UDDI_MSG_Directory_Server_Error"));

        } catch (CommandException e) {
            // Command failures map to 10500 with the internal-server-error message.
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "BindingTemplate", bindingKey));
            log.warn(e.getMessage());
            // Raised after logging the key and the exception text.
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

    /**
     * Like isServicePublisher, but two levels deep, because a binding sits under a service that
     * sits under its business.
     */
    public boolean isBindingPublisher(String bindingKey, String publisherID)
        throws UddiLdapImplException {
        // Set inside the try so that lookup failures reach the handlers below.
        String bindingDN = null;

		// Authenticates first, so the principal compared below is the publisher's session
		// principal.
		if (publisherID != null)
			this.setAuthenticatedConnection(publisherID);

		// An empty key raises 10210 before any directory access.
		if ( (bindingKey == null) || (bindingKey.length() == 0) )
            throw new UddiLdapImplException(
                          10210,
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                          "BindingKey" )
                          );

		// All three failure kinds of the lookups and the attribute read are handled below.
		try {
            // Finds the binding's DN by key. The business DN is derived from it.
            bindingDN = getBindingTemplateDN(bindingKey);
            // strip two RDNs from the binding entry to reach the business entity
            String businessDN = getParentDN(getParentDN(bindingDN));

            // Ownership comes from the business two levels up, so every binding under one business
            // shares its owner.
            String name = getAuthorizedName(businessDN);
			if (name != null)
			{
	            // The same case-insensitive comparison against the connection principal.
	            return (name.equalsIgnoreCase(this.connection.getPrincipal()));
            } else {
				// The warning names the business and the binding, because the missing attribute is
				// on the business.
				log.warn(MessageFormat.format(
                          Messages.getString("UDDI_MSG_Element_of_Element_does_not_have_Attribute"),
                          "BusinessEntity", "BindingTemplate", bindingKey, "AuthorizedName"));
                // An ownerless business makes all of its bindings report false.
                return false;
            }

		} catch (LdapException le) {
            // No result code is special-cased, so a missing binding surfaces as a directory error.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "BindingTemplate", bindingKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());
			// The root cause selects the communication code or 10500.
			if ( le.getRootCause()instanceof CommunicationException )
				throw new UddiLdapImplException(
					UddiLdapImplException.E_COMMUNICATION_ERROR,
                    Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else throw new UddiLdapImplException(
				10500,
                Messages.getString("UDDI_MSG_Directory_Server_Error"));

            } catch (CommandException e) {
			// Command failures map to the internal-server-error message.
			log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "BindingTemplate", bindingKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
		    } catch ( NamingException e) {
            // Naming failures are converted without logging.
            throw new UddiLdapImplException(
			10500,
            Messages.getString("UDDI_MSG_Internal_Server_Error"));
	        }
    }

    /** tModel ********************************************************* */
    public void saveTModel(TModel tModel, String publisherID)
        throws RegistryException {

		// Like saveBusiness, this authenticates first because the publisher id is passed in.
		// tModels and businesses are the only saves that take one.
		if ((this.sessionID == null) && (publisherID != null))
			this.setAuthenticatedConnection(publisherID);

	  // Checked after authentication, since the swap replaces the connection being checked.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
	  // The transaction begins on the session connection when one was just set.
	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }

		// A null tModel raises 10030, but only after the transaction has begun.
		if (tModel == null) {
        log.warn(Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                throw new UddiLdapImplException(
            	10030,
                        Messages.getString("UDDI_MSG_No_data_provided_in_the_request"));
                }
        // Built on the read connection, which after authentication is the session connection.
        ldapBackendObject = getBackendInstance("BackendSaveTModelUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // Routes writes through the transaction or session connection.
        ldapBackendObject.setTransactionConnection(updateConnection);
        // The cast assumes the mapped class extends BackendSaveTModelUddi.
        BackendSaveTModelUddi ldapSTmUddi =
            (BackendSaveTModelUddi)ldapBackendObject;

		// A refusal raises 10140 with the tModel message before processTModel runs.
		if (!ldapSTmUddi.isAuthorizedToPublishTModel()) {
        log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_TModel"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_TModel"));
                }
		// Inserts or updates the tModel through the backend. Commit is left to the caller.
		ldapSTmUddi.processTModel(tModel);
    }

    /**
     * A plain read that needs a connection but no session.
     */
    public TModel fetchTModel(String tModelKey) throws RegistryException {

	  // A released instance fails here with 10500.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }

		// Replaces any find backend, so fetchTModelInfo returns null afterwards until another
		// tModel find runs.
		ldapBackendObject = getBackendInstance("BackendGetTModelDetailUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendGetTModelDetailUddi.
        BackendGetTModelDetailUddi ldapGTmUddi =
           (BackendGetTModelDetailUddi)ldapBackendObject;

        // The key is passed unchecked to the backend.
        return(ldapGTmUddi.getTModel(tModelKey));
    }


    /**
     * No publisher id is passed, so the hide runs as the current connection's principal.
     */
    public void deleteTModel(String tModelKey) throws RegistryException {

	  // The same connection guard as the other writes.
	  if (connection == null) {
          	log.error("LDAPDataStore not initialized with Ldap Connection !" );
          	throw new UddiLdapImplException(
            	              10500,
                	          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
      	  }
	  	  // A new transaction replaces bt.
	  	  if (useTransaction)
      	  {
          bt = new BackendTransaction(connection);
          updateConnection = (LdapConnection)bt.beginTransaction();
          }
          // Built on the read connection, with writes redirected next.
          ldapBackendObject = getBackendInstance("BackendDeleteTModelUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
          // Without transactions this is the connection already in updateConnection.
          ldapBackendObject.setTransactionConnection(updateConnection);
          // The cast assumes the mapped class extends BackendDeleteTModelUddi.
          BackendDeleteTModelUddi ldapDTmUddi =
            (BackendDeleteTModelUddi)ldapBackendObject;

		// The same right as saving a tModel is required to hide one.
		if (!ldapDTmUddi.isAuthorizedToPublishTModel()) {
        log.warn(Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_TModel"));
            throw new UddiLdapImplException(
                10140,
                        Messages.getString("UDDI_MSG_Not_Authorized_to_Publish_TModel"));
                }
	    // Delete hides the tModel instead of removing its entry.
	    ldapDTmUddi.hideTModel(tModelKey);
    }


    /**
     * Checks a tModel key by directory presence. A hidden tModel counts as valid if getTModelDN
     * still finds its entry.
     */
    public boolean isValidTModelKey(String tModelKey)
        throws UddiLdapImplException {
      // Runs on the current connection without authentication.
      if (connection == null) {
        log.error("LDAPDataStore not initialized with Ldap Connection !" );
        throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
                          }

		// Logged before validation.
		log.debug(new StringBuffer().
                  append("Searching for tModelKey: ").append(tModelKey).
                    toString());

		// The message uses "tModelKey" with a lowercase t, unlike the other key names.
		if ( (tModelKey == null) || (tModelKey.length() == 0) )
            throw new UddiLdapImplException(
                          10210,
                          MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
                          "tModelKey" )
                          );

		// Only whether a DN exists matters here.
		try {
            // getTModelDN looks the key up. A null result means not found.
            if (getTModelDN(tModelKey) != null)
                return true;
			else
				return false;
			} catch (LdapException le) {
            // As with services and bindings, result 32 is not special-cased.
            int err = le.getLdapResultCode();
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "tModel", tModelKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());
				// The root cause selects the communication code or 10500.
				if ( le.getRootCause()instanceof CommunicationException )
					throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                else throw new UddiLdapImplException(
						10500,
                        Messages.getString("UDDI_MSG_Directory_Server_Error"));

			} catch (CommandException e) {
			// Command failures map to 10500 with the internal-server-error message.
			log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Search_For_Key_Failed"),
                                          "tModel", tModelKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
	}

    /**
     * Unlike the service and binding checks, the tModel DN is built directly from the key instead
     * of being searched for.
     */
    public boolean isTModelPublisher(String tModelKey, String publisherID)
        throws UddiLdapImplException {

		// Authenticates first so that the principal compared below is the publisher's.
		if (publisherID != null)
			this.setAuthenticatedConnection(publisherID);

        // Get tModel container DN
        String uddiTModelContext = new StringBuffer().
                                     append("ou=tModels").
                                     append(",").
                                     append(uddiDirContext).
                                     toString();

        // Checked after the container DN is built, which does not depend on the key.
        if ((tModelKey == null) || (tModelKey.length() == 0))
            throw new UddiLdapImplException(
                          10210,
                        MessageFormat.format(
                          Messages.getString("UDDI_MSG_A_valid_Key_must_be_specified"),
        "tModelKey"));

        // The key is escaped before it goes into the DN. For example, key "a,b" gives
        // "uddiTModelKey=a\,b,ou=tModels," followed by uddiDirContext.
        String tmodelDN = new StringBuffer().
                                append("uddiTModelKey=").
				                append(Rdn.escapeValue(tModelKey)).
				                append(",").
				                append(uddiTModelContext).
				                toString();
		// A direct read of the built DN. A missing entry comes back as result 32.
		try {
			// Reads the stored owner of the tModel entry itself, not of a parent.
			String name = getAuthorizedName(tmodelDN);
			if (name != null)
			{
	            // The same case-insensitive comparison against the connection principal.
	            return (name.equalsIgnoreCase(this.connection.getPrincipal()));
            } else {
				// An ownerless tModel is logged and reported as not owned.
				log.warn(MessageFormat.format(
                          Messages.getString("UDDI_MSG_Element_does_not_have_Attribute"),
	                      "tModel", tModelKey, "AuthorizedName"));
		        return false;
            }
		} catch (LdapException le) {
			// As in isBusinessPublisher, result 32 is special-cased because the DN was built
			// rather than searched for.
			int err = le.getLdapResultCode();
			// 32 is the LDAP result code for NO_SUCH_OBJECT, and it maps to an invalid tModel key.
			if (err == 32)
			{
				throw new UddiLdapImplException(
                              10210,
                              MessageFormat.format(
                              Messages.getString("UDDI_MSG_Invalid_tModel_Key___"),
                              tModelKey)
                              );
							  }
            // Other directory codes are logged with the key, the code and the message.
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "tModel", tModelKey));
            log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_ErrorCode_returned_is"),
                                          new Integer(err)));
            log.warn(le.getMessage());
			// The root cause selects the communication code or 10500.
			if ( le.getRootCause()instanceof CommunicationException )
				throw new UddiLdapImplException(
						UddiLdapImplException.E_COMMUNICATION_ERROR,
                        Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else throw new UddiLdapImplException(
						10500,
                        Messages.getString("UDDI_MSG_Directory_Server_Error"));
			} catch (CommandException e) {
				// Command failures map to the internal-server-error message.
				log.warn(MessageFormat.format(
                         Messages.getString("UDDI_MSG_Unable_to_verify_ownership_with_key"),
                                          "tModel", tModelKey));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(
                          10500,
                          Messages.getString("UDDI_MSG_Internal_Server_Error"));
			} catch ( NamingException e) {
            // Naming failures are converted without logging.
            throw new UddiLdapImplException(
			10500,
            Messages.getString("UDDI_MSG_Internal_Server_Error"));
		    }
    }

    /**
     * This relies on the last backend built on this instance, normally by findService. A null
     * field or a different backend type returns null.
     */
    public ServiceInfo fetchServiceInfo(String serviceKey)
        throws RegistryException {

		// instanceof is false for null, so a fresh instance or one whose field holds another
		// backend returns null without error.
		if ( (ldapBackendObject instanceof BackendFindServiceUddi))
		{
            // The find backend answers from its own state, so the info belongs to that earlier
            // search.
            return ((BackendFindServiceUddi)ldapBackendObject).fetchServiceInfo(serviceKey);
        }

        return null;
    }

    /**
     * Same reliance as fetchServiceInfo, here on the backend created by findTModel or
     * findRegisteredTModels.
     */
    public TModelInfo fetchTModelInfo(String tModelKey) throws RegistryException {
		// Null whenever the last backend was not a tModel find, for example after fetchTModel.
		if ( (ldapBackendObject instanceof BackendFindTModelUddi))
		{
            // Answered by the tModel find backend from its earlier search.
            return ((BackendFindTModelUddi)ldapBackendObject).fetchTModelInfo(tModelKey);
        }

        return null;
    }

    /**
     * Same reliance as fetchServiceInfo, here on the backend created by findBusiness or
     * findRegisteredBusinesses.
     */
    public BusinessInfo fetchBusinessInfo(String businessKey)
        throws RegistryException {

		// Null whenever the last backend was not a business find, for example after saveBusiness
		// or fetchBusiness.
		if ( (ldapBackendObject instanceof BackendFindBusinessUddi))
		{
            // Answered by the business find backend built by the most recent business search.
            return ((BackendFindBusinessUddi)ldapBackendObject).fetchBusinessInfo(businessKey);
        }

        return null;
    }

    /**
     * A read-only search that runs on the current connection without authenticating.
     */
    public Vector findBusiness(
        Vector nameVector,
        DiscoveryURLs discoveryURLs,
        IdentifierBag identifierBag,
        CategoryBag categoryBag,
        TModelBag tModelBag,
        FindQualifiers findQualifiers) throws RegistryException {

        // A released instance fails here with 10500.
        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }

        // Keep this in ldapBackendObject. fetchBusinessInfo reads it afterwards to build the
        // result entries.
        ldapBackendObject = getBackendInstance("BackendFindBusinessUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendFindBusinessUddi.
        BackendFindBusinessUddi ldapFBUddi =
           (BackendFindBusinessUddi)ldapBackendObject;

    // All criteria go to the backend unchanged. This class validates none of them.
    return ldapFBUddi.findBusiness(
                nameVector,
                discoveryURLs,
                identifierBag,
                categoryBag,
                tModelBag,
                findQualifiers);
    }

    /**
     * A plain search with no authentication. The backend object it leaves in the field feeds
     * fetchServiceInfo.
     */
    public Vector findService(
        String businessKey,
        Vector names,
        CategoryBag categoryBag,
        TModelBag tModelBag,
        FindQualifiers findQualifiers) throws RegistryException {

        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }
		// Stored in the field so that fetchServiceInfo can read service details from this search.
		ldapBackendObject = getBackendInstance("BackendFindServiceUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendFindServiceUddi.
        BackendFindServiceUddi ldapFBsUddi =
                (BackendFindServiceUddi)ldapBackendObject;

    // The criteria, including a possibly null businessKey, go to the backend unchanged.
    return ldapFBsUddi.findService(
                businessKey, names, categoryBag, tModelBag, findQualifiers);
    }

    /**
     * A plain search. The backend it leaves behind lets fetchBinding reuse it.
     */
    public Vector findBinding(
        String serviceKey,
        TModelBag tModelBag,
        FindQualifiers findQualifiers) throws RegistryException {

        // A released instance fails here with 10500.
        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }
        // Stored so that fetchBinding serves bindings through this find backend instead of
        // building a get backend.
        ldapBackendObject = getBackendInstance("BackendFindBindingUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});

        // The cast assumes the mapped class extends BackendFindBindingUddi.
        BackendFindBindingUddi ldapFBgUddi =
            (BackendFindBindingUddi)ldapBackendObject;

    // The criteria go to the backend unchanged.
    return ldapFBgUddi.findBinding(
                serviceKey, tModelBag, findQualifiers);
    }

    /**
     * A plain search. Its backend feeds fetchTModelInfo.
     */
    public Vector findTModel(
        String name,
        CategoryBag categoryBag,
        IdentifierBag identifierBag,
        FindQualifiers findQualifiers) throws RegistryException {

        // A released instance fails here with 10500.
        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }
		// Stored so that fetchTModelInfo can answer from this search.
		ldapBackendObject = getBackendInstance("BackendFindTModelUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});

        // The cast assumes the mapped class extends BackendFindTModelUddi.
        BackendFindTModelUddi ldapFTmUddi =
           (BackendFindTModelUddi)ldapBackendObject;

    // The criteria go to the backend unchanged.
    return ldapFTmUddi.findTModel(
                name, categoryBag, identifierBag, findQualifiers);
    }

    // relatedBusinesses
    public Vector findRelatedBusinesses(
        String businessKey,
        KeyedReference keyedReference,
        FindQualifiers findQualifiers) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException(10050,
               PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    // registeredInfo
    public Vector findRegisteredBusinesses(  String publisherID)
        throws RegistryException {

		// Authentication comes first because the result depends on who the connection belongs to.
		if ((this.sessionID == null) && (publisherID != null))
			this.setAuthenticatedConnection(publisherID);

        // Checked after the swap, which replaces the connection.
        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }
		// The same backend key as findBusiness, so fetchBusinessInfo also works after this call.
		ldapBackendObject = getBackendInstance("BackendFindBusinessUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendFindBusinessUddi.
        BackendFindBusinessUddi ldapFBUddi =
           (BackendFindBusinessUddi)ldapBackendObject;

	// The publisher is implied by the authenticated connection, so no id is passed to the backend.
	return ldapFBUddi.findRegisteredBusinesses();
    }

    /**
     * Mirrors findRegisteredBusinesses for tModels.
     */
    public Vector findRegisteredTModels(  String publisherID)
        throws RegistryException {

		// Authentication comes first, so the session connection determines whose tModels are
		// listed.
		if ((this.sessionID == null) && (publisherID != null))
			this.setAuthenticatedConnection(publisherID);

        // Checked after the swap.
        if (connection == null) {
                log.error("LDAPDataStore not initialized with Ldap Connection !" );
                throw new UddiLdapImplException(
                                      10500,
                                      Messages.getString("UDDI_MSG_Unable_To_Set_LDAP_Connection"));
              }

		// The same backend key as findTModel, so fetchTModelInfo also works after this call.
		ldapBackendObject = getBackendInstance("BackendFindTModelUddi",
                              new Class[]
                              { Connection.class },
                              new Object[]{connection});
        // The cast assumes the mapped class extends BackendFindTModelUddi.
        BackendFindTModelUddi ldapFTmUddi =
           (BackendFindTModelUddi)ldapBackendObject;

	// As with businesses, the session connection set above scopes the result to the publisher.
	return ldapFTmUddi.findRegisteredTModels();
    }

    // publisherAssertions
    public void saveAssertions(
        String publisherID,
        Vector assertionVector) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    /**
     * Always throws 10050, so callers cannot tell this apart from the other assertion stubs except
     * by the method they called.
     */
    public void deleteAssertions(
        String publisherID,
        Vector assertionVector) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    /**
     * Always throws 10050 with the shared message.
     */
    public Vector getAssertions(
        String publisherID) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    /**
     * Always throws 10050. No assertions are ever stored by this store.
     */
    public Vector setAssertions(
        String publisherID,
        Vector assertionVector) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    /**
     * Always throws 10050 with the shared message.
     */
    public Vector getAssertionStatusItems(
        String publisherID,
        String completionStatus) throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    // Custom

    public void savePublisher(Publisher publisher)
        throws RegistryException {
        // Not Implemented for LDAP Backend
        throw new UddiLdapImplException( 10050,
        PUBLISHER_ASSERTIONS_NOT_IMPLEMENTED);
    }

    /**
     * Throws a plain RegistryException with no numeric code, unlike the 10050 stubs above.
     */
    public void deletePublisher(String publisherID)
        throws RegistryException {
            // Not Implemented for LDAP Backend
            throw new RegistryException("Not Implemented");
    }

    /**
     * Plain RegistryException with no code. Publisher details are only available through
     * getPublisher.
     */
    public PublisherInfo fetchPublisherInfo(String publisherID)
        throws RegistryException {
            // Not Implemented for LDAP Backend
            throw new RegistryException("Not Implemented");
    }

    /**
     * Plain RegistryException with no code. Publisher lookup goes through the authenticator, not a
     * search here.
     */
    public Vector findPublisher(String name, FindQualifiers findQualifiers)
        throws RegistryException {
        // Not Implemented for LDAP Backend
            throw new RegistryException("Not Implemented");
	}

}
