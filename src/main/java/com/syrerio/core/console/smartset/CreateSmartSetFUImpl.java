/*
 * Model side of creating a smart set. fromBackendModelToLocalModel stores the input resource value
 * as the context, which may be a SmartSetProvider or a SmartSetCollection. persist then asks the
 * matching provider to create the set from the filter, columns, collection name and push minutes
 * read through inherited getters. The paired CreateSmartSetFUGUI reads the context through
 * getSmartSetContext, isProvider and isCollection to choose which builder call to make.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;

public class CreateSmartSetFUImpl extends AbstractSmartSetFUImpl
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = 
    "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/smartset/CreateSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:55:40 $";


  private static final String className = CreateSmartSetFUImpl.class.getName();

  /**
   * Typed as Object because either a provider or a collection can be stored; isProvider and
   * isCollection tell which, and both are false while it is null.
   */
  private Object context;

  /*
   * Constructors
   */

  public CreateSmartSetFUImpl()
  {
    super(CreateSmartSetFUGUI.class);
    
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

    // Stored without a type check, so any input is accepted here and only sorted later by the
    // instanceof tests; the previous context is replaced even by null.
    setSmartSetContext( oInputValue );

    resetLocalModelDirty();

    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.exit(16384L,
                                 className, "fromBackendModelToLocalModel");
    }
  }

  public String getFUGUIName()
  {
    return "CreateSmartSetFUGUI";
  }

  /**
   * Returns the provider the context is, or the one owning the context
   * collection; null for any other context.
   */
  public SmartSetProvider getProvider()
  {
    SmartSetProvider ssp = null;
    if ( isProvider() ) {
      ssp = (SmartSetProvider)context;
    } else if ( isCollection() ) {
      // For a collection the provider comes from the collection itself, so persist creates the set
      // through that owning provider.
      ssp = ((SmartSetCollection)context).getProvider();
    }
    return ssp;
  }

  public Object getSmartSetContext()
  {
    return context;
  }

  public boolean isCollection()
  {
    return (context instanceof SmartSetCollection);
  }

  public boolean isProvider()
  {
    return (context instanceof SmartSetProvider);
  }

  protected void persist() throws Throwable
  {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "persist");
    }
    // The finally block logs the trace exit even when createSmartSet throws, and the exception
    // still propagates to the caller.
    try {
      getProvider().createSmartSet(
        getFilter(), getColumns(),
        getCollectionName(), getPushMinutes() );

    } finally {
      if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "persist");
      }
    }
  }

  protected void setSmartSetContext(Object context)
  {
    this.context = context;
  }
}
