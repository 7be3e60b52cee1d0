/*
 * Dialog side of creating a smart set. It works through the paired CreateSmartSetFUImpl, which
 * holds the context. It hands that context to the smart set builder and builds the dialog title
 * from the provider's name. It keeps no state of its own and reads everything through getImpl on
 * each call, so before the implementation's fromBackendModelToLocalModel has stored a context,
 * both type checks fail and the builder is not called.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.pf.jc.external.JcTitleContribution;

public class CreateSmartSetFUGUI extends AbstractSmartSetFUGUI
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/smartset/CreateSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:55:51 $";


  /**
   * Class name passed to every trace entry and exit call in this class.
   */
  private static final String className = CreateSmartSetFUGUI.class.getName();

  /*
   * Constructors
   */

  public CreateSmartSetFUGUI()
  {
    // Names the implementation class paired with this GUI; CreateSmartSetFUImpl names this class
    // back in its own constructor.
    super(CreateSmartSetFUImpl.class);
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  /*
   * Methods
   */

  public JcTitleContribution createTitleContribution() 
  {
    // The {0} placeholder in the resource pattern is replaced by the provider name, e.g. a pattern
    // "Create in {0}" with provider "Local" gives "Create in Local".
    String title = java.text.MessageFormat.format(
      getResourceBundle().getString("CREATE_SMARTSET_TITLE"),
      new String[] { getProvider().getName() } );
    return new JcTitleContribution( title );
  }

  public CreateSmartSetFUImpl getImpl()
  {
    return (CreateSmartSetFUImpl)getFUImpl();
  }

  public SmartSetProvider getProvider()
  {
    return getImpl().getProvider();
  }

  public void localModelUpdatedFromBackendModel() 
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L,
                                  className, "localModelUpdatedFromBackendModel");
    }

    // Provider is tested before collection, so a context that is both is built as a provider; a
    // context of neither type, including null, leaves the builder uncalled.
    if (getImpl().isProvider()) {
      getSmartSetBuilder().createNewSmartSet((SmartSetProvider)getImpl().getSmartSetContext());
    } else if (getImpl().isCollection()) {
      getSmartSetBuilder().createNewSmartSet((SmartSetCollection)getImpl().getSmartSetContext());
    }
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "localModelUpdatedFromBackendModel");
    }
  }
}
