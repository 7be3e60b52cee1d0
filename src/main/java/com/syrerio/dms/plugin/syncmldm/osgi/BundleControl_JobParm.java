/*
 * Turns software records from a subclass's query into localized choice strings for a job
 * parameter. It also converts between those choices and the comma-separated "name:version" value
 * that the job stores. getListofSelections fills two maps shared by the other two methods: display
 * string to value, and value back to display string. Subclasses only name the record keys for name
 * and version and supply the records.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.LocalizedMessageBundleUtils;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmserver.JobParmInterface;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public abstract class BundleControl_JobParm implements JobParmInterface
{
   /**
    * Holds the copyright information
    *
    * @serial copyright information
    */
   public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

   
   /**
    * Both maps are filled together by getListofSelections: one maps each display string to
    * "name:version", the other the reverse. Both are cleared at the start of every rebuild.
    */
   protected HashMap softwareSelectionToValueMapping = new HashMap();
   protected HashMap softwareValueHash = new HashMap();

   protected abstract String getSoftwareVersionDBKey();
   protected abstract String getSoftwareNameDBKey();

   
   protected abstract ArrayList getSoftwareList(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target) 
          throws DMAPIException, DMCommonException;

   
   public Object[] getListofSelections(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target) throws DMCommonException
   {
      softwareSelectionToValueMapping.clear();
      softwareValueHash.clear(); 
      ArrayList return_list = new ArrayList();
      String[] return_array = new String[0];
      String softwareVersionDBKey = this.getSoftwareVersionDBKey();
      String softwareNameDBKey = this.getSoftwareNameDBKey();

      try
      {
         ArrayList swlist = getSoftwareList(parmKey, deviceClassName, jobType, locale,target);

         // No records, or a null list, yields an empty array and leaves both maps empty.
         if (swlist == null || swlist.size() == 0)
            return return_array;

         for (int i = 0; i < swlist.size(); i++)
         {
            HashMap sw_record = (HashMap) swlist.get(i);
                        
            String sw_name = (String) sw_record.get(softwareNameDBKey);
            String sw_version = (String) sw_record.get(softwareVersionDBKey);

           String bundleName = "com.syrerio.dms.dmserver.CommonMsgs";
           // Display text comes from the softwareTemplate message for the locale, defaulting to
           // "{0} (version {1})". Name org.x with version 1.0 shows as "org.x (version 1.0)" and
           // maps to "org.x:1.0".
           String s =
             LocalizedMessageBundleUtils.getString(
               bundleName,
               locale,
               "softwareTemplate",
               "{0} (version {1})",
               sw_name,
               sw_version,
               "");
            String softwareValue = sw_name + ":" + sw_version;
            // Two records that render the same display string both appear in the list, but the map
            // keeps only the later value.
            softwareSelectionToValueMapping.put(s, softwareValue);
            softwareValueHash.put(softwareValue, s);
            return_list.add(s);
         }   
      }
      catch (DMAPIException e)
      {
         // Database failures surface as DMCommonException with key SQL_EXCEPTION_RECEIVED; the
         // original exception is not attached.
         throw new DMCommonException("SQL_EXCEPTION_RECEIVED");
      }
      DMRASTraceLogger.debug(
         this,
         "getListofSelections",
         3,
         "softwareSelectionToValueMapping = "
            + softwareSelectionToValueMapping);

      

      return_array = (String[]) return_list.toArray(return_array);

      DMRASTraceLogger.debug(this, "getListofSelections", 3, "size of return_array = " 
                        + return_array.length);

      return return_array;
   }

   
   public String getValuefromSelections(String parmKey, String deviceClassName, String jobType,Object[] selections, Locale locale, TargettingInfo target) throws DMCommonException
   {
      DMRASTraceLogger.debug(this, "getValuefromSelections", 3, "parmKey = " + parmKey);
      DMRASTraceLogger.debug(this, "getValuefromSelections", 3, "selections = " + selections);
      DMRASTraceLogger.debug(this, "getValuefromSelections", 3, "selections.length = " 	+ selections.length);

      // An empty map means no list has been built on this instance yet, so it is built here first;
      // the returned array is ignored.
      if (softwareSelectionToValueMapping.size() == 0) 
      {
         getListofSelections(parmKey, deviceClassName, jobType, locale, target);
      }

      String returnValue = "";

      if (selections.length != 0)
      {
         // Values are joined with a trailing comma that is cut off afterwards, e.g. two selections
         // give "org.x:1.0,org.y:2.0"; no selections give "".
         for (int selectionNumber = 0; selectionNumber < selections.length; selectionNumber++)
         {
            returnValue += (String) softwareSelectionToValueMapping.get(selections[selectionNumber]);
            returnValue += ",";
         }

         returnValue = returnValue.substring(0, returnValue.length() - 1);
      }

      DMRASTraceLogger.debug(this, "getValuefromSelections", 3, "returnValue = " + returnValue);

      return returnValue;

   }

   
   public Object[] getSelectionsfromValue(String parmKey, String deviceClassName, String jobType,String value, Locale locale, TargettingInfo target) throws DMCommonException
   {
      DMRASTraceLogger.debug(this, "getSelectionsfromValue", 3, "value = " + value);

      // This relies on softwareValueHash from an earlier getListofSelections on this instance and
      // does not rebuild it. Any token absent from it comes back as a null entry in the array,
      // whose length always equals the token count.
      StringTokenizer tok = new StringTokenizer(value, ",");
      int count = tok.countTokens();
      String[] returnValues = new String[count];
      int i = 0;

      while (tok.hasMoreTokens())
      {
         String parmValue = (String) tok.nextToken();
         returnValues[i] = (String) softwareValueHash.get(parmValue);
         i++;
      }

      DMRASTraceLogger.debug(this, "getSelectionsfromValue", 3, "returnValues" + returnValues);

      return returnValues;
   }

}
