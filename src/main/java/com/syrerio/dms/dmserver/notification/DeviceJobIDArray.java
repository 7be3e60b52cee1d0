package com.syrerio.dms.dmserver.notification;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
* The DeviceJobIDArray has the same defined objects as an array,
* which is a collection of DeviceJobID(s),
* but it also has additional methods.  These are
* methds that allow adding and removing of Device and Job IDs
* in multiple collections and methods to return the device and job ids
* in a collection.
*/

public class DeviceJobIDArray
{
   public static final String copyright = "\n"
      + "\n(C) Copyright IBM Corp 2000, 2002"
      + "\n"
      + "\n";


   /**
    * Shared marker value, so the HashMaps are used as sets keyed by DeviceJobID or Long.
    */
   private static final Object PRESENT = new Object();

   private HashMap deviceJobIDs;

   /**
   * Constructor
   */
   public DeviceJobIDArray()
   {
      deviceJobIDs = new HashMap();
   }

   /**
   * Constructor
   */
   public DeviceJobIDArray(DeviceJobID[] deviceJobIDs)
   {
      this();
      if (deviceJobIDs != null)
      {
         for (int i=0; i<deviceJobIDs.length; i++)
         {
            addDeviceJobID(deviceJobIDs[i]);
         }
      }
   }

   /**
   * Return all of the job IDs
   */
   public Long[] getJobIDs()
   {
      HashMap jobIDs = new HashMap();
      Iterator iterator = this.deviceJobIDs.keySet().iterator();

      while (iterator.hasNext())
      {
         DeviceJobID deviceJobID = (DeviceJobID)iterator.next();
         // Put into a map so that a job shared by several devices is returned only once.
         jobIDs.put(deviceJobID.getJobID(), PRESENT);
      }

      return getIDs(jobIDs);
   }

   /**
   * Return all of the job IDs of a device
   */
   public Long[] getJobIDs(Long deviceID)
   {
      HashMap jobIDs = new HashMap();
      Iterator iterator = this.deviceJobIDs.keySet().iterator();

      while (iterator.hasNext())
      {
         DeviceJobID deviceJobID = (DeviceJobID)iterator.next();
         // Throws NullPointerException if an entry holds a null device ID; such entries can only
         // come from the array constructor or from addDeviceJobID(DeviceJobID).
         if (deviceJobID.getDeviceID().equals(deviceID))
         {
            jobIDs.put(deviceJobID.getJobID(), PRESENT);
         }
      }

      return getIDs(jobIDs);
   }

   /**
   * Return all of the device IDs
   */
   public Long[] getDeviceIDs()
   {
      HashMap deviceIDs = new HashMap();
      Iterator iterator = this.deviceJobIDs.keySet().iterator();

      while (iterator.hasNext())
      {
         DeviceJobID deviceJobID = (DeviceJobID)iterator.next();
         deviceIDs.put(deviceJobID.getDeviceID(), PRESENT);
      }

      return getIDs(deviceIDs);
   }

   /**
   * Return all of the device IDs of a job
   */
   public Long[] getDeviceIDs(Long jobID)
   {
      HashMap deviceIDs = new HashMap();
      Iterator iterator = this.deviceJobIDs.keySet().iterator();

      while (iterator.hasNext())
      {
         DeviceJobID deviceJobID = (DeviceJobID)iterator.next();
         // Same null rule as in getJobIDs(Long) applies to the job ID.
         if (deviceJobID.getJobID().equals(jobID))
         {
            deviceIDs.put(deviceJobID.getDeviceID(), PRESENT);
         }
      }

      return getIDs(deviceIDs);
   }

   /**
   * Common method used to return the ids.
   *
   * @param idList map whose keys are the ids
   */
   private Long[] getIDs(HashMap idList)
   {
      // The order follows hash iteration, so callers must not rely on the order of the IDs.
      Long[] ids = new Long[idList.size()];
      Iterator iterator = idList.keySet().iterator();

      for (int i = 0; i < ids.length && iterator.hasNext(); i++)
      {
         ids[i] = (Long) iterator.next();
      }

      return ids;
   }

   /**
   * Add a collection of job ids to a device
   */
   public void addDeviceJobIDs(Long deviceID, Long[] jobIDs)
   {
      // A null array or a null single ID skips the whole call. Null elements inside the array are
      // still added.
      if (deviceID != null && jobIDs != null)
      {
         for (int i=0; i<jobIDs.length; i++)
         {
            addDeviceJobID(new DeviceJobID(deviceID, jobIDs[i]));
         }
      }
   }

   /**
   * Remove a collection of job ids from a device
   */
   public void removeDeviceJobIDs(Long deviceID, Long[] jobIDs)
   {
      if (deviceID != null && jobIDs != null)
      {
         for (int i=0; i<jobIDs.length; i++)
         {
            removeDeviceJobID(new DeviceJobID(deviceID, jobIDs[i]));
         }
      }
   }

   /**
   * Add a collection of device ids to a job
   */
   public void addDeviceJobIDs(Long[] deviceIDs, Long jobID)
   {
      if (deviceIDs != null && jobID != null)
      {
         for (int i=0; i<deviceIDs.length; i++)
         {
            addDeviceJobID(new DeviceJobID(deviceIDs[i], jobID));
         }
      }
   }

   /**
   * Remove a collection of device ids from a job
   */
   public void removeDeviceJobIDs(Long[] deviceIDs, Long jobID)
   {
      if (deviceIDs != null && jobID != null)
      {
         for (int i=0; i<deviceIDs.length; i++)
         {
            removeDeviceJobID(new DeviceJobID(deviceIDs[i], jobID));
         }
      }
   }

   /**
   * Add a device job association
   */
   public void addDeviceJobID(Long deviceID, Long jobID)
   {
      if (deviceID != null &&
          jobID != null)
      {
         addDeviceJobID(new DeviceJobID(deviceID, jobID));
      }
   }

   /**
   * Remove a device job association
   */
   public void removeDeviceJobID(Long deviceID, Long jobID)
   {
      if (deviceID != null &&
          jobID != null)
      {
         removeDeviceJobID(new DeviceJobID(deviceID, jobID));
      }
   }

   /**
   * Add a device job ID to the array
   */
   public void addDeviceJobID(DeviceJobID deviceJobID)
   {
      if (deviceJobID != null)
      {
         // Re-adding an existing pair is a no-op, since DeviceJobID equality uses both IDs.
         deviceJobIDs.put(deviceJobID, PRESENT);
      }
   }

   /**
   * Remove a device job ID from the array
   */
   public void removeDeviceJobID(DeviceJobID deviceJobID)
   {
      if (deviceJobID != null)
      {
         deviceJobIDs.remove(deviceJobID);
      }
   }

   /**
   * Return the size of the list.
   */
   public int size()
   {
     return deviceJobIDs.size();
   }


   /**
   * Returns the array of DeviceJobIds
   */
   public DeviceJobID[] toArray()
   {
     // Returns a new array each call, so changing it does not change this collection.
     DeviceJobID[] ids = new DeviceJobID[deviceJobIDs.size()];
     Iterator iterator = deviceJobIDs.keySet().iterator();
     for (int i = 0; i < ids.length && iterator.hasNext(); i++)
     {
        ids[i] = (DeviceJobID) iterator.next();
     }
     return ids;
   }

   /**
   * ToString
   */
   public String toString()
   {
      // Groups pairs per device, for example "[devID: 1 jobIDs: [7, 8]]"; an empty collection
      // gives "".
      Long[] devIDs = getDeviceIDs();
      String str = "";

      for (int i=0; i<devIDs.length; i++)
      {
        str = str + "[devID: "+devIDs[i]+ " jobIDs: ";

        Long[] jobIDs = getJobIDs(devIDs[i]);
        str = str + Arrays.asList(jobIDs).toString();

        str = str + "]";
      }
      return str;
   }
}
