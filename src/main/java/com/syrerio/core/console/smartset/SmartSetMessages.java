package com.syrerio.core.console.smartset;

import java.util.ListResourceBundle;

/**
 * Messages of the smart set pages: the failures of the smart set service and of its subscriber,
 * the builders' checks, and the questions asked before removing smart sets.
 */
public class SmartSetMessages extends ListResourceBundle
{
   /**
    * Each key is the message id that starts its text. {0}, {1} and {2} are filled in by the
    * caller, and FNGMC0004E takes all three. FNGMC0007E and FNGMC0008E are questions answered with
    * the REMOVE and NO_REMOVE labels, whose _MNEMONIC values are a letter of that label.
    */
   private static final Object[][] contents = {
      { "FNGMC0000E", "FNGMC0000E The smart set service cannot be reached." },
      { "FNGMC0001E", "FNGMC0001E An internal error occurred in the smart set pages." },
      { "FNGMC0002E", "FNGMC0002E The provider {0} was not found." },
      { "FNGMC0003E", "FNGMC0003E The smart set {0} was not found at {1}." },
      { "FNGMC0004E", "FNGMC0004E The smart set {0} could not be created at {1}: {2}" },
      { "FNGMC0005E", "FNGMC0005E The smart set {0} could not be deleted at {1}." },
      { "FNGMC0006E", "FNGMC0006E The filter of the smart set is not valid." },
      { "FNGMC0007E", "FNGMC0007E Remove the smart set {0}?" },
      { "FNGMC0008E", "FNGMC0008E Remove the {0} selected smart sets?" },
      { "FNGMC0009E", "FNGMC0009E The filter holds a value that is not valid." },
      { "FNGMC0010E", "FNGMC0010E Build a filter of at least one clause." },
      { "FNGMC0011E", "FNGMC0011E Select at least one result column." },
      { "FNGMC0012E", "FNGMC0012E The push interval must be a whole number of minutes." },
      { "FNGMC0014E", "FNGMC0014E Changes of the smart sets cannot be watched." },
      { "FNGMC0015E", "FNGMC0015E A smart set named {0} already exists at {1}." },
      { "FNGMC0016E", "FNGMC0016E The smart set {0} could not be replaced at {1}." },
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
