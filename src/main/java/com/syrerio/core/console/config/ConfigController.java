/*
 * Builds and tracks the editable configuration model of one resource, optionally narrowed to a
 * named component version. The constructors record the resource and its names and read the
 * visibleDefault setting. init gathers the component's preference nodes, appends a matching
 * service node and its optional properties subnode, and nulls out invisible nodes. It then builds
 * a ConfigProperty list for each remaining node, keyed by the node's full name. Callers mark
 * edited nodes by index with setFlushIndicator, and flushModifiedNodes writes only those.
 * propertyChange accumulates whether any changed property needs a restart. init must run before
 * addExtendedPreferences, the index accessors and flushing, because it creates both parallel
 * arrays.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ConfigController implements PropertyChangeListener
{
  protected Object            fResource;
  protected String            fResourceName;
  protected String            fComponentName;
  protected String            fComponentVersion;
  private boolean             fRequiresRestart;
  private boolean             fInlineAllEditors;
  private IFmkContext         fContext;
  /**
   * Indexed in parallel with fSaveChanges; a null slot is a hidden node, and each index is also
   * handed to that node's ConfigProperty objects.
   */
  protected ExtendedPreferences[] fExtendedPreferences;
  protected boolean[]         fSaveChanges;
  /**
   * Maps a node's full name to its ArrayList of ConfigProperty.
   */
  protected Hashtable         fNodeProperties;
  private Preferences         fPreferences;
  /**
   * The value used when a node's or key's "visible" metadata is absent; it is read from the
   * "visibleDefault" preference and is false when that is unset.
   */
  private boolean             fVisibleDefault;

  public ConfigController(Object resource)
  {
    this(resource, ResourceHandler.getDefaultHandler().resourceToString(resource), null, null);
  }

  public ConfigController(Object resource, String componentName, String componentVersion)
  {
    this(resource, ResourceHandler.getDefaultHandler().resourceToString(resource),
        componentName, componentVersion);
  }

  /**
   * The shorter constructors delegate here, deriving the missing resource or resource name through
   * the default ResourceHandler.
   */
  public ConfigController(Object resource, String resourceName, String componentName,
      String componentVersion)
  {
    super();

    fResource = resource;
    fResourceName = resourceName;
    fComponentName = componentName;
    fComponentVersion = componentVersion;

    fNodeProperties = new Hashtable();
    fRequiresRestart = false;
    // Properties copy this flag when they are built, so setInlineAllEditors only affects them if
    // called before init or addExtendedPreferences.
    fInlineAllEditors = true;
    fContext = null;

    fPreferences = ExtendedPreferences.forName("/com/syrerio/core/console/config");
    try
    {
      // A failed refresh is only printed, and visibleDefault is still read from whatever the node
      // holds.
      fPreferences.refresh();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    fVisibleDefault = fPreferences.getBoolean("visibleDefault", false);
  }

  public ConfigController(String resourceName)
  {
    this(ResourceHandler.getDefaultHandler().stringToResource(resourceName), resourceName, null, null);
  }

  public ConfigController(String resourceName, String componentName, String componentVersion)
  {
    this(ResourceHandler.getDefaultHandler().stringToResource(resourceName), resourceName,
        componentName, componentVersion);
  }

  /**
   * Appends one node after init by growing both arrays by one, starting with its flag cleared.
   * Unlike init, it neither refreshes the node nor checks visibility metadata, so every key of the
   * node becomes a property.
   */
  public synchronized void addExtendedPreferences(ExtendedPreferences node)
  {
    int index = fExtendedPreferences.length;

    ExtendedPreferences[] newEP = new ExtendedPreferences[index + 1];
    System.arraycopy(fExtendedPreferences, 0, newEP, 0, index);
    fExtendedPreferences = newEP;
    fExtendedPreferences[index] = new ExtendedPreferencesWrapper(node);

    boolean[] newSave = new boolean[index + 1];
    System.arraycopy(fSaveChanges, 0, newSave, 0, index);
    fSaveChanges = newSave;
    fSaveChanges[index] = false;  /* indicator */

    ExtendedPreferences orbdefaults = ExtendedPreferences.forName(".orbdefaults", "/");

    /* If for some reason this check fails, just return.                          */
    /* This is to insure there are no null pointer exceptions occuring below.     */

    if (fExtendedPreferences[index] == null)
      return;

    ArrayList preferrenceNode = new ArrayList();
    String fullName = fExtendedPreferences[index].fullName();
    // Defaults come from the matching .orbdefaults node when one exists, and otherwise from the
    // .orbdefaults root.
    ExtendedPreferences defaults = (orbdefaults.nodeExists(fullName) ?
        (ExtendedPreferences)ExtendedPreferences.forName(".orbdefaults", fullName) :
        orbdefaults);

    String[] keys = fExtendedPreferences[index].keys();
    for (int j = 0; j < keys.length; j++)
    {
      ConfigProperty property = new ConfigProperty(keys[j], this, index, defaults,
          fExtendedPreferences[index], fInlineAllEditors, fContext);
      preferrenceNode.add(property);
    }
    fNodeProperties.put(fullName, preferrenceNode);
  }

  public void close()
  {
  }

  public void flushModifiedNodes() throws PropertyVetoException, IOException
  {
    // Only nodes marked through setFlushIndicator are written. An IOException on one node is
    // logged, the loop continues with the rest, and the last one is thrown at the end.
    IOException failure = null;
    for (int i = 0; i < fSaveChanges.length; i++)
    {
      try
      {
        // Every non-null entry was wrapped when it was stored, so the cast holds for any index
        // that setFlushIndicator marked.
        if (fSaveChanges[i])
          ((ExtendedPreferencesWrapper)fExtendedPreferences[i]).putAndFlush();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        failure = ex;
      }
    }
    if (failure != null)
      throw failure;
  }

  /**
   * Searches the node's list by name and returns null when nothing matches; the node must already
   * have a property list.
   */
  public ConfigProperty get(String nodePathName, String propertyName)
  {
    ArrayList props = getProperties(nodePathName);
    for (Iterator iter = props.iterator(); iter.hasNext();)
    {
      ConfigProperty property = (ConfigProperty)iter.next();
      if (property.getName().equals(propertyName))
        return property;
    }
    return null;
  }

  public String getComponentName()
  {
    return fComponentName;
  }

  public String getComponentVersion()
  {
    return fComponentVersion;
  }

  public ExtendedPreferences getExtendedPreferences(int index)
  {
    return fExtendedPreferences[index];
  }

  public int getExtendedPreferencesLength()
  {
    return fExtendedPreferences.length;
  }

  /**
   * Returns null for a hidden index.
   */
  public ArrayList getProperties(int index)
  {
    if (fExtendedPreferences[index] == null)
      return null;
    else
      return (ArrayList)fNodeProperties.get(fExtendedPreferences[index].fullName());
  }

  public ArrayList getProperties(String nodeFullName)
  {
    return (ArrayList)fNodeProperties.get(nodeFullName);
  }

  public Iterator getPropertiesIterator(int index)
  {
    if (fExtendedPreferences[index] == null)
      return null;
    else
      return ((ArrayList)fNodeProperties.get(fExtendedPreferences[index].fullName())).iterator();
  }

  public Iterator getPropertiesIterator(String nodeFullName)
  {
    return ((ArrayList)fNodeProperties.get(nodeFullName)).iterator();
  }

  public boolean getRequiresRestart()
  {
    return fRequiresRestart;
  }

  public Object getResource()
  {
    return fResource;
  }

  public String getResourceName()
  {
    return fResourceName;
  }

  /**
   * Component nodes come first and service nodes are appended after them, so the flags are sized
   * only afterwards. For example, two component nodes plus a service node with a properties
   * subnode give four slots, with the service nodes at indices 2 and 3.
   */
  public void init()
  {
    retrieveExtendedPreferences();
    retrieveServiceNode();
    fSaveChanges = new boolean[fExtendedPreferences.length];

    ExtendedPreferences orbdefaults = ExtendedPreferences.forName(".orbdefaults", "/");

    for (int i = 0; i < fExtendedPreferences.length; i++)
    {
      fSaveChanges[i] = false;  /* indicator */

      // A node whose "visible" metadata is false, or absent while visibleDefault is false, is
      // nulled out. Its slot is kept, so later indices do not shift.
      if ((fExtendedPreferences[i] != null) &&
          !(fExtendedPreferences[i].metadata().getBoolean("visible", fVisibleDefault)))
         fExtendedPreferences[i] = null;

      if (fExtendedPreferences[i] != null)
      {
        ArrayList preferrenceNode = new ArrayList();
        String fullName = fExtendedPreferences[i].fullName();
        ExtendedPreferences defaults = (orbdefaults.nodeExists(fullName) ?
            (ExtendedPreferences)ExtendedPreferences.forName(".orbdefaults", fullName) :
            orbdefaults);

        try
        {
          fExtendedPreferences[i].refresh();
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
        }

        String[] keys = fExtendedPreferences[i].keys();
        for (int j = 0; j < keys.length; j++)
        {
          // An invisible key is hidden in the wrapper and gets no ConfigProperty.
          if (!(fExtendedPreferences[i].metadata(keys[j]).getBoolean("visible", fVisibleDefault)))
             ((ExtendedPreferencesWrapper)fExtendedPreferences[i]).hide(keys[j]);
          else
          {
            ConfigProperty property = new ConfigProperty(keys[j], this, i, defaults,
                fExtendedPreferences[i], fInlineAllEditors, fContext);
            preferrenceNode.add(property);
          }
        }
        fNodeProperties.put(fullName, preferrenceNode);
      }
    }
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    // The event source must be an ExtendedPreferences. Once the flag turns true it stays true,
    // because it is only ever OR-ed.
    ExtendedPreferences preferences = (ExtendedPreferences)e.getSource();
    ConfigProperty property = get(preferences.fullName(), e.getPropertyName());

    if (property != null)
      fRequiresRestart |= property.getMetaData().getRequiresRestart();
  }

  /**
   * Without both a component name and a version the array is empty, which also makes
   * retrieveServiceNode add nothing.
   */
  protected void retrieveExtendedPreferences()
  {
    if ((fComponentName != null) && (fComponentVersion != null))
    {
      // Use OrbUtilities to get the preference nodes of the component
      ExtendedPreferences[] newEP = OrbUtilities.forComponent(fResource, fComponentName, fComponentVersion);
      int index = newEP.length;
      fExtendedPreferences = new ExtendedPreferences[index];

      for (int i = 0; i < index; i++)
        fExtendedPreferences[i] = new ExtendedPreferencesWrapper(newEP[i]);
    }
    else
      fExtendedPreferences = new ExtendedPreferences[0];
  }

  /**
   * Looks under /com/syrerio/core/service/<component> for the child version that VersionHelper
   * picks as the best match for fComponentVersion. It appends that node, plus its "properties"
   * subnode when one exists. Display-name metadata is filled in only where it is missing.
   */
  protected void retrieveServiceNode()
  {
    if ((fComponentName != null) && (fComponentVersion != null))
    {
      String node = "/com/syrerio/core/service/" + fComponentName;
      ExtendedPreferences node2 = ExtendedPreferences.root(fResource);
      if (node2.nodeExists(node))
      {
        node2 = ExtendedPreferences.forName(fResource, node);
        Preferences[] children = node2.children();
        String[] versions = new String[children.length];
        for (int i = 0; i < children.length; i++)
          versions[i] = children[i].name();
        String bestMatch = VersionHelper.getBestMatch(versions, fComponentVersion);
        if (bestMatch != null)
        {
          node += "/" + bestMatch;
          ExtendedPreferences ep = ExtendedPreferences.forName(fResource, node);
  
          int index = fExtendedPreferences.length;
          // The array needs one extra slot for the service node and a second one for the
          // properties subnode when that subnode exists.
          int total = index + 1;
          String subNode = node + "/properties";
          if (ExtendedPreferences.root(fResource).nodeExists(subNode))
            total++;
          ExtendedPreferences[] newEP = new ExtendedPreferences[total];
          System.arraycopy(fExtendedPreferences, 0, newEP, 0, index);
          fExtendedPreferences = newEP;
  
          fExtendedPreferences[index] = new ExtendedPreferencesWrapper(ep);

          ExtendedPreferences metadata = ep.metadata();
          if (metadata.get("displayNameBundle", null) == null)
            metadata.put("displayNameBundle", "com.syrerio.core.console.config.ConfigResourceBundle");
          if (metadata.get("displayNameKey", null) == null)
            metadata.put("displayNameKey", "serviceNode");
          metadata = ep.metadata("advertise");
          if (metadata.get("displayNameBundle", null) == null)
            metadata.put("displayNameBundle", "com.syrerio.core.console.config.ConfigResourceBundle");
  
          if (ExtendedPreferences.root(fResource).nodeExists(subNode))
          {   // Add the /com/syrerio/core/service/.../properties node if it exists
            ep = ExtendedPreferences.forName(fResource, subNode);
            // The pre-increment places the properties subnode directly after the service node,
            // filling the second extra slot.
            fExtendedPreferences[++index] = new ExtendedPreferencesWrapper(ep);

            metadata = ep.metadata();
            if (metadata.get("displayNameBundle", null) == null)
              metadata.put("displayNameBundle", "com.syrerio.core.console.config.ConfigResourceBundle");
            if (metadata.get("displayNameKey", null) == null)
              metadata.put("displayNameKey", "servicePropertiesNode");
          }
        }
      }
    }
  }

  public void setContext(IFmkContext context)
  {
    fContext = context;
  }

  /**
   * Marks the node at this index for flushModifiedNodes; the flag array exists only after init.
   */
  public void setFlushIndicator(int index)
  {
    fSaveChanges[index] = true;
  }

  public void setInlineAllEditors(boolean value)
  {
    fInlineAllEditors = value;
  }
}
