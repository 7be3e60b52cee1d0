package com.syrerio.core.console.orb.filter;

/** Operator constants used by the Orb filter classes.
  */
public interface IConstants
{
    /**
     * Operator and wildcard tokens shared by filter descriptors and the evaluator.
     */
    final static String EQUALS_OPERATOR = "=";
    final static String LESS_THAN_OR_EQUALS_OPERATOR = "<=";
    final static String GREATER_THAN_OR_EQUALS_OPERATOR = ">=";
    final static String ANY = "*";
}
