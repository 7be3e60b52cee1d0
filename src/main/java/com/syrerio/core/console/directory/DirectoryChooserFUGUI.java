package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.tree.TreeModel;

/** 
	The GUI for the directory chooser functional unit.
*/
public class DirectoryChooserFUGUI extends AbstractJcFUGUI
{

private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";

private static final String sClassRevision = "$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/directory/DirectoryChooserFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:23:21 $";
private static final String className = loadClass("com.syrerio.core.console.directory.DirectoryChooserFUGUI").getName();

private ResourceBundle bundle;

/**
	Initialize the DirectoryChooserFUGUI and load its resource bundle.
*/
public
DirectoryChooserFUGUI()
{
	// The FU implementation class is named here, and the FU implementation names this GUI class in
	// turn, so the two classes must stay paired.
	super(loadClass("com.syrerio.core.console.directory.DirectoryChooserFUImpl"));
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry( 18432L, className, "Constructor" ); }
	// The bundle must supply the keys ROOT and DIRECTORY_CHOOSER_TITLE; getString throws
	// MissingResourceException if either is absent.
	bundle = ResourceLoader.getBundle((loadClass("com.syrerio.core.console.directory.DirectoryResources")).getName());
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit( 18432L, className, "Constructor" ); }
} // DirectoryChooserFUGUI()


///
//	Class Methods
///


/**
	Load a class by name; a missing class is reported as a NoClassDefFoundError.
*/
static
Class
loadClass(String name)
{
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	} // try
} // loadClass()


///
//	Instance Accessors
///


/**
	Create the directory chooser component, rooted at the JNDI Context of the FU
	unless this is a root chooser.
	<p>
	@return JComponent the Java visual component for this FU GUI
*/
public 
JComponent
createJComponent() 
{
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry(16384L, className, "createJComponent"); }
	DirectoryChooserFUImpl impl = getImpl();
	
	DirectoryChooser chooser;
	
	// A root chooser has no JNDI Context, so it falls back to the default factory instead of
	// passing a null Context on.
	if (impl.isRootChooser()) {
		chooser = new DirectoryChooser();
	} else {
		chooser = new DirectoryChooser(impl.getJNDIContext(), impl.getName());
	} // if
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit(16384L, className, "createJComponent"); }
	return chooser;
} // createJComponent()


/**
	Create the title contribution, naming the root of the chooser.
	<p>
	@return JcTitleContribution the title contribution
*/
public 
JcTitleContribution 
createTitleContribution()
{
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry(16384L, className, "createTitleContribution"); }
	DirectoryChooserFUImpl impl = getImpl();		
	String[] arguments = new String[1];
	if (impl.isRootChooser()) {
		// With no Context, the localized ROOT label fills the title's {0} argument in place of a
		// name. For example, a title pattern "Choose from {0}" with the name "srv" gives "Choose
		// from srv".
		arguments[0] = bundle.getString("ROOT");
	} else {
		arguments[0] = impl.getName();
	} // if	
	String s = MessageFormat.format(bundle.getString("DIRECTORY_CHOOSER_TITLE"), arguments);
	JcTitleContribution titleContribution = new JcTitleContribution(s);
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit(16384L, className, "createTitleContribution"); }
	return titleContribution;
} // createTitleContribution()


/**
	Access the owner of this DirectoryChooserFUGUI, which is the DirectoryChooserFUImpl.
	<p>
	@return DirectoryChooserFUImpl the owner of this FU GUI
*/
private
DirectoryChooserFUImpl
getImpl()
{ 
	return (DirectoryChooserFUImpl)getFUImpl(); 
} // getImpl()


/**
	This GUI is presented modally.
	<p>
	@return IAbstractJcFUGUI.PresentType how to start the JD.
*/
public
IAbstractJcFUGUI.PresentType
getPresentMode() 
{ 
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry(16384L, className, "getPresentMode"); 
		AbstractLoggers.trace.exit(16384L, className, "getPresentMode", IAbstractJcFUGUI.PRESENT_MODAL); 
	} // if
	return IAbstractJcFUGUI.PRESENT_MODAL; 
} // getPresentMode() 


/**
	Override this hook method to clear all naming listeners from the root node of this GUI's directory model.
*/
public 
void 
notifyClosed()
{ 
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry(16384L, className, "notifyClosed"); }
	JComponent jc = getJComponent();
	// Listeners are cleared only when the component really is a DirectoryChooser with a model
	// whose root is an AbstractDirectoryNode; otherwise nothing is cleared.
	if (jc instanceof DirectoryChooser) {
		DirectoryChooser chooser = (DirectoryChooser)jc;
		TreeModel treeModel = chooser.getTreeModel();
		if (treeModel != null) {
			Object chooserRoot = treeModel.getRoot();
			if (chooserRoot instanceof AbstractDirectoryNode) {
				((AbstractDirectoryNode)chooserRoot).clearNamingListeners();
			} // if
		} // if
	} // if	
	// Listeners are cleared before the superclass is notified, while the component and its model
	// are still reachable.
	super.notifyClosed();
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit(16384L, className, "notifyClosed"); }
} // notifyClosed()


/**
	Override this hook method to provide early warning that close is pending.  This JC implementation doesn't do anything.
*/
public 
void 
notifyClosing()
throws 
	JcCloseVetoException
{ 
	// Nothing here throws JcCloseVetoException, so closing is never vetoed.
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry(16384L, className, "notifyClosing");
		AbstractLoggers.trace.exit(16384L, className, "notifyClosing");
	} // if
} // notifyClosing()


} // end of DirectoryChooserFUGUI
