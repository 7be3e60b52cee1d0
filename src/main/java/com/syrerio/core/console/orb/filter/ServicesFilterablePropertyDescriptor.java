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
 * A filterable property called "Component."
 */

public class ServicesFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor {
   /**
    * The unique name associated with Component.
    */
   public static final String NAME = "Component";
   private String fDisplayName;
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/orb/filter/ServicesFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:39:30 $";

   /**
    * Creates a filterable property descriptor for Component.
    */
   public ServicesFilterablePropertyDescriptor () {
      ResourceBundle bundle = ResourceLoader.getBundle ("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
      try {
         fDisplayName = bundle.getString (NAME);
      } 
      catch (MissingResourceException e) {
         // Without a bundle entry the display name is "Component".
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
    * @return An empty string.
    */
   public Object createDefaultValue () { return "";  }

   /**
    * Gets the default Component operator.
    *
    * @return The default Component operator.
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
    * @return The Component filterable property name.
    */
   public String getDisplayName () {  return fDisplayName; }

   /**
    * Gets the Component name.
    *
    * @return The Component name.
    * @see ServicesFilterablePropertyDescriptor#NAME
    */
   public String  getName ()              { return NAME; }

   /**
    * Gets the property editor for Components.
    *
    * @return The property editor for Components.
    * @see ServicesPropertyEditor
    */
   public PropertyEditor getPropertyEditor () throws EditorNotFoundException { return  new ServicesPropertyEditor (); }

   static Class stringClass;

   /**
    * Gets the value class.
    *
    * @return The value class.
    */
   public Class   getValueClass ()        { return  stringClass != null ? stringClass : (stringClass = classForName ("java.lang.String")); }
}
