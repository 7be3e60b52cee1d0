/*
 * Read-only counterpart of the builder: a panel that shows a FilterWorkspace for a given filter,
 * with no controls, no state listener and no editor context.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FilterComplexViewer extends JPanel 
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
    "$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterComplexViewer.java, mm_mac, tks_1.1.0 00/12/11 13:11:59 $";

	private FilterWorkspace workspace_ = null;

public FilterComplexViewer() 
{
	super();

	setLayout(new BorderLayout());
}
public FilterComplexViewer(
																	IMetaPropertySetDescriptor metadata,
																	FilterTree filter) 
{
	this();

	viewFilter(metadata, filter);
}
/**
 * Replaces any earlier workspace. Mode 32 equals the 0x20 bit that FilterComplexBuilder sets when
 * operand editing is unsupported, and none of the operation bits are set.
 */
public void viewFilter(	IMetaPropertySetDescriptor metadata,
																	FilterTree filter)
{
	// remove what was there
	removeAll();

	// read-only: operands can't be edited
	workspace_ = 
			new FilterWorkspace(
											metadata, 
											32);

	// The filter is loaded before the workspace is added and the panel is laid out again.
	workspace_.setFilter(filter);

	add("Center", workspace_);

	validate();
}
}
