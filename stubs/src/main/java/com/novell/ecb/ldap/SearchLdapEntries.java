// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): a search whose results are named relative to its base.
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class SearchLdapEntries {

    private LdapConnection connection;
    private String name;
    private String filter;
    private int searchScope;
    private String[] returningAttributes;
    private long countLimit;
    private List<SearchResult> results = new ArrayList<SearchResult>();

    public SearchLdapEntries() {
        reset();
    }

    public void setLdapConnection(LdapConnection connection) throws CommandException {
        this.connection = connection;
    }

    /** Back to the defaults: base "", filter (objectClass=*), one-level scope, all attributes, no count limit. */
    public void reset() {
        name = "";
        filter = "(objectClass=*)";
        searchScope = SearchControls.ONELEVEL_SCOPE;
        returningAttributes = null;
        countLimit = 0;
        results = new ArrayList<SearchResult>();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /** 0 object, 1 one level, 2 subtree. */
    public void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    /** null for all user attributes, empty for names only; null elements are left out. */
    public void setReturningAttributes(String[] returningAttributes) {
        if (returningAttributes != null) {
            List<String> named = new ArrayList<String>(Arrays.asList(returningAttributes));
            named.removeIf(Objects::isNull);
            returningAttributes = named.toArray(new String[0]);
        }
        this.returningAttributes = returningAttributes;
    }

    /** 0 for no limit. */
    public void setCountLimit(long countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * Runs the search. Results that arrived before a failure (such as the size limit) stay
     * readable after the exception.
     */
    public void execute() throws CommandException {
        results = new ArrayList<SearchResult>();
        SearchControls controls = new SearchControls(searchScope, countLimit, 0, returningAttributes, false, false);
        LdapContext context = connection.getContext();
        synchronized (context) {
            NamingEnumeration<SearchResult> found = null;
            try {
                found = context.search(new LdapName(name), filter, controls);
                while (found.hasMore())
                    results.add(found.next());
            } catch (NamingException e) {
                throw LdapException.of("Search under " + name + " for " + filter, e);
            } finally {
                try {
                    if (found != null)
                        found.close();
                } catch (NamingException ignored) {
                    // the results are read; a failure to release the enumeration changes nothing
                }
            }
        }
    }

    public int getCount() {
        return results.size();
    }

    /** The SearchResult objects, named relative to the base ("" for the base itself); a later search leaves them be. */
    public Iterator getSearchResults() {
        return results.iterator();
    }

    public String[] getNames() {
        String[] names = new String[results.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = results.get(i).getName();
        return names;
    }
}
