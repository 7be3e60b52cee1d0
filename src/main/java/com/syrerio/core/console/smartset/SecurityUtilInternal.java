/*
 * Obtains one ITCSServer and caches it by logging in as the mac principal and then running
 * SecurityUtil.getSmartSetService under that login's security context. getSmartSetService is the
 * package entry point: it reads the volatile svc and calls the synchronized syncGetSmartSetService
 * only while svc is null. The synchronized method does the login, the reflective lookup and the
 * runAs call, then stores the result in svc. It unwraps InvocationTargetException and
 * PrivilegedActionException so callers see the underlying failure.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.smartSets.ITCSServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

class SecurityUtilInternal {

    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n"
            + "\n5698-TKS"
            + "\n\nCopyright Example Vendor Corp. 1999, 2001 All Rights Reserved"
            + "\n"
            + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
            + "\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp."
            + "\n";

    private final static String sClassRevision =
        "$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/smartset/SecurityUtilInternal.java, mm_mac, tks_1.1.0 00/12/11 13:59:20 $";

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set the same way as in SecurityUtil; loadClass is declared above, and every trace call here
     * uses this name.
     */
    private final static String className =
        (SecurityUtilInternal.securityUtilInternalClass != null
            ? SecurityUtilInternal.securityUtilInternalClass
            : (SecurityUtilInternal.securityUtilInternalClass = loadClass("com.syrerio.core.console.smartset.SecurityUtilInternal")))
            .getName();

    /**
     * Principal name handed to AcnInitializeAction for the login.
     */
    private final static String MAC_PRINCIPAL = "system/services/principals/mac";
    /**
     * Volatile so that a value written inside the synchronized method is seen by the
     * unsynchronized read in getSmartSetService. If the lookup returns null, svc stays null and
     * each later call repeats the login.
     */
    private static volatile ITCSServer svc = null;

    static Class securityUtilInternalClass;

    /**
     * The exit trace sits in finally, so it is logged even when the login or the lookup throws.
     */
    static ITCSServer getSmartSetService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getSmartSetService");
        }
        try {
            // Unsynchronized fast path: once svc is set, callers skip the lock and the login.
            // Another thread may still see null and fall through to the synchronized method,
            // whose own null check keeps the login to one success.
            if (svc == null) {
                syncGetSmartSetService();
            }
            return svc;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "getSmartSetService");
            }
        }
    }

    private static synchronized void syncGetSmartSetService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "syncGetSmartSetService");
        }
        try {
            // Re-checked under the lock: a thread that waited while another thread set svc skips a
            // second login.
            if (svc == null) {
                // log into the acn as the mac principal
                final AuthenticationContext acxt = new AuthenticationContext();
                // Checked exceptions thrown by the initialize action come back wrapped in
                // PrivilegedActionException, which is unwrapped below. Unchecked ones propagate
                // unchanged.
                AccessController.doPrivileged(new AcnInitializeAction(acxt, MAC_PRINCIPAL));
                // The login runs after the context has been initialized with the principal, and
                // its security context is what runAs uses below.
                acxt.loginNoThread();

                // invoke SecurityUtil.getSmartSetService by runAs-ing as the mac
                final SecurityUtil util = new SecurityUtil();
                // getMethod finds only public methods. If SecurityUtil's method is renamed,
                // NoSuchMethodException reaches the caller unwrapped.
                final Method method = util.getClass().getMethod("getSmartSetService", null);
                // If the invoked method returns null, nothing is cached and the next caller logs
                // in again.
                svc = (ITCSServer) SecurityContextUtils.runAs(util, method, null, acxt.getSecurityContext());
            }
        } catch (java.lang.reflect.InvocationTargetException ex) {
            // rethrow what the invoked method threw
            throw ex.getTargetException();
        } catch (java.security.PrivilegedActionException pae) {
            // pae.getException is the checked exception the action threw.
            Exception e = pae.getException();
            // rethrow what the privileged action threw
            throw e;
        } finally {
            // Logged on success and on every failure path.
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "syncGetSmartSetService");
            }
        } /* ENDTRY */
    } /* ENDMETHOD syncGetSmartSetService() */
}
