/*
 * Renders the console's orb tree cells in Swing by letting the default renderer prepare the label
 * and then replacing its icon and text according to the kind of node or user object. Collections,
 * orbset collections and orbsets show their name, or a localized "unnamed" text when the name is
 * null. Orbs show an icon that depends on whether they are running. Each row is drawn two pixels
 * taller than the default.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.IImages;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.console.orb.OrbsetCollection;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RasOrbTreeRenderer extends DefaultTreeCellRenderer
{

  static Class rasOrbTreeRendererClass;
  static Class rasPfResourcesClass;
  private static final String CLASS_NAME;
  private static final String RESOURCE_BUNDLE_NAME;
  private static final String UNNAMED;

public RasOrbTreeRenderer()
  {
    super();
  }

  public java.awt.Dimension getPreferredSize()
  {
    // Keeps the default width and adds 2 pixels to the height so icons are not clipped against
    // neighbouring rows.
    return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height + 2);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The super call runs first so selection colours, font and a default text and icon are already
    // set; the branches below only override icon and text.
    Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    if (value instanceof IRasDisplayableNode)
    {
      IRasDisplayableNode dNode = (IRasDisplayableNode)value;
      setIcon(dNode.getIcon());
      setText(dNode.getDescription());
    }
    else if (value instanceof DefaultMutableTreeNode)
    {
      Object obj = ((DefaultMutableTreeNode)value).getUserObject();
      if (obj instanceof IOrbCollection)
      {
        setIcon(IImages.FILTER_ICON);
        String name = ((IOrbCollection)obj).getName();
        // A null name falls back to the localized UNNAMED text loaded once at class load.
        if (name == null)
          name = UNNAMED;
        setText(name);
      }
      else if (obj instanceof Orb)
      {
        Orb orb = (Orb)obj;
        setText(orb.getName());
        // Orb names are shown as-is with no UNNAMED fallback; the icon tells running orbs
        // (ORB_ICON) from stopped ones (DOWN_ICON).
        if (orb.isRunning())
          setIcon(IImages.ORB_ICON);
        else
          setIcon(IImages.DOWN_ICON);
      }
      else if (obj instanceof OrbsetCollection)
      {
        setIcon(IImages.ORBSET_COLLECTION_ICON);
        String name = ((OrbsetCollection)obj).getName();
        if (name == null)
          name = UNNAMED;
        setText(name);
      }
      else if (obj instanceof String)
        setIcon(null);
    }
    else if (value instanceof RasOrbsetNode)
    {
      setIcon(IImages.CONFIG_ORBSET_ICON);
      Object userObj = ((RasOrbsetNode)value).getUserObject();
      // The user object is cast to Orbset without a check, so any other user object here throws
      // ClassCastException.
      String name = ((Orbset)userObj).getName();
      if (name == null)
        name = UNNAMED;
      setText(name);
    }
    return c;
  }

/**
 * Turns a missing class into NoClassDefFoundError, so a failure inside the static initializer
 * stops the class from loading.
 */
static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

/**
 * Resolves the class names once and reads the UNNAMED_NODE string from the RasPfResources bundle
 * before any row is rendered.
 */
static
  {
    Class s = rasOrbTreeRendererClass != null ? rasOrbTreeRendererClass : (rasOrbTreeRendererClass = classForName("com.syrerio.core.console.logging.RasOrbTreeRenderer"));
    CLASS_NAME = s.getName();
    Class s1 = rasPfResourcesClass != null ? rasPfResourcesClass : (rasPfResourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources"));
    RESOURCE_BUNDLE_NAME = s1.getName();
    UNNAMED = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "UNNAMED_NODE");
  }
}
