/*
 * Drives the LDAPAuthenticator and the LDAP data stores through sign-in, sign-out, lockout,
 * timeouts and the connection pool. Each refusal is checked for both its exception class and its
 * UDDI error number. Tokens come from the inherited login, which authenticates and then stores a
 * token through a data store, so the authenticator and the data stores must agree on each
 * session's state. Tests that lower a limit or timeout on the authenticator the factory hands out
 * put it back in a finally block, since a leftover setting would change what later tests see.
 */
package com.novell.uddi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.uddi.security.authprovider.InvalidCredentialsException;

import org.apache.juddi.auth.AuthenticatorFactory;
import org.apache.juddi.datastore.DataStore;
import org.apache.juddi.datastore.ldap.DirectoryTestSupport;
import org.apache.juddi.datastore.ldap.LDAPDataStoreFactory;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.publisher.Publisher;
import org.apache.juddi.datatype.request.FindQualifiers;
import org.apache.juddi.datatype.tmodel.TModel;
import org.apache.juddi.error.RegistryException;
import org.apache.juddi.util.Config;
import org.junit.Test;

/**
 * The auth-token and session jobs, run as the registry engine runs them against the directory
 * stand-in: get_authToken, its refusals, discard_authToken, the lockout, the session lifetime and
 * the pooled anonymous connections.
 */
public class LDAPAuthenticatorTest extends DirectoryTestSupport {
    /**
     * Cast to the LDAP class to reach its setters and pool calls; the cast throws at construction
     * if the factory hands out another authenticator type.
     */
    private final LDAPAuthenticator authenticator = (LDAPAuthenticator) AuthenticatorFactory.getAuthenticator();

    @Test
    public void getAuthTokenGivesATokenForThePublisherAndTheSameOneWhileTheSessionLives() throws Exception {
        String token = login("alice", "alice-pw");
        // The token's form comes from the data store's generateToken, which login calls.
        assertTrue(token.startsWith("authToken:"));
        DataStore store = request();
        // The publisher details come from alice's directory entry, and getName returns her
        // distinguished name.
        Publisher publisher = store.getAuthTokenPublisher(token);
        assertEquals("alice", publisher.getPublisherID());
        assertEquals("cn=alice,ou=users,o=registry", publisher.getName());
        assertEquals("Archer", publisher.getLastName());
        assertEquals("Alice", publisher.getFirstName());
        assertEquals("alice@registry.test", publisher.getEmailAddress());
        assertEquals("+1 555 0101", publisher.getWorkPhone());
        assertFalse(store.isAuthTokenExpired(token));
        // A second sign-in while the first session is live returns the same token rather than a
        // new one.
        assertEquals(token, login("alice", "alice-pw"));
    }

    @Test
    public void wrongOrMissingCredentialsAndSessionsOverTheLimitAreRefused() throws Exception {
        // A wrong password and an unknown user are refused alike, with the same class and number,
        // so the refusal does not show which of the two was wrong.
        assertRefused(InvalidCredentialsException.class, 10150, "alice", "wrong");
        assertRefused(InvalidCredentialsException.class, 10150, "nobody", "alice-pw");
        // refused before any bind: with an empty password the bind would be an unauthenticated one
        assertRefused(InvalidCredentialsException.class, 10150, "alice", "");
        // An empty user name is refused the same way.
        assertRefused(InvalidCredentialsException.class, 10150, "", "alice-pw");

        // bob signs in and his token is retired at once, so he has no live session when the limit
        // is tried below.
        request().retireAuthToken(login("bob", "bob-pw"));
        // alice holds the one live session that the limit of 1 counts.
        String token = login("alice", "alice-pw");
        authenticator.setMaxSessions(1);
        try {
            // With the limit reached, a new session for bob is refused with 10400 and with a
            // different exception class from a credentials failure.
            assertRefused(AuthenticationRequestNotAcceptedException.class, 10400, "bob", "bob-pw");
            // a publisher whose session lives signs in again over it
            assertEquals(token, login("alice", "alice-pw"));
        } finally {
            // Restored from the configuration, which gives 0 when ldap.maxSessions is unset.
            authenticator.setMaxSessions(Config.getMaxLdapSessions());
        }
    }

    @Test
    public void discardAuthTokenEndsTheSession() throws Exception {
        String token = login("bob", "bob-pw");
        DataStore store = request();
        // discard_authToken as the engine runs it.
        store.retireAuthToken(token);
        assertTrue(store.isAuthTokenExpired(token));
        try {
            // A fresh data store refuses the token too, so retirement is not held per data store.
            request().getAuthTokenPublisher(token);
            fail("a retired token was accepted");
        } catch (InvalidSessionException e) {
            assertEquals(10150, errno(e));
        }
        try {
            // Publishing as bob is refused once his only session is retired, even though
            // saveTModel is given no token.
            request().saveTModel(newTModel(), "bob");
            fail("published without a session");
        } catch (InvalidSessionException e) {
            assertEquals(10150, errno(e));
        }
    }

    @Test
    public void repeatedWrongPasswordsLockTheAccountForTheReAuthPeriod() throws Exception {
        // Two failures are allowed, and the lock that follows lasts 500 ms.
        authenticator.setMaxAuthAttempts(2);
        authenticator.setReAuthPeriod(500);
        try {
            assertRefused(InvalidCredentialsException.class, 10150, "carol", "wrong");
            assertRefused(InvalidCredentialsException.class, 10150, "carol", "wrong");
            // The third wrong password finds the account locked, and the refusal changes class and
            // number.
            assertRefused(AuthenticationRequestNotAcceptedException.class, 10400, "carol", "wrong");
            // While the lock lasts, even the right password is refused.
            assertRefused(AuthenticationRequestNotAcceptedException.class, 10400, "carol", "carol-pw");
            // 600 ms outlasts the 500 ms lock.
            Thread.sleep(600);
            // past the period a further failure within the successive-attempts period hits the limit
            assertRefused(AuthAttemptLimitExceededException.class, 10150, "carol", "wrong");
            // The right password is accepted after the lock period, even straight after the limit
            // refusal.
            login("carol", "carol-pw");
        } finally {
            // Reset in finally so a failed assertion cannot leave the lockout settings in place
            // for the tests that run after.
            authenticator.setMaxAuthAttempts(0);
            authenticator.setReAuthPeriod(0);
        }
    }

    @Test
    public void aSessionIdleOrOlderThanItsLimitIsRefusedOnItsNextUse() throws Exception {
        String token = login("bob", "bob-pw");
        // Set after login, so the existing session is judged by the new 200 ms limit.
        authenticator.setIdleTimeout(200);
        try {
            // 300 ms without use exceeds the 200 ms idle limit.
            Thread.sleep(300);
            assertExpiredOnUse(token, "bob");
        } finally {
            // 30 * 60 * 1000 = 1800000 ms, half an hour, is the value the idle limit is put back
            // to.
            authenticator.setIdleTimeout(30 * 60 * 1000);
        }
        // A fresh session is needed, because the idle case expired the previous token.
        token = login("bob", "bob-pw");
        // The total lifetime is lowered next, with the idle limit back at half an hour, so only
        // the lifetime can expire the session.
        authenticator.setSessionTimeout(200);
        try {
            Thread.sleep(300);
            assertExpiredOnUse(token, "bob");
        } finally {
            // Put back to 0 in finally, whatever the assertions did.
            authenticator.setSessionTimeout(0);
        }
    }

    @Test
    public void inquiriesRunOnPooledConnectionsAndAuthDestroyStopsThePool() throws Exception {
        // Taken from the factory rather than through request(), so releaseStores does not release
        // it; this test releases it itself below.
        DataStore store = LDAPDataStoreFactory.getDataStore();
        // without a pooled connection the inquiry would be refused (10500)
        store.findTModel("no such tModel", null, null, new FindQualifiers());
        // carol's session is live when the authenticator is shut down.
        String token = login("carol", "carol-pw");
        // authDestroy is expected to stop the authenticator's background threads, end every
        // session and empty the connection pool.
        authenticator.authDestroy();
        try {
            // Each thread whose name starts with "LDAPAuthenticator." gets up to 2 s to finish and
            // must then be dead.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().startsWith("LDAPAuthenticator.")) {
                    thread.join(2000);
                    assertFalse(thread.getName(), thread.isAlive());
                }
            // carol's token is over once the authenticator is stopped.
            assertTrue(authenticator.isSessionExpired(token));
            // The pool hands out nothing straight after shutdown.
            assertNull(authenticator.acquireConnection());
            // Giving back the connection this store took for the inquiry above puts one into the
            // pool, so the next acquire gets it even though the pool was stopped.
            store.releaseConnection();
            assertNotNull(authenticator.acquireConnection());
        } finally {
            // Restarted in finally so later tests run against a live authenticator; authInit must
            // report success.
            assertTrue(authenticator.authInit());
        }
        // An inquiry on a fresh data store works again after the restart.
        request().findTModel("no such tModel", null, null, new FindQualifiers());
    }

    /**
     * Checks that a session over its limit is caught only when it is used to publish, and reads as
     * expired from then on.
     */
    private void assertExpiredOnUse(String token, String publisherID) throws Exception {
        DataStore store = request();
        // Looking up the token's publisher still succeeds after the limit has passed.
        assertEquals(publisherID, store.getAuthTokenPublisher(token).getPublisherID());
        try {
            // Publishing as the publisher is the call that detects the timed-out session and
            // refuses with SessionExpiredException.
            store.saveTModel(newTModel(), publisherID);
            fail("an expired session was used");
        } catch (SessionExpiredException e) {
            assertEquals(10150, errno(e));
        }
        // After that refusal the token reads as expired from any data store.
        assertTrue(request().isAuthTokenExpired(token));
    }

    /**
     * Calls authenticate directly, so only the authenticator is involved and no data store or
     * token is created.
     */
    private void assertRefused(Class<? extends RegistryException> refusal, int errno, String user, String password) {
        try {
            authenticator.authenticate(user, password);
            fail(user + " was let in");
        } catch (RegistryException e) {
            // The classes are compared exactly, so a subclass of the expected exception fails the
            // assertion.
            assertEquals(refusal, e.getClass());
            assertEquals(errno, errno(e));
        }
    }

    private static TModel newTModel() {
        // A minimal tModel for the publishing calls that these tests expect to be refused; its
        // operator comes from the configuration.
        TModel tModel = new TModel();
        tModel.setTModelKey("");
        tModel.setOperator(Config.getOperator());
        tModel.setName(new Name("session test tModel"));
        return tModel;
    }
}
