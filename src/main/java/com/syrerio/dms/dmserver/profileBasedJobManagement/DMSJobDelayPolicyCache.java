/*
 * Loads job delay policies for every device class from the device management database into a map
 * keyed by device class name. For each class that has a present and enabled scheduling profile,
 * its policies are read from the profile configuration; a single policy is stored as is, while
 * several are chained together with OR into one combined policy. The map replaces the shared one
 * only after the whole walk succeeds, and the database change flag read afterwards marks which
 * data the cache reflects. getCurrentChangeFlag() reads that flag from a single table row.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class DMSJobDelayPolicyCache extends JobDelayPolicyCache {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    private Long currentChangeFlag = null;
    /**
     * Operator used to join several policies of one device class into one combined condition.
     */
    private static final String DEFAULT_OPERATOR = "OR";

    protected void load_cacheSpecificImplementation() {
        DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 0, "ENTRY");
        try {
            // Filled in a separate map so readers keep the previous policies until the whole load
            // finishes.
            HashMap newJobDelayPolicies = new HashMap();
            /* Get all the device classes */
            ArrayList devices = DM_API.read("Device_Class", null, null, null, -1L);
            /* Walk the list of device classes and get their job delay policies */
            for (int x = 0; x < devices.size() ; x++) {
                HashMap hm = (HashMap) devices.get(x);
                String deviceClass = (String) hm.get("DEVICE_CLASS_NAME");
                ArrayList jobDelayPolicyList = null;
                JobSchedulingProfileConfig jspcfg = new JobSchedulingProfileConfig();
                // Classes with no profile, or a disabled one, get no entry in the map at all.
                if (jspcfg.isProfilePresent(deviceClass)){ 
                    if(jspcfg.isProfileEnabled(deviceClass)){
                        jobDelayPolicyList = jspcfg.getJobProfileJobDelayPolicy(deviceClass);
                    }
                }
                if (jobDelayPolicyList != null && jobDelayPolicyList.size() > 0) {
                    if (jobDelayPolicyList.size() == 1) {
                        newJobDelayPolicies.put(deviceClass, (JobDelayPolicy) jobDelayPolicyList.get(0));
                    }
                    else {
                        // Builds a left-nested chain: for policies A, B, C the first pass makes (A
                        // OR B) and the second makes ((A OR B) OR C).
                        JobSchedulingProfileElement_Complex finalComplex = null;
                        JobSchedulingProfileElement_Complex tempComplex = null;
                        JobDelayPolicy jobDelayPolicyLHS = (JobDelayPolicy) jobDelayPolicyList.get(0);
                        for (int y = 1 ; y < jobDelayPolicyList.size() ; y++) {
                            tempComplex = finalComplex;
                            JobDelayPolicy jobDelayPolicyRHS = (JobDelayPolicy) jobDelayPolicyList.get(y);
                            if (finalComplex == null)
                                finalComplex = new JobSchedulingProfileElement_Complex(jobDelayPolicyLHS, DEFAULT_OPERATOR, jobDelayPolicyRHS);
                            else
                                // put the complex on the left
                                finalComplex = new JobSchedulingProfileElement_Complex(tempComplex, DEFAULT_OPERATOR, jobDelayPolicyRHS);
                        }
                        // put the final complex in a JobDelayPolicy
                        JobDelayPolicy jobDelayPolicy = new JobDelayPolicy(finalComplex);
                        // create a mapping between the device class name and the JobDelayPolicy
                        newJobDelayPolicies.put(deviceClass, jobDelayPolicy);
                    }
                }
            }
            // The new map replaces the old one in a single assignment, and only when no exception
            // occurred.
            jobDelayPolicies = newJobDelayPolicies;
            changeFlagWhenCacheWasLoaded = getCurrentChangeFlag();
        } catch(Exception e) {
            e.printStackTrace();
            // On failure the policy map keeps its previous contents and the load flag is set to a
            // fixed marker value instead of a flag read from the database.
            changeFlagWhenCacheWasLoaded = new Long(-992L);
        }
        DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 0, "EXIT");        
    }

    /**
     * Reads the CHANGE_FLAG of the first row; an empty result or any read error is traced and
     * yields null.
     */
    protected synchronized Long getCurrentChangeFlag() {
        Long currentChangeFlag = null;
        try {
            ArrayList results = DM_API.read("JOB_PROFILE_CHANGE_FLAG", null, null, null, -1L);
            if ((results == null) || (results.size() == 0))
                throw new DeviceManagementException();
            HashMap hm = (HashMap) results.get(0);
            currentChangeFlag = (Long) hm.get("CHANGE_FLAG");
        } catch (Exception e) {
            DMRASTraceLogger.exception(this, "getCurrentChangeFlag", 0, e);
        }
        DMRASTraceLogger.debug(1048576L, this, "getCurrentChangeFlag", 0, "currentChangeFlag = " + currentChangeFlag);
        return currentChangeFlag;
    }
}
