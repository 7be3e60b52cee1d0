/*
 * Test service that plugs into the IService lifecycle and, on startup, makes one authorization
 * call through SecurityServiceManager for the right "right1" and an identity of type 1 named
 * "/AZNTestService/Test1". Startup and shutdown move the shared Status object through run-status
 * codes (3 then 2, and 4 then 1). The authorization result is only reported through print, which
 * writes nothing unless the static debug flag is true.
 */
package com.syrerio.core.security.azn;

import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.ex.LocalizedException;

import java.util.Vector;

public final class AZNTestService implements IService
{
    private static final String COPYRIGHT       = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)41 1.1 sec/src/com/syrerio/core/security/azn/AZNTestService.java, mm_sec, tks_1.1.0 00/12/11 21:14:49 $";

    /**
     * Static, so one setting controls output for every instance.
     */
    protected static boolean debug =false;
    protected Status status = null;
    protected Statistics stats = null;

    public AZNTestService() {
    	super();
    	status  = new Status(0);
    	stats   = new Statistics(status, 0);
    }

    public DisplayableText getDescription() { return new DisplayableText("AZN Test Service"); }
    public String getName()                 { return "AZNTestService"; }
    /**
     * Null here means the service declares no required components.
     */
    public Vector getRequisiteComponents()  { return null; }
    public Statistics getStats()            { return stats; }
    public Status getStatus()               { return status; }
    public String getVersion()              { return AZNEngine_Version.getFullVersion(); }

    private void print(String msg) { if(debug == true) { System.out.println(msg); } }

    /**
     * These lifecycle hooks do no work and report success unconditionally.
     */
    public boolean remove()       { return true; }
    public boolean restore()      { return true; }
    public boolean saveState()    { return true; }
    public void shutdown()
    {
        status.setRunStatus(4);

        print("-=-=-=-=- AZN Test Service Stopped...-=-=-=-=-");

        status.setRunStatus(1);
    }

    public void startup() throws Exception
    {
    	print("-=-=-=-=-AZN Test Service Starting...-=-=-=-=-");
    	
        try {
        	
            status.setRunStatus(3);

            // Either outcome only prints a message; a denied right does not stop startup.
            if(SecurityServiceManager.isAuthorized(new AccessRight("right1"), new SecurityIdentity(1, "/AZNTestService/Test1"))) {
                print("Authorization Test Successful...");
            } else {
                print("Authorization Test FAILED...");
            }

        } catch (TivoliSecurityException e) {
	    	((LocalizedException)e).printStackTrace();
        }

        // Outside the try, so it is still reached after a caught TivoliSecurityException; any
        // other exception propagates and leaves the status at 3.
        status.setRunStatus(2);

        print("-=-=-=-=-AZN Test Service Started...-=-=-=-=-");
    }
}
