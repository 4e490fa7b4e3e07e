/*
 * Runs each publishing job against the LDAP data store the way the registry engine does, then
 * reads the result back through a new store to check what was persisted. The private helpers play
 * the engine's part: they take a store from request(), check ownership only when an existing key
 * is given, save, and commit. Builder methods at the end assemble request data and leave keys
 * empty so the store assigns them; tests then read those keys back from the same objects. Tests
 * that set quota or transaction system properties always clear them in a finally block so later
 * tests do not inherit them.
 */
package org.apache.juddi.datastore.ldap;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.juddi.datastore.DataStore;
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
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.Phone;
import org.apache.juddi.datatype.binding.AccessPoint;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.BindingTemplates;
import org.apache.juddi.datatype.binding.HostingRedirector;
import org.apache.juddi.datatype.binding.InstanceDetails;
import org.apache.juddi.datatype.binding.InstanceParms;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.service.BusinessServices;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The publishing jobs, each run as the registry engine runs them: a publisher with a token, one
 * data store per request, ownership checked before a save or delete, and commit after it.
 */
public class PublishJobsTest extends DirectoryTestSupport {

    /**
     * Logs in both publishers before every test; carol is logged in only inside the test that
     * expects her to be refused.
     */
    @Before
    public void signIn() throws Exception {
        login("alice", "alice-pw");
        login("bob", "bob-pw");
    }

    @Test
    public void saveBusinessStoresTheWholeEntityAndReplacesItOnUpdate() throws Exception {
        String scheme = saveTModel("alice", tModel("scheme of save_business"));
        // Both services and their bindings carry empty keys and no business key, so the single
        // business save has to create every level beneath it.
        BusinessService first = service("", "", "first service", binding("", "http://localhost/a"));
        BusinessService second = service("", "", "second service", binding("", "http://localhost/b"));
        BusinessEntity business = business("", "save_business", first, second);
        // The second name is appended at index 1, and the check on the fetched entity expects it
        // there, so the order of names must survive the round trip.
        business.getNameVector().add(name("de", "Geschaeft"));
        business.getDescriptionVector().add(description("en", "first"));
        business.getDescriptionVector().add(description("de", "erste"));
        DiscoveryURLs urls = new DiscoveryURLs();
        urls.addDiscoveryURL(discoveryURL("http://localhost/disco"));
        business.setDiscoveryURLs(urls);
        Contacts contacts = new Contacts();
        contacts.addContact(contact("Ann"));
        contacts.addContact(contact("Ben"));
        business.setContacts(contacts);
        IdentifierBag identifiers = new IdentifierBag();
        identifiers.addKeyedReference(reference(scheme, "id", "42"));
        business.setIdentifierBag(identifiers);
        CategoryBag categories = new CategoryBag();
        categories.addKeyedReference(reference(scheme, "kind", "shop"));
        business.setCategoryBag(categories);
        String key = saveBusiness("alice", business);

        // The key is read from the entity object passed to the save, so the store must write the
        // assigned key back into it.
        assertTrue(key.length() > 0);
        BusinessEntity fetched = request().fetchBusiness(key);
        assertEquals(key, fetched.getBusinessKey());
        assertEquals(2, fetched.getNameVector().size());
        assertEquals("Geschaeft", ((Name) fetched.getNameVector().get(1)).getValue());
        assertEquals(2, fetched.getDescriptionVector().size());
        assertEquals("http://localhost/disco", ((DiscoveryURL) fetched.getDiscoveryURLs().getDiscoveryURLVector().get(0)).getValue());
        assertEquals("42", ((KeyedReference) fetched.getIdentifierBag().getKeyedReferenceVector().get(0)).getKeyValue());
        assertEquals(scheme, ((KeyedReference) fetched.getCategoryBag().getKeyedReferenceVector().get(0)).getTModelKey());
        assertEquals(2, fetched.getContacts().getContactVector().size());
        Contact ann = (Contact) fetched.getContacts().getContactVector().get(0);
        // Contacts are not checked for a fixed order, so Ann is taken from whichever of the two
        // slots holds her.
        if (!ann.getPersonName().getValue().equals("Ann"))
            ann = (Contact) fetched.getContacts().getContactVector().get(1);
        assertEquals("+1 555 0000", ((Phone) ann.getPhoneVector().get(0)).getValue());
        assertEquals("Ann@registry.test", ((Email) ann.getEmailVector().get(0)).getValue());
        assertEquals("1 Main Street", ((AddressLine) ((Address) ann.getAddressVector().get(0)).getAddressLineVector().get(0)).getLineValue());
        assertEquals(2, fetched.getBusinessServices().getBusinessServiceVector().size());
        // The service object in the request also receives its generated key, which lets the test
        // look up the binding below without a search.
        assertTrue(first.getServiceKey().length() > 0);
        BindingTemplate firstBinding = (BindingTemplate) first.getBindingTemplates().getBindingTemplateVector().get(0);
        assertEquals("http://localhost/a", request().fetchBinding(firstBinding.getBindingKey()).getAccessPoint().getURL());

        // Saving again with the key: one contact and one service dropped, names replaced.
        contacts.getContactVector().remove(1);
        // Updating the business with its existing key replaces the stored lists outright: missing
        // contacts and names disappear, and a service missing from the list is deleted, which the
        // check on the second service's key confirms.
        business.getBusinessServices().getBusinessServiceVector().remove(second);
        business.getNameVector().remove(1);
        saveBusiness("alice", business);
        fetched = request().fetchBusiness(key);
        assertEquals(1, fetched.getNameVector().size());
        assertEquals(1, fetched.getContacts().getContactVector().size());
        assertEquals("Ann", ((Contact) fetched.getContacts().getContactVector().get(0)).getPersonName().getValue());
        assertEquals(1, fetched.getBusinessServices().getBusinessServiceVector().size());
        assertEquals(first.getServiceKey(), ((BusinessService) fetched.getBusinessServices().getBusinessServiceVector().get(0)).getServiceKey());
        assertFalse(request().isValidServiceKey(second.getServiceKey()));

        // A contact without a person name is refused before the old contacts are replaced.
        contacts.getContactVector().add(0, new Contact());
        // A nameless contact at index 0 makes the save fail with 10030, and the follow-up fetch
        // shows that the previously stored Ann contact is still there.
        assertRefused(10030, () -> saveBusiness("alice", business));
        assertEquals("Ann", ((Contact) request().fetchBusiness(key).getContacts().getContactVector().get(0)).getPersonName().getValue());
    }

    @Test
    public void getBusinessDetailRefusesAnUnknownKey() throws Exception {
        String key = saveBusiness("alice", business("", "get_businessDetail"));
        assertEquals("get_businessDetail", ((Name) request().fetchBusiness(key).getNameVector().get(0)).getValue());
        // Fetching a key that was never stored throws 10210 instead of returning null.
        assertRefused(10210, () -> request().fetchBusiness("no-such-business"));
    }

    @Test
    public void deleteBusinessRemovesEverythingUnderIt() throws Exception {
        BusinessService service = service("", "", "doomed", binding("", "http://localhost/doomed"));
        String key = saveBusiness("alice", business("", "delete_business", service));
        String bindingKey = ((BindingTemplate) service.getBindingTemplates().getBindingTemplateVector().get(0)).getBindingKey();

        // Ownership is checked on the same store that then deletes and commits; the checks after
        // that use a new store, so they read committed state.
        DataStore store = request();
        assertTrue(store.isBusinessPublisher(key, "alice"));
        store.deleteBusiness(key);
        store.commit();
        store = request();
        assertFalse(store.isValidBusinessKey(key));
        // Deleting the business also removes its service and that service's binding.
        assertFalse(store.isValidServiceKey(service.getServiceKey()));
        assertFalse(store.isValidBindingKey(bindingKey));
    }

    @Test
    public void saveServiceCreatesMovesAndProjectsServices() throws Exception {
        String home = saveBusiness("alice", business("", "service home"));
        String other = saveBusiness("alice", business("", "service other"));
        // A service saved on its own must name its business, because saveService checks ownership
        // against that business key.
        BusinessService service = service("", home, "save_service", binding("", "http://localhost/s"));
        saveService("alice", service);
        String serviceKey = service.getServiceKey();
        assertEquals("save_service", ((Name) request().fetchService(serviceKey).getNameVector().get(0)).getValue());
        assertEquals(home, request().fetchService(serviceKey).getBusinessKey());

        // Moved: saved again with the key under another business of the same publisher.
        service.setBusinessKey(other);
        saveService("alice", service);
        assertEquals(other, request().fetchService(serviceKey).getBusinessKey());
        assertEquals(1, request().fetchService(serviceKey).getBindingTemplates().getBindingTemplateVector().size());
        assertNull(request().fetchBusiness(home).getBusinessServices());

        // Projected: the home business lists the service that still belongs to the other one.
        saveBusiness("alice", business(home, "service home", service(serviceKey, other, "save_service")));
        BusinessService listed = (BusinessService) request().fetchBusiness(home).getBusinessServices().getBusinessServiceVector().get(0);
        assertEquals(serviceKey, listed.getServiceKey());
        assertEquals(other, listed.getBusinessKey());
        assertEquals(other, request().fetchService(serviceKey).getBusinessKey());

        DataStore store = request();
        assertTrue(store.isServicePublisher(serviceKey, "alice"));
        store.deleteService(serviceKey);
        store.commit();
        assertFalse(request().isValidServiceKey(serviceKey));
        // Once deleted, the service is refused with the same 10210 as a key that never existed.
        assertRefused(10210, () -> request().fetchService(serviceKey));
    }

    @Test
    public void saveBindingStoresAccessPointRedirectorAndInstanceDetails() throws Exception {
        String tModelKey = saveTModel("alice", tModel("interface of save_binding"));
        String businessKey = saveBusiness("alice", business("", "save_binding"));
        BusinessService service = service("", businessKey, "bound service");
        saveService("alice", service);
        BindingTemplate target = binding("", "http://localhost/target");
        target.setServiceKey(service.getServiceKey());
        saveBinding("alice", target);

        // This binding has no access point, only a hosting redirector to the target saved just
        // above it, which must already exist when the redirector is stored.
        BindingTemplate binding = binding("", null);
        binding.setAccessPoint(null);
        binding.setServiceKey(service.getServiceKey());
        binding.setHostingRedirector(new HostingRedirector(target.getBindingKey()));
        binding.getDescriptionVector().add(description("en", "redirected"));
        TModelInstanceInfo info = new TModelInstanceInfo();
        info.setTModelKey(tModelKey);
        InstanceDetails details = new InstanceDetails();
        details.setInstanceParms(new InstanceParms("parms"));
        OverviewDoc doc = new OverviewDoc();
        doc.setOverviewURL("http://localhost/overview");
        details.setOverviewDoc(doc);
        info.setInstanceDetails(details);
        TModelInstanceDetails infos = new TModelInstanceDetails();
        infos.addTModelInstanceInfo(info);
        binding.setTModelInstanceDetails(infos);
        saveBinding("alice", binding);

        BindingTemplate fetched = request().fetchBinding(binding.getBindingKey());
        assertEquals(service.getServiceKey(), fetched.getServiceKey());
        assertEquals(target.getBindingKey(), fetched.getHostingRedirector().getBindingKey());
        assertEquals("redirected", ((Description) fetched.getDescriptionVector().get(0)).getValue());
        TModelInstanceInfo fetchedInfo = (TModelInstanceInfo) fetched.getTModelInstanceDetails().getTModelInstanceInfoVector().get(0);
        assertEquals(tModelKey, fetchedInfo.getTModelKey());
        assertEquals("parms", fetchedInfo.getInstanceDetails().getInstanceParmsString());
        assertEquals("http://localhost/overview", fetchedInfo.getInstanceDetails().getOverviewDoc().getOverviewURLString());
        // One store answers a service fetch and then a binding fetch, which shows that a store can
        // serve more than one read.
        DataStore reused = request();
        reused.fetchService(service.getServiceKey());
        assertEquals("http://localhost/target", reused.fetchBinding(target.getBindingKey()).getAccessPoint().getURL());
        // A hosting redirector may not name a binding that redirects in turn.
        BindingTemplate chained = binding("", null);
        chained.setServiceKey(service.getServiceKey());
        chained.setHostingRedirector(new HostingRedirector(binding.getBindingKey()));
        // The first redirecting binding cannot itself be a redirect target, so this save is
        // refused with 10210.
        assertRefused(10210, () -> saveBinding("alice", chained));

        DataStore store = request();
        assertTrue(store.isBindingPublisher(binding.getBindingKey(), "alice"));
        store.deleteBinding(binding.getBindingKey());
        store.commit();
        assertFalse(request().isValidBindingKey(binding.getBindingKey()));
        // Deleting the redirecting binding leaves the binding it pointed to in place.
        assertTrue(request().isValidBindingKey(target.getBindingKey()));
    }

    @Test
    public void saveTModelAndDeleteHidesIt() throws Exception {
        String scheme = saveTModel("alice", tModel("scheme of save_tModel"));
        TModel tModel = tModel("save_tModel");
        tModel.getDescriptionVector().add(description("en", "a tModel"));
        OverviewDoc doc = new OverviewDoc();
        doc.setOverviewURL("http://localhost/wsdl");
        tModel.setOverviewDoc(doc);
        IdentifierBag identifiers = new IdentifierBag();
        identifiers.addKeyedReference(reference(scheme, "id", "7"));
        tModel.setIdentifierBag(identifiers);
        CategoryBag categories = new CategoryBag();
        categories.addKeyedReference(reference(scheme, "kind", "wsdl"));
        // This reference is added with an empty tModel key; the check on the fetched tModel
        // expects it to come back carrying the fixed key shown in that assertion.
        categories.addKeyedReference(reference("", "keyword", "soap"));
        tModel.setCategoryBag(categories);
        String key = saveTModel("alice", tModel);
        assertTrue(key.startsWith("uuid:"));

        TModel fetched = request().fetchTModel(key);
        assertEquals("save_tModel", fetched.getName());
        assertEquals("http://localhost/wsdl", fetched.getOverviewDoc().getOverviewURLString());
        assertEquals("7", ((KeyedReference) fetched.getIdentifierBag().getKeyedReferenceVector().get(0)).getKeyValue());
        assertEquals("wsdl", ((KeyedReference) fetched.getCategoryBag().getKeyedReferenceVector().get(0)).getKeyValue());
        assertEquals("uuid:A035A07C-F362-44DD-8F95-E2B134BF43B4", ((KeyedReference) fetched.getCategoryBag().getKeyedReferenceVector().get(1)).getTModelKey());
        // The find result is checked through its string form, which is enough to tell whether the
        // key appears anywhere in it.
        assertTrue(String.valueOf(request().findTModel("save_tModel", null, null, new FindQualifiers())).contains(key));

        DataStore store = request();
        assertTrue(store.isTModelPublisher(key, "alice"));
        store.deleteTModel(key);
        store.commit();
        // Deleting a tModel hides it rather than removing it: it can still be fetched by key, but
        // findTModel no longer returns it.
        assertEquals("save_tModel", request().fetchTModel(key).getName());
        assertFalse(String.valueOf(request().findTModel("save_tModel", null, null, new FindQualifiers())).contains(key));
    }

    @Test
    public void anotherPublisherNeitherOwnsNorTakesOverTheEntities() throws Exception {
        String tModelKey = saveTModel("alice", tModel("tModel of alice"));
        BusinessService service = service("", "", "service of alice", binding("", "http://localhost/alice"));
        String businessKey = saveBusiness("alice", business("", "business of alice", service));
        String bindingKey = ((BindingTemplate) service.getBindingTemplates().getBindingTemplateVector().get(0)).getBindingKey();
        DataStore store = request();
        // None of alice's entities counts as owned by bob, whatever its kind.
        assertFalse(store.isBusinessPublisher(businessKey, "bob"));
        assertFalse(store.isServicePublisher(service.getServiceKey(), "bob"));
        assertFalse(store.isBindingPublisher(bindingKey, "bob"));
        assertFalse(store.isTModelPublisher(tModelKey, "bob"));

        // Taking alice's service or binding into bob's own business is refused by the data store.
        BusinessService bobs = service("", "", "service of bob");
        String bobsBusiness = saveBusiness("bob", business("", "business of bob", bobs));
        // bob passes the engine's ownership check because the target business is his own, so the
        // 10140 refusals here come from the data store when it sees the service or binding key
        // belongs to alice.
        assertRefused(10140, () -> saveService("bob", service(service.getServiceKey(), bobsBusiness, "taken")));
        assertRefused(10140, () -> saveBusiness("bob", business(bobsBusiness, "business of bob", service(service.getServiceKey(), "", "taken"))));
        BindingTemplate binding = binding(bindingKey, "http://localhost/bob");
        binding.setServiceKey(bobs.getServiceKey());
        assertRefused(10140, () -> saveBinding("bob", binding));

        // carol may only browse: the directory's ACLs refuse her any publishing.
        login("carol", "carol-pw");
        assertRefused(10140, () -> saveBusiness("carol", business("", "business of carol")));
        assertRefused(10140, () -> saveTModel("carol", tModel("tModel of carol")));
        // The engine's ownership check is skipped here, so deleteBusiness is called directly; the
        // directory still refuses it, and alice's business and service remain intact.
        assertRefused(10140, () -> {
            DataStore carol = request();
            assertFalse(carol.isBusinessPublisher(businessKey, "carol"));
            carol.deleteBusiness(businessKey);
        });
        assertTrue(request().isValidBusinessKey(businessKey));
        assertEquals(service.getServiceKey(), ((BusinessService) request().fetchBusiness(businessKey).getBusinessServices().getBusinessServiceVector().get(0)).getServiceKey());
    }

    @Test
    public void unknownKeysAndEmptyRequestsAreRefused() throws Exception {
        // The ownership checks throw 10210 for an unknown key instead of returning false.
        assertRefused(10210, () -> request().isBusinessPublisher("no-such-business", "alice"));
        assertRefused(10210, () -> request().isTModelPublisher("uuid:no-such-tModel", "alice"));
        // The store is called directly so that the refusal comes from saveBusiness itself rather
        // than from the ownership check the helper would run first.
        assertRefused(10210, () -> request().saveBusiness(business("no-such-business", "unknown"), "alice"));
        TModel unknown = tModel("unknown");
        unknown.setTModelKey("uuid:no-such-tModel");
        assertRefused(10210, () -> request().saveTModel(unknown, "alice"));
        TModel categorizedTModel = tModel("tModel categorized by an unknown tModel");
        categorizedTModel.setCategoryBag(new CategoryBag());
        categorizedTModel.getCategoryBag().addKeyedReference(reference("uuid:no-such-tModel", "kind", "shop"));
        // Keyed references are validated on save: a category naming an unknown tModel is refused
        // for both tModels and businesses.
        assertRefused(10210, () -> saveTModel("alice", categorizedTModel));
        BusinessEntity categorized = business("", "categorized by an unknown tModel");
        categorized.setCategoryBag(new CategoryBag());
        categorized.getCategoryBag().addKeyedReference(reference("uuid:no-such-tModel", "kind", "shop"));
        assertRefused(10210, () -> saveBusiness("alice", categorized));

        BusinessService service = service("", "", "service of the unknown keys");
        String businessKey = saveBusiness("alice", business("", "business of the unknown keys", service));
        // alice owns the business, so the helper's ownership check passes and the refusal comes
        // from the unknown service key.
        assertRefused(10210, () -> saveService("alice", service("no-such-service", businessKey, "unknown")));
        BindingTemplate unknownBinding = binding("no-such-binding", "http://localhost/unknown");
        unknownBinding.setServiceKey(service.getServiceKey());
        assertRefused(10210, () -> saveBinding("alice", unknownBinding));

        // A null entity is passed to the store directly, since the helper would fail on reading
        // its key before reaching the store.
        assertRefused(10030, () -> request().saveBusiness(null, "alice"));
        BusinessEntity nameless = business("", "nameless");
        nameless.getNameVector().clear();
        assertRefused(10030, () -> saveBusiness("alice", nameless));
        BusinessEntity emptyBag = business("", "empty category bag");
        emptyBag.setCategoryBag(new CategoryBag());
        // An empty category bag counts as an invalid request (10030), just like a business with no
        // name.
        assertRefused(10030, () -> saveBusiness("alice", emptyBag));
    }

    @Test
    public void aProjectionDroppedForAMovedServiceNoLongerCountsAgainstTheQuota() throws Exception {
        BusinessService first = service("", "", "first moved");
        BusinessService second = service("", "", "second moved");
        // from holds both services, and to is then saved with a projection of first, which still
        // belongs to from.
        String from = saveBusiness("alice", business("", "moved from", first, second));
        String to = saveBusiness("alice", business("", "moved to", service(first.getServiceKey(), from, "first moved")));
        // With a limit of two, to is saved with first, now moving in, and second; the save passes
        // only if the earlier projection of first is not counted beside first itself, which would
        // make three.
        System.setProperty("quota.businessServicesPerBusiness", "2");
        try {
            saveBusiness("alice", business(to, "moved to", service(first.getServiceKey(), "", "first moved"), service(second.getServiceKey(), "", "second moved")));
        } finally {
            System.clearProperty("quota.businessServicesPerBusiness");
        }
        assertEquals(2, request().fetchBusiness(to).getBusinessServices().getBusinessServiceVector().size());
        assertEquals(to, request().fetchService(first.getServiceKey()).getBusinessKey());
    }

    @Test
    public void quotasRefuseOneMoreThanTheLimit() throws Exception {
        String[] quotas = { "quota.businessEntitiesPerUser", "quota.businessServicesPerBusiness", "quota.bindingTemplatesPerService", "quota.tModelsPerUser" };
        // A new publisher starts with no entities, so a limit of 1 admits exactly one of each kind
        // regardless of what other tests saved for alice.
        String publisher = newPublisher("quota");
        for (String quota : quotas)
            System.setProperty(quota, "1");
        try {
            saveTModel(publisher, tModel("tModel within the quota"));
            assertRefused(10160, () -> saveTModel(publisher, tModel("tModel over the quota")));
            BusinessService service = service("", "", "service within the quota", binding("", "http://localhost/q"));
            String businessKey = saveBusiness(publisher, business("", "business within the quota", service));
            assertRefused(10160, () -> saveBusiness(publisher, business("", "business over the quota")));
            // Re-saving the business with its existing service plus a new one makes two services
            // against a limit of one.
            assertRefused(10160, () -> saveBusiness(publisher, business(businessKey, "business within the quota", service,
                service("", "", "service over the quota"))));
            assertRefused(10160, () -> saveService(publisher, service("", businessKey, "service over the quota")));
            BindingTemplate binding = binding("", "http://localhost/over");
            binding.setServiceKey(service.getServiceKey());
            assertRefused(10160, () -> saveBinding(publisher, binding));
            // The refused binding leaves the service with only the binding it was created with.
            assertEquals(1, request().fetchService(service.getServiceKey()).getBindingTemplates().getBindingTemplateVector().size());
        } finally {
            for (String quota : quotas)
                System.clearProperty(quota);
        }
    }

    @Test
    public void aTransactionalSaveShowsAfterCommitAndLeavesNothingAfterRollback() throws Exception {
        // With transactions on, nothing written by a store can be seen through another store until
        // commit.
        System.setProperty("ldap.useTransaction", "true");
        try {
            BusinessService service = service("", "", "transactional service", binding("", "http://localhost/t"));
            BusinessEntity business = business("", "transactional business", service);
            Contacts contacts = new Contacts();
            contacts.addContact(contact("Tia"));
            business.setContacts(contacts);
            DataStore store = request();
            store.saveBusiness(business, "alice");
            assertFalse(request().isValidBusinessKey(business.getBusinessKey()));
            store.commit();
            BusinessEntity fetched = request().fetchBusiness(business.getBusinessKey());
            assertEquals("Tia", ((Contact) fetched.getContacts().getContactVector().get(0)).getPersonName().getValue());
            assertEquals(service.getServiceKey(), ((BusinessService) fetched.getBusinessServices().getBusinessServiceVector().get(0)).getServiceKey());

            BusinessService dropped = service("", "", "rolled back service", binding("", "http://localhost/r"));
            BusinessEntity rolledBack = business("", "rolled back business", dropped);
            store = request();
            store.saveBusiness(rolledBack, "alice");
            // The rolled-back save still assigned keys to the request objects, and neither key
            // exists afterwards.
            store.rollback();
            assertFalse(request().isValidBusinessKey(rolledBack.getBusinessKey()));
            assertFalse(request().isValidServiceKey(dropped.getServiceKey()));

            store = request();
            assertTrue(store.isBusinessPublisher(business.getBusinessKey(), "alice"));
            store.deleteBusiness(business.getBusinessKey());
            // A rolled-back delete leaves the business in place.
            store.rollback();
            assertTrue(request().isValidBusinessKey(business.getBusinessKey()));
        } finally {
            System.clearProperty("ldap.useTransaction");
        }
    }

    @Test
    public void aServiceMovedInATransactionKeepsItsAcl() throws Exception {
        BusinessService service = service("", "", "service with an ACL", binding("", "http://localhost/acl"));
        saveBusiness("alice", business("", "ACL home", service));
        String other = saveBusiness("alice", business("", "ACL target"));
        // The ACL value is used as given and only compared for equality after the move.
        String acl = "3#entry#cn=carol," + Config.getLdapUserContext() + "#[Entry Rights]";
        DirContext directory = directory();
        // Building this DN relies on the earlier business save having filled in the service's
        // business key, which was empty when the service was built.
        String homeDN = "uddiServiceKey=" + service.getServiceKey() + ",uddiBusinessKey=" + service.getBusinessKey() + "," + Config.getLdapBaseContext();
        directory.modifyAttributes(homeDN, DirContext.ADD_ATTRIBUTE, new BasicAttributes("ACL", acl, true));
        System.setProperty("ldap.useTransaction", "true");
        try {
            service.setBusinessKey(other);
            // Moving the service changes its entry's DN from under the home business to under the
            // other one; the assertion below requires that the ACL attribute added beforehand
            // travels with the entry.
            saveService("alice", service);
        } finally {
            System.clearProperty("ldap.useTransaction");
        }
        assertEquals(other, request().fetchService(service.getServiceKey()).getBusinessKey());
        String movedDN = "uddiServiceKey=" + service.getServiceKey() + ",uddiBusinessKey=" + other + "," + Config.getLdapBaseContext();
        assertTrue(directory.getAttributes(movedDN, new String[] { "ACL" }).get("ACL").contains(acl));
        directory.close();
    }

    // ---- the engine's part ----

    private String saveBusiness(String publisher, BusinessEntity business) throws Exception {
        // A new entity has an empty key and no owner yet, so ownership is asserted only when a key
        // is given; the key returned is the one the store wrote into the entity.
        DataStore store = request();
        if (business.getBusinessKey().length() > 0)
            assertTrue(store.isBusinessPublisher(business.getBusinessKey(), publisher));
        store.saveBusiness(business, publisher);
        store.commit();
        return business.getBusinessKey();
    }

    private String saveTModel(String publisher, TModel tModel) throws Exception {
        // Same pattern as saveBusiness: ownership is asserted only for an existing key, and the
        // returned key is the one the store wrote into the tModel.
        DataStore store = request();
        if (tModel.getTModelKey().length() > 0)
            assertTrue(store.isTModelPublisher(tModel.getTModelKey(), publisher));
        store.saveTModel(tModel, publisher);
        store.commit();
        return tModel.getTModelKey();
    }

    private void saveService(String publisher, BusinessService service) throws Exception {
        DataStore store = request();
        // Ownership is checked against the business the service is saved under, which for a move
        // is the target business.
        assertTrue(store.isBusinessPublisher(service.getBusinessKey(), publisher));
        store.saveService(service);
        store.commit();
    }

    private void saveBinding(String publisher, BindingTemplate binding) throws Exception {
        DataStore store = request();
        // Ownership is checked against the service named in the binding, not against any service
        // the binding belonged to before.
        assertTrue(store.isServicePublisher(binding.getServiceKey(), publisher));
        store.saveBinding(binding);
        store.commit();
    }

    private void assertRefused(int expected, ThrowingRunnable call) throws Exception {
        // Passes only if the call throws a RegistryException and the number errno takes from it
        // matches the expected code.
        assertEquals(expected, errno(assertThrows(RegistryException.class, call)));
    }

    /** A publisher of its own, added to the directory with the rights alice and bob have. */
    private String newPublisher(String id) throws Exception {
        // Adds an inetOrgPerson entry under the user context whose password equals its id, then
        // grants it rights with an ACL value on the base context before logging it in with that
        // same pair.
        DirContext directory = directory();
        String dn = "cn=" + id + "," + Config.getLdapUserContext();
        BasicAttributes user = new BasicAttributes("objectClass", "inetOrgPerson", true);
        user.put("sn", id);
        user.put("userPassword", id);
        directory.createSubcontext(dn, user).close();
        directory.modifyAttributes(Config.getLdapBaseContext(), DirContext.ADD_ATTRIBUTE,
            new BasicAttributes("ACL", "19#subtree#" + dn + "#[Entry Rights]", true));
        directory.close();
        login(id, id);
        return id;
    }

    /** The directory itself, as its administrator sees it. */
    private static DirContext directory() throws Exception {
        // A new context is opened on each call with the provider URL from Config; callers close it
        // when done.
        Hashtable<String, String> environment = new Hashtable<String, String>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, Config.getLdapURL());
        return new InitialDirContext(environment);
    }

    // ---- request data ----

    static Name name(String language, String value) {
        // The language code is set after construction, so the name carries both its value and its
        // language.
        Name name = new Name(value);
        name.setLanguageCode(language);
        return name;
    }

    static Description description(String language, String value) {
        Description description = new Description();
        description.setLanguageCode(language);
        description.setValue(value);
        return description;
    }

    static DiscoveryURL discoveryURL(String url) {
        DiscoveryURL discoveryURL = new DiscoveryURL();
        // Every discovery URL is given the use type "homepage".
        discoveryURL.setUseType("homepage");
        discoveryURL.setValue(url);
        return discoveryURL;
    }

    /**
     * An empty tModelKey is allowed here; the tModel test depends on one to check how the store
     * fills it in.
     */
    static KeyedReference reference(String tModelKey, String keyName, String keyValue) {
        KeyedReference reference = new KeyedReference();
        reference.setTModelKey(tModelKey);
        reference.setKeyName(keyName);
        reference.setKeyValue(keyValue);
        return reference;
    }

    /**
     * Each contact gets the same phone and address line, and an email made from the person name,
     * so lookups by person name can check all three.
     */
    static Contact contact(String person) {
        Contact contact = new Contact();
        contact.setUseType("sales");
        contact.setPersonNameValue(person);
        Phone phone = new Phone();
        phone.setUseType("office");
        phone.setValue("+1 555 0000");
        contact.getPhoneVector().add(phone);
        Email email = new Email();
        email.setValue(person + "@registry.test");
        contact.getEmailVector().add(email);
        Address address = new Address();
        AddressLine line = new AddressLine();
        line.setLineValue("1 Main Street");
        address.addAddressLine(line);
        contact.addAddress(address);
        return contact;
    }

    /**
     * A services list is attached only when services are given, so a business built without any
     * has no list at all, as opposed to an empty one.
     */
    static BusinessEntity business(String key, String name, BusinessService... services) {
        BusinessEntity business = new BusinessEntity();
        business.setBusinessKey(key);
        business.setOperator(Config.getOperator());
        business.getNameVector().add(name("en", name));
        if (services.length > 0) {
            BusinessServices list = new BusinessServices();
            for (BusinessService service : services)
                list.addBusinessService(service);
            business.setBusinessServices(list);
        }
        return business;
    }

    /**
     * A BindingTemplates list is always attached, even when it is empty.
     */
    static BusinessService service(String key, String businessKey, String name, BindingTemplate... bindings) {
        BusinessService service = new BusinessService();
        service.setServiceKey(key);
        service.setBusinessKey(businessKey);
        service.getNameVector().add(name("en", name));
        BindingTemplates templates = new BindingTemplates();
        for (BindingTemplate binding : bindings)
            templates.addBindingTemplate(binding);
        service.setBindingTemplates(templates);
        return service;
    }

    /**
     * The URL may be null; the redirector tests pass null and then either remove the access point
     * or keep it without a URL.
     */
    static BindingTemplate binding(String key, String url) {
        BindingTemplate binding = new BindingTemplate();
        binding.setBindingKey(key);
        AccessPoint accessPoint = new AccessPoint();
        accessPoint.setURLType("http");
        accessPoint.setURL(url);
        binding.setAccessPoint(accessPoint);
        return binding;
    }

    static TModel tModel(String name) {
        TModel tModel = new TModel();
        // The key starts as an empty string rather than null because saveTModel reads its length
        // to decide whether to check ownership.
        tModel.setTModelKey("");
        tModel.setOperator(Config.getOperator());
        tModel.setName(new Name(name));
        return tModel;
    }
}
