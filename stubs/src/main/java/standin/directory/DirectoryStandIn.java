// Stand-in for the directory server the registry was written for, which can't be had here: the
// UnboundID LDAP SDK's in-memory directory server on 127.0.0.1, without schema checking, loaded
// from registry.ldif beside this class. It adds only two behaviours that the registry relies on
// and the in-memory server lacks: modifyTimestamp without fractions of a second, and alias
// dereferencing in searches. RFC 5805 transactions are the in-memory server's own.
package standin.directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ReadOnlySearchRequest;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DirectoryStandIn extends InMemoryOperationInterceptor {

    /** The filter a dereferencing search was sent with, kept while it runs with a widened one. */
    private static final String DEREFERENCED_FILTER = "standin.dereferencedFilter";

    /** The entries below aliases that a dereferencing subtree search has still to send. */
    private static final String SUBTREE_ENTRIES = "standin.subtreeEntries";

    private InMemoryDirectoryServer server;

    private DirectoryStandIn() {
    }

    /** Starts the server on 127.0.0.1 at this port (0 for a free one), loaded with registry.ldif. */
    public static DirectoryStandIn start(int port) {
        try {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=registry");
            config.setSchema(null);
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
            DirectoryStandIn standIn = new DirectoryStandIn();
            config.addInMemoryOperationInterceptor(standIn);
            standIn.server = new InMemoryDirectoryServer(config);
            standIn.server.importFromLDIF(true, new LDIFReader(DirectoryStandIn.class.getResourceAsStream("registry.ldif")));
            standIn.server.startListening();
            return standIn;
        } catch (LDAPException | IOException e) {
            throw new IllegalStateException("The directory stand-in could not start on port " + port, e);
        }
    }

    public int getPort() {
        return server.getListenPort();
    }

    public void stop() {
        server.shutDown(true);
    }

    /** Runs the server at the port given (10389 by default) until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        DirectoryStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 10389);
        System.out.println("Directory stand-in listening on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }

    /**
     * A search that dereferences aliases also takes in the alias entries in its scope, so that
     * processSearchEntry can put the aliased entries in their place.
     */
    @Override
    public void processSearchRequest(InMemoryInterceptedSearchRequest request) {
        ReadOnlySearchRequest sent = request.getRequest();
        DereferencePolicy policy = sent.getDereferencePolicy();
        // The base DN is never resolved as an alias here, so FINDING dereferences nothing and an
        // alias named as the base of a one-level search yields no entries, whereas in RFC 4511
        // FINDING and ALWAYS first resolve an alias base and then search below the entry it names.
        if (policy != DereferencePolicy.ALWAYS && policy != DereferencePolicy.SEARCHING)
            return;
        request.setProperty(DEREFERENCED_FILTER, sent.getFilter());
        request.setProperty(SUBTREE_ENTRIES, new ArrayList<Entry>());
        SearchRequest widened = sent.duplicate();
        widened.setFilter(Filter.createORFilter(sent.getFilter(), Filter.createEqualityFilter("objectClass", "alias")));
        request.setRequest(widened);
    }

    /**
     * In a dereferencing search an alias entry gives way to the entry its aliasedObjectName names
     * (in a subtree search, to the entries at and below it) that match the search's own filter and
     * are not in the search's scope anyway; an alias whose entry is missing gives nothing.
     * modifyTimestamp loses its fraction of a second.
     */
    @Override
    public void processSearchEntry(InMemoryInterceptedSearchEntry result) {
        Entry entry = result.getSearchEntry();
        Filter filter = (Filter) result.getProperty(DEREFERENCED_FILTER);
        try {
            Entry stored = filter == null ? null : server.getEntry(entry.getDN());
            if (stored != null && stored.hasObjectClass("alias"))
                entry = dereference(stored.getAttributeValue("aliasedObjectName"), result, filter);
        } catch (LDAPException e) {
            entry = null;
        }
        String modified = entry == null ? null : entry.getAttributeValue("modifyTimestamp");
        if (modified != null && modified.indexOf('.') != -1) {
            entry = entry.duplicate();
            entry.setAttribute("modifyTimestamp", modified.replaceFirst("\\.[0-9]*", ""));
        }
        if (entry != result.getSearchEntry())
            result.setSearchEntry(entry);
    }

    /**
     * The aliased entry, or in a subtree search the first match at or below it; the other matches
     * wait in SUBTREE_ENTRIES for the end of the search.
     */
    @SuppressWarnings("unchecked")
    private Entry dereference(String aliased, InMemoryInterceptedSearchEntry result, Filter filter) throws LDAPException {
        ReadOnlySearchRequest sent = result.getRequest();
        if (aliased == null || new DN(aliased).matchesBaseAndScope(sent.getBaseDN(), sent.getScope()))
            return null;
        List<SearchResultEntry> found = server.search(new SearchRequest(aliased, sent.getScope() == SearchScope.SUB ? SearchScope.SUB
            : SearchScope.BASE, DereferencePolicy.NEVER, 0, 0, sent.typesOnly(), filter, sent.getAttributeList().toArray(new String[0])))
            .getSearchEntries();
        if (found.size() > 1)
            ((List<Entry>) result.getProperty(SUBTREE_ENTRIES)).addAll(found.subList(1, found.size()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Sends the matches below aliases that a subtree search held back. */
    @Override
    @SuppressWarnings("unchecked")
    public void processSearchResult(InMemoryInterceptedSearchResult result) {
        List<Entry> more = (List<Entry>) result.getProperty(SUBTREE_ENTRIES);
        try {
            for (int i = 0; more != null && i < more.size(); i++)
                result.sendSearchEntry(more.get(i));
        } catch (LDAPException e) {
            result.setResult(e.toLDAPResult());
        }
    }
}
