/*
 * Wraps every constructor form of LocalizedException, passing the key, a message file, optional
 * parameters and a cause straight to the superclass and then calling logException, whose body is
 * empty. Constructors without a file argument use msgFile as the message file.
 */
package com.syrerio.dms.common;

import com.syrerio.dms.ras.LocalizedException;

/**
 * Localized exception for the common Device Manager code.
 * Constructors without a message file use DMCommonExceptionMsgs.
 */
public class DMCommonException extends LocalizedException
{	
public static final String copyright =
"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
private static final String copyrightText =
"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/**
	 * Default message file for constructors that take no file argument, for example new
	 * DMCommonException("someKey", e).
	 */
	private static final String msgFile = "com.syrerio.dms.common.DMCommonExceptionMsgs";

	String msg = null;

    // constructors =======================================================================

	/**
	 * C'tor
	 */
	public DMCommonException(String key, String file, Exception e)
	{
		super(key, file, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, String file, Object parm1, Exception e)
	{
		super(key, file, parm1, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, String file, Object parm1, Object parm2, Exception e)
	{
		super(key, file, parm1, parm2, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key)
	{
		// With only a key, the superclass still receives a non-null cause, a new Exception made
		// here, while logException is passed null.
		super(key, msgFile, new Exception());
		logException(null);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, String file, Object[] parms, Exception e)
	{
		super(key, file, parms, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, Exception e)
	{
		super(key, msgFile, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, Object parm1, Exception e)
	{
		super(key, msgFile, parm1, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, Object parm1, Object parm2, Exception e)
	{
		super(key, msgFile, parm1, parm2, e);
		logException(e);
	}

	/**
	 * C'tor
	 */
	public DMCommonException(String key, Object[] parms, Exception e)
	{
		// Same as the Object[] form above, but with msgFile in place of a caller-given file.
		super(key, msgFile, parms, e);
		logException(e);
	}

    // private ============================================================================

	/**
	 * Hook for recording exceptions; currently does nothing.
	 */
	private void logException(Exception e)
	{
	}

} // end class DMCommonException
