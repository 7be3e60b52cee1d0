/*
 * Obtains the IpConfig service once and caches it in the volatile field svc for the package.
 * getIPConfigService returns the cached value and enters the class-locked syncGetIPConfigService
 * only while svc is null; that method checks again, logs in as the fixed mac principal, and runs
 * SecurityUtil.getIPConfigService reflectively under the resulting security context. Reflection
 * wrappers are stripped, so callers get the original exception.
 */
package com.syrerio.core.console.ipconfig;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

class SecurityUtilInternal {

    //  Copyright Notice
    //
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     * Current revision
     */
    private static final String sClassRevision =
    "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/ipconfig/" +
    "SecurityUtilInternal.java, mm_mac, tks_1.1.0 00/12/11 14:24:15 $";

    private static final String className = (SecurityUtilInternal.securityUtilInternalClass !=
                                             null ? SecurityUtilInternal.securityUtilInternalClass
                                             : (securityUtilInternalClass =
                                               loadClass("com.syrerio.core." +
                         "console.ipconfig.SecurityUtilInternal"))).getName();
    static Class securityUtilInternalClass;

    private static final String MAC_PRINCIPAL =
            "system/services/principals/mac";

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     * The check outside the lock is a fast path. A thread may still see null and enter the
     * synchronized method, which checks svc again.
     */
    static IIpConfig getIPConfigService() throws Throwable
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384,className,
                "getIPConfigService");
        }
        try {
            // svc stays null when the lookup returns null or throws, so the next call repeats the
            // whole login.
            if (svc == null)
                syncGetIPConfigService();
            return svc;
        }
        finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384,className,
                    "getIPConfigService");
            }
        }
    } // end getIPConfigService

    private static synchronized void syncGetIPConfigService() throws Throwable
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384,className,
                "syncGetIPConfigService");
        }
        try
        {
            // Second check under the lock: a thread that waited here while another thread filled
            // svc skips a repeated login.
            if (svc == null)
            {
                AuthenticationContext acxt = new AuthenticationContext();
                // The action runs with the context and principal before loginNoThread, and the
                // security context handed to runAs is read only after the login.
                AcnInitializeAction action =
                        new AcnInitializeAction(acxt, MAC_PRINCIPAL);
                AccessController.doPrivileged(action);
                acxt.loginNoThread();
                SecurityUtil util = new SecurityUtil();
                // The method is looked up by name at run time, so renaming
                // SecurityUtil.getIPConfigService or adding parameters gives a
                // NoSuchMethodException here rather than a compile error.
                Method method = util.getClass().getMethod(
                    "getIPConfigService", new Class[] { });
                svc = (IIpConfig) SecurityContextUtils.runAs(
                    util, method, null, acxt.getSecurityContext());
            }
        }
        catch(InvocationTargetException x)
        {
            // Rethrows what the invoked method threw, so callers see the service failure itself
            // rather than the reflection wrapper.
            throw x.getTargetException();
        }
        catch(PrivilegedActionException x)
        {
            // Likewise unwraps the checked exception thrown inside a privileged action.
            throw x.getException();
        }
        finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384,className,
                    "syncGetIPConfigService");
            }
        }
    } // end syncGetIPConfigService

    /**
     * volatile lets the unlocked read in getIPConfigService see a fully published reference
     * written under the lock.
     */
    private static volatile IIpConfig svc = null;
} // end SecurityUtilInternal
