package com.syrerio.core.component.policy;

import com.syrerio.core.component.ComponentPermission;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Permission standing for every component permission; its actions string never varies, and any
 * name or actions passed in are ignored.
 */
public final class AllComponentPermission extends BasicPermission
{
    /**
     * Copyright notice
     */
    private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Systems Inc.\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Systems Inc. 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Systems Inc.\n";

    /**
     * Revision string of this class.
     */
    private static final String sClassRevision =
        "$Revision: @(#)48 1.1 orb/src/com/syrerio/core/component/policy/AllComponentPermission.java, mm_comp, tks_1.1.0 00/12/11 18:26:10 $";

    /**
     * Constructor
     */
    public AllComponentPermission()
    {
        super("<all component permissions>");
    }

    /**
     * Constructor
     */
    public AllComponentPermission(String theName, String theActions)
    {
        // Arguments are discarded so both constructors build the same permission.
        this();
    }

    /**
     * Returns the actions as a String.  
     * Always returns "<all component actions>".
     *
     * @return returns "<all component actions>".
     */
    public String getActions()
    {
        return "<all component actions>";
    }

    /**
     * Returns true if the specified permission is implied by this 
     * Permission object.  Returns false otherwise.
     * Returns true except for a ComponentPermission and the
     * RuntimePermissions exitVM, setSecurityManager,
     * createSecurityManager and stopThread.
     *
     * @param thePermission is a reference to the Permission object.
     * @return returns a boolean value indicating if the specified 
     *         permission is implied by this Permission object.
     */
    public boolean implies(Permission thePermission)
    {
	// we also need to make sure we return false on a lot of stuff.
	// especially the security manager
	// allow loadLibrary

	if (thePermission instanceof RuntimePermission)
	{
	    RuntimePermission rp = (RuntimePermission) thePermission;
	    String rpn = rp.getName();

	    if (rpn.equals("exitVM"))
		return false;

	    if (rpn.equals("setSecurityManager"))
		return false;

	    if (rpn.equals("createSecurityManager"))
		return false;

	    if (rpn.equals("stopThread"))
		return false;

	    if (rpn.startsWith("loadLibrary."))
		return true;
	}

	// A ComponentPermission is never implied, so holding this permission does not grant component
	// access checks.
	if (thePermission instanceof ComponentPermission)
	    return false;

        // Any other permission, including other RuntimePermissions, is implied.
        return true;
    }
}
