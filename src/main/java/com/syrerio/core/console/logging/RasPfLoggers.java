package com.syrerio.core.console.logging;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.mgr.IManageable;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.util.logging.LogManagerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * This is an internal class used by the PF Common layer of the FWP RasPfGui
 * sample.
 * The class instantiates logger objects on the behalf of the PF Common layer
 * of the RasPfGUI sample FWP application.
 * There are two logger objects instantiated - one for the purpose of supporting
 * message log writing (MsgLogger) and the other for trace message writing
 * (TraceLogger). It also sets the CLIENT id value for both loggers to ensure
 * that the various loggers can be distinguished from one another by client.
 */
public final class RasPfLoggers {

    private static final String COPYRIGHT = "\n" + "Licensed Materials - " +
      "Property of Example\n\n" + "5698-TKS\n\n" + "Copyright Example Corp. 1999, " +
      "2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights" + " - Use, duplication or " +
      "disclosure\n" + "restricted by GSA ADP Schedule Contract with Example " +
      "Corp.\n";
    // @(#) Revision inquiry for the sClassRevision constant...do not modify!
    private static final String sClassRevision =
          "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/logging/RasPfLoggers.java, mm_mac, tks_1.1.0 00/12/11 15:59:36 $";

    private static final String CLASS_NAME = com.syrerio.core.console.logging.RasPfLoggers.class.getName();
    private static final String TRACELOGGER_NAME = "FWPRasPfTraceLogger";
    private static final String MSGLOGGER_NAME = "FWPRasPfMsgLogger";
    /**
     * Both loggers are created when the class loads and are shared by every user of this class.
     */
    public static ILogger MsgLogger = LogManagerFactory.getMessageLogger(MSGLOGGER_NAME);
    public static ILogger TraceLogger = LogManagerFactory.getTraceLogger(TRACELOGGER_NAME);
    private static final String RESOURCEBUNDLENAME = com.syrerio.core.console.logging.RasPfUtilResources.class.getName();

    // Provide default descriptions for both loggers and set the CLIENT id prior to any logging...
    static
    {
    	String client = null;
    	try {
    		client = InetAddress.getLocalHost().toString();
    	} catch (UnknownHostException e) {}

        if (client != null) {
        	((ILoggerCfg)MsgLogger).setClient(client);
        	((ILoggerCfg)TraceLogger).setClient(client);
        }
       ((IManageable)MsgLogger).setDescription(ResourceLoader.getString(RESOURCEBUNDLENAME,"RASFUGUI_MSGLOGGER"));
       ((IManageable)TraceLogger).setDescription(ResourceLoader.getString(RESOURCEBUNDLENAME,"RASFUGUI_TRACELOGGER"));
    } // end of static block

} // END of RasPfLoggers  class
