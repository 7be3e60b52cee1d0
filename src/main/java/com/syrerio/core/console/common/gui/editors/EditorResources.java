package com.syrerio.core.console.common.gui.editors;

import java.util.ListResourceBundle;

/**
 * Texts of the property editors: time units and the reasons a typed value is refused.
 */
public class EditorResources extends ListResourceBundle
{
   /**
    * The texts take no arguments, so neither the refused value nor the allowed range appears in
    * them. Each value type has an INVALID_SYNTAX key for input that cannot be parsed and an
    * OUT_OF_RANGE key for a parsed value outside the bounds.
    */
   private static final Object[][] contents = {
      { "MILLISECONDS", "Milliseconds" },
      { "SECONDS", "Seconds" },
      { "MINUTES", "Minutes" },
      { "HOURS", "Hours" },
      { "DAYS", "Days" },
      { "WEEKS", "Weeks" },
      { "BOOLEAN_INVALID_SYNTAX", "The value must be true or false." },
      { "DOUBLE_INVALID_SYNTAX", "The value must be a number." },
      { "DOUBLE_OUT_OF_RANGE", "The number is out of the allowed range." },
      { "INTEGER_INVALID_SYNTAX", "The value must be a whole number." },
      { "INTEGER_OUT_OF_RANGE", "The whole number is out of the allowed range." },
      { "PERCENT_INVALID_SYNTAX", "The value must be a percentage." },
      { "PERCENT_OUT_OF_RANGE", "The value is out of the allowed range." },
      { "SECONDS_INVALID_SYNTAX", "The value must be a number of seconds." },
      { "SECONDS_OUT_OF_RANGE", "The number of seconds is out of the allowed range." },
      { "KEY_OUT_OF_RANGE", "The value is not one of the allowed choices." },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
