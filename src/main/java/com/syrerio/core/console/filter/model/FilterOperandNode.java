package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represents an operand.
 *
 */
public abstract class FilterOperandNode extends FilterTreeNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/filter/model/FilterOperandNode.java, mm_mac, tks_1.1.0 00/12/11 13:05:33 $";

   /** Operator name */
   private String operator_;

   /** Left expression property name */
   private String leftPropertyName_;

   /**
    * Creates the filter expression
    */
   public FilterOperandNode(String leftPropertyName,
                            String operator)
   {
      // Operands are always leaves: both children are null, so every traversal visits this node
      // and returns without descending further.
      super(null, null);
      leftPropertyName_ = leftPropertyName;
      // The comparison operator is kept as an opaque string and handed unchanged to the
      // evaluatable or writable interface, which alone decides what it means.
      operator_ = operator;
   }

   /**
    * @return The left expression property name
    */
   public String getLeftPropertyName()
   {
      return leftPropertyName_;
   }

   /**
    * @return The operator name
    */
   public String getOperator()
   {
      return operator_;
   }

}
