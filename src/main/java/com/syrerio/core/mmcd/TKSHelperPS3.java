/*
 * Adds one component entry under the runnable-list configuration path through the installer
 * singleton as the helper's special action. The pre- and post-install steps always succeed, and no
 * deployment targets are reported.
 */
package com.syrerio.core.mmcd;

public class TKSHelperPS3 implements TKSHelperInt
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
	private final static String sClassRevision="$Revision: @(#)97 1.1 " +
			"orb/src/com/syrerio/core/mmcd/TKSHelperPS3.java, mm_pnd, tks_1.1.0 01/04/18 15:56:46 $";

	/**
	 * Static and shared by all instances; it is the same path string that TKSHelperPS2 removes
	 * entries from.
	 */
	public static String path = "/com/syrerio/core/component/runnableList";
	/**
	 * An instance field, so each helper can be given its own entry before specialAction runs.
	 */
	public String comp = "PsNsImpl@1.2.0";

	
	private void addToRunnableList() throws Exception{
        TKSInstallerImpl tksinstaller = TKSInstallerImpl.getSingleton();
		System.out.println("Add component " + comp + " to runnable list");
		// Passes null as the first argument and an empty string as the last, after the path and
		// the component string.
		tksinstaller.putCfg(null,path,comp,"");
	}
	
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

	public boolean specialAction(){
        try {
        	// An exception from the write is logged with its message and reported as false; a
        	// normal return reports true.
        	addToRunnableList();
        } catch (Exception e) {
        	System.out.println("Exception occurred while adding " + comp + " to runnable list\n" + e.getMessage());
			return false;
		}
		return true;
	}

}
