/*
 * Walks the persistence model end to end. main stores a publisher with an auth token in one
 * transaction, then a business graph, a transfer token, a subscription chunk token and a signature
 * in another. It then raises the token's use count through a third manager and prints the stored
 * graphs from a fourth. The builder methods create unsaved object graphs in which every child is
 * given its parent and also added to the parent's list, and store relies on the mappings' cascades
 * to save each graph from its root.
 */
package org.apache.juddi.model.example;

import java.util.ArrayList;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.juddi.model.Address;
import org.apache.juddi.model.AddressLine;
import org.apache.juddi.model.AuthToken;
import org.apache.juddi.model.BindingCategoryBag;
import org.apache.juddi.model.BindingTemplate;
import org.apache.juddi.model.BusinessCategoryBag;
import org.apache.juddi.model.BusinessDescr;
import org.apache.juddi.model.BusinessEntity;
import org.apache.juddi.model.BusinessService;
import org.apache.juddi.model.Contact;
import org.apache.juddi.model.DiscoveryUrl;
import org.apache.juddi.model.Email;
import org.apache.juddi.model.InstanceDetailsDocDescr;
import org.apache.juddi.model.KeyDataValue;
import org.apache.juddi.model.KeyInfo;
import org.apache.juddi.model.KeyedReference;
import org.apache.juddi.model.KeyedReferenceGroup;
import org.apache.juddi.model.PersonName;
import org.apache.juddi.model.Publisher;
import org.apache.juddi.model.Reference;
import org.apache.juddi.model.ServiceCategoryBag;
import org.apache.juddi.model.ServiceName;
import org.apache.juddi.model.Signature;
import org.apache.juddi.model.SignatureTransform;
import org.apache.juddi.model.SignatureValue;
import org.apache.juddi.model.SignedInfo;
import org.apache.juddi.model.SubscriptionChunkToken;
import org.apache.juddi.model.TmodelInstanceInfo;
import org.apache.juddi.model.TransferToken;
import org.apache.juddi.model.TransferTokenKey;

/**
 * Stores one record graph of each of the model's jobs through the "registry" persistence unit,
 * reads each back in a fresh EntityManager and prints what it read.
 */
public class ModelExample {

	public static void main(String[] args) {
		// The finally block closes the factory even if a step throws.
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("registry");
		try {
			Date now = new Date();
			Publisher publisher = new Publisher("jdoe", "John Doe");
			// The token starts with 0 uses and token state 1, and is stored in the same
			// transaction as its publisher.
			store(emf, publisher, new AuthToken("authtoken:1", "jdoe", "John Doe", now, now, 0, 1));
			// All four roots commit together, so a failure in any of them rolls back the whole
			// batch.
			store(emf, business(now), transferToken(now), chunkToken(now), signature(publisher));

			EntityManager em = emf.createEntityManager();
			em.getTransaction().begin();
			// A fresh manager loads the token as a managed object, so the changed count is written
			// on commit without a merge. The count goes from 0 to 1, which print shows as "used 1
			// time(s)".
			AuthToken token = em.find(AuthToken.class, "authtoken:1");
			token.setNumberOfUses(token.getNumberOfUses() + 1);
			em.getTransaction().commit();
			em.close();

			em = emf.createEntityManager();
			print(em);
			em.close();
		} finally {
			emf.close();
		}
	}

	/**
	 * Persists every record in one transaction and closes the manager. Only roots are passed, so
	 * their children are saved through the cascades of the mappings.
	 */
	static void store(EntityManagerFactory emf, Object... records) {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		for (Object record : records) {
			em.persist(record);
		}
		em.getTransaction().commit();
		em.close();
	}

	static BusinessEntity business(Date now) {
		// Builds the business, its description, its discovery URL and a category bag holding one
		// keyed-reference group. Each child takes its parent in the constructor and is also added
		// to the parent's collection, so both sides match in memory.
		BusinessEntity business = new BusinessEntity("uddi:example.org:business", now);
		business.setAuthorizedName("jdoe");
		business.getBusinessDescrs().add(new BusinessDescr(business, "en", "An example business"));
		business.getDiscoveryUrls().add(new DiscoveryUrl(business, "homepage", "http://example.org/"));
		BusinessCategoryBag bag = new BusinessCategoryBag(business);
		business.setCategoryBag(bag);
		KeyedReferenceGroup group = new KeyedReferenceGroup(bag, "uddi:example.org:group");
		bag.getKeyedReferenceGroups().add(group);
		group.getKeyedReferences().add(new KeyedReference(group, "uddi:example.org:naics", "naics", "5415"));

		// The service and the binding each get an empty category bag, and the binding lists one
		// tModel with a single description.
		BusinessService service = new BusinessService("uddi:example.org:service", business, now);
		service.setAuthorizedName("jdoe");
		business.getBusinessServices().add(service);
		service.getServiceNames().add(new ServiceName(service, "en", "Example service"));
		service.setCategoryBag(new ServiceCategoryBag(service));
		BindingTemplate binding = new BindingTemplate("uddi:example.org:binding", service, now);
		binding.setAuthorizedName("jdoe");
		binding.setAccessPointUrl("http://example.org/service");
		service.getBindingTemplates().add(binding);
		binding.setCategoryBag(new BindingCategoryBag(binding));
		TmodelInstanceInfo info = new TmodelInstanceInfo(binding, "uddi:example.org:wsdl");
		binding.getTmodelInstanceInfos().add(info);
		info.getInstanceDetailsDocDescrs().add(new InstanceDetailsDocDescr(null, info, "en", "The WSDL of the service"));

		// One contact with a person name, an email address and an address of one line.
		Contact contact = new Contact(business, "technical");
		business.getContacts().add(contact);
		contact.getPersonNames().add(new PersonName(contact, "en", "Jane Roe"));
		contact.getEmails().add(new Email(contact, "jane@example.org"));
		Address address = new Address(contact, "office");
		contact.getAddresses().add(address);
		address.getAddressLines().add(new AddressLine(address, "1 Main Street"));
		return business;
	}

	static TransferToken transferToken(Date now) {
		// Expires one hour after now: 3,600,000 ms is 60 × 60 × 1000.
		TransferToken token = new TransferToken("transfertoken:1", new Date(now.getTime() + 3600000L),
				new ArrayList<TransferTokenKey>());
		token.getTransferKeys().add(new TransferTokenKey(token, "uddi:example.org:business"));
		return token;
	}

	static SubscriptionChunkToken chunkToken(Date now) {
		SubscriptionChunkToken chunk = new SubscriptionChunkToken("chunktoken:1");
		chunk.setSubscriptionKey("uddi:example.org:subscription");
		chunk.setStartPoint(now);
		chunk.setEndPoint(now);
		chunk.setData(2);
		chunk.setExpiresAfter(now);
		return chunk;
	}

	static Signature signature(Publisher publisher) {
		// Builds a signature owned by the given publisher: signed info with one reference and its
		// transform, a signature value, and key info holding a key-data tree.
		Signature signature = new Signature();
		signature.setPublisher(publisher);
		SignedInfo signedInfo = new SignedInfo();
		signedInfo.setSignatureMethod("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		signature.setSignedInfo(signedInfo);
		Reference reference = new Reference();
		// The reference is given its signed info and also added to that info's list, because the
		// reference side holds the link.
		reference.setSignedInfo(signedInfo);
		reference.setDigestValue(new byte[] {1, 2, 3});
		signedInfo.getReferences().add(reference);
		reference.getTransforms().add(new SignatureTransform(reference, "http://www.w3.org/2000/09/xmldsig#enveloped-signature"));
		SignatureValue value = new SignatureValue();
		value.setValue(new byte[] {4, 5, 6});
		signature.setSignatureValue(value);
		KeyInfo keyInfo = new KeyInfo();
		signature.setKeyInfo(keyInfo);
		// The root key data hangs off the key info and has no parent. Its two children have no key
		// info, name the root as their parent, and each carry either bytes or a string.
		KeyDataValue x509 = new KeyDataValue(keyInfo, "X509DataType", "X509Data", null, null, null);
		keyInfo.getKeyDataValue().add(x509);
		x509.getKeyDataValueList().add(new KeyDataValue(null, "byte[]", "X509Certificate", new byte[] {7, 8}, null, x509));
		x509.getKeyDataValueList().add(new KeyDataValue(null, "String", "X509SubjectName", null, "CN=Jane Roe", x509));
		return signature;
	}

	/**
	 * Reads everything back through the given manager. Lazy links load on access, so this must run
	 * before main closes the manager. Each get(0) relies on the single element stored in main.
	 */
	static void print(EntityManager em) {
		// find returns null for a missing key, so the dereferences below throw if the store steps
		// failed.
		Publisher publisher = em.find(Publisher.class, "jdoe");
		AuthToken token = em.find(AuthToken.class, "authtoken:1");
		System.out.println("1. publisher " + publisher.getAuthorizedName() + " (" + publisher.getPublisherName()
				+ "), auth token " + token.getAuthToken() + " used " + token.getNumberOfUses() + " time(s)");

		BusinessEntity business = em.find(BusinessEntity.class, "uddi:example.org:business");
		KeyedReference category = business.getCategoryBag().getKeyedReferenceGroups().get(0).getKeyedReferences().get(0);
		BusinessService service = business.getBusinessServices().get(0);
		BindingTemplate binding = service.getBindingTemplates().get(0);
		TmodelInstanceInfo info = binding.getTmodelInstanceInfos().get(0);
		Contact contact = business.getContacts().get(0);
		System.out.println("2. business " + business.getEntityKey() + ": " + business.getBusinessDescrs().get(0).getDescr()
				+ ", " + business.getDiscoveryUrls().get(0).getUrl() + ", category " + category.getKeyName() + "=" + category.getKeyValue());
		System.out.println("   service " + service.getEntityKey() + ": " + service.getServiceNames().get(0).getName()
				+ ", category bag " + service.getCategoryBag().getId());
		System.out.println("   binding " + binding.getEntityKey() + " at " + binding.getAccessPointUrl() + ", category bag "
				+ binding.getCategoryBag().getId() + ", tModel " + info.getTmodelKey() + ": " + info.getInstanceDetailsDocDescrs().get(0).getDescr());
		System.out.println("   contact " + contact.getPersonNames().get(0).getName() + " <" + contact.getEmails().get(0).getEmailAddress()
				+ ">, " + contact.getAddresses().get(0).getAddressLines().get(0).getLine());

		TransferToken transfer = em.find(TransferToken.class, "transfertoken:1");
		System.out.println("3. transfer token " + transfer.getTransferToken() + " for " + transfer.getTransferKeys().get(0).getEntityKey());

		SubscriptionChunkToken chunk = em.find(SubscriptionChunkToken.class, "chunktoken:1");
		System.out.println("4. subscription chunk token " + chunk.getChunkToken() + " of " + chunk.getSubscriptionKey() + ", data " + chunk.getData());

		// The signature is reached through the publisher's list as loaded in this manager, not
		// through the object built in signature().
		Signature signature = publisher.getSignatures().get(0);
		Reference reference = signature.getSignedInfo().getReferences().get(0);
		KeyDataValue x509 = signature.getKeyInfo().getKeyDataValue().get(0);
		System.out.println("5. signature of " + signature.getPublisher().getAuthorizedName() + ": " + signature.getSignedInfo().getSignatureMethod()
				+ ", transform " + reference.getTransforms().get(0).getTransform() + ", value " + signature.getSignatureValue().getValue().length + " bytes");
		// Prints the byte count when a child holds bytes and its string otherwise. The certificate
		// child prints "2 bytes" and the subject child prints its name string.
		for (KeyDataValue child : x509.getKeyDataValueList()) {
			System.out.println("   key data " + x509.getKeyDataName() + "/" + child.getKeyDataName() + " = "
					+ (child.getKeyDataValueBytes() != null ? child.getKeyDataValueBytes().length + " bytes" : child.getKeyDataValueString()));
		}
	}
}
