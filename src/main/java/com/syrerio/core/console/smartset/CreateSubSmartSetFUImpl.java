/*
 * Model side of creating a subset. fromBackendModelToLocalModel casts the input resource value to
 * a BasicSmartSet and keeps it as the parent. persist asks that parent to create a subset from the
 * inherited filter. The paired CreateSubSmartSetFUGUI reads the parent through getSmartSet for its
 * title and for the builder call.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;

public class CreateSubSmartSetFUImpl extends AbstractSubSmartSetFUImpl
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/smartset/CreateSubSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:58:32 $";


  private static final String className = CreateSubSmartSetFUImpl.class.getName();

  /**
   * Parent set the subset is created under; null until fromBackendModelToLocalModel stores one.
   */
  private BasicSmartSet context;

  /*
   * Constructors
   */

  public CreateSubSmartSetFUImpl()
  {
    super(CreateSubSmartSetFUGUI.class);
    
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

    // The cast throws ClassCastException for any input that is not a BasicSmartSet, before the
    // dirty flag is reset; a null input passes the cast and is stored.
    setSmartSet( (BasicSmartSet)oInputValue );

    resetLocalModelDirty();

    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "fromBackendModelToLocalModel");
    }
  }

  public String getFUGUIName()
  {
    return "CreateSubSmartSetFUGUI";
  }

  public BasicSmartSet getSmartSet()
  {
    return context;
  }

  protected void persist() throws Throwable
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "persist");
    }
    try {
      // Only the filter goes to the parent set; columns, collection name and push minutes are not
      // used for a subset. The finally block logs the trace exit even when createSubset throws.
      getSmartSet().createSubset(getFilter());

    } finally {
      if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "persist");
      }
    }
  }

  protected void setSmartSet(BasicSmartSet smartset)
  {
    this.context = smartset;
  }
}
