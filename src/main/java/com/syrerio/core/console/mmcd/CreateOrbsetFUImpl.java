/*
 * AbstractFUImpl subclass whose commit step creates an orbset under the namespace given as its
 * input transient resource value. It reports itself dirty with no check. When the input is a
 * NamespaceOid it delegates to CreateOrbset.createOrbset, and otherwise it does nothing.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.orb.info.NamespaceOid;

public class CreateOrbsetFUImpl extends AbstractFUImpl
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

  private         static final String      sClassRevision = "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/mmcd/CreateOrbsetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:41:24 $";
  private         static final String            className = CreateOrbsetFUImpl.class.getName();

  /*
   * Constructors
   */
  public CreateOrbsetFUImpl()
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
      // The parent namespace arrives as the input transient resource value rather than as a field
      // of this class.
      Object inputTransientResourceValue = getInputTransientResourceValue();

      // If the input is not a NamespaceOid, including when it is null, no orbset is created and
      // the method returns normally.
      if (inputTransientResourceValue instanceof NamespaceOid)
      {
        NamespaceOid namespaceOid = (NamespaceOid)inputTransientResourceValue;
        // The new orbset id is discarded. Any Throwable from the creation propagates to the caller
        // after the exit trace.
        CreateOrbset.createOrbset(namespaceOid);
      }
    }
    finally
    {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
    }
  }
}
