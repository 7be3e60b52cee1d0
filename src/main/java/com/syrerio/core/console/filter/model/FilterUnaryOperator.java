package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represents a unary (ie. 1 operand) operator.
 *
 */
public abstract class FilterUnaryOperator extends FilterOperatorNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/filter/model/FilterUnaryOperator.java, mm_mac, tks_1.1.0 00/12/11 13:06:53 $";

   /**
    * Creates the filter expression
    */
   public FilterUnaryOperator(FilterTreeNode child,
                              String operator)
   {
      // The single operand goes on the right, so isNestingRequired and in-order traversal place a
      // unary operator before its operand.
      super(null, child, operator);
   }

   /*
    * Visits the filter expression during a traversal of the tree by the
    * 'FilterTree'.
    */
   protected void visit(IFilterTreeNodeVisitor visitor)
   {
      // Dispatches to the FilterUnaryOperator overload; visitors check for FilterNotOperator, so
      // other unary subclasses are ignored by both the writer and the evaluator.
      visitor.visit(this);
   }

}
