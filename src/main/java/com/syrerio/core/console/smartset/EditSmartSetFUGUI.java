/*
 * Dialog side of editing an existing smart set. It reads the BasicSmartSet held by the paired
 * EditSmartSetFUImpl and passes it to the builder's editSmartSet. It titles the dialog with that
 * set's name. Besides the default pairing, a second constructor accepts another implementation
 * class.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.pf.jc.external.JcTitleContribution;

public class EditSmartSetFUGUI extends AbstractSmartSetFUGUI
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/smartset/EditSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:56:03 $";


  private static final String className = EditSmartSetFUGUI.class.getName();

  /*
   * Constructors
   */

  public EditSmartSetFUGUI()
  {
    // Default pairing with EditSmartSetFUImpl, which names this class back in its own no-argument
    // constructor.
    super(EditSmartSetFUImpl.class);
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  public EditSmartSetFUGUI(Class FUImplClass)
  {
    // Lets a caller supply a different implementation class; getImpl still casts to
    // EditSmartSetFUImpl, so that implementation must be assignable to it.
    super(FUImplClass);
    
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
    // The {0} placeholder in the resource pattern is filled with the edited set's name, e.g. "Edit
    // {0}" with set "Servers" gives "Edit Servers".
    String title = java.text.MessageFormat.format(
      getResourceBundle().getString("EDIT_SMARTSET_TITLE"),
      new String[] { getSmartSet().getName() } );
    return new JcTitleContribution( title );
  }

  public EditSmartSetFUImpl getImpl()
  {
    return (EditSmartSetFUImpl)getFUImpl();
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

    // The stored set is handed straight to editSmartSet; unlike the create dialog there is no type
    // branch, since the implementation's field is typed BasicSmartSet.
    getSmartSetBuilder().editSmartSet( getSmartSet() );

    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "localModelUpdatedFromBackendModel");
    }
  }
}
