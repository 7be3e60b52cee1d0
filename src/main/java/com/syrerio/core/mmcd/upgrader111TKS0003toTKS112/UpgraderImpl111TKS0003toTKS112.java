package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.mmcd.TKSInstallerImpl;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.logging.LogManagerFactory;

import java.security.AccessController;

/**
 * <b>UpgraderImpl111TKS0003toTKS112</b> - Upgrader service from TKS-1.1.1 to TKS-1.1.2.
 */
public class UpgraderImpl111TKS0003toTKS112
	extends TKSInstallerImpl
	implements UpgraderInt111TKS0003toTKS112, Runnable {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Northwind\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Northwind Ltd. 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

	private static final String sClassRevision = "$ @(#)13 1.3 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/UpgraderImpl111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/10 16:47:49 $";

	protected static final String MY_STATE_CFG = "/com/tivoli/core/mmcd/Upgrader111TKS0003toTKS112";
	
	/**
	 * Identity number 1 with the KernelService sign-on target; this field is not read in the code
	 * here.
	 */
	private ISecurityIdentity secID = 
		new SecurityIdentity(1, "system/services/signOnTargets/KernelService");

	/**
	 * These fields are static and shared by all instances, so security is initialized once per
	 * class loader.
	 */
	protected static AuthenticationContext authContext = null;
	protected static ISecurityContext secContext = null;
	private static boolean initializedSecurity = false;

	// The log and trace handle the logging for this implementation.
	private ILogger logger;

	/**<b>UpgraderImpl111TKS0003toTKS112</b> - Default constructor. 
	 */
	public UpgraderImpl111TKS0003toTKS112() {
		super();
//		start trace and log
		try {
			logger = LogManagerFactory.getMessageLogger("mmcd.UpgraderImpl111TKS0003toTKS112");
			((ILoggerCfg) logger).setMessageFile("com.syrerio.core.mmcd.TKSInstaller");

			trace = LogManagerFactory.getTraceLogger("mmcd.UpgraderImpl111TKS0003toTKS112");

			// If any logger setup step throws, hasError is set and the remaining loggers stay
			// unset.
			nonTMSLogger = super.createNonTMSLogger();
		}
		catch (Exception e) {
			hasError = true;
			e.printStackTrace();
		}
		
     	try {
   			 // A failed security setup sets hasError; construction still completes and
   			 // secContext may remain null.
   			 initSecurity();	
   		}catch (Exception e) {
   			hasError = true;
   			e.printStackTrace();
   		}

	}

	
	public DisplayableText getDescription() {

		return new DisplayableText("Upgrader TKS-1.1.1 to TKS-1.1.2");
	}

	/**
	 * Returns the location for the state of this component
	 * 
	 * @return String
	 */
	public String getMyCfgRes() {
		return MY_STATE_CFG;
	}

	/**Returns the name of the component
	 * @return the name of the component
	 */
	public String getName() {
		return "Upgrader111TKS0003toTKS112";
	}

	/**Describe the version string
	 * @return the [Major].[Minor].[Micro] version string
	 */
	public String getShortVersion() {
		return Upgrader111TKS0003toTKS112_Version.getVersion();
	}

	public Statistics getStats() {
		return null;
	}

	public Status getStatus() {
		// A fixed status is always returned, whatever the component is doing.
		return new Status(2, 2);
	}

	/**Returns the version of the component
	 * @return a version string
	 */
	public String getVersion() {
		return Upgrader111TKS0003toTKS112_Version.getFullVersion();
	}

public static void initSecurity() throws Exception {
		try {
			if (initializedSecurity)
				return;
			
			// The trace check is needed because initSecurity may run before the trace logger is
			// set.
			if (trace != null && ((IGate) trace).isLogging()) { trace.entry(0L, "UpgraderImpl111TKS0003toTKS112", "initSecurity"); }
			
			authContext = new AuthenticationContext();

			AccessController.doPrivileged(new AcnInitializeAction(authContext, "system/services/principals/Upgrader111TKS0003toTKS112"));
			authContext.loginNoThread();
			secContext = authContext.getSecurityContext();
			
			initializedSecurity = true;
		} finally {
			// the exit is traced on every path, also when already initialized or on error
			if (trace != null && ((IGate) trace).isLogging()) { trace.exit(0L, "UpgraderImpl111TKS0003toTKS112", "initSecurity"); }
		}
	}

	/**Remove the component.
	 * @return always false
	 */
	public boolean remove() {
		// Returning false refuses removal through this interface.
		return false;
	}

	/**Restore component to running state
	 * @return always true
	 */
	public boolean restore() {
		return true;
	}

	public boolean saveState() {
		return false;
	}

	public void shutdown() {
		super.shutdown();
	}

	public void startup() throws Exception {

		// All startup work is left to the TKSInstallerImpl superclass.
		super.startup();

		}
}
