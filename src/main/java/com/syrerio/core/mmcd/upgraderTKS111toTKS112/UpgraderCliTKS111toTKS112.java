/*
 * Command-line interface for the TKS 1.1.1 to 1.1.2 upgrader. It takes all of its behaviour from
 * TKSInstallerCli and adds only a fixed upgrader name.
 */
package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.TKSInstallerCli;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;

/**
 * Command Line Interface to the UpgraderTKS111toTKS112.
 */

public class UpgraderCliTKS111toTKS112 extends TKSInstallerCli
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
    private static final String sClassRevision = "$ @(#)26 1.1 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/UpgraderCliTKS111toTKS112.java, mm_pnd, tks_1.1.0 01/05/08 15:51:04 $";

    /**
    * Authentication context.
    */
    private AuthenticationContext actx = null;

    /**
    * Message logger.
    */
    private ILogger logger = null;

    /**
    * Constructor.
    */
    public UpgraderCliTKS111toTKS112() throws AuthenticationException
    {
        // The base constructor may throw AuthenticationException, which is passed on to whoever
        // creates this object.
        super();
    }

    /**
     * Get the Name of the Upgrader.
     */
    public String getUpgraderName()
    {
        // This name is the same string that UpgraderImplTKS111toTKS112.getName returns.
        return "UpgraderTKS111toTKS112";
    }

}
