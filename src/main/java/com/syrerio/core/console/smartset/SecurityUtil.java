/*
 * Looks up the "AccessManager" entry in Directory and asks it for the "tcs" service, returning it
 * as an ITCSServer, with entry and exit tracing around the constructor and the lookup.
 * SecurityUtilInternal creates an instance and calls getSmartSetService through reflection under
 * the mac principal's security context. The method must therefore stay public and take no
 * parameters.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.smartSets.ITCSServer;

public class SecurityUtil {

    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n"
            + "\n5698-TKS"
            + "\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved"
            + "\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
            + "\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp."
            + "\n";

    private final static String sClassRevision =
        "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/smartset/SecurityUtil.java, mm_mac, tks_1.1.0 00/12/11 13:59:08 $";

    /**
     * Resolved once, when the class is initialized, by loading this class through loadClass and
     * caching the Class in securityUtilClass. That field has no initializer of its own, so the
     * later declaration does not reset the value stored here.
     */
    private final static String className =
        (SecurityUtil.securityUtilClass != null
            ? SecurityUtil.securityUtilClass
            : (SecurityUtil.securityUtilClass = loadClass("com.syrerio.core.console.smartset.SecurityUtil")))
            .getName();

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
     * a static field initializer, which may not throw checked exceptions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class securityUtilClass;

    //-----------------------------------------------------------------------
    // constructor
    //-----------------------------------------------------------------------
    public SecurityUtil() {
        // Entry and exit are only traced when tracing is on, so the constructor costs nothing
        // otherwise.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    /**
     * The result stays null when the directory has no AccessManager entry. A wrong type for the
     * entry or the service fails with ClassCastException. Errors from lookup or getService pass
     * straight to the caller.
     */
    public ITCSServer getSmartSetService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getSmartSetService");
        }
        ITCSServer result = null;
        IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
        if (am != null) {
            result = (ITCSServer) am.getService("tcs", null);
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "getSmartSetService");
        }
        return result;
    }
}
