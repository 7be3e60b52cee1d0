package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
* Implementations of this abstract class will represent a specific type of requirement.
*/
abstract public class Requirement { 
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   private boolean optional = false;
   private boolean more = false;
   private String type = "unknown";

   public final static String IMPORT_PACKAGE_TYPE = "Import-Package";
   public final static String IMPORT_SERVICE_TYPE = "Import-Service";
   public final static String REQUIRE_BUNDLE_TYPE = "Require-Bundle";
   public final static String FRAGMENT_HOST_TYPE = "Fragment-Host";
   public final static String REQUIRED_BUNDLE_FULFILLMENT_TYPE = "RequiredBundleFulfillment";
   public final static String BUNDLE_TYPE = "Bundle";
   public final static String FRAGMENT_TYPE = "Fragment";
   public final static String RESOURCE_TYPE = "Resource";
   /**
    * Maps each requirement type string to the fully qualified name of the subclass that represents
    * it; setType() matches against the values, so each class name should appear only once.
    */
   private static final HashMap<String, String> subclassList = new HashMap();

   static Class packageClass;
   static Class serviceClass;
   static Class fragmentHostClass;
   static Class requiredBundleClass;
   static Class requiredBundleFulfillmentClass;
   static Class bundleInfoClass;
   static Class fragmentClass;

   static {
        // Each entry loads its subclass eagerly; if any listed class is missing, classForName
        // throws NoClassDefFoundError and Requirement itself fails to initialize.
        subclassList.put(IMPORT_PACKAGE_TYPE, (packageClass = packageClass != null ?
                                       packageClass :
                                       classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiPackage")).getName()); //$NON-NLS-1$
        subclassList.put(IMPORT_SERVICE_TYPE, (serviceClass = serviceClass != null ?
                                       serviceClass :
                                       classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiService")).getName()); //$NON-NLS-1$
        subclassList.put(FRAGMENT_HOST_TYPE, (fragmentHostClass = fragmentHostClass != null ?
                                       fragmentHostClass :
                                       classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiFragmentHost")).getName()); //$NON-NLS-1$
        subclassList.put(REQUIRE_BUNDLE_TYPE, (requiredBundleClass = requiredBundleClass != null ?
                                        requiredBundleClass :
                                        classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiRequiredBundle")).getName()); //$NON-NLS-1$
        subclassList.put(REQUIRED_BUNDLE_FULFILLMENT_TYPE, (requiredBundleFulfillmentClass = requiredBundleFulfillmentClass != null ?
                                         requiredBundleFulfillmentClass :
                                         classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiRequiredBundleFulfillment")).getName()); //$NON-NLS-1$
        subclassList.put(BUNDLE_TYPE, (bundleInfoClass = bundleInfoClass != null ?
                                          bundleInfoClass :
                                          classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo")).getName()); //$NON-NLS-1$
        subclassList.put(FRAGMENT_TYPE, (fragmentClass = fragmentClass != null ?
                                          fragmentClass :
                                          classForName("com.syrerio.dms.plugin.syncmldm.osgi.OSGiFragment")).getName()); //$NON-NLS-1$
   }

   /**
    * Runs setType() during construction, before subclass field initializers, so the type depends
    * only on the runtime class.
    */
   public Requirement() {
       setType();
   }

   /**
    * Set the requirement's type.
    * The value of the type is based on the requirement's class:
    * <pre>
    *     Import-Package:                    com.syrerio.dms.plugin.syncmldm.osgi.OSGiPackage
    *     Import-Service:                    com.syrerio.dms.plugin.syncmldm.osgi.OSGiService
    *     Require-Bundle:                    com.syrerio.dms.plugin.syncmldm.osgi.OSGiRequiredBundle
    *     Fragment-Host:                     com.syrerio.dms.plugin.syncmldm.osgi.OSGiFragmentHost
    *     RequiredBundleFulfillment:         com.syrerio.dms.plugin.syncmldm.osgi.OSGiRequiredBundleFulfillment
    *     Bundle:                            com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo
    *     Fragment:                          com.syrerio.dms.plugin.syncmldm.osgi.OSGiFragment
    * </pre>
    * If the class name does not match one the above, the type is set to "unknown".
    */
   public void setType() {
       // Starting from the current value means a class not listed in subclassList keeps "unknown"
       // (or whatever type already holds).
       String retValue = type;
       for (Iterator<String> keys = subclassList.keySet().iterator(); keys.hasNext();) {
          String key = keys.next();
          String val = subclassList.get(key);
          String thisClassName = this.getClass().getName();
          // Exact class-name match only: a subclass of a listed class is not matched and stays
          // "unknown".
          if (val.equals(thisClassName)) {
             retValue = key;
             break;
          }
       }
       type = retValue;
   }
   
   public String getType() {
       return type;
   }

    /** getBundlesFulfillingRequirement - Get the list of bundles which can fulfill this requirement.
     * @param bundles - The list of bundles which are to be considered.
     * @param optionsFile - The options file which is containing resolution information.
     */
    abstract public ArrayList getBundlesFulfillingRequirement(OSGiBundleCache bundles, String optionsFile);

    public boolean isOptional() {
        return optional;
    }

    /**
     * Set the requirement's optional flag.
     * @param optional if true the requirement's optional flag is set otherwise it is unset.
     */
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

   /**
    * Get the requirement's optional flag.
    * @return boolean - true if the requirement's optional flag is set; false - otherwise.
    */
   public boolean getOptional() {
       return optional;
  }

    /**
     * Set the requirement's more flag.
     * @param more if true the requirement's more flag is set otherwise it is unset.
     */
    public void setMore(boolean more) {
        this.more = more;
    }

   /**
    * Get the requirement's more flag.
    * @return boolean - true if the requirement's more flag is set; false - otherwise.
    */
   public boolean isMore() {
       return more;
  }

    /**
     * Get the requirement's more HashMap.
     * @return HashMap - returns the "more" information as a hash map.
     */
    public HashMap getMore() {
       // Always returns null here; callers must handle null unless a subclass overrides this.
       return  null;
    }
   
   /**
    * Sort the specified list of requirements into a hashmap associating the list of likeType requirements with the 
	* requirement type. The requirementis available by getting the likeType requirement from the hashmap and extracting
	* the appropriate requirement from the value list at the specified index. 
    * @param requirements ArrayList - The list of requirements to sort.
    * @return HashMap - The hashmap key is the requirement type and the value is an ArrayList containing the requirements
	* of that type that were originally contined in the ArrayList passed into this method.
    */
   public static HashMap sortRequirementsByType(ArrayList requirements) {
	  // Order within each list follows the input list; an empty input gives an empty map. Every
	  // element must be a Requirement or the cast throws ClassCastException.
	  HashMap map = new HashMap();
	  
	  for (int i=0; i<requirements.size(); i++) {
	     Requirement requirement = (Requirement)requirements.get(i);
	     String type = requirement.getType();
	     // A null type from getType() is still a valid HashMap key, so such requirements are
	     // grouped under null.
	     ArrayList list = (ArrayList)map.get(type);
	     if (list != null) {
		    list.add(requirement);
	     } else {
		    ArrayList requirementList = new ArrayList();
		    requirementList.add(requirement);
		    map.put(type, requirementList);
	     }
      }
      return map;
   }

   // Loads a class by name, reporting a missing class as NoClassDefFoundError.
   static Class classForName(String className) {
	  try {
		  return Class.forName(className);
	  } catch(ClassNotFoundException e) {
		  // Turns the checked exception into an Error so the static initializer can call this
		  // without a try block.
		  throw new NoClassDefFoundError(e.getMessage());
	  }
   }
}
