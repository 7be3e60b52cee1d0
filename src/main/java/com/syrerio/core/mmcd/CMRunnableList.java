package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.orb.Orb;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A class that handles storage of the list of
 * components to initialize.  This is used by CM
 * at the time it is initializing the list
 * of components to be initialized.
 *
 */
public class CMRunnableList
{
private static final String COPYRIGHT = "\n" +
  "Licensed Materials - Property of Examplesoft\n" + "\n" +
  "5698-TKS\n" + "\n" +
  "Copyright Examplesoft 1999, 2001 All Rights Reserved\n" + "\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

private static final String sClassRevision = "$Revision: @(#)00 1.1 orb/src/com/syrerio/core/mmcd/CMRunnableList.java, mm_pnd, tks_1.1.0 00/12/11 20:15:10 $";  

  static final String TRACE_NAME   = "cds.LocalInstallerTrace";
  static final String MESSAGE_NAME = "cds.ComponentDistributionLog";

  private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
  private static ILogger msg   = LogManagerFactory.getMessageLogger(MESSAGE_NAME);

  static {
    ((ILoggerCfg)msg).setMessageFile(
      "com.syrerio.core.mmcd.tms.FNG_pd_msg");
  }

  /**
   * Preferences node holding the runnable list; each child key is a component short name, and the
   * stored value is always empty.
   */
  private String node = "/com/syrerio/core/component/runnableList";
  private TreeSet list;
  private Preferences pref;

  public CMRunnableList()
  {
    pref = ExtendedPreferences.forName(node);
  }

  /**
   * Adds the passed in component to the list of components that CM
   * should initialize during CM initialization.  The component is
   * stored under its short name.
   *
   * @param component the component to add
   *
   **/
  public void add(VersionedComponent component)
    throws IOException
  {
    // Presence of the key is what counts, so adding an existing name only overwrites the empty
    // value and is harmless to repeat. Flushing on every add makes each change persistent at once.
    pref.put(component.getShortName(), "");
    pref.flush();
  }

  private void addAdds(Collection adds)
    throws IOException
  {
    Iterator it = adds.iterator();
    while (it.hasNext()) {
      DeployedVersionedComponentConfigWrapper cw = 
        (DeployedVersionedComponentConfigWrapper) it.next();
      add(cw);
    }
  }

  private Collection filterUsableComponents(Collection components)
    throws IOException
  {
    Iterator it = components.iterator();
    ArrayList al = new ArrayList();
    while (it.hasNext()) {
      DeployedVersionedComponentConfigWrapper cw = 
        (DeployedVersionedComponentConfigWrapper) it.next();
      // keep only implementation components that run automatically
      if (cw.getType() == 1 &&
        cw.getRunAutomatically()) {
        al.add(cw);
      }
    }
    return al;
  }

  /**
   * Returns a Collection of the contents of the managed components list.
   *
   * @return a Collection of the managed components
   *
   **/
  public Collection getRunnableList()
  {
    // Each key becomes a wrapper bound to this orb's oid; an empty node yields an empty list.
    String[] ucStrings = pref.keys();
    ArrayList answer = new ArrayList();
    for (int i = 0; i < ucStrings.length; i++) {
      answer.add(
        new DeployedVersionedComponentConfigWrapper(
          ucStrings[i], Orb.getOid()));
    }
    return answer;
  }

  public void rebuildList()
    throws IOException
  {
    OrbConfigWrapper orbcw = new OrbConfigWrapper();
    Collection components = orbcw.getUsableComponents();
    Collection comps = filterUsableComponents(components);
    Collection cmList = getRunnableList();
    // Adds are the filtered usable components not yet listed, found through equals on the
    // wrappers.
    ArrayList adds = new ArrayList(comps); adds.removeAll(cmList);
    // Removes are checked against the unfiltered usable set, so a listed component that is still
    // usable stays even if it is no longer type 1 or automatic.
    ArrayList removes = new ArrayList(cmList); removes.removeAll(components);
    // Adds run before removes; each call flushes, so a failure part way leaves earlier changes
    // stored.
    addAdds(adds);
    removeRemoves(removes);
  }

  /**
   * Removes the passed in component from the list of components
   * that CM should initialize.  If the component is
   * not in the list, then there is no action.
   *
   * @param component the component to remove
   *
   **/
  public void remove(VersionedComponent component)
    throws IOException
  {
    // Removing a name that is not present is a no-op, but the flush still runs.
    pref.remove(component.getShortName());
    pref.flush();
  }

  private void removeRemoves(Collection removes)
    throws IOException
  {
    Iterator it = removes.iterator();
    while (it.hasNext()) {
      DeployedVersionedComponentConfigWrapper cw = 
        (DeployedVersionedComponentConfigWrapper) it.next();
      remove(cw);
    }
  }
}
