package com.syrerio.core.ns;

import java.security.BasicPermission;

/**
 * This class represents a named set of Permissions
 * for accessing certain key network security 
 * store objects within the ORB.
 * <P>
 * Objects should never construct this. It
 * is constructed in the NetSecurityFactory class.
 * </P>
 */
public final class NetSecurityFactoryPermission extends BasicPermission {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplecorp\n\n5698-TKS\n\nCopyright Examplecorp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplecorp.\n";
    private static final String sClassRevision = "$Revision: @(#)92 1.1 orb/src/com/syrerio/core/ns/NetSecurityFactoryPermission.java, mm_orb, tks_1.1.0 00/12/11 20:31:15 $";

    /**
     * The name must match one of the names NetSecurityFactory checks, such as "getLocalOrbVault",
     * for a policy grant to take effect.
     */
    public NetSecurityFactoryPermission(String name) {
        super(name);
    }

    /**
     * The actions argument is passed on to BasicPermission and does not affect what the permission
     * implies.
     */
    public NetSecurityFactoryPermission(String name, String actions) {
        super(name, actions);
    }
}
