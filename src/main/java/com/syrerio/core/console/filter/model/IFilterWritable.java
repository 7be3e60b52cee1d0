package com.syrerio.core.console.filter.model;

/**
 * The writable interface must be adopted and implemented to write a group of
 * filter nodes.
 *
 */
public interface IFilterWritable {

   /**
    * Writes the filter tree's AND operator tree node.
    */
   void writeAndOperator();

   /**
    * Writes the filter tree's literal tree node.
    */
   void writeLiteralExpression(String propertyName,
			       String operator,
                               Object literal);

   /**
    * Writes the filter tree's nest operator tree node (i.e. "(").
    */
   void writeNestOperator();

   /**
    * Writes the filter tree's NOT operator tree node.
    */
   void writeNotOperator();

   /**
    * Writes the filter tree's OR operator tree node.
    */
   void writeOrOperator();

   /**
    * Writes the filter tree's property tree node.
    */
   void writePropertyExpression(String propertyName,
			        String operator,
                                String propertyName2);

   /**
    * Writes the filter tree's unnest operator tree node (i.e. ")").
    */
   void writeUnnestOperator();

}
