/*
 * Wraps one directory-server transaction on an LDAP connection. beginTransaction starts it, stores
 * the server-issued transaction cookie in a field, and returns a new connection created with the
 * transaction's grouping control; commitTransaction or abortTransaction then end it with that
 * stored cookie. Begin must therefore run before commit or abort on the same instance, because
 * both read transactionID. Each method turns library failures into UddiLdapImplException. It uses
 * the communication-error code when the LDAP failure's root cause is a javax.naming
 * CommunicationException, and a general server or internal error otherwise.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.AbortLdapTransaction;
import com.novell.ecb.ldap.BeginLdapTransaction;
import com.novell.ecb.ldap.CommitLdapTransaction;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.control.GroupingControl;
import com.novell.uddi.resources.Messages;

import javax.naming.CommunicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BackendTransaction represents a transaction in a backend
 * LDAP tree.
 */

public class BackendTransaction {
    private static Log log = LogFactory.getLog(BackendTransaction.class);
	
    /**
     * Cookie returned by the begin command and passed to commit and abort. It holds 0 until a
     * begin succeeds, and a later begin overwrites it, so one instance tracks one transaction at a
     * time.
     */
    private int transactionID;
    /**
     * Base connection on which all three transaction commands execute; it is not the grouped
     * connection that beginTransaction returns.
     */
    private LdapConnection connection;
	
    /**
     *	public constructor for BackendTransaction 
     *	@param connection LdapConnection.
     */
    public BackendTransaction(Connection connection) {
	// The cast fails with ClassCastException here, at construction, if the given connection is not
	// an LdapConnection.
	this.connection = (LdapConnection) connection;
    }
	
    /**
     *	Begins a transaction and returns a connection bound to it.
     *	@exception UddiLdapImplException 
     */
    public Connection beginTransaction() throws UddiLdapImplException {
	try {
            BeginLdapTransaction beginTrans = new BeginLdapTransaction(connection);
	    beginTrans.execute();
            // The cookie is stored before the grouped connection is built. If that later step
            // fails, the transaction has still been started and abortTransaction can still end it.
            transactionID = beginTrans.getTransactionCookie();						
		
	    try
            {
		GroupingControl groupControl = beginTrans.getGroupingControl();
		GroupingControl groupingControls[] = { groupControl };
		// Callers get a connection created with this transaction's grouping control and use it for
		// the work inside the transaction.
		return connection.newInstance(groupingControls);
            }
            catch (Exception e)
            {
            	// Any failure while building the grouped connection is reported with the same
            	// general directory-server error as other server failures.
            	throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }			
	} catch (LdapException e){
	    int err = e.getLdapResultCode();
            log.warn("Begin transaction returned: " + err + " "+ e.getMessage());
                       	
            // Communication failures get their own code, so callers can tell an unreachable
            // directory apart from a rejected request.
            if ( e.getRootCause() instanceof CommunicationException)
            	throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else
                throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));		
        
        } catch (CommandException ee) {	
            // Command failures that are not LDAP result errors are reported as an internal server
            // error rather than a directory error.
            log.warn("Begin transaction failed: " + ee.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }
    
    /**
     *	public commitTransaction 
     *	@exception UddiLdapImplException 
     */
    public void commitTransaction() throws UddiLdapImplException {
	try {
            // Relies on transactionID set by beginTransaction on this same instance.
            CommitLdapTransaction commitTrans = new CommitLdapTransaction(connection,transactionID);		
            commitTrans.execute();		

        } catch(LdapException e) {
            // The result code is checked before the root cause, so those two codes give the
            // request-processing error even when a communication cause is also attached.
            int err = e.getLdapResultCode();
            log.warn("Commit transaction returned: "+err + " " + e.getMessage());
			
            // 32: no such object, 50: insufficient access rights
            if( err == 32 || err == 50 )
                throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Error_Processing_The_Request"));
                
            else if (e.getRootCause() instanceof CommunicationException)
            	throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else		
            	throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));		
        
        } catch (CommandException e) {
	    log.warn("Commit transaction failed: " + e.getMessage()); 
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }		
    }
    
    /**
     * public abortTransaction 
     * @exception UddiLdapImplException 
     */
    public void abortTransaction() throws UddiLdapImplException {
	try {
            // Uses the same stored cookie as commit. Unlike commit, abort has no result-code
            // special case, only the communication check.
            AbortLdapTransaction abortTrans = new AbortLdapTransaction(connection,transactionID);		
            abortTrans.execute();		
			
	} catch(LdapException e ) {
	    int err = e.getLdapResultCode();
            log.warn("Abort transaction returned: "+err + " " + e.getMessage());	
			
            if ( e.getRootCause() instanceof CommunicationException)
            	throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            else		
            	throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));        
	
        } catch (CommandException e) {
            log.warn("Abort transaction failed: " + e.getMessage()); 
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }		
    }
}
