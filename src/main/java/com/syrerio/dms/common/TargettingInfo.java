package com.syrerio.dms.common;

/**
 * This class acts as a container for device targetting information.
 */
public class TargettingInfo
{
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

  /**
   * Attributes for this class.
   */ 
  private Long deviceID = null;
  
  private String deviceName = null;


  /**
   * Return the deviceID for this instance.
   *
   */
  public Long getDeviceID() {
    // Null until setDeviceID is called.
    return deviceID;
  }
  

/**
 * Set the devId.
 *
 */
public void setDeviceID(Long devID) {
   deviceID = devID;
}

  
  /**
   * Return the deviceName for this instance.
   *
   */
  public String getDeviceName() {
    // Null until setDeviceName is called.
    return deviceName;
  }
    

/**
 * Set the deviceName.
 *
 */
public void setDeviceName(String devName) {
  
   deviceName = devName;
}

}
