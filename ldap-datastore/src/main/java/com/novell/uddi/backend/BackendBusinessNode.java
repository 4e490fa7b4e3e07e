/*
 * Tracks a business entry in the backend tree. It records contact and address DNs in two lists and
 * splits its child nodes into service and projection DN lists by node type. It also keeps its own
 * child-object counter, separate from the tree's child count, which callers raise with
 * incChildObjectsCount and lower through remove.
 */
package com.novell.uddi.backend;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**Used to track the current relationships between objects in the
 * backend.
 *
 */
public class BackendBusinessNode extends BackendNode {

    private List contactDNs;
    private List addressDNs;
    /**
     * Starts at -1 when no count is given, so one increment from that state gives 0. It is never
     * computed from the actual children.
     */
    private int childCount;
	
    public BackendBusinessNode(String dn, List attributes) {
    	super(dn,attributes,BackendCache.BUSINESS);
        contactDNs = new ArrayList();
        addressDNs = new ArrayList();
        childCount = -1;
    }
    public BackendBusinessNode(String dn, int cnt) {
    	super(dn,null,BackendCache.BUSINESS);
        contactDNs = new ArrayList();
        addressDNs = new ArrayList();
        childCount = cnt;
    }
    public BackendBusinessNode(String dn, List attributes, int cnt) {
    	super(dn,attributes,BackendCache.BUSINESS);
        contactDNs = new ArrayList();
        addressDNs = new ArrayList();
        childCount = cnt;
    }
	public List getAddressDNs() {
		return addressDNs;
	}
	/**
	 * The getters return the stored lists themselves, so a caller that adds to a returned list
	 * changes this node's state.
	 */
	public List getContactDNs() {
		return contactDNs;
	}
	public void setAddressDNs(List aList) {
		addressDNs = aList;
	}
	public void setContactDNs(List cList) {
		contactDNs = cList;
	}
    public List getServiceDNList(){
    	Enumeration children = children();
    	List list = new ArrayList(getChildCount());
    	while(children.hasMoreElements()){
    		BackendNode node = (BackendNode)children.nextElement();
    		if(node instanceof BackendServiceNode)
    		    list.add(node.getDN());
    	}
    	return list;
    }
    /**
     * Walks the children the same way as getServiceDNList but keeps only projection children,
     * skipping every other child type.
     */
    public List getServiceProjectionList(){
    	Enumeration children = children();
    	List list = new ArrayList(getChildCount());
    	while(children.hasMoreElements()){
    		BackendNode node = (BackendNode)children.nextElement();
    		if(node instanceof BackendProjectionNode)
    		    list.add(node.getDN());
    	}
    	return list;
    }
    public int getChildObjectsCount() {
    	return this.childCount;
    }
    public void incChildObjectsCount() {
    	childCount++;
    }
    public void remove(BackendNode node) {
        children.remove(node);
        childCount--;
    }
}
