/*
 * Answers a UDDI find_business request against an LDAP directory, and also lists the businesses
 * owned by the connection's principal. findBusiness first builds a filter from the business
 * entity's own attributes. When no tModelBag, combineCategoryBags or serviceSubset asks for more,
 * that one search gives the answer. Otherwise the matching business DNs become a candidate set,
 * which later searches over category bags, binding templates and service projections narrow by
 * intersection; the survivors are then fetched in one search, given their services by
 * getServiceInfos, optionally sorted and capped, and stored in businessList. The request inputs
 * and businessList are instance fields read by the filter builders and by fetchBusinessInfo, and
 * every directory call reuses the inherited search object, each starting with search.reset() and
 * several first setting the alias dereferencing mode.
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.TModelKey;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.BusinessInfo;
import org.apache.juddi.datatype.response.BusinessInfos;
import org.apache.juddi.datatype.response.BusinessList;
import org.apache.juddi.datatype.response.ServiceInfo;
import org.apache.juddi.datatype.response.ServiceInfos;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;

/**
 * find_business implementation on the directory.
 *
 * A search on business entity attributes alone is carried out in a single step.
 * Category bag searches with combineCategoryBags or serviceSubset, and tModelBag
 * searches, need further searches over business services, binding templates and
 * service projections (aliases). The business entities found by each step are
 * intersected, and the matching businesses are then fetched with their services.
 */

public class BackendFindBusinessUddi extends BackendBusinessUddi {

    private static Log log = LogFactory.getLog(BackendFindBusinessUddi.class);

    /**
     * Request criteria copied in by findBusiness. getBusinessEntityFilter, the category-bag and
     * tModel filter builders and the match helpers read these fields instead of taking parameters,
     * so they must be set before any of those helpers runs; findQualifiers may be null and the
     * builders fall back to false flags then.
     */
    FindQualifiers findQualifiers;
    Vector nameVector;
    IdentifierBag identifierBag;
    CategoryBag categoryBag;
    TModelBag tModelBag;
    DiscoveryURLs discoveryUrls;

    /*
     * Stores the temporary matched business entities in the multi-step
     * search request.
     */
    BusinessList businessList = null;

    /**
     * search, uddiDirContext and connection, used throughout, come from the superclass chain that
     * receives this connection.
     */
    public BackendFindBusinessUddi(Connection conn) throws UddiLdapImplException {
        super(conn);
    }

    /**
     * Finds the businesses that satisfy the given criteria and returns their
     * business keys. The business infos found are kept in businessList.
     */

    public Vector findBusiness(Vector nameVector, DiscoveryURLs discoveryURLs, IdentifierBag identifierBag, CategoryBag categoryBag, TModelBag tModelBag, FindQualifiers findQualifiers) throws UddiLdapImplException {

        // Stored first because every filter builder and matcher called below reads these fields
        // rather than its arguments.
        this.findQualifiers = findQualifiers;
        this.nameVector = nameVector;
        this.discoveryUrls = discoveryURLs;
        this.identifierBag = identifierBag;
        this.categoryBag = categoryBag;
        this.tModelBag = tModelBag;

        // A fresh list per call, so getBusinessKeys and fetchBusinessInfo afterwards reflect only
        // this request, and any early return reports just what has been added so far.
        businessList = new BusinessList();

        try {

            boolean serviceSubset = false;
            boolean combineCatBags = false;
            boolean orAllKeys = false;
            boolean orLikeKeys = false;
            boolean resultTruncated = false;
            boolean hasSortQualifier = false;
            // Zero from Config is treated as unlimited throughout: count limits become 0 and the
            // row loops below stop only when results run out.
            int maxRowsInt = Config.getMaxRowsLimit();
            BusinessInfo businessInfo = null;
            ServiceInfos serviceInfos = null;
            BusinessInfos businessInfos = new BusinessInfos();
            // Attached before any search so that the early returns through getBusinessKeys read
            // this container, still empty at that point.
            businessList.setBusinessInfos(businessInfos);
            businessList.setOperator(Config.getOperator());
            SearchResult searchResult = null;

            Iterator iterator = null;
            // Stays null when the request has no business-entity criteria; step 2 or step 3 then
            // seeds it from its own matches instead of intersecting.
            HashSet matchedBusinessSet = null; // businesses matched upto this point.

            // Shared by step 2 and step 3; step 2 clears it when done so step 3 gathers its own
            // matches in it.
            HashSet tempBusinessSet = new HashSet(); // temporary but final matching businesses
            String mtsFilter = null;

            // business DN -> set of matched service DNs.
            HashMap matchedServices = new HashMap();

            // A null findQualifiers leaves every flag false, keeps the configured row limit and
            // requests no timestamp.
            if (findQualifiers != null) {
                if (findQualifiers.caseSensitiveMatch) {
                    // Case-sensitive matching is refused with an error rather than silently
                    // ignored.
                    throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Find_Qualifier_Not_Supported"), "caseSensitiveMatch"));
                }
                combineCatBags = findQualifiers.combineCategoryBags;
                serviceSubset = findQualifiers.serviceSubset;

                orAllKeys = findQualifiers.orAllKeys;
                orLikeKeys = findQualifiers.orLikeKeys;

                if (findQualifiers.sortByNameAsc || findQualifiers.sortByNameDesc || findQualifiers.sortByDateAsc || findQualifiers.sortByDateDesc) {
                    hasSortQualifier = true;
                    // With a sort qualifier, every matching row is read (a limit of 0 means no
                    // limit), so the sort sees the whole result; the sort then cuts it to the
                    // max-rows setting, and in that case the truncated flag always stays false.
                    maxRowsInt = 0;
                    // Passed as an extra returned attribute so date sorts have a timestamp to
                    // read; without a sort qualifier it stays null.
                    mtsFilter = "modifyTimeStamp";
                }
            }

            /*
             * STEP1: construct filter only from business entity attributes, disregarding
             * business services, category bags etc. and search for matching business entities.
             */
            String filter = getBusinessEntityFilter();
            // An empty filter means no name, discovery URL, identifier or category criterion
            // applies to the entity itself, so step 1 is skipped and matchedBusinessSet stays
            // null.
            if (filter.length() > 0) {
                // When a later step must run, step 1 only collects the DNs of candidate
                // businesses; the full entries are fetched once at the end for the intersected
                // set, so no attributes are read here.
                if (((tModelBag != null) || combineCatBags) || serviceSubset) {
                    // apply the above filter on tModelBag / category bag searches.

                    search.reset();
                    search.setName(uddiDirContext);
                    search.setFilter(filter);
                    search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    // No count limit here: cutting the candidate set short would drop businesses
                    // before the intersection and lose valid matches.
                    search.setCountLimit(0);
                    search.setReturningAttributes(new String[]{ }); // we are only interested in the DNs.
                    search.execute();

                    // No business satisfies the entity criteria, so any intersection with later
                    // steps is empty and the search ends with no results.
                    if (search.getCount() == 0) {
                        return getBusinessKeys();
                    }

                    // gather all matching businesses in a hash set.
                    iterator = search.getSearchResults();
                    matchedBusinessSet = new HashSet();
                    while (iterator.hasNext()) {
                        searchResult = (SearchResult) iterator.next();
                        // getName gives the DN relative to uddiDirContext, for example
                        // uddiBusinessKey=K, the same form later steps build with
                        // getParentBusiness, so the sets can be intersected by plain string
                        // equality.
                        matchedBusinessSet.add(searchResult.getName());
                    }
                } else {
                    // apply the filter to retrieve Business Entities.

                    search.reset();
                    search.setName(uddiDirContext);
                    search.setFilter(filter);
                    search.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                    // One row beyond the limit is requested to detect a surplus: with a limit of
                    // 100 the server returns at most 101, the loop below keeps 100, and a 101st
                    // result left in the iterator marks the list truncated.
                    if (maxRowsInt == 0) {
                        search.setCountLimit(0);
                    } else {
                        search.setCountLimit(maxRowsInt + 1);
                    }

                    // Only the attributes createResponseBusinessInfo reads are requested, plus
                    // modifyTimeStamp through mtsFilter when a sort qualifier is present.
                    search.setReturningAttributes(new String[]{ "uddiBusinessKey", "uddiName", "uddiDescription", mtsFilter});

                    try {
                        search.execute();
                    } catch (CommandException e) {
                        // Exceeding the count limit is expected because of the extra row, so a
                        // size-limit failure is swallowed and the results already delivered are
                        // used; any other failure is logged and reported as a directory server
                        // error.
                        if (e.getRootCause() == null || !(e.getRootCause() instanceof SizeLimitExceededException)) {
                            log.info(new StringBuffer().append("LDAP processing error ").append(e.getMessage()).toString());
                            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
                        }
                    }

                    // Nothing matched the entity filter; the empty list is returned with truncated
                    // left at its default.
                    if (search.getCount() == 0) {
                        return getBusinessKeys();
                    }

                    int count = 0;
                    iterator = search.getSearchResults();
                    Vector tempBizInfoList = new Vector();
                    // Stops after maxRowsInt accepted businesses; results for which
                    // createResponseBusinessInfo returns null are skipped without counting toward
                    // the limit.
                    while (iterator.hasNext() && (maxRowsInt == 0 || count < maxRowsInt)) {
                        searchResult = (SearchResult) iterator.next();

                        // create businessInfo for the search result
                        businessInfo = createResponseBusinessInfo(searchResult);
                        if (businessInfo == null) {
                            continue;
                        }

                        // no other search criteria, so fetch all services of the business.
                        serviceInfos = getServiceInfos(searchResult.getName(), null);

                        // add serviceInfo to businessInfo

                        businessInfo.setServiceInfos(serviceInfos);

                        // The wrapper carries the sort keys set below next to the info, so sorting
                        // can reorder the list without touching the BusinessInfo itself.
                        UddiInfoExt uddiInfo = new UddiInfoExt(businessInfo);

                        tempBizInfoList.add(uddiInfo);

                        if (hasSortQualifier) {
                            // The directory timestamp is turned into milliseconds by
                            // BackendUddi.getMTS_to_milliSecs so date sorts can compare numbers.
                            Attribute attr = searchResult.getAttributes().get("modifyTimeStamp");
                            if (attr != null) {
                                uddiInfo.setMTS(BackendUddi.getMTS_to_milliSecs((String) attr.get()));
                            } else {
                                // A missing timestamp is fatal only when a date sort was asked
                                // for; with a name sort the entry is kept without one.
                                if (findQualifiers.sortByDateAsc) {
                                    throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateAsc"));
                                } else if (findQualifiers.sortByDateDesc) {
                                    throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateDesc"));
                                }
                            }
                            // Name sorts compare the first name in lowercase, so Acme and acme
                            // rank alike; this expects every business to carry at least one name.
                            uddiInfo.setFirstName(((Name) businessInfo.getNameVector().get(0)).getValue().toLowerCase());
                        }

                        count++;
                    }

                    // With a limit of n, any result left after n accepted rows means more
                    // businesses matched than are returned.
                    if (iterator.hasNext()) {
                        resultTruncated = true;
                    }

                    if (hasSortQualifier) {
                        // The configured limit is passed here rather than maxRowsInt, because
                        // maxRowsInt was set to 0 above to read every row before sorting.
                        BackendUddi.sort(tempBizInfoList, Config.getMaxRowsLimit(), findQualifiers);
                    }

                    count = tempBizInfoList.size();
                    for (int i = 0; i < count; i++) {
                        // The order of tempBizInfoList, sorted or in directory order, becomes the
                        // response order and the order of keys from getBusinessKeys.
                        businessInfos.addBusinessInfo(((BusinessInfo) ((UddiInfoExt) tempBizInfoList.get(i)).getUddiInfo()));
                    }

                    businessList.setTruncated(resultTruncated);

                    // The single-step path ends here; none of the multi-step searches below run
                    // for such a request.
                    return getBusinessKeys();
                }
            }

            /*
             * STEP2: Search in business entities and/or business services for the
             * Category Bag. None of the other filters are used in this search.
             */
            if ((categoryBag != null) && (serviceSubset || combineCatBags)) {
                String catBagFilter = null;
                // combineCategoryBags looks at businesses and their services together; the else
                // branch, serviceSubset, looks only at services. Both builders pass true where
                // getBusinessEntityFilter passes orAllKeys, and the and-all and or-like rules are
                // then checked in memory on the gathered bags below.
                if (combineCatBags) {
                    catBagFilter = getCombineCatBagFilter();
                } else {
                    catBagFilter = getServiceSubsetFilter();
                }

                // set alias dereferencing to false for this search.
                setAliasDereferencing("never");

                // Subtree scope reaches services below each business. Dereferencing was switched
                // off just above so that projected services, which are alias entries, are not
                // followed here; they are handled by the projection search further down.
                search.reset();
                search.setName(uddiDirContext);
                search.setFilter(catBagFilter);
                search.setSearchScope(SearchControls.SUBTREE_SCOPE);

                // objectClass tells entity hits from service hits in the combineCategoryBags case;
                // uddiCategoryBag holds the encoded references.
                search.setReturningAttributes(new String[]{ "objectClass", "uddiCategoryBag"});
                search.setCountLimit(0);
                search.execute();

                // No entity or service carries any requested reference, so no business can
                // qualify.
                if (search.getCount() == 0) {
                    return getBusinessKeys();
                }

                // Both tables key on DNs relative to uddiDirContext. businessCatBagTable collects
                // per business the union of the bags that count for it; serviceCatBagTable keeps
                // the bag of each matching service so it can later be merged into businesses that
                // project that service.
                HashMap businessCatBagTable = new HashMap();
                HashMap serviceCatBagTable = new HashMap();
                iterator = search.getSearchResults();
                String businessDN = null;
                String serviceDN = null;
                CategoryBag catBagFromSearch = null;
                CategoryBag catBagFromTable = null;
                while (iterator.hasNext()) {
                    searchResult = (SearchResult) iterator.next();

                    Attributes attributes = searchResult.getAttributes();
                    Attribute objectClassAttribute = attributes.get("objectClass");
                    businessDN = null;
                    serviceDN = null;
                    Attribute catBagAttribute = attributes.get("uddiCategoryBag");

                    // An entry without a category bag contributes nothing to any union.
                    if (catBagAttribute == null) {
                        continue;
                    }
                    catBagFromSearch = constructCategoryBag(catBagAttribute);
                    catBagFromTable = null;

                    // Example: business uddiBusinessKey=Y with bag {A:1} and its service
                    // uddiServiceKey=S,uddiBusinessKey=Y with bag {B:2} both come back; the
                    // service's parent is found with getParentBusiness, so Y ends up with the
                    // combined bag {A:1, B:2}.
                    if (combineCatBags) {
                        if (isBusinessEntity(objectClassAttribute)) {
                            businessDN = searchResult.getName();
                        } else if (isBusinessService(objectClassAttribute)) {
                            serviceDN = searchResult.getName();
                            // getParentBusiness cuts the relative DN at uddiBusinessKey=, turning
                            // uddiServiceKey=S,uddiBusinessKey=Y into uddiBusinessKey=Y.
                            businessDN = getParentBusiness(serviceDN);
                            // service result. Insert into the projected service hash table.
                            catBagFromTable = (CategoryBag) serviceCatBagTable.get(serviceDN);
                            if (catBagFromTable == null) {
                                serviceCatBagTable.put(serviceDN, catBagFromSearch);
                            } else {
                                mergeCatBags(catBagFromTable, catBagFromSearch);
                            }
                        }
                    } else {
                        // objectClass is uddiBusinessService
                        serviceDN = searchResult.getName();
                        // In serviceSubset mode the business's own bag is never read; only the
                        // bags of its services are combined for it.
                        businessDN = getParentBusiness(serviceDN);

                        // service result. Insert into the projected service hash table.
                        catBagFromTable = (CategoryBag) serviceCatBagTable.get(serviceDN);
                        if (catBagFromTable == null) {
                            serviceCatBagTable.put(serviceDN, catBagFromSearch);
                        } else {
                            mergeCatBags(catBagFromTable, catBagFromSearch);
                        }
                    }

                    // insert business and category bag into the result table. The business gets a
                    // bag of its own, as merges into it must not change a service's bag stored above.
                    catBagFromTable = (CategoryBag) businessCatBagTable.get(businessDN);
                    if (catBagFromTable == null) {
                        businessCatBagTable.put(businessDN, constructCategoryBag(catBagAttribute));
                    } else {
                        mergeCatBags(catBagFromTable, catBagFromSearch);
                    }
                }

                // construct filter for service projections.
                filter = getServiceProjectionsFilter(serviceCatBagTable.keySet());
                // When no service had a bag, the set is empty, the filter is an empty string, and
                // the projection search is skipped.
                if (filter.length() > 0) {
                    // set alias dereferencing to false for this search.
                    setAliasDereferencing("never");

                    search.reset();
                    search.setName(uddiDirContext);
                    search.setFilter(filter);
                    search.setSearchScope(SearchControls.SUBTREE_SCOPE);

                    // Only the alias target is needed to tie each projection to a service bag in
                    // serviceCatBagTable.
                    search.setReturningAttributes(new String[]{ "aliasedObjectName"});
                    search.setCountLimit(0);
                    search.execute();

                    iterator = search.getSearchResults();

                    businessDN = null;
                    serviceDN = null;
                    while (iterator.hasNext()) {
                        searchResult = (SearchResult) iterator.next();
                        // The alias sits under the business that projects the service, so its
                        // parent business is the referencing business that inherits the service's
                        // bag.
                        businessDN = getParentBusiness(searchResult.getName());
                        Attributes attributes = searchResult.getAttributes();
                        Attribute aliasedObjectName = attributes.get("aliasedObjectName");
                        if (aliasedObjectName != null && aliasedObjectName.size() > 0) {
                            // aliasedObjectName holds a full DN; removing the uddiDirContext
                            // suffix gives the relative form used as keys in serviceCatBagTable.
                            serviceDN = stripOffBaseContext(((String) aliasedObjectName.get(0)));
                        }

                        CategoryBag catBagOfReferencingBiz = (CategoryBag) businessCatBagTable.get(businessDN);
                        // If the alias target is not in the table the lookup is null, and
                        // mergeCatBags then leaves the business bag unchanged.
                        CategoryBag catBagOfProjService = (CategoryBag) serviceCatBagTable.get(serviceDN);

                        if (catBagOfReferencingBiz == null) {
                            // A business that appears only through a projection takes a copy of the
                            // projected service's bag as its combined bag.
                            catBagOfReferencingBiz = new CategoryBag();
                            businessCatBagTable.put(businessDN, catBagOfReferencingBiz);
                            mergeCatBags(catBagOfReferencingBiz, catBagOfProjService);
                        } else {
                            mergeCatBags(catBagOfReferencingBiz, catBagOfProjService);
                        }
                    }
                }

                // keep the businesses whose combined category bag satisfies the request.
                Set businessDNs = businessCatBagTable.keySet();
                iterator = businessDNs.iterator();
                while (iterator.hasNext()) {
                    businessDN = (String) iterator.next();
                    catBagFromTable = (CategoryBag) businessCatBagTable.get(businessDN);
                    // orLikeKeys is tested first, so it wins when both or-qualifiers are set. With
                    // orAllKeys every business in the table qualifies without further checks; by
                    // default andAllCatBags requires every requested reference to be present in
                    // the combined bag.
                    if (orLikeKeys) {
                        if (orLikeCatBags(catBagFromTable)) {
                            tempBusinessSet.add(businessDN);
                        }
                    } else if (orAllKeys) {
                        tempBusinessSet.add(businessDN);
                    } else if (andAllCatBags(catBagFromTable)) {
                        tempBusinessSet.add(businessDN);
                    }
                }

                // No business satisfies the bag rule, so the request has no results.
                if (tempBusinessSet.isEmpty()) {
                    return getBusinessKeys();
                }

                // If step 1 ran, its candidates are intersected with this step's matches; an empty
                // intersection ends the search with no results.
                if (matchedBusinessSet == null || matchedBusinessSet.isEmpty()) {
                    // A copy is taken because tempBusinessSet is cleared below and reused by step
                    // 3.
                    matchedBusinessSet = new HashSet(tempBusinessSet);
                } else {
                    HashSet mergedSet = new HashSet();
                    Iterator iterator1 = tempBusinessSet.iterator();
                    while (iterator1.hasNext()) {
                        businessDN = (String) iterator1.next();
                        if (matchedBusinessSet.contains(businessDN)) {
                            mergedSet.add(businessDN);
                        }
                    }
                    if (mergedSet.isEmpty()) {
                        return getBusinessKeys();
                    }
                    matchedBusinessSet = mergedSet;
                }
                tempBusinessSet.clear();
            }

            /*
             * STEP 3: Search for tModelInstanceInfo objects that satisfy the tModel Bag.
             */
            if (tModelBag != null) {
                // Set explicitly because step 2 may have switched dereferencing to never for its
                // searches.
                setAliasDereferencing("always");

                search.reset();
                search.setName(uddiDirContext);
                // getTModelInstanceFilter selects tModelInstanceInfo entries for the requested
                // tModel keys; whether one binding holds all of the keys is checked in memory
                // below.
                search.setFilter(getTModelInstanceFilter());
                search.setSearchScope(SearchControls.SUBTREE_SCOPE);
                search.setReturningAttributes(new String[]{ "uddiTModelKey"});

                search.setCountLimit(0);
                search.execute();

                // No binding refers to any requested tModel, so no business can qualify.
                if (search.getCount() == 0) {
                    return getBusinessKeys();
                }

                Iterator tempIterator = search.getSearchResults();
                HashMap bindingTModelKeyListTable = new HashMap();

                while (tempIterator.hasNext()) {

                    searchResult = (SearchResult) tempIterator.next();
                    // Instance infos sit under binding templates. getParentBinding keeps the DN
                    // from uddiBindingKey= onward, so
                    // X,uddiBindingKey=B,uddiServiceKey=S,uddiBusinessKey=Y becomes
                    // uddiBindingKey=B,uddiServiceKey=S,uddiBusinessKey=Y and every instance info
                    // of one binding shares that table key.
                    String bindingDN = getParentBinding(searchResult.getName());
                    Attributes attributes = searchResult.getAttributes();
                    Attribute attribute = attributes.get("uddiTModelKey");

                    if (attribute == null) {
                        continue;
                    }

                    // Keys are lowercased here and in andAllTModelBags, so tModel keys compare
                    // without regard to case.
                    String tModelKeyFromSearch = ((String) attribute.get()).toLowerCase();
                    ArrayList tModelKeyListFromTable = (ArrayList) bindingTModelKeyListTable.get(bindingDN);
                    // Builds, per binding, a list of its distinct tModel keys; a key seen twice
                    // for the same binding is stored once.
                    if (tModelKeyListFromTable == null) {
                        ArrayList tModelKeyList = new ArrayList();
                        tModelKeyList.add(tModelKeyFromSearch);
                        bindingTModelKeyListTable.put(bindingDN, tModelKeyList);
                    } else // bindingDN is already present in the table:
                    //  add the tModelKey only if it is not there yet.
                    {
                        if (!tModelKeyListFromTable.contains(tModelKeyFromSearch)) {
                            tModelKeyListFromTable.add(tModelKeyFromSearch);
                        }
                    }
                }
                // end of while loop.

                // now go thru each of the entries and check the positives against the tModelBag
                Set bindingDNs = bindingTModelKeyListTable.keySet();
                // for every matched binding, update matchedServices table.
                // also update matchedBusinesses table.
                HashSet matchedBindingTemplates = new HashSet();

                // A binding qualifies under orAllKeys whatever keys it holds, otherwise only when
                // it holds every requested key. Each qualifying binding adds its business to the
                // matches and its service to matchedServices, so the final response lists only
                // those services for that business.
                iterator = bindingDNs.iterator();
                while (iterator.hasNext()) {
                    String bindingDN = (String) iterator.next();
                    ArrayList tModelKeyListFromTable = (ArrayList) bindingTModelKeyListTable.get(bindingDN);
                    if (orAllKeys) {
                        tempBusinessSet.add(getParentBusiness(bindingDN));
                        updateMatchedServicesTable(bindingDN, matchedServices);
                        matchedBindingTemplates.add(bindingDN);
                    } else if (andAllTModelBags(tModelKeyListFromTable)) {
                        tempBusinessSet.add(getParentBusiness(bindingDN));
                        updateMatchedServicesTable(bindingDN, matchedServices);
                        matchedBindingTemplates.add(bindingDN);
                    }
                }

                // Businesses that project a matched service through an alias also match, and that
                // service is recorded for them as well.
                processReferencingBusinesses(matchedBindingTemplates, tempBusinessSet, matchedServices);

                // As in step 2, the first step to run seeds the candidate set and any later one
                // intersects with it; an empty intersection ends the search.
                if (matchedBusinessSet == null || matchedBusinessSet.isEmpty()) {
                    matchedBusinessSet = tempBusinessSet;
                } else {
                    HashSet mergedSet = new HashSet();
                    Iterator iterator1 = tempBusinessSet.iterator();
                    while (iterator1.hasNext()) {
                        String businessDN = (String) iterator1.next();
                        if (matchedBusinessSet.contains(businessDN)) {
                            mergedSet.add(businessDN);
                        }
                    }
                    if (mergedSet.isEmpty()) {
                        return getBusinessKeys();
                    }
                    matchedBusinessSet = mergedSet;
                }
            }

            // we have some or no matching businesses recorded.

            if (matchedBusinessSet == null || matchedBusinessSet.size() == 0) {
                // matchedBusinessSet is null when no step produced candidates, for example a
                // request with no criteria at all, which then returns no businesses.
                return getBusinessKeys();
            }

            // One search fetches the full entries of every surviving business through an OR of
            // their relative DNs.
            iterator = getMatchingBusinesses(matchedBusinessSet);

            int count = 0;
            Vector tempBizInfoList = new Vector();

            // Same row cap, skip rule and sort handling as the single-step path. Each pass calls
            // getServiceInfos, which resets and reruns the shared search object while this
            // iterator is still being read.
            while (iterator.hasNext() && (maxRowsInt == 0 || count < maxRowsInt)) {
                searchResult = (SearchResult) iterator.next();
                String businessDN = searchResult.getName();
                // create businessInfo object
                businessInfo = createResponseBusinessInfo(searchResult);
                if (businessInfo == null) {
                    continue;
                }

                // check if the business has matching services.
                if (matchedServices.size() > 0) {
                    // get services for this business
                    if (matchedServices.containsKey(businessDN)) {
                        serviceInfos = getServiceInfos(businessDN, ((HashSet) matchedServices.get(businessDN)));
                    } else {
                        // no matching services for this business.
                        serviceInfos = new ServiceInfos();
                    }
                } else {
                    serviceInfos = getServiceInfos(searchResult.getName(), null);
                }

                // add serviceInfo to the businessInfo
                businessInfo.setServiceInfos(serviceInfos);

                UddiInfoExt uddiInfo = new UddiInfoExt(businessInfo);

                tempBizInfoList.add(uddiInfo);

                if (hasSortQualifier) {
                    Attribute attr = searchResult.getAttributes().get("modifyTimeStamp");
                    if (attr != null) {
                        uddiInfo.setMTS(BackendUddi.getMTS_to_milliSecs((String) attr.get()));
                    } else {
                        if (findQualifiers.sortByDateAsc) {
                            throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateAsc"));
                        } else if (findQualifiers.sortByDateDesc) {
                            throw new UddiLdapImplException(10050, MessageFormat.format(Messages.getString("UDDI_MSG_Invalid_findQualifiers"), "sortByDateDesc"));
                        }
                    }
                    uddiInfo.setFirstName(((Name) businessInfo.getNameVector().get(0)).getValue().toLowerCase());
                }

                count++;
            }

            // Any result left after maxRowsInt accepted rows marks the response truncated; with a
            // sort, maxRowsInt is 0 and the loop drains the iterator.
            if (iterator.hasNext()) {
                resultTruncated = true;
            }

            if (hasSortQualifier) {
                BackendUddi.sort(tempBizInfoList, Config.getMaxRowsLimit(), findQualifiers);
            }

            count = tempBizInfoList.size();
            for (int i = 0; i < count; i++) {
                businessInfos.addBusinessInfo(((BusinessInfo) ((UddiInfoExt) tempBizInfoList.get(i)).getUddiInfo()));
            }

            businessList.setTruncated(resultTruncated);

            return getBusinessKeys();

        } catch (CommandException e) {
            // Failures from any search in the steps above end here and are mapped to registry
            // error numbers.
            if (e instanceof LdapException) {
                LdapException le = (LdapException) e;
                int err = le.getLdapResultCode();

                // A lost connection is reported as a communication error whatever the result code.
                if (le.getRootCause() instanceof CommunicationException) {
                    log.warn(Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
                    log.warn(le.getMessage());
                    throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
                }

                if (err == 32) // LDAP_NO_SUCH_OBJECT
                 {
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Unable_to_find_the_UDDI_object"), "BusinessEntity"));
                    log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(err)));
                    log.warn(le.getMessage());
                    throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
                } else if (err == 1 || err == 2 || err == 80) {
                    log.info(new StringBuffer().append("LDAP processing error ").append(err).append(le.getMessage()).toString());
                    throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
                } else if (err == 51) {
                    log.info(new StringBuffer().append("LDAP processing error ").append(err).append(le.getMessage()).toString());
                    throw new UddiLdapImplException(10400, Messages.getString("UDDI_MSG_Server_busy"));
                } else {
                    log.info(new StringBuffer().append("LDAP processing error ").append(err).append(le.getMessage()).toString());
                    throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
                }
            } else {
                // A command failure that carries no LDAP result code becomes an internal server
                // error.
                throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
            }
        } catch (NamingException e) {
            // NamingException comes from reading result attributes, such as attr.get(), and is
            // reported as an internal error.
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Exception_in_module"), "NamingException", "find_Business"));
            log.info(e.getExplanation());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }

    }

    /**
     * Collects the business keys of businessList's infos in list order. Returns null, not an empty
     * vector, when businessList, its infos or their vector is absent, so callers must allow for
     * null.
     */
    private Vector getBusinessKeys() {
        Vector businessKeys = null;

        if (businessList != null && businessList.getBusinessInfos() != null && businessList.getBusinessInfos().getBusinessInfoVector() != null) {
            Vector businessInfoVector = businessList.getBusinessInfos().getBusinessInfoVector();
            int num_entries = businessInfoVector.size();
            businessKeys = new Vector(num_entries);
            for (int i = 0; i < num_entries; i++) {
                businessKeys.addElement(((BusinessInfo) businessInfoVector.elementAt(i)).getBusinessKey());
            }

            return businessKeys;
        }

        return businessKeys;
    }

    /**
     * Looks up one business info of the last findBusiness or findRegisteredBusinesses result by a
     * linear scan. Keys compare with equals, and two null keys count as equal. A key outside that
     * result, or a call before any search, raises an internal server error instead of returning
     * null.
     */
    public BusinessInfo fetchBusinessInfo(String businessKey) throws RegistryException
    {

        if (businessList != null && businessList.getBusinessInfos() != null && businessList.getBusinessInfos().getBusinessInfoVector() != null) {
            Vector businessInfoVector = businessList.getBusinessInfos().getBusinessInfoVector();
            int num_entries = businessInfoVector.size();

            for (int i = 0; i < num_entries; i++) {
                String infoKey = ((BusinessInfo) businessInfoVector.elementAt(i)).getBusinessKey();
                if (businessKey == infoKey || (businessKey != null && businessKey.equals(infoKey))) {
                    return (BusinessInfo) businessInfoVector.elementAt(i);
                }
            }
        }

        throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
    }

    /** Constructs a filter based on the authenticated name. This helps
     *  in implementing find_Registered businesses. User is considered
     *  to have all these businesses registered in the uddi.
     */
    private String getBusinessAndOwnerFilter() {
        // Example: the principal cn=u,o=x gives
        // (&(objectClass=uddiBusinessEntity)(uddiAuthorizedName=cn=u,o=x)); the principal is
        // inserted as it is.
        StringBuffer buffer = new StringBuffer();

        buffer.append("(&(objectClass=uddiBusinessEntity)(uddiAuthorizedName=");
        buffer.append(connection.getPrincipal());
        buffer.append("))");

        return buffer.toString();
    }

    /** Searches the directory for all business services under this business.
     *  The attributes retrieved are a subset of all businessService objectClass
     *  Attributes since it is for find_business search resultlist.
     */
    private ServiceInfos getServiceInfos(String businessDN) throws UddiLdapImplException, CommandException {
        // Unlike the two-argument overload, businessDN here must already be a full DN, which is
        // why findRegisteredBusinesses appends uddiDirContext, and a missing business entry is not
        // turned into an empty list.
        ServiceInfos serviceInfos = new ServiceInfos();

        try {
            // set alias dereferencing to always for this search since we need the
            // actual service objects and not its aliases.
            setAliasDereferencing("always");

            search.reset();
            search.setName(businessDN);
            search.setFilter("(objectClass=uddiBusinessService)");
            search.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            search.setReturningAttributes(new String[]{ "uddiServiceKey", "uddiName", "uddiBusinessKey", "uddiIsProjection"});

            search.setCountLimit(0);
            try {
                search.execute();
            } catch (CommandException e) {
                if (e instanceof LdapException) {
                    LdapException le = (LdapException) e;
                    int err = le.getLdapResultCode();
                    // Result codes 33 and 36 are handled as a broken alias, as the log line says:
                    // the search is rerun with dereferencing off, so alias entries come back as
                    // themselves instead of failing the whole listing.
                    if (err == 33 || err == 36) {
                        log.info(new StringBuffer().append("Broken Alias found under business").append(businessDN).toString());
                        log.info(new StringBuffer().append(err).append(le.getMessage()).toString());
                        setAliasDereferencing("never");
                        search.reset();
                        search.setName(businessDN);
                        search.setFilter("(objectClass=uddiBusinessService)");
                        search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                        search.setReturningAttributes(new String[]{ "uddiServiceKey", "uddiName", "uddiBusinessKey", "uddiIsProjection"});
                        search.setCountLimit(0);
                        search.execute();
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }

            Iterator iterator = search.getSearchResults();
            SearchResult searchResult = null;
            ServiceInfo serviceInfo = null;

            ArrayList placeHolderServices = new ArrayList();
            ArrayList actualServices = new ArrayList();
            String serviceKey = null;

            while (iterator.hasNext()) {
                searchResult = (SearchResult) iterator.next();
                // The name-derived key is what real services are later compared against when
                // deciding whether a placeholder duplicates one.
                serviceKey = getName(searchResult.getName());
                Attribute attribute = searchResult.getAttributes().get("uddiIsProjection");
                // Entries flagged uddiIsProjection=true are placeholders held back until all real
                // services are known; real services are reported at once.
                if (attribute != null && ((String) attribute.get()).equalsIgnoreCase("true")) {
                    placeHolderServices.add(searchResult);
                    continue;
                }
                actualServices.add(serviceKey);
                serviceInfo = BackendServiceUddi.createResponseServiceInfo(searchResult);
                if (serviceInfo != null) {
                    serviceInfos.addServiceInfo(serviceInfo);
                }
            }

            // handle projection placeholders if there are any
            if (!placeHolderServices.isEmpty()) {
                String sKeyPlaceHolder = null;
                Attribute attribute = null;

                // With no real service in the list, every placeholder is reported; otherwise a
                // placeholder is reported only if its uddiServiceKey is not among the keys
                // gathered from real services, so one service is not listed twice.
                if (serviceInfos.getServiceInfoVector().size() == 0) {

                    iterator = placeHolderServices.iterator();
                    while (iterator.hasNext()) {
                        serviceInfo = BackendServiceUddi.createResponseServiceInfo(((SearchResult) iterator.next()));
                        if (serviceInfo != null) {
                            serviceInfos.addServiceInfo(serviceInfo);
                        }
                    }
                } else {
                    iterator = placeHolderServices.iterator();
                    while (iterator.hasNext()) {
                        boolean keyMatch = false;
                        searchResult = (SearchResult) iterator.next();
                        attribute = searchResult.getAttributes().get("uddiServiceKey");

                        if (attribute != null) {
                            sKeyPlaceHolder = (String) attribute.get();
                        }

                        if (!actualServices.contains(sKeyPlaceHolder)) {
                            serviceInfo = BackendServiceUddi.createResponseServiceInfo(searchResult);
                            if (serviceInfo != null) {
                                serviceInfos.addServiceInfo(serviceInfo);
                            }
                        }
                    }
                }

            }

            return serviceInfos;
        } catch (NamingException e) {
            // Failed attribute reads become an internal server error; search failures other than
            // the alias case propagate as CommandException to the caller.
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }
    }


    /** Searches uddi for all businessEntities and their business services whose
     *  uddiAuthorizedName is same as that of authenticated user. Returns empty
     *  vector if none were found.
     */
    public Vector findRegisteredBusinesses() throws UddiLdapImplException {

        BusinessInfos businessInfos;
        log.info(new StringBuffer().append("Searching for Business Entities owned by user: ").append(connection.getPrincipal()).toString());

        // initialize the businesslist to hold results of the search operation.
        businessList = new BusinessList();
        // The list is replaced before searching, so getBusinessKeys and fetchBusinessInfo reflect
        // only this call.
        businessInfos = new BusinessInfos();
        businessList.setBusinessInfos(businessInfos);
        businessList.setOperator(Config.getOperator());

        try {
            // set the filter.
            search.reset();
            search.setName(uddiDirContext);
            search.setFilter(getBusinessAndOwnerFilter());
            search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // No timestamp is requested and no count limit is set here; results are kept in
            // directory order without sorting.
            search.setReturningAttributes(new String[]{ "uddiBusinessKey", "uddiName", "uddiDescription"});

            search.execute();

            Iterator iterator = search.getSearchResults();
            SearchResult searchResult = null;

            while (iterator.hasNext()) {
                searchResult = (SearchResult) iterator.next();

                BusinessInfo businessInfo = createResponseBusinessInfo(searchResult);
                if (businessInfo == null) {
                    continue;
                }

                // add servicesInfo data to relevant businessInfo.
                ServiceInfos serviceInfos = getServiceInfos(new StringBuffer().append(searchResult.getName()).append(",").append(uddiDirContext).toString());
                // add serviceInfo to businessInfo
                businessInfo.setServiceInfos(serviceInfos);
                // Businesses are added in directory order, each with all of its services.
                businessInfos.addBusinessInfo(businessInfo);
            }
        } catch (LdapException le) {
            // LdapException must be caught before CommandException, which it extends as the cast
            // in findBusiness shows; in the other order this handler would be unreachable and the
            // class would not compile.
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"), "BusinessEntity"));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"), "BusinessEntity", getName(connection.getPrincipal())));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_ErrorCode_returned_is"), new Integer(le.getLdapResultCode())));
            log.warn(le.getMessage());
            // A lost connection is reported as a communication error; any other LDAP failure as a
            // directory server error.
            if (le.getRootCause() instanceof CommunicationException) {
                throw new UddiLdapImplException(UddiLdapImplException.E_COMMUNICATION_ERROR, Messages.getString("UDDI_MSG_Directory_Communication_Error"));
            } else {
                throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Directory_Server_Error"));
            }
        } catch (CommandException e) {
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Search_For_Entity_Failed"), "BusinessEntity"));
            log.warn(MessageFormat.format(Messages.getString("UDDI_MSG_Entity_owned_by_User"), "BusinessEntity", getName(connection.getPrincipal())));
            log.warn(e.getMessage());
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        } catch (NamingException e) {
            throw new UddiLdapImplException(10500, Messages.getString("UDDI_MSG_Internal_Server_Error"));
        }

        return getBusinessKeys();
    }


    /**
     * Scans every objectClass value case-insensitively, since an entry carries several classes; a
     * null or empty attribute gives false.
     */
    private boolean isBusinessEntity(Attribute attribute) throws NamingException {
        String attrValue;
        int size;

        if (attribute == null || attribute.size() <= 0) {
            return false;
        }

        size = attribute.size();
        for (int i = 0; i < size; i++) {
            attrValue = (String) attribute.get(i);
            if (attrValue.equalsIgnoreCase("uddiBusinessEntity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes each stored value with LdapCodec and drops values that decode to null. Returns null,
     * not an empty bag, for a missing or empty attribute, and a new bag on each call, which lets a
     * business get a bag separate from its service's.
     */
    private CategoryBag constructCategoryBag(Attribute attribute) throws NamingException {
        CategoryBag categoryBag = null;
        int size;

        if (attribute == null || attribute.size() <= 0) {
            return categoryBag;
        }

        categoryBag = new CategoryBag();

        size = attribute.size();
        KeyedReference keyedReference;
        for (int i = 0; i < size; i++) {
            keyedReference = (KeyedReference) LdapCodec.KeyedReferenceCreateObjectInstance((String) attribute.get(i));
            if (keyedReference != null) {
                categoryBag.addKeyedReference(keyedReference);
            }
        }

        return categoryBag;
    }


    /**
     * Example: binding uddiBindingKey=B,uddiServiceKey=S,uddiBusinessKey=Y adds uddiServiceKey=S
     * to the set kept under uddiBusinessKey=Y; because it is a set, a service with several
     * matching bindings is recorded once.
     */
    private void updateMatchedServicesTable(String bindingDN, HashMap matchedServices) {
        String businessDN = getParentBusiness(bindingDN);
        String serviceDN = getParentService(bindingDN);
        if (matchedServices.containsKey(businessDN)) {
            HashSet tempHashSet = (HashSet) matchedServices.get(businessDN);
            tempHashSet.add(serviceDN);
        } else {
            HashSet newHashSet = new HashSet();
            newHashSet.add(serviceDN);
            matchedServices.put(businessDN, newHashSet);
        }
    }

    /**
     * Extends step 3's matches with businesses that hold alias projections of matched services.
     * The matched bindings' parent DNs form an alias filter; each alias found adds its parent
     * business to matchingBusinessSet and records under that business the service its target
     * names, so the final listing shows the projected service for the referencing business.
     */
    private void processReferencingBusinesses(HashSet matchedBindingTemplates, HashSet matchingBusinessSet, HashMap matchedServices) throws CommandException, NamingException, UddiLdapImplException {
        HashSet tempSet = new HashSet();
        String tempString = null;
        String businessDN = null;
        String serviceKey = null;
        SearchResult searchResult = null;

        // construct set of parent projected services from binding DNs.
        Iterator iterator = matchedBindingTemplates.iterator();
        while (iterator.hasNext()) {
            tempString = (String) iterator.next();
            tempSet.add(getParentDN(tempString));
        }
        // No binding matched, so there is nothing to look up and an empty filter is never sent.
        if (tempSet.isEmpty()) {
            return;
        }

        // now construct alias filter and search for projections.
        // set alias dereferencing to never for this search.
        setAliasDereferencing("never");
        // Dereferencing is off for this search so the alias entries themselves, with their
        // targets, come back.
        search.reset();
        search.setName(uddiDirContext);
        search.setFilter(getServiceProjectionsFilter(tempSet));
        search.setSearchScope(SearchControls.SUBTREE_SCOPE);

        search.setReturningAttributes(new String[]{ "aliasedObjectName"});
        search.setCountLimit(0);
        search.execute();

        iterator = search.getSearchResults();
        while (iterator.hasNext()) {
            searchResult = (SearchResult) iterator.next();

            // get the referencing businessKey.
            tempString = searchResult.getName();
            // get the parentBusinessKey.
            businessDN = getParentBusiness(tempString);
            matchingBusinessSet.add(businessDN);

            // get referenced serviceKey from objectName
            tempString = (String) (searchResult.getAttributes().get("aliasedObjectName").get(0));
            // getParentService cuts uddiServiceKey=S out of the full target DN, the same form
            // updateMatchedServicesTable stores, so both kinds of matches filter services alike.
            serviceKey = getParentService(tempString);

            // update matchedServices table
            if (matchedServices.containsKey(businessDN)) {
                HashSet tempHashSet = (HashSet) matchedServices.get(businessDN);
                tempHashSet.add(serviceKey);
            } else {
                HashSet newHashSet = new HashSet();
                newHashSet.add(serviceKey);
                matchedServices.put(businessDN, newHashSet);
            }
        }
    }

    /**
     * Runs one search for every candidate DN, requesting modifyTimeStamp only under the same sort
     * test findBusiness makes. No count limit is set; the row cap is applied by the caller's loop,
     * and the returned iterator belongs to the shared search object.
     */
    private Iterator getMatchingBusinesses(HashSet matchedBusinessSet) throws CommandException {

        search.reset();
        search.setName(uddiDirContext);
        search.setFilter(getBusinessesFilter(matchedBusinessSet));
        search.setSearchScope(SearchControls.ONELEVEL_SCOPE);

        String mtsFilter = null;
        if (findQualifiers != null && (findQualifiers.sortByNameAsc || findQualifiers.sortByNameDesc || findQualifiers.sortByDateAsc || findQualifiers.sortByDateDesc)) {
            mtsFilter = "modifyTimeStamp";
        }

        search.setReturningAttributes(new String[]{ "uddiBusinessKey", "uddiName", "uddiDescription", mtsFilter});
        search.setCountLimit(0);
        search.execute();
        return search.getSearchResults();
    }


    /**
     * Each entry, a relative name such as uddiServiceKey=S, becomes a filter term. Example:
     * {uddiServiceKey=S1, uddiServiceKey=S2} gives
     * (&(objectClass=uddiBusinessService)(|(uddiServiceKey=S1)(uddiServiceKey=S2))); a single key
     * needs no OR, and an empty set gives an empty string.
     */
    private String getBusinessServicesFilter(HashSet serviceKeys) {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = serviceKeys.iterator();
        while (iterator.hasNext()) {
            buffer.append('(');
            buffer.append(((String) iterator.next()));
            buffer.append(')');
        }
        if (serviceKeys.size() > 1) {
            buffer.insert(0, "(|");
            buffer.append(")");
        }
        if (buffer.length() > 0) {
            buffer.insert(0, "(&(objectClass=uddiBusinessService)");
            buffer.append(')');
        }

        return buffer.toString();
    }


    /**
     * Example: the single DN uddiServiceKey=S,uddiBusinessKey=Y with context C gives
     * (&(objectClass=alias)(aliasedObjectName=uddiServiceKey=S,uddiBusinessKey=Y,C)). Two or more
     * DNs are wrapped in an OR, and an empty set gives an empty string, which callers test before
     * searching.
     */
    private String getServiceProjectionsFilter(Set serviceDNs) {
        StringBuffer buffer = new StringBuffer();
        int size = serviceDNs.size();

        if (size > 0) {
            buffer.append("(&(objectClass=alias)");
        }

        if (size > 1) {
            buffer.append("(|");
        }

        Iterator iterator = serviceDNs.iterator();
        while (iterator.hasNext()) {
            buffer.append("(aliasedObjectName=");
            buffer.append(((String) iterator.next()));
            buffer.append(',');
            buffer.append(uddiDirContext);
            buffer.append(')');
        }

        if (size > 1) {
            buffer.append(")");
        }

        if (size > 0) {
            buffer.append(')');
        }

        return buffer.toString();
    }


    /**
     * Example: {uddiBusinessKey=Y, uddiBusinessKey=Z} gives
     * (&(objectClass=uddiBusinessEntity)(|(uddiBusinessKey=Y)(uddiBusinessKey=Z))); one DN needs
     * no OR. An empty set would give an empty string, but findBusiness returns before calling this
     * with one.
     */
    private String getBusinessesFilter(HashSet businessDNs) {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = businessDNs.iterator();
        while (iterator.hasNext()) {
            buffer.append('(');
            buffer.append(((String) iterator.next()));
            buffer.append(')');
        }
        if (businessDNs.size() > 1) {
            buffer.insert(0, "(|");
            buffer.append(')');
        }
        if (buffer.length() > 0) {
            buffer.insert(0, "(&(objectClass=uddiBusinessEntity)");
            buffer.append(')');
        }

        return buffer.toString();
    }


    /**
     * Adds into the first bag, in place, each reference of the second that it does not already
     * contain; a null on either side leaves everything unchanged. Merging {A:1} with {A:1, B:2}
     * gives {A:1, B:2}.
     */
    private void mergeCatBags(CategoryBag catBagFromTable, CategoryBag catBagFromSearch) {
        if (catBagFromTable == null) {
            return;
        }
        if (catBagFromSearch == null) {
            return;
        }

        KeyedReference keyedReference;
        Vector keyedReferenceList = catBagFromSearch.getKeyedReferenceVector();
        Iterator iterator = keyedReferenceList.iterator();
        while (iterator.hasNext()) {
            keyedReference = (KeyedReference) iterator.next();
            if (!isKeyedRefInCatBag(catBagFromTable, keyedReference)) {
                catBagFromTable.addKeyedReference(keyedReference);
            }
        }
    }

    /**
     * A null or empty bag contains nothing; otherwise Vector.contains decides through
     * KeyedReference.equals, not the case-insensitive rule of compareKeyedRefs.
     */
    private boolean isKeyedRefInCatBag(CategoryBag categoryBag, KeyedReference keyedReference) {
        if (categoryBag == null || categoryBag.size() == 0) {
            return false;
        }

        Vector keyedRefList = categoryBag.getKeyedReferenceVector();
        if (keyedRefList.contains(keyedReference)) {
            return true;
        }

        return false;
    }

    /**
     * Example: with context C, uddiServiceKey=S,uddiBusinessKey=Y,C gives
     * uddiServiceKey=S,uddiBusinessKey=Y; a DN without that suffix is returned whole.
     */
    private String stripOffBaseContext(String completeServiceDN) {
        int endIndex = completeServiceDN.indexOf(new StringBuffer().append(",").append(uddiDirContext).toString());

        if (endIndex != -1) {
            return completeServiceDN.substring(0, endIndex);
        } else {
            return completeServiceDN.substring(0);
        }
    }


    /**
     * Lists the services of businessDN, given relative to uddiDirContext. With serviceDNs only
     * those services are searched for; with null every entry matching
     * BackendBusinessUddi.getBusinessServiceFilter is. Placeholders are then reconciled with real
     * services as in the one-argument overload.
     */
    private ServiceInfos getServiceInfos(String businessDN, HashSet serviceDNs) throws CommandException, NamingException, UddiLdapImplException {

        // set alias dereferencing to always for this search since we need the
        // actual service objects and not its aliases.
        setAliasDereferencing("always");

        search.reset();
        search.setName(new StringBuffer().append(businessDN).append(",").append(uddiDirContext).toString());
        if (serviceDNs != null) {
            search.setFilter(getBusinessServicesFilter(serviceDNs));
        } else {
            search.setFilter(BackendBusinessUddi.getBusinessServiceFilter());
        }
        search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        search.setReturningAttributes(new String[]{ "uddiServiceKey", "uddiName", "uddiBusinessKey", "uddiIsProjection"});

        search.setCountLimit(0);
        try {
            search.execute();
        } catch (CommandException e) {
            if (e instanceof LdapException) {
                LdapException le = (LdapException) e;
                int err = le.getLdapResultCode();
                // A business that no longer exists yields no services instead of failing the whole
                // request.
                if (err == 32) {
                    return new ServiceInfos();
                } else if (err == 33 || err == 36) {
                    log.info(new StringBuffer().append("Broken Alias found under business").append(businessDN).toString());
                    log.info(new StringBuffer().append(err).append(le.getMessage()).toString());
                    setAliasDereferencing("never");
                    search.reset();
                    search.setName(new StringBuffer().append(businessDN).append(",").append(uddiDirContext).toString());
                    if (serviceDNs != null) {
                        search.setFilter(getBusinessServicesFilter(serviceDNs));
                    } else {
                        search.setFilter(BackendBusinessUddi.getBusinessServiceFilter());
                    }
                    search.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    search.setReturningAttributes(new String[]{ "uddiServiceKey", "uddiName", "uddiBusinessKey", "uddiIsProjection"});

                    search.setCountLimit(0);
                    search.execute();
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }

        Iterator iterator = search.getSearchResults();
        SearchResult searchResult = null;
        ServiceInfos serviceInfos = new ServiceInfos();
        ServiceInfo serviceInfo = null;

        ArrayList placeHolderServices = new ArrayList();
        ArrayList actualServices = new ArrayList();
        String serviceKey = null;

        while (iterator.hasNext()) {
            searchResult = (SearchResult) iterator.next();
            serviceKey = getName(searchResult.getName());
            Attribute attribute = searchResult.getAttributes().get("uddiIsProjection");
            // Projection placeholders are set aside until all real services are known.
            if (attribute != null && ((String) attribute.get()).equalsIgnoreCase("true")) {
                placeHolderServices.add(searchResult);
                continue;
            }
            actualServices.add(serviceKey);
            serviceInfo = BackendServiceUddi.createResponseServiceInfo(searchResult);
            if (serviceInfo != null) {
                serviceInfos.addServiceInfo(serviceInfo);
            }
        }

        // handle projection placeholders if there are any
        if (!placeHolderServices.isEmpty()) {
            String sKeyPlaceHolder = null;
            Attribute attribute = null;

            // Placeholders are all reported when no real service was found; otherwise only those
            // whose uddiServiceKey is not among the real services' keys.
            if (serviceInfos.getServiceInfoVector().size() == 0) {

                iterator = placeHolderServices.iterator();
                while (iterator.hasNext()) {
                    serviceInfo = BackendServiceUddi.createResponseServiceInfo((SearchResult) iterator.next());
                    if (serviceInfo != null) {
                        serviceInfos.addServiceInfo(serviceInfo);
                    }
                }
            } else {
                iterator = placeHolderServices.iterator();
                while (iterator.hasNext()) {
                    boolean keyMatch = false;
                    searchResult = (SearchResult) iterator.next();
                    attribute = searchResult.getAttributes().get("uddiServiceKey");

                    if (attribute != null) {
                        sKeyPlaceHolder = (String) attribute.get();
                    }

                    if (!actualServices.contains(sKeyPlaceHolder)) {
                        serviceInfo = BackendServiceUddi.createResponseServiceInfo(searchResult);
                        if (serviceInfo != null) {
                            serviceInfos.addServiceInfo(serviceInfo);
                        }
                    }
                }
            }

        }

        return serviceInfos;
    }

    /**
     * Restricts the category-bag filter to service entries; returns an empty string when
     * categoryBag is null or BackendUddi yields no filter.
     */
    private String getServiceSubsetFilter() {
        StringBuffer buffer = new StringBuffer();

        if (categoryBag != null) {
            String catBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, true, false, false, false);
            if (catBagFilter.length() != 0) {
                buffer.insert(0, "(&(objectClass=uddiBusinessService)");
                buffer.append(catBagFilter);
                buffer.append(')');
            }
        }

        return buffer.toString();
    }

    /**
     * Like getServiceSubsetFilter, but entity and service entries both match, so
     * combineCategoryBags sees business and service bags in one search.
     */
    private String getCombineCatBagFilter() {
        StringBuffer buffer = new StringBuffer();

        if (categoryBag != null) {
            String catBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, true, false, false, false);
            if (catBagFilter.length() != 0) {
                buffer.insert(0, "(&(|(objectClass=uddiBusinessEntity)(objectClass=uddiBusinessService))");
                buffer.append(catBagFilter);
                buffer.append(')');
            }
        }

        return buffer.toString();
    }


    private String getBusinessEntityFilter() {
        StringBuffer buffer = new StringBuffer();
        String nameFilter;
        String discoveryUrlFilter;
        String identifierBagFilter;
        String categoryBagFilter;

        if (nameVector != null && !nameVector.isEmpty()) {
            if (findQualifiers != null) {
                nameFilter = BackendUddi.getNameFilter(nameVector, findQualifiers.exactNameMatch);
            } else {
                nameFilter = BackendUddi.getNameFilter(nameVector, false);
            }
            if (nameFilter.length() != 0) {
                buffer.append(nameFilter);
            }
        }

        if (discoveryUrls != null) {
            discoveryUrlFilter = BackendUddi.getDiscoveryURLsFilter(discoveryUrls);
            if (discoveryUrlFilter.length() != 0) {
                buffer.append(discoveryUrlFilter);
            }
        }

        if (identifierBag != null) {
            identifierBagFilter = null;
            if (findQualifiers != null) {
                identifierBagFilter = BackendUddi.getIdentifierBagFilter(identifierBag, findQualifiers.andAllKeys, findQualifiers.orLikeKeys);
            } else {
                identifierBagFilter = BackendUddi.getIdentifierBagFilter(identifierBag, false, false);
            }

            if (identifierBagFilter != null && identifierBagFilter.length() != 0) {
                buffer.append(identifierBagFilter);
            }
        }

        if (categoryBag != null) {
            categoryBagFilter = null;
            if (findQualifiers != null) {
                categoryBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, findQualifiers.orAllKeys, findQualifiers.orLikeKeys, findQualifiers.combineCategoryBags, findQualifiers.serviceSubset);
            } else {
                categoryBagFilter = BackendUddi.getCategoryBagFilter(categoryBag, false, false, false, false);
            }
            if (categoryBag != null && categoryBagFilter.length() != 0) {
                buffer.append(categoryBagFilter);
            }
        }

        if (buffer.length() > 0) {
            buffer.insert(0, "(&(objectClass=uddiBusinessEntity)");
            buffer.append(')');
        }

        return buffer.toString();
    }

    /**
     * Empty when there is no tModelBag or BackendUddi produces no filter for it.
     */
    private String getTModelInstanceFilter() {

        StringBuffer buffer = new StringBuffer();
        String tModelBagFilter;

        if (tModelBag != null) {
            tModelBagFilter = BackendUddi.getTModelBagFilter(tModelBag);
            if (tModelBagFilter.length() != 0) {
                buffer.insert(0, "(&(objectClass=uddiTModelInstanceInfo)");
                buffer.append(tModelBagFilter);
                buffer.append(')');
            }
        }

        return buffer.toString();
    }


    /**
     * True when the binding's lowercased key list holds every requested key, also compared
     * lowercased. Example: request {uuid:A, uuid:B} against [uuid:a, uuid:b, uuid:c] matches,
     * against [uuid:a] fails. An empty request bag matches every binding.
     */
    private boolean andAllTModelBags(ArrayList resultTModelKeyList) {
        Vector requestTKeys = tModelBag.getTModelKeyVector();
        if (requestTKeys == null || requestTKeys.size() == 0) {
            return true;
        }

        TModelKey requestKey;
        Iterator iterator = requestTKeys.iterator();
        while (iterator.hasNext()) {
            requestKey = (TModelKey) iterator.next();
            if (!resultTModelKeyList.contains(requestKey.getValue().toLowerCase())) {
                return false;
            }
        }

        return true;
    }


    /**
     * True as soon as any reference of subCatBag matches any of combinedCatBag by
     * compareKeyedRefs; an empty subCatBag gives false. The cost grows with the product of the two
     * bag sizes.
     */
    private boolean orAllCatBags(CategoryBag subCatBag, CategoryBag combinedCatBag) {
        Vector subKeyRef = subCatBag.getKeyedReferenceVector();
        KeyedReference subBagKey;
        KeyedReference combBagKey;
        Iterator iterator1 = subKeyRef.iterator();
        while (iterator1.hasNext()) {
            subBagKey = (KeyedReference) iterator1.next();

            // compare against each of the combined category bags.
            Vector combKeyRef = combinedCatBag.getKeyedReferenceVector();
            Iterator iterator2 = combKeyRef.iterator();
            while (iterator2.hasNext()) {
                combBagKey = (KeyedReference) iterator2.next();

                if (compareKeyedRefs(subBagKey, combBagKey)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Every reference of the request's categoryBag must match at least one reference of the
     * combined bag; order and extra references do not matter. Example: request {A:1, B:2} against
     * {A:1, B:2, C:3} passes, against {A:1} fails on B:2. An empty request bag passes.
     */
    private boolean andAllCatBags(CategoryBag combinedCatBag) {
        Vector requestKeyRefList = categoryBag.getKeyedReferenceVector();
        KeyedReference requestKeyRef;
        KeyedReference combKeyRef;
        boolean keyMatch;
        Iterator iterator1 = requestKeyRefList.iterator();
        while (iterator1.hasNext()) {
            keyMatch = false;
            requestKeyRef = (KeyedReference) iterator1.next();

            Vector combKeyRefList = combinedCatBag.getKeyedReferenceVector();
            Iterator iterator2 = combKeyRefList.iterator();
            while (iterator2.hasNext()) {
                combKeyRef = (KeyedReference) iterator2.next();
                if (compareKeyedRefs(requestKeyRef, combKeyRef)) {
                    keyMatch = true;
                    break;
                }
            }
            if (!keyMatch) {
                return false;
            }
        }
        return true;
    }

    /**
     * Groups the request's references by tModel key: a group passes if any of its references is
     * found (OR), and every group must pass (AND). Example: request {A:1, A:2, B:3} against {A:2,
     * B:3} passes; against {A:2} it fails on group B.
     */
    private boolean orLikeCatBags(CategoryBag combinedCatBag) {
        boolean satisfiesOrLikeKeys = true;
        HashSet processedTModelKeyList = new HashSet();
        Vector givenCatBagKeyedRefList = categoryBag.getKeyedReferenceVector();
        Iterator iterator1 = givenCatBagKeyedRefList.iterator();
        while (iterator1.hasNext()) {
            CategoryBag subCatBag = new CategoryBag();
            KeyedReference keyedRef;
            KeyedReference givenKeyedRef = (KeyedReference) iterator1.next();
            String givenTModelKey = givenKeyedRef.getTModelKey();
            if (processedTModelKeyList.contains(givenTModelKey)) {
                continue;
            }
            processedTModelKeyList.add(givenTModelKey);
            // construct a category bag with entries similar to the given keyed Reference
            Vector keyedRefList = categoryBag.getKeyedReferenceVector();
            Iterator iterator2 = keyedRefList.iterator();
            while (iterator2.hasNext()) {
                keyedRef = (KeyedReference) iterator2.next();
                String tModelKey = keyedRef.getTModelKey();
                if ((givenTModelKey.equalsIgnoreCase(tModelKey))) {
                    subCatBag.addKeyedReference(keyedRef);
                }
            }

            // Call orAllCatBags with this category bag, and the catBag from regsitry
            if (!orAllCatBags(subCatBag, combinedCatBag)) {
                satisfiesOrLikeKeys = false;
                return satisfiesOrLikeKeys;
            }
        }

        return satisfiesOrLikeKeys;
    }


    /* function to compare two keyed references. Returns true if they match, else false.
     */
    private boolean compareKeyedRefs(KeyedReference findBagKey, KeyedReference registryBagKey) {
        // tModel key and key value compare case-insensitively, so uuid:ABC and uuid:abc name the
        // same tModel; both values on the requested reference must be non-null.
        if (!findBagKey.getTModelKey().equalsIgnoreCase(registryBagKey.getTModelKey())) {
            return false;
        }

        // for this tModel the key names have to match as well.
        if ("uuid:A035A07C-F362-44dd-8F95-E2B134BF43B4".equalsIgnoreCase(findBagKey.getTModelKey())) {
            // A requested reference without a key name skips this check even for that tModel.
            if (findBagKey.getKeyName() != null && !findBagKey.getKeyName().equalsIgnoreCase(registryBagKey.getKeyName())) {
                return false;
            }
        }

        if (!findBagKey.getKeyValue().equalsIgnoreCase(registryBagKey.getKeyValue())) {
            return false;
        }

        return true;
    }

    /* function returns the uddiBindingKey part of a RELATIVE DN, starting from
     * whereever uddiBindingKey appears in the received string.
     */
    private String getParentBinding(String elementDN) {
        // extract uddiBindingKey out of the RELATIVE dn string.
        int beginIndex = elementDN.indexOf("uddiBindingKey=");
        // The DN must contain uddiBindingKey=; otherwise indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return elementDN.substring(beginIndex);
    }

    /* function returns the uddiBusinessKey part of a RELATIVE DN
     */
    private String getParentBusiness(String elementDN) {
        // extract uddiBusinessKey out of the RELATIVE dn string.
        int beginIndex = elementDN.indexOf("uddiBusinessKey=");
        // Everything from uddiBusinessKey= to the end is kept, so
        // X,uddiServiceKey=S,uddiBusinessKey=Y gives uddiBusinessKey=Y; the DN must contain
        // uddiBusinessKey= or substring throws.
        return elementDN.substring(beginIndex);
    }

    /* function returns the uddiServiceKey part of a RELATIVE DN
     */
    private String getParentService(String elementDN) {
        // extract uddiServiceKey out of the RELATIVE dn string.
        int beginIndex = elementDN.indexOf("uddiServiceKey=");
        // The result ends at the comma after the service name: uddiServiceKey=S,uddiBusinessKey=Y
        // gives uddiServiceKey=S. A comma must follow it, because an endIndex of -1 would make
        // substring throw.
        int endIndex = elementDN.indexOf(",", beginIndex);
        return elementDN.substring(beginIndex, endIndex);
    }



}
