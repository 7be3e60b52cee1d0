/*
 * Horizontal toolbar that builds one of each filter editing control around a single
 * FilterWorkspace, so every control is bound to the same workspace.
 */
package com.syrerio.core.console.filter.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class FilterControls extends JPanel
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
    "$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterControls.java, mm_mac, tks_1.1.0 00/12/11 13:12:12 $";

public FilterControls(FilterWorkspace workspace) 
{
	super();

	setLayout(new BoxLayout( this, BoxLayout.X_AXIS ));

	add(new FilterOperandButton(workspace));
	add(new FilterOperatorButton(workspace));
	// 5-pixel struts separate the operand/operator pair, the delete/backspace pair and the move
	// pair.
	add(Box.createHorizontalStrut( 5 ));
	add(new FilterDeleteButton(workspace));
	add(new FilterBackspaceButton(workspace));
	add(Box.createHorizontalStrut( 5 ));
	add(new FilterMoveBackwardButton(workspace));
	add(new FilterMoveForwardButton(workspace));
	// The glue takes all spare width, which pins the syntax error label to the right end.
	add(Box.createHorizontalGlue());
	add(new FilterSyntaxErrorLabel(workspace));
}
}
