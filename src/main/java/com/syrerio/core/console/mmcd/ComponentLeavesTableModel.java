/*
 * Table model whose rows are VersionedComponentCache objects themselves. It casts each row to that
 * type and hands the base AbstractComponentTableModel the component's name string as the row's
 * name object. ComponentNode builds one of these as the table data of each leaf node, bound to the
 * node's data controller with a buffer size of 5.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;

public class ComponentLeavesTableModel extends AbstractComponentTableModel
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

  private         static final String      sClassRevision = "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/mmcd/ComponentLeavesTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:34:06 $";
  private         static final String            className = ComponentLeavesTableModel.class.getName();

  /*
   * Constructors
   */
  public ComponentLeavesTableModel(DataController dc, int bufsiz)
  {
    super(dc, bufsiz);

    // The entry and exit records are written back to back, and only when the trace logger is on,
    // so construction does no extra work otherwise.
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit (18432L, className, "Constructor");
    }
  }

  /*
   * Protected Methods
   */
  protected VersionedComponentCache getComponent(Object rowObject)
  {
    // The cast assumes every row is a VersionedComponentCache, and any other row type throws
    // ClassCastException.
    return (VersionedComponentCache)rowObject;
  }

  protected Object getNameObject(Object rowObject)
  {
    VersionedComponentCache component = getComponent(rowObject);
    // The name column gets the plain name string rather than the cache object.
    return component.getComponentName();
  }
}
