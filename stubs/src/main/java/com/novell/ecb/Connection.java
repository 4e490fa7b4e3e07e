// Stand-in written for this project from its callers in ldap-datastore, replacing the command-bean
// library (over JNDI): a connection to a server, as the registry holds and pools it.
package com.novell.ecb;

public interface Connection {
}
