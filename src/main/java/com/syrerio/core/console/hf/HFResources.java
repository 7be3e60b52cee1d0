package com.syrerio.core.console.hf;

import java.util.ListResourceBundle;

/**
 * Texts of the explorers and reader controls.
 */
public class HFResources extends ListResourceBundle
{
   /**
    * CONTENTS_OF is a MessageFormat pattern. Each doubled apostrophe prints as one quote, so the
    * folder name in {0} appears between quotes.
    */
   private static final Object[][] contents = {
      { "START", "Start" },
      { "STOP", "Stop" },
      { "ALL_FOLDERS", "All Folders" },
      { "CONTENTS_OF", "Contents of ''{0}''" },
      { "NAME", "Name:" },
      { "NEW", "New" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
