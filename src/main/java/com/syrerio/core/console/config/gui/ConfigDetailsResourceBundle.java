package com.syrerio.core.console.config.gui;

import java.util.ListResourceBundle;

/**
 * Texts of the configuration details table.
 */
public class ConfigDetailsResourceBundle extends ListResourceBundle
{
   /**
    * DETAILS_TITLE heads the table, and the other keys are column headers, which carry no colon,
    * unlike form labels.
    */
   private static final Object[][] contents = {
      { "DETAILS_TITLE", "Configuration Details" },
      { "NAME", "Name" },
      { "EDIT_VALUE", "Value" },
      { "CURRENT_VALUE", "Current Value" },
      { "INHERITED_VALUE", "Inherited Value" },
      { "SOURCE_OF_VALUE", "Source of Value" },
      { "REQUIRES_RESTART", "Requires Restart" },
      { "EXPRESSION", "Expression" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
