/*
 * Logs in as the mac principal, calls getIMetaTes on a new SecurityUtil through
 * SecurityContextUtils.runAs under that login's security context, and caches the result in a
 * volatile static field. getIMetaTes reads the field without locking and enters the class-locked
 * syncGetIMetaTes only while it is null; the second check there keeps concurrent first callers
 * from logging in twice. If the login or the call fails, the field stays null and the next call
 * tries again.
 */
package com.syrerio.core.console.tes;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tes.metates.IMetaTes;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

// Obtains the MetaTes service as the mac principal and caches it.

class SecurityUtilInternal
{

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of IBM\n" + 
        "\n" + 
        "5698-TKS\n" + 
        "\n" + 
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"+
        "\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/tes/SecurityUtilInternal.java, mm_mac, tks_1.1.0 00/12/11 16:45:18 $";

    /**
     * compatability method to load a class without extraneous
     * exception handling.
     *
     * @param className java.lang.String
     * @return java.lang.Class
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so this can be used from the static
            // initializer of className; only the message is kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * A string representing the name of the class.
     */
    private static final String className = (SecurityUtilInternal.securityUtilInternalClass != null ? SecurityUtilInternal.securityUtilInternalClass : 
        (SecurityUtilInternal.securityUtilInternalClass = loadClass("com.syrerio.core.console.tes.SecurityUtilInternal"))).getName();
    
    private static final String MAC_PRINCIPAL = "system/services/principals/mac";

    /**
     * cached service reference
     */
    private static volatile IMetaTes svc = null;
    static IMetaTes getIMetaTes()
          throws java.lang.Throwable
    {
        if ( ((IGate) AbstractLoggers.trace).isLogging() ) AbstractLoggers.trace.entry(16384L, className, "getIMetaTes");

        try
        {
          // Volatile makes a value stored by another thread visible here without taking the lock.
          if (svc == null)
            syncGetIMetaTes();
          return svc;
        }
        finally
        {
            // In finally, so the exit trace is written even when the lookup throws.
            if ( ((IGate) AbstractLoggers.trace).isLogging() ) AbstractLoggers.trace.exit(16384L, className, "getIMetaTes");
        }
    }
    private synchronized static void syncGetIMetaTes()
        throws java.lang.Throwable

    {
        if ( ((IGate) AbstractLoggers.trace).isLogging() ) AbstractLoggers.trace.entry(16384L, className, "syncIMetaTes");
        try
        {
            // Checked again under the class lock, because another thread may have filled svc since
            // the unlocked check.
            if (svc == null)
            {
                AuthenticationContext acxt = new AuthenticationContext();
                AccessController.doPrivileged(new AcnInitializeAction(acxt, MAC_PRINCIPAL));
                // The login must finish before runAs, which needs the security context it
                // produces.
                acxt.loginNoThread();

                SecurityUtil internalSvc = new SecurityUtil();            
                // Looked up by reflection so runAs can invoke it under the mac context instead of
                // the caller's.
                Method m = internalSvc.getClass().getMethod("getIMetaTes", new Class[0]);
                svc = (IMetaTes)SecurityContextUtils.runAs(internalSvc, m, null, acxt.getSecurityContext());
            }
        } 
        catch (PrivilegedActionException pae) 
        {
            // Rethrows the wrapped cause, so callers see the original exception rather than the
            // wrapper.
            Exception e = pae.getException();
            throw e;
        }
        finally {
            if ( ((IGate) AbstractLoggers.trace).isLogging() ) AbstractLoggers.trace.exit(16384L, className, "syncGetIMetaTes");
        }
    }

    /**
     * Still null when className is initialized, so loadClass runs once at that point and fills it.
     */
    static Class securityUtilInternalClass;
}
