/*
 * Adds two transient values to the ones the popup helper already builds: an object under
 * OrbOrOrbSet and a failover flag. createJPopupMenu stores both before handing the rest to the
 * superclass. Because of that, the overridden createTransientMap includes them whenever the
 * inherited code asks for a transient map, whether while building the menu or later, when an item
 * is chosen. The values remain until the next createJPopupMenu call replaces them.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.swing.JPopupMenu;

public class ComponentPopupHelper extends PopupHelper {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)08 1.1 mac/src/com/syrerio/core/console/common/util/ComponentPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 13:44:53 $";

    /**
     * Stays null until createJPopupMenu stores a value. While it is null, createTransientMap adds
     * no OrbOrOrbSet entry.
     */
    private Object fOrbOrOrbSet = null;
    private boolean fIsFailoverBackupComponent;

    public JPopupMenu createJPopupMenu(Object componentName,
                                       String processName,
                                       boolean isFailoverBackupComponent,
                                       Object orbOrOrbSet,
				       JcMenuContribution treeMenuContribution) {
    	// Both values are set before the superclass builds the menu, so every transient map
    	// created during construction already sees them.
    	setOrbOrOrbSet(orbOrOrbSet);
    	setIsFailoverBackupComponent(isFailoverBackupComponent);
        return super.createJPopupMenu(componentName, processName, treeMenuContribution);
    }


	/**
	 * Extends whatever map the superclass builds, which must be non-null for the put calls below.
	 */
	protected FmkTransientMap createTransientMap() {
		FmkTransientMap map = super.createTransientMap();
		
		Object orbOrOrbSet = getOrbOrOrbSet();
		// A null object adds no entry, in the same way as the base class handles its Resource and
		// Name entries.
		if (orbOrOrbSet != null) {
			McrPropertyName pn = new McrPropertyName("OrbOrOrbSet", "java.lang.Object", true);
			FmkTransient trans = new FmkTransient(pn, orbOrOrbSet);
			map.put(trans);
		}
		
		// Unlike the object, the flag is always added, as a Boolean, so a flag never set still
		// appears as false.
		boolean  isFailoverBackupComponent = getIsFailoverBackupComponent();
		McrPropertyName pn = new McrPropertyName("IsFailoverBackupComponent", "java.lang.Boolean", true);
		FmkTransient trans = new FmkTransient(pn, new Boolean(isFailoverBackupComponent));
		map.put(trans);
		
		return map;
    }

                
    protected boolean getIsFailoverBackupComponent() {
    	return fIsFailoverBackupComponent;
    }


	protected Object getOrbOrOrbSet() {
    	return fOrbOrOrbSet;
    }


    protected void setIsFailoverBackupComponent(boolean b) {
    	fIsFailoverBackupComponent = b;
    }


    protected void setOrbOrOrbSet(Object o) {
    	fOrbOrOrbSet = o;
    }


    public ComponentPopupHelper(IAbstractJcFUGUI FUGUI) {
        super(FUGUI);
    }

}
