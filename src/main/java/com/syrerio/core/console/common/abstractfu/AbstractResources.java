package com.syrerio.core.console.common.abstractfu;

import java.util.ListResourceBundle;

/**
 * Texts shared by every page: buttons, the explorer menus and tool tips, and the pass-through
 * text of a message that already carries its message ID.
 */
public class AbstractResources extends ListResourceBundle
{
   /**
    * EMPTY formats to its single argument unchanged, so a text that already carries its message ID
    * is shown as it is. U is a letter of Undo.
    */
   private static final Object[][] contents = {
      { "EMPTY", "{0}" },
      { "OK", "OK" },
      { "CANCEL", "Cancel" },
      { "UNDO", "Undo" },
      { "UNDO_MNEMONIC", "U" },
      { "START", "Start" },
      { "STOP", "Stop" },
      { "UP", "Up One Level" },
      { "SELECTED", "Selected" },
      { "REFRESH_SELECTED_NODES", "Refresh Selected" },
      { "DELETE_SELECTED", "Delete Selected" },
      { "RENAME", "Rename" },
      { "SELECT_ALL", "Select All" },
      { "SELECT_NONE", "Select None" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
