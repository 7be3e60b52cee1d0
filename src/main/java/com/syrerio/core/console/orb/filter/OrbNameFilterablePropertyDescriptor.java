package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A filterable property called "Orb name."
 */

public class OrbNameFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor {
   /**
    * The unique name associated with Orb name.
    */
   public static final String NAME = "orbName";
   private String fDisplayName;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/orb/filter/OrbNameFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:38:12 $";

   /**
    * Creates a filterable property descriptor for Orb name.
    */
   public OrbNameFilterablePropertyDescriptor () {
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         // Unlike the sibling descriptors, a missing key here also prints a stack trace before
         // falling back.
         e.printStackTrace ();
         fDisplayName = NAME;
      }

      addFilterOperator (new DefaultMetaFilterOperator ("="));
   }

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
    * @return The wildcard "*".
    */
   public Object createDefaultValue () { return "*";  }

   /**
    * Gets the default Orb name operator.
    *
    * @return The default Orb name operator.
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
    * @return The Orb name filterable property name.
    */
   public String getDisplayName () {  return fDisplayName; }

   /**
    * Gets the Orb name.
    *
    * @return The Orb name.
    * @see OrbNameFilterablePropertyDescriptor#NAME
    */
   public String  getName ()              { return NAME; }

   static Class stringClass;

   /**
    * Gets the value class.
    *
    * @return The value class.
    */
   public Class   getValueClass ()        { return  stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String")); }
}
