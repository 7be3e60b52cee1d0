/*
 * Exception with no state of its own. Both constructors hand a message key, a message file name
 * and a cause to LocalizedException, and the second adds one parameter for the message text.
 * IncorrectModeException in ActionObjectSNMP uses the same key-and-file pattern.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.util.ex.LocalizedException;

public class CantChangeListenersException  extends LocalizedException {

	private static final String sClassRevision = "$Revision: @(#)54 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/CantChangeListenersException.java, mm_gatew, tks_1.1.0 00/12/11 12:38:18 $";
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + 
	"\n" + 
	"5698-TKS\n" + 
	"\n" + 
	"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
	"\n" + 
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";


	public CantChangeListenersException(String key,String file,Exception e)
	{
		super(key,file,e);
	}

	public CantChangeListenersException(String key,String file,Object p1, Exception e)
	{
		super(key,file,p1,e);
	}

}
