/*
 * Table model whose rows are ComponentNode objects. It reaches each row's cached component through
 * the node, and it passes the node itself as the name object. getComponentNodeRowObject searches
 * the rows linearly for the node whose VersionedComponent compares equal to a given one.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.Iterator;

public class ComponentNodesTableModel extends AbstractComponentTableModel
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

  private         static final String      sClassRevision = "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/mmcd/ComponentNodesTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:34:29 $";
  private         static final String            className = ComponentNodesTableModel.class.getName();

  /*
   * Constructors
   */
  public ComponentNodesTableModel(DataController dc, int bufsiz)
  {
    super(dc, bufsiz);

    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit (18432L, className, "Constructor");
    }
  }

  /*
   * Methods
   */
  protected VersionedComponentCache getComponent(Object rowObject)
  {
    // This method casts every row with no instanceof check, so any row that is not a ComponentNode
    // throws ClassCastException.
    ComponentNode node = (ComponentNode)rowObject;
    return node.getComponent();
  }

  public ComponentNode getComponentNodeRowObject(VersionedComponent component)
  {
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "getComponentNodeRowObject", component);

    ComponentNode rv = null;
    // The search is linear over getClonedData(). It returns the first matching node, or null when
    // the table is empty or no row matches.
    Iterator      rows = getClonedData().iterator();

    while (rows.hasNext())
    {
      Object rowObject = rows.next();

      // Rows that are not ComponentNode instances are skipped instead of being cast.
      if ((rowObject instanceof ComponentNode) == false) continue;

      ComponentNode node = (ComponentNode)rowObject;
      VersionedComponent component2 = node.getComponent().getComponent();

      // A match is found by compareTo returning 0, not by equals. VersionedComponent must
      // implement Comparable, or this cast throws.
      if (((Comparable)component2).compareTo(component) == 0)
      {
        rv = node;
        break;
      }
    }

    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "getComponentNodeRowObject", rv);
    return rv;
  }

  protected Object getNameObject(Object rowObject)
  {
    // The node itself is the name object, and its toString returns the component name.
    return rowObject;
  }
}
