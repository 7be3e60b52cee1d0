package com.syrerio.dms.dmserver.notification;

/**
 * Job Type and Device Class ID pair
 */
 class JobClassID {
   /**
   * Instantiates the JobClassID
   * @param jT JobClass identification ie. Discovery, Inventory, etc.
   * @param cId unique device_class_id of class of device to have the notification applied to
   */
  JobClassID(String jT, Long cId)
  {
    jobType = jT;
    deviceClassID = cId;
  }

  /**
   * Both jobType and deviceClassID must be non-null on this instance, or equals throws
   * NullPointerException.
   */
  public boolean equals(Object object)
  {
    if (this == object)
    {
      return true;
    }

    if (object == null)
    {
      return false;
    }

    if (!(object instanceof JobClassID))
    {
      return false;
    }

    JobClassID otherID = (JobClassID)object;
    return ((this.jobType.equals(otherID.jobType)) &&
           (this.deviceClassID.equals(otherID.deviceClassID)));
  }

  public int hashCode()
  {
    // Matches equals, so equal pairs hash alike, for example "Inventory.3".
    String string = jobType + "." + deviceClassID;
    return string.hashCode();
  }

  String jobType = null;
  Long deviceClassID = null;
} // End of JobClassID
