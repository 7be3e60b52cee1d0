package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.gui.PrincipalEditor;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Modal editor window for a generic principal entry.
 */
public class PrincipalEditorFUGUI extends InstanceEditorFUGUI {

/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/sec/fu/PrincipalEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:59:22 $";

/**
 * Copyright string.
 */
private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

private static final String className = PrincipalEditorFUGUI.class.getName();


/**
 *Method Interface: Create the title contribution for a window (frame or insertion) based on a pane of this bean.
 *@return a <code>JcTitleContribution</code> object for use in the title bar of the window containing this bean's pane.
 */
public JcTitleContribution createTitleContribution() {
	return new JcTitleContribution(getSRBundle().getString("PRINCIPAL"));
}

/**
 *Property Interface: Returns the preferred presentation mode for this FUGUI.
 *@return a <code>PresentType</code> object from the list of values that the function unit framework handles. Non-null.
 */
public IAbstractJcFUGUI.PresentType getPresentMode(){
	return IAbstractJcFUGUI.PRESENT_MODAL;
}
	
protected IInstanceEditor handleCreateEditor() throws NamingException {
	DirContext dir;
	
	try {
		// Both casts must hold; a mismatch is caught below and reported.
		dir = ((TMDBaseFUImpl)((InstanceEditorFUGUI)this).getEditorFUImpl()).getDirContext();
		PrincipalEditor pe;
		pe = new PrincipalEditor(dir, ((InstanceEditorFUGUI)this).getEditorFUImpl().getCache());
		return pe;
	}
	catch (Throwable ex) {
		// The failure is printed to the console and also shown in the GUI; null is then returned.
		ex.printStackTrace();
		showThrowable(ex);
	}
	
	return null;
} // handleCreateEditor
	
}
