/*
 * Handles edit and create requests for PERSON directory entries by launching an external editor
 * action through TmdLauncher, and passes edits of other classes to the base navigation
 * implementation. It also tells that base which object class it shows, which attributes feed its
 * filter and which feed its table.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.sec.gui.IConstants;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.Component;

import javax.naming.directory.DirContext;

public class TMDPersonDirectoryFUImpl extends TMDBaseNavigationFUImpl
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDPersonDirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:58:17 $";
    private static final String className = TMDPersonDirectoryFUImpl.class.getName();

public TMDPersonDirectoryFUImpl() {
	super(com.syrerio.core.console.sec.fu.TMDDirectoryFUGUI.class);
}

/**
 * For PERSON entries the parent component is not used, and the entry opens with the extended
 * person editor action.
 */
public void doEdit(DirContext dir, Component parent, String dn, String objClassName) throws Throwable
{
	if (TmdModel.isA(objClassName, "PERSON") )
	{
	 	doEditAction(dir, dn, "EDIT", objClassName);
	}
	else
	{
		super.doEdit(dir, parent, dn, objClassName);
	}
}

 protected void doEditAction (DirContext dir, String dn, String action, String objClassName) throws Throwable
 {
 	 String mcr_action;
 	 if ( action.equals("EDIT") )
 	 {
 	  		// The listing result is discarded, but a naming failure on dn is thrown from here, so
 	  		// the editor is not launched.
 	  		dir.list(dn);
 			mcr_action = TmdLauncher.PERSON_EDITOR_EX_ACTION;
 	 } 
 	 else
 	 {
 			mcr_action = TmdLauncher.CREATE_PERSON_ACTION;
 	 }
 		// The launcher is built without a GUI, so errors reported by the asynchronous action go to
 		// the trace log.
 		TmdLauncher edit = new TmdLauncher(dn, dir, objClassName, this);
 		edit.launchEditor(action, null, null,  "MACImpl",
 							"5.1.2", mcr_action);
}

 public void  doNew(DirContext dir, String objClassName) throws Throwable
 {
 	// Classes other than PERSON are ignored. A new entry has no dn, so the launcher names it
 	// NoName.
 	if (TmdModel.isA(objClassName, "PERSON") )
 		doEditAction(dir, null, "NEW", objClassName);
}
/**
 * @return java.lang.String
 */
public String getFUGUIName() {
	return "TMDDirectoryFUGUI"  ;
}

protected TmdPropertyDescriptor[]  handleGetFilterDescriptors (ObjClassHandle och)
{
	return och.getDescriptors(IConstants.IPerson.FilterAttrs);
}

public String handleGetObjClassName() 
{
		return  "PERSON";
} 

protected TmdPropertyDescriptor[]  handleGetTableDescriptors (ObjClassHandle och)
{
	return och.getDescriptors(IConstants.IManagedElement.TableAttrs);
}
}
