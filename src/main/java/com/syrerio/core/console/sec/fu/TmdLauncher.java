package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.DirContext;

/**
 * The TmdLauncher class can open editors as well as perform other operations via an activatable plugin.
 * It also serves as the action listener for context menu items.
*/
public class TmdLauncher implements ActionListener
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/sec/fu/TmdLauncher.java, mm_mac, tks_1.1.0 00/12/11 14:57:01 $";
	static final String className = TmdLauncher.class.getName();

	public final static String CREATE_ROLE_ACTION = "CreateRole";
	public final static String ROLE_EDITOR_EX_ACTION = "RoleEditorEX";
	public final static String ROLE_EDITOR_ACTION = "RoleEditor";

	public final static String CREATE_PERSON_ACTION = "CreatePerson";
	public final static String PERSON_EDITOR_EX_ACTION = "PersonEditorEX";
	public final static String PERSON_EDITOR_ACTION = "PersonEditor";

	private String objClassName;
	private DirContext dir;
	IAbstractJcFUGUI gui;
	private IAbstractGUIFUImpl imp;
	private String name;

/**
 * Without a GUI, errors from a menu action or the default responder go to the trace log and are
 * not shown to the user.
 */
public TmdLauncher(	String dn, 
					DirContext dir, 
					String objClassName,
					IAbstractGUIFUImpl imp
				) 
	{
		this(dn, dir, objClassName, imp, null);
	}
public TmdLauncher(	String dn, 
					DirContext dir, 
					String objClassName,
					IAbstractGUIFUImpl imp,
					IAbstractJcFUGUI gui)
{
	this.dir = dir;
	this.name = dn;
	this.objClassName = objClassName;
	this.gui = gui;
	this.imp = imp;
}
/*
 *The method called when the user selects an item from the context menu.  This launches the action named by the
 *menu item's action command.
 */
public void actionPerformed(ActionEvent e) 
{
	try
	{		
		// The action command must be a string McrID can parse; its package name, version and
		// component name select the action to run.
		this.launch (new McrID( e.getActionCommand() ));
	}
	catch (Throwable t)
	{
		if ( gui != null)
		{
			gui.showThrowable(t);
		}
		else
		{
			AbstractLoggers.trace.exception(16384L, className, "actionPerformed", t);
		}				
	}	
}

public void doEdit() throws Throwable
{
}
/*
 * Launch the action identified by the given McrID, passing the entry name as a transient.
 * This delegates to launchEditor.
 */
public void launch(McrID mcrID) throws Throwable
{
	// launchEditor puts Name again from the same field, so this entry only matters if the map's
	// put keeps the first value.
	FmkTransientMap inputTransients = new FmkTransientMap();

	McrPropertyName mcrPName = new McrPropertyName("Name", "java.lang.String");
	FmkTransient tran	= new FmkTransient(mcrPName, name);
	inputTransients.put(tran);

	launchEditor(null, null, inputTransients, mcrID.getPackageName(), mcrID.getPackageVersion(), mcrID.getComponentName());
}
/**
 * Launch an editor
 * @param action the edit action, or null for none
 * @param props the input properties, or null for an empty map
 * @param inputTransients the input transients, or null for an empty map
 * @param pkgName the package name of the action
 * @param pkgVers the package version of the action
 * @param compName the component name of the action
*/
public void launchEditor(String 			action, 
						 McrPropertyMap 	props,
						 FmkTransientMap 	inputTransients,
						 String 			pkgName,
						 String 			pkgVers,
						 String 			compName ) throws Throwable
{
  	launchEditor(	action, 
					props,
					inputTransients, 
					pkgName,
					pkgVers,
					compName, 
					null);
}
/**
 * Launch an editor
 * @param action the edit action, or null for none
 * @param props the input properties, or null for an empty map
 * @param inputTransients the input transients, or null for an empty map
 * @param pkgName the package name of the action
 * @param pkgVers the package version of the action
 * @param compName the component name of the action
 * @param responder receives the result of the asynchronous action; if null, a default that reports errors is used
*/
public void launchEditor(String 			action, 
						 McrPropertyMap 	props,
						 FmkTransientMap 	inputTransients,
						 String 			pkgName,
						 String 			pkgVers,
						 String 			compName,
						 APfResponder 		responder ) throws Throwable
{
	if (props == null)
		props = new McrPropertyMap();
		
	if (inputTransients == null)
		inputTransients = new FmkTransientMap();

	// imp must also implement IAbstractFUImpl, or this cast throws ClassCastException before any
	// action is started.
	IFmkActivationManagerService act = ((IAbstractFUImpl)imp).getActivationManagerService();
	IFmkContext actContext  = ((IAbstractFUImpl)imp).getContext();
	// EDIT_ACTION is added only when an action is given, which lets the target editor tell edit
	// from create.
	if ( action != null )
	{
		McrPropertyName mcrPN = new McrPropertyName("EDIT_ACTION", "java.lang.String");
		McrProperty editAction = new McrProperty(mcrPN, action) ; 
		props.put(editAction);
	}

	McrPropertyName mcrPName;
	FmkTransient tran;

	mcrPName = new McrPropertyName("Name", "java.lang.String");
	// A null dn is stored back as "NoName", so this launcher uses that value from then on.
	if (name == null)
		name = "NoName";
	tran	= new FmkTransient(mcrPName, name);
	inputTransients.put(tran);

	// objectClass is sent as a persistent property, while the DirContext is sent as a transient
	// because it is a live object, not a string value.
	if ( objClassName != null)
	{
		McrPropertyName ocPName = new McrPropertyName("objectClass", "java.lang.String");
		McrProperty ocProp = new McrProperty(ocPName, objClassName) ; 
		props.put(ocProp);
	}
	if ( dir != null)
	{
		mcrPName = new McrPropertyName("Context", "java.lang.Object");
		tran	 = new FmkTransient(mcrPName, dir);
		inputTransients.put(tran);
	}

	McrID mcrID = new McrID(pkgName, pkgVers, compName);

	// The default responder only reports throwables; a successful result is ignored.
	if (responder == null)
	{
		responder = new PfResponderAdapter()
		{
			protected void handleThrowable()
			{
				if ( AbstractLoggers.trace.isLogging() )
				{
					AbstractLoggers.trace.entry(16384L, className, "launchEditor.PFResponseAdapter.handleThrowable");
				}

				Throwable e = this.getThrowable();
				if ( e != null)
				{
					if ( gui != null)
					{
						gui.showThrowable(e);
					}
					else
					{
						AbstractLoggers.trace.exception(16384L, className, "launchEditor.PFResponseAdapter.handleThrowable", e);
					}				
				}

				// The exit trace name is spelled "launcherEditor" while entry uses "launchEditor",
				// so matching the pair by name fails.
				if ( AbstractLoggers.trace.isLogging() )
				{
					AbstractLoggers.trace.exit(16384L, className, "launcherEditor.PFResponseAdapter.handleThrowable");
				}
			}
		};
	}
	// The call returns before the action finishes, so any errors arrive later through the
	// responder.
	act.performAsyncAction(actContext, mcrID, true, props, inputTransients, responder);
}
}
