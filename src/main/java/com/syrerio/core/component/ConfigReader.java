/*
 * Reads the runnable list into ConfigData entries and answers which components start or stop at a
 * given state. readConfig must run before getComponents.
 */
package com.syrerio.core.component;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Vector;

public class ConfigReader {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)64 1.1 orb/src/com/syrerio/core/component/ConfigReader.java, mm_comp, tks_1.1.0 00/12/11 18:29:11 $";

  /**
   * Selector passed to getComponents: STOP matches stopState, START matches startState.
   */
  static final int STOP = 0;

  static final int START = 1;

  static final String MMCD_ROOT = "/com/syrerio/core/mmcd/inventory/components";

  /**
   * Null until readConfig runs.
   */
  ConfigData[] components = null;

  ConfigReader() {
  }

  // Identifies the node in the configuration data for the given version.
  //
  // Note that 'version' may be null
  //
  Preferences getComponentNode(String name, String version) {
    // Unlike the listener's lookup, this overload takes no ".orbdefaults" scope.
    return VersionHelper.getConfigurationNode(ConfigReader.MMCD_ROOT, name, version, false);
  }

  Vector getComponents(int state, int start) {
    Vector v = new Vector();
    int i = 0;
    for (i = 0; i < components.length; i++) {
      // Exact equality only, returned in key order; any other start value matches nothing and
      // yields an empty Vector.
      if ((start == START && components[i].startState == state) || (start == STOP && components[i].stopState == state))
        v.add(components[i]);
    }

    return v;
  }

  boolean readConfig() {
    Preferences pref =
      ExtendedPreferences.forName("/com/syrerio/core/component/runnableList");

    String[] keys = pref.keys();
    components = new ConfigData[keys.length];
    int i;

    for (i = 0; i < keys.length; i++) {
      ConfigData data = new ConfigData();
      components[i] = data;
      String key = keys[i];
      // Keys read "name" or "name@version", split at the first '@'; without one the version stays
      // null.
      int versionLoc = key.indexOf('@');
      if (versionLoc != -1) {
        data.name = key.substring(0, versionLoc);
        data.version = key.substring(versionLoc + 1);
      } else
        data.name = key;
      Preferences p = getComponentNode(data.name, data.version);
      if (p == null) {
        // A missing node is reported on standard output and the entry is kept with both states 0.
        System.out.println(
          "Error: no configuration for " + data.name + " version " + data.version);
      } else {

        data.startState = p.getInt("startupState", 7);
        data.stopState = p.getInt("shutdownState", 7);

      }
    }
    // Returns true even when entries had no configuration.
    return true;
  }

}
