package com.syrerio.core.console.logging;

import javax.swing.ImageIcon;

/*
 * Nodes in RasLoggingTree that references defined filters and handlers.
 */
public interface IRasDisplayableNode {
  /**
   * Gets the description for this node
   * @return a String containing the filter/handler description
   */
  public String getDescription();

  /**
   * Gets the icon that is to be used for the node
   * @return the icon image for the node
   */
  public ImageIcon getIcon ();
}
