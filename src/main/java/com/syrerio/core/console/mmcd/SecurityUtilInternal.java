/*
 * Fetches the component distribution service once and keeps it in a static volatile field that
 * every caller shares. getComponentDistributionService reads the field without a lock and enters
 * the synchronized helper only while it is still null. The helper checks again, then logs in an
 * authentication context for the principal named by MAC_PRINCIPAL. It then calls
 * SecurityUtil.getComponentDistributionService reflectively through SecurityContextUtils.runAs
 * with that context's security context. Entry and exit trace records are written only while the
 * trace gate reports logging.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;

/**
 * Retrieves the IComponentDistributionService once, running SecurityUtil
 * as the MAC principal, and caches it.
 * 
 * @see com.syrerio.core.console.mmcd.SecurityUtil
 */
class SecurityUtilInternal
{
    /** This is the corresponding File Locator version string
        for this class file. */
    private static final String sClassRevision =
        "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/mmcd/SecurityUtilInternal.java, mm_mac, tks_1.1.0 00/12/11 15:44:40 $";

    /**
     * load turns a ClassNotFoundException into NoClassDefFoundError, so a failure here surfaces
     * while this class is being initialized.
     */
    private static final String className = load("com.syrerio.core.console.mmcd.SecurityUtilInternal").getName();
    
    private static final String MAC_PRINCIPAL = "system/services/principals/mac";
    
    /**
     * Volatile so the unlocked read sees a value written inside the synchronized helper. It stays
     * null when SecurityUtil finds no access manager, so a later call retries the login and
     * lookup.
     */
    private static volatile IComponentDistributionService svc = null;


    static IComponentDistributionService getComponentDistributionService() throws Throwable
	{
        final String funcName = "getComponentDistributionService";
        final long flow = 16384L;

        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(flow, className, funcName);
        }
        try
		{
            // The first check skips locking once the service is cached.
            if (svc == null)
            {
                syncGetComponentDistributionService();
            }
	        return svc;
        }
	    finally
	    {
	        // The finally block writes the exit trace on both a normal return and a thrown
	        // exception.
	        if (((IGate) AbstractLoggers.trace).isLogging())
	        {
                AbstractLoggers.trace.exit(flow, className, funcName);
	        }
	    }
	}

    /**
     * Synchronized on the class, so concurrent first calls run one at a time. The second null
     * check below stops a waiting thread from logging in again after another thread has filled the
     * field.
     */
    private synchronized static void syncGetComponentDistributionService() throws Throwable
    {
        final String funcName = "syncGetComponentDistributionService";
        final long flow = 16384L;

        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(flow, className, funcName);
        }

        try
        {
	        if (svc == null)
	        {
	            // retrieve the IComponentDistributionService using run-as
	        	
                com.syrerio.core.security.acn.client.AuthenticationContext acxt = new com.syrerio.core.security.acn.client.AuthenticationContext();
                java.security.AccessController.doPrivileged(new com.syrerio.core.security.common.AcnInitializeAction(acxt, MAC_PRINCIPAL));
                // Login must come after the initialization above and before getSecurityContext is
                // read.
                acxt.loginNoThread();
            
                SecurityUtil util = new SecurityUtil();
                java.lang.reflect.Method method;
        	
                // A null parameter-type array selects the no-argument method. It is found by name
                // at run time, so renaming SecurityUtil's method gives NoSuchMethodException here
                // rather than a compile error.
                method = util.getClass().getMethod("getComponentDistributionService", null);
                svc = (IComponentDistributionService) com.syrerio.core.security.common.SecurityContextUtils.runAs(util, method, null, acxt.getSecurityContext());
            }
        }
        catch (java.security.PrivilegedActionException pae)
        {
        	// Rethrows the wrapped cause so callers see the original exception, not the
        	// PrivilegedActionException.
        	Exception e = pae.getException();
        	throw e;
        }
        finally
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
            {
                AbstractLoggers.trace.exit(flow, className, funcName);
            }
        }
    }
    
    static Class load(String theClass)
    {
        try {
            return Class.forName(theClass);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
