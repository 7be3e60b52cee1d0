package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkMessageService;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class is responsible for reporting user-level errors that occur during
 * GUI usage. It passes the exceptions along to RAS1 and shows
 * a dialog to report the error in a graphical fashion.
 */
final public class RasLoggingGUIErrorReporter {
   
   // Copyright notice.
   private static final String COPYRIGHT = 
      "\nLicensed Materials - Property of IBM\n" +
      "\n"+
      "5698-TKS\n"+
      "\n"+
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" + 
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
      
   static final private String sClassRevision = 
      "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/logging/RasLoggingGUIErrorReporter.java, mm_mac, tks_1.1.0 00/12/11 16:10:37 $";
   
   // Class name cached for RAS1 logging.
   private static final String CLASS_NAME = RasLoggingGUIErrorReporter.class.getName();

   /**
    * Default bundle used by the overloads that take no messageBundle argument.
    */
   private static final String MESSAGEBUNDLENAME = RasPfMessageResources.class.getName();
   
   // Private constructor prevents this class from being 
   // instantiated -- at least by other classes in this package ...
   private RasLoggingGUIErrorReporter() {}

   /**
    * reportError handles presenting the error to the user,
    * as well as making the appropriate entries into the RAS1 log.
    * @param context the IFmkContext of the current session
    * @param thrown a Throwable to be logged into RAS1 -- may be null if only a message is desired.
    * @param messageType a message severity level
    * @param modal if true the dialog shown to the user will be modal, otherwise it will not be modal.
    * @param errClassName the name of the class from which the error should be reported.
    * @param errMethod the name of the method from which the error should be reported.
    * @param messageKey a message key used to do a lookup in the appropriate message bundle.
    * @param messageBundle The name of the message resource bundle to use for the lookup.
    * @param parms parameters to replace place holders in the message -- may be null.
    */
   public static void reportError(
      IFmkContext context, 
      Throwable thrown, 
      long messageType, 
      boolean modal,
      String errClassName, 
      String errMethod,
      String messageKey,
      String messageBundle,
      Object parms[]) {
      // Log the error into RAS1 logging.  We log the exception
      // into the message logger for the sake of posterity, 
      // since we can't depend on the trace log to be turned on.
      // We also log the message to the appropriate category.
      if (parms != null) {
         // The parms and no-parms calls are split because a null parms array is not passed through
         // to the logger.
         RasPfLoggers.MsgLogger.msg(
            messageType,
            errClassName,
            errMethod,
            messageKey,
            messageBundle,
            parms);
      } else {
         RasPfLoggers.MsgLogger.msg(
            messageType,
            errClassName,
            errMethod,
            messageKey,
            messageBundle);
      }
      // A null thrown means only the message is logged; no exception entry is written.
      if (thrown != null) {
         // The exception always goes to the message log, so it is kept even when tracing is off.
         RasPfLoggers.MsgLogger.exception(
            4L,
            errClassName,
            errMethod,
            thrown);
         // Only log the exception to the trace log if it is on.
         
         if (((IGate) RasPfLoggers.TraceLogger).isLogging()) {
            // Skipped when the trace logger's gate is off, so the exception is written once rather
            // than twice.
            RasPfLoggers.TraceLogger.exception(
               512L,
               errClassName,
               errMethod,
               thrown);
         }
      } 
      // Show the error to the user via the message service.
      if (context != null) {
         // Logging happens before this point, so the error is still recorded when there is no
         // context or message service.
         IFmkMessageService msgServ = (IFmkMessageService)context.getService(IFmkMessageService.class);
         // With no message service registered, nothing is shown and no error is raised; the log
         // entries are the only record.
         if (msgServ != null) {
            if (parms != null) {
               msgServ.showMessage(
                  context,
                  messageKey, 
                  messageBundle,
                  modal,
                  parms);
            } else {
               // Without an owner window, placement of the dialog is left to the message service.
               msgServ.showMessage(
               context,
               messageKey, 
               messageBundle,
               modal);
              
            }
         }
      }
   }
   
   /**
    * Same as the method above, using the default message bundle.
    */
   public static void reportError(
      IFmkContext context, 
      Throwable thrown, 
      long messageType, 
      boolean modal, 
      String errClassName, 
      String errMethod, 
      String messageKey, 
      Object parms[]) {
      // Delegates with MESSAGEBUNDLENAME, so messageKey must exist in that bundle.
      reportError(
         context,
         thrown, 
         messageType,
         modal,
         errClassName,
         errMethod,
         messageKey,
         MESSAGEBUNDLENAME,
         parms);
      
   }
   
   /**
    * Reports the error like the methods above, but shows the message
    * with the window containing mainGUI as its owner. Nothing is shown
    * if mainGUI is null.
    */
   public static void reportError(
      IFmkContext context, 
      JComponent mainGUI, 
      Throwable thrown, 
      long messageType, 
      boolean modal,
      String errClassName, 
      String errMethod,
      String messageKey,
      String messageBundle,
      Object parms[]) {
      // Log the error into RAS1 logging.  We log the exception
      // into the message logger for the sake of posterity, 
      // since we can't depend on the trace log to be turned on.
      // We also log the message to the appropriate category.
      if (parms != null) {
         RasPfLoggers.MsgLogger.msg(
            messageType,
            errClassName,
            errMethod,
            messageKey,
            messageBundle,
            parms);
      } else {
         RasPfLoggers.MsgLogger.msg(
         messageType,
         errClassName,
         errMethod,
         messageKey,
         messageBundle);
      }
      // Same logging rules as the overload without mainGUI: the message log always, the trace log
      // only while it is on.
      if (thrown != null) {
         RasPfLoggers.MsgLogger.exception(
            4L,
            errClassName,
            errMethod,
            thrown);
         // Only log the exception to the trace log if it is on.
         
         if (((IGate) RasPfLoggers.TraceLogger).isLogging()) {
            RasPfLoggers.TraceLogger.exception(
               512L,
               errClassName,
               errMethod,
               thrown);
         }
      } 
      // Show the error to the user via the message service.
      if ((context != null) && (mainGUI != null)) {
         IFmkMessageService msgServ = (IFmkMessageService)context.getService(IFmkMessageService.class);
         if (msgServ != null) {
            // May give null if mainGUI is not yet inside a window; that null is passed on as the
            // owner.
            Window owner = (Window)SwingUtilities.windowForComponent(mainGUI);
            if (parms != null) {
               msgServ.showMessage(
                  context,
                  messageKey, 
                  messageBundle,
                  owner,
                  modal,
                  parms);
            } else {
               msgServ.showMessage(
               context,
               messageKey, 
               messageBundle,
               owner,
               modal);
            }
         }
      }
   }
   
   /**
    * Same as the method above, using the default message bundle.
    */
   public static void reportError(
         IFmkContext context, 
         JComponent mainGUI, 
         Throwable thrown, 
         long messageType, 
         boolean modal, 
         String errClassName, 
         String errMethod, 
         String messageKey, 
         Object parms[]) {
         // Delegates with MESSAGEBUNDLENAME and keeps mainGUI as the source of the owner window.
         reportError(
            context,
            mainGUI,
            thrown, 
            messageType,
            modal,
            errClassName,
            errMethod,
            messageKey,
            MESSAGEBUNDLENAME,
            parms);
         
   }
}
