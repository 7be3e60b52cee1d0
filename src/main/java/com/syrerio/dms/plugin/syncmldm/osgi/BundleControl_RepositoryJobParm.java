/*
 * Offers the bundles available in the repository for a device class, and optionally a job type, as
 * job-parameter choices, leaving out those already recorded on the target device. getSoftwareList
 * reads bundle IDs from BundleSoftwareView and may load the device's inventory through a
 * BundleControl_InventoryJobParm. It then resolves the IDs to name and version pairs through
 * BUNDLE_GENERAL_ATTRI in batches. The checkInventoryList flag and the inventory object are set in
 * getSoftwareList before the lookup runs, and checkInventoryListAndAdd reads them for each bundle.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class BundleControl_RepositoryJobParm extends BundleControl_JobParm
{
   /**
    * Holds the copyright information
    *
    * @serial copyright information
    */
   public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
   
   private static final String BUNDLE_NAME = "Bundle_Name";
   private static final String BUNDLE_VERSION = "Bundle_Version";
   /**
    * Sentinel for "no bundle seen yet" while grouping attribute rows by ID.
    */
   private static final int INVALID_BUNDLE_ID = -1;
   /**
    * Cap on IDs placed in one IN clause; larger ID lists are split across several queries.
    */
   private static final int MAX_ELEMENTS_IN_WHERE = 500;
   
   /**
    * True only when the target device has at least one inventory bundle; set in getSoftwareList
    * and read during the lookup.
    */
   private boolean checkInventoryList;
   
   BundleControl_InventoryJobParm bundleControl_InventoryJobParm;
   

   protected String getSoftwareVersionDBKey()
   {
      return BUNDLE_VERSION;
   }
   protected String getSoftwareNameDBKey()
   {
      return BUNDLE_NAME;
   }
   
   // Doubles single quotes so the value can be used inside a quoted SQL literal
   private static String escapeQuotes(String value)
   {
      return value == null ? null : value.replace("'", "''");
   }
   
   /**
    * Adds a Bundle_Name/Bundle_Version record unless the name is null or, with inventory checking
    * on, the "name:version" value is already on the device. Records go into a HashSet, and HashMap
    * equality compares contents, so the same pair found under several IDs is kept once.
    */
   private void checkInventoryListAndAdd(String bundleName, String bundleVersion, Collection returnSet)
   {
      String softwareValue = bundleName + ":" + bundleVersion;
      
      if (checkInventoryList)
      {
         if (!bundleControl_InventoryJobParm.softwareValueHash.containsKey(softwareValue))
         {
            if (bundleName != null)
            {
               HashMap bundleRecord = new HashMap();  
               bundleRecord.put(BUNDLE_NAME,bundleName);
               bundleRecord.put(BUNDLE_VERSION,bundleVersion);
            
               returnSet.add(bundleRecord);
            }
         }
      }
      else
         if (bundleName != null)
         {
            HashMap bundleRecord = new HashMap();  
            bundleRecord.put(BUNDLE_NAME,bundleName);
            bundleRecord.put(BUNDLE_VERSION,bundleVersion);
            
            returnSet.add(bundleRecord);
         }      
   }

   private ArrayList selectBundleNameVersionByBundleIds(ArrayList swlist_fromRepository) throws DMAPIException
   {
      // we receive a bunch of bundle_id's that may be repeated across multiple records.
      // we need to retrieve all of the bundle name's and versions for these bundles.
      // Each bundle has to provide us with a bundle name and version or it is not
      // a valid bundle with respect to our method of selection.
      //
      // The number of ids in each select is limited, so multiple selects are
      // issued if necessary.
      
      int numberofSoftwareElementsFromRepository = swlist_fromRepository.size();
      DMRASTraceLogger.debug(this,"selectBundleNameVersionByBundleIds", 3, "sizeOfRepositoryList = " + numberofSoftwareElementsFromRepository);
               
      HashSet returnSet = new HashSet();
      
      ArrayList selectList = new ArrayList();
      ArrayList resultList = null;
      HashMap sw_record = null;

      selectList.add("BUNDLE_ID");
      selectList.add("ATTRIBUTE_NAME");
      selectList.add("ATTRIBUTE_VALUE1");
      selectList.add("ATTRIBUTE_VALUE2");
      String orderBy = "BUNDLE_ID";
      
      //Calculate how many times we need the select statement
      int numOfSelects = numberofSoftwareElementsFromRepository / MAX_ELEMENTS_IN_WHERE;
      // For 1200 IDs this gives 2 full batches and a remainder of 200, so 3 queries with the last
      // taking 200. For 1000 IDs the remainder 0 is reset to 500, giving 2 queries of 500. For 0
      // IDs no query runs and an empty list is returned.
      int remainder  = numberofSoftwareElementsFromRepository % MAX_ELEMENTS_IN_WHERE;
   
      //Decide how many times we need the select statement
      if (remainder > 0)
         numOfSelects ++;
      else
         remainder = MAX_ELEMENTS_IN_WHERE;
      
      Long bundleID;
      StringBuffer IDList;
      // at walks through the repository rows across all batches, so each row's BUNDLE_ID is used
      // exactly once.
      int at = 0;
      int numOfIDs = 0;

      for (int t = 1 ; t <= numOfSelects; t++)
      {
         
         //The last select takes the remaining ids
         if (t == numOfSelects)
            numOfIDs = remainder;
         else
            numOfIDs = MAX_ELEMENTS_IN_WHERE;
            
         IDList = new StringBuffer();
         IDList.append("(");
   
         //Get bundle ID's
         for (int j = 0; j < numOfIDs; j++)
         {
            if (j != 0)
               IDList.append(", ");
   
            sw_record = (HashMap) swlist_fromRepository.get(at++);
   
            bundleID = (Long) sw_record.get("BUNDLE_ID");
            IDList.append(bundleID);
         }
   
         IDList.append(")");
      
         //Get the attributes for all of the selected bundle ID's.

         resultList = 
         DM_API.read(
                     "BUNDLE_GENERAL_ATTRI", 
                     selectList, 
                     "WHERE " + "BUNDLE_ID" + " IN " + IDList +
                        " AND (" + "ATTRIBUTE_NAME" + " = '" + "Bundle-Name" + "'" +
                        " OR " + "ATTRIBUTE_NAME" + " = '" + "Bundle-Version" + "')",
                     orderBy, 
                     -1L);
                      
         int bundleElementsArraySize = resultList.size();
   
         String bundleName = null;
         String bundleVersion = null;
         String attributeName;
         String attributeValue;
         String attributeValue2;      
         // Rows arrive ordered by BUNDLE_ID, so all attributes of one bundle are adjacent. A
         // change of ID flushes the previous bundle, and the sentinel keeps the first row from
         // flushing anything.
         Long currentBundleID = new Long(INVALID_BUNDLE_ID);
         HashMap bundleNameVersion;
         
         for (int elementNumber = 0; elementNumber < bundleElementsArraySize; elementNumber++)
         {
            bundleNameVersion = (HashMap) resultList.get(elementNumber);
      
            bundleID = (Long) bundleNameVersion.get("BUNDLE_ID");
            if (currentBundleID.compareTo(bundleID) != 0)
            {               
               // A bundle is only kept when a Bundle-Version row was seen; a missing Bundle-Name
               // leaves the name null, which checkInventoryListAndAdd then drops.
               if (currentBundleID.intValue() != INVALID_BUNDLE_ID && bundleVersion != null)
                  checkInventoryListAndAdd(bundleName, bundleVersion, returnSet);
                     
               currentBundleID = bundleID;
               bundleName = null;
               bundleVersion = null;
            }
            
            attributeName = (String) bundleNameVersion.get("ATTRIBUTE_NAME");         
            attributeValue = (String) bundleNameVersion.get("ATTRIBUTE_VALUE1");
            if (attributeValue == null)
               attributeValue = "";
               
            attributeValue2 = (String) bundleNameVersion.get("ATTRIBUTE_VALUE2");
            if (attributeValue2 == null)
               attributeValue2 = "";
               
            // Each attribute value is split over two columns and rebuilt by concatenation, with a
            // null column counting as empty.
            attributeValue += attributeValue2;
            
            if (attributeName.equals("Bundle-Name"))
               bundleName = attributeValue;
            else if (attributeName.equals("Bundle-Version"))
               bundleVersion = attributeValue;      
         }
         
         // The last bundle of each batch has no following ID change, so it is flushed here.
         if (currentBundleID.intValue() != INVALID_BUNDLE_ID && bundleVersion != null)
            checkInventoryListAndAdd(bundleName, bundleVersion, returnSet);
      }
            
      return new ArrayList(returnSet);   
   }

   protected ArrayList getSoftwareList(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target) 
          throws DMAPIException, DMCommonException
   {

      ArrayList swlist_fromRepository;
      // A null job type filters on device class alone; both values have single quotes doubled
      // before being placed in the SQL text.
      if (jobType == null)
      {
         swlist_fromRepository = 
            DM_API.read(
               "BundleSoftwareView", 
               null,
               "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(deviceClassName) + "'", 
               null, 
               -1L);
      }
      else
      {
         swlist_fromRepository = 
            DM_API.read(
               "BundleSoftwareView", 
               null,
               "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(deviceClassName) + "' AND JOB_TYPE = '" + escapeQuotes(jobType) + "'", 
               null, 
               -1L);
      }
      
      // Reset on every call so an inventory from an earlier target does not filter this one.
      checkInventoryList = false;
      
      if (target != null && target.getDeviceID() != null)
      {         
         bundleControl_InventoryJobParm = new BundleControl_InventoryJobParm();
         Object[] listOfSelections_fromInventory = 
          bundleControl_InventoryJobParm.getListofSelections(parmKey, deviceClassName, jobType, locale, target);
          
         // A device with no inventory rows leaves checking off, so every repository bundle is
         // kept.
         if (listOfSelections_fromInventory.length != 0)
         {
            checkInventoryList = true;
            DMRASTraceLogger.debug(this,"getSoftwareList", 3,"******************bundleControl_InventoryJobParm" + 
               bundleControl_InventoryJobParm.softwareValueHash);
         }
      }
      
      // Must run after the flag and inventory object are set, since checkInventoryListAndAdd reads
      // them for each bundle.
      ArrayList returnList = selectBundleNameVersionByBundleIds(swlist_fromRepository);
      
      DMRASTraceLogger.debug(this,"getSoftwareList", 3,"returnList = " + returnList);

      return returnList;
   }

}
