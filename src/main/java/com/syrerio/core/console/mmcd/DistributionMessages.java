package com.syrerio.core.console.mmcd;

import java.util.ListResourceBundle;

/**
 * Messages of the component distribution pages: the questions asked before namespaces, orbsets
 * and component versions are removed, redeployed or rolled back, and their buttons.
 */
public class DistributionMessages extends ListResourceBundle
{
   /**
    * Each mnemonic is a letter of its button's label, so a translation must change the two
    * together. The single-item questions take names in {0} onward; the plural ones take the count
    * in {0}, e.g. FNGMC0302I with 3 reads "Remove the 3 selected namespaces?".
    */
   private static final Object[][] contents = {
      { "FNGMC0300E", "FNGMC0300E {0} cannot be removed here." },
      { "FNGMC0301I", "FNGMC0301I Remove the namespace {0}?" },
      { "FNGMC0302I", "FNGMC0302I Remove the {0} selected namespaces?" },
      { "FNGMC0303I", "FNGMC0303I Remove the orbset {0} from the namespace {1}?" },
      { "FNGMC0304I", "FNGMC0304I Remove the {0} selected orbsets from the namespace {1}?" },
      { "FNGMC0305I", "FNGMC0305I Redeploy {0} {1} to the orbset {2} of the namespace {3}?" },
      { "FNGMC0306I", "FNGMC0306I Redeploy the {0} selected components to the orbset {1} of the namespace {2}?" },
      { "FNGMC0307I", "FNGMC0307I Uninstall {0} {1}?" },
      { "FNGMC0308I", "FNGMC0308I Uninstall the {0} selected component versions?" },
      { "FNGMC0309I", "FNGMC0309I Retract {0} {1} from the orbset {2} of the namespace {3}?" },
      { "FNGMC0310I", "FNGMC0310I Retract the {0} selected components from the orbset {1} of the namespace {2}?" },
      { "FNGMC0311I", "FNGMC0311I Roll back {0} {1} on the orbset {2} of the namespace {3}?" },
      { "FNGMC0312I", "FNGMC0312I Roll back the {0} selected components on the orbset {1} of the namespace {2}?" },
      { "REMOVE", "Remove" },
      { "REMOVE_MNEMONIC", "R" },
      { "NO_REMOVE", "Keep" },
      { "NO_REMOVE_MNEMONIC", "K" },
      { "REFRESH", "Redeploy" },
      { "REFRESH_MNEMONIC", "R" },
      { "NO_REFRESH", "Cancel" },
      { "NO_REFRESH_MNEMONIC", "C" },
      { "ROLLBACK", "Roll Back" },
      { "ROLLBACK_MNEMONIC", "R" },
      { "NO_ROLLBACK", "Cancel" },
      { "NO_ROLLBACK_MNEMONIC", "C" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
