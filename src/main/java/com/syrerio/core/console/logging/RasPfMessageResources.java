package com.syrerio.core.console.logging;

import java.util.ListResourceBundle;

/**
 * Messages of the logging pages: failures to load or show a page, to read, save, attach, detach
 * or delete a logging element, and the confirmations of what was added or deleted.
 */
public class RasPfMessageResources extends ListResourceBundle
{
   private static final Object[][] contents = {
      { "FNGMC0401E", "FNGMC0401E The logging page {0} could not be loaded by {1}." },
      { "FNGMC0402E", "FNGMC0402E The logging page could not be shown: {0}" },
      { "FNGMC0404W", "FNGMC0404W The {1} {0} named by the {2} {3} ({4}) on ORB {5} does not exist." },
      { "FNGMC0405E", "FNGMC0405E The logging page was given an argument it cannot use: {0}" },
      { "FNGMC0406E", "FNGMC0406E The change was refused: {0}" },
      { "FNGMC0407E", "FNGMC0407E The changes could not be saved: {0}" },
      { "FNGMC0408W", "FNGMC0408W The settings of {0} could not be saved: {1}" },
      { "FNGMC0409E", "FNGMC0409E The configuration of {0} could not be read: {1}" },
      { "FNGMC0410E", "FNGMC0410E The action {0} on {1} failed: {2}" },
      { "FNGMC0411E", "FNGMC0411E {0} could not be deleted from ORB {1}." },
      { "FNGMC0412E", "FNGMC0412E Changes of the ORBs and orbsets cannot be followed: {0}" },
      { "FNGMC0413E", "FNGMC0413E {0} could not be added: {1}" },
      { "FNGMC0414I", "FNGMC0414I Enter a value for {0}." },
      { "FNGMC0415W", "FNGMC0415W Delete {0} from ORB {1}?" },
      { "FNGMC0416I", "FNGMC0416I {0} was deleted from ORB {1}." },
      { "FNGMC0417I", "FNGMC0417I {0} was added to ORB {1}." },
      { "FNGMC0418W", "FNGMC0418W {0} of {1} to {2} failed: {3}" },
      { "FNGMC0419E", "FNGMC0419E The ORBs of orbset {0} could not be listed: {1}" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
