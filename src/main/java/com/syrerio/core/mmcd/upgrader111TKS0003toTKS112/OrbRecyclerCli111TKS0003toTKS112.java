/*
 * Client-side subclass of TKSOrbRecyclerCli whose only added behavior is reporting the literal
 * OrbRecyclerImpl111TKS0003toTKS112, the same string that getName returns in this package's
 * implementation class. Construction is left to the superclass constructor, which may throw
 * AuthenticationException.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.ibm.logging.ILogger;
import com.syrerio.core.mmcd.TKSOrbRecyclerCli;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;

public class OrbRecyclerCli111TKS0003toTKS112 extends TKSOrbRecyclerCli {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)05 1.1 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/OrbRecyclerCli111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/08 15:50:29 $";

    private AuthenticationContext actx = null;

    private ILogger logger;

    public OrbRecyclerCli111TKS0003toTKS112() throws AuthenticationException {
        super();
    }

    /** 
     * Returns the name of the server-side Orb recycler class.
     */

    public String getOrbRecyclerName() {
        // The literal equals the implementation's simple class name and its getName result, so
        // renaming either means updating this string too.
        return ("OrbRecyclerImpl111TKS0003toTKS112");
    }
}
