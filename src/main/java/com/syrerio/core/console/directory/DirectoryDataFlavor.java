package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.awt.datatransfer.DataFlavor;

/**
	The data flavor of an array of JNDI Bindings.
*/
public
class DirectoryDataFlavor extends DataFlavor {


private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";

private static final String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/directory/DirectoryDataFlavor.java, mm_mac, tks_1.1.0 00/12/11 15:26:12 $";
private static final String className = loadClass("com.syrerio.core.console.directory.DirectoryDataFlavor").getName();


/**
	Constructor:
*/
public
DirectoryDataFlavor()
{
	// The representation class is the array type Binding[], resolved by its JVM binary name, so
	// transferred data is an array of JNDI Bindings rather than a single Binding. The
	// human-readable name is "Directory objects".
	super(loadClass("[Ljavax.naming.Binding;"), "Directory objects");
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry( 18432L, className, "Constructor" );
		AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	} // if
} // DirectoryDataFlavor()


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


} // end of DirectoryDataFlavor
