/*
 * Extends MimeTypePopupHelper so that popup menus built for selected objects also carry the ORB
 * interface they apply to. createJPopupMenu stores the interface in a field before delegating to
 * the superclass. createTransientMap reads that field and, when it is non-null, adds it to the map
 * under the property name "OrbInterface". Because the field is set first, any createTransientMap
 * call made while the superclass builds the menu sees the interface for that menu.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.MimeTypePopupHelper;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.swing.JPopupMenu;

public class NamespacesMimeTypePopupHelper extends MimeTypePopupHelper {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Software\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Example Software 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Software\n";
	private static final String sClassRevision =
		"$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesMimeTypePopupHelper.java, mm_mac, tks_1.1.0 00/12/11 15:43:10 $";
	private static final String className = NamespacesMimeTypePopupHelper.class.getName();
	/**
	 * Holds the interface from the latest createJPopupMenu call. It is not cleared afterwards, so
	 * later createTransientMap calls reuse it until the next menu replaces it.
	 */
	private com.syrerio.core.mmcd.OrbInterface orbInterface;
	public NamespacesMimeTypePopupHelper(IAbstractJcFUGUI theJcFUGUI) {
		super(theJcFUGUI);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}
	public javax.swing.JPopupMenu createJPopupMenu(
		Object theEventObj,
		String theMenuTemplateIDString,
		String[] theSelectedObjs,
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
			// Must precede the superclass call so the transient map built during menu creation can
			// read it; passing null leaves the map without an ORB interface entry.
			setOrbInterface(orbInterface);

			JPopupMenu result =
				super.createJPopupMenu(theEventObj, theMenuTemplateIDString, theSelectedObjs, theMenuContributionHelper);

			return result;
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu");
			}
		}

	}
	/**
	 * Adds to whatever map the superclass builds. With no interface set, the map is returned
	 * exactly as the superclass made it.
	 */
	protected FmkTransientMap createTransientMap() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createTransientMap");
		}

		FmkTransientMap result = super.createTransientMap();

		// Stick the orb interface into the transient map.
		com.syrerio.core.mmcd.OrbInterface tmpOrbInterface = getOrbInterface();

		if (tmpOrbInterface != null) {
			// The key pairs the name "OrbInterface" with the fully qualified OrbInterface class
			// name.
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
