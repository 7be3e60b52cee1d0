/*
 * A BootstrapJob subclass that holds string constants for a URL parameter, a security parameter
 * and four security level values, and reports its version. doJob takes a device object and does
 * nothing with it.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.BootstrapJob;
import com.syrerio.dms.dmserver.DeviceManagementException;

public class DMSOMACPJob extends BootstrapJob {

    public static final String copyright = "\n\n(C) Copyright Northwind Labs 2000, 2002\n\n";
    
    public static final String OMA_CP_URL_PARM = "OMA_CP_URL";
    public static final String OMA_CP_SECURITY_PARM = "OMA_CP_SECURITY";
    
    public static final String OMA_CP_SECURITY_NONE = "NONE";
    public static final String OMA_CP_SECURITY_NETWPIN = "NETWPIN";
    public static final String OMA_CP_SECURITY_USERPIN = "USERPIN";
    public static final String OMA_CP_SECURITY_USERNETWPIN = "USERNETWPIN";
    
    private static final String version = "1.0";
      
    public DMSOMACPJob() {
        super();
    }
    
    /**
     * Returns the same fixed "1.0" for every instance.
     */
    public String getVersion() {
        return version;
    }
    
    public void doJob(Object deviceObj)
    	throws DeviceManagementException {
    }           
}
