/*
 * Represents a service in the backend node tree, with binding nodes as its children. It keeps its
 * own child-object counter apart from the child list; callers raise the counter with
 * incChildObjectsCount and remove lowers it. It also carries a moved flag that other code sets and
 * reads.
 */
package com.novell.uddi.backend;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class BackendServiceNode extends BackendNode
{
    /**
     * Starts at -1 unless a constructor supplies a count; only incChildObjectsCount and remove
     * change it afterwards.
     */
    private int childCount = -1;

    private boolean isMoved = false;

    public BackendServiceNode(String dn, List attrList)
    {
        super(dn, attrList, BackendCache.SERVICE);
    }

    public BackendServiceNode(String dn, int childCount)
    {
        super(dn, null, BackendCache.SERVICE);

        this.childCount = childCount;
    }

    public BackendServiceNode(String dn, List attrList, int childCount)
    {
        super(dn, attrList, 0);

        this.childCount = childCount;
    }

    /**
     * Walks the current children in enumeration order and returns each child's DN, sized from the
     * child count reported by the superclass.
     */
    public List getBindingDNList()
    {
        Enumeration e = this.children();
        List dnList = new ArrayList(this.getChildCount());
        while(e.hasMoreElements())
        {
            BackendNode node = (BackendNode) e.nextElement();
            dnList.add(node.getDN());
        }
        return dnList;
    }

    public int getChildObjectsCount()
    {
        return this.childCount;
    }

    public void incChildObjectsCount()
    {
        this.childCount++;
    }

    public void remove(BackendNode node)
    {
        this.children.remove(node);
        // The counter drops by one on every call, whether or not the node was found in the child
        // list.
        this.childCount--;
    }

    public void setIsMoved(boolean isMoved)
    {
        this.isMoved = isMoved;
    }

    public boolean getIsMoved()
    {
        return isMoved;
    }
}
