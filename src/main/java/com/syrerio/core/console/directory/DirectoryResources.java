package com.syrerio.core.console.directory;

import java.util.ListResourceBundle;

/**
 * Texts of the directory pages: the explorer and chooser, the attributes and search pages, and
 * the pages that add remote directories.
 */
public class DirectoryResources extends ListResourceBundle
{
   /**
    * COPY_NAME_CONFLICT takes two arguments and puts {1} where COPY_NAME puts {0}. TIME_LIMIT
    * gives its unit, milliseconds, in the label itself. Labels of inputs end in a colon; headings
    * and column headers do not.
    */
   private static final Object[][] contents = {
      { "ROOT", "Directories" },
      { "LOCAL", "Local" },
      { "FOLDERS", "Folders" },
      { "FOLDER_CONTENTS", "Contents of {0}" },
      { "NAME", "Name" },
      { "DIRECTORY_TITLE", "Directory - {0}" },
      { "DIRECTORY_CHOOSER_TITLE", "Choose from {0}" },
      { "NEW_FOLDER", "New Folder" },
      { "NEW_FOLDER_CONFLICT", "New Folder ({0})" },
      { "COPY_NAME", "Copy of {0}" },
      { "COPY_NAME_CONFLICT", "Copy ({0}) of {1}" },
      { "DIRCONTEXT_ATTRIBUTES_TITLE", "Attributes of {0}" },
      { "ATTRIBUTE_NAME", "Attribute" },
      { "VALUE", "Value" },
      { "EMPTY_VALUES", "(no values)" },
      { "SEARCH_TITLE", "Search in {0}" },
      { "SETUP", "Search For" },
      { "FILTER", "Filter:" },
      { "SEARCH_SUBFOLDERS", "Search subfolders" },
      { "COUNT_LIMIT", "Most results:" },
      { "TIME_LIMIT", "Time limit (milliseconds):" },
      { "START_SEARCH", "Search" },
      { "STOP_SEARCH", "Stop" },
      { "RESULTS", "Results" },
      { "ADD_FEDERATED", "Add Federated Directory" },
      { "ADD_LDAP", "Add LDAP Directory" },
      { "SERVER", "Server:" },
      { "PORT", "Port:" },
      { "USER", "User:" },
      { "PASSWORD", "Password:" },
      { "ALIAS", "Alias:" },
      { "REMOTE_DIRECTORY", "Remote directory:" },
      { "CONNECTING", "Connecting..." },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
