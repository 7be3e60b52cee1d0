package com.syrerio.core.console.dcm;

import java.util.ListResourceBundle;

/**
 * Texts of the data source pages: the table of data sources, its menus and the properties dialog
 * of a data source.
 */
public class DcmResources extends ListResourceBundle
{
   /**
    * Labels in front of an input end in a colon; section headings (the _INFO keys) and column
    * headers do not. DCM_SIMPLE_TITLE takes one argument in {0}.
    */
   private static final Object[][] contents = {
      { "DCM", "Data Sources" },
      { "NAME", "Name" },
      { "DESCRIPTION", "Description" },
      { "DCM_ADD_SIMPLE", "Add Data Source..." },
      { "DCM_DELETE", "Delete" },
      { "DCM_PROPERTIES", "Properties..." },
      { "DCM_TEST", "Test" },
      { "DCM_SIMPLE_ADD_TITLE", "Add Data Source" },
      { "DCM_SIMPLE_TITLE", "Properties of Data Source {0}" },
      { "DATABASE_INFO", "Database" },
      { "DBASE_NAME_L", "Database name:" },
      { "USER_INFO", "User" },
      { "USER", "User:" },
      { "PASSWORD", "Password:" },
      { "PASSWORD_CONFIRM", "Confirm password:" },
      { "SERVER_INFO", "Server" },
      { "SERVER", "Server host:" },
      { "PORT", "Port:" },
      // the answer of the delete question's Yes button (the text key of that button in DcmMessages)
      { "YES", "YES" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
