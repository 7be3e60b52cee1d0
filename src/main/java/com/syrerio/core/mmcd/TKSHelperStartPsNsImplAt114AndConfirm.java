/*
 * Starts one fixed component and then blocks until it reports running, as the helper's special
 * action. The pre- and post-install steps succeed at once. A lazily created checker and a lazily
 * created configuration wrapper are shared by the start, the wait and the target query. The query
 * delegates to the checker.
 */
package com.syrerio.core.mmcd;

public class TKSHelperStartPsNsImplAt114AndConfirm implements TKSHelperInt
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
			"orb/src/com/syrerio/core/mmcd/TKSHelperStartPsNsImplAt114AndConfirm.java, mm_pnd, tks_1.2.0, 1.2_20010403B 01/04/02 10:26:37 $";

	 /**
	  * Names the same configuration that getTargetVc builds its wrapper from.
	  */
	 private final static String thisComponent = "PsNsImpl@1.1.4";

    VersionedComponentConfigWrapper targetVc;


	public String[] getDeploymentTargets(){
		return getTicc().getDeploymentTargets(getTargetVc());

	}

	VersionedComponentConfigWrapper getTargetVc(){
    	if(targetVc == null){
    		targetVc = new VersionedComponentConfigWrapper("PsNsImpl@1.1.4");
    	}
    	return targetVc;
	}

	/**
	 * Built on first use by getTicc, so the runComponent and waitForComponent calls in
	 * specialAction go to the same instance.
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
		// start the component, then wait until it is up
		if(!getTicc().runComponent(getTargetVc())){
			return false;
		}
		if(!getTicc().waitForComponent(getTargetVc())){
			return false;
		}
		return true;
    }
}
