/*
 * Carries the flags of a find request as public booleans that callers set directly; Java starts
 * them all false, and no method here checks how they combine.
 */
package org.apache.juddi.datatype.request;

import org.apache.juddi.datatype.RegistryObject;

/**
 * The find qualifiers of a find request; each is off unless the caller sets it.
 */
public class FindQualifiers implements RegistryObject {
    public boolean andAllKeys;
    public boolean caseSensitiveMatch;
    public boolean combineCategoryBags;
    public boolean exactNameMatch;
    public boolean orAllKeys;
    public boolean orLikeKeys;
    public boolean serviceSubset;
    public boolean sortByDateAsc;
    public boolean sortByDateDesc;
    public boolean sortByNameAsc;
    public boolean sortByNameDesc;
}
