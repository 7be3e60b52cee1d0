/*
 * Describes the orbset filter vocabulary: a set named "orbset" with five filterable property
 * descriptors in a fixed order. Its display name comes from the resource bundle and falls back to
 * the raw name when the key is missing.
 */
package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OrbsetMPSD implements IMetaPropertySetDescriptor {
  public static final String    NAME                 = "orbset";

  private String                fDisplayName;

  private IMetaPropertyDescriptor[] fProperties;

  private static final String COPYRIGHT      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String   sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/OrbsetMPSD.java, mm_mac, tks_1.1.0 00/12/11 16:32:07 $";  
  
  public OrbsetMPSD() {
    //load resource bundle
    ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");
    try {
      fDisplayName = bundle.getString(NAME);
    } catch (MissingResourceException e) {
      fDisplayName = NAME;
    }

    //create the children
    fProperties = new IMetaPropertyDescriptor[5];
    fProperties[0] = new OrbsetNameFPD();
    fProperties[1] = new ContainingOrbFPD();
    fProperties[2] = new ContainingOrbsetFPD();
    fProperties[3] = new AttributeFPD();
    fProperties[4] = new NamespacesFPD();
  }

  /**
   * Indexes 0 to 4 follow the constructor's order; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public IMetaPropertyDescriptor getDescriptor(int descriptorIndex) {
    return fProperties[descriptorIndex];
  }

  /**
   * A linear search by getName returns the first match or null; for example, "orbsetName" returns
   * the descriptor at index 0.
   */
  public IMetaPropertyDescriptor getDescriptor(String descriptorName) {
    for(int i = 0; i < fProperties.length; i++) {
      if(fProperties[i].getName().equals(descriptorName)) {
        return fProperties[i];
      }
    }
    return null;
  }

  public int getDescriptorCount() {
    return fProperties.length;
  }

  public String getDisplayDescription() {
    return null;
  }

  public String getDisplayName() {
    return fDisplayName;
  }

  public String getName() {
    return NAME;
  }

  /**
   * The internal array itself is returned, so changes made by a caller show up in this descriptor
   * set.
   */
  public IMetaPropertyDescriptor[] getPropertyDescriptors() {
    return fProperties;
  }
}
