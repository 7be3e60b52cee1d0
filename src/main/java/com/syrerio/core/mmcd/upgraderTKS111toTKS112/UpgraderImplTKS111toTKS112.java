package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.mmcd.TKSInstallerImpl;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.logging.LogManagerFactory;

import java.security.AccessController;

/**
 * Thin upgrader over TKSInstallerImpl; security and logging are set up in the constructor, and
 * startup and shutdown are inherited.
 */
public class UpgraderImplTKS111toTKS112 extends TKSInstallerImpl implements UpgraderIntTKS111toTKS112, Runnable

{

    private static final String COPYRIGHT = "\n"
            + "Licensed Materials - Property of IBM\n"
            + "\n"
            + "5698-TKS\n"
            + "\n"
            + "Copyright IBM Corp. 2001 All Rights Reserved\n"
            + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
            private static final String sClassRevision = "$ @(#)27 1.3 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/UpgraderImplTKS111toTKS112.java, mm_pnd, tks_1.1.0 01/05/10 16:48:02 $";
    protected static final String MY_STATE_CFG = "/com/tivoli/core/mmcd/UpgraderTKS111toTKS112";
    /**
     * Built when each instance is created.
     */
    private ISecurityIdentity secID = new SecurityIdentity(1,
            "system/services/signOnTargets/KernelService");
    /**
     * Static, so one login is shared by every instance in the JVM.
     */
    protected static AuthenticationContext authContext = null;
    protected static ISecurityContext secContext = null;
    private static boolean initializedSecurity = false;
    private ILogger logger;

    public UpgraderImplTKS111toTKS112()
    {
        super();


        try
        {
            // A logging failure only sets hasError; security setup is still attempted.
            logger = LogManagerFactory.getMessageLogger(
                    "mmcd.UpgraderImplTKS111toTKS112");
            ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.mmcd.TKSInstaller");

            // Create trace Logger
            trace = LogManagerFactory.getTraceLogger(
                    "mmcd.UpgraderImplTKS111toTKS112");

            // Create nonTMSLogger
            nonTMSLogger = createNonTMSLogger();

        }
        catch (Exception e)
        {
            this.hasError = true;
            e.printStackTrace();
        }

        try
        {
            // A security failure sets hasError; construction still succeeds and secContext stays
            // null.
            initSecurity();
        }
        catch (Exception e)
        {
            this.hasError = true;
            e.printStackTrace();
        }
    }

    /**
    * Get the UpgraderTKS111toTKS112 description.
    * @return An object representing the description.
    */
    public DisplayableText getDescription()
    {
        return new DisplayableText("Upgrader TKS-1.1.1 to TKS-1.1.2");
    }


    /**
    * Get the location and name of the configuration
    * information used by this upgrader.
    * @return Configuration information for this upgrader.
    */
    public String getMyCfgRes()
    {
        return MY_STATE_CFG;
    }


    /**
    * Get the name of the UpgraderTKS111toTKS112
    * @return The name of the UpgraderTKS111toTKS112.
    */
    public String getName()
    {
        return "UpgraderTKS111toTKS112";
    }


    /**
    * Get the short version string for the UpgraderTKS111toTKS112
    * @return The named version and release.
    */
    public String getShortVersion()
    {
        return UpgraderTKS111toTKS112_Version.getVersion();
    }


    /**
    * Get the run-time statistics for the UpgraderTKS111toTKS112.
    * @return The statistics.  null because UpgraderTKS111toTKS112 doesn't implement Statistics.
    */
    public Statistics getStats()
    {
        return null;
    }


    /**
    * Get the status information for the UpgraderTKS111toTKS112.
    * @return The status.
    */
    public Status getStatus()
    {
        // The meaning of the two status codes is set by Status and is not shown here.
        return new Status(
                2,
                2);
    }


    /**
    * Get component name, full version string and build qualifier.
    * @return The name, full version and build qualifiers.
    */
    public String getVersion()
    {
        return UpgraderTKS111toTKS112_Version.getFullVersion();
    }

    //-----------------------------
    // init security
    public static void initSecurity() throws Exception
    {
        try
        {
            // The check and set of the flag are not synchronized, so two threads starting at once
            // could both log in.
            if (initializedSecurity == true)
            {
                return ;
            }

            if ((trace != null) && trace.isLogging())
            {
                trace.entry(0L, "UpgraderImplTKS111toTKS112", "initSecurity");
            }

            // The principal name used here must match the one in UpgraderDeployRetract.
            AccessController.doPrivileged(
                    new AcnInitializeAction(
                        authContext = new AuthenticationContext(),
                        "system/services/principals/UpgraderTKS111toTKS112"));
            authContext.loginNoThread();
            secContext = authContext.getSecurityContext();
            initializedSecurity = true;
        }
        finally
        {
            // The exit trace is written even when login throws.
            if ((trace != null) && trace.isLogging())
            {
                trace.exit(0L, "UpgraderImplTKS111toTKS112", "initSecurity");
            }
        }
    }

    /**
     * Returning false reports that removal is not supported.
     */
    public boolean remove()
    {
        return false;
    }

    public boolean restore()
    {
        // upgraders have no run state so restore is always successful
        return true;
    }

    /**
    * Save the state of the UpgraderTKS111toTKS112Cfg
    */
    public boolean saveState()
    {
        // upgraders have no run state to save
        return false;
    }


    public void shutdown()
    {
        super.shutdown();
    }

    public void startup() throws Exception
    {
        super.startup();
    }
}
