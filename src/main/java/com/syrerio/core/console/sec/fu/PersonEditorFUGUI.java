/*
 * Supplies the GUI side of the person editor: it titles the window with the bundle's PERSON
 * string, asks for modal presentation, and builds a PersonEditor from the directory context and
 * cache held by its editor implementation. Errors raised while creating the editor are reported
 * through showThrowable and yield null instead of propagating.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.sec.gui.IInstanceEditor;
import com.syrerio.core.console.sec.gui.PersonEditor;
import com.syrerio.pf.jc.external.JcTitleContribution;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class PersonEditorFUGUI extends InstanceEditorFUGUI {
/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision = "$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/sec/fu/PersonEditorFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:57:26 $";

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

private static final String className = PersonEditorFUGUI.class.getName();

/**
 * Default constructor for <code>PersonEditorFUGUI</code>.
 */
public 
PersonEditorFUGUI() {
}

public
JcTitleContribution
createTitleContribution() {
	return new JcTitleContribution(getSRBundle().getString("PERSON"));
}

public
IAbstractJcFUGUI.PresentType
getPresentMode() {
	return IAbstractJcFUGUI.PRESENT_MODAL;
}


/*
 * (non-Javadoc)
 * 
 * @see com.syrerio.core.console.sec.fu.InstanceEditorFUGUI#handleCreateEditor()
 */
protected
IInstanceEditor
handleCreateEditor() throws NamingException {

DirContext dir;

//  ****************************************************************************************************
// 							 	GUI version of the use case:  <i>Maintain PERSON</i>.
//  ****************************************************************************************************
	try {
		// The cast requires the editor implementation to extend TMDBaseFUImpl; any other type
		// throws ClassCastException, which the catch below reports.
		dir = ((TMDBaseFUImpl)getEditorFUImpl()).getDirContext();
		// The editor works on the cache object the implementation already holds, so the
		// implementation must set its cache before this runs.
		PersonEditor personEditor = new PersonEditor(dir, ((InstanceEditorFUGUI) this).getEditorFUImpl().getCache());
		
		return personEditor;
	}
	catch (Throwable ex) {
		// Any failure, checked or unchecked, ends here, so the method returns null and callers
		// must handle a missing editor.
		showThrowable(ex);
	}
		
	return null;
	
} // handleCreateEditor

}
