package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A filterable property called "OS Version."
 */

public class OSVersionFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor {
   /**
    * The unique name associated with OS Version.
    */
   public static final String NAME = "osVersion";
   private String fDisplayName;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/orb/filter/OSVersionFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:39:17 $";

   /**
    * Creates a filterable property descriptor for OS Version.
    */
   public OSVersionFilterablePropertyDescriptor () {
      // Looked up under NAME, "osVersion", in the shared package bundle.
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         // Missing keys fall back to the internal name rather than failing construction.
         fDisplayName = NAME;
      }

      // Ordered operators are registered because the evaluator handles "<=" and ">=" for osVersion
      // only; other properties accept only "=".
      addFilterOperator (new DefaultMetaFilterOperator ("="));
      addFilterOperator (new DefaultMetaFilterOperator ("<="));
      addFilterOperator (new DefaultMetaFilterOperator (">="));
   }

   /**
    * Converts a missing class into NoClassDefFoundError so getValueClass stays unchecked.
    */
   static Class classForName (String className) {
      try {
         return Class.forName (className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError (e.getMessage ());
      }
   }

   /**
    * Gets the default OS Version operator.
    *
    * @return The default OS Version operator.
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
    * @return The OS Version filterable property name.
    */
   public String getDisplayName () {  return fDisplayName; }

   /**
    * Gets the OS Version name.
    *
    * @return The OS Version name.
    * @see OSVersionFilterablePropertyDescriptor#NAME
    */
   public String  getName ()              { return NAME; }

   /**
    * Lazily cached String class shared across instances.
    */
   static Class stringClass;

   /**
    * Gets the value class.
    *
    * @return The value class.
    */
   public Class   getValueClass ()        { return  stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String")); }
}
