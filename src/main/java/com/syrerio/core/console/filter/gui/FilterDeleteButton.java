/*
 * Button that asks its FilterWorkspace to delete a token when pressed, and registers itself with
 * that workspace when it is built.
 */
package com.syrerio.core.console.filter.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class FilterDeleteButton extends JButton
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
    "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterDeleteButton.java, mm_mac, tks_1.1.0 00/12/11 13:13:32 $";

	private FilterWorkspace workspace_;

public FilterDeleteButton(FilterWorkspace workspace) 
{
	super(FilterNLS.getLabel("DELETE_PB"));

	// Set before the listener can fire and before attachDeleteControl, so presses and the
	// registration both use the workspace passed in.
	workspace_ = workspace;

	setToolTipText(FilterNLS.getLabel("DELETE_TT"));

	addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			workspace_.deleteToken();
		} 
	});

	// Registration comes last, after the label, tooltip and listener are in place.
	workspace_.attachDeleteControl(this);
}
}
