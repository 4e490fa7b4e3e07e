// Stand-in written for this project from its callers in 001_com, replacing the command-bean
// library (over JNDI): a connection to a server, as the registry holds and pools it.
package com.novell.ecb;

public interface Connection {
}
