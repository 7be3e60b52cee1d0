/*
 * Model side of editing an existing smart set. fromBackendModelToLocalModel keeps the input
 * resource value only when it is a BasicSmartSet. persist writes the inherited filter, columns,
 * collection name and push minutes back through that set's modify. The paired EditSmartSetFUGUI
 * reads the set through getSmartSet for its title and the builder call.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;

public class EditSmartSetFUImpl extends AbstractSmartSetFUImpl
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/smartset/EditSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:56:14 $";


  private static final String className = EditSmartSetFUImpl.class.getName();

  /**
   * Set being edited; stays null until a BasicSmartSet input arrives.
   */
  private BasicSmartSet smartSet;

  /*
   * Constructors
   */

  public EditSmartSetFUImpl()
  {
    super(EditSmartSetFUGUI.class);
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  public EditSmartSetFUImpl(Class FUIGUIClass)
  {
    // Lets a caller pair this implementation with a GUI class other than EditSmartSetFUGUI.
    super(FUIGUIClass);
    
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  /*
   * Methods
   */

  public void fromBackendModelToLocalModel() throws Throwable
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L,
                                  className, "fromBackendModelToLocalModel");
    }

    Object oInputValue = getInputTransientResourceValue();

    // Inputs that are not a BasicSmartSet, including null, leave the current smartSet unchanged,
    // yet the dirty flag is still reset below.
    if (oInputValue instanceof BasicSmartSet) {
      setSmartSet( (BasicSmartSet)oInputValue );
    }

    resetLocalModelDirty();

    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "fromBackendModelToLocalModel");
    }
  }

  public String getFUGUIName()
  {
    return "EditSmartSetFUGUI";
  }

  public BasicSmartSet getSmartSet()
  {
    return smartSet;
  }

  protected void persist() throws Throwable
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "persist");
    }
    try {
      // Applies the four values to the existing set through modify, where the create variant calls
      // createSmartSet on a provider instead; the finally block logs the trace exit even if modify
      // throws.
      getSmartSet().modify(
        getFilter(), getColumns(),
        getCollectionName(), getPushMinutes() );

    } finally {
      if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "persist");
      }
    }
  }

  protected void setSmartSet(BasicSmartSet smartSet)
  {
    this.smartSet = smartSet;
  }
}
