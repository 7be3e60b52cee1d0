/*
 * Explorer tree node that wraps one VersionedComponentCache and can have no children. The
 * constructor stores the component first. It then sets a PrereqComponentsDataProvider built from
 * the underlying VersionedComponent, and a ComponentLeavesTableModel on the node's data controller
 * as the node's table data. The name, version and combined label are all read from the stored
 * cache, and the label is formatted from the COMPONENT_VERSION resource.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.mmcd.VersionedComponent;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ComponentNode extends HFExplorerNode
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

  private         static final String      sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/mmcd/ComponentNode.java, mm_mac, tks_1.1.0 00/12/11 15:34:17 $";
  private         static final String            className = ComponentNode.class.getName();

  /*
   * Fields
   */
  private VersionedComponentCache component;

  /**
   * The resource bundle is loaded per node and is used only by getNameVersion.
   */
  private final ResourceBundle bundle = ResourceLoader.getBundle(DistributionResources.class.getName());

  /*
   * Constructors
   */
  public ComponentNode(VersionedComponentCache component)
  {
    super(5);

    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");

    // This must run before the next line, because getComponent() returns this field and would
    // still be null there.
    setComponent(component);
    setDataProvider(new PrereqComponentsDataProvider(getComponent().getComponent()));
    // The rows of this table model must be VersionedComponentCache objects, because
    // ComponentLeavesTableModel casts them to that type.
    setData(new ComponentLeavesTableModel(getDataController(), 5));

    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
  }

  public ComponentNode(VersionedComponent component)
  {
    // The raw component is wrapped in a new cache and passed to the other constructor, so both
    // paths share one setup. The trace records below come after that constructor's own records.
    this(new VersionedComponentCache(component));

    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit (18432L, className, "Constructor");
    }
  }

  /*
   * TreeNode Methods
   */
  public boolean getAllowsChildren()
  {
    // Together with isLeaf returning true, this tells tree views that the node is a leaf that
    // accepts no children.
    return false;
  }

  /*
   * Public Methods
   */
  public VersionedComponentCache getComponent()
  {
    return component;
  }

  public String getName()
  {
    VersionedComponentCache component = getComponent();
    return component.getComponentName();
  }

  public String getNameVersion()
  {
    String[] tokens = new String[] {getName(), getVersion()};
    // The name fills {0} and the version fills {1}. For example, a pattern "{0} ({1})" with name
    // "core" and version "2" yields "core (2)".
    return MessageFormat.format(bundle.getString("COMPONENT_VERSION"), tokens);
  }

  public String getVersion()
  {
    VersionedComponentCache component = getComponent();
    // The version text is the toString of the version's number object.
    return component.getVersion().getNumber().toString();
  }

  public boolean isLeaf()
  {
    return true;
  }

  public String toString()
  {
    // Tree views show toString, so the node is labelled with the component name only, without the
    // version.
    return getName();
  }

  /*
   * Protected Methods
   */
  protected void setComponent(VersionedComponentCache component)
  {
    this.component = component;
  }
}
