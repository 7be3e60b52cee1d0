package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfMessageResources;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.core.logging.IDistributedLogManager;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.util.logging.LogManagerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that edits one set of filter properties and then applies it to every selected filter
 * element.
 */
public class RasModLoggingUpdateFilterPanel extends JPanel
   implements IRasModLoggingReadyToUpdate, IRasLogConstants
{

   private static final String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingUpdateFilterPanel.java, mm_mac, tks_1.1.0 00/12/11 16:07:18 $";
   private static final String CLASS_NAME = RasModLoggingUpdateFilterPanel.class.getName();

   private static final String MODLOG_UPINITCONFIGERROR="FNGMC0409E";
   private static final String MODLOG_SAVEERROR1="FNGMC0408W";
   private static final String CONSTRUCTOR = "Constructor";
    private static final String READYTOUPDATE="readyToUpdate";
    private static final String CREATEUPDATEFILTERPANEL="createUpdateFilterPanel";

   private IFmkContext context_;
   private RasModLoggingUpdatePropertyFUGUI invokingFUGUI_;
   private IFmkIntlService fmkIntlService_;

   private Vector elementList_;
   private boolean updateAllowed_ = true;
   private RasModLoggingFilterElement firstFilterElement_;
   private IDistributedLogManager distributedLogManager_;
   private RasModLoggingPropUpdatHelper updateHelper_;

   private static final String RESOURCE_BUNDLE_NAME =
      RasPfResources.class.getName();

   private static final String MESSAGE_RBNAME =
      RasPfMessageResources.class.getName();

   /**
    * This constructor creates and initializes the GUI components for
    * the Update panel implemenation.
    *
    * @param context Framework context handle
    * @param invokingFUGUI FU GUI that is invoking this constructor
    * @param elementList List of filter elements to be updated
    * @param updateAllowed Indicates whether updates are allowed
    */
   public RasModLoggingUpdateFilterPanel(IFmkContext context,
      RasModLoggingUpdatePropertyFUGUI invokingFUGUI,
      Vector elementList,
      boolean updateAllowed)
      throws Throwable
   {

      // The trace entry is written only when the trace logger is on and this level passes
      // isLoggable, which saves the cost of the call otherwise.
      if (( ((IGate) RasPfLoggers.TraceLogger).isLogging() )
         && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,
         18560L
      )))
      {
         RasPfLoggers.TraceLogger.entry(
            18432L,
            CLASS_NAME, CONSTRUCTOR
         );
      }


      context_ = context;
      invokingFUGUI_ = invokingFUGUI;
      updateAllowed_ = updateAllowed;

      fmkIntlService_ = (IFmkIntlService)context_.getService(
         IFmkIntlService.class);

      // Create distributedLogManager handle for processing
      distributedLogManager_ = (IDistributedLogManager)LogManagerFactory.
         getLogManager();

      elementList_ = elementList;
      // elementList must hold at least one element. An empty Vector makes elementAt(0) throw
      // ArrayIndexOutOfBoundsException before the panel is built.
      firstFilterElement_ =
         (RasModLoggingFilterElement)elementList.elementAt(0);

      updateHelper_ = new RasModLoggingPropUpdatHelper(context_);


      // Set-up Layout for this JPanel
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gb);

      // *****************
      // Layout the update panel scroll pane
      // *****************

      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.insets = new Insets(5,5,0,5);

      // The helper state must be set up before the display panel is created, because the panel
      // reads its values from updateHelper_.
      RasModLoggingCreateUpdatePanel updateFilterPanel
         = createUpdateFilterPanel();

      JScrollPane newScrollPane = updateFilterPanel.addSpecialScrollPane();
      add(newScrollPane,gbc);

      if (( ((IGate) RasPfLoggers.TraceLogger).isLogging() )
         && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,
         18688L
      )))
      {
         RasPfLoggers.TraceLogger.exit(
            49152L,
            CLASS_NAME, CONSTRUCTOR
         );
      }

   }

    private RasModLoggingCreateUpdatePanel createUpdateFilterPanel()
      throws Throwable
   {

      try {
           // Invoke helper method to setup the UI  effected properties in
           // helpers internal state. Separate call below uses the internal
           // helper state to update UI.
           boolean singleFilter = (elementList_.size()==1);
           updateHelper_.setupUpdateFilterProps(firstFilterElement_,
               singleFilter,updateAllowed_,false);

      } catch (Throwable t) {
         Object[] parms = {firstFilterElement_.getPrefNodeFullName(),
                           t.getMessage()};

         RasLoggingGUIErrorReporter.reportError(
         context_,
         null,     // row not in table,so no row number
         t,        // Root cause exception object
         2L,
         true,    // Indicates permanent error
         CLASS_NAME, CREATEUPDATEFILTERPANEL,
         MODLOG_UPINITCONFIGERROR,
         MESSAGE_RBNAME,
         parms
         );
         // The error is reported first and then rethrown, so the constructor fails and no
         // half-built panel is returned.
         throw t;
      }

      RasModLoggingCreateUpdatePanel filterDisplayPanel =
         new RasModLoggingCreateUpdatePanel( context_ ,updateHelper_);

      return filterDisplayPanel;

   }


   /*
    * Called by FU Invoker to see if the update properties state has changed,
    * indicating that a MAC4J update should be performed.
    *
    * @return boolean value indicating if updateProperties is True or False
    *
    */
   public boolean isUpdateProps()
   {
      return updateHelper_.isUpdateProps();
   }


   public void readyToCancel()
   {
   }

   public void readyToUpdate() throws Throwable
   {

      if (( ((IGate) RasPfLoggers.TraceLogger).isLogging() )
         && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,
         16512L
      )))
      {
         RasPfLoggers.TraceLogger.entry(
            16384L,
            CLASS_NAME, READYTOUPDATE
         );
      }

      // Generate key-value pairs for the MAC4J
      // generate the key value pairs from the entries in updat helper


      String[] keyValuePairs = updateHelper_.getKeyValuePairs( );

      String fullPathName = "";

      Object resource = null;
      // call setkeys on the DistributedLogging service
      // for each member of elementList_

      resource = firstFilterElement_.getOrbReference();

      //loop to get all selected nodes
      for(int i = 0; i < elementList_.size(); i++)
      {
         // Each element is saved on its own, so a failure is reported and the loop goes on with
         // the remaining elements. Because of this, readyToUpdate itself does not throw for save
         // failures.
         try
         {
            // Do save operation for each filter element node
            fullPathName= ((RasModLoggingFilterElement)elementList_.elementAt(i)).getPrefNodeFullName();
            distributedLogManager_.setKeys(fullPathName,resource, keyValuePairs);

         }
         catch (Throwable t)
         {
            System.out.println("readytoupdate Errors occurred!");
            t.printStackTrace();

            // fullPathName still holds the value from the element in progress, or from an earlier
            // one if the lookup of its name was what failed.
            Object[] parms = {fullPathName,
                              t.getMessage()};
            // report that errors occurred
            RasLoggingGUIErrorReporter.reportError(
            context_,
            this,
            t,        // Root cause exception object
            2L,
            true,    // Indicates permanent error
            CLASS_NAME, READYTOUPDATE,
            MODLOG_SAVEERROR1,
            MESSAGE_RBNAME,
            parms
            );

         }

      } // end for loop


      if (( ((IGate) RasPfLoggers.TraceLogger).isLogging() )
         && (PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,
         16640L
      )))
      {
         RasPfLoggers.TraceLogger.exit(
            16384L,
            CLASS_NAME, READYTOUPDATE
         );
      }
      return;
   }
}
