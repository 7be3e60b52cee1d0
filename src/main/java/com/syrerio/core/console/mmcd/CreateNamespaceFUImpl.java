/*
 * AbstractFUImpl subclass whose commit step creates one new namespace. It holds no local model,
 * reports itself dirty with no check, and delegates the work to CreateNamespace.createNamespace
 * when toBackendModelFromLocalModel is called.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

public class CreateNamespaceFUImpl extends AbstractFUImpl
{
  /*
   * Constants
   */
  private         static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Corp.\n" +
  "\n" +
  "5698-TKS\n" +
  "\n" +
  "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
  "\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private         static final String      sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/mmcd/CreateNamespaceFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:37:45 $";
  private         static final String            className = CreateNamespaceFUImpl.class.getName();

  /*
   * Constructors
   */
  public CreateNamespaceFUImpl()
  {
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit (18432L, className, "Constructor");
    }
  }

  /*
   * Public Methods
   */
  public boolean isLocalModelDirty()
  {
    // The entry and exit are traced only when the trace logger is on.
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(16384L, className, "isLocalModelDirty");
      AbstractLoggers.trace.exit (16384L, className, "isLocalModelDirty", true);
    }

    // This returns true unconditionally because there is no local state to compare.
    return true;
  }

  public void toBackendModelFromLocalModel() throws Throwable
  {
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");

    try
    {
      // The returned namespace id is discarded. Any Throwable from the retry loop propagates to
      // the caller after the exit trace in the finally block.
      CreateNamespace.createNamespace();
    }
    finally
    {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
    }
  }
}
