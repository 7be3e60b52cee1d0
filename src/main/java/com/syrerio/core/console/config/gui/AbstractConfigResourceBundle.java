package com.syrerio.core.console.config.gui;

import java.util.ListResourceBundle;

/**
 * Texts of the buttons that switch between a component's configuration pages and the table of
 * its configuration details.
 */
public class AbstractConfigResourceBundle extends ListResourceBundle
{
   /**
    * Each button has its tool tip: CONFIG_DETAILS_TOOLTIP for Details..., and CONFIG_TOOLTIP, not
    * CONFIG_EDITOR_TOOLTIP, for Editor...
    */
   private static final Object[][] contents = {
      { "CONFIG_DETAILS", "Details..." },
      { "CONFIG_DETAILS_TOOLTIP", "Show every configuration value with its source" },
      { "CONFIG_EDITOR", "Editor..." },
      { "CONFIG_TOOLTIP", "Edit the configuration in its pages" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
