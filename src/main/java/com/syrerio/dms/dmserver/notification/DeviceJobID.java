/*
 * Pairs a device ID with a job ID for use as a map or set key, where equality and hashing both
 * depend on the two IDs together.
 */
package com.syrerio.dms.dmserver.notification;

/**
* Device ID and job ID pair
*/
public class DeviceJobID
{
   public static final String copyright = "\n"
      + "\n(C) Copyright IBM Corp 2000, 2002"
      + "\n"
      + "\n";

   private Long deviceID;
   private Long jobID;

   public DeviceJobID(Long deviceID, Long jobID)
   {
      this.deviceID = deviceID;
      this.jobID = jobID;
   }

   public Long getDeviceID()
   {
      return deviceID;
   }

   public Long getJobID()
   {
      return jobID;
   }

   public boolean equals(Object object)
   {
      if (this == object)
      {
         return true;
      }

      if (object == null           ||
          !(object instanceof DeviceJobID))
      {
         return false;
      }
      DeviceJobID otherID = (DeviceJobID)object;
      // The receiver's IDs must be non-null, since equals is called on them directly.
      return ((this.deviceID.equals(otherID.getDeviceID())) &&
              (this.jobID.equals(otherID.getJobID())));
   }

   public int hashCode()
   {
      // For device 12 and job 3 the hashed string is "12.3".
      String string = deviceID + "." + jobID;
      return string.hashCode();
   }

   public String toString()
   {
      return "[deviceID: "+deviceID+", jobID: "+jobID + "]";
   }
}
