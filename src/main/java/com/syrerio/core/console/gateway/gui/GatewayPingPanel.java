/*
 * Builds a fixed grid of four labelled integer editors for the ping settings held in the config
 * cache: time to live, timeout, data size and maximum hop count. For each field the constructor
 * looks up a preference item by key and wraps it with a default value and an IntegerEditor
 * prototype. It then asks the cache for a property editor and labels that editor with a localized
 * string before placing it in column 0. The static className, set when the class is initialized,
 * tags the trace entry and exit calls.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

//******************************************************************************

/**
 * Title:       GatewayPingPanel
 * 
 * GUI panel used to define the tuning parameters used by ping.
 * 
 */

//******************************************************************************

public class GatewayPingPanel extends javax.swing.JPanel {

  //--------------------------------------------------------------------------
  // Licence
  //--------------------------------------------------------------------------

  private static final String COPYRIGHT =
    "\n"+
    "Licensed Materials - Property of Acme Systems\n"+
    "\n"+
    "5698-TKS\n"+
    "\n"+
    "Copyright Acme Systems 1999, 2001 All Rights Reserved\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Acme Systems.\n";   

  //--------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------

  private static final int PING_TTL_DEFAULT = 64;
  /**
   * Seed value handed to CustomConfigPropertyMetaData for the pingTimeout item when its field is
   * built.
   */
  private static final int PING_TIMEOUT_DEFAULT = 15;
  /**
   * Seed value for the pingDataSize item; it lies inside the 16 to 65535 passed to that field's
   * editor.
   */
  private static final int PING_DATA_SIZE_DEFAULT = 32;
  /**
   * Seed value for the maximumHopCount item; it lies inside the 1 to 255 passed to that field's
   * editor.
   */
  private static final int MAXIMUM_HOP_COUNT_DEFAULT = 128;
  
  //----------------------------------------------------------------------
  // Version number
  //----------------------------------------------------------------------

  private static final String sClassRevision =
	"$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/gateway/gui/GatewayPingPanel.java, mm_mac, tks_1.1.0 00/12/11 14:27:53 $";
   
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  /** Config cache. */
  private ConfigCache configCache;
  
  //**************************************************************************
  // Constructor
  //**************************************************************************

  public GatewayPingPanel(ConfigCache configCache) {
    //----------------------------------------------------------------------
    // Log the fact, we got in here.
    //----------------------------------------------------------------------
    
    if (AbstractLoggers.trace.isLogging()) {
      // Guarded by isLogging so no trace call is made when tracing is off; className is already
      // set here because the static initializer runs before any constructor.
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
    }
        
    //----------------------------------------------------------------------    
    // Keep the config cache.
    //----------------------------------------------------------------------    
    
    this.configCache = configCache;
    
    //----------------------------------------------------------------------
    // Create layout of this panel.
    //----------------------------------------------------------------------

    GridBagLayout gb = new GridBagLayout();
    // One constraints object serves every field; GridBagLayout copies the constraints on each add,
    // so changing gridx or gridy afterwards affects only the next field added.
    GridBagConstraints gbc = new GridBagConstraints();    
    setLayout(gb);
    // Leaves a 10-pixel margin on every side between the panel edge and the grid.
    setBorder(new javax.swing.border.EmptyBorder(10,10,10,10));

    //--------------------------------------------------------------------
    // Set common constraints.
    //--------------------------------------------------------------------
    
    gbc.fill = GridBagConstraints.NONE;
    // NONE keeps each field at its preferred size, and NORTHWEST pins it to the top-left of its
    // cell when the cell is larger.
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    // Insets are top, left, bottom, right: 5 pixels above and to the sides, none below, so
    // neighbouring rows sit 5 pixels apart.
    gbc.insets = new Insets(5,5,0,5);    
    // With every weight zero no cell takes extra space, and GridBagLayout then centres the whole
    // grid inside the panel instead of filling it.
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;            
            
    //--------------------------------------------------------------------
    // Create PingTTLField
    //--------------------------------------------------------------------

    // Create the Ping TTL field
    ConfigPreferenceItem metaData =
      configCache.getPreferenceItem( "pingTTL" );

    // Wraps the pingTTL preference item with 64 as its default value, boxed as an Integer.
    CustomConfigPropertyMetaData propertyMetaData =
      new CustomConfigPropertyMetaData(
	metaData, new Integer(PING_TTL_DEFAULT));

    // The prototype is attached before the metadata is passed to getConfigPropertyEditor; the
    // default of 64 lies between its first two arguments, 1 and 255.
    propertyMetaData.setPropertyEditorPrototype(new IntegerEditor(1,255,false));

    // The cache turns the prepared metadata into the editor component that the label below wraps.
    MetaPropertyEditor timeToLivePropertyEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    // Pairs the localized PING_TIME_TO_LIVE text with the editor in one component, and that
    // component is what goes into the grid.
    UilLabelledComponent pingTTLField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("PING_TIME_TO_LIVE"),
	timeToLivePropertyEditor);
    
    // Row 0, column 0: the TTL field is the topmost entry.
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(pingTTLField,gbc);    

    //--------------------------------------------------------------------
    // Create PingTimeoutField
    //--------------------------------------------------------------------

    metaData = configCache.getPreferenceItem( "pingTimeout" );

    // A new metadata object is created for each field, so reusing the variable leaves the TTL
    // field's metadata object untouched.
    propertyMetaData =
      new CustomConfigPropertyMetaData(metaData, new Integer(PING_TIMEOUT_DEFAULT));

    // The timeout default of 15 lies inside the 1 to 60000 passed here.
    propertyMetaData.setPropertyEditorPrototype(new IntegerEditor(1,60000,false));

    MetaPropertyEditor timeoutEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent pingTimeoutField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("PING_TIMEOUT"),
	timeoutEditor);

    // Row 1, directly beneath the TTL field.
    gbc.gridx = 0;
    gbc.gridy = 1;
    add(pingTimeoutField,gbc);

    //--------------------------------------------------------------------
    // Create PingDataSizeField
    //--------------------------------------------------------------------

    metaData = configCache.getPreferenceItem( "pingDataSize" );

    propertyMetaData =
      new CustomConfigPropertyMetaData(metaData, new Integer(PING_DATA_SIZE_DEFAULT));

    propertyMetaData.setPropertyEditorPrototype(new IntegerEditor(16,65535,false));

    MetaPropertyEditor pingDataSizeEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent pingDataSizeField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("PING_DATA_SIZE"),
	pingDataSizeEditor);
    
    // Row 2, beneath the timeout field.
    gbc.gridx = 0;
    gbc.gridy = 2;
    add(pingDataSizeField,gbc);
    
    //--------------------------------------------------------------------
    // Create MaximumHopCountField
    //--------------------------------------------------------------------

    metaData = configCache.getPreferenceItem( "maximumHopCount" );

    propertyMetaData =
      new CustomConfigPropertyMetaData(metaData, new Integer(MAXIMUM_HOP_COUNT_DEFAULT));

    // Same 1 to 255 arguments as the TTL editor; the default of 128 lies inside them.
    propertyMetaData.setPropertyEditorPrototype(new IntegerEditor(1,255,false));

    MetaPropertyEditor hopCountEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent hopCountField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("PING_MAXIMUM_HOP_COUNT"),
	hopCountEditor);

    // Row 4 is used although row 3 holds nothing; GridBagLayout gives an empty row no height, so
    // the hop count field still sits 5 pixels under the data size field.
    gbc.gridx = 0;
    gbc.gridy = 4;
    add(hopCountField,gbc);    

    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------    

    if (AbstractLoggers.trace.isLogging()) {
      // Reached only if every lookup above returned without throwing; an exception leaves the
      // entry trace without a matching exit.
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
    
  }
  
  //--------------------------------------------------------------------------
  // Load the class of the Java dynamically (Dynamic Class Loading)
  //--------------------------------------------------------------------------
    
  static Class classForName (String s) {

    //----------------------------------------------------------------------
    // Return the class identified by the parameter
    //----------------------------------------------------------------------

    try {
      // Called from this class's own static initializer, so it returns the class already being
      // initialized rather than starting initialization again.
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      //------------------------------------------------------------------
      // Should throw a error as we won't be able to continue running
      //------------------------------------------------------------------

      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  // Get the java.lang.Class object of this class
  private static final Class gatewayPingPanelClass;
  /**
   * Set once in the static block below from the literal class name; if that literal stops matching
   * the class, initialization fails with NoClassDefFoundError and no panel can be created.
   */
  private static final String className;  

  // --------------------------------------------------------------------
  // Static block to get the java.lang.Class of this class
  // --------------------------------------------------------------------

  static{

    // Get the java.lang.Class object of this class
    gatewayPingPanelClass = classForName("com.syrerio.core.console.gateway.gui.GatewayPingPanel");

    // Get the class name
    className = gatewayPingPanelClass.getName();
  }
}
