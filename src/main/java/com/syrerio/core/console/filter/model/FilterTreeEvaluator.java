/*
 * Computes the boolean value of a FilterTree by a post-order walk over an operand stack, as when
 * evaluating postfix notation. Each operand leaf asks the supplied IFilterEvaluatable for its
 * result and pushes it; each AND, OR or NOT node pops its inputs and pushes the combined value.
 * evaluate stores the evaluatable and clears the stack before walking, so an instance keeps state
 * between calls and cannot serve two evaluations at once.
 */
package com.syrerio.core.console.filter.model;

import java.util.Stack;

/**
 * Evaluates filter tree objects.
 *
 */
public class FilterTreeEvaluator {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/filter/model/FilterTreeEvaluator.java, mm_mac, tks_1.1.0 00/12/11 13:06:27 $";

   /**
    * An inner class so it can reach the evaluator's stack_ and evaluate_ fields.
    */
   private class Visitor implements IFilterTreeNodeVisitor {
      Visitor() {}

      /**
       * Post-order never calls nest or unnest, so grouping needs no handling here.
       */
      public void nest() {
      }

      public void unnest() {
      }

      public void visit(FilterBinaryOperator node) {
         if (node instanceof FilterAndOperator) {
            // The right result was pushed last, so it pops first; for a true and b false the stack
            // [true, false] yields false.
            Boolean value1 = (Boolean) stack_.pop();
            Boolean value2 = (Boolean) stack_.pop();
            // Both operands were already evaluated by the walk, so the evaluatable is called for
            // every leaf even when one side decides the result.
            Boolean result = new Boolean(value1.booleanValue() && value2.booleanValue());
            stack_.push(result);
         }
         else if (node instanceof FilterOrOperator) {
            Boolean value1 = (Boolean) stack_.pop();
            Boolean value2 = (Boolean) stack_.pop();
            Boolean result = new Boolean(value1.booleanValue() || value2.booleanValue());
            stack_.push(result);
         }
      }

      public void visit(FilterLiteralOperand node) {
         stack_.push(
            new Boolean(evaluate_.evaluateLiteralExpression(node.getLeftPropertyName(),
                                                            node.getOperator(),
                                                            node.getRightLiteralObject())));
      }

      public void visit(FilterPropertyOperand node) {
         stack_.push(
            new Boolean(evaluate_.evaluatePropertyExpression(node.getLeftPropertyName(),
                                                             node.getOperator(),
                                                             node.getRightPropertyName())));
      }

      /**
       * A unary node has only a right child, so exactly one value sits on the stack for it.
       */
      public void visit(FilterUnaryOperator node) {
         if (node instanceof FilterNotOperator) {
            Boolean value1 = (Boolean) stack_.pop();
            Boolean result = new Boolean(value1.booleanValue() ? false : true);
            stack_.push(result);
         }
      }
   }

   /**
    * Evaluates the filter tree using the given evaluatable interface.
    *
    * @param tree The filter tree being checked.
    * @param evaluate The evaluatable interface used for the expressions.
    * @return The result of evaluating the whole filter tree.
    */
   public boolean evaluate(FilterTree tree, IFilterEvaluatable evaluate)
   {
      evaluate_ = evaluate;
      stack_.clear();
      tree.postOrder(visitor_);
      // Only the root's value remains; an empty tree pushes nothing, so this pop throws
      // EmptyStackException.
      Boolean value = (Boolean) stack_.pop();
      return value.booleanValue();
   }

   private Stack stack_ = new Stack();
   private IFilterTreeNodeVisitor visitor_ = new Visitor();
   private IFilterEvaluatable evaluate_;

}
