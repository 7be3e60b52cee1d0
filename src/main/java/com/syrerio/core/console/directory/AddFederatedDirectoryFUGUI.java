/*
 * Provides the dialog side of the add-federated-directory function, paired with
 * AddFederatedDirectoryFUImpl, whose constructor names this class in turn. Both the title
 * contribution and the titled panel take their text from the ADD_FEDERATED entry of the directory
 * bundle, so changing that entry changes both.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pf.jc.external.JcTitleContribution;

public class AddFederatedDirectoryFUGUI extends AbstractAddDirectoryFUGUI
{
   private static final String COPYRIGHT = "\n" +
      "Licensed Materials - Property of Example Corp.\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/directory/AddFederatedDirectoryFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:21:27 $";

/******************************************************************************/
/* Declaration of Trace related objects.                                      */
/******************************************************************************/
   private static final String className = AddFederatedDirectoryFUGUI.class.getName();

   public AddFederatedDirectoryFUGUI()
   {
      // The implementation class given here is the one that passes this GUI class back to its own
      // superclass.
      super(AddFederatedDirectoryFUImpl.class);
      if(((IGate) AbstractLoggers.trace).isLogging())
      {
         AbstractLoggers.trace.entry(18432L, className, "Constructor");
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
      }
   }

   /**
    * Builds a new contribution on every call from the current bundle text.
    */
   public JcTitleContribution createTitleContribution()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");

      JcTitleContribution result = new JcTitleContribution(getDirectoryBundle().getString("ADD_FEDERATED"));

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");

      return result;
   }

   /**
    * Uses the same bundle key as createTitleContribution, so the panel and the title always match.
    */
   protected String getTitledPanelTitle()
   {
      return getDirectoryBundle().getString("ADD_FEDERATED");
   }
}
