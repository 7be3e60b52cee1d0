package com.syrerio.core.console.ip.gui.editors;

import java.util.ListResourceBundle;

/**
 * Texts of the IP address editors.
 */
public class EditorResources extends ListResourceBundle
{
  /**
   * INVALID_FILTER is a MessageFormat pattern. {0} gets the text of the filter that failed, from
   * IpFilterEditor.setAsText.
   */
  private static final Object[][] contents = {
    { "ADD", "Add" },
    { "DELETE", "Delete" },
    { "INVALID_ADDRESS", "Enter an IP address: four numbers from 0 to 255 separated by dots." },
    { "INVALID_FILTER", "{0} is not an address filter: four numbers from 0 to 255, ranges such as 5-49 or *, separated by dots." } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
