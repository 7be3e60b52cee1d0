package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represents a binary (ie. 2 operand) operator.
 *
 */
public abstract class FilterBinaryOperator extends FilterOperatorNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/filter/model/FilterBinaryOperator.java, mm_mac, tks_1.1.0 00/12/11 13:05:07 $";

   /**
    * Creates the filter expression
    */
   public FilterBinaryOperator(FilterTreeNode leftChild,
                               FilterTreeNode rightChild,
                               String operator)
   {
      // No extra state here: the binary operator simply forwards both children and the operator
      // name, and the tree node constructor sets each non-null child's parent to this node.
      super(leftChild, rightChild, operator);
   }

   /*
    * Visits the filter expression during a traversal of the tree by the
    * 'FilterTree'.
    */
   protected void visit(IFilterTreeNodeVisitor visitor)
   {
      // Dispatches to the FilterBinaryOperator overload, so every AND and OR subclass reaches the
      // visitor through the same method; visitors must check the concrete class to tell them
      // apart.
      visitor.visit(this);
   }

}
