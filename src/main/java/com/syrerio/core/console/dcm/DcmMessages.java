package com.syrerio.core.console.dcm;

import java.util.ListResourceBundle;

/**
 * Messages of the data source pages: the question asked before deleting a data source, the
 * outcome of its test, and the checks of the properties dialog.
 */
public class DcmMessages extends ListResourceBundle
{
   /**
    * Every message is informational (suffix I), even the refusals of the properties dialog, and
    * each text starts with its key. The delete question FNGMC1200I is answered with the YES and NO
    * buttons below.
    */
   private static final Object[][] contents = {
      { "FNGMC1200I", "FNGMC1200I Delete the selected data source?" },
      { "FNGMC1201I", "FNGMC1201I Enter a description of the data source." },
      { "FNGMC1202I", "FNGMC1202I The password and its confirmation do not match." },
      { "FNGMC1203I", "FNGMC1203I The data source was tested: a connection to its database was opened." },
      { "FNGMC1204I", "FNGMC1204I The name of a data source may hold letters, digits and blanks only." },
      { "FNGMC1205I", "FNGMC1205I Enter a name for the data source." },
      { "FNGMC1206I", "FNGMC1206I The data source failed its test: no connection to its database could be opened." },
      { "YES", "Yes" },
      { "YES_MNEMONIC", "Y" },
      { "NO", "No" },
      { "NO_MNEMONIC", "N" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
