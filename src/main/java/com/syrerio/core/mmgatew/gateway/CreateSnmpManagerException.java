/*
 * An exception for when an SNMP manager cannot be created. Each constructor passes a message key,
 * a message file name, an optional parameter and an optional chained exception to
 * LocalizedException.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.ex.LocalizedException;

/**
 * Exception raised when an SNMP manager cannot be created.
 */
public class CreateSnmpManagerException extends LocalizedException
{
	
  private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
  
	private static final String sClassRevision = "$Revision: @(#)%M 1.3 gatew/src/com/syrerio/core/mmgatew/gateway/CreateSnmpManagerException.java, mm_gatew, mm_gatew_dev 00/02/18 19:45:02 $";
	/**
	 * The gateway message bundle used by the no-argument constructor.
	 */
	private static final String MSGFILE = "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg";
		
	public CreateSnmpManagerException()
	{
		// Uses the fixed key "CREATE_SNMP" with no chained cause.
		super("CREATE_SNMP", MSGFILE, null);
	}

	public CreateSnmpManagerException(String key, String message_file, Exception chainedException)
	{
		super(key, message_file, chainedException);
	}
	
	/**
	 * Same as the three-argument form, plus one parameter passed along with the message key.
	 */
	public CreateSnmpManagerException(String key, String message_file, Object param, Exception chainedException)
	{
		super(key, message_file, param, chainedException);
	}
}
