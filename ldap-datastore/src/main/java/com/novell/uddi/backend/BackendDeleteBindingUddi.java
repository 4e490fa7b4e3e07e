/*
 * Deletes a binding template from the LDAP directory by its key. The key is first resolved to a
 * DN, then attributes on the two enclosing entries are replaced, and then the binding's subtree is
 * removed through a DeleteLdapEntry bound to updateConnection. LDAP result codes and command
 * failures are turned into UddiLdapImplException with a code and a message, so callers see only
 * that exception type.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;

import javax.naming.CommunicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.util.Config;

public class BackendDeleteBindingUddi extends BackendBindingUddi {

//	Log output
private static Log log = LogFactory.getLog( BackendDeleteBindingUddi.class );

/**
 * One delete command per instance, reused by every call. Both the constructor and
 * deleteBindingTemplate bind it to updateConnection.
 */
private DeleteLdapEntry delete = new DeleteLdapEntry();

	/**
	 * If the delete command cannot be bound to updateConnection, construction fails with an
	 * internal-server-error exception, so an instance always starts with a bound command.
	 */
	public BackendDeleteBindingUddi( Connection connection) throws UddiLdapImplException
	{
		super( connection );

		try
		{
			delete.setLdapConnection( updateConnection );
		}
		catch ( CommandException ce )
		{
			log.error( Messages.getString( "UDDI_MSG_Unable_To_Set_LDAP_Connection" )); //$NON-NLS-1$
			log.error( ce.getMessage() );
			throw new UddiLdapImplException( 10500, Messages.getString( "UDDI_MSG_Internal_Server_Error" )); //$NON-NLS-1$
		}
	}

	/**
	 * Works two levels up from the binding. It replaces uddiBusinessKey on the parent entry, then
	 * uddiOperator on the grandparent entry. LDAP errors are only logged unless the root cause is
	 * a communication failure, so a failed update does not stop the deletion. If the first modify
	 * fails, the second is never attempted.
	 */
	private void touchBindingParents(String bindingDN)
		throws CommandException, UddiLdapImplException
	{
		ModifyLdapEntry modify = new ModifyLdapEntry();
		String serviceDN = getParentDN( bindingDN );
		try
		{
			modify.setLdapConnection( updateConnection );
			modify.setName( serviceDN );
			modify.replaceAttribute( "uddiBusinessKey", getParentKey( serviceDN ) ); //$NON-NLS-1$
			modify.execute();
			// if success - remove the modification
			// recreate it
			modify.getModificationSet().removeElementAt( 0 );
			modify.setName( getParentDN( serviceDN ) );
			modify.replaceAttribute( "uddiOperator", Config.getOperator() ); //$NON-NLS-1$
			modify.execute();
		}
		catch ( LdapException le )
		{
			int err = le.getLdapResultCode();

			log.info( new StringBuffer( "Modification of the timestamp of containers of BindingTemplate " ) //$NON-NLS-1$
				.append(getName( bindingDN ))
				.append("returned: " ) //$NON-NLS-1$
				.append(err)
				.append(" ")
				.append(le.getMessage()).toString() );
			if (le.getRootCause() instanceof CommunicationException )
			{
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString( "UDDI_MSG_Directory_Communication_Error" )); //$NON-NLS-1$
			}
		}
	}


	public boolean isAuthorizedToPublishBinding() throws UddiLdapImplException
	{
		// Ownership is not checked; every caller is authorized.
		return true;
	}

	/**
	 * A null key is rejected before any lookup, and an unknown key gives the invalid-binding-key
	 * error. The parent entries are updated before the subtree is deleted, so a communication
	 * failure during that update stops the call with nothing deleted.
	 */
	public void deleteBindingTemplate( String bindingKey ) throws UddiLdapImplException
	{
		log.info( new StringBuffer( "Deleting binding: " ).append( bindingKey ).toString() ); //$NON-NLS-1$

		// Validate requested BindingKey.
		if ( bindingKey == null )
		{
			throw new UddiLdapImplException( 10500, Messages.getString( "UDDI_MSG_No_binding_key_provided_in_the_request" )); 	//$NON-NLS-1$
		}

		// Lookup BindingTemplate by bindingKey.
		String bindingDN = null;

		try
		{
			bindingDN = getBindingTemplateDN( bindingKey );
			if ( bindingDN != null )
			{
				// touch the containers of the binding template
				touchBindingParents( bindingDN );

				//delete the binding template structure, on the transaction's connection if any
				delete.setLdapConnection( updateConnection );
				// Removes the binding entry together with everything below it, using the shared
				// delete command.
				deleteSubtree( bindingDN , delete );
			}
			else
			{
				throw new UddiLdapImplException( 10210, MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Binding_Key___" ), ( new Object[] {bindingKey} ) )); //$NON-NLS-1$
			}
		}
		catch ( LdapException le )
		{
			int err = le.getLdapResultCode();
			// LDAP result code 32: no such object
			if ( err == 32 )
				{
						throw new UddiLdapImplException( 10210, MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Binding_Key___" ), ( new Object[] {bindingKey} ) )); //$NON-NLS-1$
				}
			// LDAP result code 50: insufficient access rights
			else if ( err == 50 )
			{
				throw new UddiLdapImplException( 10140, MessageFormat.format( Messages.getString( "UDDI_MSG_The_user_has_insufficient_rights_over_the_Binding_Template___" ), ( new Object[] {bindingKey} ) )); 	//$NON-NLS-1$
			}

			// Any other LDAP result code is logged along with its message. It then becomes a
			// communication error or a general directory-server error, depending on the root
			// cause.
			log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Unable_to_delete_element_with_key" ), new Object[] {"BindingTemplate", bindingKey} ) ); //$NON-NLS-1$  //$NON-NLS-2$
			log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ErrorCode_returned_is" ), new Object[] {new Integer(err)} ) ); //$NON-NLS-1$
			log.warn( le.getMessage() );
			if (le.getRootCause() instanceof CommunicationException )
			{
				throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString( "UDDI_MSG_Directory_Communication_Error" )); //$NON-NLS-1$
			}
			else
			{
				throw new UddiLdapImplException( 10500, Messages.getString( "UDDI_MSG_Directory_Server_Error" )); //$NON-NLS-1$
			}
		}
		catch ( CommandException ce )
		{
			log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Unable_to_delete_element_with_key" ), new Object[] {"BindingTemplate", bindingKey} ) ); //$NON-NLS-1$ //$NON-NLS-2$
			log.warn( ce.getMessage() );
			throw new UddiLdapImplException( 10500, Messages.getString( "UDDI_MSG_Internal_Server_Error" )); //$NON-NLS-1$
		}
	}

}
