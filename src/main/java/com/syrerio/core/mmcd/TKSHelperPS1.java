/*
 * Stops a named service through the installer singleton as the helper's special action. The pre-
 * and post-install steps succeed at once, and the class reports no deployment targets. The service
 * name and version are public static fields, so a change made through any instance or directly on
 * the class applies to every later stop request and log line.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;

import javax.naming.NamingException;

public class TKSHelperPS1 implements TKSHelperInt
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
	private final static String sClassRevision="$Revision: @(#)95 1.1 " +
			"orb/src/com/syrerio/core/mmcd/TKSHelperPS1.java, mm_pnd, tks_1.1.0 01/04/18 15:56:43 $";
	 
	public static String serviceName = "PsNsImpl";
	/**
	 * Starts as null, so the stop request and every log line carry a null version unless something
	 * assigns it first.
	 */
	public static String version = null;

	/**
	 * Returns null rather than an empty array, so a caller must check for null before iterating.
	 */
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

	/**
	 * Logs the request, then asks the installer singleton to stop the service; anything the stop
	 * throws passes up unchanged to specialAction.
	 */
	private void shutdownService() throws Exception{
		System.out.println("Shutdown service " + serviceName + " version " + version);
        TKSInstallerImpl tksinstaller = TKSInstallerImpl.getSingleton();
		tksinstaller.stopService(serviceName,version);
	}

	public boolean specialAction(){
        // Each exception the stop can raise is caught, logged with the service name and version,
        // and turned into false; only a stop that returns normally yields true.
        try {
        	shutdownService();
		} catch (InvalidServiceRequestException e) {
			System.out.println("Invalid Service " + serviceName + " version " + version + " exception");
			return false;
		} catch (NoServiceAvailableException e) {
			System.out.println("No Service " + serviceName + " version " + version + " available");
			return false;
		} catch (StartServiceException e) {
			System.out.println("Start Service " + serviceName + " version " + version + " exception");
			return false;
		} catch (NamingException e) {
			// The NamingException handler and the catch-all also print the exception message after
			// a line break, which the three service-specific handlers leave out.
			System.out.println("Start Service " + serviceName + " version " + version  + " exception\n" + e.getMessage());
			return false;
		} catch (Exception e) {
			System.out.println("Start Service " + serviceName + " version " + version  + " exception\n" + e.getMessage());
			return false;
		}
		return true;
	}
}
