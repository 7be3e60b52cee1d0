/*
 * Shows a FilterFUGUI's component as one page of a properties panel. The constructor passes the
 * description and icon to UilPropertySheet, asks the filter GUI to build its component, and pins
 * that component to the top of the content pane.
 */
package com.syrerio.core.console.orb.chooser;

import com.syrerio.core.console.filter.FilterFUGUI;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A UilPropertySheet that displays a FilterFU's JComponent.
 */
public class FilterFUPropertySheet extends UilPropertySheet {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";
	
	// Revision string
	private static final String sClassRevision = "$Revision: @(#)04 1.1 mac/src/com/syrerio/core/console/orb/chooser/FilterFUPropertySheet.java, mm_mac, tks_1.1.0 00/12/11 16:32:33 $";
	
	/**
	 * Package-private, so only classes in this package can build one, one sheet per filter GUI.
	 */
	FilterFUPropertySheet(String shortDescription,
							String longDescription,
							Icon	icon,
							FilterFUGUI filterGUI) {
		super(shortDescription, longDescription, icon);
		Container contentPane = getContentPane();
		// BorderLayout gives the NORTH component its preferred height across the full width, so
		// the filter panel stays at the top instead of stretching to fill the sheet.
		contentPane.setLayout(new BorderLayout());
		// The component is requested here during construction, so filterGUI must already be able
		// to create it when the sheet is built.
		JComponent filterComponent = filterGUI.createJComponent();
		contentPane.add(filterComponent, BorderLayout.NORTH);
	}

}
