/*
 * Removes one component entry from the runnable-list configuration path through the installer
 * singleton as the helper's special action. The pre- and post-install steps always succeed, and no
 * deployment targets are given.
 */
package com.syrerio.core.mmcd;

public class TKSHelperPS2 implements TKSHelperInt
{


	/**
	 * The copyright string
	 */
	private final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright IBM Corp. 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	   
	 /**
	 * The Revision string
	 */
	private final static String sClassRevision="$Revision: @(#)96 1.1 " +
			"orb/src/com/syrerio/core/mmcd/TKSHelperPS2.java, mm_pnd, tks_1.1.0 01/04/18 15:56:45 $";

	/**
	 * Static and shared by all instances; TKSHelperPS3 writes under this same path string.
	 */
	public static String path = "/com/syrerio/core/component/runnableList";
	/**
	 * An instance field, so a caller can point one helper at a different entry before calling
	 * specialAction.
	 */
	public String comp = "PsNsImpl@1.1.0";

	public String[] getDeploymentTargets(){
		return null;
	}

	public boolean preInstall()
	{
		return true;
	}

	public boolean postInstall()
	{
		return true;
	}

	private void removeFromRunnableList() throws Exception{
        TKSInstallerImpl tksinstaller = TKSInstallerImpl.getSingleton();
		System.out.println("Remove component " + comp + " from runnable list");
		// The first argument is passed as null; how removeCfg treats that is up to the installer.
		tksinstaller.removeCfg(null,path,comp);
	}

	public boolean specialAction(){
        try {
        	// Any exception from the removal is logged with its message and reported as false;
        	// otherwise the step succeeds.
        	removeFromRunnableList();
        } catch (Exception e) {
        	System.out.println("Exception occurred while removing " + comp + " from runnable list\n" + e.getMessage());
			return false;
		}
		return true;
	}

}
