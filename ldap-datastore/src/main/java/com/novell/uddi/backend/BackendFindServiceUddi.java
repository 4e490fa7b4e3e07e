/*
 * Answers a UDDI find_service request by running LDAP searches under the UDDI directory context
 * and returning the keys of the matching services. findService copies the request criteria into
 * fields and then takes one of three paths: a one-level listing of a business's services when only
 * a business key is given, a search by name and category bag, or a search of tModel instance
 * entries whose parent services are intersected with any name and category matches and then
 * fetched again. When a path finds entries, createServiceList turns them into ServiceInfo objects
 * in the serviceList field, applying sorting, the row limit and the truncated flag. getServiceKeys
 * and fetchServiceInfo read that field, so fetchServiceInfo only finds entries after a findService
 * call on the same instance.
 */
package com.novell.uddi.backend;

import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;
import com.novell.ecb.ldap.LdapException;
import com.novell.uddi.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.TModelKey;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.ServiceInfo;
import org.apache.juddi.datatype.response.ServiceInfos;
import org.apache.juddi.datatype.response.ServiceList;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;

public class BackendFindServiceUddi extends BackendServiceUddi
{
	private static Log log = LogFactory.getLog(BackendFindServiceUddi.class);
	/**
	 * Request criteria copied in by findService; the filter builders and getMatchingServices read
	 * these fields instead of taking parameters, so an instance serves one request at a time.
	 */
	String businessKey;
	Vector name;
	CategoryBag categoryBag;
	TModelBag tModelBag;
	FindQualifiers findQualifiers;
	/**
	 * Result of the latest findService call, replaced at its start and read by getServiceKeys and
	 * fetchServiceInfo.
	 */
	ServiceList serviceList = null;
	
	public BackendFindServiceUddi(Connection connection) throws UddiLdapImplException
	{
		super(connection);
	}
	
	// This method is used for find_service request, used to search for businessServices and its contained ones.
	// If a non-null businessKey is passed, findService returns the matching services under
	// that business that match other criteria.
	public Vector findService(String bsKey, Vector nameList, CategoryBag catBag, TModelBag tMBag, FindQualifiers findQualifiers) throws UddiLdapImplException
	{		
		// Every exit goes through getServiceKeys, so a request that matches nothing returns null
		// rather than an empty Vector.
		serviceList = new ServiceList();
		boolean hasSortQualifier = false;
		businessKey = bsKey;
		name = nameList;
		categoryBag = catBag;
		tModelBag = tMBag;
		this.findQualifiers = findQualifiers;
		// actualMaxRows keeps the configured limit for trimming the result, while maxRowsInt drops
		// to 0 when sorting so the searches read every entry; e.g. with a limit of 100 and
		// sortByNameAsc, all services are fetched and sorted, and only the first 100 are kept.
		int maxRowsInt = Config.getMaxRowsLimit();  // default max rows
		int actualMaxRows = maxRowsInt;
		// Stays null unless a sort qualifier is given; it goes into the returned-attribute lists
		// so modifyTimeStamp is read only when a sort needs it.
		String mtsFilter = null;

		try
		{		
			// Holds service RDNs matched by name or category bag when a tModelBag is also given;
			// stays null on every other path.
			HashSet matchedServiceSet = null;
			ServiceInfos serviceInfos = new ServiceInfos();
			ServiceInfo serviceInfo = null;
		
			serviceList.setOperator(Config.getOperator()); 
			serviceList.setServiceInfos(serviceInfos);

			// An empty tModelBag counts as not given, so it neither skips the direct result
			// building nor triggers the binding-level search.
			boolean isTModelBagGiven = false;
			if (tModelBag != null && tModelBag.size() > 0)
			{
				isTModelBagGiven = true;
			}
			
			if (findQualifiers != null)
			{
				// caseSensitiveMatch is rejected before any search runs.
				if (findQualifiers.caseSensitiveMatch)
					throw new UddiLdapImplException(10050,MessageFormat.format(Messages.getString("UDDI_MSG_Find_Qualifier_Not_Supported"),"caseSensitiveMatch"));

				if (findQualifiers.sortByNameAsc || findQualifiers.sortByNameDesc || findQualifiers.sortByDateAsc || findQualifiers.sortByDateDesc)
				{
					hasSortQualifier = true;
					maxRowsInt = 0;  //read in all the services and sort them ourselves.
					mtsFilter = "modifyTimeStamp";
				}
			}

			// if only businessKey is passed and no other criteria, return all businessServices for the businessKey
			if ((businessKey != null && businessKey.length() != 0 && (name == null || name.size() == 0) && categoryBag == null && !isTModelBagGiven))
			{
				// Searches rooted at a single business dereference aliases; searches over the
				// whole UDDI context below do not.
				setAliasDereferencing("always");

				search.reset();
				// Rdn.escapeValue escapes characters such as commas and plus signs in the key, so
				// the key cannot change the structure of the DN.
				search.setName("uddiBusinessKey=" + Rdn.escapeValue(businessKey) + "," + uddiDirContext);
				// One-level scope returns only the direct children of the business entry, which
				// the filter narrows to service entries.
				search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				search.setFilter("objectClass=uddiBusinessService");				
				// uddiIsProjection is requested so getServices can tell projection entries apart
				// from real services.
				search.setReturningAttributes(new String[]{"uddiBusinessKey", "uddiName", "uddiServiceKey", mtsFilter, "uddiIsProjection"});
				// No count limit here; createServiceList applies the row limit after reading every
				// service of the business.
				search.setCountLimit(0);

				try
				{
					search.execute();
				}
				catch(CommandException e)
				{
					// A size limit hit keeps the partial results; result code 32 is reported as an
					// invalid business key, codes 33 and 36 are logged as a broken alias and the
					// partial results kept, other LDAP errors reach the outer handler, and
					// non-LDAP errors become a directory server error.
					if (e.getRootCause() != null && e.getRootCause() instanceof SizeLimitExceededException)
					{
						// size limit reached: go on with the results returned so far
					}
					else if(e instanceof LdapException)
					{
						LdapException le = (LdapException)e;
						int err = le.getLdapResultCode();
		
						if(err == 32)
						{
							throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
						}
						else if(err == 33 || err == 36)
						{
							log.info("Broken Alias found under business"+businessKey);
							log.info(err + le.getMessage());
						}
						else
						{
							throw e;
						}
					}
					else
					{
						log.info("LDAP processing error " + e.getMessage());
						throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
					}
				}

				// serviceList still holds an empty ServiceInfos here, so getServiceKeys returns
				// null.
				if(search.getCount() == 0)
				{
					return getServiceKeys();
				}
				
				Iterator iterator = search.getSearchResults();
				
				//Build ServiceList
				createServiceList(serviceList, actualMaxRows, hasSortQualifier, maxRowsInt, iterator);
					
				return getServiceKeys();
			}
		
			// search services that match the name/categoryBag criteria,
			// under the business if a businessKey is given
			
			if ( (name != null && name.size() > 0) || (categoryBag != null && categoryBag.size() > 0))
			{
				// Clears base, scope, filter and limits left over from any earlier search before
				// this one is configured.
				search.reset();

				// With a business key only that business's direct children are searched; without
				// one the whole subtree of the UDDI context is searched.
				if (businessKey != null && businessKey.length() > 0)
				{
					search.setName("uddiBusinessKey=" + Rdn.escapeValue(businessKey) + "," + uddiDirContext);
					search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
					setAliasDereferencing("always");
				}
				else
				{
					search.setName(uddiDirContext);
					search.setSearchScope(SearchControls.SUBTREE_SCOPE);
					setAliasDereferencing("never");
				}
				
				search.setFilter(getServiceNameCatBagFilter());

				if (isTModelBagGiven)
				{
					// When a tModelBag follows, this search only gathers candidate service names,
					// so it reads no attributes and has no limit.
					search.setCountLimit(0);
					search.setReturningAttributes(new String[] {});
				}
				else
				{
					if (maxRowsInt == 0)
					{
						search.setCountLimit(0);
					}
					else
					{
						// Asking for one entry beyond the limit shows whether more matches exist;
						// e.g. with a limit of 100 it asks for 101, and if 101 come back
						// createServiceList sees 101 > 100 and sets the truncated flag.
						search.setCountLimit(maxRowsInt+1);
					}
					
					// uddiIsProjection is not needed here because the filter already excludes
					// entries that carry it.
					search.setReturningAttributes(new String[]{"uddiBusinessKey", "uddiName", "uddiServiceKey", mtsFilter});
				}

				try
				{
					search.execute();
				}
				catch(CommandException e)
				{
					// Same error handling as the business-only search above.
					if (e.getRootCause() != null && e.getRootCause() instanceof SizeLimitExceededException)
					{
						// size limit reached: go on with the results returned so far
					}
					else if(e instanceof LdapException)
					{
						LdapException le = (LdapException)e;
						int err = le.getLdapResultCode();
		
						if(err == 32)
						{
							throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
						}
						else if(err == 33 || err == 36)
						{
							log.info("Broken Alias found under business"+businessKey);
							log.info(err + le.getMessage());
						}
						else
						{
							throw e;
						}
					}
					else
					{
						log.info("LDAP processing error " + e.getMessage());
						throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
					} 
				}

				if(search.getCount() == 0)
				{
					return getServiceKeys();
				}

				Iterator iterator = search.getSearchResults();
				
				if (!isTModelBagGiven)
				{
					createServiceList(serviceList, actualMaxRows, hasSortQualifier, maxRowsInt, iterator);
					return getServiceKeys();
				}
				else
				{
					// get the services that match the name/categoryBag/businessKey criteria
					matchedServiceSet = new HashSet();
					
					// Result names are relative to the search base, e.g.
					// uddiServiceKey=s1,uddiBusinessKey=b1 for a subtree search, and
					// getParentService cuts this down to uddiServiceKey=s1 so it can be compared
					// with the RDNs from the binding search.
					while (iterator.hasNext())
					{
						SearchResult searchResult = (SearchResult)iterator.next();
						matchedServiceSet.add(getParentService(searchResult.getName()));
					}
				}
			}
			
			// Then handle the tModelBag
			// if tModelBag is passed in, then we search binding level to match, not business service like others.
			search.reset();

			if (businessKey != null && businessKey.length() > 0) 
			{
				search.setName("uddiBusinessKey=" + Rdn.escapeValue(businessKey) + "," + uddiDirContext);
				setAliasDereferencing("always");				
			}
			else 
			{
				search.setName(uddiDirContext);
				setAliasDereferencing("never");
			}
			
			// Subtree scope is used even under a business, because the tModel instance entries lie
			// deeper than the business's direct children.
			search.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// Combines objectClass uddiTModelInstanceInfo with the filter
			// BackendUddi.getTModelBagFilter builds from the bag.
			search.setFilter(getTModelInstanceFilter());
			// Only the tModel key is read; the binding and service are taken from each entry's
			// name.
			search.setReturningAttributes(new String[] {"uddiTModelKey"});
			
			// No limit, since every instance entry is needed to decide which bindings carry all
			// requested keys.
			search.setCountLimit(0);
			
			try 
			{
				search.execute();
			}
			catch(CommandException e)
			{
				// Same error handling as the earlier searches.
				if (e.getRootCause() != null && e.getRootCause() instanceof SizeLimitExceededException)
				{
					// size limit reached: go on with the results returned so far
				}
				else if(e instanceof LdapException) 
				{
					LdapException le = (LdapException)e;
					int err = le.getLdapResultCode();
	
					if(err == 32) 
					{
						throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
					} 
					else if(err == 33 || err == 36) 
					{
						log.info("Broken Alias found under business"+businessKey);
						log.info(err + le.getMessage());
					}
					else
					{
						throw e;
					}
				} 
				else 
				{
					log.info("LDAP processing error " + e.getMessage());
					throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
				}
			}

			if(search.getCount() == 0)
			{
				return getServiceKeys();
			}

			// hold all the bindings that match the tModelBag, key is binding dn
			HashMap bindingTModelKeyListTable = new HashMap();
			// Maps each binding DN to the distinct tModel keys found beneath it; e.g. two instance
			// entries under uddiBindingKey=b1,uddiServiceKey=s1 with keys K1 and k1 give one entry
			// holding just k1.
			Iterator tempIterator = search.getSearchResults();
			
			while (tempIterator.hasNext())
			{
				SearchResult searchResult = (SearchResult)tempIterator.next();
				// Keeps the name from uddiBindingKey= onward, so every instance entry of one
				// binding yields the same map key.
				String bindingDN = getParentBinding(searchResult.getName());

				Attributes attributes = searchResult.getAttributes();
	        	Attribute attribute = attributes.get("uddiTModelKey");
				// Entries without a tModel key are skipped.
				if (attribute == null) continue;
	        	String tModelKeyFromSearch = (String)attribute.get();
	        	// Lowercased so the membership test in andAllTModelBags, which also lowercases the
	        	// request keys, ignores case.
	        	tModelKeyFromSearch = tModelKeyFromSearch.toLowerCase();

				ArrayList tModelKeyListFromTable = (ArrayList)bindingTModelKeyListTable.get(bindingDN);					
				if (tModelKeyListFromTable == null)
				{
					ArrayList tModelKeyList = new ArrayList();
					tModelKeyList.add(tModelKeyFromSearch);
					bindingTModelKeyListTable.put(bindingDN, tModelKeyList);
				}
				else
				{
					// A key already recorded for the binding is not added twice.
					if (!tModelKeyListFromTable.contains(tModelKeyFromSearch))
					{
						tModelKeyListFromTable.add(tModelKeyFromSearch);
					}
				}
			} // end while
			
			// Matching services level
			HashSet tempServiceSet = new HashSet();
			Set bindingDNs = bindingTModelKeyListTable.keySet();
			Iterator iterator = bindingDNs.iterator();

			while (iterator.hasNext())
			{
				String bindingDN = (String)iterator.next();
				// With orAllKeys every binding returned by the search qualifies; otherwise a
				// binding must carry every key in the bag, e.g. for a bag of k1 and k2 a binding
				// with only k1 is dropped.
				ArrayList tModelKeyListFromTable = (ArrayList)bindingTModelKeyListTable.get(bindingDN);
				// Add "matchAny" functionality
				if(findQualifiers != null && findQualifiers.orAllKeys)
				{
					tempServiceSet.add(getParentService(bindingDN));
				}
				else if (andAllTModelBags(tModelKeyListFromTable))
				{
					// A binding DN such as uddiBindingKey=b1,uddiServiceKey=s1 yields
					// uddiServiceKey=s1, so several matching bindings of one service collapse into
					// one set entry.
					tempServiceSet.add(getParentService(bindingDN));
				}
			}

			if (tempServiceSet.isEmpty())
			{
				return getServiceKeys();
			}
			// When the name or category search also ran, only services found by both searches
			// remain; e.g. s1 and s2 from bindings with s2 and s3 from names leave only s2.
			if (matchedServiceSet != null && !matchedServiceSet.isEmpty())
			{
				HashSet mergedSet = new HashSet();
				iterator = tempServiceSet.iterator();

				while (iterator.hasNext())
				{
					String serviceDN = (String)iterator.next();
					if (matchedServiceSet.contains(serviceDN))
					{
						mergedSet.add(serviceDN);
					}
				}

				if (mergedSet.isEmpty())
				{
					return getServiceKeys();
				}
				matchedServiceSet = mergedSet;
			}
			else
			{
				matchedServiceSet = tempServiceSet;
			}
			if (matchedServiceSet == null || matchedServiceSet.isEmpty())
			{
				return getServiceKeys();
			}
			// The sets hold only service RDNs, so the full service entries are read by a new
			// search before the list is built.
			iterator = getMatchingServices(matchedServiceSet);
			
			//Build ServiceList
			createServiceList(serviceList, actualMaxRows, hasSortQualifier, maxRowsInt, iterator);
			
		}
		catch(CommandException e)
		{
			// Errors not handled inside the individual searches are mapped here: a communication
			// root cause gives a communication error, code 51 gives server busy, and code 32,
			// codes 1, 2, 80 and any other code give a directory server error; non-LDAP command
			// errors give an internal server error.
			if(e instanceof LdapException)
			{
				LdapException le = (LdapException)e;
				int err = le.getLdapResultCode();
	
				if (le.getRootCause() instanceof CommunicationException) 
				{
					log.warn(Messages.getString("UDDI_MSG_Directory_Communication_Error"));
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
					log.warn(le.getMessage());
					throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));					
				} 
				else if(err == 32)
				{
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_find_the_UDDI_object"), "BusinessService"));
					log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
					log.warn(le.getMessage());
					throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
				} 
				else if(err == 1 || err == 2 || err == 80) 
				{
					log.info("LDAP processing error " + err + le.getMessage());
					throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
				} 
				else if(err == 51) 
				{ 
					log.info("LDAP processing error " + err + le.getMessage());
					throw new UddiLdapImplException(10400, Messages.getString("UDDI_MSG_Server_busy"));
				} 
				else 
				{
					log.info("LDAP processing error " + err + le.getMessage());
					throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));

				}
			} 
			else 
			{
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
			}
		}
		catch (NamingException e)
		{
			// Reached when reading attributes from search results fails in getServices or
			// createServiceList.
			log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Exception_in_module"), "NamingException", "find_Service"));
			log.info(e.getExplanation());
			throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
		}
		
		return getServiceKeys();
	}

	/**
	 * Copies the service keys of serviceList in list order; with no entries it returns null, not
	 * an empty Vector, so callers must check for null.
	 */
	private Vector getServiceKeys()
	{
		Vector serviceKeys = null;

		if(serviceList == null || serviceList.getServiceInfos() == null || serviceList.getServiceInfos().getServiceInfoVector() == null || serviceList.getServiceInfos().getServiceInfoVector().size() == 0) 
		{
			return serviceKeys;
		} 
		else 
		{
			Vector businessServiceVector = serviceList.getServiceInfos().getServiceInfoVector();
			int num_entries = businessServiceVector.size();
			serviceKeys = new Vector(num_entries);

			for (int i = 0; i < num_entries; i++) 
			{
				serviceKeys.addElement(((ServiceInfo)businessServiceVector.elementAt(i)).getServiceKey());
			}
		}

		return serviceKeys;
	}

	/**
	 * Looks for an exact, case-sensitive key match among the entries of the latest findService
	 * call; a null key, an unknown key or an empty list all end in an internal server error
	 * instead of a null return.
	 */
	public ServiceInfo fetchServiceInfo(String serviceKey) throws RegistryException
	{
		if(serviceList == null || serviceList.getServiceInfos() == null || serviceList.getServiceInfos().getServiceInfoVector() == null || serviceList.getServiceInfos().getServiceInfoVector().size() == 0) 
		{
			
		} 
		else 
		{
			Vector businessServiceVector = serviceList.getServiceInfos().getServiceInfoVector();
			int num_entries = businessServiceVector.size();

			for (int i = 0; i < num_entries; i++) 
			{
				if (serviceKey != null && serviceKey.equals(((ServiceInfo)businessServiceVector.elementAt(i)).getServiceKey()))
				{
					return (ServiceInfo)businessServiceVector.elementAt(i);
				}
				
			}
		}

		throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
	}
	
	/**
	 * getServices splits the results into real services and broken projections, meaning projection
	 * entries whose service key matches no real service found; real services are sorted and added
	 * first up to the limit, then broken projections fill the remaining room, e.g. limit 10, 8
	 * services and 5 broken projections give 8 services, 2 projections and truncated true because
	 * 13 > 10.
	 */
	private void createServiceList(ServiceList serviceList, int actualMaxRows, boolean hasSortQualifier, int maxRowsInt, Iterator iterator) throws NamingException, UddiLdapImplException
	{
		ServiceInfos serviceInfos = serviceList.getServiceInfos();
		Iterator tempIterator = null;
		ServiceInfo serviceInfo = null;
		Vector tempServiceInfos = null;
		Vector brokenProjections = null;
		tempIterator = null;
		boolean resultTruncated = false;
		
		brokenProjections = new Vector();
		// false keeps broken projections out of the sorted list and in brokenProjections.
		tempServiceInfos = getServices(iterator, hasSortQualifier, false, brokenProjections);

		if((tempServiceInfos == null || tempServiceInfos.size() == 0) && brokenProjections.isEmpty())
		{
			return;
		}

		// A limit of 0 means unlimited, so the result is never marked truncated then.
		if((actualMaxRows != 0) && ((tempServiceInfos.size() + brokenProjections.size()) > actualMaxRows))
		{
			resultTruncated = true;
		}
		
		if(hasSortQualifier)
		{
			// Sorting works on the lowercased first name and modify timestamp that getServices set
			// on each UddiInfoExt.
			BackendUddi.sort(tempServiceInfos,  (actualMaxRows), findQualifiers);
		}

		tempIterator = tempServiceInfos.iterator();
		//Get lower value to the iterate maximum
		int count = actualMaxRows;
		if(actualMaxRows == 0 || tempServiceInfos.size() < actualMaxRows) 
		{
			count = tempServiceInfos.size();
		}

		// i advances only when an entry is added, so a null ServiceInfo does not use up a slot.
		for(int i = 0; tempIterator.hasNext() && (i < count); ) 
		{
			serviceInfo = (ServiceInfo)((UddiInfoExt)tempIterator.next()).getUddiInfo();

			if(serviceInfo != null) 
			{
				serviceInfos.addServiceInfo(serviceInfo);
				i++;				
			}
		}
		
		//Add as many broken projection as possible to the result
		int validResults = serviceList.getServiceInfos().getServiceInfoVector().size();
		
		if (brokenProjections.size() != 0)
		{
			int max = 0;
			
			if(actualMaxRows == 0) 
			{
				max = brokenProjections.size();
			} 
			else 
			{
				// Adds the smaller of the room left under the limit and the number of broken
				// projections.
				max = (actualMaxRows-validResults) > brokenProjections.size()? brokenProjections.size() : actualMaxRows-validResults;
			}

			for(int i = 0; i < max; i++) 
			{
				serviceInfos.addServiceInfo((ServiceInfo)brokenProjections.get(i));
			}
			
		} //Set the truncate flag
		serviceList.setTruncated(resultTruncated);
	}
	
	/**
	 * Two passes: the first wraps each non-projection result in a UddiInfoExt and sets aside
	 * entries whose uddiIsProjection is true, ignoring case; the second keeps only projection
	 * entries whose service key, compared ignoring case, matches none of the collected services.
	 * Kept projections join tempServiceList when includeBrokenProjections is true, and
	 * brokenProjections otherwise.
	 */
	private Vector getServices(Iterator iterator, boolean hasSortQualifier, boolean includeBrokenProjections, Vector brokenProjections) throws NamingException,UddiLdapImplException
	{
		SearchResult searchResult = null;
		Vector tempServiceList = new Vector();
		ServiceInfo serviceInfo = null;
		ArrayList placeHolderServices = new ArrayList();

		while(iterator.hasNext())
		{
			searchResult = (SearchResult)iterator.next();
			Attribute attribute = searchResult.getAttributes().get("uddiIsProjection");

			if (attribute != null && ((String)attribute.get(0)).equalsIgnoreCase("true"))
			{
				placeHolderServices.add(searchResult);
			}
			else
			{
				serviceInfo = createResponseServiceInfo(searchResult);

				if(serviceInfo != null) 
				{
					UddiInfoExt uddiInfo = new UddiInfoExt(serviceInfo);
					tempServiceList.add(uddiInfo);
					
					if(hasSortQualifier) 
					{
						// The sort key is the first name of the service, lowercased, so name
						// sorting ignores case.
						uddiInfo.setFirstName(((Name)serviceInfo.getNameVector().get(0)).getValue().toLowerCase());
						Attribute attr = searchResult.getAttributes().get("modifyTimeStamp");

						if(attr != null) 
						{
							// Converted to milliseconds for date sorting; a missing timestamp is
							// an error only for the date sorts, so name sorting goes on without
							// it.
							uddiInfo.setMTS(BackendUddi.getMTS_to_milliSecs((String)attr.get() ));
						} 
						else 
						{
							if(findQualifiers.sortByDateAsc) 
							{
								throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateAsc"));
							} 
							else if(findQualifiers.sortByDateDesc) 
							{
								throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateDesc")); 
							}
						}
					}
				} 				
			}// endElse
		}

		if(!placeHolderServices.isEmpty())
		{
			String sKeyActualService = null;
			String sKeyPlaceHolder = null;
			Iterator tempIterator = null;
			Attribute attribute = null;
			
			tempIterator = placeHolderServices.iterator();
			
			while (tempIterator.hasNext())
			{
				boolean keyMatch = false;
				searchResult = (SearchResult)tempIterator.next();
				attribute = searchResult.getAttributes().get("uddiServiceKey");
				
				if (attribute != null)
				{
					sKeyPlaceHolder = (String)attribute.get();
				}

				iterator = tempServiceList.iterator();

				while (iterator.hasNext()) 
				{
					serviceInfo = (ServiceInfo) ((UddiInfoExt) iterator.next()).getUddiInfo();
					sKeyActualService = serviceInfo.getServiceKey();
					
					if (sKeyActualService.equalsIgnoreCase(sKeyPlaceHolder))
					{
						keyMatch = true;
						break;
					}
				}

			    // Only projections whose service was not found as a real entry are kept.
			    if (!keyMatch) {
					serviceInfo = createResponseServiceInfo(searchResult);
					
					if (serviceInfo != null)
					{
						if(includeBrokenProjections) 
						{
							UddiInfoExt uddiInfo = new UddiInfoExt(serviceInfo);
							tempServiceList.add(uddiInfo);
							
							if(hasSortQualifier) 
							{
								// An empty name and a zero timestamp give these entries sort keys
								// without reading their attributes.
								uddiInfo.setFirstName("");
								uddiInfo.setMTS(0);
							}
						} 
						else 
						{
							brokenProjections.add(serviceInfo);
						}
					}
				}
			}
			return tempServiceList;
		}
		return tempServiceList;
	}
	
	/**
	 * Joins the name filter and category bag filter inside an AND with the service class that
	 * excludes any entry having uddiIsProjection; e.g. parts N and C give
	 * (&(objectClass=uddiBusinessService)(!(uddiIsProjection=*))NC). Returns an empty string when
	 * both parts are empty.
	 */
	private String getServiceNameCatBagFilter()
	{
		StringBuffer buffer = new StringBuffer();
		// fill in value for uddiName
		if (name != null && ! name.isEmpty())
		{
			String nameFilter;
			
			if(findQualifiers != null) 
			{
				// exactNameMatch comes from the qualifiers and defaults to false when none are
				// given.
				nameFilter = BackendUddi.getNameFilter(name, findQualifiers.exactNameMatch);
			}
			else 
			{	
				nameFilter = BackendUddi.getNameFilter(name, false);
			}
			
			if (nameFilter.length() != 0 )
			{
				buffer.append(nameFilter);
			}
		}

		if (categoryBag != null)
		{
			String categoryBagFilter;
			
			if(findQualifiers != null) 
			{
				// orAllKeys and orLikeKeys pass through from the qualifiers; the last two flags
				// are always false here.
				categoryBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, findQualifiers.orAllKeys, findQualifiers.orLikeKeys, false, false);
			}
			else 
			{
				categoryBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, false, false, false, false);
			}
			
			if (categoryBagFilter.length() != 0)
			{
				buffer.append(categoryBagFilter);
			}
		}
		
		if (buffer.length() > 0)
		{
			buffer.insert(0, "(&(objectClass=uddiBusinessService)(!(uddiIsProjection=*))");
			buffer.append(')');
		}
		
		return buffer.toString();
	}
	  
	/**
	 * Returns (&(objectClass=uddiTModelInstanceInfo)F) with F the bag filter, or an empty string
	 * when tModelBag is null or F is empty.
	 */
	private String getTModelInstanceFilter()
	{
		// Calling method should alwasy check for tModelBag to be non-null.
		StringBuffer buffer = new StringBuffer();

	    if (tModelBag != null)
    	{
			String tModelBagFilter = BackendUddi.getTModelBagFilter(tModelBag);
			if (tModelBagFilter.length() != 0)
			{
				buffer.insert(0, "(&(objectClass=uddiTModelInstanceInfo)");
				buffer.append(tModelBagFilter);
				buffer.append(')');
			}	
    	}
		
	    return buffer.toString();
	}
	
	/**
	 * Returns the name from the first uddiBindingKey= onward, e.g.
	 * X,uddiBindingKey=b1,uddiServiceKey=s1 becomes uddiBindingKey=b1,uddiServiceKey=s1.
	 */
	private String getParentBinding(String elementDN)
	{
		int beginIndex = elementDN.indexOf("uddiBindingKey=");
		return elementDN.substring(beginIndex);
	}
	
	/**
	 * Returns only the uddiServiceKey RDN, e.g.
	 * uddiBindingKey=b1,uddiServiceKey=s1,uddiBusinessKey=k gives uddiServiceKey=s1; when that RDN
	 * is last in the name it runs to the end.
	 */
	private String getParentService(String elementDN)
	{
		int beginIndex = elementDN.indexOf("uddiServiceKey=");
		int endIndex = elementDN.indexOf(",", beginIndex);
		if (endIndex < 0)
		{
			endIndex = elementDN.length();
		}
		
		return elementDN.substring(beginIndex, endIndex);
	}
	
	/**
	 * True only when every request key, lowercased, is in the binding's key list; an empty bag
	 * gives true.
	 */
	private boolean andAllTModelBags(ArrayList resultTModelKeyList)
	{
		Vector requestTKeys = tModelBag.getTModelKeyVector();
		Iterator iterator = requestTKeys.iterator();

		while (iterator.hasNext())
		{
			TModelKey requestKey = (TModelKey)iterator.next();

			// transform requestKey to lowercase
			if(!resultTModelKeyList.contains(requestKey.getValue().toLowerCase()))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the full entries of the matched services, asking for modifyTimeStamp only when sorting
	 * and for uddiIsProjection so getServices can split projections; result code 32 becomes an
	 * invalid business key error and every other error goes back to findService's outer handler.
	 */
	private Iterator getMatchingServices(HashSet matchedServiceSet) throws CommandException,UddiLdapImplException
	{
		String mtsFilter = null;
		setAliasDereferencing((businessKey != null && businessKey.length() > 0) ? "always" : "never");
		search.reset();
		
		if(findQualifiers != null) 
		{
			if(findQualifiers.sortByNameAsc || findQualifiers.sortByNameDesc || findQualifiers.sortByDateAsc || findQualifiers.sortByDateDesc) 
			{
				mtsFilter = "modifyTimeStamp";
			}
		}

		if (businessKey != null && businessKey.length() > 0) 
		{
			search.setName("uddiBusinessKey=" + Rdn.escapeValue(businessKey) + "," + uddiDirContext);
			search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		}
		else 
		{
			search.setName(uddiDirContext);
			search.setSearchScope(SearchControls.SUBTREE_SCOPE);
		}

		search.setFilter(getServicesFilter(matchedServiceSet));
		search.setReturningAttributes(new String[] {"uddiBusinessKey", "uddiName", "uddiServiceKey", mtsFilter, "uddiIsProjection"});
		search.setCountLimit(0);
		
		try 
		{
			search.execute();
		}
		catch(CommandException e)
		{
			if(e instanceof LdapException)
			{
				LdapException le = (LdapException)e;
				int err = le.getLdapResultCode();

				if(err == 32)
				{
					throw new UddiLdapImplException(10210, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_Business_Key___"),businessKey));
				}
				else
				{
					throw e;
				}
			}
			else
			{
				throw e;
			}		
		}
		
		return search.getSearchResults();		
	}
	
	/**
	 * Turns service RDNs into an LDAP filter, e.g. uddiServiceKey=s1 and uddiServiceKey=s2 give
	 * (&(objectClass=uddiBusinessService)(|(uddiServiceKey=s1)(uddiServiceKey=s2))); a single RDN
	 * gets no OR, and the order follows the set's iteration.
	 */
	private String getServicesFilter(HashSet serviceDNs)
	{
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = serviceDNs.iterator();

		while (iterator.hasNext())
		{
			buffer.append('(');
			buffer.append((String)iterator.next());
			buffer.append(')');
		}
		
		if(serviceDNs.size() > 1) 
		{
			buffer.insert(0, "(|");
			buffer.append(")");
		}
		
		if (buffer.length() > 0)
		{
			buffer.insert(0, "(&(objectClass=uddiBusinessService)");
			buffer.append(')');
		}

		return buffer.toString();
	}

	/**
	 * True when getBusinessEntityDN finds a DN; result code 32 or a null DN gives false, and any
	 * other failure becomes an exception.
	 */
	public boolean isValidBusinessKey(String businessKey) throws UddiLdapImplException
	{
		log.info("Searching for businessKey: " + businessKey);
		String businessDN = null;

		try
		{			
			businessDN = getBusinessEntityDN(businessKey);
			if (businessDN != null)
			{
				return true;
			}
			
			return false;
		}
		catch(CommandException e)
		{
			if(e instanceof LdapException) 
			{
				LdapException le = (LdapException)e;
				int err = le.getLdapResultCode();

				if(err == 32) 
				{
					return false;
				}

				log.info("LDAP processing error " + err + le.getMessage());
				throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
			}
			else
			{
				throw new UddiLdapImplException(10500,Messages.getString("UDDI_MSG_Internal_Server_Error"));
			}
		} 
	}
}
