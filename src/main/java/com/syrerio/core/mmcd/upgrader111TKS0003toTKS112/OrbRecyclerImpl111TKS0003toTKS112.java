/*
 * Server-side Orb recycler for this upgrade step, built on TKSOrbRecyclerImpl, which owns the
 * stateCfg, keepGoing and trace members used here. This class supplies identity: the name,
 * description, config resource path, and version strings taken from the companion _Version class.
 * It also gives fixed lifecycle answers. Its static initSecurity logs in under a fixed principal
 * and stores the authentication and security contexts in static fields shared by all instances.
 * shutdown detaches the property listener and clears keepGoing.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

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

public class OrbRecyclerImpl111TKS0003toTKS112 extends TKSOrbRecyclerImpl
        implements OrbRecyclerInt111TKS0003toTKS112, Runnable,
        PropertyChangeListener {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)06 1.1 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/OrbRecyclerImpl111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/08 15:50:31 $";

    /**
     * Returned by getMyCfgRes. Its package segments differ from this class's package, so the path
     * cannot be derived from the class name.
     */
    public static final String MY_STATE_CFG = "/com/tivoli/core/mmcd/OrbRecyclerImpl111TKS0003toTKS112";

    public static final String MSG_FILE = "com.syrerio.core.mmcd.TKSInstaller";

    private ISecurityIdentity secID = new SecurityIdentity(1,
                                                           "system/services/signOnTargets/KernelService");

    /**
     * Static fields, so one login and its contexts are shared by every instance. initSecurity
     * assigns all three.
     */
    protected static AuthenticationContext authContext = null;

    protected static ISecurityContext micSecContext = null;

    private static boolean initializedSecurity = false;

    public DisplayableText getDescription() {
        return new DisplayableText("OrbRecyclerImpl111TKS0003toTKS112");
    }

    public String getMyCfgRes() {
        return MY_STATE_CFG;
    }

    public String getName() {
        return "OrbRecyclerImpl111TKS0003toTKS112";
    }

    public String getShortVersion() {
        return OrbRecyclerImpl111TKS0003toTKS112_Version.getVersion();
    }

    public Statistics getStats() {
        return null;
    }

    /**
     * The same fixed status is returned whether or not startup has run.
     */
    public Status getStatus() {
        return new Status(2, 2);
    }

    public String getVersion() {
        return OrbRecyclerImpl111TKS0003toTKS112_Version.getFullVersion();
    }

    public static void initSecurity() throws Exception {
        // The exit trace is written on every path, including early return and failure
        try {
            if (initializedSecurity) {
                return;
            }
            
            // Entry is traced only after the initialized check, so an early return yields an exit
            // record with no matching entry.
            if (trace != null && trace.isLogging()) {
                trace.entry(0L, "OrbRecyclerImpl111TKS0003toTKS112", "initSecurity");
            }

            authContext = new AuthenticationContext();
            AccessController.doPrivileged(new AcnInitializeAction(authContext,"system/services/principals/OrbRecyclerImpl111TKS0003toTKS112"));
            authContext.loginNoThread();
            micSecContext = authContext.getSecurityContext();
            // Set last, so it stays false if creating the context, initializing it or logging in
            // throws, and the next call retries.
            initializedSecurity = true;
        } finally {
			if (trace != null && trace.isLogging()) {
				trace.exit(0L, "OrbRecyclerImpl111TKS0003toTKS112", "initSecurity");
			}
        }
    }

    /**
     * Fixed answers regardless of state: remove and saveState report false, and restore reports
     * true.
     */
    public boolean remove() {
        return false;
    }


    public boolean restore() {
        return true;
    }

    public boolean saveState() {
        return false;
    }

    /**
     * Assumes the inherited stateCfg is non-null, otherwise a NullPointerException is thrown
     * before keepGoing is cleared.
     */
    public void shutdown() {
        super.stateCfg.removePropertyChangeListener(this);
        super.keepGoing = false;
    }

    /**
     * Delegates entirely to the superclass, and initSecurity is not invoked here.
     */
    public void startup() throws Exception {
            super.startup();
    }
    
    
}
