package com.syrerio.core.console.logging;

import javax.swing.ImageIcon;

/**
 * The icons of the logging configuration tables: an element switched on or off, and whether a
 * logger has a handler of a kind attached.
 */
public interface IRasLogImages
{
   /**
    * The paths are resolved against this interface's package, so the images must sit in its image
    * folder. All four are loaded once, when the interface is first used.
    */
   ImageIcon ENABLED_IMAGE = new ImageIcon(IRasLogImages.class.getResource("image/enabled.gif"));
   ImageIcon DISABLED_IMAGE = new ImageIcon(IRasLogImages.class.getResource("image/disabled.gif"));
   ImageIcon CHECKBOXSELECTED_IMAGE = new ImageIcon(IRasLogImages.class.getResource("image/checkboxSelected.gif"));
   ImageIcon CHECKBOXUNSELECTED_IMAGE = new ImageIcon(IRasLogImages.class.getResource("image/checkboxUnselected.gif"));
}
