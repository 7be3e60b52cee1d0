package com.syrerio.core.console.orb.filter;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyEditor;
import java.text.Collator;
import java.util.TreeSet;

import sun.beans.editors.StringEditor;

/**
 * An editor for Component property.
 * <P>
 * A Component has a list of services to choose from.
 * <P>
 * Writting a tag in the editor must use one of the predefined tags from the list of components
 * read from the configuration preferences, excluding "OrbImpl".
 */
public class ServicesPropertyEditor extends StringEditor implements PropertyEditor{
   private TreeSet        fComponents;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/orb/filter/ServicesPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:39:42 $";

   /**
    * Creates the property editor for Component.
    */
   public ServicesPropertyEditor () {
      // SECONDARY strength ignores case differences, so names that differ only in case collapse to
      // one entry and the tags sort case-insensitively.
      Collator comparator = Collator.getInstance ();
      comparator.setStrength (Collator.SECONDARY);
      fComponents = new TreeSet (comparator);

      String entry[]        = {".orbdefaults", "/com/syrerio/core/mmcd/inventory/components"};
      Preferences modNode;
      Preferences[] components;
      // The component list comes from configuration children read on each construction, so every
      // new editor reflects the current preferences.
      modNode = (Preferences) ExtendedPreferences.forName (entry[0], entry[1]);
      components = modNode.children ();
      for (int i = 0; i < components.length; i++) {
         String componentName = components [i].name ();
         // The "OrbImpl" child is excluded from the selectable components.
         if (!componentName.equals ("OrbImpl")) {
            fComponents.add (componentName);
         }
      }
   }

   /**
    * Gets the default tag.
    *
    * @return The default tag.
    */
   public String getDefaultTag ()        { return (String)fComponents.first (); }

   /**
    * Gets the tags for Components.
    *
    * @return An array containing the tag objects.
    */
   public String[] getTags () {
      // Copies into a fresh String array because TreeSet.toArray returns Object[]; the tags come
      // out in collator order.
      Object entries [] = fComponents.toArray ();
      String allComps [] = new String [entries.length];
      System.arraycopy (entries, 0, allComps, 0, entries.length);
      return allComps;
   }
}
