/*
 * Groups the eight filterable properties of an orb into one named set with a localized display
 * name, and serves them by index, by name or as a whole array. The descriptors are built once in
 * the constructor and kept in a fixed order; the shown ones use names such as "orbName", "os" and
 * "osArch", the same keys the filter evaluator branches on.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An Orb filterable property set descriptor
 */

public class OrbMetaPropertySetDescriptor implements IMetaPropertySetDescriptor {
   public static final String NAME = "orb";
   private String fDisplayName;
   private IMetaPropertyDescriptor [] fProperties;

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)30 1.1 mac/src/com/syrerio/core/console/orb/filter/OrbMetaPropertySetDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:37:58 $";

   /**
    * Create a new ORB filterable property set
    */
   public OrbMetaPropertySetDescriptor () {
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      // If the bundle has no "orb" key, the plain name "orb" is used as the display name.
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         fDisplayName = NAME;
      }

     // The size must match the eight assignments below, because the name lookup calls getName on
     // every slot, so each slot must be filled.
     fProperties    = new IMetaPropertyDescriptor [8];

      fProperties [0] = new OrbNameFilterablePropertyDescriptor  ();
      fProperties [1] = new NamespacesFilterablePropertyDescriptor ();
      fProperties [2] = new IPAddressFilterablePropertyDescriptor ();
      fProperties [3] = new HostnameFilterablePropertyDescriptor ();
      fProperties [4] = new ServicesFilterablePropertyDescriptor ();
      fProperties [5] = new OSFilterablePropertyDescriptor ();
      fProperties [6] = new OSVersionFilterablePropertyDescriptor ();
      fProperties [7] = new OSArchFilterablePropertyDescriptor ();
   }
   public IMetaPropertyDescriptor getDescriptor (int descriptorIndex) {
      // Valid indexes are 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
      return (fProperties [descriptorIndex]);
   }
   public IMetaPropertyDescriptor getDescriptor (String descriptorName) {
      for (int i = 0; i < fProperties.length; i++) {
         // Case-sensitive linear search that returns the first descriptor whose name matches, or
         // null if none does.
         if (fProperties [i].getName ().equals (descriptorName)) {
            return (fProperties [i]);
         }
      }
      return (null);
   }
   public int getDescriptorCount () {
      return (fProperties.length);
   }

   public String getDisplayDescription () { return null; }
   public String getDisplayName () {
      return fDisplayName;
   }
   public String getName () {
      return NAME;
   }
   public IMetaPropertyDescriptor [] getPropertyDescriptors () {
      // Returns the internal array itself, so a caller that changes it changes this set.
      return (fProperties);
   }
}
