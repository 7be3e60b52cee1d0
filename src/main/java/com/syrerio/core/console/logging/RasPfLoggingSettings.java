package com.syrerio.core.console.logging;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.IFilter;
import com.ibm.logging.IGate;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;

import java.util.Enumeration;

/**
 *
 * This is an internal class used by the RAS service layer of the FWP RasPfGui
 * sample.
 * This class is responsible for retrieving the logging and the trace file
 * status of both the message logger and trace logger objects.
 */
public final class RasPfLoggingSettings {
    private static final String COPYRIGHT = "\n" + "Licensed Materials - " +
      "Property of Example\n\n" + "5698-TKS\n\n" + "Copyright Example Corp. 1999, " +
      "2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights" + " - Use, duplication or " +
      "disclosure\n" + "restricted by GSA ADP Schedule Contract with Example " +
      "Corp.\n";
    // @(#) Revision inquiry for the sClassRevision constant...do not modify!
    private static final String sClassRevision =
      "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/logging/RasPfLoggingSettings.java, mm_mac, tks_1.1.0 00/12/11 15:59:24 $";

    private static final String CLASS_NAME = com.syrerio.core.console.logging.RasPfLoggingSettings.class.getName();
    private static final String GETISLOGGING = "getIsLogging";
    private static final String GETMSGMASK = "getMsgMask";
    private static final String GETTRACEMASK = "getTraceMask";

    private boolean isLogging_ = false;

    private long msgMask_ = 0L;
    private long traceMask_ = 0L;
  /**
   * This method returns the logging status of each filter object
   * @return boolean
   */
    public boolean getIsLogging() {
        return isLogging_;
    } //END of method

  /**
   * The method retrieves the OR'd mask value of the User's logging filter
   * indexes for a message logger (only the first filter is used).
   * The uniform feature of this is that it uses the same calls to the
   * MsgLogger and to the TraceLogger filters.
   * @return long - returns the OR'd mask value
   */
    public long getMsgMask() {
        return msgMask_;
    } //END of method

  /**
   * The method retrieves the OR'd mask value of the User's logging filter
   * indexes for a trace logger (only the first filter is used).
   * The uniform feature of this is that it uses the same calls to the
   * MsgLogger and to the TraceLogger filters.
   * @return long - returns the OR'd mask value
   */
   public long getTraceMask() {
        return traceMask_;
   } //END of method

  /**
   * When a filter viewer is displayed, the filter's data first needs to be
   * set in this object and then retrieved by the selection frame's initFields()
   * method.
   * This method will extract out the
   * filter index values of interest and store them as an OR'd value - to be
   * supplied in a simplistic way to the current logging filter view window.
   * The uniform feature of this is that it uses the same calls to the
   * MsgLogger and to the TraceLogger filters.
   * @param msgLogger ILogger - the MsgLogger object
   */
    public void setMsgLogging(ILogger msgLogger) {
        // Only the first AnyMaskFilter counts; later ones are ignored. If none is found, the mask
        // stays 0.
        isLogging_ = ((IGate)msgLogger).isLogging();
        boolean maskSet = false;
        msgMask_ = 0L;
        Enumeration e = ((IGate)msgLogger).getFilters();
        while (!maskSet && e.hasMoreElements()) {
            IFilter filter = (IFilter)e.nextElement();
            if(filter instanceof AnyMaskFilter) {
                maskSet = true;
                msgMask_ = ((AnyMaskFilter)filter).getMaskValue();
            }//endif
        }//endwhile
        // Reset the trace mask value
        traceMask_ = 0L;
    } //END of method

  /**
   * When a filter viewer is displayed, the filter's data first needs to be
   * set in this object and then retrieved by the selection frame's initFields()
   * method.
   * This method will extract out the
   * filter index values of interest and store them as an OR'd value - to be
   * supplied in a simplistic way to the current logging filter view window.
   * The uniform feature of this is that it uses the same calls to the
   * MsgLogger and to the TraceLogger filters.
   * @param traceLogger ILogger - the TraceLogger object
   */
    public void setTraceLogging(ILogger traceLogger) {
        // This mirrors setMsgLogging: first AnyMaskFilter only, 0 if none, and the message mask is
        // cleared.
        isLogging_ = ((IGate)traceLogger).isLogging();
        boolean maskSet = false;
        traceMask_ = 0L;
        Enumeration e = ((IGate)traceLogger).getFilters();
        while (!maskSet && e.hasMoreElements()) {
            IFilter filter = (IFilter)e.nextElement();
            if(filter instanceof AnyMaskFilter) {
                maskSet = true;
                traceMask_ = ((AnyMaskFilter)filter).getMaskValue();
            }//endif
        }//endwhile
        // Reset the Msg mask value
        msgMask_ = 0L;

    } //END of method

  /**
   * The handler is treated as logging; its filters are checked and the
   * mask value of the first AnyMaskFilter is retrieved and stored in
   * both msgMask_ and traceMask_.
   * @param handler IHandler - the selected log file handler
   */
    public void setHandlerLogging(IHandler handler) {
        // A handler is always reported as logging, whatever its own state.
        isLogging_ = true;
        boolean maskSet = false;
        msgMask_ = 0L;
        traceMask_ = 0L;
        Enumeration e = ((IGate)handler).getFilters();
        while (!maskSet && e.hasMoreElements()) {
            IFilter filter = (IFilter)e.nextElement();
            if(filter instanceof AnyMaskFilter) {
                // Stop at the first any mask filter found
                maskSet = true;
                // The same mask is stored as both masks, so either getter returns it.
                msgMask_ = ((AnyMaskFilter)filter).getMaskValue();
                traceMask_ = ((AnyMaskFilter)filter).getMaskValue();
            }//endif
        }//endwhile
    } //END of method
} //END of class
