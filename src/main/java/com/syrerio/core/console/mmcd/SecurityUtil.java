package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.mmcd.IComponentDistributionService;

/**
 * Looks up the component distribution service through the access manager.
 * SecurityUtilInternal invokes it reflectively under the security context
 * of the MAC principal.
 *
 * @see com.syrerio.core.console.mmcd.SecurityUtilInternal
 */
public class SecurityUtil
{
    /** This is the corresponding File Locator version string
        for this class file. */
    private static final String sClassRevision =
        "$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/mmcd/SecurityUtil.java, mm_mac, tks_1.1.0 00/12/11 15:44:20 $";

    /**
     * Resolved through load at class initialization, so a missing class fails as
     * NoClassDefFoundError and not as a checked exception.
     */
    private static final String className = load("com.syrerio.core.console.mmcd.SecurityUtil").getName();

    /**
     * Constructor for SecurityUtil
     */
    public SecurityUtil()
    {
        // Entry and exit are traced only while the trace gate is logging; the constructor does no
        // other work.
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            String funcName = "Constructor";
            final long flow = 18432L;

            AbstractLoggers.trace.entry(flow, className, funcName);

            AbstractLoggers.trace.exit(flow, className, funcName);
        }
    }


    /**
     * Returns the IComponentDistributionService from the access manager,
     * or null when no access manager is registered.
     */
    public IComponentDistributionService getComponentDistributionService() throws Throwable
    {
    	final String funcName = "getComponentDistributionService";
        final long flow = 16384L;

    	if (((IGate) AbstractLoggers.trace).isLogging())
    	{
            AbstractLoggers.trace.entry(flow, className, funcName);
    	}

    	IComponentDistributionService svc;
    	// The access manager is looked up by the name "AccessManager". When none is registered the
    	// method returns null rather than throwing, so callers must handle a null service.
    	IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
    	if (am != null)
    	{
    		// The service is requested by name with a null second argument; whatever getService
    		// returns is cast and returned unchanged.
    		svc = (IComponentDistributionService) am.getService("ComponentDistributionService", null);
    	}
    	else
    	{
    		svc = null;
    	}

        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.exit(flow, className, funcName);
        }

        return svc;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so this helper can run in static
     * initializers without a throws clause.
     */
    static Class load(String theClass)
    {
        try {
            return Class.forName(theClass);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
