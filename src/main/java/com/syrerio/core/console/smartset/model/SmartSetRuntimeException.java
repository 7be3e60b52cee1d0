package com.syrerio.core.console.smartset.model;

import com.syrerio.util.ex.LocalizedRuntimeException;

/**
 * Thrown when an unexpected internal error occurs.  In particular,
 * this means that a code path was executed that denotes an internal
 * programmer error:
 * <ul>
 * <li>An unreachable switch case were entered.
 * <li>An unexpected class was returned by a factory.
 * </ul>
 */

public class SmartSetRuntimeException extends LocalizedRuntimeException {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetRuntimeException.java, mm_mac, tks_1.1.0 00/12/11 13:48:40 $";

static java.lang.Class messagesClass;

public SmartSetRuntimeException() {
	// Delegates with no wrapped cause, which gives the generic internal error FNGMC0001E.
	this(null);
}

public SmartSetRuntimeException(Exception wrappedException) {
	// The no-key constructors always use FNGMC0001E from SmartSetMessages. The messages class is
	// resolved once and cached in messagesClass.
	this("FNGMC0001E", (messagesClass != null ? messagesClass :
		(messagesClass = classForName("com.syrerio.core.console.smartset.SmartSetMessages"))).getName(),
		wrappedException);
}

/**
 * Creates the exception with a caller-supplied error key.
 *
 * @param errorKey the error message key
 * @param messagesClassName the class that holds your error message
 * @param wrappedException an optional wrapped exception
 */
public SmartSetRuntimeException(String errorKey, String messagesClassName,
  Exception wrappedException) { 
	// The caller supplies both the key and the class holding its text. The other overloads add
	// one, two or an array of replacement values.
	super(errorKey, messagesClassName, wrappedException);
}

public SmartSetRuntimeException(String errorKey,
                              String messagesClassName,
                              Object replaceStr,
                              Exception wrappedException) {
	super(errorKey, messagesClassName, replaceStr, wrappedException);
}

public SmartSetRuntimeException(String errorKey,
                              String messagesClassName,
                              Object replaceStr1,
                              Object replaceStr2,
                              Exception wrappedException) {
	super(errorKey, messagesClassName, replaceStr1, replaceStr2, wrappedException);
}

public SmartSetRuntimeException(String errorKey,
                              String messagesClassName,
                              Object[] replaceStrArray,
                              Exception wrappedException) {
	super(errorKey, messagesClassName, replaceStrArray, wrappedException);
}

/**
 * Converts the checked lookup failure into an Error so the cached lookup in the constructor needs
 * no try block.
 */
static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}
}
