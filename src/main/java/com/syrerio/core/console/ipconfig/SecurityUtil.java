/*
 * Fetches the IpConfig service: getIPConfigService looks up the access manager in the directory
 * and asks it for the IpConfigImpl service, returning null when no access manager is registered.
 * SecurityUtilInternal calls this method by reflection inside a logged-in security context, so its
 * name and empty parameter list must be kept as they are.
 */
package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ipconfig.IIpConfig;

/**
 * Utility class to get the IpConfig service.
 */
public class SecurityUtil {

    //  Copyright Notice
    //
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     * Current revision
     */
    private static final String sClassRevision =
    "$Revision: @(#)99 1.1 mac/src/com/syrerio/core/console/ipconfig/" +
    "SecurityUtil.java, mm_mac, tks_1.1.0 00/12/11 14:24:03 $";

    /**
     * securityUtilClass is declared below without an initializer, so the Class stored here during
     * static initialization is kept rather than reset.
     */
    private static final String className = (SecurityUtil.securityUtilClass != null ?
                                             SecurityUtil.securityUtilClass : (securityUtilClass = loadClass("com.syrerio.core." +
   "console.ipconfig.SecurityUtil"))).getName();
    static Class securityUtilClass;

    /**
     * Construct an instance
     */
    public SecurityUtil()
    {
        // Entry and exit are traced together, and only when tracing is on; the constructor does
        // nothing else.
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432,className,"Constructor");
            AbstractLoggers.trace.exit(18432,className,"Constructor");
        }

    } // end constructor

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     * Get an IpConfig instance.
     * @return the IpConfig instance.
     * @throws Throwable if anything bad happens trying to get the instance.
     *         This could include the client not having authorization.
     */
    public IIpConfig getIPConfigService() throws Throwable
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384,className,"getIPConfigService");
        }
        final IAccessManager am = (IAccessManager)
                Directory.lookup("AccessManager");
        IIpConfig result = null;

        // With no access manager the result stays null, and a null from getService is returned
        // unchanged as well.
        if (am != null)
            result = (IIpConfig) am.getService("IpConfigImpl", null);
        // Exceptions from the directory lookup or from getService reach the caller directly.
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384,className,"getIPConfigService");
        }
        return result;
    } // end getIPConfigService
} // end SecurityUtil
