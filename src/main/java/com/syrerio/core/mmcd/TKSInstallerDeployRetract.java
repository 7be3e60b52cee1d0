/*
 * Supplies the deploy, retract, rollback and upgrade hooks for the installer component; the only
 * hooks that act are postRetract and postRollback, which write runAutomatically=false into the
 * .orbdefaults resource. The constructor logs in once to get a security context. Each preferences
 * write installs that context as current for its duration and restores the caller's context in a
 * finally block. Every preferences path includes TKSInstallerImpl_Version.getVersion(), so each
 * version keeps its own nodes. removeUpgradedComponents clears the UpgradedComponents node under
 * that versioned path.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.security.AccessController;

/**
 * IDeployRetractPreparation implementation which clears the list of upgraded
 * components and disables the TKSInstallerImpl autorun flag.
 */
public class TKSInstallerDeployRetract implements IDeployRetractPreparation {

	private static final String COPYRIGHT
		= "\nLicensed Materials - Property of Acme\n\n"
			+"5698-TKS\n\n"
			+"Copyright Acme Corp. 2001 All Rights Reserved\n\n"
			+"US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+"restricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)02 1.1 orb/src/com/syrerio/core/mmcd/TKSInstallerDeployRetract.java, mm_pnd, tks_1.1.0 01/04/18 15:56:53 $";

	/**
	 * @exclude
	 */
	private AuthenticationContext authContext=null;

	/**
	 * @exclude
	 */
	private ISecurityContext secContext=null;

	private boolean initializedSecurity = false;

	/**
	 * Constructor.
	 */
	public TKSInstallerDeployRetract() {
		// If login fails, the exception is only printed and secContext stays null; no other method
		// here calls initSecurity again.
		try {
			initSecurity();
		} catch(Exception e) {
			System.out.println("Failed to set security");
			e.printStackTrace();
		}
	}

	/**
	 * @exclude
	 */
	private void initSecurity() throws Exception {
		// Once a login has succeeded, further calls return without logging in again.
		if(initializedSecurity) return;

		//==========================================
		// initialize our authentication context.
		//
		authContext = new AuthenticationContext();
		// Runs the principal initialization through doPrivileged, so its permission checks use
		// this class's protection domain rather than its callers'.
		AccessController.doPrivileged(new AcnInitializeAction(authContext,
				"system/services/principals/TKSInstallerImpl"));
		authContext.loginNoThread();
		secContext = authContext.getSecurityContext();


		// Set only after both the login and the context lookup succeed, so a failure leaves the
		// guard open.
		initializedSecurity = true;
	}

	/**
	 * No operations.
	 */
	public void postDeploy(java.util.Collection urls) {
	}

	/**
	 * Disables the autorun flag.
	 */
	public void postRetract(java.util.Collection urls) {
		// Any IOException from the write is printed and swallowed, so postRetract itself never
		// throws.
		try {
			// set autorun flag to disabled
			setRunAutomatically("false");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void postRollback(java.util.Collection urls,
							 com.syrerio.core.mmcd.VersionedComponent sourceComp, com.syrerio.core.mmcd.VersionedComponent targetComp) {

		try {
			// set autorun flag to disabled
			setRunAutomatically("false");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void postUpgrade(java.util.Collection urls,
							com.syrerio.core.mmcd.VersionedComponent sourceComp, com.syrerio.core.mmcd.VersionedComponent targetComp) {
	}

	public boolean preDeploy(java.util.Collection urls) {
		return true;
	}

	public boolean preRetract(java.util.Collection urls) {
		return true;
	}

	public boolean preRollback(java.util.Collection urls,
							   com.syrerio.core.mmcd.VersionedComponent sourceComp, com.syrerio.core.mmcd.VersionedComponent targetComp) {

		return true;
	}

	public boolean preUpgrade(java.util.Collection urls,
							  com.syrerio.core.mmcd.VersionedComponent sourceComp, com.syrerio.core.mmcd.VersionedComponent targetComp) {

		return true;
	}

	/**
	 * Clears the list of upgraded components.
	 */
	public void removeUpgradedComponents() throws java.io.IOException{
		// The caller's context is saved first so the finally block can restore it even if clear or
		// flush throws.
		ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();

		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			//===========================
			// clear the upgraded comp list
			//
			StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/TKSInstallerImpl/").
									append(TKSInstallerImpl_Version.getVersion()).
									append("/UpgradedComponents");

			// For version 5.1.6 this opens
			// /com/syrerio/core/mmcd/TKSInstallerImpl/5.1.6/UpgradedComponents.
			Preferences pref = ExtendedPreferences.forName(path.toString());
			pref.clear();
			// Flushing writes the cleared node to the store.
			pref.flush();

		} finally{
			SecurityContextUtils.setCurrentSecurityContext(savedCtx);
		}
	}

	private void resetState(int state) throws java.io.IOException{

		StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/TKSInstallerImpl/")
										.append(TKSInstallerImpl_Version.getVersion());

		// For example, state 3 is stored as the string "3" under key state; passing a null
		// resource makes setCfg use the single-argument forName.
		setCfg(null, path.toString(), "state", String.valueOf(state));
	}

	private void setCfg(String resource, String path, String key, String value) throws java.io.IOException {

		ISecurityContext savedCtx = SecurityContextUtils.getCurrentSecurityContext();

		try {
			SecurityContextUtils.setCurrentSecurityContext(secContext);
			Preferences pref=null;
			// A null resource picks the one-argument lookup; otherwise the node is opened inside
			// the named resource.
			if(resource==null)
				{
					pref = ExtendedPreferences.forName(path);
				}
			else
				{
					pref = ExtendedPreferences.forName(resource, path);
				}

			// The flush happens while the installer's context is still current; the finally block
			// then restores the caller's context.
			pref.put(key, value);
			pref.flush();

		} finally{
			SecurityContextUtils.setCurrentSecurityContext(savedCtx);
		}


	}

	private void setRunAutomatically(String value) throws java.io.IOException{
		// The flag lives in the .orbdefaults resource, for example at
		// /com/syrerio/core/mmcd/inventory/components/TKSInstallerImpl/5.1.6.
		String resource = ".orbdefaults";

		StringBuffer path = new StringBuffer("/com/syrerio/core/mmcd/inventory/components/TKSInstallerImpl/")
									.append(TKSInstallerImpl_Version.getVersion());

		setCfg(resource, path.toString(), "runAutomatically", value);
	}

}
