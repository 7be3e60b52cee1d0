/*
 * Table model for addresses or wildcards whose only addition is the address column label, read
 * once from the IP config resource bundle and shared by all instances.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.Map;
import java.util.ResourceBundle;

/**
 *
 *	Table model for a list of IPaddresses or wildcards.
 *
 */

public class IPAddressEntryTableModel extends AbstractIPAddressEntryTableModel {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo.\n";
	private static final String sClassRevision = "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/ipconfig/IPAddressEntryTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:19:04 $";

	/**
	 * Set once by the static block when the class loads. ResourceBundle.getString throws
	 * MissingResourceException if the ADDRESS_COL_LABEL key is absent, which makes the class fail
	 * to initialise.
	 */
	private static String addressLabel;
	static
	{
		ResourceBundle bundle = ResourceLoader.getBundle(
			IPConfigResources.class.getName());
		addressLabel = bundle.getString("ADDRESS_COL_LABEL");
	}

	/**
	 * Column count and display defaults go straight to the superclass.
	 */
	public IPAddressEntryTableModel(int colCount, Map displayDefaults) {
		super(colCount, displayDefaults);
	}

	/* (non-Javadoc)
	 * @see com.syrerio.core.console.ipconfig.AbstractIPAddressEntryTableModel#getAddressColumnLabel()
	 */
	protected String getAddressColumnLabel() {
		// Returns the same cached label for every instance.
		return addressLabel;
	}

}
