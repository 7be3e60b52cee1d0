package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JPanel;

//******************************************************************************

/**
 * Title:       NELGeneralPanel
 * 
 * GUI panel used to tune the quality of service and bandwidth settings of an NEL.
 * 
 */

//******************************************************************************

public class NELGeneralPanel extends javax.swing.JPanel {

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

  //----------------------------------------------------------------------
  // Version number
  //----------------------------------------------------------------------

  private static final String sClassRevision =
	"$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/gateway/gui/NELGeneralPanel.java, mm_mac, tks_1.1.0 00/12/11 14:28:18 $";
   
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  /** Resource bundle. */
  private ResourceBundle bundle;

  /** Config cache. */
  private ConfigCache configCache;

  //**************************************************************************
  // Constructor
  //**************************************************************************

  public NELGeneralPanel(ConfigCache configCache) {
    //----------------------------------------------------------------------    
    // Log the fact, we got in here.
    //----------------------------------------------------------------------    
    
    if (AbstractLoggers.trace.isLogging()) {
      // The trace guard skips the call when tracing is off. className is set by the static block
      // first.
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
    }
        
    //----------------------------------------------------------------------    
    // Keep the config cache.
    //----------------------------------------------------------------------    
    
    this.configCache = configCache;
    
    //----------------------------------------------------------------------
    // Create layout of this panel.
    //----------------------------------------------------------------------

    setLayout( new BorderLayout() );
    // Ten pixel margin on every side, the same as the sibling panels.
    setBorder(new javax.swing.border.EmptyBorder(10,10,10,10));

    //----------------------------------------------------------------------    
    // Add the general panel.
    //----------------------------------------------------------------------
    
    add(createGeneralPanel(),BorderLayout.CENTER);
    
    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------    

    if (AbstractLoggers.trace.isLogging()) {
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
  // Do work
  //--------------------------------------------------------------------------

  /**
   * Create the general configuration panel.
   *
   * @return General panel.
   */  
  private JPanel createGeneralPanel() {
    //----------------------------------------------------------------------    
    // Log the fact, we got in here.
    //----------------------------------------------------------------------    
    
    if (AbstractLoggers.trace.isLogging()) {
      // Uses the creation trace mask, not the constructor's.
      AbstractLoggers.trace.entry(8192L, className, "createGeneralPanel");
    }
    
    //----------------------------------------------------------------------    
    // Create the usual general panel.
    //----------------------------------------------------------------------    


    JPanel createGeneralPanel = new JPanel();    

    //--------------------------------------------------------------------
    // Create ignore quality of service field
    //--------------------------------------------------------------------
    
    ConfigPreferenceItem metaData =
      configCache.getPreferenceItem("IgnoreQualityOfService");

    // Unchecked (false) is the default when the cache holds no value.
    CustomConfigPropertyMetaData propertyMetaData =
      new CustomConfigPropertyMetaData( metaData, new Boolean(false));

    // The boolean editor is given its own caption text, so it is added below without a separate
    // label.
    propertyMetaData.setPropertyEditorPrototype(
      new BooleanEditor(
	true,
	GatewayNLS.getBundle().getString("IGNORE_QOS")));

    MetaPropertyEditor ignoreQOSEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    //--------------------------------------------------------------------
    // Create default quality of service field
    //--------------------------------------------------------------------
    
    metaData =
      configCache.getPreferenceItem("DefaultQualityOfServiceLevel");

    // Default level 0, the lowest value the editor allows (0 to 10).
    propertyMetaData =
      new CustomConfigPropertyMetaData( metaData, new Integer(0));

    // QoS level entry is limited to 0 to 10.
    propertyMetaData.setPropertyEditorPrototype(
      new IntegerEditor(0, 10, false));

    MetaPropertyEditor defaultQOSLevelEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent defaultQOSLevelField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("DEFAULT_QOS_LEVEL"),
	defaultQOSLevelEditor);

    //--------------------------------------------------------------------
    // Create default bandwidth
    //--------------------------------------------------------------------
    
    metaData = configCache.getPreferenceItem("DefaultBandwith");

    // Default 0 for bandwidth, also within the editor's 0 to 10 bounds.
    propertyMetaData =
      new CustomConfigPropertyMetaData( metaData, new Integer(0));

    // Bandwidth uses the same 0 to 10 editor bounds as the QoS level.
    propertyMetaData.setPropertyEditorPrototype(
      new IntegerEditor(0, 10, false));

    MetaPropertyEditor defaultBandwidthEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent defaultBandwidthField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("DEFAULT_BANDWIDTH"),
	defaultBandwidthEditor);
    
    
    //--------------------------------------------------------------------
    // Create the general panel layout
    //--------------------------------------------------------------------
    
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    createGeneralPanel.setLayout(gb);
    // set common constraints
    gbc.fill = GridBagConstraints.NONE;
    // Fields keep their preferred size, pinned to the top left of their cells.
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;    
    // Row 0 receives the ignore-QoS editor directly, because it carries its own caption.
    gbc.insets = new Insets(5,5,0,5);
    
    //--------------------------------------------------------------------
    // Add ignore quality of service property to the general panel
    //--------------------------------------------------------------------

    createGeneralPanel.add(ignoreQOSEditor,gbc);

    //--------------------------------------------------------------------
    // Add default quality of service property to the general panel
    //--------------------------------------------------------------------

    gbc.gridx = 0;
    // Second row: the default QoS level.
    gbc.gridy = 1;
    gbc.insets = new Insets(5,5,0,5);    
    createGeneralPanel.add(defaultQOSLevelField,gbc);

    //--------------------------------------------------------------------
    // Add default bandwidth property to the general panel
    //--------------------------------------------------------------------

    gbc.gridx = 0;
    // Third row: the default bandwidth.
    gbc.gridy = 2;
    gbc.insets = new Insets(5,5,0,5);    
    createGeneralPanel.add(defaultBandwidthField,gbc);

    //--------------------------------------------------------------------
    // Make sure the filler always uses all remaining space
    //--------------------------------------------------------------------
    
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    // The filler sits below the three fields. It is the only cell with weight, so it takes all
    // spare space and keeps the fields at the top.
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 1;    
    createGeneralPanel.add(new JPanel(),gbc);    

    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------    

    if (AbstractLoggers.trace.isLogging()) {
      // Matches the entry trace, with the same mask and method name.
      AbstractLoggers.trace.exit(8192L, className, "createGeneralPanel");
    }
    
    //----------------------------------------------------------------------    
    // Return the created general panel.
    //----------------------------------------------------------------------    
    
    return createGeneralPanel;    
  }
  
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  // Get the java.lang.Class object of this class
  private static final Class nelGeneralPanelClass;
  /**
   * Set once in the static block. The class name string there must match this class's full name,
   * or class setup fails.
   */
  private static final String className;  

  // --------------------------------------------------------------------
  // Static block to get the java.lang.Class of this class
  // --------------------------------------------------------------------

  static{

    // Get the java.lang.Class object of this class
    nelGeneralPanelClass = classForName("com.syrerio.core.console.gateway.gui.NELGeneralPanel");

    // Get the class name
    className = nelGeneralPanelClass.getName();
  }
}
