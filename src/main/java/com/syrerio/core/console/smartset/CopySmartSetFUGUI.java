/*
 * Provides the copy variant of the Smart Set editing GUI: it pairs itself with CopySmartSetFUImpl
 * and titles its window with the bundle's COPY_SMARTSET_TITLE pattern, filled with the name of the
 * Smart Set being copied.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.text.MessageFormat;

public class CopySmartSetFUGUI extends EditSmartSetFUGUI
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/smartset/CopySmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:57:11 $";
	private static final String className = CopySmartSetFUGUI.class.getName();
public CopySmartSetFUGUI()
{
	// Passing CopySmartSetFUImpl.class tells the base GUI which implementation class drives it;
	// the AbstractSubSmartSetFUGUI constructor also loads the SmartSetResources bundle that the
	// title reads.
	super(CopySmartSetFUImpl.class);
	final String method = "Constructor";
	if (AbstractLoggers.trace.isLogging())
	{
		AbstractLoggers.trace.entry(18432L, className, method);
		AbstractLoggers.trace.exit(18432L, className, method);
	}
}
	/**
	Returns the title contribution.
	@return The title.
	*/
	public JcTitleContribution createTitleContribution()
	{
		// MessageFormat fills {0} in the pattern with the Smart Set name; a pattern "Copy of {0}"
		// with the name "Orders" would give "Copy of Orders".
		String label = MessageFormat.format(getResourceBundle().getString("COPY_SMARTSET_TITLE"), new String[]{ getSmartSet().getName() });
		return new JcTitleContribution(label);
	}
}
