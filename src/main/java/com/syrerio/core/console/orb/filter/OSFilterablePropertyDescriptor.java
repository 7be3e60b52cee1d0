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
 * A filterable property called "OS."
 */
public class OSFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor {
   /**
    * The unique name associated with OS.
    */
   public static final String NAME = "os";
   private String fDisplayName;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/orb/filter/OSFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:38:51 $";

   /**
    * Creates a filterable property descriptor for OS.
    */
   public OSFilterablePropertyDescriptor () {
      // The key is NAME, so the same bundle serves every descriptor in this package with one entry
      // per property.
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         // Without a bundle entry the user sees the raw name "os".
         fDisplayName = NAME;
      }

      // Only equality is offered; the evaluator also treats os values with plain or '*' wildcard
      // matching.
      addFilterOperator (new DefaultMetaFilterOperator ("="));
   }

   /**
    * Wraps the checked exception in an Error so callers of getValueClass need no handling.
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
    * @return The value of OS, defaulted to the first element contained in the OS tags.
    * @see OSPropertyEditor
    */
   public Object createDefaultValue () { return new OSPropertyEditor ().getDefaultTag (); }

   /**
    * Gets the default OS operator.
    *
    * @return The default OS operator.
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
    * @return The OS filterable property name.
    */
   public String getDisplayName () {  return fDisplayName; }

   /**
    * Gets the OS name.
    *
    * @return The OS name.
    * @see OSFilterablePropertyDescriptor#NAME
    */
   public String  getName ()              { return NAME; }

   /**
    * Gets the property editor for OS.
    *
    * @return The property editor for OS.
    * @see OSPropertyEditor
    */
   public PropertyEditor getPropertyEditor () throws EditorNotFoundException { return  new OSPropertyEditor (); }

   /**
    * Static cache filled on first getValueClass call; a concurrent first call may resolve twice
    * with the same result.
    */
   static Class stringClass;

   /**
    * Gets the value class.
    *
    * @return The value class.
    */
   public Class   getValueClass ()        { return  stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String")); }
}
