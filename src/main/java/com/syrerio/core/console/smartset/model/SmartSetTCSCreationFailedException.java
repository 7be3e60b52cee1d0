/*
 * Reports that saving a new SmartSet failed, as a subclass of the creation-failure exception. Its
 * message gets three replacement values: the SmartSet name, the location and a TCS reason text.
 * For example, SubSmartSet.persist passes the text that translateTCSErrorCode returns for a
 * negative createSmartSubSet result.
 */
package com.syrerio.core.console.smartset.model;

/**
 * Thrown by code that attempts to save a new SmartSet.
 */

public class SmartSetTCSCreationFailedException extends SmartSetCreationFailedException {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetTCSCreationFailedException.java, mm_mac, tks_1.1.0 00/12/11 13:51:01 $";

/**
 * Resolved through classForName on the first construction and reused afterwards.
 */
static java.lang.Class messagesClass;

public SmartSetTCSCreationFailedException(String smartSetName, String location,
  String tcsReason) {
	this(smartSetName, location, tcsReason, null);
}

public SmartSetTCSCreationFailedException(String smartSetName, String location,
  String tcsReason, Exception wrappedException) {
	// The array order, name, then location, then reason, is the order in which the replacement
	// values reach the superclass.
	super("FNGMC0004E", (messagesClass != null ? messagesClass :
		(messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
		new Object[] {smartSetName, location, tcsReason}, wrappedException);
}

/**
 * Turns a missing messages class into NoClassDefFoundError during construction.
 */
static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}
}
