package com.syrerio.core.console.smartset.model;

/**
 * Thrown by code that attempts to communicate with a SmartSet
 * service to obtain a service proxy that will communicate with
 * that service. Causes include system misconfiguration and best efforts
 * to locate the service that did not work.
 */

public class SmartSetServiceNotFoundException extends SmartSetException {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetServiceNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 13:46:09 $";

static java.lang.Class messagesClass;


/**
 * Delegates with no wrapped cause.
 */
public SmartSetServiceNotFoundException() {
	this(null);
}

public SmartSetServiceNotFoundException(Exception wrappedException) {
	// Always uses key FNGMC0000E. The messages class is resolved on first use and cached.
	super("FNGMC0000E", (messagesClass != null ? messagesClass :
		(messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
		wrappedException);
}

/**
 * Converts the checked lookup failure into an Error so the constructor expression needs no try
 * block.
 */
static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}

}
