package com.syrerio.core.icmp;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

/**
 *  IcmpConstants constants used within the Icmp package.
 */

class IcmpConstants
{
  private final static String COPYRIGHT =
	"\nLicensed Materials - Property of Acme Systems"
	+ "\n"
	+ "\n5698-TKS"
	+ "\n"
	+ "\nCopyright Acme Systems 1999, 2001 All Rights Reserved"
	+ "\n"
	+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
	+ "\nrestricted by GSA ADP Schedule Contract with Acme Systems."
	+ "\n";
  
  /**
   * Logger names shared by every class in the package, which copy message and trace from here.
   */
  public static final String MESSAGE_NAME = "icmp.msgLogger";
  public static final String TRACE_NAME = "icmp.traceLogger";
  public static final String MSGFILE = "com.syrerio.core.icmp.tms.FNG_icmp_msg";

  /**
   *  A message logger setup for the ICMP component.
   */
  static ILogger message = LogManagerFactory.getMessageLogger(MESSAGE_NAME);
  
	/* A trace logger setup for the ICMP component. */
	static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);

	/** Set the message file name on the message logger.  
		This allows the log manager recording the messages
		to translate the messages to the designated	
		language.
	*/
	static { ((ILoggerCfg)message).setMessageFile( MSGFILE ); }
	
  /**
   * Private, so the class is never instantiated and only its static fields are used.
   */
  private IcmpConstants()
  {
    super();
  }
  
}
