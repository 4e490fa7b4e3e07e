/*
 * Publishes one fixed set of tModels, businesses, services and bindings on the first test and
 * keeps their keys in static fields, so every later test instance reads the same data. Each find
 * helper mirrors the engine: it takes a fresh data store through request() and runs the find. It
 * then fetches the info of each returned key on that same store and checks that the key comes
 * back. Names start with the RUN prefix, so a name search on it sees only this data. sorted() puts
 * unordered results into a fixed order, and find.maxRows is set as a System property and cleared
 * in finally.
 */
package org.apache.juddi.datastore.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.DiscoveryURL;
import org.apache.juddi.datatype.DiscoveryURLs;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.KeyedReference;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.TModelBag;
import org.apache.juddi.datatype.TModelKey;
import org.apache.juddi.datatype.binding.AccessPoint;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.BindingTemplates;
import org.apache.juddi.datatype.binding.TModelInstanceDetails;
import org.apache.juddi.datatype.binding.TModelInstanceInfo;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.response.ServiceInfo;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.service.BusinessServices;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.junit.Before;
import org.junit.Test;

/**
 * The inquiry jobs as the engine runs them (a find, then the info or binding of each key on the
 * same data store) over businesses, services, bindings and tModels of alice and bob. bob's
 * business B1 is saved a second before alice's A1 and A2; A1 projects bob's service SB1. A second
 * binding is added to A1's service SA1 a second later still.
 */
public class InquiryJobsTest extends DirectoryTestSupport {
    /**
     * Different on each JVM run; for example, a nanoTime of 123456789 in base 36 gives "R21i3v9".
     * Every saved name starts with it, so searches do not match other data in the directory.
     */
    private static final String RUN = "R" + Long.toString(System.nanoTime(), 36);
    /**
     * Static so the values outlive the test instance that published them, since JUnit makes a new
     * instance for each test.
     */
    private static String alice, bob;
    private static String cat, area, ids, wsdl, bobs, gone;
    private static String a1, a2, b1, sa1, sa2, sb1, sa1Binding, sa1Later, sa2Binding;
    /**
     * Filled by findService with the info of each key found, so tests can read names from it.
     */
    private final Map<String, ServiceInfo> serviceInfos = new HashMap<String, ServiceInfo>();

    @Before
    public void publishOnce() throws Exception {
        // a1 is set only once publishing is done, so later tests skip it.
        if (a1 != null)
            return;
        // Both publishers need a live session to save, as the session tests show.
        login("alice", "alice-pw");
        login("bob", "bob-pw");
        // authenticate returns the publisher ID that the saves below take as their publisher
        // argument.
        alice = AuthenticatorFactory.getAuthenticator().authenticate("alice", "alice-pw");
        bob = AuthenticatorFactory.getAuthenticator().authenticate("bob", "bob-pw");
        // cat, area and ids serve as the tModel keys of keyed references, and gone is deleted at
        // the end of setup.
        cat = tModel(alice, "cat", null, null);
        area = tModel(alice, "area", null, null);
        ids = tModel(alice, "ids", null, null);
        // wsdl carries category cat/spec and identifier ids/W1, which the tModel find test looks
        // it up by.
        wsdl = tModel(alice, "wsdl", bag(new CategoryBag(), cat, "spec"), bag(new IdentifierBag(), ids, "W1"));
        bobs = tModel(bob, "bobs", null, null);
        gone = tModel(alice, "gone", null, null);

        // B1, named Gamma, carries drink and north, and its service Stew has one binding that uses
        // wsdl.
        BusinessEntity b = business("Gamma", bag(new CategoryBag(), cat, "drink", area, "north"), null,
                service("Stew", null, wsdl));
        save(bob, b);
        // Keys are read back from the objects after the save, which fills them in.
        b1 = b.getBusinessKey();
        sb1 = serviceKey(b);
        Thread.sleep(1100); // modifyTimestamp counts seconds: B1 is older than A1 and A2

        // A projection holds only the key of bob's SB1 and its business B1, with no name or
        // binding of its own.
        BusinessService projected = new BusinessService();
        projected.setServiceKey(sb1);
        projected.setBusinessKey(b1);
        // A1, named Alpha, has food and north, identifier 111, and its own service Soup with
        // category soup and a binding using bobs, followed by the projection.
        b = business("Alpha", bag(new CategoryBag(), cat, "food", area, "north"), bag(new IdentifierBag(), ids, "111"),
                service("Soup", bag(new CategoryBag(), cat, "soup"), bobs), projected);
        DiscoveryURL url = new DiscoveryURL();
        url.setUseType("homepage");
        // The RUN host makes this URL unique to the run.
        url.setValue("http://" + RUN + ".example/alpha");
        b.setDiscoveryURLs(new DiscoveryURLs());
        b.getDiscoveryURLs().addDiscoveryURL(url);
        save(alice, b);
        a1 = b.getBusinessKey();
        // serviceKey and bindingKey take the first service, which here is Soup and not the
        // projection.
        sa1 = serviceKey(b);
        sa1Binding = bindingKey(b);

        // A2, named Beta, has food, drink and south and identifier 222; its service Salad has one
        // binding that uses both wsdl and bobs.
        b = business("Beta", bag(new CategoryBag(), cat, "food", cat, "drink", area, "south"), bag(new IdentifierBag(), ids, "222"),
                service("Salad", null, wsdl, bobs));
        save(alice, b);
        a2 = b.getBusinessKey();
        sa2 = serviceKey(b);
        sa2Binding = bindingKey(b);

        // A second binding in SA1, a second after its first; saving it makes SA1 and A1 the newest.
        BindingTemplate later = (BindingTemplate) service("Later", null, cat).getBindingTemplates()
                .getBindingTemplateVector().get(0);
        // Attaches the binding built for the Later service to SA1 instead.
        later.setServiceKey(sa1);
        // Keeps this binding's timestamp at least a second after SA1's first binding.
        Thread.sleep(1100);
        DataStore store = request();
        // The ownership check the engine makes before a save.
        assertTrue(store.isServicePublisher(sa1, alice));
        store.saveBinding(later);
        // Committed before the next request, so later data stores see it.
        store.commit();
        sa1Later = later.getBindingKey();

        store = request();
        // Deleted after the ownership check, so findTModel must not return it afterwards.
        assertTrue(store.isTModelPublisher(gone, alice));
        store.deleteTModel(gone);
        store.commit();
    }

    @Test
    public void findBusinessByNameListsEveryMatchWithItsInfo() throws Exception {
        // All three business names start with RUN, and sorted() makes the result order-free.
        assertEquals(Arrays.asList(a1, a2, b1), sorted(findBusiness(names(RUN), null, null, null, null)));
        // "RUN B" is a prefix of Beta only.
        assertEquals(Arrays.asList(a2), findBusiness(names(RUN + " B"), null, null, null, null));
        // % matches any run of characters, so "RUN %ta" matches "RUN Beta"; Alpha and Gamma hold
        // no "ta".
        assertEquals(Arrays.asList(a2), findBusiness(names(RUN + " %ta"), null, null, null, null));
        // With exactNameMatch a prefix no longer matches, but the full name does.
        assertEquals(Arrays.asList(), findBusiness(names(RUN + " Alph"), null, null, null, null, "exactNameMatch"));
        assertEquals(Arrays.asList(a1), findBusiness(names(RUN + " Alpha"), null, null, null, null, "exactNameMatch"));
        // list() turns a null result into an empty list.
        assertEquals(Arrays.asList(), findBusiness(names(RUN + " Delta"), null, null, null, null));
    }

    @Test
    public void findBusinessByIdentifierCategoryTModelBagAndDiscoveryURL() throws Exception {
        IdentifierBag both = bag(new IdentifierBag(), ids, "111", ids, "222");
        // Identifiers are ORed by default, so 111 or 222 gives A1 and A2; with andAllKeys, no
        // business has both.
        assertEquals(Arrays.asList(a1, a2), sorted(findBusiness(null, null, both, null, null)));
        assertEquals(Arrays.asList(), findBusiness(null, null, both, null, null, "andAllKeys"));

        assertEquals(Arrays.asList(a1, a2), sorted(findBusiness(null, null, null, bag(new CategoryBag(), cat, "food"), null)));
        CategoryBag foodNorth = bag(new CategoryBag(), cat, "food", area, "north");
        // Categories are ANDed by default, so food and north gives A1 only, because A2 is south.
        assertEquals(Arrays.asList(a1), findBusiness(null, null, null, foodNorth, null));
        // orAllKeys turns this into "any": food gives A1 and A2, and north gives B1.
        assertEquals(Arrays.asList(a1, a2, b1), sorted(findBusiness(null, null, null, foodNorth, null, "orAllKeys")));
        CategoryBag foodOrDrinkNorth = bag(new CategoryBag(), cat, "food", cat, "drink", area, "north");
        // orLikeKeys ORs references with the same tModel and ANDs the groups, so (food or drink)
        // and north gives A1 and B1.
        assertEquals(Arrays.asList(a1, b1), sorted(findBusiness(null, null, null, foodOrDrinkNorth, null, "orLikeKeys")));

        // A1 uses no wsdl binding of its own: it projects bob's SB1, which does.
        assertEquals(Arrays.asList(a1, a2, b1), sorted(findBusiness(null, null, null, null, tModels(wsdl))));
        // Both keys are needed by default, and only A2's Salad binding has wsdl and bobs. A1 has
        // bobs in Soup and wsdl only through the projected Stew, and it is not returned, so the
        // keys are not pooled across its services.
        assertEquals(Arrays.asList(a2), findBusiness(null, null, null, null, tModels(wsdl, bobs)));
        // With orAllKeys, any one key is enough.
        assertEquals(Arrays.asList(a1, a2, b1), sorted(findBusiness(null, null, null, null, tModels(wsdl, bobs), "orAllKeys")));
        // Name and tModel bag together: Beta starts with "RUN B" and uses wsdl.
        assertEquals(Arrays.asList(a2), findBusiness(names(RUN + " B"), null, null, null, tModels(wsdl)));
        // No service uses wsdl and cat together; A1 has cat in SA1's Later binding and wsdl only
        // through the projection.
        assertEquals(Arrays.asList(), findBusiness(null, null, null, null, tModels(wsdl, cat)));

        DiscoveryURLs urls = new DiscoveryURLs();
        DiscoveryURL url = new DiscoveryURL();
        url.setValue("http://" + RUN + ".example/");
        urls.addDiscoveryURL(url);
        assertEquals(Arrays.asList(a1), findBusiness(null, urls, null, null, null));
    }

    @Test
    public void findBusinessCombinesCategoryBagsOfBusinessesServicesAndProjections() throws Exception {
        // Only businesses carry "food", so there are no services to look for projections of.
        CategoryBag food = bag(new CategoryBag(), cat, "food");
        // With combineCategoryBags, food on the businesses themselves still gives A1 and A2.
        assertEquals(Arrays.asList(a1, a2), sorted(findBusiness(null, null, null, food, null, "combineCategoryBags")));

        // X's two services carry "pie" and "tart", one each; a business of its own projects each.
        BusinessService pie = service("Pie", bag(new CategoryBag(), cat, "pie")), tart = service("Tart", bag(new CategoryBag(), cat, "tart"));
        BusinessEntity x = business("X", null, null, pie, tart);
        x.getNameVector().set(0, new Name("X" + RUN)); // out of the other tests' name searches
        // X is saved by alice, so it also appears among alice's registered businesses.
        save(alice, x);
        for (BusinessService service : new BusinessService[] {pie, tart}) {
            BusinessService projected = new BusinessService();
            projected.setServiceKey(service.getServiceKey());
            projected.setBusinessKey(x.getBusinessKey());
            // Each P holds only one projection, either pie or tart.
            BusinessEntity b = business("P", null, null, projected);
            b.getNameVector().set(0, new Name("P" + RUN));
            save(alice, b);
        }
        CategoryBag both = bag(new CategoryBag(), cat, "pie", cat, "tart");
        // X carries pie and tart across its two services and matches. Neither P carries both
        // through its single projection, so neither is returned.
        assertEquals(Arrays.asList(x.getBusinessKey()), findBusiness(null, null, null, both, null, "combineCategoryBags"));
    }

    @Test
    public void findBusinessSortsAndTruncates() throws Exception {
        // Ascending gives Alpha, Beta, Gamma; descending gives Gamma, Beta, Alpha.
        assertEquals(Arrays.asList(a1, a2, b1), findBusiness(names(RUN), null, null, null, null, "sortByNameAsc"));
        assertEquals(Arrays.asList(b1, a2, a1), findBusiness(names(RUN), null, null, null, null, "sortByNameDesc"));
        // B1 was saved 1.1 s before A1 and A2, so it comes first by ascending date and last by
        // descending date.
        assertEquals(b1, findBusiness(names(RUN), null, null, null, null, "sortByDateAsc").get(0));
        assertEquals(b1, findBusiness(names(RUN), null, null, null, null, "sortByDateDesc").get(2));
        // Config reads the System property on each call, so the limit applies at once.
        System.setProperty("find.maxRows", "2");
        try {
            assertEquals(2, findBusiness(names(RUN), null, null, null, null).size());
            // The result is sorted before it is cut, giving the first two of Gamma, Beta, Alpha.
            assertEquals(Arrays.asList(b1, a2), findBusiness(names(RUN), null, null, null, null, "sortByNameDesc"));
        } finally {
            System.clearProperty("find.maxRows");
        }
    }

    @Test
    public void findServiceInOneBusinessOrAcrossAll() throws Exception {
        // The projection in A1 answers with the data of the service it points at, once.
        assertEquals(Arrays.asList(sa1, sb1), sorted(findService(a1, null, null, null)));
        // The info fetched for SB1 through A1 carries bob's service name, Stew.
        assertEquals(RUN + " Stew", ((Name) serviceInfos.get(sb1).getNameVector().get(0)).getValue());
        // Of A1's services, only the projected Stew has a wsdl binding; Soup's binding uses bobs
        // and SA1's Later binding uses cat.
        assertEquals(Arrays.asList(sb1), findService(a1, null, null, tModels(wsdl)));
        assertEquals(RUN + " Stew", ((Name) serviceInfos.get(sb1).getNameVector().get(0)).getValue());
        // With no business key every service is searched, and Salad and Stew use wsdl.
        assertEquals(Arrays.asList(sa2, sb1), sorted(findService(null, null, null, tModels(wsdl))));
        // "RUN S" is a prefix of Soup and Stew in A1.
        assertEquals(Arrays.asList(sa1, sb1), sorted(findService(a1, names(RUN + " S"), null, null)));
        assertEquals(Arrays.asList(sa1), findService(null, null, bag(new CategoryBag(), cat, "soup"), null));
        // Business, name prefix and tModel must all hold.
        assertEquals(Arrays.asList(sa2), findService(a2, names(RUN + " Sal"), null, tModels(bobs)));
    }

    @Test
    public void findServiceSortsAndTruncates() throws Exception {
        // By name the order is Salad, Soup, Stew; the Pie and Tart services do not start with "RUN
        // S".
        assertEquals(Arrays.asList(sa2, sa1, sb1), findService(null, names(RUN + " S"), null, null, "sortByNameAsc"));
        // By date, Stew was saved first, then Salad with A2, and SA1 last, because its Later
        // binding was added 1.1 s after A2.
        assertEquals(Arrays.asList(sb1, sa2, sa1), findService(null, names(RUN + " S"), null, null, "sortByDateAsc"));
        System.setProperty("find.maxRows", "2");
        try {
            assertEquals(2, findService(null, names(RUN + " S"), null, null).size());
            // Descending gives Stew, Soup, Salad, cut to two.
            assertEquals(Arrays.asList(sb1, sa1), findService(null, names(RUN + " S"), null, null, "sortByNameDesc"));
        } finally {
            System.clearProperty("find.maxRows");
        }
    }

    @Test
    public void findBindingInAServiceByTModelBagAndByDate() throws Exception {
        DataStore store = request();
        // In SA2, the Salad binding uses bobs.
        List keys = list(store.findBinding(sa2, tModels(bobs), new FindQualifiers()));
        assertEquals(Arrays.asList(sa2Binding), keys);
        // Fetched on the same data store, as the engine does.
        assertEquals(sa2Binding, store.fetchBinding(sa2Binding).getBindingKey());
        // SA1's bindings use bobs and cat; the projected Stew's wsdl binding does not belong to
        // SA1.
        assertEquals(Arrays.asList(), list(request().findBinding(sa1, tModels(wsdl), new FindQualifiers())));
        try {
            // RUN is not a service key, and the refusal's message names the key given.
            request().findBinding(RUN, tModels(wsdl), new FindQualifiers());
            fail();
        } catch (RegistryException expected) {
            assertTrue(expected.getMessage().contains(RUN));
        }

        System.setProperty("find.maxRows", "1");
        try {
            // SA1 has two bindings, cut to one.
            assertEquals(1, list(request().findBinding(sa1, null, new FindQualifiers())).size());
            // Ascending date gives the first binding; descending gives the Later one, saved 1.1 s
            // after.
            assertEquals(Arrays.asList(sa1Binding), list(request().findBinding(sa1, null, qualifiers("sortByDateAsc"))));
            assertEquals(Arrays.asList(sa1Later), list(request().findBinding(sa1, null, qualifiers("sortByDateDesc"))));
        } finally {
            System.clearProperty("find.maxRows");
        }
    }

    @Test
    public void findTModelByNameBagsAndNotHidden() throws Exception {
        assertEquals(Arrays.asList(wsdl), findTModel(RUN + " wsdl", null, null));
        assertEquals(Arrays.asList(wsdl), findTModel(null, bag(new CategoryBag(), cat, "spec"), null));
        assertEquals(Arrays.asList(wsdl), findTModel(null, null, bag(new IdentifierBag(), ids, "W1")));
        // The deleted tModel is not found by name.
        assertEquals(Arrays.asList(), findTModel(RUN + " gone", null, null));
        System.setProperty("find.maxRows", "2");
        try {
            // Once gone is hidden, five names start with RUN: area, bobs, cat, ids, wsdl; the
            // limit keeps the first two.
            assertEquals(Arrays.asList(area, bobs), findTModel(RUN, null, null, "sortByNameAsc"));
        } finally {
            System.clearProperty("find.maxRows");
        }
    }

    @Test
    public void registeredInfoGivesThePublishersOwn() throws Exception {
        DataStore store = request();
        // containsAll, not equals, because the combine test also saves X and two P businesses for
        // alice.
        List keys = list(store.findRegisteredBusinesses(alice));
        assertTrue(keys.containsAll(Arrays.asList(a1, a2)));
        // B1 belongs to bob.
        assertFalse(keys.contains(b1));
        assertEquals(a1, store.fetchBusinessInfo(a1).getBusinessKey());
        store = request();
        keys = list(store.findRegisteredTModels(bob));
        assertTrue(keys.contains(bobs));
        // wsdl belongs to alice.
        assertFalse(keys.contains(wsdl));
        assertEquals(bobs, store.fetchTModelInfo(bobs).getTModelKey());
    }

    @Test
    public void caseSensitiveMatchAndWhatTheStoreDoesNotDoAreRefused() throws Exception {
        try {
            // caseSensitiveMatch is refused with a message naming it, not ignored.
            findBusiness(names(RUN), null, null, null, null, "caseSensitiveMatch");
            fail();
        } catch (RegistryException expected) {
            assertTrue(expected.getMessage().contains("caseSensitiveMatch"));
        }
        DataStore store = request();
        // Each call must be refused with a message containing "Not Implemented".
        for (String call : new String[] {"findRelatedBusinesses", "getAssertions", "savePublisher", "findPublisher"}) {
            try {
                switch (call) {
                case "findRelatedBusinesses": store.findRelatedBusinesses(a1, null, new FindQualifiers()); break;
                case "getAssertions": store.getAssertions(alice); break;
                case "savePublisher": store.savePublisher(store.getPublisher(alice)); break;
                default: store.findPublisher("alice", new FindQualifiers());
                }
                fail(call);
            } catch (RegistryException expected) {
                assertTrue(call, expected.getMessage().contains("Not Implemented"));
            }
        }
    }

    // ---- the engine's part: find, then the info of each key on the same data store ----

    private List findBusiness(Vector names, DiscoveryURLs urls, IdentifierBag ids, CategoryBag cats, TModelBag tModels,
            String... qualifiers) throws Exception {
        // A fresh data store for each find; the info fetches run on that same store, after the
        // find.
        DataStore store = request();
        List keys = list(store.findBusiness(names, urls, ids, cats, tModels, qualifiers(qualifiers)));
        for (Object key : keys)
            assertEquals(key, store.fetchBusinessInfo((String) key).getBusinessKey());
        return keys;
    }

    private List findService(String businessKey, Vector names, CategoryBag cats, TModelBag tModels, String... qualifiers)
            throws Exception {
        DataStore store = request();
        List keys = list(store.findService(businessKey, names, cats, tModels, qualifiers(qualifiers)));
        for (Object key : keys) {
            // The copy is a different object, so the store must match the key by equals and not by
            // reference.
            serviceInfos.put((String) key, store.fetchServiceInfo(new String((String) key))); // equal, not the same
            assertEquals(key, serviceInfos.get(key).getServiceKey());
        }
        return keys;
    }

    private List findTModel(String name, CategoryBag cats, IdentifierBag ids, String... qualifiers) throws Exception {
        DataStore store = request();
        // A tModel find takes one name string, not a vector of names.
        List keys = list(store.findTModel(name, cats, ids, qualifiers(qualifiers)));
        for (Object key : keys)
            assertEquals(key, store.fetchTModelInfo((String) key).getTModelKey());
        return keys;
    }

    private static FindQualifiers qualifiers(String... names) throws Exception {
        FindQualifiers qualifiers = new FindQualifiers();
        for (String name : names)
            FindQualifiers.class.getField(name).setBoolean(qualifiers, true);
        return qualifiers;
    }

    private static List list(Vector keys) {
        // A null result becomes an empty list, so "no match" compares equal to Arrays.asList().
        return keys == null ? new ArrayList() : new ArrayList(keys);
    }

    private static List sorted(List keys) {
        // The order of the fixed key list wins; for example, [b1, a1] becomes [a1, b1].
        List expected = new ArrayList(Arrays.asList(a1, a2, b1, sa1, sa2, sb1));
        expected.retainAll(new HashSet(keys));
        // Fails if the result held duplicates or keys outside the list, such as X's.
        assertEquals(keys.size(), expected.size());
        return expected;
    }

    private static Vector names(String value) {
        Vector names = new Vector();
        names.add(new Name(value));
        return names;
    }

    private static TModelBag tModels(String... keys) {
        TModelBag bag = new TModelBag();
        for (String key : keys)
            bag.getTModelKeyVector().add(new TModelKey(key));
        return bag;
    }

    /** Adds keyed references given as tModelKey, value pairs. */
    private static <T> T bag(T bag, String... pairs) {
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            KeyedReference reference = new KeyedReference();
            reference.setTModelKey(pairs[i]);
            reference.setKeyName("");
            reference.setKeyValue(pairs[i + 1]);
            // Any bag that is not a CategoryBag is cast to IdentifierBag.
            if (bag instanceof CategoryBag)
                ((CategoryBag) bag).addKeyedReference(reference);
            else
                ((IdentifierBag) bag).addKeyedReference(reference);
        }
        return bag;
    }

    // ---- the data ----

    private String tModel(String publisher, String name, CategoryBag cats, IdentifierBag ids) throws Exception {
        TModel tModel = new TModel();
        tModel.setTModelKey("");
        tModel.setOperator(Config.getOperator());
        // Every tModel name is RUN followed by a space and the given name.
        tModel.setName(new Name(RUN + " " + name));
        tModel.setCategoryBag(cats);
        tModel.setIdentifierBag(ids);
        DataStore store = request();
        // The store fills in the tModel key on save, and it is read after the commit.
        store.saveTModel(tModel, publisher);
        store.commit();
        return tModel.getTModelKey();
    }

    private static BusinessEntity business(String name, CategoryBag cats, IdentifierBag ids, BusinessService... services) {
        BusinessEntity business = new BusinessEntity();
        business.setBusinessKey("");
        business.setOperator(Config.getOperator());
        // The combine test overwrites this name for X and P so that they fall outside "RUN "
        // searches.
        business.getNameVector().add(new Name(RUN + " " + name));
        business.setCategoryBag(cats);
        business.setIdentifierBag(ids);
        business.setBusinessServices(new BusinessServices());
        // Services keep the order given, which serviceKey and bindingKey rely on.
        for (BusinessService service : services)
            business.getBusinessServices().addBusinessService(service);
        return business;
    }

    /** A service with one binding that uses the tModels given. */
    private static BusinessService service(String name, CategoryBag cats, String... tModelKeys) {
        BusinessService service = new BusinessService();
        service.setServiceKey("");
        service.getNameVector().add(new Name(RUN + " " + name));
        service.setCategoryBag(cats);
        BindingTemplate binding = new BindingTemplate();
        binding.setBindingKey("");
        AccessPoint accessPoint = new AccessPoint();
        accessPoint.setURLType("http");
        // The access point URL ends in the service name.
        accessPoint.setURL("http://localhost/" + name);
        binding.setAccessPoint(accessPoint);
        binding.setTModelInstanceDetails(new TModelInstanceDetails());
        // With no keys the binding has empty instance details, as for Pie and Tart.
        for (String key : tModelKeys) {
            TModelInstanceInfo info = new TModelInstanceInfo();
            info.setTModelKey(key);
            binding.getTModelInstanceDetails().addTModelInstanceInfo(info);
        }
        service.setBindingTemplates(new BindingTemplates());
        service.getBindingTemplates().addBindingTemplate(binding);
        return service;
    }

    private void save(String publisher, BusinessEntity business) throws Exception {
        // Saved and committed on a fresh data store, so the business is visible to the next
        // request.
        DataStore store = request();
        store.saveBusiness(business, publisher);
        store.commit();
    }

    private static String serviceKey(BusinessEntity business) {
        // The first service's key, filled in by the save.
        return ((BusinessService) business.getBusinessServices().getBusinessServiceVector().get(0)).getServiceKey();
    }

    private static String bindingKey(BusinessEntity business) {
        // The key of the first binding of the first service.
        return ((BindingTemplate) ((BusinessService) business.getBusinessServices().getBusinessServiceVector().get(0))
                .getBindingTemplates().getBindingTemplateVector().get(0)).getBindingKey();
    }
}
