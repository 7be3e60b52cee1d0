package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;

import java.util.Collection;
import java.util.Iterator;

/**
 * Installer helper whose special action waits for the ComponentDistributionService component named
 * by getCdsName to come up.
 */
public class TKSHelperConfirmCdsRunning implements TKSHelperInt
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
    private final static String sClassRevision="$Revision: $";

    VersionedComponentConfigWrapper targetVc = null;

    public String getCdsName(){
    	return "ComponentDistributionService@5.1.4";
    }

    public String[] getDeploymentTargets()
    {
    	// Each deployment target is cast to OrbInterface, so a target of any other type throws
    	// ClassCastException here.
    	Collection targets = getTargetVc().getDeploymentTargets();

    	Iterator iter = targets.iterator();
    	int size = targets.size();

    	// Sized from the collection before iterating; an empty collection yields an empty array,
    	// not null.
    	String[] retVals = new String[size];

    	int i = 0;
    	while(iter.hasNext()){
    		retVals[i++] = ((OrbInterface)iter.next()).getId().toString();
    	}
    	return retVals;

    }

    /**
     * Builds the wrapper once on first use and reuses it; the name is printed on every call.
     */
    public VersionedComponentConfigWrapper getTargetVc(){
    	if(targetVc == null){
    		targetVc = new VersionedComponentConfigWrapper(getCdsName());
    	}
    	System.out.println("targetVc= " + targetVc.getName());
    	return targetVc;
	}

    public boolean postInstall()
    {
        return true;
    }

    public boolean preInstall()
    {
        return true;
    }

	/**
	 * Returns true only when waitForComponent reports the target component came up.
	 */
	public boolean specialAction(){
		VersionedComponentConfigWrapper vccw = getTargetVc();
		// need to check to make sure it is running
		TKSInstallerComponentChecker ticc = new TKSInstallerComponentChecker();
        System.out.println("TKSHelperConfirmCdsRunning, checking the name of the targetVc " + vccw.getName());

        // wait for the component to come up before reporting success
        if(ticc.waitForComponent(getTargetVc())){
    		return true;
    	}
    	else {
    		return false;
    	}
    }
}
