package com.novell.uddi.security;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.SearchLdapEntries;
import com.novell.uddi.backend.UddiLdapImplException;
import com.novell.uddi.resources.Messages;
import com.novell.uddi.security.authprovider.AuthenticationProvider;
import com.novell.uddi.security.authprovider.AuthenticationServerNotAvailableException;
import com.novell.uddi.security.authprovider.InvalidCredentialsException;
import com.novell.uddi.security.authprovider.LDAPSimpleAuthProvider;
import com.novell.uddi.util.concurrent.BoundedBuffer;
import com.novell.uddi.util.concurrent.Channel;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.auth.Authenticator;
import org.apache.juddi.datatype.publisher.Publisher;
import org.apache.juddi.util.Config;

/**
 * This class provides standard services used by UDDI clients to obtain and read
 * authentication tokens (a.k.a authInfo) required by them to make successful
 * calls to UDDI Apis.
 * 
 * @see Authenticator
 * 
 */

public final class LDAPAuthenticator implements Authenticator {
	/**
	 * Authentication provider vendor
	 */
	private AuthenticationProvider authprovider;

	/**
	 * hashtable for sessionIDs cached
	 */
	private Hashtable sessionTable;

	/**
	 * hashtable for transient sessionIDs cached
	 */
	private Hashtable transientSessionTable;

	/**
	 * hashtable for userIDs cached
	 */
	private Hashtable authTable;

	/**
	 * Hashtable for userIDs whose authentication is failing
	 */
	private Hashtable authFailureTable;

	/**
	 * Limit for a valid session
	 */
	private long sessionTimeLimit;

	/**
	 * Limit for client connections, expressed in number of sessions created
	 */
	private long maxAuthSessions;

	/**
	 * Limit for a inactive session
	 */
	private long idleTimeOut;

	/**
	 * Limit for no. of allowed consecutive invalid authentication attempts
	 */
	private int maxAuthAttempts;

	/**
	 * Re-authentication wait period for a userID. Expressed in Milliseconds.
	 */
	private long reAuthPeriod;

	/**
	 * limit for successive failed authentication attempts
	 */
	private long successiveAttemptsPeriod;
	/**
	 * Bounded Buffer for the connections
	 */
	private BoundedBuffer buffer;
	/**
	 * capacity of the buffer
	 */
	private int poolCapacity;
	/**
	 * Wait time for thread group to finish
	 */
	private long waitTime;
	/**
	 * Cleanup thread
	 */
	private Thread cleaner;
	/**
	 * Producer Thread
	 */
	private Thread producer;
	/**
	 * flag identifying if the class has been initialized or not
	 */
	private boolean initialized = false;

	private static Log log = LogFactory.getLog(LDAPAuthenticator.class);

	/**
	 * Constructor which initializes the authenticator instance
	 */
	public LDAPAuthenticator() {
		// A value of 0 disables the limit, so by default there is no lifetime cap, no session
		// count cap and no failure lockout.
		sessionTimeLimit = 0;
		maxAuthSessions = 0;
		// 30 * 60 * 1000 = 1,800,000 ms, 30 minutes of inactivity.
		idleTimeOut = 30 * 60 * 1000;
		maxAuthAttempts = 0;
		reAuthPeriod = 0;
		// 10 * 60 * 1000 = 600,000 ms. Failures spaced further apart than this do not add to the
		// count.
		successiveAttemptsPeriod = 10 * 60 * 1000;
		poolCapacity = 100;
		waitTime = 1000;
		authInit();
	}

	/**
	 * Sets the Session Timeout Limit
	 * 
	 * @param Expirylimit
	 *            Timeout period for session, in milliseconds
	 * 
	 */
	public void setSessionTimeout(long Expirylimit) {
		sessionTimeLimit = Expirylimit;
	}

	/**
	 * Sets the Idle Timeout Limit
	 * 
	 * @param idleTime
	 *            Timeout period for idle time, in milliseconds
	 * 
	 */
	public void setIdleTimeout(long idleTime) {
		// Passing 0 keeps the current value rather than disabling the idle check.
		if (idleTime != 0)
			idleTimeOut = idleTime;
	}

	/**
	 * Maximum attempts for invalid authentication
	 * 
	 * @param InvalidAttempts
	 *            limit for invalid authentication attempts
	 */

	public void setMaxAuthAttempts(int InvalidAttempts) {
		maxAuthAttempts = InvalidAttempts;
	}

	/**
	 * Re-Authentication Wait Period for a successful login attempt
	 * 
	 * @param reAuthPeriod
	 *            re-Authentication Wait period
	 */
	public void setReAuthPeriod(long reAuthPeriod) {
		this.reAuthPeriod = reAuthPeriod;
	}

	/**
	 * Maximum Session limit allowed by System
	 * 
	 * @param MaxSession
	 */
	public void setMaxSessions(long MaxSession) {
		maxAuthSessions = MaxSession;
	}

	/**
	 * The ReadAuthTokenPublisher is called to read a authinfo from the passed
	 * sessionID
	 * 
	 * @param sessionID
	 *            The session ID for which the authentication info is required
	 * 
	 * @return Publisher
	 * 
	 * @throws InvalidSessionException
	 *             The Invalid session exception is thrown if session is invalid
	 * 
	 */
	public Publisher getAuthTokenPublisher(String sessionID)
			throws InvalidSessionException {
		SessionDataStructure sessionData = null;
		log.debug("LDAPAuthenticator.getPublisher()...");

		if (sessionID == null) {
			log
					.info("LDAPAuthenticator.getPublisher() Invalid sessionID passed"
							+ sessionID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Session_ID_passed"));
		}
		sessionData = readSessionTableEntry(sessionID);
		if (sessionData == null) {
			log
					.info("LDAPAuthenticator.getPublisher() Invalid sessionID passed"
							+ sessionID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Session_ID_passed"));
		}
		return sessionData.getPublisher();
	}

	/**
	 * The ReadPublisher is called to read publisher object from the passed
	 * publisherID
	 * 
	 * @param publisherID
	 *            The publisher ID for which the publisher is required
	 * 
	 * @return Publisher
	 * 
	 * @throws InvalidSessionException
	 *             The Invalid session exception is thrown if session is invalid
	 * 
	 */
	public Publisher getPublisher(String publisherID)
			throws InvalidSessionException {
		SessionDataStructure sessionData;
		log.debug("LDAPAuthenticator.getPublisher()...");

		if (publisherID == null) {
			log.info("LDAPAuthenticator.getPublisher() Invalid publisherID passed"
					+ publisherID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Publisher_ID_passed"));
		}
		String sessionID = readAuthTableEntry(publisherID);
		// A user with a stored session is found through authTable. A user who has authenticated
		// but has not yet been given a session ID is found in the transient table.
		if (sessionID != null) {
			sessionData = readSessionTableEntry(sessionID);
		} else {
			sessionData = readTransientSessionTableEntry(publisherID);
		}
		if (sessionData == null) {
			log
					.info("LDAPAuthenticator.getPublisher() Invalid publisherID passed"
							+ publisherID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Publisher_ID_passed"));
		}
		return sessionData.getPublisher();
	}

	/**
	 * ModifyPublisher is called to modify the publisher object in the sessionID
	 * 
	 * @param publisher
	 *            The publisher object data
	 * 
	 * @param sessionID
	 *            The session ID for which the authentication info is required
	 * 
	 * @throws InvalidSessionException
	 *             The Invalid session exception is thrown if session is invalid
	 * 
	 */
	public void setPublisher(String sessionID, Publisher publisher)
			throws InvalidSessionException {
		SessionDataStructure sessionData;
		log.debug("LDAPAuthenticator.setPublisher()...");

		if ((sessionID == null) || (publisher == null)) {
			log
					.info("LDAPAuthenticator.setPublisher() Invalid session ID passed"
							+ sessionID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Session_ID_passed"));
		}
		String publisherID = publisher.getPublisherID();
		// A session ID already in sessionTable is left unchanged, and the call returns without
		// error.
		if (!sessionTable.containsKey(sessionID)) // if already exists,ignore the request
		{
			sessionData = readTransientSessionTableEntry(publisherID);
			if (sessionData == null) {
				log
						.info("LDAPAuthenticator.setPublisher() Invalid session ID passed"
								+ sessionID);
				throw new InvalidSessionException(
						10150, Messages
								.getString("UDDI_MSG_Invalid_Session_ID_passed"));
			}
			writeSession(sessionID, sessionData, publisherID);
		} // end if
	}

	/**
	 * The isSessionExpired method is called to check the validity of the
	 * sessionID
	 * 
	 * @param sessionID
	 *            The session ID for which the validity check is required
	 * 
	 */
	public boolean isSessionExpired(String sessionID) {
		log.debug("LDAPAuthenticator.readSession()...");

		// Only the delete flag is checked here. Idle and lifetime limits take effect in
		// readSession and CleanUp.
		if (sessionTable.isEmpty() == true || sessionID == null
				|| sessionTable.containsKey(sessionID) == false) {
			return true;
		}
		SessionDataStructure sessionData = readSessionTableEntry(sessionID);
		return sessionData.getDeleteFlag();
	}

	/**
	 * Initialize the authenticator instance.
	 */
	public synchronized boolean authInit() {
		// Repeat calls return true without creating new tables or threads. authDestroy resets the
		// flag, so a later call rebuilds everything.
		if (initialized == true)
			return initialized;
		authprovider = new LDAPSimpleAuthProvider();
		if (authprovider.init() == false) {
			log.fatal(MessageFormat.format(Messages
					.getString("UDDI_MSG_Exception_in_module"), new Object[] {
					"Exception", "LDAPAuthenticator.authInit()" }));
			log.fatal(Messages.getString("UDDI_MSG_Initialization_Failed"));
			return false;
		}
		// The tables are created only after the provider initialises. If that fails they stay
		// unset, and the method can be called again.
		setMaxSessions(Config.getMaxLdapSessions());

		sessionTable = new Hashtable();
		transientSessionTable = new Hashtable();
		authTable = new Hashtable();
		authFailureTable = new Hashtable();
		buffer = new BoundedBuffer(poolCapacity);
		// Thread.interrupted() also clears the calling thread's interrupt status. If it was set,
		// the worker threads are not started, but initialisation still completes.
		if (Thread.interrupted() == false) {
			try {
				producer = new Thread(new Producer(buffer),
						"LDAPAuthenticator.Producer");
				cleaner = new Thread(new CleanUp(),
						"LDAPAuthenticator.CleanUp");
				producer.start();
				cleaner.start();
			} catch (IllegalThreadStateException e) {
				log.fatal(MessageFormat.format(Messages
						.getString("UDDI_MSG_Exception_in_module"),
						new Object[] { "Exception",
								"LDAPAuthenticator.authInit()" }));
				log.fatal(Messages.getString("UDDI_MSG_Initialization_Failed"));
				return false;

			}
		}
		log.info("LDAPAuthenticator.authInit()... Initialized successfully");
		initialized = true;
		return initialized;
	}

	/**
	 * This method clears the hashtables and their data. The sessionTable,
	 * authTable and authFailureTable are cleared to release the memory.
	 */
	public synchronized void authDestroy() {
		if (initialized == false) {
			log.info("LDAPAuthenticator.authDestroy(), "
					+ "Not Initialized or Already Destroyed");
			return;
		}
		// The tables are emptied before the threads are interrupted. The Producer drains the
		// buffer as it exits.
		sessionTable.clear();
		transientSessionTable.clear();
		authTable.clear();
		authFailureTable.clear();
		initialized = false;
		try {
			cleaner.interrupt();
			producer.interrupt();
		} catch (Exception e) {
			log.warn(MessageFormat
					.format(Messages.getString("UDDI_MSG_Exception_in_module"),
							new Object[] { "Exception",
									"LDAPAuthenticator.authDestroy()" }));
			log.warn(Messages.getString("UDDI_MSG_Destroy_Failed"));
		}
		authprovider.destroy();
		log.debug("LDAPAuthenticator.authDestroy() successful");
	}

	/**
	 * The checkSessionSize used by clientClass to get the current size of
	 * sessionTable
	 * 
	 * @return Size of the sessionTable
	 */
	private long checkSessionSize() {
		if (sessionTable.isEmpty() == false) {
			return sessionTable.size();
		}
		return 0;
	}

	/**
	 * The getCurrentTime function is used to get the Current Time
	 * 
	 * @return time Current Time
	 */

	private synchronized long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The readSessionTableEntry function is used by readSession and
	 * deleteSession to get the SessionDataStructure data based on sessionID
	 * passed
	 * 
	 * @param sessionID
	 *            The session ID for which the data is required
	 * 
	 * @return SessionDataStructure
	 */

	private SessionDataStructure readSessionTableEntry(String sessionID) {
		SessionDataStructure sessionData = null;
		if (sessionID != null) {
			sessionData = (SessionDataStructure) sessionTable.get(sessionID);
		}
		return sessionData;
	}

	/**
	 * The deleteSessionTableEntry function is used by deleteSession, to delete
	 * the SessionDataStructure data based on sessionID passed
	 * 
	 * @param sessionID
	 *            The session ID for which the data is required
	 */

	private void deleteSessionTableEntry(String sessionID) {
		if (sessionID != null) {
			sessionTable.remove(sessionID);
		}
	}

	/**
	 * The readAuthTableEntry function is used by authenticate, to find out if
	 * user id is already authenticated
	 * 
	 * @return authTable.get(userID)
	 */

	public String readAuthTableEntry(String userID) {
		String sessionID = null;
		if (userID != null) {
			sessionID = (String) authTable.get(userID);
		}
		return sessionID;
	}

	/**
	 * The readTransientSessionTableEntry function is used by getPublisher and
	 * setPublisher to get the SessionDataStructure data based on userID passed
	 * 
	 * @param userID
	 *            The userID for which the data is required
	 * 
	 * @return SessionDataStructure
	 */

	private SessionDataStructure readTransientSessionTableEntry(String userID) {
		SessionDataStructure sessionData = null;
		if (userID != null) {
			sessionData = (SessionDataStructure) transientSessionTable
					.get(userID);
		}
		return sessionData;
	}

	/**
	 * The deleteAuthTableEntry function is used by authenticate and unAuthenticate, 
	 * If the user is already authenticated and authenticate is being
	 * called again or if unAuthenticate has been called for that user. It is
	 * used to delete that user from authTable
	 */

	private void deleteAuthTableEntry(String userID) {
		if (userID != null) {
			authTable.remove(userID);
		}
	}

	/**
	 * The readAuthFailureTableEntry function is used by authenticate & clean
	 * thread to get the SessionDataStructure data based on userID passed
	 * 
	 * @param userID
	 *            The user ID for which the data is required
	 * 
	 * @return SessionDataStructure
	 */

	private SessionDataStructure readAuthFailureTableEntry(String userID) {
		SessionDataStructure sessionData = null;
		if (userID != null) {
			sessionData = (SessionDataStructure) authFailureTable.get(userID);
		}
		return sessionData;
	}

	/**
	 * The deleteAuthFailureTableEntry function is used by the clean thread and
	 * by a successful authenticate to delete the SessionDataStructure based on
	 * userID passed
	 * 
	 * @param userID
	 *            The user ID for which the data should be deleted.
	 */

	private void deleteAuthFailureTableEntry(String userID) {
		if (userID != null) {
			authFailureTable.remove(userID);
		}
	}

	/**
	 * The writeSession function is used by setPublisher, 
	 * call writes the SessionDataStructure data into hashtables. The data is
	 * stored in the SessionDataStructure which is stored in the sessionTable
	 * 
	 * @param sessionID
	 *            The session ID for which we store the data
	 * 
	 * @param sessionData
	 *            The SessionDataStructure variable which has the data
	 *            related to sessionID passed
	 * 
	 * @param userID
	 *            The User ID for which we store the data
	 */

	private void writeSession(String sessionID,
			SessionDataStructure sessionData, String userID) {
		log.debug("LDAPAuthenticator.writeSession()...");
		long currentTime;

		if (sessionID == null || sessionData == null || userID == null) {
			log.info("LDAPAuthenticator.writeSession() null value passed");
		} else {
			// A user who already has a session in authTable is refused as well. In either refused
			// case the transient entry stays.
			if ((!sessionTable.containsKey(sessionID))
					&& (!authTable.containsKey(userID))) {
				currentTime = sessionData.setEventTimeToCurrentTime();
				currentTime = sessionData.setLastAccessTimeToCurrentTime();
				authTable.put(userID, sessionID);
				sessionTable.put(sessionID, sessionData);
				// The transient entry is removed only after both puts, so getPublisher finds the
				// user through authTable from now on.
				transientSessionTable.remove(userID);
			} // end if
		} // end else
	}

	/**
	 * The writeTransientSession function writes the userID, Connection, publisher
	 * and current time  with userID as key into transientSessionTable
	 * 
	 */
	private void writeTransientSession(Connection conn, Publisher publisher)
			throws AuthenticationServerNotAvailableException {
		log.debug("LDAPAuthenticator.writeTransientSession()...");

		if (conn == null || publisher == null) {
			log.info("LDAPAuthenticator.writeTransientSession() null value passed");
		} else {
			String userID = publisher.getPublisherID();
			if (!transientSessionTable.containsKey(userID)) {
				SessionDataStructure sessionData = new SessionDataStructure();
				sessionData.setConnection(conn);
				sessionData.setUserID(userID);
				long currentTime = sessionData.setEventTimeToCurrentTime();
				currentTime = sessionData.setLastAccessTimeToCurrentTime();
				sessionData.incrementInUseCount();
				sessionData.setPublisher(publisher);
				transientSessionTable.put(userID, sessionData);
			} else {
				authprovider.unAuthenticate(conn);
			} // end if
		} // end else
	}

	/**
	 * The readSession method returns a connection for the corresponding
	 * sessionID.
	 * 
	 * @param sessionID
	 *            SessionID for which the connection is required
	 * 
	 * @return Connection
	 * 
	 * @throws InvalidSessionException
	 *             Thrown if the passed sessionID is invalid
	 * 
	 * @throws SessionExpiredException
	 *             This exception is thrown if the session has expired
	 * 
	 * @throws UddiLdapImplException
	 *             Thrown if there is an internal UDDI exception
	 */
	public Connection readSession(String sessionID)
	 throws InvalidSessionException, SessionExpiredException,
	 UddiLdapImplException {
		long eventTime;
		long lastAccessTime;
		long currentTime;
		boolean deleteFlag;
		int useCount;
		try {
			log.debug("LDAPAuthenticator.readSession()...");
			currentTime = getCurrentTime();
			if (sessionTable.isEmpty() == true || sessionID == null
					|| sessionTable.containsKey(sessionID) == false) {
				log
						.info("LDAPAuthenticator.readSession() Invalid session ID passed"
								+ sessionID);
				throw new InvalidSessionException(
						10150, Messages
								.getString("UDDI_MSG_Invalid_Session_ID_passed"));
			}
			SessionDataStructure sessionData = readSessionTableEntry(sessionID);
			eventTime = sessionData.getEventTime();
			lastAccessTime = sessionData.getLastAccessTime();
			useCount = sessionData.getInUseCount();
			deleteFlag = sessionData.getDeleteFlag();

			// The checks run in this order against the time taken on entry: the delete flag first,
			// then idle time since the last access, then total age since the event time. A limit
			// of 0 skips its check.
			if (deleteFlag == true) {
				deleteSession(sessionID);
				log
						.info("LDAPAuthenticator.readSession() Session has expired"
								+ sessionID);
				throw new SessionExpiredException(
						10150, Messages
								.getString("UDDI_MSG_Session_has_expired,_relogin"));
			}
			// With the default of 30 minutes, a session last read 1,800,000 ms ago or more has
			// expired.
			if (idleTimeOut != 0 && (currentTime - lastAccessTime) >= idleTimeOut) {
				deleteSession(sessionID);
				log
						.info("LDAPAuthenticator.readSession() Session has expired"
								+ sessionID);
				throw new SessionExpiredException(
						10150, Messages
								.getString("UDDI_MSG_Session_has_expired,_relogin"));
			}
			if (sessionTimeLimit != 0
					&& (currentTime - eventTime) >= sessionTimeLimit) {
				deleteSession(sessionID);
				log
						.info("LDAPAuthenticator.readSession() Session has expired"
								+ sessionID);
				throw new SessionExpiredException(
						10150, Messages
								.getString("UDDI_MSG_Session_has_expired,_relogin"));
			}
			// Every successful read raises the in-use count. The caller must pair it with
			// releaseSession; otherwise deleteSession will only ever flag the session.
			sessionData.setLastAccessTimeToCurrentTime();
			sessionData.incrementInUseCount();
			return sessionData.getConnection();
		} catch (InvalidSessionException e) {
			throw e;
		} catch (SessionExpiredException e) {
			throw e;
		} catch (UddiLdapImplException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception, including a failed unAuthenticate inside deleteSession, is
			// reported as an internal error with code 10500.
			log.error("LDAPAuthenticator.readSession() Unknown Error: "
					+ e.getMessage());
			throw new UddiLdapImplException(
					10500,
					Messages.getString("UDDI_MSG_Internal_Server_Error") + " "
							+ e.getMessage());
		}
	}

	/**
	 * The releaseSession decrements the inUseCount for the corresponding
	 * sessionID So that the session can be deleted if the use of that session
	 * is over. It also sets the delete flag if an operation failed due to
	 * network problems.
	 * 
	 * @param sessionID
	 *            SessionID for which the connection is required
	 * @param failedOp
	 *            The failed op can be set to true if the operation failed due to
	 *            a serious network problem and our sessionID should be deleted
	 *            and not used for further operations.
	 * 
	 * @throws InvalidSessionException
	 *             Thrown if the passed sessionID is invalid
	 * 
	 * @throws SessionExpiredException
	 *             This exception is thrown if the session has expired.This
	 *             exception is not we do not do any validation of the session.
	 * 
	 * @throws UddiLdapImplException
	 *             Thrown if there is an internal UDDI exception
	 */

	public void releaseSession(String sessionID, boolean failedOp)
			throws InvalidSessionException, SessionExpiredException,
			UddiLdapImplException {
		int useCount;
		try {
			log.debug("LDAPAuthenticator.releaseSession()...");
			if (sessionTable.isEmpty() == true || sessionID == null
					|| sessionTable.containsKey(sessionID) == false) {
				log
						.info("LDAPAuthenticator.readSession() Invalid session ID passed"
								+ sessionID);
				throw new InvalidSessionException(
						10150, Messages
								.getString("UDDI_MSG_Invalid_Session_ID_passed"));
			}
			SessionDataStructure sessionData = readSessionTableEntry(sessionID);
			// The count is lowered before failedOp is applied. So when the last user's operation
			// fails, the session is deleted straight away.
			sessionData.decrementInUseCount();
			if (failedOp == true) {
				sessionData.setDeleteFlag();
			}
			useCount = sessionData.getInUseCount();
			if (useCount <= 0 && sessionData.getDeleteFlag() == true) {
				deleteSession(sessionID);
			}
		} catch (InvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			log.info("LDAPAuthenticator.readSession() Unknown Error: "
					+ e.getMessage());
			throw new UddiLdapImplException(
					10500, Messages
							.getString("UDDI_MSG_Internal_Server_Error") + " "
									+ e.getMessage());
		}
	}

	/**
	 * The deleteSession function is used to delete the session informaton from
	 * the sessionTable if the session is idle or has lived more than the
	 * allowed limit. The Modified Bit is set to True. Once user sends bind
	 * request we delete the session as per the setting above. This essentially
	 * serves as a log-out from UDDI.
	 * 
	 * @param sessionID
	 *            SessionID which we want to delete
	 * 
	 */

	private synchronized void deleteSession(String sessionID)
			throws AuthenticationServerNotAvailableException  {
		log.debug("LDAPAuthenticator.deleteSession()...");
		// An unknown or already removed session returns quietly, so a second delete of the same ID
		// has no effect.
		if (sessionTable.isEmpty() == true || sessionID == null
				|| sessionTable.containsKey(sessionID) == false) {
			log
					.info("LDAPAuthenticator.readSession() Invalid session ID passed"
							+ sessionID);
			return;
		}
		SessionDataStructure sessionData = readSessionTableEntry(sessionID);
		int useCount = sessionData.getInUseCount();
		if (useCount <= 0) {
			try{
				// The flag is set before unAuthenticate. If the server call fails, the entry stays
				// in the table already flagged, and the next readSession or CleanUp pass tries the
				// delete again.
				sessionData.setDeleteFlag();
				authprovider.unAuthenticate(readSessionTableEntry(sessionID)
				.getConnection());
			}catch(AuthenticationServerNotAvailableException e){
				log.error(Messages.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
				throw e;
			}
			String userID = sessionData.getUserID();
			// After a re-login the user may already map to a newer session. The mapping is removed
			// only when it still points at this session.
			if (sessionID.equals(readAuthTableEntry(userID))) {
				deleteAuthTableEntry(userID);
			}
			deleteSessionTableEntry(sessionID);
		} else {
			// While the session is in use, only the flag is set. releaseSession completes the
			// delete once the count drops to zero.
			sessionData.setDeleteFlag();
		}
	}

	/**
	 * The writeAuthFailureTable function is responsible for creating
	 * SessionDataStructure for the instances where the authentication attempts
	 * were unsuccessful.
	 * 
	 * @param userID
	 *            The userID for which the data is to be written
	 * 
	 */

	private void writeAuthFailureTable(String userID) throws AuthAttemptLimitExceededException
			 {
		long time;
		SessionDataStructure sessionData = new SessionDataStructure();
		log.debug("LDAPAuthenticator.writeAuthFailureTable()...");
		time = getCurrentTime();

		// The first failure for a user creates the entry with a count of 1.
		if (!authFailureTable.containsKey(userID)) {
			sessionData.incrementAuthAttempts();
			time = sessionData.setEventTimeToCurrentTime();
			time = sessionData.setLastAccessTimeToCurrentTime();
			authFailureTable.put(userID, sessionData);
		} // end if
		else {
			sessionData = readAuthFailureTableEntry(userID);
			long lastAccessTime = sessionData.getLastAccessTime();
			// Example with maxAuthAttempts 3: failures one, two and three within the window raise
			// the count to 3. The fourth throws and does not update lastAccessTime, so the lockout
			// is timed from the third failure. A failure outside the window leaves the entry as it
			// is.
			if ((time - lastAccessTime) <= successiveAttemptsPeriod) {
				int failedAuths = sessionData.getAuthAttempts();
				if (failedAuths < maxAuthAttempts) {
					sessionData.incrementAuthAttempts();
					sessionData.setLastAccessTimeToCurrentTime();
				} // end if (failed less than allowed limit)
				// failedAuths holds the count from before this call, so reaching the limit on this
				// call does not throw; only the next failure does.
				if (failedAuths == maxAuthAttempts) {
					throw new AuthAttemptLimitExceededException(
							10150,
							Messages.getString("UDDI_MSG_Account_has_been_locked,_try_after_sometime"));
				}// end if (internal check for max limit)
			} // end if (successful authentication period)
		} // end else
	}

	/**
	 * The checkIfAlreadyAuthenticated checks if a user has already been
	 * authenticated previously
	 * 
	 * @param userID
	 *            The userID to check
	 * 
	 */

	public boolean checkIfAlreadyAuthenticated(String userID) {
		if (authTable.containsKey(userID)) {
			return true;
		}
		return false;
	}

	/**
	 * The checkIfAccountLocked checks whether the user account has been locked
	 * due to consecutive failed authentication attempts.
	 * 
	 * @param userID
	 *            The userID for which the check is to be made
	 * 
	 */

	private void checkIfAccountLocked(String userID) throws AuthenticationRequestNotAcceptedException
			 {
		if (authFailureTable.containsKey(userID)) {
			SessionDataStructure sessionData = readAuthFailureTableEntry(userID);
			int failedAuths = sessionData.getAuthAttempts();
			if (failedAuths >= maxAuthAttempts) {
				// The account is locked when the limit has been reached and the last recorded
				// failure is no older than reAuthPeriod. After that the entry no longer blocks,
				// though it stays until CleanUp removes it.
				if ((getCurrentTime() - sessionData.getLastAccessTime()) <= reAuthPeriod) {
					throw new AuthenticationRequestNotAcceptedException(
							10400,
							Messages.getString("UDDI_MSG_Account_has_been_locked,_try_after_sometime"));
				}
			}
		}
	}

	/**
	 * The authenticate is responsible for accessing authentication Provider
	 * Module through the jndi. It also ensures that user's request for unbind
	 * is handled appropriately. It creates a SessionDataStructure out of the
	 * data that it receives from the request.
	 * 
	 * @throws AuthenticationServerNotAvailableException
	 *             Thrown if the server implementation class not able to connect
	 *             to the underlying authentication server
	 */

	public String authenticate(String userID, String credentials)
			throws AuthenticationRequestNotAcceptedException,
			AuthenticationServerNotAvailableException,
			InvalidCredentialsException, InvalidSessionException, AuthAttemptLimitExceededException {
		String sessionID = null;
		Connection conn;
		log.info("LDAPAuthenticator.authenticate()...");

		if (userID == null || "".equals(userID) || credentials == null
				|| "".equals(credentials)) {
			throw new InvalidCredentialsException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_User_ID_Passed_OR_Operation_Not_Allowed"));
		}
		try {
			// The lock check runs before any credential check, so a locked account is refused even
			// with correct credentials.
			checkIfAccountLocked(userID);
			if (checkIfAlreadyAuthenticated(userID)) {
				sessionID = readAuthTableEntry(userID);
				// The session the user maps to may already be gone. The stale mapping is then
				// dropped and a full login follows.
				if (sessionTable.containsKey(sessionID)) {
					SessionDataStructure sessionData = readSessionTableEntry(sessionID);
					if (sessionData.getDeleteFlag() == true) {
						deleteAuthTableEntry(userID);
					} else {
						// A repeat login on a live session is verified over that session's own
						// connection and only refreshes both timestamps. No new connection or
						// session is created.
						boolean credentialsOK = authprovider.verifyCredentials(
								userID, credentials, sessionData.getConnection());
						if (credentialsOK) {
							long currentTime = getCurrentTime();
							currentTime = sessionData.setEventTimeToCurrentTime();
							currentTime = sessionData.setLastAccessTimeToCurrentTime();
							deleteAuthFailureTableEntry(userID);
							log.info("Existing authenticated User");
							return userID;
						} else {
							// Wrong credentials against a live session flag it, so its next
							// readSession deletes it. The call then goes on to a full
							// authentication.
							sessionData.setDeleteFlag();
							deleteAuthTableEntry(userID);
						} // end else
					}
				} else {
					deleteAuthTableEntry(userID);
				} // end else
			}
			// System check for session count
			if (maxAuthSessions != 0 && maxAuthSessions <= checkSessionSize()) {
				log.warn(MessageFormat.format(Messages
						.getString("UDDI_MSG_Exception_in_module"), new Object[] {
						"Exception", "LDAPAuthenticator.authenticate()" }));
				log
						.warn(Messages
								.getString("UDDI_MSG_Session_limit_has_reached,_no_more_requests_accepted"));
				throw new AuthenticationRequestNotAcceptedException(
						10400,
						Messages
								.getString("UDDI_MSG_Session_limit_has_reached,_no_more_requests_accepted"));
			}
			Publisher publisher = null;
			conn = authprovider.authenticate(userID, credentials);
			if (conn != null){
				try {
					publisher = readPublisherInfo(userID,conn);
				} catch (NamingException ne) {
					authprovider.unAuthenticate(conn);
					log.warn(Messages
							.getString("UDDI_MSG_Directory_Communication_Error"));
					throw new AuthenticationRequestNotAcceptedException(
							10500, Messages
									.getString("UDDI_MSG_Directory_Communication_Error"));
				} catch (CommandException ce) {
					authprovider.unAuthenticate(conn);
					log.warn(Messages
							.getString("UDDI_MSG_Directory_Communication_Error"));
					throw new AuthenticationRequestNotAcceptedException(
							10500, Messages
									.getString("UDDI_MSG_Directory_Communication_Error"));
				} catch (InvalidSessionException ise) {
					authprovider.unAuthenticate(conn);
					throw ise;
				}
				// The new connection is held in transientSessionTable, keyed by userID, until
				// setPublisher moves it into sessionTable under a session ID; if an earlier one
				// waits there already, the new one is released.
				writeTransientSession(conn, publisher);
				deleteAuthFailureTableEntry(userID);
			}else {
				log.info("Authentication Provider returned a null connection");
				throw new AuthenticationRequestNotAcceptedException(
						10400, Messages
								.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			}	
		} catch (AuthenticationServerNotAvailableException e) {
			log.error(Messages
					.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			throw e;
		} catch (InvalidCredentialsException e) {
			log.info("LDAPAuthenticator.authenticate()...Authentication Failed User: "
							+ userID);
			// Failures are recorded only when both limits are non-zero. With either at 0, no
			// lockout ever applies.
			if (maxAuthAttempts != 0 && reAuthPeriod != 0) {
				writeAuthFailureTable(userID);
			}
			throw e;
		}
		// The caller receives the userID, not a session ID. The session ID is supplied later
		// through setPublisher.
		return userID;
	}

	/**
	 * The readPublisherInfo is responsible for accessing context of the
	 * connection and reading the publisher data from the entry of the
	 * connection's principal.
	 * 
	 * @param conn
	 *            Reperesents the user connection
	 */
	private Publisher readPublisherInfo(String userID, Connection conn)
			throws NamingException, CommandException,
			InvalidSessionException {
		Publisher publisher = null;
		String[] retAttr = null;
		SearchLdapEntries searchBean = new SearchLdapEntries();
		searchBean.setLdapConnection((LdapConnection) conn);
		try {
			searchBean.reset();
			String userDN=((LdapConnection)conn).getPrincipal();
			searchBean.setName(userDN);
			searchBean.setFilter("(objectClass=*)");
			// base object scope
			searchBean.setSearchScope(SearchControls.OBJECT_SCOPE);
			searchBean.setReturningAttributes(retAttr);
			searchBean.execute();
			if (searchBean.getCount() == 0) {
				log.info("readPublisherInfo returned No Results !");
				throw new InvalidSessionException(
						10150, MessageFormat.format(Messages
										.getString("UDDI_MSG_Invalid_User_connection___"),
								new Object[] { conn }));
			}
			Iterator iterator = searchBean.getSearchResults();
			if (iterator.hasNext()) {
				Attribute attr = null;
				SearchResult searchResult = (SearchResult) iterator.next();
				Attributes attributes = searchResult.getAttributes();
				String pubName = authprovider.getIdentity(conn); //common Name of the publisher. i.e. what is authenticated
				publisher = new Publisher(userID, pubName, false);
				// Attribute.get() returns the first value, so only one value of a multi-valued
				// attribute is kept.
				if ((attr = attributes.get("sn")) != null) {
					publisher.setLastName((String) attr.get());
				}
				if ((attr = attributes.get("givenName")) != null) {
					publisher.setFirstName((String) attr.get());
				}
				if ((attr = attributes.get("telephoneNumber")) != null) {
					publisher.setWorkPhone((String) attr.get());
				}
				if ((attr = attributes.get("mobile")) != null) {
					publisher.setMobilePhone((String) attr.get());
				}
				if ((attr = attributes.get("pager")) != null) {
					publisher.setPager((String) attr.get());
				}
				if ((attr = attributes.get("mail")) != null) {
					publisher.setEmailAddress((String) attr.get());
				}
			}
		} catch (LdapException e) {
			log.error(Messages
					.getString("UDDI_MSG_Unable_to_read_LDAP_attributes_of_User"));
			throw new InvalidSessionException(
					10150, e.getMessage());
		}
		return publisher;
	}

	/**
	 * The unauthenticate is responsible for unbind request coming from user. It
	 * will delete the user connection and delete user details. This implies
	 * that the client will have to re-login as a result of this call to UDDI
	 * registry
	 * 
	 * @param sessionID
	 *            The session ID of the user
	 * 
	 * @throws InvalidSessionException
	 *             Thrown if the passed sessionID is invalid * @throws
	 *             AuthenticationServerNotAvailableException Thrown if the
	 *             server implementation class not able to connect to the
	 *             underlying authentication server
	 */

	public void unAuthenticate(String sessionID)
			throws InvalidSessionException,
			AuthenticationServerNotAvailableException {
		log.debug("LDAPAuthenticator.unAuthenticate()...");

		if (sessionTable.isEmpty() == true || sessionID == null
				|| sessionTable.containsKey(sessionID) == false) {
			log
					.info("LDAPAuthenticator.readSession() Invalid session ID passed"
							+ sessionID);
			throw new InvalidSessionException(
					10150, Messages
							.getString("UDDI_MSG_Invalid_Session_ID_passed"));
		}
		try{
			deleteSession(sessionID);
		}catch(AuthenticationServerNotAvailableException e){
			log
			.error(Messages
					.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			throw e;
		}
	}

	/**
	 * Takes a pooled connection from the buffer, waiting up to waitTime.
	 * 
	 * @return Connection, or null if none could be obtained
	 */
	public Connection acquireConnection() {
		log.debug("LDAPAuthenticator.acquireConnection()...");
		try {
			// Waits up to waitTime (1000 ms by default) for a pooled connection. An interrupt also
			// yields null.
			return (Connection) buffer.poll(waitTime);
		} catch (InterruptedException e) {
			log.info("LDAPAuthenticator.acquireConnection()...No connection available");
			return null;
		}
	}

	/**
	 * Returns a connection to the buffer, waiting up to waitTime.
	 * 
	 * @param connection
	 *            The connection to release
	 */
	public void releaseConnection(Connection connection) {
		log.debug("LDAPAuthenticator.releaseConnection()...");
		try {
			// The result of offer is not checked, so a connection that cannot be placed within
			// waitTime is not returned to the pool.
			buffer.offer(connection, waitTime);
		} catch (InterruptedException e) {
			log.info("LDAPAuthenticator.releaseConnection()...Unable to release the connection");
		}
	}

	/**
	 * Periodically removes idle sessions and stale authentication failure
	 * entries
	 * 
	 */
	private final class CleanUp implements Runnable {
		public void run() {
			try {
				while (true) {
					// 300000 ms is one pass every 5 minutes. For sessions nobody reads, removal
					// can lag idleTimeOut by up to that long. readSession applies the limit on
					// access.
					Thread.sleep(300000);
					invalidate();
				}
			} catch (InterruptedException e) {
				log.info("LDAPAuthenticator.CleanUp exiting");
			}
		}

		SessionDataStructure sessionData;

		private void invalidate() {

			log.debug("LDAPAuthenticator.CleanUp.invalidate()...");
			int attempts;

			// Hashtable.keys() enumerations are not fail-fast, so entries may be removed while
			// walking them; a key whose entry is already gone is skipped. currentTime is taken
			// once, so every entry in a pass is judged against the same instant.
			Enumeration sessionKeys = sessionTable.keys();
			Enumeration failureKeys = authFailureTable.keys();
			long currentTime = getCurrentTime();
			while (sessionKeys.hasMoreElements()) {
				String sessionID = (String) sessionKeys.nextElement();
				sessionData = readSessionTableEntry(sessionID);
				if (sessionData == null)
					continue;
				long lastAccessTime = sessionData.getLastAccessTime();
				if (idleTimeOut != 0 && (currentTime - lastAccessTime) >= idleTimeOut) {
					log
							.info("LDAPAuthenticator.CleanUp.invalidate() deleting session entries...");
					// A failed unAuthenticate leaves the entry flagged in the table. It is retried
					// on a later pass or read.
					try{
					deleteSession(sessionID);
					}catch(AuthenticationServerNotAvailableException e){
					//End User may have to re-login
					}
				}
			}// end while loop
			while (failureKeys.hasMoreElements()) {
				String userID = (String) failureKeys.nextElement();
				sessionData = readAuthFailureTableEntry(userID);
				if (sessionData == null)
					continue;
				attempts = sessionData.getAuthAttempts();
				long lastAccessTime = sessionData.getLastAccessTime();
				// A failure entry is dropped once reAuthPeriod has passed since the last recorded
				// failure, which ends a lockout.
				if ((currentTime - lastAccessTime) >= reAuthPeriod) {
					log
							.info("LDAPAuthenticator.CleanUp.invalidate() deleting failure entries...");
					deleteAuthFailureTableEntry(userID);
				}
				// An entry below the limit is also dropped after successiveAttemptsPeriod (10
				// minutes by default) with no new failure, so scattered failures do not build up.
				// Removing a key already removed here is harmless.
				if ((currentTime - lastAccessTime) >= successiveAttemptsPeriod
						&& attempts < maxAuthAttempts) { // if the successive
					// attempts period has passed and the attempts are
					// below the limit then delete the data
					log
							.info("LDAPAuthenticator.CleanUp.invalidate() deleting session entries...");
					deleteAuthFailureTableEntry(userID);
				}
			} // end while
		}
	}

	/**
	 * Keeps the shared buffer stocked with anonymous connections from the provider, for
	 * acquireConnection.
	 */
	private final class Producer implements Runnable {

		private final Channel channel;
		private int maxConn;
		private int threshold;
		private final Connection[] connections;

		Producer(Channel channel) {
			this.channel = channel;
			//the producer thread will retrieve ((buffersize/5) connections)
			maxConn = ((BoundedBuffer) channel).capacity() / 5;
			threshold = maxConn * 4;
			connections = new Connection[maxConn];
		}

		public void run() {
			BoundedBuffer boundedBuffer = (BoundedBuffer) channel;
			// Nothing ever notifies this lock. wait(waitTime) is a pause, 1000 ms by default, that
			// still ends promptly on interrupt.
			Object lock = new Object();
			try {
				// These maxConn connections are opened once. Every refill puts the same objects
				// again, so the buffer can hold several references to one connection.
				for (int i = 0; i < maxConn; i++) {
					connections[i] = authprovider.getAnonymousConnection();
					if (connections[i] == null) {
						log.info("LDAPAuthenticator.Producer... Authentication Provider returned a null connection");
						// run executes on the producer thread, so this sets its own interrupt
						// status. The loop carries on, and the thread ends at the next
						// interruptible wait (lock.wait at the latest), draining the buffer as it
						// goes.
						producer.interrupt();
					}
				}
				while (true) {
					int emptyslots = boundedBuffer.capacity()
							- boundedBuffer.size();
					if (emptyslots >= threshold) {
						for (int i = 0; i < maxConn; i++) {
							channel.put(connections[i]);
						}
					}
					try {
						synchronized (lock) {
							lock.wait(waitTime);
						}
					} catch (InterruptedException ex) {
						log.info("LDAPAuthenticator.Producer exiting");
						removeConnections();
						return;
					}
				}
			} catch (AuthenticationServerNotAvailableException e) {
				log
						.error(Messages
								.getString("UDDI_MSG_Communication_to_the_Authentication_Server_failed"));
			} catch (InterruptedException e) {
				log.info("LDAPAuthenticator.Producer exiting");
				removeConnections();
			}

		}

		/*
		 * Removes the connections from the buffer.
		 * 
		 */
		private void removeConnections() {
			BoundedBuffer boundedBuffer = (BoundedBuffer) channel;
			try {
				// poll with a 1 ms wait removes entries until peek finds the buffer empty.
				while (boundedBuffer.peek() != null) {
					boundedBuffer.poll(1);
				}

			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * SessionDataStructure Class
	 */

	private final class SessionDataStructure {
		// User's connection
		private Connection conn;

		private String userID;

		// to store successful user's last access time. Works in coordination
		// with reAuthPeriod
		// to & wait for some time before successive attempts are made for
		// authentication

		private int inUseCount;

		private boolean deleteFlag;

		private long lastAccessTime;

		private long eventTime;

		private int attempts;
		
		private Publisher publisher;

		// Constructor
		private SessionDataStructure() {
			conn = null;
			userID = null;
			// Starts at -1 because writeTransientSession increments it once on creation, so a
			// fresh session reads 0, meaning not in use. Each readSession adds one and each
			// releaseSession removes one. deleteSession removes the entry only when the count is 0
			// or below.
			inUseCount = -1;
			deleteFlag = false;
			lastAccessTime = 0;
			eventTime = 0;
			attempts = 0;
			publisher = null;
		}

		public synchronized void setConnection(Connection conn) {
			this.conn = conn;
		}

		public Connection getConnection() {
			return conn;
		}

		public synchronized void setUserID(String userID) {
			this.userID = userID;
		}

		public String getUserID() {
			return userID;
		}

		/**
		 * The setEventTime function sets the event time to the current time.
		 * Here we use the function to write the current time for an event when
		 * it is done succesfully and the corresponding data has been written in
		 * the hashtable.
		 * 
		 * @return time The return value is the event time.
		 */
		public synchronized long setEventTimeToCurrentTime() {
			// Uses the enclosing authenticator's getCurrentTime, which is why this class is an
			// inner class and not static.
			eventTime = getCurrentTime();
			return eventTime;
		}

		/**
		 * The getEventTime function returns the event time to the caller.
		 * 
		 * @return long
		 */

		public long getEventTime() {
			return eventTime;
		}

		/* This sets the last access time to the current time */
		public synchronized long setLastAccessTimeToCurrentTime() {
			lastAccessTime = getCurrentTime();
			return lastAccessTime;
		}

		/**
		 * The getLastAccessTime function returns the value stored in the
		 * lastAccessTime variable.
		 * 
		 */
		public long getLastAccessTime() {
			return lastAccessTime;
		}

		/**
		 * The incrementAuthAttempts function increments the attempts variable
		 * which is used to check the successful and unsuccessful attempts in
		 * coordination with maxAuthAttempts variable and reAuthPeriod.
		 * 
		 */
		public synchronized int incrementAuthAttempts() {
			// increments the attempts for consecutive failures
			attempts++;
			return attempts;
		}

		/**
		 * The getAuthAttempts function returns the number of failed attempts in
		 * increasing order
		 * 
		 */
		public int getAuthAttempts() {
			return attempts;
		}

		/**
		 * The incrementInUseCount function increments the inUseCount variable
		 * when the session is being accessed, so we know that the session
		 * should not be deleted when the session has expired till it is in use.
		 * 
		 */
		public synchronized int incrementInUseCount() {
			inUseCount++;
			return inUseCount;
		}

		/**
		 * The decrementInUseCount function decrements the inUseCount variable
		 * once the session use is complete.
		 * 
		 */
		public synchronized int decrementInUseCount() {
			inUseCount--;
			return inUseCount;
		}

		/**
		 * The getInUseCount function returns the value of inUseCount variable,
		 * so other functions know if the session is currently in use.
		 * 
		 */
		public synchronized int getInUseCount() {
			return inUseCount;
		}

		/**
		 * The setDeleteFlag function sets the delete flag in case user sends a
		 * bind request. This will ensure that the current session is logged out
		 * and a new one is allocated
		 * 
		 */
		public synchronized boolean setDeleteFlag() {
			deleteFlag = true;
			return deleteFlag;
		}

		/**
		 * The getDeleteFlag function gets the deleteFlag variable which
		 * tells us if a session has expired or not.
		 * 
		 */
		public boolean getDeleteFlag() {
			return deleteFlag;
		}
		
		/**
		 * The setPublisher function sets the Publisher variable with the publisher object.
		 * 
		 */
		public synchronized void setPublisher(Publisher publisher) {
			this.publisher = publisher;
		}

		/**
		 * The getPublisher function gets the Publisher variable which has the publisher
		 * object related to the userID.
		 * 
		 */
		public Publisher getPublisher() {
			return publisher;
		}
		
	} // end SessionDataStructure class

}
