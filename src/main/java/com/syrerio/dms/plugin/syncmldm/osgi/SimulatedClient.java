package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Only resources get defaults; the service, package and bundle maps start empty, so every service
 * and package a resolver asks for is reported back as unmet.
 */
public class SimulatedClient 
{

 	/**    
 	This Class simulates the resources and stateQuery of a Client for
 	the purpose of resolving the Client's Prerequisites.
 	
 	Each instance of this class represents a 'Client' resources and status
 	
 	**/

     public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
				
     private  static final String className = "com.syrerio.dms.plugin.syncmldm.osgi.AutoPrereqTest";

    private static final String PREREQ_NESTED_EXCEPTION_MSG =
            "PREREQ_NESTED_EXCEPTION_MSG";

    private static final String EX_ERROR_DETECTED = "EX_ERROR_DETECTED";

	
    private OSGiBundleCacheManager_n_Factory osgiBundleCacheManager_n_Factory = null;

    private HashMap servicesClientHas = new HashMap();  // contains available services by their service names 

    private HashMap packagesClientHas = new HashMap();  // contains available packages by their package names 

    private HashMap resourcesClientHas = new HashMap();  // contains available resources by their resource names 

    private HashMap bundlesClientHas = new HashMap();  // contains available Software by String deviceClass
    

    private String fullyQualifiedJavaClassNameOfDeviceClass = null;
    private String shortDeviceClassName = null;

    /**
     * Takes the short device class name; the fully qualified Java class name is looked up later,
     * on the first call to getSoftwareIDsOfBundlesToBeDistributed.
     */
    public SimulatedClient(String theShortDeviceClassName)	// 	DeviceClass
    {
    	this.init(theShortDeviceClassName,false);
    }

    /**
     * When fakeParam is true the name is stored as the fully qualified class name, so the
     * PervasiveDeviceID lookup is never made.
     */
    protected SimulatedClient(String theLongDeviceClassName,boolean fakeParam)	// 	DeviceClass, fakeParam tells whether the name is fully qualified
    {
    	this.init(theLongDeviceClassName,fakeParam);
    }
    
    
    private void init(String theDeviceClassName,boolean isFullQualifiedName)	// 	DeviceClass
    {
		this.osgiBundleCacheManager_n_Factory = DMSOSGiSoftwareDistributionJob.getOsgiBundleCacheManager_n_Factory();
		DMRASTraceLogger.entry(	 this, "init", 3);
				
		//TODO: initial "resourcesClientHas" with defaults for this clientType

		resourcesClientHas.put("NewSpaceSize"	, new Long(Long.MAX_VALUE));
		// Every resource is Long.MAX_VALUE (9223372036854775807), so any stated limit fits. Only
		// these names are answered; a resource name not listed here is left out of the reply to
		// the resolver.
		resourcesClientHas.put("OldSpaceSize"	, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("BundleStorage"	, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("Quota"			, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("RAM"			, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("TotalRAM"		, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("Threads"		, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("OpenFiles"		, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("Sockets"		, new Long(Long.MAX_VALUE));
		resourcesClientHas.put("Files"			, new Long(Long.MAX_VALUE));

		// Exactly one of the two name fields is set here and the other stays null; a null full
		// name is what triggers the lookup below.
		if ( isFullQualifiedName ) // the input parameter is a full java class name
	        this.fullyQualifiedJavaClassNameOfDeviceClass = theDeviceClassName;
	    else // the input devclass name is either the DMP devtype, or the DMS device class name.
	        this.shortDeviceClassName = theDeviceClassName;
	        
		DMRASTraceLogger.exit(	 this, "init", 3);
    }

    
    /**
    * Determines the prereqs of the bundle(s)
    * associated with the given dbid'ed pkg(s). getBundleInfosInOrderToBeLoaded() is called to
    * perform that determination.
    * @param softwareIDsToBeDistributed  input array of software IDs
    * @return output array of software IDs of bundles to distribute
    */
    public long[] getSoftwareIDsOfBundlesToBeDistributed(long[] softwareIDsToBeDistributed) 
    	throws PrereqsCouldNotBeResolvedException
    {
		long[] returnValue = null;

		DMRASTraceLogger.entry(	 this, "getSoftwareIDsOfBundlesToBeDistributed", 3);
			
		// The lookup runs only while the full name is null, and its result is kept in the field,
		// so later calls reuse it. On failure the field is reset to null and the cause is wrapped.
		if ( (this.fullyQualifiedJavaClassNameOfDeviceClass == null) && (this.shortDeviceClassName != null)){
			// compute the fullyQualifiedClassName
			PervasiveDeviceID tempPID;
			try {
				// "fakeID" is only there to build a PervasiveDeviceID for the class name lookup.
				tempPID = new PervasiveDeviceID(this.shortDeviceClassName, "fakeID", false);
				this.fullyQualifiedJavaClassNameOfDeviceClass = tempPID.getDeviceCommunicationManagerFullyQualifiedClassName();
			} 
			catch (Exception e)
			{
				DMRASTraceLogger.debug(1048576L, this,
						"getSoftwareIDsOfBundlesToBeDistributed", 3,"Exception received: " + e);
				
				fullyQualifiedJavaClassNameOfDeviceClass = null;
		    	throw new PrereqsCouldNotBeResolvedException(PREREQ_NESTED_EXCEPTION_MSG, "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs", null, e);

			}


		}

		// Reached when the constructor was given a null name.
		if (fullyQualifiedJavaClassNameOfDeviceClass == null) 
		   	throw new PrereqsCouldNotBeResolvedException(EX_ERROR_DETECTED,"com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs", "FullQualifiedJavaClassNameOfDeviceClass is null", null );
		
		ArrayList packagesBeingDistributed = new ArrayList();
        long [] tempSoftwareIDs = softwareIDsToBeDistributed;
        // A null array throws NullPointerException here, outside the try, so it is not wrapped. An
        // empty array gives the resolver an empty package list.
        int sizeOfTempSoftwareIDs = tempSoftwareIDs.length;
        for (int i=0; i<sizeOfTempSoftwareIDs; i++)
        {
        	packagesBeingDistributed.add(new Long(tempSoftwareIDs[i]));
        }
        AutoPrereqResolver autoPrereqResolver = new AutoPrereqResolver(osgiBundleCacheManager_n_Factory,
    					packagesBeingDistributed, fullyQualifiedJavaClassNameOfDeviceClass);
        Needs needs = null;
        try
        {
			// Repeatedly answer the resolver with what this simulated client lacks, until
			// autoPrereqResolver.getNeeds() says it needs nothing.

				
       		do
        	{
				// The loop ends only when getNeeds() returns an empty Needs; whether it ends at
				// all depends on the resolver.
				needs = autoPrereqResolver.getNeeds();
				
				// Lets other threads run between resolution rounds.
				Thread.yield();

				if (needs.isEmpty())  //checking if need is empty
					break;
				
				Needs unmetDependenciesAndApplicableResourceLimitations = null;

				unmetDependenciesAndApplicableResourceLimitations = getUnmetDependenciesAndApplicableResourceLimitations(needs);
	
          		DMRASTraceLogger.debug(this,
						"getSoftwareIDsOfBundlesToBeDistributed", 3,"unmetDependenciesAndApplicableResourceLimitations =" +
						unmetDependenciesAndApplicableResourceLimitations);

	
				// The reply holds the missing services and packages, plus the available quantity
				// of each known resource.
				autoPrereqResolver.stillNeed(unmetDependenciesAndApplicableResourceLimitations);
       			
        	}
        	while (true);

        
			DMRASTraceLogger.debug(1048576L, this,
							"getSoftwareIDsOfBundlesToBeDistributed", 3,"RESOLVED");

       		// Entry i of the result is the database ID of entry i in this list, so load order is
       		// kept.
       		ArrayList bundleInfosInOrderToBeLoaded = autoPrereqResolver.getBundleInfosInOrderToBeLoaded();
        	int numberOfBundles = bundleInfosInOrderToBeLoaded.size();
       		returnValue = new long[numberOfBundles];
        	for (int i=0; i<numberOfBundles; i++)
        	{
        		SoftwareInfo softwareInfo = (
        			(com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo)
        				bundleInfosInOrderToBeLoaded.get(i)).getSoftwareInfoForDeviceClass(fullyQualifiedJavaClassNameOfDeviceClass);
        		long swid = softwareInfo.getDBIDOfSoftware().longValue();	// TODO - contrived, need the SWDist model object ultimately returned to caller
        		returnValue[i] = swid;
        	}
        }
		catch (PrereqsCouldNotBeResolvedException pcnbr )
		{
					DMRASTraceLogger.debug(1048576L, this,
								 "getSoftwareIDsOfBundlesToBeDistributed", 3,"prereq not resolved exception received: " + pcnbr.toString());
		    // Rethrown as is, so it is not wrapped twice. On any exception the exit trace is
		    // skipped.
		    throw pcnbr;
		}
		catch(Exception ex)
		{
					DMRASTraceLogger.debug(1048576L, this,
								 "getSoftwareIDsOfBundlesToBeDistributed", 3,"unexpected exception received: " + ex.toString());
		    DMRASTraceLogger.debug(1048576L, this,
								 "getSoftwareIDsOfBundlesToBeDistributed", 3,"Prereq resolution tree: " +autoPrereqResolver.getResolutionTree() );
 		
		    // Any other failure is wrapped after the resolution tree is logged.
		    throw new PrereqsCouldNotBeResolvedException(PREREQ_NESTED_EXCEPTION_MSG, "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs", null, ex);
		}

		DMRASTraceLogger.exit(	 this, "getSoftwareIDsOfBundlesToBeDistributed", 3);
		
		return returnValue;
    }


	/**
	 * @param needs object
	 * @return subset of the needs object items which is not satisfied including this client resources (greater than)
	 */
	private Needs getUnmetDependenciesAndApplicableResourceLimitations(
		Needs needs) 
	{
		// Builds the reply for one round: services and packages the client lacks, and the client's
		// quantity for each needed resource it knows.
		DMRASTraceLogger.entry(	 this, "getUnmetDependenciesAndApplicableResourceLimitations", 3, needs);
		Needs unmetDependenciesAndApplicableResourceLimitations = new Needs();

		Iterator neededServices = needs.getNeededServices().iterator();
		Iterator neededPackages = needs.getNeededPackages().iterator();
		Iterator neededResourceNames = needs.getNeededResources().keySet().iterator();

		//services
		while (neededServices.hasNext())
		{
			OSGiService neededService = (OSGiService)neededServices.next();
			// A service counts as present only if it is a key of servicesClientHas.
			if (!servicesClientHas.containsKey(neededService))
				unmetDependenciesAndApplicableResourceLimitations.getNeededServices().add(neededService);
		}

		//packages
		while (neededPackages.hasNext())
		{
			OSGiPackage neededPackage = (OSGiPackage)neededPackages.next();

			OSGiPackage packageClientHas = ((OSGiPackage)packagesClientHas.get(neededPackage.getName()));
			
			// An equal or newer package satisfies the need; a missing or older one is reported.
			// For example, having 0.8.9 when 0.8.11 is needed counts as unmet.
			if ((packageClientHas == null) 
				|| (packageClientHas.compareTo(neededPackage) < 0))  // client does not have it, or has an older version
				unmetDependenciesAndApplicableResourceLimitations.getNeededPackages().add(neededPackage);
		}


		// resources
		{
			String neededResourceName = null; // key
			Long resourceQuantityAvailable = null;
			Long resourceQuantityRequired = null;
			while (neededResourceNames.hasNext())
			{
				neededResourceName = (String)neededResourceNames.next();
	
				// Each known resource is reported with what the client has, whatever quantity is
				// required. Unknown names are left out.
				if (resourcesClientHas.containsKey(neededResourceName))
				{ // report the quantity the client has
					resourceQuantityAvailable = (Long)resourcesClientHas.get(neededResourceName);
					unmetDependenciesAndApplicableResourceLimitations.getNeededResources().put(neededResourceName,resourceQuantityAvailable);
					resourceQuantityRequired = (Long)needs.getNeededResources().get(neededResourceName);
			
				} 
			}
		}
		
		DMRASTraceLogger.exit(	 this, "getUnmetDependenciesAndApplicableResourceLimitations", 3, unmetDependenciesAndApplicableResourceLimitations);
		return unmetDependenciesAndApplicableResourceLimitations;
	}



}
