/*
 * Extends PopupHelper the same way the mime type variant extends its base, for menus built without
 * a selected-object array. createJPopupMenu saves the ORB interface in a field before delegating,
 * and createTransientMap adds it to the superclass's map as an "OrbInterface" transient when
 * non-null. The field persists between calls, so the latest interface stays in effect until
 * another menu is created.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.swing.JPopupMenu;

public class NamespacesPopupHelper extends PopupHelper {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Software\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Example Software 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Software\n";
	private static final String sClassRevision =
		"$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 15:39:52 $";
	private static final String className = NamespacesPopupHelper.class.getName();
	/**
	 * Last interface given to createJPopupMenu; null until the first call or when null is passed.
	 */
	private com.syrerio.core.mmcd.OrbInterface orbInterface;

	public NamespacesPopupHelper(IAbstractJcFUGUI theJcFUGUI) {
		super(theJcFUGUI);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}
	public JPopupMenu createJPopupMenu(
		final Object theEventObj,
		String theMenuTemplateIDString,
		JcMenuContribution theMenuContributionHelper,
		OrbInterface orbInterface) {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createJPopupMenu",
				theMenuTemplateIDString);
		}

		try {
			// Set before delegation so the transient map created during menu building can include
			// it.
			setOrbInterface(orbInterface);

			JPopupMenu result =
				super.createJPopupMenu(theEventObj, theMenuTemplateIDString, theMenuContributionHelper);

			return result;
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu");
			}
		}

	}
	/**
	 * A null interface adds nothing, and the superclass's map is returned unchanged.
	 */
	protected FmkTransientMap createTransientMap() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createTransientMap");
		}

		FmkTransientMap result = super.createTransientMap();

		// Stick the orb interface into the transient map.
		com.syrerio.core.mmcd.OrbInterface tmpOrbInterface = getOrbInterface();

		if (tmpOrbInterface != null) {
			McrPropertyName tmpPropertyName =
				new McrPropertyName(
					"OrbInterface",
					com.syrerio.core.mmcd.OrbInterface.class.getName(),
					true);
			FmkTransient tmpTransientObj = new FmkTransient(tmpPropertyName, tmpOrbInterface);
			result.put(tmpTransientObj);
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createTransientMap");
		}

		return result;

	}
	protected OrbInterface getOrbInterface() {
		return this.orbInterface;
	}
	protected void setOrbInterface(OrbInterface orbInterface) {
		this.orbInterface = orbInterface;
	}
}
