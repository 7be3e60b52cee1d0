/*
 * Deploys one fixed component configuration to a named orbset as the helper's special action. The
 * pre- and post-install steps succeed trivially. One checker and one configuration wrapper are
 * created lazily and shared by the deploy step and the target query. The query delegates to the
 * checker instead of reading the targets itself.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;

public class TKSHelperDeployPsMcrImplAt111 implements TKSHelperInt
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
	private final static String sClassRevision="$Revision: @(#)80 1.1 " +
			"orb/src/com/syrerio/core/mmcd/TKSHelperDeployPsMcrImplAt111.java, mm_pnd, tks_1.2.0, 1.2_20010403B 01/04/02 10:26:37 $";

	 /**
	  * Names the same configuration that getTargetVc builds its wrapper from.
	  */
	 private final static String thisComponent = "PsMcrImpl@1.1.1";

    VersionedComponentConfigWrapper targetVc;


	public String[] getDeploymentTargets(){
		return getTicc().getDeploymentTargets(getTargetVc());

	}

	VersionedComponentConfigWrapper getTargetVc(){
    	if(targetVc == null){
    		targetVc = new VersionedComponentConfigWrapper("PsMcrImpl@1.1.1");
    	}
    	return targetVc;
	}

	/**
	 * Lazily created by getTicc and reused, so every call in this class goes to one checker
	 * instance.
	 */
	TKSInstallerComponentChecker ticc;
	TKSInstallerComponentChecker getTicc(){
		if(ticc == null){
			ticc = new TKSInstallerComponentChecker();
		}

		return ticc;
	}

	public boolean preInstall(){
        return true;
    }

	public boolean postInstall() {
        return true;
    }

	public boolean specialAction(){
		try{
			// The CDS lookup runs first and its result is not kept, but any exception it throws
			// stops the deploy and makes the step report failure.
			getTicc().getCDS();
			// The destination orbset is resolved from its path into an Oid through the info
			// service, and that Oid is what deployComponent receives.
			IInfoService iis = InfoService.getInfoService();
			// deploy to the installation depot orbset
			Oid depId = iis.parseOid("Orbset/installationDepotOrbset");
			return getTicc().deployComponent(getTargetVc(),depId );
		} catch (Exception e){
			return false;
		}
    }
}
