/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.novell.uddi.security;

class LDAPAuthenticator$1 {
}
