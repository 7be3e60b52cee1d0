package com.syrerio.core.console.filter.model;

/**
 *  defines the visit operations to iterate a filter tree.
 *
 */
public interface IFilterTreeNodeVisitor {

   /**
    * Called before a nested right-hand expression is visited.
    */
   void nest();

   /**
    * Called after a nested right-hand expression has been visited.
    */
   void unnest();

   /**
    * The visit operation performed for a binary operator filter object.
    */
   void visit(FilterBinaryOperator node);

   /**
    * The visit operation performed for a literal operand filter object.
    */
   void visit(FilterLiteralOperand node);

   /**
    * The visit operation performed for a property operand filter object.
    */
   void visit(FilterPropertyOperand node);

   /**
    * The visit operation performed for a unary operator filter object.
    */
   void visit(FilterUnaryOperator node);
}
