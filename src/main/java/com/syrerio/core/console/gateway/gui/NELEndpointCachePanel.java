/*
 * Builds a two-field editor for an endpoint cache held in the config cache: a size through an
 * IntegerEditor and an aging interval through a SecondsEditor. The constructor stores the cache,
 * then calls createEndpointPanel, which must run after that assignment because it reads
 * configCache for every lookup. The panel it returns fills the center of a BorderLayout. Both
 * property editors are kept in fields rather than locals, and a trailing filler panel that carries
 * all the weight pushes the two fields to the top-left corner.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.gui.editors.SecondsEditor;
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
 * Title:       NELEndpointCachePanel
 * 
 * GUI panel used to tune the endpoint cache of an NEL.
 * 
 */

//******************************************************************************

public class NELEndpointCachePanel extends javax.swing.JPanel {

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
	"$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/gateway/gui/NELEndpointCachePanel.java, mm_mac, tks_1.1.0 00/12/11 14:28:34 $";
   
  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  /** Config cache. */
  private ConfigCache configCache;
  
  /** Cache property editor. */
  private MetaPropertyEditor cachePropertyEditor;

  /** Cache aging property editor. */
  private MetaPropertyEditor cacheAgingPropertyEditor;
  
  /** Resource bundle. */
  private ResourceBundle bundle;

  //**************************************************************************
  // Constructor
  //**************************************************************************

  public NELEndpointCachePanel(ConfigCache configCache) {
    //----------------------------------------------------------------------
    // Log the fact, we got in here.
    //----------------------------------------------------------------------
    
    if (AbstractLoggers.trace.isLogging()) {
      // Skipped entirely when tracing is off; className is already set because the static
      // initializer runs before any constructor.
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
    }
        
    //----------------------------------------------------------------------
    // Keep the settings.
    //----------------------------------------------------------------------
    
    this.configCache = configCache;
        
    //----------------------------------------------------------------------
    // Create layout of this panel.
    //----------------------------------------------------------------------

    setLayout( new BorderLayout() );
    // Leaves a 10-pixel margin between the panel edge and the centred cache panel.
    setBorder(new javax.swing.border.EmptyBorder(10,10,10,10));    

    //--------------------------------------------------------------------    
    // Create the endpoint cache panel.
    //--------------------------------------------------------------------    
    
    JPanel cachePanel = createEndpointPanel();
    
    //----------------------------------------------------------------------    
    // Put it in the center of the panel and be done.
    //----------------------------------------------------------------------
    
    add(cachePanel,BorderLayout.CENTER);
    
    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------

    if (AbstractLoggers.trace.isLogging()) {
      // Reached only when createEndpointPanel returns normally.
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
      // initialized instead of initializing it again.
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
    * Create the endpoint panel.
    *
    * @return The endpoint panel.
    */
   private JPanel createEndpointPanel() {
     //----------------------------------------------------------------------    
     // Log the fact, we got in here.
     //----------------------------------------------------------------------    
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(8192L, className, "createEndpointPanel");
    }
    
    //---------------------------------------------------------------------
    // Create a panel.
    //---------------------------------------------------------------------
    
    JPanel cachePanel = new JPanel();    


    //--------------------------------------------------------------------
    // Create CacheSizeField
    //--------------------------------------------------------------------
    
    ConfigPreferenceItem metaData =
      configCache.getPreferenceItem("EndpointCacheSize");

    // Wraps the EndpointCacheSize item with a default of 1, boxed as an Integer.
    CustomConfigPropertyMetaData propertyMetaData =
      new CustomConfigPropertyMetaData(metaData, new Integer(1) );

    // The default of 1 equals the first of the two values, 1 and 500, given to this editor.
    propertyMetaData.setPropertyEditorPrototype(new IntegerEditor(1,500,false));

    // Stored in a field rather than a local, so the editor stays reachable from the panel after
    // this method returns.
    cachePropertyEditor = configCache.getConfigPropertyEditor(propertyMetaData);

    // Pairs the localized ENDPOINT_CACHE_SIZE text with the size editor in one component.
    UilLabelledComponent cacheSizeField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("ENDPOINT_CACHE_SIZE"),
	cachePropertyEditor);

    //--------------------------------------------------------------------
    // Create EndpointAgingField
    //--------------------------------------------------------------------
    
    metaData = configCache.getPreferenceItem("EndpointAging");

    // A new metadata object for the aging item with a default of 30; reassigning the variable does
    // not modify the size field's metadata object.
    propertyMetaData = new CustomConfigPropertyMetaData(metaData, new Integer(30));

    // The default of 30 equals the first argument, the lower of the 30 and 600 given to this
    // SecondsEditor.
    propertyMetaData.setPropertyEditorPrototype(new SecondsEditor(30,600,true));

    cacheAgingPropertyEditor =
      configCache.getConfigPropertyEditor(propertyMetaData);

    UilLabelledComponent intervalField =
      new UilLabelledComponent(
	GatewayNLS.getBundle().getString("ENDPOINT_AGING"),
	cacheAgingPropertyEditor);

    //--------------------------------------------------------------------
    // Create the cache panel layout
    //--------------------------------------------------------------------
        
    GridBagLayout gb = new GridBagLayout();
    // GridBagLayout copies the constraints on each add, so the later changes to gbc move or resize
    // only components added after them.
    GridBagConstraints gbc = new GridBagConstraints();
    cachePanel.setLayout(gb);
    // set common constraints
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    // Zero weights for the two fields; only the filler added last takes spare space.
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;    
    gbc.insets = new Insets(5,5,0,5);

    //--------------------------------------------------------------------
    // Add cache size and aging properties to the cache panel
    //--------------------------------------------------------------------

    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    // Row 1 leaves row 0 empty, and an empty GridBagLayout row has no height.
    gbc.gridy = 1;
    // 10 pixels above and a 20-pixel left indent; these insets carry over to the aging field
    // because gbc is not reset between the two adds.
    gbc.insets = new Insets(10,20,0,5);    
    cachePanel.add(cacheSizeField,gbc);

    // HORIZONTAL stretches the aging field across column 0, which the filler's weightx of 1 widens
    // to the panel's full width, so this field spans the panel less its 20 and 5 pixel side
    // insets.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 2;
    cachePanel.add(intervalField,gbc);    

    //--------------------------------------------------------------------
    // Make sure the filler always uses all remaining space
    //--------------------------------------------------------------------
    
    gbc.fill = GridBagConstraints.BOTH;
    // Row 3 filler: fill BOTH with weights of 1 makes it absorb all spare width and height, so
    // rows 1 and 2 stay packed at the top instead of the grid being centred.
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 1;    
    // Insets go back to 5,5,0,5 for the filler only; the fields above keep the copies taken when
    // they were added.
    gbc.insets = new Insets(5,5,0,5);
    cachePanel.add(new JPanel(),gbc);


    //----------------------------------------------------------------------    
    // Log the fact, we got out of here.
    //----------------------------------------------------------------------    

    if (AbstractLoggers.trace.isLogging()) {
      // Reached only when every lookup above returned without throwing.
      AbstractLoggers.trace.exit(8192L, className, "createEndpointPanel");

    }
    //----------------------------------------------------------------------    
    // Return the panel.
    //----------------------------------------------------------------------    
    
    return cachePanel;
  }

  //--------------------------------------------------------------------------
  // Attributes
  //--------------------------------------------------------------------------

  // Get the java.lang.Class object of this class
  private static final Class nelEndpointCachePanelClass;
  /**
   * Set once in the static block from the literal class name; a literal that no longer matches the
   * class makes initialization fail with NoClassDefFoundError.
   */
  private static final String className;  

  // --------------------------------------------------------------------
  // Static block to get the java.lang.Class of this class
  // --------------------------------------------------------------------

  static{

    // Get the java.lang.Class object of this class
    nelEndpointCachePanelClass = classForName("com.syrerio.core.console.gateway.gui.NELEndpointCachePanel");

    // Get the class name
    className = nelEndpointCachePanelClass.getName();
  }
}
