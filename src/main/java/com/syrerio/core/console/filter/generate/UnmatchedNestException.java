/*
 * Checked exception naming the nest token whose pairing failed during FilterTreeGenerator's
 * nesting check.
 */
package com.syrerio.core.console.filter.generate;

public class UnmatchedNestException extends Exception
{
	private static final String COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

	private static final String sClassRevision =
    "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/filter/generate/UnmatchedNestException.java, mm_mac, tks_1.1.0 00/12/11 13:15:07 $";

	private IFilterToken op_;

/**
 * op is either the UNNEST token that found no open nest, or, after the whole scan, the last NEST
 * still left unclosed on the stack.
 */
public UnmatchedNestException(IFilterToken op) 
{
	super();

	op_ = op;
}
public UnmatchedNestException(IFilterToken op, String s) 
{
	super(s);

	op_ = op;
}
public IFilterToken getOperator() 
{ return op_; }
}
