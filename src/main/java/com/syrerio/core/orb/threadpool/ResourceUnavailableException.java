package com.syrerio.core.orb.threadpool;

import com.syrerio.util.ex.LocalizedException;

/**
 * Exception thrown when a resource cannot be accessed.
 */
public class ResourceUnavailableException extends LocalizedException {

static final private String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
static private final String sClassRevision = "$Revision: @(#)98 1.1 orb/src/com/syrerio/core/orb/threadpool/ResourceUnavailableException.java, mm_orb, tks_1.1.0 00/12/11 18:16:01 $";

/**
 * Class constructor.
 * 
 * @param key		Messge key.
 * @param msgFile	Message file that contains messages.
 */
public ResourceUnavailableException(String key,
				    String msgFile)
{
    // Passes no cause to the superclass.
    super(key,msgFile,null);
}

/**
 * Class constructor.
 * 
 * @param key		Messge key.
 * @param msgFile	Message file that contains messages.
 * @param e			Exception that caused this exception.
 */
public ResourceUnavailableException(String key,
									String msgFile,
									Exception e)
{
    // Keeps e as the cause so the original failure stays attached.
    super(key,msgFile,e);
}

/**
 * Class constructor.
 * 
 * @param key		Message key.
 * @param msgFile	Message file that contains messages.
 * @param parm		A parameter to be used in string formatting.
 * @param e			Exception that caused this exception.
 */
public ResourceUnavailableException(String key,
									String msgFile,
									Object parm,
									Exception e)
{
    // The single parameter is used when formatting the message for key.
    super(key,msgFile,parm,e);
}

/**
 * Class constructor.
 * 
 * @param key		Message key.
 * @param msgFile	Message file that contains messages.
 * @param parms		An array of parms to be used in string formatting.
 * @param e			Exception that caused this exception.
 */
public ResourceUnavailableException(String key,
									String msgFile,
									Object[] parms,
									Exception e)
{
    // The parameters are used in order when formatting the message for key.
    super(key,msgFile,parms,e);
}
}
