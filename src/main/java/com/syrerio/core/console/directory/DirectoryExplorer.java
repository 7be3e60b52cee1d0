package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFExplorer;

import javax.naming.Context;

/**
	An explorer of objects bound in a JNDI directory.
*/
public class DirectoryExplorer extends HFExplorer {


private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";

private static final String sClassRevision = "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/directory/DirectoryExplorer.java, mm_mac, tks_1.1.0 00/12/11 15:27:22 $";
private static final String className = loadClass("com.syrerio.core.console.directory.DirectoryExplorer").getName();


/**
	Constructor
*/
public
DirectoryExplorer()
{ 
	// The default factory is used here, with no Context given.
	super(new DirectoryExplorerFactory()); 
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry( 18432L, className, "Constructor" );
		AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	} // if
} // DirectoryExplorer()


/**
	Constructor
	<p>
	@param context a JNDI Context to use as the root of the directory explorer.
	@param name a name for the root of this directory explorer
*/
public
DirectoryExplorer(Context context, String name)
{ 
	// The Context and name go to the factory that builds the explorer tree, so they fix its root
	// and its root label.
	super(new DirectoryExplorerFactory(context, name)); 
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry( 18432L, className, "Constructor", name );
		AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	} // if
} // DirectoryExplorer(Context, String) 


///
//	Class Accessors
///


/**
	Load a class by name; a missing class is reported as a NoClassDefFoundError.
*/
static
Class
loadClass(String name)
{
	// Class.forName throws ClassNotFoundException, which is rethrown as NoClassDefFoundError.
	// Being an Error, it can be raised from static initializers and constructors without a throws
	// clause.
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	} // try
} // loadClass()


} // end of DirectoryExplorer()
