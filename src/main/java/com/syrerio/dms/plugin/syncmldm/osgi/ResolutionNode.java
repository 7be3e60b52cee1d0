package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

/**
 * A node in the resolution tree.
 */
class ResolutionNode {
	private String name;
	private ResolutionNode parent = null;
	private ArrayList children = new ArrayList();
	private ResolutionNodeInfo info;
	/**
	 * Starts true and only becomes false once a non-null child is added; it never reverts.
	 */
	private boolean isLeaf = true;
	
	// Constructor.
	ResolutionNode(String name, ResolutionNodeInfo info) {
		this.info = info;
		this.name = name;
	}
	
	/**
	 * Set the parent for this node.
	 * @param parent ResolutionNode - The parent node of this node.
	 */
	void setParent(ResolutionNode parent) {
		this.parent = parent;
	}
	
	/**
	 * Return this nodes parent.
	 * @return ResolutionNode - The parent node of this node.
	 */
	ResolutionNode getParent() {
		return this.parent;
	}
	
	/**
	 * Add a child to this node.
	 * @param child The ResolutionNode that is to become the child.
	 */
	void addChild(ResolutionNode child) {
		// A null child is still stored in the list, so getChildren() may contain null while
		// isLeaf() stays true.
		this.children.add(child);
		if (child != null) {
			isLeaf = false;
		}
	}
	
	/**
	 * Return this nodes children
	 * @return ArrayList - The list of children of this node.
	 */
	ArrayList getChildren() {
		// Returns the live list, so changes by the caller alter this node's children without
		// updating isLeaf.
		return this.children;
	}
	
	/**
	 * Return the node name.
	 * @return String - The name of this node.
	 */
	String getName() {
		return name;
	}
	
	/**
	 * Determine if this node is a leaf node?
	 * @return boolean - true if the node has no children; false - otherwise.
	 */
	boolean isLeaf() {
		return isLeaf;
	}
	
	/**
	 * Get the information associated with this node.
	 * @return ResolutionNodeInfo
	 */
	ResolutionNodeInfo getInfo() {
		return info;
	}
			
	public String toString() {
	    String str = "[Node=" + this.name;
        if (this.parent == null) {
		   str += ", parent=top";
        } else {
    	   str += ", parent=" + this.parent.getName();
        }
	    if (!children.isEmpty()) {
		   str += ", children=[";
		   for (int i=0; i<children.size(); i++) {
		      str += ((ResolutionNode)children.get(i)).getName();
			  if (i < children.size() - 1) {
				  str += ", ";
			  }
		   }
		   str += "]";
	    }
	    // info must be non-null here or toString throws NullPointerException.
	    str += ", info=" + info.toString() + "]";
		return str;
	}
}
