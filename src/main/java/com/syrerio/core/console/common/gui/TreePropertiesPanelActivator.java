/*
 * Tree properties panel that listens to its own selection changes and moves activation along with
 * them. When the selection goes from one node to another, the node left is deactivated first and
 * the node entered is activated after, each only if it implements IActiveObject.
 */
package com.syrerio.core.console.common.gui;

import com.syrerio.pfdk.uil.propsheet.UilPropertiesPanel;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

/**
 * Tree Properties Panel which activates/deactivates nodes upon selection changed
 */
public class TreePropertiesPanelActivator extends UilTreePropertiesPanel
	implements UilPropertiesPanel.SelectionChangeListener
{

	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/common/gui/TreePropertiesPanelActivator.java, mm_mac, tks_1.1.0 00/12/11 13:36:00 $";

	public TreePropertiesPanelActivator(com.syrerio.intl.IntlPreferences intl)
	{
		super(intl);
		// Registers itself so that selectionChanged below runs for every selection change in this
		// panel.
		addSelectionChangeListener(this);
	}

	/**
	 * Never throws the veto exception, so every requested selection change goes ahead.
	 */
	public void selectionChangeRequested(
		com.syrerio.pfdk.uil.propsheet.UilPropertiesPanel.SelectionEvent ev)
		throws
		com.syrerio.pfdk.uil.propsheet.UilPropertiesPanel.SelectionVetoException
	{
		// no-op
	}

	public void selectionChanged(
		com.syrerio.pfdk.uil.propsheet.UilPropertiesPanel.SelectionEvent ev)
	{
		// Writes the node being left to standard output on each change; a null or non-active node
		// is simply skipped.
		Object obj = ev.getFrom();
		System.out.println("obj selected = " + obj);
		if (obj instanceof IActiveObject)
		{
			((IActiveObject)obj).deactivate();
		}
		// Deactivation runs before activation, so at no point are two nodes active at once.
		obj = ev.getTo();
		if (obj instanceof IActiveObject)
		{
			((IActiveObject)obj).activate();
		}
	}


}
