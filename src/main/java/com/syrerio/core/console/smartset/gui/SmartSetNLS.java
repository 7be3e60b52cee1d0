/*
 * Holds the single resource bundle for smart set strings. It is loaded through ResourceLoader when
 * the class is initialized, using the name of the SmartSetResources class, and getBundle returns
 * that same instance on every call.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * International support for SmartSet resources.
 */
public final class SmartSetNLS
{
	private SmartSetNLS() {}

	static Class smartSetResourcesClass;

	/**
	 * Runs once at class initialization. If the resources class cannot be found, loadClass throws
	 * NoClassDefFoundError, and initialization of this class fails.
	 */
	private static final ResourceBundle bundle_ = ResourceLoader.getBundle(
						( smartSetResourcesClass != null ? smartSetResourcesClass
								: ( smartSetResourcesClass = loadClass( "com.syrerio.core.console.smartset.SmartSetResources" ) ) ).getName()
	);
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision =
		"$Revision: @(#)49 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetNLS.java, mm_mac, tks_1.1.0 00/12/11 13:53:33 $";

	/**
	 * Returns ResourceBundle.
	 * <p>
	 * @return The ResourceBundle corresponding to the properties files for the default locale.
	 */
	public static ResourceBundle getBundle()
	{
		return bundle_;
	}
	static Class loadClass(
							 String name
	)
	{
	 	try
	 	{
	 		return Class.forName(name);
	 	}
	 	catch (ClassNotFoundException e)
	 	{
	 		throw new NoClassDefFoundError(e.getMessage());
	 	}

	}
}
