package com.syrerio.core.console.config;

import java.util.ListResourceBundle;

/**
 * Messages of the configuration pages.
 */
public class ConfigMessages extends ListResourceBundle
{
   private static final Object[][] contents = {
      { "FNGMC0900E", "FNGMC0900E The ORB or orbset whose configuration is to be edited was not given." },
      { "FNGMC0901E", "FNGMC0901E The component whose configuration is to be edited was not given." },
      { "FNGMC0902E", "FNGMC0902E The configuration page to show (input property FUGUIName) was not given." },
      { "FNGMC0903E", "FNGMC0903E The package of the configuration page (input property FUGUIMCPackageName) was not given." },
      { "FNGMC0904E", "FNGMC0904E The version of the configuration page (input property FUGUIMCPackageVersion) was not given." },
      { "FNGMC0905E", "FNGMC0905E The custom property editor {0} cannot be shown in line; a separate editor is used." },
      { "FNGMC0906E", "FNGMC0906E The local value cannot be removed because there is no inherited value to take its place." },
      { "FNGMC0907E", "FNGMC0907E A configuration property editor needs a property editor to wrap." },
      { "FNGMC0908E", "FNGMC0908E The value is not one of the values the property allows." },
      { "FNGMC0909E", "FNGMC0909E A configuration node cannot be removed from this page." },
      { "FNGMC0910E", "FNGMC0910E The source of a value cannot be looked up with these flags on this page." },
      { "FNGMC0911E", "FNGMC0911E A configuration node cannot be cleared from this page." },
      { "FNGMC0912E", "FNGMC0912E The value {0} of the property {1} was refused: {2}" },
      { "FNGMC0913I", "FNGMC0913I Some changes could not be saved. Select OK to close the page without them, or Cancel to go on editing." },
      { "FNGMC0914I", "FNGMC0914I Some of the changed properties take effect only after the component is restarted." },
      { "FNGMC0915I", "FNGMC0915I This component has no configuration properties to edit." },
      { "OK", "OK" },
      { "OK_MNEMONIC", "O" },
      { "CANCEL", "Cancel" },
      { "CANCEL_MNEMONIC", "C" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
