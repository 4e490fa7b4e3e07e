/*
 * Turns LDAP search results for UDDI directory entries into jUDDI business, business-info, contact
 * and address objects. Each static builder reads named attributes from one SearchResult and
 * decodes every value of a multi-valued attribute on its own through LdapCodec. A value that fails
 * to decode is skipped and logged, so the object keeps the values that did decode. The entity,
 * info and contact builders return null when a required value is missing or blank, so callers must
 * expect null. Two small helpers build an LDAP filter for business-service entries and the DN of a
 * business entity under the inherited uddiDirContext.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.Address;
import org.apache.juddi.datatype.AddressLine;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Description;
import org.apache.juddi.datatype.DiscoveryURL;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.Email;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.Phone;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.response.BusinessInfo;

//
//	BackendBusinessUddi Class
//
abstract class BackendBusinessUddi extends BackendUddi
{

//	Log output
private static Log log = LogFactory.getLog( BackendBusinessUddi.class );

	/**
	 * Holds no state of its own; the connection is handed straight to BackendUddi.
	 */
	BackendBusinessUddi( Connection connection ) throws UddiLdapImplException
	{
		super( connection );
	}

	/**
	 * Returns null when uddiBusinessKey is absent, is blank after trimming, or when uddiName has
	 * values and none of them decode. A missing authorized name or operator only logs two
	 * warnings, and every other attribute is optional.
	 */
	static BusinessEntity createResponseBusinessEntity( SearchResult searchResult ) throws NamingException
	{
		javax.naming.directory.Attributes attributes = searchResult.getAttributes();
		javax.naming.directory.Attribute attribute;
		BusinessEntity businessEntity = new BusinessEntity();

		attribute = attributes.get( "uddiBusinessKey" );  //$NON-NLS-1$
		if ( attribute != null )
		{

			// Only the first value of uddiBusinessKey is read, and the cast requires it to be
			// string-valued. Trimming first means a key made only of spaces counts as empty and is
			// rejected below.
			String businessKey = ((String)( attribute.get() )).trim();
			if ( businessKey.length() == 0)
			{
				log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[]  //$NON-NLS-1$
				 {"BusinessKey", "BusinessEntity"} ) ); 	//$NON-NLS-1$  //$NON-NLS-2$
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey } ) ); 	//$NON-NLS-1$  //$NON-NLS-2$
			  	// The whole entity is dropped rather than returned without a key; the second
			  	// warning logs the empty key that was found.
			  	return null;
			}

			businessEntity.setBusinessKey( businessKey );

			attribute = attributes.get( "uddiAuthorizedName" );  //$NON-NLS-1$
			if ( attribute != null )
			{
				// The stored value is passed through getRDN before it becomes the authorized name,
				// so the entity gets that reduced form and not the raw attribute value.
				businessEntity.setAuthorizedName( getRDN( (String)( attribute.get() ) ) );
			}
			else
			{
				log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Not_Found_General" ), new Object[]  //$NON-NLS-1$
				 {"AuthorizedName", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
				 ); 	//$NON-NLS-1$
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) ); 	//$NON-NLS-1$
			}

			attribute = attributes.get( "uddiOperator" );  //$NON-NLS-1$
			if (attribute != null)
			{
				businessEntity.setOperator( (String)attribute.get() );
			}
			else
			{
				log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Not_Found_General" ), new Object[]  //$NON-NLS-1$
				 {"OperatorName", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
				 ); 	//$NON-NLS-1$
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) ); 	//$NON-NLS-1$
			}

			attribute = attributes.get( "uddiDiscoveryURLs" );  //$NON-NLS-1$
			// An attribute with no values is treated as absent, so no DiscoveryURLs container is
			// set at all in that case.
			if ( attribute != null && attribute.size() > 0 )
			{
				DiscoveryURLs discoveryURLs = new DiscoveryURLs();
				DiscoveryURL discoveryUrl = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					// Each value is decoded on its own. For three stored values where the second
					// fails to decode, two URLs are added and one pair of warnings is logged.
					discoveryUrl = (DiscoveryURL)LdapCodec.DiscoveryURLCreateObjectInstance( (String)( attribute.get(i) ) );
					if (discoveryUrl != null)
					{
						discoveryURLs.addDiscoveryURL( discoveryUrl );
					}
					else
					{
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[]  //$NON-NLS-1$
						 {"DiscoveryURLs", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
						 ); 	//$NON-NLS-1$
								log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey})  //$NON-NLS-1$
						 ); 	//$NON-NLS-1$
					}
				}
				businessEntity.setDiscoveryURLs( discoveryURLs );
			}

			attribute = attributes.get( "uddiName" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Name name = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					name = (Name)LdapCodec.NameCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( name != null )
					{
						list.add( name );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[]  //$NON-NLS-1$
						 {"Name", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
						 );
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) );
					}
				}
				// Names are mandatory. If uddiName holds two values and neither decodes, the list
				// stays empty and the whole entity is rejected. This differs from descriptions,
				// which are set even when their list ends up empty.
				if (list.size() > 0)
				{
					businessEntity.setNameVector( list );
				}
				else
				{
				  return null;
				}
			}

			attribute = attributes.get( "uddiDescription" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Description description = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					description = (Description)LdapCodec.DescriptionCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( description != null )
					{
						list.add( description );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[]  //$NON-NLS-1$
						 {"Description", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
							
						 );
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) );
					}
				}
				// This list may be empty if every description value failed to decode; unlike
				// names, that does not reject the entity.
				businessEntity.setDescriptionVector( list );
			}

			// Identifier and category bags decode their values with the same keyed-reference codec
			// and differ only in the container they fill.
			attribute = attributes.get( "uddiIdentifierBag" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				IdentifierBag identifierBag = new IdentifierBag();
				KeyedReference keyref = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					keyref = (KeyedReference)LdapCodec.KeyedReferenceCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( keyref != null )
					{
						identifierBag.addKeyedReference( keyref );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_in_element_under_element_General" ), new Object[]  //$NON-NLS-1$
						 {"KeyedReference", "IdentifierBag", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
						 );
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) );
					}
				}
				businessEntity.setIdentifierBag( identifierBag );

			}

			attribute = attributes.get( "uddiCategoryBag" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				CategoryBag categoryBag = new CategoryBag();
				KeyedReference keyref = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					keyref = (KeyedReference)LdapCodec.KeyedReferenceCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( keyref != null )
					{
						categoryBag.addKeyedReference( keyref );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_in_element_under_element_General" ), new Object[]  //$NON-NLS-1$
						 {"KeyedReference", "CategoryBag", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
						 );
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) );
					}
				}
				businessEntity.setCategoryBag( categoryBag );
			}
			// At this point the key is set and any names that were present decoded to at least one
			// entry; all other parts may be missing.
			return businessEntity;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Builds the short summary form with only the key, names and descriptions. It uses the same
	 * rejection rules as createResponseBusinessEntity: null for a missing or blank key, or when no
	 * stored name decodes.
	 */
	static BusinessInfo createResponseBusinessInfo( SearchResult searchResult ) throws NamingException
	{
		javax.naming.directory.Attributes attributes = searchResult.getAttributes();
		javax.naming.directory.Attribute attribute;
		BusinessInfo businessInfo = new BusinessInfo();

		attribute = attributes.get( "uddiBusinessKey" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			String businessKey = ((String)( attribute.get() )).trim();
			if ( businessKey.length() == 0)
			{
				log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[]  //$NON-NLS-1$
				 {"BusinessKey", "BusinessEntity"})  //$NON-NLS-1$  //$NON-NLS-2$
				 );
				log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
				 {"BusinessEntity", businessKey}  //$NON-NLS-1$
				 ) );
			  	return null;
			}

			businessInfo.setBusinessKey( businessKey );

			attribute = attributes.get( "uddiName" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Name name = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					name = (Name)LdapCodec.NameCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( name != null )
					{
						list.add( name );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"Name", "BusinessEntity"}) ); //$NON-NLS-1$  //$NON-NLS-2$
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[] {"BusinessEntity", businessKey})); //$NON-NLS-1$
					}
				}
				if (list.size() > 0)
				{
					businessInfo.setNameVector( list );
				}
				else
				{
				  // As with full entities, a summary with stored names that all failed to decode
				  // is discarded, not returned without a name.
				  return null;
				}
			}

			attribute = attributes.get( "uddiDescription" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Description description = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					description = (Description)LdapCodec.DescriptionCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( description != null )
					{
						list.add( description );
					}
					else
					{
						log.warn(	 MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"Description", "BusinessEntity"})); 	//$NON-NLS-1$  //$NON-NLS-2$
						log.warn( MessageFormat.format( Messages.getString( "UDDI_MSG_ElementKey_is" ), new Object[]  //$NON-NLS-1$
						 {"BusinessEntity", businessKey}  //$NON-NLS-1$
						 ) );
					}
				}
				businessInfo.setDescriptionVector( list );
			}

			return businessInfo;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns null unless uddiPersonName is present and non-blank after trimming. The use type and
	 * descriptions are read before that check, while phones and emails are read only after it.
	 * Warnings end with the entry's name from the search result so the bad entry can be found.
	 */
	static Contact createResponseContact( SearchResult searchResult ) throws NamingException
	{
		javax.naming.directory.Attributes attributes = searchResult.getAttributes();
		javax.naming.directory.Attribute attribute;
		Contact contact = new Contact();

		attribute = attributes.get( "uddiUseType" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			contact.setUseType( (String)attribute.get() );
		}

		attribute = attributes.get( "uddiDescription" );  //$NON-NLS-1$
		// Undecodable description values are skipped; the vector is set even if it ends up empty.
		if ( attribute != null && attribute.size() > 0 )
		{
			Vector list = new Vector( attribute.size() );
			Description description = null;
			int size = attribute.size();
			for( int i = 0; i < size; i++ )
			{
				description = (Description)LdapCodec.DescriptionCreateObjectInstance( (String)( attribute.get( i ) ) );
				if ( description != null )
				{
					list.add( description );
				}
				else
				{
					log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"name", "Contact"}) ).append( searchResult.getName() ).toString() ); //$NON-NLS-1$  //$NON-NLS-2$
				}
			}
			contact.setDescriptionVector( list );
		}

		attribute = attributes.get( "uddiPersonName" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			// Only the first value is used, and it is trimmed, so a person name made of spaces is
			// rejected as not found.
			String personName = ((String)( attribute.get() )).trim();
			if ( personName == null || personName.length() == 0 )
			{
				log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Not_Found_General" ), new Object[] {"Person name", "Contact"} ) ).append( searchResult.getName() ).toString() ); //$NON-NLS-1$  //$NON-NLS-2$
				return null;
			}
			contact.setPersonNameValue( personName );

			attribute = attributes.get( "uddiPhone" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Phone phone = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					// Phones and emails follow the same rule as descriptions: each value is
					// decoded on its own, and failures are skipped and logged.
					phone = (Phone)LdapCodec.PhoneCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( phone != null )
					{
						list.add( phone );
					}
					else
					{
						log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"Phone", "Contact"} ) ).append( searchResult.getName() ).toString() ); //$NON-NLS-1$  //$NON-NLS-2$
					}
				}
				contact.setPhoneVector( list );
			}

			attribute = attributes.get( "uddiEMail" );  //$NON-NLS-1$
			if ( attribute != null && attribute.size() > 0 )
			{
				Vector list = new Vector( attribute.size() );
				Email email = null;
				int size = attribute.size();
				for( int i = 0; i < size; i++ )
				{
					email = (Email)LdapCodec.EmailCreateObjectInstance( (String)( attribute.get( i ) ) );
					if ( email != null )
					{
						list.add( email );
					}
					else
					{
						log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"email id", "Contact"} ) ).append( searchResult.getName() ).toString() ); //$NON-NLS-1$  //$NON-NLS-2$
					}
				}
				contact.setEmailVector( list );
			}
		}
		else
		{
			log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Not_Found_General" ), new Object[] {"Person name", "Contact"}  //$NON-NLS-1$ //$NON-NLS-2$
			 ) ).append( searchResult.getName() ).toString() );
			return null;
		}
		return contact;
	}

	/**
	 * Never returns null, because every attribute here is optional. An entry with no matching
	 * attributes yields an empty Address. Address lines are added in the order the attribute
	 * returns its values.
	 */
	static Address createResponseAddress( SearchResult searchResult ) throws CommandException, NamingException
	{
		javax.naming.directory.Attributes attributes = searchResult.getAttributes();
		javax.naming.directory.Attribute attribute;
		Address address = new Address();

		attribute = attributes.get( "uddiUseType" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			address.setUseType( (String)attribute.get() );
		}

		attribute = attributes.get( "uddiSortCode" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			address.setSortCode( (String)attribute.get() );
		}

		attribute = attributes.get( "uddiTModelKey" );  //$NON-NLS-1$
		if ( attribute != null )
		{
			address.setTModelKey( (String)attribute.get() );
		}

		attribute = attributes.get( "uddiAddressLine" );  //$NON-NLS-1$
		if ( attribute != null && attribute.size() > 0 )
		{
			AddressLine addressLine = null;
			int size = attribute.size();
			for( int i = 0; i < size; i++ )
			{
				// Unlike the other decoders this one already returns an AddressLine, so no cast is
				// needed.
				addressLine = LdapCodec.AddressLineCreateObjectInstance( (String)( attribute.get( i ) ) );
				if ( addressLine != null )
				{
					address.addAddressLine( addressLine );
				}
				else
				{
					// This warning appends the RDN of the entry name, whereas the contact warnings
					// append the full name.
					log.warn( new StringBuffer( MessageFormat.format( Messages.getString( "UDDI_MSG_Invalid_Key_General" ), new Object[] {"AddressLine", "Address" } ) ).append( getRDN( searchResult.getName() ) ).toString() ); //$NON-NLS-1$  //$NON-NLS-2$
				}
			}
		}

		return address;
	}

	/**
	 * Always returns the same fixed filter; it matches entries whose objectClass is
	 * uddiBusinessService.
	 */
	static String getBusinessServiceFilter()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "(objectClass=uddiBusinessService)" ); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Prefixes the key as an RDN to the directory context. For example, key abc and context o=uddi
	 * give uddiBusinessKey=abc,o=uddi.
	 */
	protected String createBusinessEntityDN( String businessKey )
	{
		return new StringBuffer( "uddiBusinessKey=" ) //$NON-NLS-1$
			.append( businessKey )
			.append( "," ) //$NON-NLS-1$
			.append( uddiDirContext )
			.toString();
	}

}
