/*
 * Subclasses the creation-failure exception, so a handler for that type also catches this one.
 * Both constructors end in one super call that passes a fixed message key, the name of the
 * messages class, and the SmartSet name and location as replacement values.
 */
package com.syrerio.core.console.smartset.model;

/**
 * Thrown by code that attempts to save an existing SmartSet.
 */

public class SmartSetReplaceFailedException extends SmartSetCreationFailedException {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetReplaceFailedException.java, mm_mac, tks_1.1.0 00/12/11 13:51:26 $";

/**
 * Loaded on the first construction through classForName and reused by every later one.
 */
static java.lang.Class messagesClass;

public SmartSetReplaceFailedException(String smartSetName, String location) {
	// Passes a null wrapped exception, meaning no underlying cause.
	this(smartSetName, location, null);
}

public SmartSetReplaceFailedException(String smartSetName, String location,
  Exception wrappedException) {
	super("FNGMC0016E", (messagesClass != null ? messagesClass :
		(messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
		new Object[] {smartSetName, location}, wrappedException);
}

/**
 * Rethrows ClassNotFoundException as NoClassDefFoundError, which is unchecked, so the constructors
 * need not declare it.
 */
static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}
}
