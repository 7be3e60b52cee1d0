/*
 * Extends the inherited component state accessor with one boolean preference,
 * "upgradeRequiresReboot", which it reads and writes through the inherited getBooleanPref and
 * putBooleanPref. The four constructors only pass their arguments on to the matching superclass
 * constructors.
 */
package com.syrerio.core.mmcd;

import java.io.IOException;

/**
 * Component state accessor class that adds the "upgrade requires reboot" setting.
 */
public class VersionedComponentConfigWrapper2 extends VersionedComponentConfigWrapper { 
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
  private static final String sClassRevision = 
      "$Revision: @(#)82 1.1 orb/src/com/syrerio/core/mmcd/VersionedComponentConfigWrapper2.java, mm_pnd, tks_1.1.0 01/01/31 14:35:37 $";
  
  public VersionedComponentConfigWrapper2(Component c, ComponentVersion cv) {
    super(c, cv);
  }

  public VersionedComponentConfigWrapper2(VersionedComponent otherVc) {
    super(otherVc);
  } 

  public VersionedComponentConfigWrapper2(String newName) {
    super(newName);
  }

  public VersionedComponentConfigWrapper2(String cName, ComponentVersion cv) {
    super(cName, cv);
  }

    
  /**
   * @return true if the preference "upgradeRequiresReboot" is set to
   *  true, otherwise false
   */
  public boolean doesUpgradeRequireReboot() {
    // An unset preference reads as false, so a component that was never configured reports that no
    // reboot is needed.
    return getBooleanPref("upgradeRequiresReboot", false);
   
  }
  
    /**
     * Stores under the same key that doesUpgradeRequireReboot reads, so after a successful call
     * that method returns this value; a storage failure surfaces to the caller as IOException.
     */
    public void setUpgradeRequiresReboot(boolean value) throws IOException {
      putBooleanPref("upgradeRequiresReboot", value);
    }
}
