/*
 * Before a deploy or an upgrade, deletes the cached permission file for this component's current
 * version. The pre-hooks return whether that succeeded. Retract and rollback pre-hooks always
 * return true, and every post-hook does nothing. The file name comes from cm_Version, and the
 * directory from the orb.baseDir system property.
 */
package com.syrerio.core.component;

import com.syrerio.core.mmcd.IDeployRetractPreparation;
import com.syrerio.core.mmcd.VersionedComponent;

import java.io.File;
import java.util.Collection;

public class CMDeploy implements IDeployRetractPreparation
{
    /**
     * Copyright notice
     */
    private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Systems Inc.\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Systems Inc. 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Systems Inc.\n";

    private static final String sClassRevision = "@(#)70 1.1 orb/src/com/syrerio/core/component/CMDeploy.java, mm_comp, tks_1.1.0 01/01/19 15:50:50";
    
    /**
     * Returns true when the file is absent or was deleted. Returns false when delete fails or
     * anything is thrown, including Errors, because Throwable is caught.
     */
    private boolean deleteCachedPermission(String orbdir, String name) 
    { 
	try 
	{ 
	    File permFile = new File(orbdir + File.separator + "cache"
				     + File.separator + "jvmpolicy",
				     name + ".jar.perm");

	    if (permFile.exists()) 
	    { 
		if (!permFile.delete()) 
		{ 
		    System.out.println("Failed to delete " + "cached permission " + permFile.getPath()); 
		    return false; 
		} 
		System.out.println("Deleted cached permission " + permFile.getPath()); 
	    } 
	} 
	catch (Throwable t) 
	{ 
	    t.printStackTrace();
	    return false; 
	} 
	return true; 
    }
    
    private boolean doWork()
    {
	String orbDir = System.getProperty("orb.baseDir"); 
	String cm = "cm@" + cm_Version.getVersion();
	return deleteCachedPermission(orbDir, cm);
    }

    public boolean preDeploy(Collection urls)
    {
	return doWork();
    }

    public void postDeploy(Collection urls)
    {
    }

    public boolean preUpgrade(Collection urls, VersionedComponent source, VersionedComponent target)
    {
	return doWork();
    }

    public void postUpgrade(Collection urls, VersionedComponent source, VersionedComponent target)
    {
    }

    public boolean preRetract(Collection urls)
    {
	return true;
    }

    public void postRetract(Collection urls)
    {
    }

    public boolean preRollback(Collection urls, VersionedComponent source, VersionedComponent target)
    {
	return true;
    }

    public void postRollback(Collection urls, VersionedComponent source, VersionedComponent target)
    {
    }
}
