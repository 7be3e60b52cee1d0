package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Locale;

import org.apache.soap.Constants;
import org.apache.soap.SOAPException;

/**
 *    SoftwareService.
 *
 *    Class representation of the Software Management Operations, message-based API.  This
 *    implementation translates the messages into direct calls.
 *
 */
public class SoftwareService implements APIConstants,
   DMRASConstants
{

   /**
    * Each method logs entry, delegates to SoftwareManager, and turns APIException into a SOAP
    * server fault; other exceptions propagate unchanged.
    */
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";

   /**
    * Returns a Software bundle based object from the software id.
    *
    * @param softwareID  the software id
    * @param locale      the locale to translate error messages in.
    *
    * @return The software bundle.
    * */
   public Software getSoftware (long softwareID, Locale locale)
      throws Exception {

      DMRASTraceLogger.entry(this, "getSoftware", 11,
                             "softwareID = " + softwareID +  " Locale = " + locale);


      try {
         Software sw = null;
         sw = SoftwareManager.getSoftware(softwareID);
         return sw;
      } catch (APIException e) {
         // The locale is set before getMessage, so the fault text is localized for the caller.
         e.setLocale (locale);
         // The fault code gets the ".SoftwareService" suffix so clients can tell which service
         // failed.
         throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }


   }

   /**
    *   Returns software bundles based on the specifed query parameters.
    *
    *    @param queryParm           the query parms to query software bundles on
    *
    *    @return  the results of the query
    */
    public Software[] getSoftwareFromQuery (Query queryParm, Locale locale)
        throws Exception {

        // Calls queryParm.toString() for the trace, so a null queryParm throws
        // NullPointerException before the try.
        DMRASTraceLogger.entry(this, "getSoftwareFromQuery", 11,
                               "queryParm = " + queryParm.toString() +
                               " Locale = " + locale);


        try {
           AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

           // The caller's max record count limits the rows returned.
           Software [] sws = SoftwareManager.getSoftwareFromQuery(query, queryParm.getMaxRecords());

           // An empty array is returned instead of null, so clients can always read length.
           if (sws == null) {
             sws = new Software[0];
           } 

           return sws;
        } catch (APIException e) {
           e.setLocale (locale);
           throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
        }
   }

   /**
    *   Counts Software bundles based on the specifed query parameters
    *
    *   @param queryParm                 the query parms to count on bundles on.
    *
    *   @return  the size of this query in terms of bundles.
    */
   public int countSoftwareFromQuery(Query queryParm, Locale locale) throws Exception {
      
       DMRASTraceLogger.entry(this, "countSoftwareFromQuery", 11,
                              "queryParm = " + queryParm.toString() +
                              " Locale = " + locale);

       try {
          AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);
          return SoftwareManager.countSoftwareFromQuery(query);
       } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
       }
   
   }

  
   /**
    *   Deletes the software bundle.
    *
    *   @param software_ID      The software to delete.
    *   @param locale           the locale to translate error messages in.
    */
   public void deleteSoftware (long software_ID, Locale locale) throws Exception
   {
      DMRASTraceLogger.entry(this, "deleteSoftware", 11,
                             "software_ID = " + software_ID + " Locale = " 
                              +  locale);

      try {
         SoftwareManager.deleteSoftware(software_ID);
      } catch (APIException e) {
         e.setLocale (locale);
         throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }
   }

   /**
    *   Creates a new software bundle.
    *
    *   @param software         the software bundle to create
    *   @param uid              the user id
    *   @param pw               the password
    *   @param locale           the locale to translate error messages in.
    *   @return                 the software ID of the new entry
    */
   public long createSoftware( Software software, String uid, String pw,
      Locale locale) throws Exception
   {
     
      // A null software throws NullPointerException here, outside the APIException handling; the
      // password is left out of the trace.
      DMRASTraceLogger.entry(this, "createSoftware", 11,
                             "software = " + software.toString() + " Userid = " +
                              uid + " Locale = " + locale);

      try {
         return SoftwareManager.createSoftware(software, uid, pw);
      } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }
       
   }

   /**
    *   Update an existing bundle row with the  info in the software object.
    * 
    *   @param    software    The bundle object to update.
    *   @param    locale      The locale for error messages.
    *  */
   public void updateSoftware(Software software, Locale locale) throws Exception 
   {
      // As in createSoftware, a null software object fails in the trace call before delegation.
      DMRASTraceLogger.entry(this, "updateSoftware", 11,
                             "software = " + software.toString() + " Locale = " + locale);

      try {
         SoftwareManager.updateSoftware(software);
      } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }
   }


   /**
    * Get a list of device class names.
    *
    * @param locale the locale to translate error messages in.
    * @return the device class names
    *
    * @exception org.apache.soap.SOAPException
    * */
   public String[] getDeviceClasses (Locale locale) throws Exception 
   {
      DMRASTraceLogger.entry(this, "getDeviceClasses", 11,
                             "Locale = " + locale);

      try {
         return SoftwareManager.getDeviceClassNames();
      } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }

   }
   
   
   /**
    *  returns the list of software types supported in the output list of
    *  software name|software type
    * */
   public String[] getSoftwareTypes(Locale locale) throws Exception
   {
      
      DMRASTraceLogger.entry(this, "getSoftwareTypes", 11,
                             "Locale = " + locale);

      try {
         return SoftwareManager.getSoftwareTypes();
      } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
      }
	   
   }

   /**
    * Get the device classes that are supported by the given type
    * of software.
    *
    * @param sw_type software type to get device classes for
    * @return different device classes for the software type
    *
    * @exception org.apache.soap.SOAPException
    * */
   public String []  getDeviceClassesForSoftwareType(String sw_type,
      Locale locale) throws Exception
   {
      
       DMRASTraceLogger.entry(this, "getDeviceClassesForSoftwareType", 11,
                              "sw_type = " + sw_type + " Locale = " + locale);

       try {
          return SoftwareManager.getDeviceClassesForSoftwareType(sw_type);
       } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
       }
   
   }

   /**
    *   Method to get the queriable attributes of the table.
    *
    */
    public String [] getQueryAttributeNames(Locale locale) throws Exception {
   
       DMRASTraceLogger.entry(this, "getQueryAttributeNames", 11,
                              "Locale = " + locale);
   
	    // No try block, so an APIException here reaches the caller unlocalized, not as a SOAP
	    // fault.
	    return SoftwareManager.getQueryAttributeNames();
     }

   /**
    *   Gets all software bundles installed on a device.
    *
    *   @param deviceID   The device to get the installed software.
    *   @return           An array of Software objects.
    *
    */
    public Software[] getInstalledSoftware(long deviceID, Locale locale) throws Exception {

       DMRASTraceLogger.entry(this, "getInstalledSoftware", 11,
                              "deviceID = " + deviceID + " Locale = " + locale);

       // deviceID is a long, so only digits and a possible minus sign go into this WHERE clause.
       String sql = "WHERE device_id = " + deviceID;

       try {
  
         // The second argument of 0 is passed alongside the WHERE clause unchanged.
         Software[] sws = SoftwareManager.getSoftware(sql, 0);

         // A null result becomes an empty array, as in getSoftwareFromQuery.
         if (sws == null) {
           sws = new Software[0];
         } 

         return sws;
       } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
       }

     }

   /**
    * Get the bundle attributes for the software ID.
    *
    * @param software_id
    * @return the bundle attributes
    *
    * @exception org.apache.soap.SOAPException
    * */
    public HashMap getBundleAttributes(long software_id, Locale locale) throws Exception
    {

       DMRASTraceLogger.entry(this, "getBundleAttributes", 11,
                              "software_id = " + software_id + " Locale = " + locale);

       try {
          return SoftwareManager.getBundleAttributes(software_id);
       } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
       }
     }

   /**
    * Get the software IDs that should be loaded from  a give set of software IDs.
    *
    * @param deviceAttributes the device attributes
    * @param softwareIDs the bundle software ids to find what should have to be loaded
    * @return list of bundle software ids to be loaded
    *
    * @exception org.apache.soap.SOAPException
    * */
   public long [] getBundleSoftwareIDsToLoad(HashMap deviceAttributes, long [] softwareIDs,
      Locale locale) throws Exception 
   {
   
       // Only the attribute map and locale are traced; the ID array is left out.
       DMRASTraceLogger.entry(this, "getBundleSoftwareIdsToLoad", 11,
                              "deviceAttributes = " + deviceAttributes + " Locale = " + locale);

       try {
          return SoftwareManager.getBundleSoftwareIDsToLoad(deviceAttributes, softwareIDs);
       } catch (APIException e) {
          e.setLocale (locale);
          throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
       }
   
    }

    /**
     * Get the job types for a given software type
     *
     * @param software_type
     * @return the job types for the software type
     *
     * @exception org.apache.soap.SOAPException
     * */
    public String[] getJobTypesForSoftwareType (String software_type, 
       Locale locale) throws Exception {
           
       DMRASTraceLogger.entry(this, "getJobTypesForSoftwareType", 11,
                              "sw_type = " + software_type + " Locale = " + locale);

           try {
              return SoftwareManager.getJobTypesForSoftwareType(software_type);
           } catch (APIException e) {
              e.setLocale (locale);
              throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
           }
       
    }


    /**
     * Get the software types for a given device class.
     *
     * @param device_class
     * @return the software types for the device class
     *
     * @exception org.apache.soap.SOAPException
     * */
    public String[] getSoftwareTypesForDeviceClass (String device_class,
       Locale locale) throws Exception {
           
       DMRASTraceLogger.entry(this, "getSoftwareTypesForDeviceClass", 11,
                              " device_class = " + device_class + " Locale = " + locale);

           try {
              return SoftwareManager.getSoftwareTypesForDeviceClass(device_class);
           } catch (APIException e) {
              e.setLocale (locale);
              throw new SOAPException(Constants.FAULT_CODE_SERVER + ".SoftwareService", e.getMessage());
           }
       
    }


}
