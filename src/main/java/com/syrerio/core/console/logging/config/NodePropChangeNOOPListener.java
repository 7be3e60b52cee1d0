/*
 * Listener that takes no action on a property change beyond printing the event to standard output,
 * bracketed by trace entry and exit records when trace logging is on.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.pf.common.external.PfisLoggable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NodePropChangeNOOPListener implements PropertyChangeListener {
	
    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor Inc.\n" +

        "\n5698-TKS\n" +

        "\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +

        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    private final static String sClassRevision =
            "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/logging/config/NodePropChangeNOOPListener.java, mm_mac, tks_1.1.0 00/12/11 16:09:47 $";

    /**
     * Passed as the class name in both trace records.
     */
    private static final String CLASS_NAME = NodePropChangeNOOPListener.class.getName();

    /**
     * Passed as the method name in both trace records.
     */
    private static final String PROPERTYCHANGE = "propertyChange"; 
	
    /**
     * The entry and exit guards test different numeric masks, so one record may be written without
     * the other; only the entry record carries the event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    if (RasPfLoggers.TraceLogger.isLogging() && 
        PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L)) {
      RasPfLoggers.TraceLogger.entry(16416L,
                                     CLASS_NAME, 
                                     PROPERTYCHANGE, 
                                     evt);
    }
	// This line prints on every call, whatever the logging state.
	System.out.println("NOOP proprerty change evt=" + evt);
    if (RasPfLoggers.TraceLogger.isLogging() && 
        PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
      RasPfLoggers.TraceLogger.exit(8224L,
                                    CLASS_NAME, 
                                    PROPERTYCHANGE);
    }
  } 	
}
