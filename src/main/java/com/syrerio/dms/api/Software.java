package com.syrerio.dms.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 *    Data Object class representation of a Software Bundle in the server.
 *    The current bundle data object implementation does NOT pass back 
 *    the bundle itself. It passes back the record of the bundle.
 */
public class Software implements Serializable  {
   
   /**
    * Serializable data object; the fields are package-private and carry no serializable version
    * id.
    */
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   String  softwareName        = null;
   String  softwareVersion     = null;
   /**
    * A primitive that stays 0 until set, unlike the String fields, which stay null.
    */
   long    softwareID;
   String  softwareURL         = null;
   String  softwareDescription = null;
   String  softwareType        = null; 
   /**
    * The getter and setter share this array reference, so changes by either side are seen by the
    * object.
    */
   String  []deviceClassJobTypes;     //Maps device classes to 1 or more job types
   Date    lastModifiedDate;
   Calendar lastModifiedTime;
     
   
   /**
    *  Sets the software name in the bundle.
    *
    *  @param   sw_name   Your software name.
    */
   public void setSoftwareName (String sw_name) {
     
      softwareName  = sw_name;
   }

   /**
    * returns the software name.
    *
    * @return the software name.
    * */
   public String getSoftwareName() {
      return softwareName;
   }   
   
   /**
    *  Sets the software version in the bundle. 
    *
    *  @param   sw_version   Your software version.
    */
   public void setSoftwareVersion (String sw_version) {
     
      softwareVersion = sw_version;
   }
   
   /**
    * returns the software version.
    *
    * @return the software version.
    * */
   public String getSoftwareVersion() {
      return softwareVersion;
   }
   
   /**
    *  Sets the software ID field of the bundle. 
    *
    *  @param   swid   Your software id.
    */
   public void setSoftwareID (long swid) {
     
      softwareID = swid;
   }
   
   /**
    * returns the software ID field.
    *
    * @return the software ID .
    * */
   public long getSoftwareID() {
      return softwareID;
   }
   
   /**
    *  Sets the software URL filed of the bundle. 
    *
    *  @param   swurl   Your software url.
    */
   public void setSoftwareURL (String swurl) {
     
      softwareURL = swurl;
   }
   
   /**
    * returns the software software URL.
    *
    * @return the software URL.
    * */
   public String getSoftwareURL() {
      return softwareURL;
   }
   
   /**
    *  Sets the software description in the bundle. 
    *
    *  @param   sw_description   Your software description.
    */
   public void setSoftwareDescription (String sw_description) {
     
      softwareDescription = sw_description;
   }
   
   /**
    * returns the software description.
    *
    * @return the software description.
    * */
   public String getSoftwareDescription() {
      return softwareDescription;
   }
   
   /**
    *  Sets the software type of the bundle. 
    *
    *  @param   sw_type   Your software type.
    */
   public void setSoftwareType (String sw_type) {
     
      softwareType = sw_type;
   }
   
   /**
    * returns the software type field.
    *
    * @return the software type .
    * */
   public String getSoftwareType() {
      return softwareType;
   }

   public Date getLastModifiedDate() {
      return lastModifiedDate;
   }

   public Calendar getLastModifiedTime() {
      return lastModifiedTime;
   }

   public void setLastModifiedDate(Date date) {
      lastModifiedDate = date;
   }

   public void setLastModifiedTime(Calendar date) {
      lastModifiedTime = date;
   }


   /**
    *  Sets the job types for this software bundle.
    *
    *  @param  deviceClassJobTypes a list of device class job types supported.
    **/
    public void setDeviceClassJobTypes(String[] deviceClassJobTypes) {
       this.deviceClassJobTypes = deviceClassJobTypes;
    }

    public String[] getDeviceClassJobTypes() {
       return this.deviceClassJobTypes;
    }

    public String toString() {
      StringBuffer stb = new StringBuffer();

      stb.append("Software: ");
      stb.append(" softwareID - ").append(softwareID);
      stb.append(" softwareName - ").append(softwareName);
      stb.append(" softwareVersion - ").append(softwareVersion);
      stb.append(" softwareURL - ").append(softwareURL);
      stb.append(" softwareDescription - ").append(softwareDescription);
      stb.append(" softwareType - ").append(softwareType);
      
      stb.append(" lastModifiedDate = ").append(lastModifiedDate);
      stb.append(" lastModifiedTime = ").append(lastModifiedTime);

      ArrayList dcjt = new ArrayList();

      // A null array, an empty array or a null first element is printed as an empty list.
      if (deviceClassJobTypes != null && deviceClassJobTypes.length > 0 &&
          deviceClassJobTypes[0] != null) 
          dcjt = new ArrayList(Arrays.asList(deviceClassJobTypes));

      stb.append(" deviceClassJobTypes = ").append(dcjt);

      return stb.toString();
   }

}
