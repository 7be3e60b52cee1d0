package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * com.syrerio.core.console.sec.fu.PrincipalEditorFUImpl.java
 *  PrincipalEditorFUImpl is the function unit implementation for the <code>Principal</code> editor.
 */
public
class PrincipalEditorFUImpl extends InstanceEditorFUImpl {
/**
 * Static variable referencing the revision control module id.
 */
private static final String sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/sec/fu/PrincipalEditorFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:59:35 $";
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

/**
 * Constructor.
 */
public
PrincipalEditorFUImpl() {
}

/**
 * Launch the PrincipalEditorFUGUI in modal mode.
 *
 * @param name The fully qualified path name of the <code>Principal</code> instance to edit.
 * @param objClassName the fully qualified name of the object class to be edited.
 * @param impl specifies the <code>AbstractGUIFUImpl</code> implementation to be used.
 * @param toDir is the context directory to be acted on; the root directory if null.
 * @throws Throwable if listing the entry or launching the editor fails.
 */
public static void
doEditAction(String name,
		String objClassName,
		AbstractGUIFUImpl impl,
		DirContext toDir) throws Throwable {
	// A null directory means the TMD root.
	if (toDir == null)
		toDir = TmdModel.getTmdModel().getRootDir();
	// List the entry in the directory before launching the editor.
	toDir.list(name);
	TmdLauncher launcher =
			new TmdLauncher(name, TmdModel.getTmdModel().getRootDir(), objClassName, impl);
	// Get specific "resource" object.
	FmkTransientMap inputTransients = new FmkTransientMap();
	McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
	FmkTransient property = new FmkTransient(propertyName, toDir);
	inputTransients.put(property);
	
	// No responder is passed, so this caller gets no result back from the editor.
	launcher.launchEditor("EDIT_ACTION", null, inputTransients, "MACImpl", "5.1.2", "PrincipalEditor", null);

} // doEditAction


public
String
getFUGUIName() {
	return "PrincipalEditorFUGUI";
}

protected
void
handleNew(String objClassName,
		  String name) throws NamingException {
		// New principals cannot be created through this editor; the NEW action always fails with
		// this message.
		throw new NamingException(SecUtil.getMessageBundle().getString("FNGMC0714E"));
}
}
