package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.beans.PropertyEditor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A filterable property called "OS Arch."
 */

public class OSArchFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor {
   /**
    * The unique name associated with OS Arch.
    */
   public static final String NAME = "osArch";
   private String fDisplayName;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/orb/filter/OSArchFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:38:25 $";

   /**
    * Creates a filterable property descriptor for OS Arch.
    */
   public OSArchFilterablePropertyDescriptor () {
      // The bundle key is the property's NAME, so renaming NAME also changes which display string
      // is looked up.
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         // Falling back to the internal name keeps the display name non-null when the bundle lacks
         // the key.
         fDisplayName = NAME;
      }

      // Only "=" is registered, so getFilterOperator for any other symbol finds nothing this class
      // added.
      addFilterOperator (new DefaultMetaFilterOperator ("="));
   }

   /**
    * Turns the checked ClassNotFoundException into an Error, so getValueClass needs no throws
    * clause.
    */
   static Class classForName (String className) {
      try {
         return Class.forName (className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError (e.getMessage ());
      }
   }

   /**
    * Creates the default value.
    *
    * @return The value of OS Arch, defaulted to the first element contained in the OS Arch tags.
    * @see OSArchPropertyEditor
    */
   public Object createDefaultValue () { return new OSArchPropertyEditor ().getDefaultTag (); }

   /**
    * Gets the default OS Arch operator.
    *
    * @return The default OS Arch operator.
    */
   public IMetaFilterOperator getDefaultFilterOperator () { return getFilterOperator ("="); }

   /**
    * Get the display description (description that the user sees).
    *
    * @return null
    */
   public String getDisplayDescription () { return null; }

   /**
    * Get the display name (name that the user sees).
    *
    * @return The OS Arch filterable property name.
    */
   public String getDisplayName () {  return fDisplayName; }

   /**
    * Gets the OS Arch name.
    *
    * @return The OS Arch name.
    * @see OSArchFilterablePropertyDescriptor#NAME
    */
   public String  getName ()              { return NAME; }

   /**
    * Gets the property editor for OS Arch.
    *
    * @return The property editor for OS Arch.
    * @see OSArchPropertyEditor
    */
   public PropertyEditor getPropertyEditor () throws EditorNotFoundException { return  new OSArchPropertyEditor (); }

   /**
    * Lazily filled cache shared by all instances; a race at worst resolves String twice and stores
    * the same Class.
    */
   static Class stringClass;

   /**
    * Gets the value class.
    *
    * @return The value class.
    */
   public Class   getValueClass ()        { return  stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String")); }
}
