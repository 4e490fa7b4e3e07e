package org.apache.juddi.datastore.ldap;

import com.novell.uddi.security.LDAPAuthenticator;

import java.util.Vector;

import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.datatype.Address;
import org.apache.juddi.datatype.AddressLine;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.binding.AccessPoint;
import org.apache.juddi.datatype.binding.BindingTemplate;
import org.apache.juddi.datatype.binding.BindingTemplates;
import org.apache.juddi.datatype.business.BusinessEntity;
import org.apache.juddi.datatype.business.Contact;
import org.apache.juddi.datatype.business.Contacts;
import org.apache.juddi.datatype.publisher.Publisher;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.service.BusinessService;
import org.apache.juddi.datatype.service.BusinessServices;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.util.Config;

/**
 * Does the registry engine's part against the directory: gets an auth token for a publisher,
 * saves a tModel and a business with a contact, a service and a binding, finds and fetches them,
 * deletes them and signs off. Like the engine, it stamps new entities with the operator name. Arguments: user id and password (default alice, alice-pw).
 */
public class LDAPDataStoreExample {

    /**
     * Runs as a command-line program that walks one publisher through a full registry session
     * against the LDAP data store and prints each result. Each step is its own request:
     * nextRequest releases the previous data store and takes a fresh one, so no step reuses
     * another's connection. Keys are read back from the saved objects, and the fetched business
     * supplies the service and binding keys used later. The finally block releases whichever store
     * is current and destroys the shared authenticator, even when a step fails.
     */
    public static void main(String[] args) throws Exception {
        String user = (args.length > 0) ? args[0] : "alice";
        String password = (args.length > 1) ? args[1] : "alice-pw";
        // The cast holds because AuthenticatorFactory only ever creates an LDAPAuthenticator; this
        // same shared instance is destroyed in the finally block.
        LDAPAuthenticator authenticator = (LDAPAuthenticator) AuthenticatorFactory.getAuthenticator();
        // As in the engine, each request runs on a data store of its own.
        DataStore store = LDAPDataStoreFactory.getDataStore();
        try {
            // Any exception from here on skips to the finally block, which still releases the
            // store.
            String publisherID = authenticator.authenticate(user, password);
            Publisher publisher = store.getPublisher(publisherID);
            // Generated first, then stored against the same publisher before it is printed.
            String token = store.generateToken(publisher);
            store.storeAuthToken(token, publisher);
            System.out.println("auth token for " + publisherID + ": " + token);

            // Every later step follows this pattern: take a fresh store, do the work, and commit
            // if anything was written.
            store = nextRequest(store);
            TModel tModel = new TModel();
            tModel.setTModelKey("");
            tModel.setOperator(Config.getOperator());
            tModel.setName(new Name("example tModel"));
            store.saveTModel(tModel, publisherID);
            store.commit();
            System.out.println("saved tModel " + tModel.getTModelKey());

            store = nextRequest(store);
            BusinessEntity business = newBusiness();
            store.saveBusiness(business, publisherID);
            store.commit();
            // Read after commit from the same object that was saved.
            String businessKey = business.getBusinessKey();
            System.out.println("saved business " + businessKey);

            store = nextRequest(store);
            Vector names = new Vector();
            names.add(new Name("Example Business"));
            // Unused search criteria are passed as null.
            System.out.println("find_business: " + store.findBusiness(names, null, null, null, null, new FindQualifiers()));
            store = nextRequest(store);
            System.out.println("find_tModel: " + store.findTModel("example tModel", null, null, new FindQualifiers()));
            store = nextRequest(store);
            // Lists the services of the saved business; no names or bags narrow the search.
            System.out.println("find_service: " + store.findService(businessKey, null, null, null, new FindQualifiers()));

            store = nextRequest(store);
            // Each get(0) expects the saved contact, address, service and binding to come back on
            // the fetched copy; if one is missing, the chain throws and the run ends in finally.
            BusinessEntity fetched = store.fetchBusiness(businessKey);
            Contact contact = (Contact) fetched.getContacts().getContactVector().get(0);
            BusinessService service = (BusinessService) fetched.getBusinessServices().getBusinessServiceVector().get(0);
            BindingTemplate binding = (BindingTemplate) service.getBindingTemplates().getBindingTemplateVector().get(0);
            System.out.println("business " + fetched.getBusinessKey() + ": " + ((Name) fetched.getNameVector().get(0)).getValue()
                    + ", contact " + contact.getPersonName().getValue()
                    + " at " + ((AddressLine) ((Address) contact.getAddressVector().get(0)).getAddressLineVector().get(0)).getLineValue());
            store = nextRequest(store);
            // The service and binding keys are taken from the fetched business.
            service = store.fetchService(service.getServiceKey());
            System.out.println("service " + service.getServiceKey() + ": " + ((Name) service.getNameVector().get(0)).getValue());
            store = nextRequest(store);
            binding = store.fetchBinding(binding.getBindingKey());
            System.out.println("binding " + binding.getBindingKey() + ": " + binding.getAccessPoint().getURL());
            store = nextRequest(store);
            // Uses the key read back from the tModel object after saveTModel.
            System.out.println("tModel " + tModel.getTModelKey() + ": " + store.fetchTModel(tModel.getTModelKey()).getName());

            // The engine checks ownership first, which also signs the data store in as the publisher.
            store = nextRequest(store);
            System.out.println("business owned by " + publisherID + ": " + store.isBusinessPublisher(businessKey, publisherID));
            store.deleteBusiness(businessKey);
            store.commit();
            // isValidBusinessKey runs on the same store after the commit, so it shows the
            // committed delete.
            System.out.println("deleted business " + businessKey + ", still valid: " + store.isValidBusinessKey(businessKey));
            store = nextRequest(store);
            System.out.println("tModel owned by " + publisherID + ": " + store.isTModelPublisher(tModel.getTModelKey(), publisherID));
            store.deleteTModel(tModel.getTModelKey());
            store.commit();
            store = nextRequest(store);
            // The find is repeated in a new request, after the delete was committed.
            System.out.println("deleted tModel " + tModel.getTModelKey() + ", find_tModel now: "
                    + store.findTModel("example tModel", null, null, new FindQualifiers()));

            store = nextRequest(store);
            // Retiring is not followed by a commit; the expiry check runs on the same store.
            store.retireAuthToken(token);
            System.out.println("token expired: " + store.isAuthTokenExpired(token));
        } finally {
            store.releaseConnection();
            authenticator.authDestroy();
        }
    }

    /**
     * Releases the finished store before asking for the next, so one store is held at a time.
     */
    private static DataStore nextRequest(DataStore done) throws Exception {
        done.releaseConnection();
        return LDAPDataStoreFactory.getDataStore();
    }

    /**
     * Builds the nested entity in memory only: one contact with one address line, and one service
     * with one binding whose access point is an http URL. The business, service and binding keys
     * all get the same empty value, and main reads the keys back after saving.
     */
    private static BusinessEntity newBusiness() {
        BusinessEntity business = new BusinessEntity();
        business.setBusinessKey("");
        business.setOperator(Config.getOperator());
        business.getNameVector().add(new Name("Example Business"));

        Contact contact = new Contact();
        contact.setUseType("sales");
        contact.setPersonNameValue("Ann Example");
        Address address = new Address();
        AddressLine line = new AddressLine();
        line.setLineValue("1 Example Street");
        address.addAddressLine(line);
        contact.addAddress(address);
        Contacts contacts = new Contacts();
        contacts.addContact(contact);
        business.setContacts(contacts);

        BusinessService service = new BusinessService();
        service.setServiceKey("");
        service.getNameVector().add(new Name("Example Service"));
        BindingTemplate binding = new BindingTemplate();
        binding.setBindingKey("");
        AccessPoint accessPoint = new AccessPoint();
        accessPoint.setURLType("http");
        accessPoint.setURL("http://localhost/example");
        binding.setAccessPoint(accessPoint);
        BindingTemplates bindings = new BindingTemplates();
        bindings.addBindingTemplate(binding);
        service.setBindingTemplates(bindings);
        BusinessServices services = new BusinessServices();
        services.addBusinessService(service);
        business.setBusinessServices(services);
        return business;
    }
}
