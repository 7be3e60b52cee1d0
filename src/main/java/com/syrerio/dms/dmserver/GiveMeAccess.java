/*
 * Provides two static pass-throughs to the job API wrapper held by DeviceManagementServerServlet:
 * one refreshes a device's cached eligible jobs, and one asks whether that device has work
 * waiting.
 */
package com.syrerio.dms.dmserver;

public class GiveMeAccess 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  private final static String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
  
  public static void refreshCacheOfEligibleJobs(PervasiveDeviceID pervasiveDeviceID) 
  {
    DeviceManagementServerServlet.getJobAPIWrapper().refreshCacheOfEligibleJobs(pervasiveDeviceID);
  }
  public static boolean workToDo(PervasiveDeviceID pervasiveDeviceID) 
  {
    return DeviceManagementServerServlet.getJobAPIWrapper().workToDo(pervasiveDeviceID);
  }
}
