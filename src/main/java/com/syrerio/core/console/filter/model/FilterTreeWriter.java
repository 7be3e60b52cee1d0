/*
 * Turns a FilterTree into calls on an IFilterWritable by walking it in order, so operators land
 * between their operands as in infix text. The walk's nest and unnest callbacks become parenthesis
 * writes. write stores the writable in a field the inner visitor reads, so one instance cannot
 * serve two writes at once.
 */
package com.syrerio.core.console.filter.model;

/**
 * Writes a filter tree object to a writable interface.
 *
 */
public class FilterTreeWriter {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/filter/model/FilterTreeWriter.java, mm_mac, tks_1.1.0 00/12/11 13:07:46 $";

   private class Visitor implements IFilterTreeNodeVisitor {
      Visitor() {}

      public void nest() {
         // Fired when an operator's right child is a binary operator, so a AND (b OR c) writes a,
         // and, (, b, or, c, ).
         writable_.writeNestOperator();
      }

      public void unnest() {
         writable_.writeUnnestOperator();
      }

      public void visit(FilterBinaryOperator node) {
         if (node instanceof FilterAndOperator)
            writable_.writeAndOperator();
         else if (node instanceof FilterOrOperator)
            writable_.writeOrOperator();
      }

      public void visit(FilterLiteralOperand node) {
         writable_.writeLiteralExpression(node.getLeftPropertyName(),
                                          node.getOperator(),
                                          node.getRightLiteralObject());
      }

      public void visit(FilterPropertyOperand node) {
         writable_.writePropertyExpression(node.getLeftPropertyName(),
                                           node.getOperator(),
                                           node.getRightPropertyName());
      }

      /**
       * NOT has only a right child, so in-order writes "not" before its operand.
       */
      public void visit(FilterUnaryOperator node) {
         if (node instanceof FilterNotOperator)
            writable_.writeNotOperator();
      }
   }

   /**
    * Writes the filter tree to the writable interface.
    *
    * @param tree The filter tree being written.
    * @param writable The writable interface.
    */
   public void write(FilterTree tree, IFilterWritable writable)
   {
      writable_ = writable;
      // A tree with no root writes nothing.
      tree.inOrder(visitor_);
   }

   private IFilterTreeNodeVisitor visitor_ = new Visitor();
   private IFilterWritable writable_;

}
