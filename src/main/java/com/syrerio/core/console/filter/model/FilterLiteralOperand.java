package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represent an operand with a literal constant.
 *
 */
public final class FilterLiteralOperand extends FilterOperandNode {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/filter/model/FilterLiteralOperand.java, mm_mac, tks_1.1.0 00/12/11 13:05:19 $";

   /** Literal expression object */
   private Object rightLiteralObject_;

   /**
    * Creates the filter expression
    */
   public FilterLiteralOperand(String leftPropertyName,
                               String operator,
                               Object rightLiteralObject)
   {
      super(leftPropertyName, operator);
      // The literal is stored as given, with no copy or null check; writers and evaluators receive
      // this same object and must cope with whatever type the caller supplied, including null.
      rightLiteralObject_ = rightLiteralObject;
   }

   /**
    * @return The literal expression object
    */
   public Object getRightLiteralObject()
   {
      return rightLiteralObject_;
   }

   /*
    * Visits the filter expression during a traversal of the tree by the
    * 'FilterTree'.
    */
   protected void visit(IFilterTreeNodeVisitor visitor)
   {
      // Overrides the abstract visit so the visitor's FilterLiteralOperand overload runs; the
      // evaluator pushes exactly one Boolean here, which the operator visits later pop.
      visitor.visit(this);
   }

}
