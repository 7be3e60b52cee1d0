package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

/**
 * A tree structure that represents a possible resolution and is used 
 * to capture the resolution states while attempting to resolve a resource's prerequisites.
 * This is used to allow the AutoPrereqResolver to navigate the possible
 * solutions until a suitable solution is found or all solutions have been exhausted.
 */
class ResolutionTree {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   public static final String NODE_NAME_PREFIX = "n";
   private ResolutionNode top = null;         // Node at the top of the tree.
   private ResolutionNode currentNode = null; // The current node being processed
   /**
    * Incremented on every addNode and never reused, so node names n0, n1, … are unique within this
    * tree.
    */
   private int nextNodeName = 0;			  // The next node name to be assigned to a node.
   
   public ResolutionTree() {
   }
   
   /**
    * addNode - Add a node to the tree. If this is the first node
    * then the node is place at the head of the list. Otherwise, this node becomes 
    * a child of the currentNode and the currentNode becomes this child's parent.
    * A new ResolutionNode is created from a clone of the stage passed in to the method.
    * The "currentNode" is then assigned the just created node.
    * 
    * @param stage - the prereq resolution stage to be included in this node.
    */
   public void addNode(PrereqResolutionStage stage) {
	   // Create some textual information about this node and create a node itself.
      ResolutionNodeInfo info = new ResolutionNodeInfo((PrereqResolutionStage)stage.clone());
	  ResolutionNode node = new ResolutionNode(NODE_NAME_PREFIX + nextNodeName, info);
	  nextNodeName++;
	  			  
	  // Only the first node becomes top; after that currentNode must be non-null, or addNode
	  // throws NullPointerException.
	  if (top == null) {
		top = node;
		node.setParent(null);
	  } else {
  		node.setParent(currentNode);
		currentNode.addChild(node);
	  }
      currentNode = node;
   }
     
   /**
    * Move the currentNode pointer up one level to be one level higher in the tree.
    */
   public void upLevel() {
      if (top != null) {
	     // Moving up from top sets currentNode to null, after which the next addNode fails.
	     currentNode = currentNode.getParent();
	  }
   }
	
   /**
    * Find the left most leaf node in this tree. If there are no
    * nodes in this tree, null is returned.
    */
   public ResolutionNode getLeftMostLeaf() {
	  // Follows only the first child at each level; an empty tree returns null.
	  ResolutionNode node = top;
	  while (node != null) {
	     ArrayList children = node.getChildren();
		 if (children.isEmpty()) {
			 break;  // We have reached a leaf node
		 } else {
			 node = (ResolutionNode)children.get(0);
		 }
	  }
	  return node;
   }
	
   /**
    * Build up the left most path from the tree and return it in a 
    * new ArrayList.
    * 
    *  PX
    *  /
    * A1
    * \
    *  A2 DO NOT INCLUDE ANY OF THE CHILDREN OF A2
	*  /
    * X1
	*    \
    *     X2
    * @return ArrayList
    */
   public ArrayList getLeftMostPath() {		
      ArrayList list = new ArrayList();
	  if (top != null) {
		list = getLeftMostPath(list, top);
	  }
	  return list;
   }
   
   /**
	* Get the leftmost path from the tree.
    * 
    *  PX
    *  /
    * A1
    * \
    *  A2 DO NOT INCLUDE ANY OF THE CHILDREN OF A2
	*  /
    * X1
	*    \
    *     X2
    *     
    * @param list
    * @param node
    * @return ArrayList
    */
   private ArrayList getLeftMostPath(ArrayList list, ResolutionNode node) {
	   list.add(node);
	   ArrayList children = node.getChildren();
	   if (!children.isEmpty()) {
	      // Recursion depth equals path length, so a very deep tree could exhaust the stack.
	      list = getLeftMostPath(list, (ResolutionNode)children.get(0));
	   }
    
	   return list;
   }
   
   
   /**
    * Return a string representation of the tree.
    */
   public String toString() {
	   return prtTree();
   }

   private String prtTree() {
	  String str = "";
	  if (top != null) {
	     str = prtTree(str, 0, top);
	  }
      return str;
   }
   
   /**
    * Pre-order walk: each node is printed before its children, with level one deeper per
    * generation.
    */
   private String prtTree(String str, int level, ResolutionNode node) {
      str += "\n[level " + level + "=" + node.toString() + "]";
      ArrayList children = node.getChildren();
      if (!children.isEmpty()) {
		 ++level;
		 for (int i=0; i<children.size(); i++) {
		    str = prtTree(str, level, (ResolutionNode)children.get(i));
		 }
	  } 
      return str;
   }
}
