package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.beans.PropertyChangeListener;

/**
 *	HF Table model
 */
public abstract class HFTableModel
extends HFBaseTableModel
implements IDataControllerState {

   /**
    * The copyright statement.
    */
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example" +
      " Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricte" +
      "d Rights - Use, duplication or disclosure\nrestricted by GSA ADP Sched" +
      "ule Contract with Example Vendor.\n";
      
   /**
    * Source File Identifier Tag
    */
   private static final String sClassRevision =
      "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/hf/HFTableModel." +
      "java, mm_mac, tks_1.1.0 00/12/11 15:46:59 $";

   /**
    * Cached Class object, filled in when className is first initialized.
    */
   static Class hfTableModelClass;

   /**
    * The name of the class to the logger.
    */
   private static final String className = 
      (hfTableModelClass != null ? hfTableModelClass :
      (hfTableModelClass = loadClass(
      "com.syrerio.core.console.hf.HFTableModel"))).getName();
         
   /**
    *  The data controller.
    */
   private transient DataController controller;
   
   /**
    * Defaults to a read ahead buffer size of 255.
    */
   public HFTableModel () {
      this(255);
   }

   /**
    *  The constructor.
    *
    *  @param  bufsiz  The size of the read ahead buffer.
    */
   public HFTableModel (
      int bufsiz) {
      // The base class gets the same buffer size as the controller built below.
      super(bufsiz);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(
            18432L, className, "Constructor",
            new Integer(bufsiz));
      }
      // The controller is handed this model and the buffer size; every reader method below
      // delegates to it, so it must be set before any of them is called.
      controller = new DataController(this, bufsiz);

      if (((IGate) AbstractLoggers.trace).isLogging()) {
         // The controller's description is logged only when tracing is on.
         AbstractLoggers.trace.text(
            18432L, className, 
            "Constructor", controller.toString());
         AbstractLoggers.trace.exit(
            18432L, className, "Constructor");
      }
   }

   /**
    *  Add a bean property change listener.
    *
    *  @param  listener  The listener to notify.
    */
   public void addReaderStateChangeListener(
      PropertyChangeListener listener) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "addReaderStateChangeListener", listener);
      }
      // Listeners are registered on the controller, so they hear about changes to its reader
      // state.
      controller.addReaderStateChangeListener(listener);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "addReaderStateChangeListener");
      }
   }

   /**
    * This method obtains the class definition for the given name.
    *
    * @param   name   The string reference to the class.
    *
    * @return  Class  The loaded class.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    *  Returns the data controller associated with the Table.
    *
    *  @return the data controller.
    */
   public DataController getDataController() {
      return controller;
   }

   /**
    *  Returns the state of the background read engine.
    *
    *  @return  int  The state of the background read engine
    */
   public int getReaderState() {
      // The returned value is whatever state code the controller reports, with no mapping done
      // here.
      return controller.getReaderState();
   }

   /**
    *  Remove a bean property change listener.
    *
    *  @param  listener  The listener to remove
    */
   public void removeReaderStateChangeListener(
      PropertyChangeListener listener) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "removeReaderStateChangeListener", listener);
      }
      controller.removeReaderStateChangeListener(listener);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "removeReaderStateChangeListener");
      }
   }

   /**
    *  Set the data provider for this model.
    *
    *  @param  newDataProvider		The new data provider.
    */
   public void setDataProvider(IDataProvider newDataProvider) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "setDataProvider", newDataProvider);
      }
      // Changing the provider is left to the controller entirely; this model holds no provider of
      // its own.
      controller.setDataProvider(newDataProvider);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "setDataProvider");
      }
   }

   /**
    * This method starts the reading of the data controller.
    */
   public void startReading() {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "startReading");
      }
      // Reading runs in the controller; the model adds only trace calls around it.
      controller.startReading();
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "startReading");
      }
   }

   /**
    *  This method stops the reading of the data controller.
    */
   public void stopReading() {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "stopReading");
      }
      controller.stopReading();
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "stopReading");
      }
   }
}
