/*
 * Checked exception holding the pair of tokens that broke FilterTreeGenerator's adjacency rules,
 * so a caller can point at both the bad symbol and the one before it.
 */
package com.syrerio.core.console.filter.generate;

public class InvalidSymbolException extends Exception 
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
    "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/filter/generate/InvalidSymbolException.java, mm_mac, tks_1.1.0 00/12/11 13:15:20 $";

	private IFilterToken symbol_;
	private IFilterToken prevSymbol_;

/**
 * FilterTreeGenerator passes the offending token and the one before it. prevSymbol is null when
 * the expression starts badly, and symbol is null when it ends on a dangling operator or open
 * nest, as in "a and".
 */
public InvalidSymbolException(IFilterToken symbol,
															IFilterToken prevSymbol)
{
	super();

	symbol_ = symbol;
	prevSymbol_ = prevSymbol;
}
public InvalidSymbolException(IFilterToken symbol,
															IFilterToken prevSymbol, 
															String s)
{
	super(s);

	symbol_ = symbol;
	prevSymbol_ = prevSymbol;
}
public IFilterToken getPreviousSymbol() 
{ return prevSymbol_; }
public IFilterToken getSymbol() 
{ return symbol_; }
}
