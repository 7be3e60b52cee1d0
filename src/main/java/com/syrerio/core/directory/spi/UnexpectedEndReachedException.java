/*
 * Unchecked exception that keeps its message or wrapped cause in its own fields rather than in
 * those of RuntimeException. SmartEnumeration queues one as a marker when a block fetch fails, and
 * the naming enumerations turn it into a PartialResultException.
 */
package com.syrerio.core.directory.spi;

public class UnexpectedEndReachedException extends RuntimeException
{

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Sample Vendor" +
		"\n" +
		"\n5698-TKS" +
		"\n" +
		"\nCopyright Sample Vendor Ltd. 1999, 2001 All Rights Reserved" +
		"\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n";
		
		private static final String sClassRevision = "$Revision: @(#)96 1.1 orb/src/com/syrerio/core/directory/spi/UnexpectedEndReachedException.java, mm_dir, tks_1.1.0 00/12/11 19:16:42 $";

	Throwable internalException = null;
	String message = null;

	public UnexpectedEndReachedException()
	{
	}

	public UnexpectedEndReachedException(String msg)
	{
		message = msg;
	}

	public UnexpectedEndReachedException(Throwable e)
	{
		internalException = e;
	}

	public Throwable getException()
	{
		return internalException;
	}

	/**
	 * An explicit message takes priority. Otherwise the cause is described; for example, a cause
	 * of IOException("lost") gives "root cause: java.io.IOException: lost". With neither set, the
	 * result is null.
	 */
	public String getMessage()
	{
		// either we set the message or we have a root cause
		if (message !=null)
				return message;

		if (internalException != null)
				return new StringBuffer("root cause: ").append(internalException.toString()).toString();
		else
				return null;
	}

	/**
	 * With neither a message nor a cause set, the text ends in ": null".
	 */
	public String toString()
	{
		return new StringBuffer( getClass().getName() ).append( ": " ).append( getMessage() ).toString();
	}
}
