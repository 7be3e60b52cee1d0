/*
 * Swing tree folder node that holds the user's local log files: children are always allowed and no
 * user object is stored. Its description is a localized label read from the logging resource
 * bundle during class initialization, and its folder icon is loaded from a class-relative resource
 * on the first getIcon call and then shared by every instance.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The IRasDisplayableNode class for the folder node holding
 * user-specified local log files.
 */
public class RasFileSelectorNode
    extends DefaultMutableTreeNode
    implements IRasDisplayableNode {

  
  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";


  private static final String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/logging/RasFileSelectorNode.java, mm_mac, tks_1.1.0 00/12/11 16:16:36 $";

  /**
   * Loads and caches the resource class once and keeps its name as the bundle base name. It relies
   * on rasPfResourcesClass having no initializer, so the cached value survives static
   * initialization.
   */
  private static final String RESOURCE_BUNDLE_NAME =
      ( RasFileSelectorNode.rasPfResourcesClass == null ? 
          RasFileSelectorNode.rasPfResourcesClass = loadClass( "com.syrerio.core.console.logging.RasPfResources" ) 
        : RasFileSelectorNode.rasPfResourcesClass ).getName();

  /**
   * The display name of the node holding the user-specified log files.
   */
  private static final String LOCAL_FILES = 
      ResourceLoader.getString( RESOURCE_BUNDLE_NAME, "LOCAL_FILES_NODE" );

  /**
   * Shared by all nodes of this class and stays null until the first getIcon call.
   */
  private static ImageIcon FOLDER_ICON = null;


  /**
   * Constructor for a RasFileSelectorNode object.
   */
  public RasFileSelectorNode() {
    // A null user object, with allowsChildren set to true.
    super( null, true );   // Always allow children
  }

  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }


  /**
   * @see IRasDisplayableNode#getDescription
   */
  public String getDescription() {
    return LOCAL_FILES;
  }


  /**
   * Returns the folder icon for this node, loading it on first use.
   */
  public ImageIcon getIcon() {
    // The path is resolved relative to this class's package through Class.getResource, and the
    // resulting icon is reused on later calls.
    if (FOLDER_ICON == null) {
      FOLDER_ICON = new ImageIcon( 
          ( rasFileSelectorNodeClass == null ? 
              rasFileSelectorNodeClass = loadClass( "com.syrerio.core.console.logging.RasFileSelectorNode" ) 
            : rasFileSelectorNodeClass ).getResource("image/folder.gif"));
    }
    return FOLDER_ICON;
  }


  static Class rasPfResourcesClass;
  static Class rasFileSelectorNodeClass;
}
