package com.syrerio.dms.dmserver.notification;

/**
* DeviceJobData - contains attributes of device-job association.
*/
class DeviceJobData
{
   /**
   * Instantiates the DeviceJobData Class
   * @param devId Device ID
   * @param jId Job ID
   * @param jT Job Type
   * @param nRC Retry Count available for this device/job association
   * @param nI Notification Interval available for Job Class associated with this device/job association
   * @param nT Type of notification to be performed: SOURCE, USER, NOTIFICATION_CLASS
   */
  DeviceJobData(
                  Long devId,
                  Long jId,
                  String jT,
                  long nRC,
                  int nI,
                  String nT
               )
   {
     deviceID = devId;
     jobID = jId;
     jobType = jT;
     newRetryCount = nRC;
     notifyInterval = nI;
     notificationType = nT;
   }


  /**
   * Used for trace output only; null fields print as "null".
   */
  public String toString()
  {
    String str = "[devId: "+deviceID;
    str = str + " jobID: "+jobID;
    str = str + " jobType: "+jobType;
    str = str + " notifyInterval: "+notifyInterval;
    str = str + " newRetryCount: "+newRetryCount;
    str = str + " notificationType: "+notificationType+"]";
    return str;
  }

   /**
   * unique device_id for job_device attempt
   */
   Long deviceID = null;
   /**
   * unique id that identifies the job_device attempt
   */
   Long jobID = null;
   /**
   * Type of the job
   */
   String jobType = null;

   /**
   * Number of times job to device will be attempted in event of failure
   */
   long newRetryCount = 0;

   /**
   * Notification interval for this association
   */
   int notifyInterval = 0;

   /**
   *    Should this association be generated from the USER, SOURCE or NOTIFICATION_CLASS field
   */
   String notificationType = null;
}
