package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.mmcd.TKSHelperConfirmCdsRunning;

/**
 * Confirm TKI v 5.1.6 is Running once it is Installed.
 */

public class TKSHelperConfirmCds516Running extends TKSHelperConfirmCdsRunning
{
    private static final String COPYRIGHT = "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright IBM Corp. 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    /**
     * The revision keyword is left empty and is never read by the code shown.
     */
    private static final String sClassRevision = "$Revision: $";


    /**
     * Get the name of a service who's presence determines if CDS has successfully started
     * subclasses will need to implement this.
     * @return The name of a service who's presence determines if CDS has successfully started.
     */
    public String getCdsName()
    {
        // return the name of the CDS service
        return "ComponentDistributionService@5.1.6";
    }

}
