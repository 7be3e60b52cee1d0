/*
 * One entry of the runnable list: name and optional version come from the key, and the two states
 * from the component's startupState and shutdownState settings. When no configuration node exists
 * both states stay 0, so the entry matches state 0 for both start and stop.
 */
package com.syrerio.core.component;

class ConfigData {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)63 1.1 orb/src/com/syrerio/core/component/ConfigData.java, mm_comp, tks_1.1.0 00/12/11 18:29:01 $";

  String name = null;
  String version = null;
  int startState = 0;
  int stopState = 0;

  public String toString() {
    return   "ConfigData - name: " + name + "\n"
                  + "             version: " + version + "\n"
                  + "             startState: " + startState + "\n"
                  + "             stopState: " + stopState + "\n";
  }
}
