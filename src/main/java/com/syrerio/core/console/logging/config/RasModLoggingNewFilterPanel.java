/*
 * Builds a new logging filter in two stages inside one panel. The constructor shows a form backed
 * by newCommonHelper_; the first readyToUpdate call runs createFilter, which reads the entered
 * name and writes the form's key/value pairs through the distributed log manager to a node under
 * the filter root. createFilter then creates filterElement_ from that node and swaps the form for
 * a title plus a second form backed by updateHelper_. Any later readyToUpdate call writes the
 * second form's pairs to the filter's node and attaches the filter to every element in
 * elementList_. initialDisplay_ picks between these paths, and readyToCancel deletes
 * filterElement_ once it exists.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.logging.IRasLogConstants;
import com.syrerio.core.console.logging.RasLoggingGUIErrorReporter;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.logging.IDistributedLogManager;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** 
 * This class provides a panel for seting up new filter values.
 */

public class RasModLoggingNewFilterPanel extends JPanel
                                          implements IRasModLoggingReadyToUpdate,IRasLogConstants
{

    private static final String COPYRIGHT = 
       "\nLicensed Materials - Property of Example Vendor\n\n" +
       "5698-TKS\n\n" +
       "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    //  Class Revision String 
    private static final String sClassRevision = 
       "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingNewFilterPanel.java, mm_mac, tks_1.1.0 00/12/11 16:08:43 $";

  // Cached Class objects used for the class and service lookups
  static Class newFilterPanelClass;
  /**
   * Class objects are filled on first use, so each Class.forName lookup runs once per field; the
   * last two are filled by the constructor's service lookups.
   */
  static Class rasPfResourcesClass;
  static Class rasPfMessageResourcesClass;
  static Class fmkIntlServiceClass;
  static Class fmkMessageServiceClass;
     
  /**
   * Resolved during class initialization, so a missing class surfaces as NoClassDefFoundError from
   * classForName when the class first loads.
   */
  private static final String CLASS_NAME  =  ( newFilterPanelClass != null ?
                                             newFilterPanelClass :
                                             ( newFilterPanelClass = classForName("com.syrerio.core.console.logging.config.RasModLoggingNewFilterPanel") ) ).
                                             getName(); 
  /**
   * Message id passed to the error reporter when the second form's properties cannot be set up.
   */
  private static final String MODLOG_UPINITCONFIGERROR    = "FNGMC0409E";
  private static final String NEW_MISSING_PARM            = "FNGMC0414I";

  /**
   * Method names passed to trace entry/exit calls and error reports.
   */
  private static final String CONSTRUCTOR               = "Constructor";
  private static final String READYTOUPDATE             =  "readyToUpdate";
  private static final String CREATENEWFILTERPANEL        =  "CreateNewFilterPanel";
  private static final String CREATEADDITIONALFILTERPANEL =  "CreateAdditionalFilterPanel";
  private static final String CREATEFILTER                =  "createFilter";


  // Cached ModLog configuration data
  private RasModLoggingData modLoggingData_;

  // Save the FUGUI for use in updating button relationships
  private RasModLoggingUpdatePropertyFUGUI associatedFUGUI_;

  // Save context
  private IFmkContext    context_;

  // ... a messaging service
  private IFmkMessageService        messageService_;
  /**
   * Supplies the localized title text and the insert for the missing-name message.
   */
  private IFmkIntlService           fmkIntlService_;

  // List of elements we are being associated with
  private Vector elementList_;

  private boolean updateAllowed_ = true;

  /**
   * Stays true until createFilter has written the new filter's keys, and selects the branch taken
   * in readyToUpdate.
   */
  private boolean initialDisplay_ = true;

  // Save the distributed log manager for later use
  private IDistributedLogManager distributedLogManager_;

  private boolean isUpdateProps_ = true;

  // Helper holding the common properties entered for the new filter
  private RasModLoggingPropUpdatHelper newCommonHelper_; 

  /**
   * Holds the created filter's additional properties; createAdditionalFilterPanel fills it from
   * filterElement_.
   */
  private RasModLoggingPropUpdatHelper updateHelper_;

  /**
   * Null until createFilter creates it, which readyToCancel relies on before deleting.
   */
  private RasModLoggingFilterElement filterElement_;

  // Save the Grid BagLayout management objects as local instance data.
  private GridBagConstraints gbc_;
  /**
   * The same layout and constraints objects are reused for the title panel in createFilter, where
   * gbc_ is changed in place.
   */
  private GridBagLayout gb_;

  /** Resource bundle name */
  private static final String RESOURCE_BUNDLE_NAME = ( rasPfResourcesClass != null ? 
                                                     rasPfResourcesClass :
                                                     ( rasPfResourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources") ) ).
                                                      getName(); 

  /** Message resource bundle name */
  private static final String MESSAGE_RBNAME = ( rasPfMessageResourcesClass != null ?
                                               rasPfMessageResourcesClass :
                                               ( rasPfMessageResourcesClass = classForName("com.syrerio.core.console.logging.RasPfMessageResources") ) ).
                                               getName(); 
 /**
  * Resource key whose text fills the missing-name message.
  */
 private static final String ELEMENT_NAME = "ELEMENT_NAME";

  /** Constructor for objects of this class
   */
   public RasModLoggingNewFilterPanel(IFmkContext context, 
                                       RasModLoggingUpdatePropertyFUGUI fugui,
                                       Vector elementList,
                                       RasModLoggingData modLoggingData) 
  {
    // Entry is traced only when the logger is on and the given mask is loggable.
    if (((IGate)RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,18560L))
    { RasPfLoggers.TraceLogger.entry(18432L,CLASS_NAME,CONSTRUCTOR); }

    context_ = context;
    modLoggingData_ = modLoggingData;
    associatedFUGUI_  = fugui;

    fmkIntlService_ = (IFmkIntlService)context_.getService( fmkIntlServiceClass != null ?
                                                            fmkIntlServiceClass :
                                                            (fmkIntlServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkIntlService"))  );

    messageService_ = (IFmkMessageService)context.getService( fmkMessageServiceClass != null ?
                                                              fmkMessageServiceClass :
                                                              (fmkMessageServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkMessageService")) );
 
    // The cast throws ClassCastException if the factory's manager does not implement
    // IDistributedLogManager.
    distributedLogManager_ = (IDistributedLogManager)LogManagerFactory.getLogManager();

    elementList_ = elementList;

    // Two helpers are needed because the first form and the second form hold separate property
    // sets.
    newCommonHelper_ = new RasModLoggingPropUpdatHelper(context_);
    updateHelper_ = new RasModLoggingPropUpdatHelper(context_);

    gb_ = new GridBagLayout(); 
    gbc_ = new GridBagConstraints();
    setLayout(gb_);

    // One cell at column 0, row 0, stretched both ways; weighty 1.0 gives the scroll pane all
    // spare height.
    gbc_.fill = GridBagConstraints.BOTH;
    gbc_.anchor = GridBagConstraints.NORTHWEST;
    gbc_.gridx = 0;
    gbc_.gridy = 0;
    gbc_.gridheight = 1;
    gbc_.gridwidth  = 1;
    gbc_.weightx = 1.0;
    gbc_.weighty = 1.0;
    gbc_.insets = new Insets(5,5,0,5);

    // First form: the common properties for the new filter, shown in a scroll pane.
    RasModLoggingCreateUpdatePanel newFilterPanel = createNewFilterPanel();
    JScrollPane newScrollPane = newFilterPanel.addSpecialScrollPane();
    add(newScrollPane,gbc_);

    if (((IGate)RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,18688L))
    { RasPfLoggers.TraceLogger.exit(49152L,CLASS_NAME,CONSTRUCTOR); }
  }

  
  /** 
   * Return a Class instance corresponding, by name, to the input argument.
   * 
   * @param className the name of the class for which we seek a Class instance
   */
  static Class classForName(String className)
  { 
     try 
     { return Class.forName(className); 
     }
     catch ( ClassNotFoundException e ) 
     { throw new NoClassDefFoundError(e.getMessage());
     }
  }

  /**
   * Create panel for display of additional filter panels 
   */
  private RasModLoggingCreateUpdatePanel createAdditionalFilterPanel() throws Throwable
  {
    // Any failure is printed, reported with the filter's node name and message, then rethrown so
    // createFilter stops before adding the second form.
    try
    { updateHelper_.setupUpdateFilterProps(filterElement_,true,true,true); }

    catch (Throwable t)
    { t.printStackTrace(); 
      Object[] parms = {filterElement_.getPrefNodeFullName (), t.getMessage ()};

      RasLoggingGUIErrorReporter.reportError(context_,this,t,
                                           2L,
                                           true,
                                           CLASS_NAME,CREATEADDITIONALFILTERPANEL,
                                           MODLOG_UPINITCONFIGERROR,MESSAGE_RBNAME,
                                           parms);
      // Rethrown after reporting, so the caller of readyToUpdate sees the failure too.
      throw t;
    }

    RasModLoggingCreateUpdatePanel filterDisplayPanel = new RasModLoggingCreateUpdatePanel (context_,
                                                                                            updateHelper_);

    return filterDisplayPanel;
  }

  /**
   * This method either first time adds data for the new filter, or updates 
   * existing data
   */
  public void createFilter() throws Throwable
  {
    System.out.println(CLASS_NAME+": createFilter");

    if (((IGate)RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,16512L))
    { RasPfLoggers.TraceLogger.entry(16384L,CLASS_NAME,CREATEFILTER); }

    String newName =  newCommonHelper_.getNewName();
    System.out.println("new filter name="+newName);
    // An empty name shows a message instead; initialDisplay_ stays true, so the next readyToUpdate
    // tries createFilter again.
    if(newName.length() > 0)
    {
      StringBuffer bfr_ = new StringBuffer(100);
      bfr_.ensureCapacity(100);
      // The node path is built from the filter root plus the raw name, for example "f1" gives
      // "/com/syrerio/util/logging/filter/f1".
      bfr_.append("/com/syrerio/util/logging/filter/");
      bfr_.append(newName);
      String fullPathName = bfr_.toString();

      // The same ORB reference is used to open the node and to write its keys.
      Object resource = modLoggingData_.getOrbReference ();

      ExtendedPreferences filterPrefs = ExtendedPreferences.forName(resource,fullPathName);
  
      RasModLoggingPropUpdatHelperEntry[] helperArray = newCommonHelper_.getHelperArray();
      int numProps = newCommonHelper_.getCurrentNum();
      for(int i = 0;i<numProps;i++)
      { System.out.println("key ="+helperArray[i].getKey()+" value ="+helperArray[i].getValueAsText()); }

      // Keys are written to the node before filterElement_ is created from filterPrefs.
      String[] keyValuePairs =  newCommonHelper_.getKeyValuePairs();
      distributedLogManager_.setKeys(fullPathName,resource,keyValuePairs);
      // Set right after the keys are written, so later readyToUpdate calls take the update path
      // even if the steps below throw.
      initialDisplay_ = false;
      // Relabels the owning GUI's apply action now that the filter exists.
      associatedFUGUI_.setApplyActionCmd("BUTTON_APPLY");

      filterElement_ = (RasModLoggingFilterElement)modLoggingData_.createLoggingElement(context_,this, 
                                                                               filterPrefs,5);
      // Drops the first form before the title and second form are added.
      removeAll();

      // Title is the localized prefix followed by the filter's name with description.
      String newTitle = fmkIntlService_.getString(context_,RESOURCE_BUNDLE_NAME,
                                                  "UPDATE_ADDCONFIGPROPS") + 
                                                  filterElement_.nameWithDescr();
      JLabel titleLabel = new JLabel(newTitle);
      JPanel titlePanel = new JPanel(gb_);
      // The label takes the constraints as they stand, still gridy 0 and weighty 1.0 from the
      // constructor.
      titlePanel.add(titleLabel,gbc_);
      // Title row sits at row 0 with weighty 0.0 so it keeps its preferred height; the second form
      // goes to row 1 with weighty 1.0 and takes the rest.
      gbc_.gridy = 0;
      gbc_.weighty = 0.0;
      add(titlePanel,gbc_);
      gbc_.gridy++;
      gbc_.weighty = 1.0;
      // Throws if the second form's setup fails, after the node and filterElement_ already exist.
      RasModLoggingCreateUpdatePanel updateFilterPanel = createAdditionalFilterPanel();
      JScrollPane newScrollPane = updateFilterPanel.addSpecialScrollPane();
      add(newScrollPane,gbc_);     
 
      // Children were replaced after the panel was shown, so layout is redone and the panel
      // repainted.
      invalidate();
      validate();
      repaint();

    }
    else
    { Window owner = SwingUtilities.windowForComponent(this);
      // Shown modally over this panel's window, with the element-name text as insert.
      messageService_.showMessage(context_,"FNGMC0414I",MESSAGE_RBNAME, owner, true, 
                                  fmkIntlService_.getString(context_,
                                                            RESOURCE_BUNDLE_NAME,
                                                            ELEMENT_NAME));
    }

  }

  /**
   * Display panel allowing the the user to enter new common properties 
   */
  private RasModLoggingCreateUpdatePanel createNewFilterPanel() 
  {
    // Sets up the common properties with type 5, the same value createFilter passes to
    // createLoggingElement.
    newCommonHelper_.setupNewCommonProps (5);
    RasModLoggingCreateUpdatePanel filterDisplayPanel = new RasModLoggingCreateUpdatePanel (context_,
                                                                                            newCommonHelper_);

    return filterDisplayPanel;
  }

  /**
   * Reports the first form's helper, even after the panel has switched to the second form.
   */
  public boolean isUpdateProps ()
  {
    return newCommonHelper_.isUpdateProps(); 
  }

  /**
   * Removes a filter that createFilter already created but the user then cancelled; before
   * creation there is nothing to remove.
   */
  public void readyToCancel()
  { 
    // If the filter add was canceled, remove the filter element
    // that was already created.
    if(filterElement_ != null) 
    { modLoggingData_.deleteLoggingElement(context_, this, filterElement_);
    }
  }

  public void readyToUpdate () throws Throwable
  {
    System.out.println(CLASS_NAME+": readyToUpdate ");

    if (((IGate)RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,16512L))
    { RasPfLoggers.TraceLogger.entry(16384L,CLASS_NAME,READYTOUPDATE); }

    // After the filter exists, apply writes the second form's values; before that, apply creates
    // the filter.
    if(!initialDisplay_)
    {   
      RasModLoggingPropUpdatHelperEntry[] helperArray = updateHelper_.getHelperArray();
      int numProps = updateHelper_.getCurrentNum();

      for(int i = 0;i<numProps;i++)
      { System.out.println("key ="+helperArray[i].getKey()+" value ="+helperArray[i].getValueAsText()); }

      String[] keyValuePairs =  updateHelper_.getKeyValuePairs();
      // Path and ORB reference come from the created element, not rebuilt from the entered name.
      String fullPathName = filterElement_.getPrefNodeFullName();
      Object resource = filterElement_.getOrbReference();

      // Keys are stored before the filter is attached to the listed elements.
      distributedLogManager_.setKeys(fullPathName,resource,keyValuePairs);

      // Attach the new filter to each of the elements in the list
      for(int i=0; i<elementList_.size(); i++)
      { RasModLoggingAssociateElements.attach(context_,this,
                                                       (RasModLoggingElement) elementList_.elementAt(i),
                                                       filterElement_);
      }
    }
    else
    { createFilter(); }

    // Exit is traced only if neither branch threw.
    if (((IGate)RasPfLoggers.TraceLogger).isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger,16640L))
    { RasPfLoggers.TraceLogger.exit(16384L,CLASS_NAME,READYTOUPDATE); }

  }   // end readyToUpdate method

}   // end class RasModLoggingNewFilterPanel
