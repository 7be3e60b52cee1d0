package com.syrerio.core.console.common.abstractfu;

import java.util.ListResourceBundle;

/**
 * Messages shared by every feature unit: the failure wrapped when a throwable carries no message
 * of its own, and the question asked before closing a page with unsaved changes.
 */
public class AbstractMessages extends ListResourceBundle
{
   /**
    * Each message text starts with its own key, so the ID shows wherever the text does. Each
    * mnemonic is a letter of its button's text.
    */
   private static final Object[][] contents = {
      { "FNGMC0200E", "FNGMC0200E The operation failed: {0}: {1}" },
      { "FNGMC0201I", "FNGMC0201I The changes on this page have not been saved. Save them before closing?" },
      { "SAVE", "Save" },
      { "SAVE_MNEMONIC", "S" },
      { "NOSAVE", "Do Not Save" },
      { "NOSAVE_MNEMONIC", "D" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
