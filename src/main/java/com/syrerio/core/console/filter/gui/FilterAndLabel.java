/*
 * Operator label for logical AND: it shows the localized AND symbol and reports the AND token
 * type, so FilterTreeGenerator builds a binary AND node from it.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.generate.FilterTreeGenerator;

public class FilterAndLabel extends FilterOperatorLabel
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
    "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterAndLabel.java, mm_mac, tks_1.1.0 00/12/11 13:10:25 $";

public FilterAndLabel() 
{
	super("and");

	setText(FilterNLS.getLabel("AND_SYMBOL"));
}
/**
 * All three return true because an AND, like the other binary operator, may be followed by a nest,
 * a not or an operand in a valid expression.
 */
public boolean canPreceedNest()
{
	return true;
}
public boolean canPreceedNot()
{
	return true;
}
public boolean canPreceedOperand()
{
	return true;
}
public int getTokenType() 
{ return FilterTreeGenerator.AND; }
}
