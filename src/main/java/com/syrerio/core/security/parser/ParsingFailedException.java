package com.syrerio.core.security.parser;

import com.syrerio.util.ex.LocalizedException;

/**
  * This exception occurs sometimes when running thru the parser
  * If the parser fails, then sometimes this exception will be thrown
  */

public class ParsingFailedException extends LocalizedException
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = 
    "$Revision: @(#)68 1.1 sec/src/com/syrerio/core/security/parser/ParsingFailedException.java, mm_sec, tks_1.1.0 00/12/11 21:20:04 $";

    /**
     * Empty rather than null so getKey never returns null after the no-argument constructor.
     */
    private String key_ = "";
    private static final String msgFile = "com.syrerio.core.security.messages.SecurityExceptionMessages";
    public static final String MSG_ERROR_STRING         = "Common_Error";

    /**
     * Builds an exception with no key, message bundle or cause, so no localized message can be
     * looked up for it.
     */
    public ParsingFailedException()
    {
	    super(null, null, null);  // no key, bundle or cause
    }

    /**
     * constructor for passing in a string 
     */
    public ParsingFailedException(String key)
    {
        // All keyed constructors resolve messages from the same security messages bundle and keep
        // the key for getKey.
        super(key, msgFile, null);
        key_ = key;
    }

    /**
     * constructor for passing in a string and an exception 
     */
    public ParsingFailedException(String key, Exception e)
    {
        super(key, msgFile, e);
        key_ = key;
    }
    /**
     * constructor for passing in a string, a parm and an exception 
     */
    public ParsingFailedException(String key, Object parm1, Exception e)
    {
        super(key, msgFile, parm1, e);
        key_ = key;
    }
    /**
     * constructor for passing in a string, two parms and an exception
     */
    public ParsingFailedException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, msgFile, parm1,parm2, e);
        key_ = key;
    }

	/**
     * constructor for passing in a string, an array of parms and an exception  
    */
    public ParsingFailedException(String key, Object[] parms, Exception e)
    {
        super(key, msgFile, parms, e);
        key_ = key;
    }

    /**
     * This function returns the key to get the correct exception message 
     * associated with the exception.
     */
    public String getKey()
    {
       return key_;
    }
}
