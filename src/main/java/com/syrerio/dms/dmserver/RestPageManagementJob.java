package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * The concrete class that defines a <code>RestPageManagementJob</code> may extend the <code>RestPageManagementJob</code> class.  
 * Apart from its required parameter the <code>RestPageManagementJob</code> class contains no additional work and is
 * simply a place holder type to allow downstream code to do special processing if required.
 * <p>
 * The abstract <code>RestPageManagementJob</code> requires the
 * following parameters:
 *<dl>
 *   <dt><code>DMS__URL_OF_RESTPAGE_PACKAGE</code>
 *<dd>The fully qualified URL of the RestPage package to be deployed
 *</dl> 
 */
public abstract class RestPageManagementJob extends DeviceJob 
{
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Only adds the package URL to the required parameters; the check that it is present is left
     * to DeviceJob.
     */
    public RestPageManagementJob() {
       DMRASTraceLogger.entry(this,"RestPageManagementJob",0);
        requiredParameters.addElement("DMS__URL_OF_RESTPAGE_PACKAGE");
       DMRASTraceLogger.exit(this,"RestPageManagementJob",0);
    }
}
