package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Context;

/** 
	The GUI-independent implementation of the directory chooser functional unit.
	<p>
	It holds the JNDI Context and the name given as transient input.
*/
public class DirectoryChooserFUImpl extends AbstractGUIFUImpl {


private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";

private static final String sClassRevision = "$Revision: @(#)69 1.1 mac/src/com/syrerio/core/console/directory/DirectoryChooserFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:23:09 $";
private static final String className = loadClass("com.syrerio.core.console.directory.DirectoryChooserFUImpl").getName();


private Context JNDIContext;
private String name;


/**
	Constructor
*/
public
DirectoryChooserFUImpl()
{ 
	// The GUI class is named here; it must match the class that names this one in its own
	// constructor.
	super(loadClass("com.syrerio.core.console.directory.DirectoryChooserFUGUI")); 
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.entry( 18432L, className, "Constructor" );
		AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	} // if
} // DirectoryChooserFUImpl() 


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
//	I-P-O Support Methods
///


/**
	Take the JNDI Context and the name from the transient input, when both are given.
*/
public
void
fromBackendModelToLocalModel()
{
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry( 16384L, className, "fromBackendModelToLocalModel" ); }

	Object readFrom = getInputTransientResourceValue();
	String contextPath = getInputTransientNameValue();
	// Both values must be present, with the resource being a Context and the name non-null.
	// Otherwise the fields keep their earlier values, and a null Context keeps this a root
	// chooser.
	if (readFrom instanceof Context  && contextPath != null) {
		setJNDIContext((Context)readFrom);
		setName(contextPath);
	} // if	
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit( 16384L, className, "fromBackendModelToLocalModel" ); }
} // fromBackendModelToLocalModel()


/**
	The name of the GUI for this FU.
	<p>
	@return String the FU GUI name
*/
public
String
getFUGUIName()
{ 
	// This string must match the simple name of the GUI class.
	return "DirectoryChooserFUGUI"; 
} // getFUGUIName() 


/**
	Access the JNDI Context on which to base the user interface of this FU.
	<p>
	@return Context a JNDI Context or null
*/
public	
Context
getJNDIContext()
{ 
	return JNDIContext; 
} // getJNDIContext()


/**
	Access the name for the root label of the user interface.
	<p>
	@return String the name or null
*/
public
String
getName()
{
	return name;
} // getName()


/**
	Say if this is a root chooser, that is, if no JNDI Context was given
	<p>
	@return boolean
*/
public
boolean
isRootChooser()
{ 
	// The root decision depends only on the Context; a null name alone does not make this a root
	// chooser.
	return getJNDIContext() == null; 
} // isRootChooser()


/**
	Set the JNDI Context to browse in the user interface.
	<p>
	@param JNDIContext the Context to browse
*/
protected
void
setJNDIContext(Context JNDIContext)
{
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry( 16384L, className, "setJNDIContext" ); }
	this.JNDIContext = JNDIContext; 
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit( 16384L, className, "setJNDIContext" ); }
} // setJNDIContext()


/**
	Set the name which can be displayed to identify the root of the explorer user interface.
	<p>
	@param name typically a name associated with the Context
*/
protected
void
setName(String name)
{ 
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.entry( 16384L, className, "setName", name ); }
	this.name = name; 
	if (AbstractLoggers.trace.isLogging()) { AbstractLoggers.trace.exit( 16384L, className, "setName" ); }
} // setName()


} // end of DirectoryChooserFUImpl
