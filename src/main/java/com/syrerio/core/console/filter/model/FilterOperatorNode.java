/*
 * Base for filter nodes that combine subtrees, rather than operand leaves; it keeps an operator
 * name beside the children held by FilterTreeNode.
 */
package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represents an operator.
 *
 */
public abstract class FilterOperatorNode extends FilterTreeNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)29 1.1 mac/src/com/syrerio/core/console/filter/model/FilterOperatorNode.java, mm_mac, tks_1.1.0 00/12/11 13:05:47 $";

   /** Operator name */
   private String operator_;

   /**
    * Creates the filter expression
    */
   public FilterOperatorNode(FilterTreeNode leftChild,
                             FilterTreeNode rightChild,
                             String operator)
   {
      // The superclass links each non-null child's parent to this node before the name is stored.
      super(leftChild, rightChild);
      operator_ = operator;
   }

   /**
    * @return The operator name
    */
   public String getOperator()
   {
      // The evaluator and writer pick behaviour by node type, not by this name; FilterTreeNode
      // uses the operator-node type to decide nesting.
      return operator_;
   }

}
