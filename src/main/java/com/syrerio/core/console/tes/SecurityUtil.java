package com.syrerio.core.console.tes;

import com.ibm.logging.IGate;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.tes.metates.IMetaTes;

public class SecurityUtil {
    private static final String COPYRIGHT = "\n"
        + "Licensed Materials - Property of IBM\n"
        + "\n"
        + "5698-TKS\n"
        + "\n"
        + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/tes/SecurityUtil.java, mm_mac, tks_1.1.0 00/12/11 16:45:06 $";

    /**
     * The class is resolved through Class.forName. If it cannot be found, class initialization
     * fails with NoClassDefFoundError.
     */
    private static final String className = (SecurityUtil.securityUtilClass != null ? SecurityUtil.securityUtilClass :
        (SecurityUtil.securityUtilClass = loadClass("com.syrerio.core.console.tes.SecurityUtil"))).getName();

    // cached Class object
    static Class securityUtilClass;

    public SecurityUtil() {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    /**
     * loadClass
     *
     * @param className java.lang.String
     * @return java.lang.Class
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Asks the Access Manager for the MetaTes service.
     * SecurityUtilInternal runs this method under the mac principal's
     * security context.
     *
     * @return the MetaTes service, or null when no Access Manager is found
     */
    public IMetaTes getIMetaTes()
              throws java.lang.Throwable {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getIMetaTes");
        }

        IMetaTes result = null;
        IAccessManager access = null;

        //make use of the AccessManager to get the meta tes
        access = (IAccessManager)Directory.lookup("AccessManager");
        // If the AccessManager is not found, the lookup is skipped and null is returned. Any
        // Throwable raised by the lookup or by getService reaches the caller.
        if (access != null)
          result = (IMetaTes)access.getService("MetaTes", null);

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "getIMetaTes");
        }
        return result;
    }
}
