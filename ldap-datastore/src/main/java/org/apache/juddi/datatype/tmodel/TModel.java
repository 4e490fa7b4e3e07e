/*
 * Holds one tModel: its key, operator, a single Name, descriptions, an overview document and
 * identifier and category bags. The Name is stored as an object but getName reads it back as a
 * plain string.
 */
package org.apache.juddi.datatype.tmodel;

import java.util.Vector;

import org.apache.juddi.datatype.CategoryBag;
import org.apache.juddi.datatype.IdentifierBag;
import org.apache.juddi.datatype.Name;
import org.apache.juddi.datatype.OverviewDoc;
import org.apache.juddi.datatype.RegistryObject;

/**
 * A tModel: a technical model that keys, categories and bindings refer to.
 */
public class TModel implements RegistryObject {
    private String tModelKey;
    private String authorizedName;
    private String operator;
    /**
     * One Name, not a list as in BusinessEntity; it stays null until setName is called.
     */
    private Name name;
    /**
     * Starts empty, but setDescriptionVector replaces it outright, so a null argument leaves the
     * getter returning null.
     */
    private Vector descriptionVector = new Vector();
    /**
     * The overview document and both bags start null; check them before use.
     */
    private OverviewDoc overviewDoc;
    private IdentifierBag identifierBag;
    private CategoryBag categoryBag;

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) {
        this.tModelKey = tModelKey;
    }

    public void setAuthorizedName(String authorizedName) {
        this.authorizedName = authorizedName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public Vector getDescriptionVector() {
        return descriptionVector;
    }

    public void setDescriptionVector(Vector descriptionVector) {
        this.descriptionVector = descriptionVector;
    }

    public OverviewDoc getOverviewDoc() {
        return overviewDoc;
    }

    public void setOverviewDoc(OverviewDoc overviewDoc) {
        this.overviewDoc = overviewDoc;
    }

    public IdentifierBag getIdentifierBag() {
        return identifierBag;
    }

    public void setIdentifierBag(IdentifierBag identifierBag) {
        this.identifierBag = identifierBag;
    }

    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    public void setCategoryBag(CategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    /**
     * Returns null both when no Name was set and when the Name's value is null.
     */
    public String getName() {
        return (name == null) ? null : name.getValue();
    }
}
