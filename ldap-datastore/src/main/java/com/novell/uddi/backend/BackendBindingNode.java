/*
 * Tree node for a binding entry, registered under the BackendCache.BINDING type, which reports its
 * children's DNs and carries a moved flag that callers set.
 */
package com.novell.uddi.backend;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**Used to track the current relationships between objects in the
 * backend.
 *
 */
public class BackendBindingNode extends BackendNode {
	private boolean isMoved = false;
    public BackendBindingNode(String dn, List attributes) {
        super(dn,attributes,BackendCache.BINDING);
        
    }
    
    /**
     * Collects the DN of every child in enumeration order. Each child must be a BackendNode, or
     * the cast throws ClassCastException.
     */
    public List getTMInfoDNList(){
    	Enumeration children = children();
    	List list = new ArrayList(getChildCount());
    	while(children.hasMoreElements()){
    		BackendNode node = (BackendNode)children.nextElement();
    		list.add(node.getDN());
    	}
    	return list;
    }
    
    public void setIsMoved(boolean value) {
        this.isMoved = value;
    }
    
    public boolean getIsMoved() {
    	return this.isMoved;
    }
    
}
