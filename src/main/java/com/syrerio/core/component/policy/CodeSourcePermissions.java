/*
 * Pairs a table of code-source permissions with a flag that tells whether the code base was good.
 * The no-argument constructor marks the code base bad and leaves the table null. The table
 * constructor keeps the flag true, so getCodeSourcePerms returns null when a bad code base is
 * reported.
 */
package com.syrerio.core.component.policy;

import java.util.Hashtable;

public class CodeSourcePermissions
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
        "$Revision: @(#)38 1.1 orb/src/com/syrerio/core/component/policy/CodeSourcePermissions.java, mm_comp, tks_1.1.0 00/12/11 18:23:20 $";

    private Hashtable codeSourcePerms = null;
    /**
     * Starts true, so only the no-argument constructor clears it.
     */
    private boolean codeBaseStatus = true;

    public CodeSourcePermissions()
    {
	//'empty' constructor signals a bad code base
	codeBaseStatus = false;
    }

    public CodeSourcePermissions(Hashtable codeSourcePerms)
    {
	// Stored by reference, so a caller's later changes show through the getter. A null argument
	// still reports a good code base with a null table.
	this.codeSourcePerms = codeSourcePerms;
    }

    public Hashtable getCodeSourcePerms()
    {
	return codeSourcePerms;
    }

    public boolean isCodeBaseGood()
    {
	return this.codeBaseStatus;
    }
}
