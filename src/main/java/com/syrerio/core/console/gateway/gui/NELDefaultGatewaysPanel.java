package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.CustomConfigPropertyMetaData;
import com.syrerio.core.console.gateway.gui.editors.GatewayEditor;
import com.syrerio.core.console.gateway.gui.editors.GatewayPanel;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Title:       NELDefaultGatewaysPanel
 * 
 * GUI panel used to tune the default gateways for NELs.
 * 
 */

//******************************************************************************

public abstract class NELDefaultGatewaysPanel extends javax.swing.JPanel {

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
	"$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/gateway/gui/NELDefaultGatewaysPanel.java, mm_mac, tks_1.1.0 00/12/11 14:25:41 $";
   
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  /** Resource bundle. */
  private ResourceBundle bundle;

  /** Config cache. */
  private ConfigCache configCache;

  /** FU GUI. */
  private IAbstractJcFUGUI fuGUI;

  /** Gateway property editor. */
  private MetaPropertyEditor gatewayPropertyEditor;

  //**************************************************************************
  // Constructor
  //**************************************************************************

  public NELDefaultGatewaysPanel(ConfigCache configCache, IAbstractJcFUGUI fuGUI) {
    //----------------------------------------------------------------------    
    // Log the fact, we got in here.
    //----------------------------------------------------------------------    
    
    if (AbstractLoggers.trace.isLogging()) {
      // The trace guard avoids the call when tracing is off. className is set by the static block
      // before any instance exists.
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
    }
        
    //----------------------------------------------------------------------    
    // Keep the config cache.
    //----------------------------------------------------------------------    
    
    this.configCache = configCache;
    // Must be stored before createGeneralPanel runs, because the gateway editor is built with it.
    this.fuGUI = fuGUI;
    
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
      // Uses a different trace mask from the constructor, so the two can be filtered apart.
      AbstractLoggers.trace.entry(8192L, className, "createGeneralPanel");
    }
    
    //----------------------------------------------------------------------    
    // Create the usual general panel.
    //----------------------------------------------------------------------    

    JPanel createGeneralPanel = new JPanel();    

    //--------------------------------------------------------------------
    // Create GatewayField
    //--------------------------------------------------------------------

    ConfigPreferenceItem metaData =
      configCache.getPreferenceItem(getKey());

    // An empty String is the default, used when the cache holds no gateway for the key.
    CustomConfigPropertyMetaData propertyMetaData =
      new CustomConfigPropertyMetaData( metaData, new String());

    // The gateway editor receives the FU GUI passed to the constructor.
    propertyMetaData.setPropertyEditorPrototype( new GatewayEditor( fuGUI  ));

    // Kept in a field because validateEditors reads its edit component later.
    gatewayPropertyEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    // Empty label, so the gateway editor carries its own captions.
    UilLabelledComponent gatewayField = new UilLabelledComponent("",gatewayPropertyEditor);
    
    //--------------------------------------------------------------------
    // Create the general panel layout
    //--------------------------------------------------------------------
    
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    createGeneralPanel.setLayout(gb);
    // set common constraints
    gbc.fill = GridBagConstraints.NONE;
    // The field keeps its preferred size at the top left of its cell.
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;    
    gbc.insets = new Insets(5,5,0,5);
    
    //--------------------------------------------------------------------
    // Add gateway property to the general panel
    //--------------------------------------------------------------------

    createGeneralPanel.add(gatewayField,gbc);

    //--------------------------------------------------------------------
    // Make sure the filler always uses all remaining space
    //--------------------------------------------------------------------
    
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    // The filler sits below the field and is the only cell with weight, so it takes all extra
    // space and keeps the field at the top. Row 3 works because empty rows take no space.
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 1;    
    // An empty panel used only to take up space.
    createGeneralPanel.add(new JPanel(),gbc);    

    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------    
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(8192L, className, "createGeneralPanel");
    }

    //----------------------------------------------------------------------    
    // Return the created general panel.
    //----------------------------------------------------------------------    
    
    return createGeneralPanel;    
  }
    
  /**
   * Get the config preference item key.
   *
   * @return Key.
   */  
  protected abstract String getKey();

  /**
   * Validate the editor components.
   *
   * @return TRUE if all components are correct. 
   */
  public boolean validateEditors() {    
      //----------------------------------------------------------------------
      // Log the fact, we got in here.
      //----------------------------------------------------------------------    
      
      if ( AbstractLoggers.trace.isLogging() )   {
          // The trace uses its own mask. Each entry has a matching exit in the finally block.
          AbstractLoggers.trace.entry(16384L, className, "handleOK" );
      }
      // The finally block logs the exit on both return paths and on any exception.
      try {
	  //------------------------------------------------------------------
	  // Just look at the gateway panel.
	  //------------------------------------------------------------------
	  GatewayPanel gatewayPanel =
	    (GatewayPanel)gatewayPropertyEditor.getEditComponent();    
      
	  // The result depends only on the gateway panel's own checks.
	  if( !gatewayPanel.validateEditors()) {
	      return false;
	  }
          
	  return true;
      } finally {
	  // Log the fact, we got out of here.
	  if ( AbstractLoggers.trace.isLogging() )   {
	      AbstractLoggers.trace.exit(16384L, className, "handleOK" );
	  }
      }
  }

  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  // Get the java.lang.Class object of this class
  private static final Class nelDefaultGatewaysPanelClass;
  /**
   * Set once in the static block. The name string there must match this class's full name, or
   * class setup fails.
   */
  private static final String className;  

  // --------------------------------------------------------------------
  // Static block to get the java.lang.Class of this class
  // --------------------------------------------------------------------

  static{

    // Get the java.lang.Class object of this class
    nelDefaultGatewaysPanelClass = classForName("com.syrerio.core.console.gateway.gui.NELDefaultGatewaysPanel");

    // Get the class name
    className = nelDefaultGatewaysPanelClass.getName();
  }
}
