/*
 * Property sheet that hands activate and deactivate straight to a delegate given at construction,
 * so an object that is not itself a sheet can take part in activation.
 */
package com.syrerio.core.console.common.gui;

import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;

import javax.swing.Icon;

/**
 * Property sheet which forwards activation and deactivation to a delegate
 * Derived from UilPropertySheet
 */
public class PropertiesSheetActivator extends UilPropertySheet
	implements IActiveObject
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

	private static final String sClassRevision = "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/common/gui/PropertiesSheetActivator.java, mm_mac, tks_1.1.0 00/12/11 13:35:48 $";

	private IActiveObject delegate;
	/**
	 * The delegate is not checked here; a null delegate fails only when activate or deactivate is
	 * first called.
	 */
	public PropertiesSheetActivator(IActiveObject delegate, String heading, String description, Icon icon)
	{
		super(heading, description, icon);
		this.delegate = delegate;
	}

	public void activate()
	{
		delegate.activate();
	}
	public void deactivate()
	{
		delegate.deactivate();
	}


}
