/*
 * Declares every operation the registry needs from its storage: transaction control, publishers
 * and auth tokens, saving, fetching, deleting and checking businesses, services, bindings and
 * tModels, summary info fetches, the find queries, publisher assertions and publisher records. In
 * the example, each request takes a fresh data store from LDAPDataStoreFactory, commits after
 * saves and deletes, and ends with releaseConnection.
 */
package org.apache.juddi.datastore;

import java.util.Vector;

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

/**
 * The operations the registry calls on its data store.
 */
public interface DataStore {
    void beginTrans() throws RegistryException;

    /**
     * The example calls commit right after each save or delete, before the request's connection is
     * released.
     */
    void commit() throws RegistryException;

    void rollback() throws RegistryException;

    /**
     * The example calls this at the end of every request, including from a finally block after a
     * failure.
     */
    void releaseConnection() throws RegistryException;

    Publisher getPublisher(String publisherID) throws RegistryException;

    Publisher getAuthTokenPublisher(String token) throws RegistryException;

    /**
     * The example pairs this with storeAuthToken: the token is generated, then stored against the
     * same publisher before it is handed out.
     */
    String generateToken(Publisher publisher) throws RegistryException;

    void storeAuthToken(String token, Publisher publisher) throws RegistryException;

    /**
     * In the example, isAuthTokenExpired is asked right after retiring the token.
     */
    void retireAuthToken(String token) throws RegistryException;

    boolean isAuthTokenExpired(String token) throws RegistryException;

    void touchAuthToken(String token) throws RegistryException;

    boolean isAdministrator(String publisherID) throws RegistryException;

    /**
     * The example passes a business whose own, service and binding keys are all set to the same
     * empty value, then reads the business key back from the same object and uses it for later
     * calls.
     */
    void saveBusiness(BusinessEntity businessEntity, String publisherID) throws RegistryException;

    /**
     * The example expects the result to carry its contacts with their addresses and its services
     * with their binding templates.
     */
    BusinessEntity fetchBusiness(String businessKey) throws RegistryException;

    void deleteBusiness(String businessKey) throws RegistryException;

    /**
     * The example asks this before deleteBusiness, as isTModelPublisher before deleteTModel.
     */
    boolean isBusinessPublisher(String businessKey, String publisherID) throws RegistryException;

    boolean isValidBusinessKey(String businessKey) throws RegistryException;

    void saveService(BusinessService businessService) throws RegistryException;

    BusinessService fetchService(String serviceKey) throws RegistryException;

    void deleteService(String serviceKey) throws RegistryException;

    boolean isValidServiceKey(String serviceKey) throws RegistryException;

    boolean isServicePublisher(String serviceKey, String publisherID) throws RegistryException;

    void saveBinding(BindingTemplate bindingTemplate) throws RegistryException;

    BindingTemplate fetchBinding(String bindingKey) throws RegistryException;

    void deleteBinding(String bindingKey) throws RegistryException;

    boolean isValidBindingKey(String bindingKey) throws RegistryException;

    boolean isBindingPublisher(String bindingKey, String publisherID) throws RegistryException;

    /**
     * As with saveBusiness, the example reads the tModel key back from the passed object after the
     * call.
     */
    void saveTModel(TModel tModel, String publisherID) throws RegistryException;

    TModel fetchTModel(String tModelKey) throws RegistryException;

    void deleteTModel(String tModelKey) throws RegistryException;

    boolean isValidTModelKey(String tModelKey) throws RegistryException;

    boolean isTModelPublisher(String tModelKey, String publisherID) throws RegistryException;

    ServiceInfo fetchServiceInfo(String serviceKey) throws RegistryException;

    TModelInfo fetchTModelInfo(String tModelKey) throws RegistryException;

    BusinessInfo fetchBusinessInfo(String businessKey) throws RegistryException;

    /**
     * The example passes null for every criterion it does not use, together with a new
     * FindQualifiers.
     */
    Vector findBusiness(Vector nameVector, DiscoveryURLs discoveryURLs, IdentifierBag identifierBag,
        CategoryBag categoryBag, TModelBag tModelBag, FindQualifiers findQualifiers) throws RegistryException;

    Vector findService(String businessKey, Vector names, CategoryBag categoryBag, TModelBag tModelBag,
        FindQualifiers findQualifiers) throws RegistryException;

    Vector findBinding(String serviceKey, TModelBag tModelBag, FindQualifiers findQualifiers)
        throws RegistryException;

    Vector findTModel(String name, CategoryBag categoryBag, IdentifierBag identifierBag,
        FindQualifiers findQualifiers) throws RegistryException;

    Vector findRelatedBusinesses(String businessKey, KeyedReference keyedReference,
        FindQualifiers findQualifiers) throws RegistryException;

    Vector findRegisteredBusinesses(String publisherID) throws RegistryException;

    Vector findRegisteredTModels(String publisherID) throws RegistryException;

    void saveAssertions(String publisherID, Vector assertionVector) throws RegistryException;

    void deleteAssertions(String publisherID, Vector assertionVector) throws RegistryException;

    Vector getAssertions(String publisherID) throws RegistryException;

    Vector setAssertions(String publisherID, Vector assertionVector) throws RegistryException;

    Vector getAssertionStatusItems(String publisherID, String completionStatus) throws RegistryException;

    void savePublisher(Publisher publisher) throws RegistryException;

    void deletePublisher(String publisherID) throws RegistryException;

    PublisherInfo fetchPublisherInfo(String publisherID) throws RegistryException;

    Vector findPublisher(String name, FindQualifiers findQualifiers) throws RegistryException;
}
