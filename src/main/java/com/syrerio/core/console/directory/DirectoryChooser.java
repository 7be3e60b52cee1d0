package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFChooser;

import java.awt.Toolkit;

import javax.naming.Context;
import javax.naming.NameClassPair;

/**
	A chooser of objects bound in a JNDI directory.
	@see DirectoryExplorer		*/
public class DirectoryChooser extends HFChooser {


private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";

private static final String sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/directory/DirectoryChooser.java, mm_mac, tks_1.1.0 00/12/11 15:28:42 $";
/**
 * The name is resolved through Class.forName, so a missing class fails here during static
 * initialization, before any constructor runs.
 */
private static final String className = loadClass("com.syrerio.core.console.directory.DirectoryChooser").getName();


/**
	Constructor
*/
public
DirectoryChooser()
{ 
	// The default factory is used and "new" is supported, so addNew() can add subdirectories.
	this(new DirectoryExplorerFactory(), true);
} // DirectoryChooser()


/**
	Constructor:
	@param factory the directory explorer factory
	@param supportsNew true to support new, as by addNew()
*/
public
DirectoryChooser(DirectoryExplorerFactory factory, boolean supportsNew)
{ 
	super(factory, supportsNew); 
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry(18432L, className, "Constructor", new Boolean(supportsNew));
		AbstractLoggers.trace.exit(18432L, className, "Constructor");
	} // if
} // DirectoryChooser(DirectoryExplorerFactory, boolean)


/**
	Constructor:
	@param context a JNDI Context to use as the root of the directory chooser
	@param server a name for the root of the directory chooser
*/
public
DirectoryChooser(Context context, String server)
{ 
	// This chooser is rooted at the given Context and labelled with the server name; "new" is
	// always supported.
	this(new DirectoryExplorerFactory(context, server), true); 
} // DirectoryChooser(Context, String)


///
//	Instance Accessors
///


/**
	An opportunity to add something new to the current panel, as for adding something from a menu.  Here, add a new subdirectory; beep if the current node is not a directory.
*/
protected
void
addNew()
{ 
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry(16384L, className, "addNew"); }
	Object chooserNode = getCurrentNode();
	// Only a DirectoryNode carries a JNDI Context to create a subdirectory in; for any other node
	// or no node, addNew() beeps instead.
	if (chooserNode instanceof DirectoryNode) {
		try {
			CreateSubdirectory.createSubdirectory(((DirectoryNode)chooserNode).getContext());
		} catch (Throwable t) {
			// A failure is traced and printed but not rethrown, so the chooser stays open after a
			// failed create.
			if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exception(16384L, className, "addNew", t); }
			t.printStackTrace();
		} // try
	} else {
		Toolkit.getDefaultToolkit().beep();
	} // if
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit(16384L, className, "addNew"); }
} // addNew()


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


/**
 * The name field shows the bare name of a NameClassPair or directory node. Any other object falls
 * back to toString(), and a null node throws NullPointerException there.
 */
protected
void
setNameField(Object chooserNode)
{
	String s;
	if (chooserNode instanceof NameClassPair) {
		s = ((NameClassPair)chooserNode).getName();
	} else if (chooserNode instanceof AbstractDirectoryNode) {
		s = ((AbstractDirectoryNode)chooserNode).getName();
	} else {
//		a weird case; unknown type of chooserNode
		s = chooserNode.toString();
	} // if
	getNameField().setText(s);
} // setNameField()


} // end of class
