package com.syrerio.dms.dmserver;

/**
 * An exception that indicates a problem with the format of the 
 * XML document being processed. The exception may contain a message
 * giving the detail of the problem.
 */
public class XMLFormatException extends Exception {
	
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	
	
/**
 * Constructs an <code>XMLFormatException</code> with no detail message.
 */
public XMLFormatException() {
	// The detail message stays null.
	super();
}
/**
 * Constructs an <code>XMLFormatException</code> and saves a message describing the reason for the exception.
 *
 * @param detailMessage the detail message.
 */
public XMLFormatException(String detailMessage) {
	super(detailMessage);
}
}
