/*
 * Dialog side of creating a subset under an existing smart set. It takes the BasicSmartSet stored
 * by the paired CreateSubSmartSetFUImpl and passes it to the builder's createNewSubSmartSet. It
 * also titles the dialog with that set's name. It keeps no state of its own and reads the set
 * through getImpl on every call.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.pf.jc.external.JcTitleContribution;

public class CreateSubSmartSetFUGUI extends AbstractSubSmartSetFUGUI
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/smartset/CreateSubSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:58:21 $";


  private static final String className = CreateSubSmartSetFUGUI.class.getName();

  /*
   * Constructors
   */

  public CreateSubSmartSetFUGUI()
  {
    // Names the implementation class paired with this GUI; CreateSubSmartSetFUImpl names this
    // class back.
    super(CreateSubSmartSetFUImpl.class);
    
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
    // The {0} placeholder in the resource pattern is filled with the parent set's name, e.g.
    // "Subset of {0}" with set "Servers" gives "Subset of Servers".
    String title = java.text.MessageFormat.format(
      getResourceBundle().getString("CREATE_SUB_SMARTSET_TITLE"),
      new String[] { getSmartSet().getName() } );
    return new JcTitleContribution( title );
  }

  public CreateSubSmartSetFUImpl getImpl()
  {
    return (CreateSubSmartSetFUImpl)getFUImpl();
  }

  public BasicSmartSet getSmartSet()
  {
    return getImpl().getSmartSet();
  }

  public void localModelUpdatedFromBackendModel() 
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L,
                                  className, "localModelUpdatedFromBackendModel");
    }

    // No provider or collection branch is needed here because the implementation's context field
    // is typed BasicSmartSet.
    getSmartSetBuilder().createNewSubSmartSet( getSmartSet() );

    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "localModelUpdatedFromBackendModel");
    }
  }
}
