package com.syrerio.core.console.filter.model;

import java.io.Serializable;

/**
 * This is the main filter class.  It holds the root node of a tree of filter
 * expressions and traverses it for visitors.
 *
 */
public final class FilterTree implements Serializable {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/filter/model/FilterTree.java, mm_mac, tks_1.1.0 00/12/11 13:06:14 $";

   /** Filter "AND" operator name */
   public static final String AND_OPERATOR = "and";

   /** Filter "OR" operator name */
   public static final String OR_OPERATOR = "or";

   /** Filter "NOT" operator name */
   public static final String NOT_OPERATOR = "not";

   /** Filter "NEST" (i.e. open parenthesis) operator name */
   public static final String NEST_OPERATOR = "(";

   /** Filter "UNNEST" (i.e. closed parenthesis) operator name */
   public static final String UNNEST_OPERATOR = ")";

   /** Tree's root node */
   private FilterTreeNode root_;

   /**
    * Creates an empty filter tree
    */
   public FilterTree()
   {
   }

   /**
    * Creates a filter tree with the givemn root
    */
   public FilterTree(FilterTreeNode root) {
      // The root may be null, which gives an empty tree; all three traversals then return at once
      // and visit nothing.
      root_ = root;
   }

   public FilterTreeNode getRootTreeNode(){
     return root_;
   }

   /**
    * Visits the filter tree nodes in "in-order".
    */
   public void inOrder(IFilterTreeNodeVisitor visitor)
   {
      // An empty tree visits nothing, so the writer produces no output for it.
      if (root_ == null)
         return;
      // The root is passed as the start node because the node traversal methods recurse on an
      // explicit node argument rather than on this.
      root_.inOrder(root_, visitor);
   }

   /**
    * Visits the filter tree nodes in "post-order".
    */
   public void postOrder(IFilterTreeNodeVisitor visitor)
   {
      if (root_ == null)
         return;
      // Post-order visits both operands before their operator, which is the order the stack-based
      // evaluator needs.
      root_.postOrder(root_, visitor);
   }

   /**
    * Visits the filter tree nodes in "pre-order".
    */
   public void preOrder(IFilterTreeNodeVisitor visitor)
   {
      if (root_ == null)
         return;
      root_.preOrder(root_, visitor);
   }

}
