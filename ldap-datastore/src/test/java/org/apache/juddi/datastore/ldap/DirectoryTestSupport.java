/*
 * Subclasses get one directory server for the JVM, started lazily and wired in through the
 * ldap.url System property. Config reads that property on every call, so it reaches every data
 * store made afterwards. Each test instance tracks the data stores it takes through request(), and
 * the @After hook releases their connections, so no test leaves a connection held.
 */
package org.apache.juddi.datastore.ldap;

import java.util.ArrayList;
import java.util.List;

import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.datatype.publisher.Publisher;
import org.apache.juddi.datatype.response.Result;
import org.apache.juddi.error.RegistryException;
import org.junit.After;
import org.junit.BeforeClass;

import standin.directory.DirectoryStandIn;

/**
 * Runs the tests as the registry engine runs the data store: the directory stand-in starts once
 * for the JVM on a free port and the settings point at it; each request takes a data store from
 * the start, and each test gives its data stores back.
 */
public abstract class DirectoryTestSupport {
    /**
     * Static and only ever started, so all subclasses share the one server; this class never stops
     * it.
     */
    private static DirectoryStandIn directory;
    private final List<DataStore> stores = new ArrayList<DataStore>();

    @BeforeClass
    public static synchronized void startDirectory() {
        if (directory == null) {
            // Port 0 asks for any free port, which getPort then reads back.
            directory = DirectoryStandIn.start(0);
            // Overrides any ldap.url in registry.properties, since a System property wins in
            // Config.
            System.setProperty("ldap.url", "ldap://127.0.0.1:" + directory.getPort());
        }
    }

    /** A data store for one request, released after the test. */
    protected DataStore request() throws Exception {
        DataStore store = LDAPDataStoreFactory.getDataStore();
        // Recorded so releaseStores gives back its connection even when the test fails.
        stores.add(store);
        return store;
    }

    /** get_authToken: authenticate, then store a token for the publisher; returns the token. */
    protected String login(String user, String password) throws Exception {
        // A refusal throws here, before any data store is taken.
        String publisherID = AuthenticatorFactory.getAuthenticator().authenticate(user, password);
        DataStore store = request();
        Publisher publisher = store.getPublisher(publisherID);
        // The token is generated before it is stored, and both calls use the same data store.
        String token = store.generateToken(publisher);
        store.storeAuthToken(token, publisher);
        return token;
    }

    /** The UDDI error number of a refusal. */
    protected static int errno(RegistryException e) {
        // Reads the errno of the first Result only, so the vector must hold at least one.
        return ((Result) e.getResultVector().get(0)).getErrno();
    }

    @After
    public void releaseStores() throws Exception {
        for (DataStore store : stores)
            store.releaseConnection();
        // Cleared so the same stores are never released twice.
        stores.clear();
    }
}
