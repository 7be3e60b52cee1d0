/*
 * Deploy and retract hooks for the upgrader component. Before deployment it retracts the 5.1.5
 * OrbRecycler from the default-region orbset, then stops and retracts the 5.1.5 installer from the
 * installation depot orbset, and it returns false at the first failed step. After a retraction or
 * a rollback it writes runAutomatically=false into the upgrader's preferences. The constructor
 * logs in once as the upgrader principal. Each later call to the distribution service or to
 * preferences swaps in that security context and restores the caller's context in a finally block.
 * The other hooks return true or do nothing.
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
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.security.AccessController;
import java.util.Collection;

/**<b>UpgraderDeployRetract</b> - Prepares deployment and retraction of the upgrader
 * by retracting the previous OrbRecycler and Upgrader components.
 */
public class UpgraderDeployRetract implements IDeployRetractPreparation {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Northwind\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Northwind Ltd. 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

	private static final String sClassRevision = "@(#)12 1.4 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/UpgraderDeployRetract.java, mm_pnd, tks_1.1.0 01/05/10 16:48:11 $";

	private AuthenticationContext authContext = null;
	/**
	 * Used by every operation below, and still null if initSecurity failed in the constructor.
	 */
	private ISecurityContext secContext = null;
	/**
	 * Makes initSecurity log in only once per instance; it is set only after a successful login,
	 * so a failure leaves it false.
	 */
	private boolean initializedSecurity = false;

	/**<b>UpgraderDeployRetract</b> - Default constructor. 
	 */
	public UpgraderDeployRetract() {
		
   		// A failed login is only printed, so the object is still built and later calls run with
   		// secContext unset.
   		try {
   			 initSecurity();	
   		}catch (Exception e) {
   			System.out.println("Failed to set security");
   			e.printStackTrace();
   		}
	}

	/**
	 * Looked up again through the access manager on each call, with no caching; retractComponent
	 * calls it while the upgrader's security context is current.
	 */
	public IComponentDistributionService getCDS() throws Exception {
		IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
		IComponentDistributionService cds =
			(IComponentDistributionService) sm.getService("ComponentDistributionService", null);
		return cds;
	}

	/**
	 * Resolves an orbset name such as "installationDepotOrbset" to its OID within the current
	 * namespace.
	 */
	public OrbsetOid getOrbsetOid(String orbsetName) throws InfoException {

		IInfoService infoService = InfoService.getInfoService();

		// Get the current namespace.
		NamespaceOid namespaceOid = infoService.getCurrentNamespace();

		// Query the info service for the OID of the specified orbset.
		OrbsetOid orbSetOid = infoService.getOrbsetByName(orbsetName, namespaceOid);

		return orbSetOid;
	}

	/**
	 * The order matters: the authentication context is set up for the upgrader principal inside
	 * doPrivileged, the login follows, and only then is the security context read.
	 */
	private void initSecurity() throws Exception {
		if (initializedSecurity)
			return;

		authContext = new AuthenticationContext();

		AccessController.doPrivileged(new AcnInitializeAction(authContext, "system/services/principals/Upgrader111TKS0003toTKS112"));
		authContext.loginNoThread();
		secContext = authContext.getSecurityContext();
		
		initializedSecurity = true;
	}
	
	public void postDeploy(Collection components) {
	}
	
	/**
	 * Turns off automatic runs once the upgrader is retracted; failures are printed and swallowed
	 * because the hook returns nothing.
	 */
	public void postRetract(Collection components) {
		try {
			setRunAutomatically("false");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A rollback turns off automatic runs in the same way as a retraction.
	 */
	public void postRollback(Collection components, VersionedComponent fromVersion, VersionedComponent toVersion) {
		try {
			setRunAutomatically("false");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void postUpgrade(Collection components, VersionedComponent fromVersion, VersionedComponent toVersion) {
	}
	
	/**
	 * The old installer is stopped and retracted only if the OrbRecycler retraction returned true;
	 * otherwise false is returned right away.
	 */
	public boolean preDeploy(Collection components) {
		boolean rc = retractPreviousOrbRecycler();
		if (rc)
			rc = retractPreviousUpgrader();		
		return rc;
	}
	
	public boolean preRetract(Collection components) {
		return true;
	}
	
	public boolean preRollback(Collection components, VersionedComponent fromVersion, VersionedComponent toVersion) {
		return true;
	}
	
	public boolean preUpgrade(Collection components, VersionedComponent fromVersion, VersionedComponent toVersion) {
			return true;
	}
	
		/**
		 * Clears every key under the node
		 * /com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112/5.1.6/UpgradedComponents, with the
		 * version taken from getVersion, and flushes it; the caller's context comes back even if
		 * clear or flush throws.
		 */
		public void removeUpgradedComponents() throws IOException {
			
			ISecurityContext saveCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			StringBuffer sbPref = new StringBuffer("/com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112/");
			sbPref.append(Upgrader111TKS0003toTKS112_Version.getVersion());
			sbPref.append("/UpgradedComponents");
			Preferences pref = ExtendedPreferences.forName(sbPref.toString());
			pref.clear();
			pref.flush();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveCtx);
		}
	}
		
	/**
	 * Reset the state of the upgrader.
	 */
	private void resetState(int state) throws IOException {
		// Writes "state" in the default preference tree, since the resource is null, rather than
		// in the .orbdefaults resource that setRunAutomatically uses.
		StringBuffer sbPref = new StringBuffer("/com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112/");
		sbPref.append(Upgrader111TKS0003toTKS112_Version.getVersion());
		setCfg(null, sbPref.toString(), "state", String.valueOf(state));
	}
		
	
	/**
	 * Retract installation depot component specified by 'comp' from local installation depot 'orbset'.
	 * @return false if an error occurred, otherwise true (also when the component is not available).
	 */
	 protected boolean retractComponent(String comp, String orbset) {
		
		 // Saved so that the finally block restores the caller's context on every return path.
		 ISecurityContext saveCtx = SecurityContextUtils.getCurrentSecurityContext();
		 
		 try
		 {
		 
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			IComponentDistributionService cds = getCDS();

			VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(comp);

			// A component that is absent from the depot still counts as success, and true is
			// returned.
			if (cds.isAvailableOnInstallationDepot(vc)) {
				System.out.println("UpgraderDeployRetract- Component " + comp + " is Available on " + orbset);

				// The orbset name is resolved only when a retraction is actually needed.
				OrbConfigWrapper installationDepot = new OrbConfigWrapper(getOrbsetOid(orbset));
				cds.retract(vc, installationDepot);
			} else
				System.out.println("UpgraderDeployRetract- Component " + comp + " is NOT Available on " + orbset);

		} catch (Exception ex) {
			// Any exception from the lookup, the availability check or the retraction turns into
			// false.
			ex.printStackTrace();
			return false;
		}finally {
			SecurityContextUtils.setCurrentSecurityContext(saveCtx);	
		}	
		return true;
	}
	 
	 /**
	  * Remove previous OrbRecycler component
	  * @return true for success, false for failure.
	  */
	protected boolean retractPreviousOrbRecycler() {
		
		// Component ids take the form name@version, here the 5.1.5 OrbRecycler.
		String comp = "TKSOrbRecyclerImpl@5.1.5";
		String orbset = "orbsInDefaultRegion";
		return retractComponent(comp, orbset);
	}

/**
* Remove previous Upgrader component
 * @return true for success, false for failure.
 */
	protected boolean retractPreviousUpgrader() {
	
		String comp = "TKSInstallerImpl@5.1.5";
		String orbset = "installationDepotOrbset";

		/*************************** Stop previous Upgrader ***********************/
		ISecurityContext saveCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
			System.out.println("UpgraderDeployRetract- Stop service TKSInstallerImpl@5.1.5");
			// The old installer service is stopped, and the code waits 5000 ms before it retracts
			// the component.
			sm.stopService("TKSInstallerImpl", "5.1.5");
			Thread.sleep(5000);
		} catch (Exception e) {
			// ignored; the retraction below is attempted anyway
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveCtx);
		}
		return retractComponent(comp, orbset);
	}
	
	/**
	 * A null resource opens the path in the default preference tree; otherwise the path is opened
	 * inside the named resource. The value is written and flushed under the upgrader's security
	 * context.
	 */
	private void setCfg(String resource, String path, String key, String value)
			throws IOException {
		Preferences prefs;
		ISecurityContext saveCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			if (resource == null)
				prefs = ExtendedPreferences.forName(path);
			else
				prefs = ExtendedPreferences.forName(resource, path);
			prefs.put(key, value);
			prefs.flush();
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveCtx);
		}
	}
	
	/**
	 * Set runAutomatically flag to 'state'
	 */
	private void setRunAutomatically(String state) throws IOException {
		// For example, runAutomatically goes to
		// /com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112/5.1.6 inside the .orbdefaults resource.
		String resource = ".orbdefaults";
		StringBuffer sbPref = new StringBuffer("/com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112/");
		sbPref.append(Upgrader111TKS0003toTKS112_Version.getVersion());
		setCfg(resource, sbPref.toString(), "runAutomatically", state);
	}
}
