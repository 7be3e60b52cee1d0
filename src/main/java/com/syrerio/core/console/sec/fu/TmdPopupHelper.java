/*
 * Builds the context menu for a directory entry that arrives as a NameClassPair. The entry's class
 * name is mapped to mime types, and the helper builds the menu with a TmdLauncher as its listener.
 * Picking an item sends its action command to the launcher, which starts the named action for that
 * entry. The two createPopup variants differ only in how the launcher is made, and doPopup shows
 * the first variant's menu. Anything that is not a NameClassPair, or a class with no mime type,
 * yields null.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.MimeTypePopupHelper;
import com.syrerio.core.console.sec.model.TmdModel;

import java.awt.event.ActionListener;

import javax.naming.NameClassPair;
import javax.naming.directory.DirContext;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * <b>TmdPopupHelper</b> provides the context menu for a selected directory entry.
*/
public class TmdPopupHelper extends MimeTypePopupHelper
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/sec/fu/TmdPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 14:56:10 $";
    private static final String className = TmdPopupHelper.class.getName();
	private ActionListener  launcher;
protected TmdPopupHelper( IAbstractJcFUGUI FUGUI, TmdLauncher launcher)
{
	super(FUGUI);
	this.launcher = launcher;
}

/**
 * createActionListener: returns the launcher as the listener for every menu item
 * 	@return ActionListener that launches the action for the selected menu item
 */
protected ActionListener createActionListener ()
{
	// The same launcher serves every item, so items differ only by their action command, which the
	// launcher turns into an McrID.
	return launcher;
}
public static JPopupMenu createPopup(Object object, TMDBaseFUImpl imp, TMDBaseJcFUGUI gui) throws Throwable
{
	JPopupMenu retval = null;

	if (object instanceof NameClassPair)
	{
	   	// need to determine the object's mime type
	    NameClassPair o = (NameClassPair) object;            			
		String objClassName = o.getClassName();
		String dn = o.getName();
		// The launcher comes from imp.createLauncher rather than being built here, unlike in the
		// overload below.
		TmdPopupHelper helper = new TmdPopupHelper(gui, imp.createLauncher(dn, objClassName));	
	    
		String mimeType[] =  TmdModel.mapObjClassToMimeType(objClassName);
		if (mimeType.length>0)               	
		{
			retval = helper.createJPopupMenu(o,dn,mimeType);
		}
	}

	return retval;
}
public static JPopupMenu createPopup(	Object object, 
										DirContext dir,
										IAbstractGUIFUImpl imp,
										IAbstractJcFUGUI gui ) throws Throwable
{
	JPopupMenu retval = null;

	if (object instanceof NameClassPair)
	{
	   	// need to determine the object's mime type
	    NameClassPair o = (NameClassPair) object;            			
		String objClassName = o.getClassName();
		String dn = o.getName();
		// Passing gui means errors from menu actions are shown through the GUI instead of only
		// being written to the trace log.
		TmdPopupHelper helper = new TmdPopupHelper( gui, 
													new TmdLauncher(dn, dir, objClassName, imp, gui));	
	    
		String mimeType[] =  TmdModel.mapObjClassToMimeType(objClassName);
		if (mimeType.length>0)               	
		{
			retval = helper.createJPopupMenu(o,dn,mimeType);
		}
	}

	return retval;
}
public static void doPopup(int x, int y, Object o, JComponent parent, TMDBaseFUImpl imp, TMDBaseJcFUGUI gui)  throws Throwable		
{
	JPopupMenu menu = createPopup( o, imp,  gui);
    // A null menu means the entry was not a NameClassPair or had no mime type. An empty menu is
    // also skipped.
    if (menu != null && menu.getComponentCount()>0) // only show when there is something to pop up
    {
    	menu.show(parent,x,y);
    }
}
}
