/*
 * Holds an install status and turns it into an integer code and a localized description that are
 * ready for display. Both constructors load the ORB resource bundle before calling init, because
 * init reads that bundle for the "unknown" fallback. setStatus swaps the status and calls init
 * again, so the code and the text always follow the latest status. toString returns the
 * description, so a table cell holding this object shows that text.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.component.Status;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/** Install status wrapper
 */


public class InstallStatusWrapper
{
    // Copyright notice
    private static final String COPYRIGHT =
     "\nLicensed Materials - Property of Example Vendor\n" +
     "\n" +
     "5698-TKS\n" +
     "\n" +
     "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
     "\n" +
     "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    private static final String sClassRevision =
        "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/orb/InstallStatusWrapper.java, mm_mac, tks_1.1.0 00/12/11 16:35:22 $";

    private Status fStatus;
    private String fInstallStatusDescription;
    private int fInstallStatusValue;
    private ResourceBundle fBundle;

    public InstallStatusWrapper(int installStatus)
    {
        // Builds a Status from the raw code. The second argument is passed as it stands.
        fStatus = new Status(installStatus, 1);

        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");

        init();
    }


    public InstallStatusWrapper(Status status)
    {
        fStatus = status;

        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");


        init();
    }


    public int getInstallStatus()
    {
        return fInstallStatusValue;
    }


    public String getInstallStatusAsText()
    {
        return fInstallStatusDescription;
    }


    public Status getStatus()
    {
        return fStatus;
    }


    /**
     * Derives both cached fields from fStatus. Every constructor and setStatus must call it after
     * fBundle is set.
     */
    private void init()
    {

        // no status recorded, so default to unknown
        if (fStatus == null)
        {
            // The renderer has no case for -1, so a missing status gets the unknown icon along
            // with the "unknown" text.
            fInstallStatusValue = -1;
            fInstallStatusDescription = fBundle.getString("unknown");
        }
        else
        {
            fInstallStatusValue = fStatus.getInstallStatus();
            fInstallStatusDescription = fStatus.getInstallStatusAsText().getDisplayText(ResourceLoader.getLocale());

            // A null, empty or whitespace-only display text also falls back to the bundle's
            // "unknown" string, while the numeric code is still kept from the status.
            if (fInstallStatusDescription == null || fInstallStatusDescription.trim().equals(""))
                fInstallStatusDescription = fBundle.getString("unknown");
        }
    }

    public void setStatus(Status status)
    {
        fStatus = status;

        init();
    }

    public String toString()
    {
        return fInstallStatusDescription;
    }

}
