package com.syrerio.core.console.directory;

import java.util.ListResourceBundle;

/**
 * Messages of the directory pages: the directory failures the pages map to messages, and the
 * questions asked before removing entries.
 */
public class DirectoryMessages extends ListResourceBundle
{
   /**
    * FNGMC0111E to FNGMC0113I take a name in {0}, while the {0} of FNGMC0114I is a count of
    * entries. DirectoryFile throws FNGMC0116E when a path segment is not a directory and
    * FNGMC0117E for every file operation an entry lacks, so renaming those keys means changing it
    * too. REMOVE and NO_REMOVE answer the removal questions.
    */
   private static final Object[][] contents = {
      { "FNGMC0100E", "FNGMC0100E An entry of that name is already bound in this directory." },
      { "FNGMC0101E", "FNGMC0101E The name was not found in the directory." },
      { "FNGMC0102E", "FNGMC0102E The attributes could not be changed as requested." },
      { "FNGMC0103E", "FNGMC0103E The attribute is already in use." },
      { "FNGMC0104E", "FNGMC0104E The name is not a valid directory name." },
      { "FNGMC0105E", "FNGMC0105E The search filter is not valid." },
      { "FNGMC0106E", "FNGMC0106E The directory does not support this operation." },
      { "FNGMC0107E", "FNGMC0107E The shared directory / cannot be reached." },
      { "FNGMC0108E", "FNGMC0108E The object cannot be stored in the directory because it cannot be serialized." },
      { "FNGMC0109E", "FNGMC0109E This directory is read-only." },
      { "FNGMC0110E", "FNGMC0110E The directory is in read-only mode." },
      { "FNGMC0111E", "FNGMC0111E {0} cannot be removed from this directory." },
      { "FNGMC0112I", "FNGMC0112I Remove the directory {0} and everything in it?" },
      { "FNGMC0113I", "FNGMC0113I Remove the entry {0}?" },
      { "FNGMC0114I", "FNGMC0114I Remove the {0} selected entries?" },
      { "FNGMC0115E", "FNGMC0115E The directory is not empty." },
      { "FNGMC0116E", "FNGMC0116E The name does not denote a directory." },
      { "FNGMC0117E", "FNGMC0117E A directory entry does not support this file operation." },
      { "FNGMC0118E", "FNGMC0118E The path names an entry that is not a directory." },
      { "FNGMC0119E", "FNGMC0119E Changes of the shared directory / cannot be watched." },
      { "FNGMC0120E", "FNGMC0120E You are not authorized to do this in the directory." },
      { "REMOVE", "Remove" },
      { "REMOVE_MNEMONIC", "R" },
      { "NO_REMOVE", "Keep" },
      { "NO_REMOVE_MNEMONIC", "K" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
