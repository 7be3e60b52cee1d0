/*
 * Keeps one shared DCM service handle for the DCM console classes. It gets the handle by logging
 * in as a fixed service principal and then running SecurityUtil.getIDCMService under that
 * principal's security context. The public getter checks the cached field without a lock and
 * enters the synchronized initializer only while nothing is cached. The initializer checks again
 * under the lock, so concurrent first callers lead to a single login. If the lookup yields null,
 * nothing is cached and the next call logs in and tries again.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ds.dcm.IDCMService;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

public class SecurityUtilInternal {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/dcm/SecurityUtilInternal.java, mm_mac, tks_1.1.0 00/12/11 16:21:39 $";

    //  Class information for AbstractLogger
    private static final String className = SecurityUtilInternal.class.getName();

    /**
     * This principal is the identity that the authentication context is initialized with, so the
     * service lookup runs as this principal and not as the console user.
     */
    private static final String MAC_PRINCIPAL = "system/services/principals/mac";

    /**
     * The field is volatile so that a value written inside the synchronized initializer is seen by
     * threads that read it outside the lock in getIDCMService. It stays null until a lookup
     * returns a non-null service.
     */
    private static volatile IDCMService svc = null;    //  IDCMService object used by the DCM classes.

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static IDCMService getIDCMService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getIDCMService");
        }
        try {
            // Fast path: once the field is set, no lock is taken and no login is performed.
            if (svc == null) {
                syncGetIDCMService();
            }
            // The value can still be null here if the lookup found no access manager or service.
            return svc;
        } finally {
            // This runs in finally, so the exit trace is written even when initialization throws.
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "getIDCMService");
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Initialize DCM Service
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static synchronized void syncGetIDCMService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "syncGetIDCMService");
        }
        try {
            // The check is repeated under the lock because another thread may have filled the
            // field while this one waited.
            if (svc == null) {
                AuthenticationContext acxt = new AuthenticationContext();
                // The initialize action runs through doPrivileged; a checked failure inside it
                // arrives as a PrivilegedActionException, which is unwrapped below.
                AccessController.doPrivileged(new AcnInitializeAction(acxt, MAC_PRINCIPAL));
                // Login has to follow initialization and come before getSecurityContext is read,
                // otherwise there is no authenticated context to run under.
                acxt.loginNoThread();

                SecurityUtil util = new SecurityUtil();
                // The method is looked up by name with no parameter types, so renaming
                // SecurityUtil.getIDCMService or changing its parameters fails here at run time
                // with NoSuchMethodException instead of at compile time.
                Method m = util.getClass().getMethod("getIDCMService", null);
                // runAs invokes the method on util with no arguments under the principal's
                // security context, and the result is cast and cached.
                svc = (IDCMService) SecurityContextUtils.runAs(util, m, null, acxt.getSecurityContext());
            }
        } catch (PrivilegedActionException pae) {
            // The underlying exception is rethrown so callers see the original cause instead of
            // the wrapper; other throwables pass through unchanged.
            Exception e = pae.getException();
            throw e;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "syncGetIDCMService");
            }
        }
    }
}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
