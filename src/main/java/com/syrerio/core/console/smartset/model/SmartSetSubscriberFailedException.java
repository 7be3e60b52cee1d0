/*
 * Reports a failed publish or subscribe as a SmartSetException. Both constructors end in one super
 * call that passes a fixed message key, the name of the messages class and an optional wrapped
 * cause.
 */
package com.syrerio.core.console.smartset.model;

/**
 * Thrown by code that attempts to publish or subscribe to a SmartSet.
 */

public class SmartSetSubscriberFailedException extends SmartSetException {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetSubscriberFailedException.java, mm_mac, tks_1.1.0 00/12/11 13:49:31 $";

/**
 * Set on the first construction through classForName. Later constructions reuse the stored Class.
 */
static java.lang.Class messagesClass;

public SmartSetSubscriberFailedException() {
	// A null argument means no underlying exception is wrapped.
	this(null);
}

public SmartSetSubscriberFailedException(Exception wrappedException) {
	super("FNGMC0014E", (messagesClass != null ? messagesClass :
		(messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
		wrappedException);
}

static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}
}
