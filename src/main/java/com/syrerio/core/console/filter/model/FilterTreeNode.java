package com.syrerio.core.console.filter.model;

import java.io.Serializable;

/**
 * This is an abstract class that represents a node in a binary tree structure
 * to represent the filter expressions.
 *
 */
public abstract class FilterTreeNode implements Serializable {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/filter/model/FilterTreeNode.java, mm_mac, tks_1.1.0 00/12/11 13:06:40 $";

   /** Parent tree node */
   private FilterTreeNode parent_;

   /** Left child tree node */
   private FilterTreeNode leftChild_;

   /** Right child tree node */
   private FilterTreeNode rightChild_;

   /**
    * Creates the filter tree node.
    */
   public FilterTreeNode(FilterTreeNode leftChild,
                         FilterTreeNode rightChild)
   {
      leftChild_ = leftChild;
      // Links a child back to its new parent. A node passed to a second constructor is
      // re-parented, while the earlier parent still points to it.
      if (leftChild_ != null)
         leftChild_.parent_ = this;
      rightChild_ = rightChild;
      if (rightChild_ != null)
         rightChild_.parent_ = this;
   }

   /**
    * @return The left child tree node
    */
   public FilterTreeNode getLeftChild()
   {
      return leftChild_;
   }

   /**
    * @return The parent tree node
    */
   public FilterTreeNode getParent()
   {
      return parent_;
   }

   /**
    * @return The right child tree node
    */
   public FilterTreeNode getRightChild()
   {
      return rightChild_;
   }

   /**
    * Performs an "in-order" traversal of the tree (i.e. visit the left, then
    * the node, and then the right).  Order is important when visiting operator
    * and literal nodes.
    *
    * @param root The current root tree node being visited.
    * @param visitor The visitor to perform the operation at the node.
    */
   protected void inOrder(FilterTreeNode root,
                          IFilterTreeNodeVisitor visitor)
   {
      if (root != null) {
         // Process the left node...
         inOrder(root.leftChild_, visitor);
         // Visit the current node...
         root.visit(visitor);
         // Determine if nesting is required...
         boolean nestingRequired = isNestingRequired(root);
         // Nesting wraps only the right subtree. For "a and (b or c)" the tree is AND(a, OR(b,c))
         // and the writer emits a, and, "(", b, or, c, ")".
         if (nestingRequired)
            visitor.nest();
         // Process the right node...
         inOrder(root.rightChild_, visitor);
         // Determine if the right needs to be nested...
         if (nestingRequired)
            visitor.unnest();
      }
   }

   /**
    * Determine whether to nest the right node expression.  It is whether the
    * node and its right node are "operator" nodes and the right node is not a
    * unary operator.
    *
    * @param root The node being visited.
    * @return true - nest the right node expression; otherwise, false.
    */
   private boolean isNestingRequired(FilterTreeNode root) {
      boolean required = false;
      // Parentheses are needed only when an operator's right child is itself a binary operator; a
      // NOT right child or a leaf is written without them. Left subtrees never get parentheses, so
      // AND(OR(a,b),c) is written as a or b and c.
      if ((root instanceof FilterOperatorNode) &&
          (root.rightChild_ instanceof FilterOperatorNode) &&
          !(root.rightChild_ instanceof FilterUnaryOperator))
         required = true;
      return required;
   }

   /**
    * Performs an "post-order" traversal of the tree (i.e. visit the left, and
    * then the right, and then the node).  Order is important when visiting
    * operator and literal nodes.
    *
    * @param root The current root tree node being visited.
    * @param visitor The visitor to perform the operation at the node.
    */
   protected void postOrder(FilterTreeNode root,
                            IFilterTreeNodeVisitor visitor)
   {
      if (root != null) {
         // Process the left node...
         postOrder(root.leftChild_, visitor);
         // Process the right node...
         postOrder(root.rightChild_, visitor);
         // Then visit the current node...
         root.visit(visitor);
      }
   }

   /**
    * Performs an "pre-order" traversal of the tree (i.e. visit the node, and
    * then the left, and then the right).  Order is important when visiting
    * operator and literal nodes.
    *
    * @param root The current root tree node being visited.
    * @param visitor The visitor to perform the operation at the node.
    */
   protected void preOrder(FilterTreeNode root,
                           IFilterTreeNodeVisitor visitor)
   {
      if (root != null) {
         // First visit the current node...
         root.visit(visitor);
         // Process the left node...
         preOrder(root.leftChild_, visitor);
         // Process the right node...
         preOrder(root.rightChild_, visitor);
      }
   }

   /**
    * Visits the current filter tree tree node by the 'FilterTree'.
    */
   protected abstract void visit(IFilterTreeNodeVisitor visitor);

}
