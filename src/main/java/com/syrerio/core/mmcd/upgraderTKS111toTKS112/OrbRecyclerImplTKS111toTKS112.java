package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.ibm.logging.IGate;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.mmcd.TKSOrbRecyclerImpl;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.DisplayableText;

import java.beans.PropertyChangeListener;
import java.security.AccessController;

public class OrbRecyclerImplTKS111toTKS112 extends TKSOrbRecyclerImpl implements OrbRecyclerIntTKS111toTKS112, Runnable, PropertyChangeListener 
{

        /**
         * The copyright notice for this class.
         */
        private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 2001 All "
            + "Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or "
            + "disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

        /** 
         * The revision for this class. 
         */
        private static final String sClassRevision = "$Revision: @(#)20 1.1 "
                + "orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/OrbRecyclerImplTKS111toTKS112.java, mm_pnd,"
                + " tks_1.1.0 01/05/08 15:50:53 $";

    /**
     * Base node for this component's state; DeployRetract writes to this path with the version
     * appended.
     */
    public static final String MY_STATE_CFG = "/com/tivoli/core/mmcd/OrbRecyclerImplTKS111toTKS112";
    public static final String MSG_FILE = "com.syrerio.core.mmcd.TKSInstaller";
    
    /**
     * Identity number 1 for the kernel sign-on target is passed through unchanged.
     */
    private ISecurityIdentity secID = new SecurityIdentity(1, "system/services/signOnTargets/KernelService");
    /**
     * Static fields, so one login is shared by all instances in the JVM.
     */
    protected static AuthenticationContext authContext = null;
    protected static ISecurityContext micSecContext = null;
    private static boolean initializedSecurity = false;

    public OrbRecyclerImplTKS111toTKS112()
    {
        super();
    }
    
    public DisplayableText getDescription()
    {
        return new DisplayableText("OrbRecyclerImplTKS111toTKS112");
    }
    
    public String getMyCfgRes()
    {
        return MY_STATE_CFG;
    }
    
    /**
     * @return The name of the component
     */
    public String getName()
    {
    	return "OrbRecyclerImplTKS111toTKS112";
    }
    
    /**
     * @return the component version
     */
    public String getShortVersion()
    {
        return OrbRecyclerImplTKS111toTKS112_Version.getVersion();
    }
    /**
     * This method is used to get performance and throughput statistics from a 
     * particular instance of a component.
     *
     * @return com.syrerio.core.component.Statistics Always null; no statistics are tracked.
     */
    public Statistics getStats()
    {
        return null;
    }
    
    /**
     * Each component keeps track of its state. This method gets
     * the status of a particular instance; it always reports running.
     *
     * @return Status The component's status.
     */
    public Status getStatus()
    {
        // The status is fixed and does not reflect the actual state of the recycler loop.
        return new Status(2, 2);
    }
    
    /**
     * Return the full version
     */
    public String getVersion()
    {
        return OrbRecyclerImplTKS111toTKS112_Version.getFullVersion();
    }
    
    /**
     * Logon to MIC, authenticate and set security context
     */ 
    public static void initSecurity() throws Exception 
    {
        try {
            // Returning early still runs the finally block, so trace exit may be logged without a
            // matching entry.
            if(initializedSecurity) return;

            // The trace object is checked for null and for active logging before every call,
            // because it may be absent or switched off.
            if (TKSOrbRecyclerImpl.trace != null && ((IGate) TKSOrbRecyclerImpl.trace).isLogging())
            {
                TKSOrbRecyclerImpl.trace.entry(
                    0L, 
                    "OrbRecyclerImplTKS111toTKS112", 
                    "initSecurity");
            }

            authContext = new AuthenticationContext();

            AccessController.doPrivileged(
            new AcnInitializeAction(authContext, 
            "system/services/principals/OrbRecyclerImplTKS111toTKS112"));
            authContext.loginNoThread();

            micSecContext = authContext.getSecurityContext();
            // Set only after login succeeds, so a failed attempt is retried on the next call.
            initializedSecurity = true;
        } finally 
        {
            if (TKSOrbRecyclerImpl.trace != null && ((IGate) TKSOrbRecyclerImpl.trace).isLogging())
            {
                TKSOrbRecyclerImpl.trace.exit(
                0L, 
                "OrbRecyclerImplTKS111toTKS112", 
                "initSecurity");
            }
        }
    }
    
    /**
     * State is not saved by this component.
     */
    public boolean saveState()
    {
        // Returning false reports that no state was saved.
        return false;
    }
    
    /**
     * Not Implemented
     * Each component must know how to restore its original state.
     */
    public boolean restore()
    {
        return(true);
    }
    
    /**
     * Not Implemented
     * Each component should know how to remove itself.
     */
    public boolean remove()
    {
        return(false);
    }

    /**
     * Delegates startup to the superclass.
     */
    public void startup() throws Exception
    {
        super.startup();
    }

    /**
     * Stop listening to the state configuration and signal the
     * recycler loop to end.
     */
    public void shutdown()
    {
        // The listener is removed before keepGoing is cleared, so no property change can restart
        // work while the loop ends.
        super.stateCfg.removePropertyChangeListener(this);
        super.keepGoing = false;
    }

}
