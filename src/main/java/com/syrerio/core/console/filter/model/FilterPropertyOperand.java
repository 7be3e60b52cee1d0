package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represent an operand with another (right) property
 *  name.
 *
 */
public final class FilterPropertyOperand extends FilterOperandNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/filter/model/FilterPropertyOperand.java, mm_mac, tks_1.1.0 00/12/11 13:06:00 $";

   /** Right expression property name */
   private String rightPropertyName_;

   /**
    * Creates the filter expression
    */
   public FilterPropertyOperand(String leftPropertyName,
                                String operator,
                                String rightPropertyName)
   {
      super(leftPropertyName, operator);
      // The right side is another property name, not a value; evaluators must resolve both names,
      // unlike FilterLiteralOperand, which carries the value itself.
      rightPropertyName_ = rightPropertyName;
   }

   /**
    * @return The right expression property name
    */
   public String getRightPropertyName()
   {
      return rightPropertyName_;
   }

   /*
    * Visits the filter expression during a traversal of the tree by the
    * 'FilterTree'.
    */
   protected void visit(IFilterTreeNodeVisitor visitor)
   {
      // Routes to the FilterPropertyOperand overload so the evaluator calls
      // evaluatePropertyExpression and the writer calls writePropertyExpression for this leaf.
      visitor.visit(this);
   }

}
