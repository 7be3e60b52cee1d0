/*
 * Deploy and retract hook that, before a deployment, removes one fixed component from the
 * installation depot if the distribution service reports it present there. The constructor logs in
 * under a fixed principal and keeps the resulting security context. preDeploy installs that
 * context on the current thread, finds the distribution service through the directory and the
 * depot's orbset through the info service, retracts, and then restores the caller's context. Every
 * other pre-hook returns true and every post-hook does nothing.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.IDeployRetractPreparation;
import com.syrerio.core.mmcd.OrbConfigWrapper;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.mmcd.VersionedComponentConfigWrapper;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.AccessController;
import java.util.Collection;

public class OrbRecyclerDeployRetract implements IDeployRetractPreparation {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision = "@(#)11 1.1 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/OrbRecyclerDeployRetract.java, mm_pnd, tks_1.1.0 01/05/09 11:19:55";

    private AuthenticationContext authContext = null;
    private ISecurityContext secContext = null;	

    private boolean initializedSecurity = false;
    
    /**
     * Failures are printed, not thrown, so the object can be built with secContext still null, and
     * preDeploy then installs that null context.
     */
    public OrbRecyclerDeployRetract(){
		try {
			initSecurity();
		} catch (Exception e) {
			System.out.println("Failed to set security");
			e.printStackTrace();
		}
    }
    
    /**
     * Resolves the access manager registered under the directory name AccessManager and asks it
     * for the ComponentDistributionService. The cast throws ClassCastException if another type is
     * registered under either name.
     */
    public IComponentDistributionService getCDS()
    throws Exception {

      IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
      
	  return (IComponentDistributionService) sm.getService("ComponentDistributionService", null);
    } 
    
    /**
     * The orbset name is resolved relative to whatever namespace the info service reports as
     * current.
     */
    public OrbsetOid getOrbsetOid(String orbsetName)
    		throws InfoException {
    	
    		IInfoService infoService = InfoService.getInfoService();
    		NamespaceOid namespaceOid = infoService.getCurrentNamespace();
    		OrbsetOid orbSetOid = infoService.getOrbsetByName(orbsetName,namespaceOid);
    	    		
    		return orbSetOid;
    }
    
    /**
     * initializedSecurity is set only after login succeeds, so a failed attempt leaves it false
     * and a later call tries again.
     */
    private void initSecurity() throws Exception {
        if (initializedSecurity) {
            return;
        }

        authContext = new AuthenticationContext();
        // Runs inside a privileged block, so only this class's own permissions are checked for
        // this step, not those of its callers.
        AccessController.doPrivileged(new AcnInitializeAction(authContext, "system/services/principals/OrbRecyclerImpl111TKS0003toTKS112"));
        authContext.loginNoThread();
        secContext = authContext.getSecurityContext();
        initializedSecurity = true;
    }

	public void postDeploy(Collection urls) {
	}

	public void postRetract(Collection urls) {
	}

	public void postRollback(Collection urls, VersionedComponent source,
			VersionedComponent target) {
	}

	public void postUpgrade(Collection urls, VersionedComponent source,
			VersionedComponent target) {
	}

	public boolean preDeploy(Collection urls) {		
		// A single fixed component string is checked and retracted, and the urls argument is never
		// consulted.
		String comp = "TKSOrbRecyclerImpl@5.1.5";
		String orbsInDefaultRegion = "orbsInDefaultRegion";
		
		boolean retVal = true;
	
		// Saved so the finally block can put the caller's context back even when lookup or
		// retraction throws.
		ISecurityContext oldSecurityContext = SecurityContextUtils.getCurrentSecurityContext();		

			try {
				SecurityContextUtils.setCurrentSecurityContext(secContext);
				IComponentDistributionService cds = getCDS();
				VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(comp);

				// Retract the component only if the installation depot has it
				if (cds.isAvailableOnInstallationDepot(vc)) {
					System.out.println("OrbRecyclerDeployRetract- Component " + comp + " is Available on " + orbsInDefaultRegion);

					// The depot is identified by the orbset named orbsInDefaultRegion, which is
					// looked up only when the component is present.
					OrbConfigWrapper installationDepot = new OrbConfigWrapper(
							getOrbsetOid(orbsInDefaultRegion));
					cds.retract(vc, installationDepot);
				} else {
					System.out.println("OrbRecyclerDeployRetract- Component " + comp + " is NOT Available on " + orbsInDefaultRegion);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				retVal = false;
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(oldSecurityContext);
			}
		return retVal;
	}

	/**
	 * The remaining pre-hooks approve unconditionally.
	 */
	public boolean preRetract(Collection urls) {
		return true;
	}

	public boolean preRollback(Collection urls, VersionedComponent source,
			VersionedComponent target) {
		return true;
	}

	public boolean preUpgrade(Collection urls, VersionedComponent source,
			VersionedComponent target) {
		return true;
	}
}
