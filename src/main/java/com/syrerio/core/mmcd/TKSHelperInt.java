package com.syrerio.core.mmcd;

/**
 * Contract for installer helpers; each hook reports success or failure as a boolean rather than
 * throwing, so callers must check the return value.
 */
public interface TKSHelperInt
{
    //Title: TKSHelperInt
    //Version:           $Version$
    //Description:      Interface for helpers that perform special
    //                  pre and post installation activities and/or
    //                  determine deployment targets.
    static final String COPYRIGHT = 
    "\n"
    + "Licensed Materials - Property of Northwind Software\n"
    + "\n"
    + "5698-TKS\n"
    + "\n"
    + "Copyright Northwind Software 2001 All Rights Reserved\n"
    + "\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with Northwind Software.\n";
    /**
     * This string stores the revision information for this interface.
     */
    static final String sClassRevision = "$Revision: @(#)94 1.1 orb/src/com/syrerio/core/mmcd/TKSHelperInt.java, mm_pnd, tks_1.1.0 01/04/18 15:56:42 $";
    public abstract boolean specialAction(); // should return an indication of success or failure
    public abstract boolean preInstall(); // should return an indication of success or failure
    public abstract boolean postInstall(); // should return an indication of success or failure
    /**
     * Returns the names of the targets this helper deploys to; an implementation decides whether
     * none is an empty array or null, so callers should handle both.
     */
    public abstract String[] getDeploymentTargets(); // should return a list of target names
}
