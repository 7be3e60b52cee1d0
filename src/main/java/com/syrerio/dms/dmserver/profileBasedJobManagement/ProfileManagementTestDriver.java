package com.syrerio.dms.dmserver.profileBasedJobManagement;

/**
 * Tests various functionality related to triggering and profile based job management 
 **/
public class ProfileManagementTestDriver
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Runs a test by creating several simple profile elements.
     * @param argv
     */
    public static void main(String[] argv)
    {   
        try
        {   
        /* Create 8 sample profile elements and associate a measured metric retriever 
         * (class that knows how to look up specific parameters of a DeviceJob object),
         * an operation to perform (less than, equals, etc.) and a condition to evaluate it.
         * Then, instantiate a new ProfileElement_Simple object.  A DeviceJob object can
         * then be tested against this single, simple profile element.
         */
            // Instantiate the device connection type-based profile element.
            JobSchedulingProfileElement_Simple profile1 = new JobSchedulingProfileElement_Simple(
                    "connectionType", "EQUALS", "GPRS");
            // Instantiate the job type based profile element.
            JobSchedulingProfileElement_Simple profile2 = new JobSchedulingProfileElement_Simple(
                    "jobType", "EQUALS", "SW_DIST");
            // Instantiate the job priority based profile element.
            JobSchedulingProfileElement_Simple profile3 = new JobSchedulingProfileElement_Simple(
                    "jobPriority", "GREATER_THAN_OR_EQUAL_TO", "2");
            // Instantiate the bandwidth based profile element.
            JobSchedulingProfileElement_Simple profile4 = new JobSchedulingProfileElement_Simple(
                    "bandwidth_inBitsPerSecond", "LESS_THAN", "1.234");
            // Instantiate the roughBandwidthMetric profile element.
            JobSchedulingProfileElement_Simple profile5 = new JobSchedulingProfileElement_Simple(
                    "roughBandwidthMetric_inMilliSeconds", "GREATER_THAN_OR_EQUAL_TO", "2.33");
            // Instantiate another bandwidthProfileElement.
            JobSchedulingProfileElement_Simple profile6 = new JobSchedulingProfileElement_Simple(
                    "bandwidth_inBitsPerSecond", "LESS_THAN", "1.234");
            
            // Instantiate the device connection type-based profile element.
            JobSchedulingProfileElement_Simple profile7 = new JobSchedulingProfileElement_Simple(
                    "connectionType", "NOT_EQUALS", "LAN");
            // Instantiate the job type based profile element.
            JobSchedulingProfileElement_Simple profile8 = new JobSchedulingProfileElement_Simple(
                    "jobType", "EQUALS", "INVENTORY");
            
        }
        
        catch (Exception e)
        {    
             e.printStackTrace();
        }
        
    }    
}
