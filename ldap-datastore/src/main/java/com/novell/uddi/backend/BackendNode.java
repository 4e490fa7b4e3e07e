/*
 * Keeps the per-entry data of a cache tree node; the parent and child links come from the
 * inherited DefaultMutableTreeNode, and the fields here are plain stored state.
 */
package com.novell.uddi.backend;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A directory entry in the backend cache's tree: its DN, its attribute names (null until read)
 * and its entry type, one of BackendCache.BUSINESS to BackendCache.PROJECTION.
 */
public class BackendNode extends DefaultMutableTreeNode {
    private String dn;
    private List attributeNames;
    private int entryType;

    /**
     * The DN and entry type have no setters, so they stay fixed for the node's life.
     */
    public BackendNode(String dn, List attributeNames, int entryType) {
        this.dn = dn;
        this.attributeNames = attributeNames;
        this.entryType = entryType;
    }

    public String getDN() {
        return dn;
    }

    /**
     * @return the list that was stored, not a copy, so callers keep it in step with the entry
     */
    public List getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(List attributeNames) {
        this.attributeNames = attributeNames;
    }

    public int getEntryType() {
        return entryType;
    }

    /**
     * Always false for this class.
     */
    public boolean getIsMoved() {
        return false;
    }
}
