/*
 * Checks the persistence model against the "registry" unit. Each test builds a graph, stores it
 * through one manager and reads it back through a new one, so the values come from the database
 * rather than from the objects just built. One factory is shared by all tests, and every manager a
 * test opens is recorded and closed after that test. The business helper builds the same full
 * business graph for several tests, each under its own keys and publisher name.
 */
package org.apache.juddi.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model's jobs through the shipped "registry" persistence unit (H2 in memory): each graph is
 * stored in one EntityManager and read back in a fresh one. Keys differ per test, since the
 * database lives as long as the test run.
 */
public class ModelTest {

	/**
	 * Shared by all tests; it is opened once before the class runs and closed once after.
	 */
	private static EntityManagerFactory emf;
	/**
	 * JUnit creates a new instance per test method, so this list holds only the current test's
	 * managers.
	 */
	private final List<EntityManager> ems = new ArrayList<EntityManager>();

	@BeforeClass
	public static void openUnit() {
		emf = Persistence.createEntityManagerFactory("registry");
	}

	@AfterClass
	public static void closeUnit() {
		emf.close();
	}

	@After
	public void closeManagers() {
		// Runs after each test, even a failing one, so no manager outlives its test; this also
		// closes the managers that store leaves open.
		for (EntityManager em : ems) {
			em.close();
		}
	}

	/**
	 * Every manager goes through here so that closeManagers can find it.
	 */
	private EntityManager open() {
		EntityManager em = emf.createEntityManager();
		ems.add(em);
		return em;
	}

	/**
	 * Persists all records in one transaction; the manager stays open until closeManagers runs.
	 */
	private void store(Object... records) {
		EntityManager em = open();
		em.getTransaction().begin();
		for (Object record : records) {
			em.persist(record);
		}
		em.getTransaction().commit();
	}

	@Test
	public void publisherAndAuthTokenRoundTripAndUseCountUpdates() {
		Date now = new Date();
		// The token starts at 0 uses with state 1.
		store(new Publisher("alice", "Alice"), new AuthToken("authtoken:alice", "alice", "Alice", now, now, 0, 1));

		EntityManager em = open();
		em.getTransaction().begin();
		AuthToken token = em.find(AuthToken.class, "authtoken:alice");
		// The token's authorized name is the publisher's key, so the publisher is found through
		// it.
		assertEquals("Alice", em.find(Publisher.class, token.getAuthorizedName()).getPublisherName());
		// Both changes are made to managed objects inside the transaction, so commit writes them.
		// The use count goes from 0 to 1, and last-used moves 1000 ms past creation.
		token.setNumberOfUses(token.getNumberOfUses() + 1);
		token.setLastUsed(new Date(now.getTime() + 1000));
		em.getTransaction().commit();

		// Another fresh manager reads the committed values. The state was never changed and is
		// still 1.
		token = open().find(AuthToken.class, "authtoken:alice");
		assertEquals(1, token.getNumberOfUses());
		assertEquals(now.getTime() + 1000, token.getLastUsed().getTime());
		assertEquals(1, token.getTokenState());
	}

	/**
	 * Builds an unsaved business graph under the given key and credits every record to the given
	 * publisher name. The service and binding keys are derived from it as key + ":service" and key
	 * + ":binding". Groups of two keyed references and two address lines let tests check that
	 * lists come back in the order they were added.
	 */
	static BusinessEntity business(String key, String publisher) {
		Date now = new Date();
		BusinessEntity business = new BusinessEntity(key, now);
		business.setAuthorizedName(publisher);
		business.getBusinessDescrs().add(new BusinessDescr(business, "en", "A business"));
		business.getDiscoveryUrls().add(new DiscoveryUrl(business, "homepage", "http://example.org/"));
		BusinessCategoryBag bag = new BusinessCategoryBag(business);
		business.setCategoryBag(bag);
		KeyedReferenceGroup group = new KeyedReferenceGroup(bag, "uddi:group");
		bag.getKeyedReferenceGroups().add(group);
		group.getKeyedReferences().add(new KeyedReference(group, "uddi:naics", "a", "1"));
		group.getKeyedReferences().add(new KeyedReference(group, "uddi:naics", "b", "2"));

		BusinessService service = new BusinessService(key + ":service", business, now);
		service.setAuthorizedName(publisher);
		business.getBusinessServices().add(service);
		service.getServiceNames().add(new ServiceName(service, "en", "A service"));
		service.setCategoryBag(new ServiceCategoryBag(service));
		BindingTemplate binding = new BindingTemplate(key + ":binding", service, now);
		binding.setAuthorizedName(publisher);
		service.getBindingTemplates().add(binding);
		binding.setCategoryBag(new BindingCategoryBag(binding));
		TmodelInstanceInfo info = new TmodelInstanceInfo(binding, "uddi:wsdl");
		binding.getTmodelInstanceInfos().add(info);
		info.getInstanceDetailsDocDescrs().add(new InstanceDetailsDocDescr(null, info, "en", "Details"));

		Contact contact = new Contact(business, "technical");
		business.getContacts().add(contact);
		contact.getPersonNames().add(new PersonName(contact, "Jane"));
		contact.getEmails().add(new Email(contact, "jane@example.org"));
		Address address = new Address(contact, "office");
		contact.getAddresses().add(address);
		address.getAddressLines().add(new AddressLine(address, "line 1"));
		address.getAddressLines().add(new AddressLine(address, "line 2"));
		return business;
	}

	@Test
	public void businessGraphRoundTripsAndServiceRemovalCascades() {
		store(business("uddi:b2", "bob"));

		BusinessEntity business = open().find(BusinessEntity.class, "uddi:b2");
		assertEquals("A business", business.getBusinessDescrs().get(0).getDescr());
		assertEquals("http://example.org/", business.getDiscoveryUrls().get(0).getUrl());
		List<KeyedReference> refs = business.getCategoryBag().getKeyedReferenceGroups().get(0).getKeyedReferences();
		assertEquals("a=1 b=2", refs.get(0).getKeyName() + "=" + refs.get(0).getKeyValue() + " "
				+ refs.get(1).getKeyName() + "=" + refs.get(1).getKeyValue());
		BusinessService service = business.getBusinessServices().get(0);
		assertEquals("A service", service.getServiceNames().get(0).getName());
		// A category bag reached through its owner must point back to that same managed instance,
		// not to a copy.
		assertSame(service, service.getCategoryBag().getBusinessService());
		BindingTemplate binding = service.getBindingTemplates().get(0);
		assertSame(binding, binding.getCategoryBag().getBindingTemplate());
		InstanceDetailsDocDescr details = binding.getTmodelInstanceInfos().get(0).getInstanceDetailsDocDescrs().get(0);
		assertEquals("Details", details.getDescr());
		Contact contact = business.getContacts().get(0);
		assertEquals("Jane", contact.getPersonNames().get(0).getName());
		assertEquals("jane@example.org", contact.getEmails().get(0).getEmailAddress());
		List<AddressLine> lines = contact.getAddresses().get(0).getAddressLines();
		assertEquals("line 1, line 2", lines.get(0).getLine() + ", " + lines.get(1).getLine());

		// Removes only the service; the assertions below check which records went with it.
		EntityManager em = open();
		em.getTransaction().begin();
		em.remove(em.find(BusinessService.class, "uddi:b2:service"));
		em.getTransaction().commit();

		em = open();
		// The service and the binding are looked up through their base type UddiEntity. The other
		// ids come from objects read before the removal, which still hold them.
		assertNull(em.find(UddiEntity.class, "uddi:b2:service"));
		assertNull(em.find(UddiEntity.class, "uddi:b2:binding"));
		assertNull(em.find(ServiceName.class, service.getServiceNames().get(0).getId()));
		assertNull(em.find(CategoryBag.class, service.getCategoryBag().getId()));
		assertNull(em.find(CategoryBag.class, binding.getCategoryBag().getId()));
		assertNull(em.find(InstanceDetailsDocDescr.class, details.getId()));
		// The business survives with an empty service list, its contact and its own category bag,
		// so the removal did not spread upward.
		business = em.find(BusinessEntity.class, "uddi:b2");
		assertTrue(business.getBusinessServices().isEmpty());
		assertEquals(1, business.getContacts().size());
		assertNotNull(em.find(CategoryBag.class, business.getCategoryBag().getId()));
	}

	@Test
	public void transferTokenRoundTripsWithItsKeys() {
		TransferToken token = new TransferToken("transfer:1", new Date(), new ArrayList<TransferTokenKey>());
		token.getTransferKeys().add(new TransferTokenKey(token, "uddi:k1"));
		token.getTransferKeys().add(new TransferTokenKey(token, "uddi:k2"));
		store(token);

		// The keys come back in the order they were added, each pointing back to its token.
		List<TransferTokenKey> keys = open().find(TransferToken.class, "transfer:1").getTransferKeys();
		assertEquals(2, keys.size());
		assertEquals("uddi:k1 uddi:k2", keys.get(0).getEntityKey() + " " + keys.get(1).getEntityKey());
		assertEquals("transfer:1", keys.get(0).getTransferToken().getTransferToken());
	}

	@Test
	public void subscriptionChunkTokenRoundTrips() {
		Date now = new Date();
		SubscriptionChunkToken chunk = new SubscriptionChunkToken("chunk:1");
		chunk.setSubscriptionKey("uddi:subscription");
		chunk.setStartPoint(now);
		// End and expiry sit 1 ms and 2 ms after the start, so each date is distinct and a swapped
		// column would fail the assertions.
		chunk.setEndPoint(new Date(now.getTime() + 1));
		chunk.setExpiresAfter(new Date(now.getTime() + 2));
		chunk.setData(7);
		store(chunk);

		chunk = open().find(SubscriptionChunkToken.class, "chunk:1");
		assertEquals("uddi:subscription", chunk.getSubscriptionKey());
		assertEquals(Integer.valueOf(7), chunk.getData());
		assertEquals(now.getTime() + 1, chunk.getEndPoint().getTime());
		assertEquals(now.getTime() + 2, chunk.getExpiresAfter().getTime());
	}

	@Test
	public void signatureGraphRoundTripsWithByteAndStringKeyData() {
		// Only the publisher is persisted. The signature and all its parts must be reached through
		// cascades from it, with both sides of each link set.
		Publisher publisher = new Publisher("carol", "Carol");
		Signature signature = new Signature();
		signature.setPublisher(publisher);
		publisher.getSignatures().add(signature);
		SignedInfo signedInfo = new SignedInfo();
		signedInfo.setSignatureMethod("rsa-sha1");
		signature.setSignedInfo(signedInfo);
		Reference reference = new Reference();
		reference.setSignedInfo(signedInfo);
		reference.setDigestValue(new byte[] {1, 2});
		signedInfo.getReferences().add(reference);
		reference.getTransforms().add(new SignatureTransform(reference, "enveloped"));
		SignatureValue value = new SignatureValue();
		value.setValue(new byte[] {3, 4});
		signature.setSignatureValue(value);
		KeyInfo keyInfo = new KeyInfo();
		signature.setKeyInfo(keyInfo);
		KeyDataValue root = new KeyDataValue(keyInfo, "X509DataType", "X509Data", null, null, null);
		keyInfo.getKeyDataValue().add(root);
		root.getKeyDataValueList().add(new KeyDataValue(null, "byte[]", "X509Certificate", new byte[] {5, 6}, null, root));
		root.getKeyDataValueList().add(new KeyDataValue(null, "String", "X509SubjectName", null, "CN=Carol", root));
		store(publisher);

		signature = open().find(Publisher.class, "carol").getSignatures().get(0);
		assertEquals("carol", signature.getPublisher().getAuthorizedName());
		assertEquals("rsa-sha1", signature.getSignedInfo().getSignatureMethod());
		reference = signature.getSignedInfo().getReferences().get(0);
		assertArrayEquals(new byte[] {1, 2}, reference.getDigestValue());
		assertEquals("enveloped", reference.getTransforms().get(0).getTransform());
		assertArrayEquals(new byte[] {3, 4}, signature.getSignatureValue().getValue());
		root = signature.getKeyInfo().getKeyDataValue().get(0);
		assertEquals("X509Data", root.getKeyDataName());
		assertArrayEquals(new byte[] {5, 6}, root.getKeyDataValueList().get(0).getKeyDataValueBytes());
		assertEquals("CN=Carol", root.getKeyDataValueList().get(1).getKeyDataValueString());
		// The child's parent link resolves to the same managed root instance.
		assertSame(root, root.getKeyDataValueList().get(1).getKeyDataValue());
	}

	@Test
	public void uddiEntitySubclassesAreFoundThroughUddiEntity() {
		// Each test uses its own publisher name, so the query below sees only this test's three
		// entities.
		store(business("uddi:b6", "dave"));

		EntityManager em = open();
		assertTrue(em.find(UddiEntity.class, "uddi:b6") instanceof BusinessEntity);
		assertTrue(em.find(UddiEntity.class, "uddi:b6:binding") instanceof BindingTemplate);
		List<UddiEntity> entities = em.createQuery("SELECT e FROM UddiEntity e WHERE e.authorizedName = 'dave'",
				UddiEntity.class).getResultList();
		Set<Class<?>> types = new HashSet<Class<?>>();
		for (UddiEntity entity : entities) {
			types.add(entity.getClass());
		}
		assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(BusinessEntity.class,
				BusinessService.class, BindingTemplate.class)), types);
		// a sorted set keeps each entity, in key order
		TreeSet<UddiEntity> sorted = new TreeSet<UddiEntity>(entities);
		// A TreeSet drops elements that compare equal, so a size of 3 shows the three entities
		// compare as distinct. "uddi:b6" comes first because it is a prefix of the other two keys.
		assertEquals(3, sorted.size());
		assertEquals("uddi:b6", sorted.first().getEntityKey());
	}

	@Test
	public void categoryBagQueryReturnsEachKindOfBag() {
		BusinessEntity business = business("uddi:b7", "erin");
		// Storing assigns generated ids to the same in-memory objects, so the bag ids are read
		// from them after store.
		store(business);
		BusinessService service = business.getBusinessServices().get(0);

		EntityManager em = open();
		// The types are gathered into a set, so the order of the results does not matter. One bag
		// of each kind must come back, each as its own subclass.
		List<CategoryBag> bags = em.createQuery("SELECT c FROM CategoryBag c WHERE c.id IN (:a, :b, :c) ORDER BY c.id",
				CategoryBag.class).setParameter("a", business.getCategoryBag().getId())
				.setParameter("b", service.getCategoryBag().getId())
				.setParameter("c", service.getBindingTemplates().get(0).getCategoryBag().getId()).getResultList();
		Set<Class<?>> types = new HashSet<Class<?>>();
		for (CategoryBag bag : bags) {
			types.add(bag.getClass());
		}
		assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(BusinessCategoryBag.class,
				ServiceCategoryBag.class, BindingCategoryBag.class)), types);
		KeyedReferenceGroup group = em.find(BusinessCategoryBag.class, business.getCategoryBag().getId())
				.getKeyedReferenceGroups().get(0);
		// The group's bag is declared as the base type; casting it to BusinessCategoryBag leads
		// back to the business that was stored.
		assertEquals(business.getEntityKey(), ((BusinessCategoryBag) group.getCategoryBag()).getBusinessEntity().getEntityKey());
	}
}
