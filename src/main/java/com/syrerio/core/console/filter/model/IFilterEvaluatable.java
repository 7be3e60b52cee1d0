package com.syrerio.core.console.filter.model;

/**
 * The evaluatable interface must be adopted and implemented to evaluate a
 * group of filter nodes.
 *
 */
public interface IFilterEvaluatable {

   /**
    * Evaluate the expressing of a literal operand that represents
    * "<property name> op literal".
    *
    * @param propertyName The property's name.
    * @param operator The operator's name.
    * @param literal The literal object.
    * @return The Boolean result from the evaluation.
    */
   boolean evaluateLiteralExpression(String propertyName,
				     String operator,
				     Object literal);

   /**
    * Evaluate the expressing of a property operand that represents
    * "<property name> op prop name".
    *
    * @param propertyName The property's name.
    * @param operator The operator's name.
    * @param propertyName2 The property's name to compare.
    * @return The Boolean result from the evaluation.
    */
   boolean evaluatePropertyExpression(String propertyName,
				     String operator,
				     String propertyName2);


}
