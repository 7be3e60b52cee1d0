package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Test driver that runs the AutoPrereqResolver in one or more threads against
 * a simulated client.
 *
 */
public class AutoPrereqTest implements Runnable {
	public final static String copyright = "\n\n(C) Copyright Example Software Inc 2000, 2002\n\n";

	/**
	 * for tracing
	 */
	private static final String className = AutoPrereqTest.class.getName();

	/**
	 * We need a OSGiBundleCacheManager_n_Factory to create our cache.
	 *
	 */
	private static OSGiBundleCacheManager_n_Factory osgiBundleCacheManager_n_Factory = new OSGiBundleCacheManager_n_Factory(new TestOSGiBundleCache());

	/**
	 * Used for testing to simulate what the client HAS.  This is the list of services the client has responded with.
	 */
	private HashMap servicesClientHas = new HashMap();

	/**
	 * Used for testing to simulate what the client HAS.  This is the list of packages the client has responded with
	 */
	private HashMap packagesClientHas = new HashMap();

	/**
	 * Used for testing to simulate what the client HAS.  This is a HashMap with key = resource name
	 * and value = resource quantity.
	 */
	private HashMap resourcesClientHas = new HashMap();

	/**
	 * Used for testing to simulate what the client HAS - its device class
	 * <br><br>
	 * This is the device classification used in the DMAPI.
	 */
	private String fullyQualifiedJavaClassNameOfDeviceClass;

	/**
	 * Where we do the work
	 */
	private Thread thread = new Thread(this);

	/**
	 * Cleared to end the run loop.
	 */
	private boolean notStopped = true;

	/**
	 * The thread starts inside the constructor, so runTest loops as soon as the object exists.
	 */
	public AutoPrereqTest(String threadName) {
		thread.setName(threadName);
		thread.start();
	}

	/**
	 * Ends the run loop and interrupts the thread.
	 */
	 void stop() {
		 DMRASTraceLogger.debug(this, "stop", 3, "ENTRY");
		 // The loop flag is cleared before the interrupt, so a thread woken from sleep sees it and
		 // leaves the loop.
		 notStopped = false;
		 thread.interrupt();
		 DMRASTraceLogger.debug(this, "stop", 3, "EXIT");
	}

	/**
	 * Runs runTest repeatedly until stopped; an Exception stops this thread only, while an Error
	 * also ends the JVM with status 1.
	 */
	public void run() {
		DMRASTraceLogger.debug(this, "run", 3, "ENTRY");
		while(notStopped) {
			// Any exception stops the thread; an error also exits the JVM
			try {
				runTest();
			} catch (Exception e) {
			    e.printStackTrace();
				DMRASTraceLogger.exception(this, "run", 3, e);
	    		DMRASTraceLogger.debug(this, "run", 3, "************************************");
				DMRASTraceLogger.debug(this, "run", 3, "* STOPPING THREAD DUE TO EXCEPTION *");
				DMRASTraceLogger.debug(this, "run", 3, "* **********************************");
				stop();
			} catch (Error err) {
				err.fillInStackTrace();
			    	err.printStackTrace();
			    	DMRASTraceLogger.debug(this, "run", 3, err.toString());
			    	DMRASTraceLogger.debug(this, "run", 3, "********************************");
				DMRASTraceLogger.debug(this, "run", 3, "* STOPPING THREAD DUE TO ERROR *");
				DMRASTraceLogger.debug(this, "run", 3, "********************************");
			    	// We are junking the thread.
				stop();
				System.exit(1);
			}
		}
		DMRASTraceLogger.debug(this, "run", 3, "EXIT");
	}

	/**
	 *
	 * Sets up the simulated client and runs one prereq resolution
	 */
    void runTest()
    	throws Exception
    {
        // Put some stuff in packagesClientHas
        packagesClientHas.put("TestBundleB", new OSGiPackage("TestBundleB", "0.8.9"));
        // Put some NUMBERS into the limitations client has
        resourcesClientHas.put("NewSpaceSize", new Long(Long.MAX_VALUE));
        // Every resource is set to Long.MAX_VALUE so no resource limit of any bundle can fail the
        // resolution.
        resourcesClientHas.put("OldSpaceSize", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("BundleStorage", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("Quota", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("RAM", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("TotalRAM", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("Threads", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("OpenFiles", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("Sockets", new Long(Long.MAX_VALUE));
        resourcesClientHas.put("Files", new Long(Long.MAX_VALUE));
        // Device class of the simulated client
        fullyQualifiedJavaClassNameOfDeviceClass = "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM";
        // For testing - we will get this bundle start looking for pre-reqs
        Long packageBeingDistributed = new Long("1111111112");
        // Setup an auto-prereq resolver
        AutoPrereqResolver autoPrereqResolver = new AutoPrereqResolver(
                osgiBundleCacheManager_n_Factory, packageBeingDistributed, fullyQualifiedJavaClassNameOfDeviceClass
        );
        // Means of resolving the needs of the client
        Needs needs = null;
        // Asks the resolver for needs, answers as the simulated client, and repeats until the
        // resolver reports nothing more is needed.
        try {
             while (true)
             {
                needs = autoPrereqResolver.getNeeds();
                // Give other threads a try.
                Thread.yield();
                // Nothing more is needed
                if (needs.isEmpty()) {
                    break;
                }
                // There are still some prereqs needed
                Needs unmetDependenciesAndApplicableResourceLimitations = getUnmetDependenciesAndApplicableResourceLimitations(needs);
                DMRASTraceLogger.debug(this, "runTest", 3, "unmetDependenciesAndApplicableResourceLimitations =" + unmetDependenciesAndApplicableResourceLimitations);
                // Feeds the client's answer back; an unresolvable set ends the loop with
                // PrereqsCouldNotBeResolvedException.
                autoPrereqResolver.stillNeed(unmetDependenciesAndApplicableResourceLimitations);
            }
        // Print the resolved load order
           DMRASTraceLogger.debug(1048576L, this, "runTest", 3, "RESOLVED");
           DMRASTraceLogger.debug(1048576L, this, "runTest", 3, "URLS of BUNDLES TO BE LOADED = " + autoPrereqResolver.getURLsOfBundlesInOrderToBeLoaded_asStrings());
        } catch (PrereqsCouldNotBeResolvedException e) {
            DMRASTraceLogger.debug(1048576L, this, "runTest", 3, e.toString());
        }

        // Pause briefly so the test loop does not spin.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

    }

    /**
     * Starts the given number of test threads, then sleeps for ever.
     * @param argv argv[0] is the number of threads
     * @throws Exception
     */
    public static void main(String argv[])
        throws Exception
    {
        // argv[0] must be an integer thread count; parseInt throws on anything else.
        if (argv.length < 1) {
            System.err.println("AutoPrereqTest <#threads>");
            System.exit(1);
        }
         DMRASTraceLogger.debug(1048576L, className, "main", 3, argv[0]);
        int numberOfThreads = Integer.parseInt(argv[0]);
          DMRASTraceLogger.debug(className, "main", 3, "numberOfThreads = " + numberOfThreads);

        // Wait for the cache to load
        while (osgiBundleCacheManager_n_Factory.getOSGiBundleCache().needsUpdating()) {
             DMRASTraceLogger.debug(className, "main", 3, "Waiting for the cache to load....");
            // Wait a second before checking again
            try { Thread.sleep(1000); } catch (InterruptedException e) {}
        }

        // Peform a trace print that prints out all the Bundles in this Cache
          DMRASTraceLogger.debug(className, "main", 3, "osgiBundleCache = " + osgiBundleCacheManager_n_Factory.getOSGiBundleCache());


        // Load the criteria for ranking which Bundle is preferred whenever there is a choice of bundles
          DMRASTraceLogger.debug(className, "main", 3, "Prepare to test !!!!!");
        // Ranking criteria must be loaded before the worker threads start resolving.
        AutoPrereqResolver.loadDefaultRankingCriteriaFromPropertiesFile();

        // Create the worker threads.
        for(int threadNumber = 0;  threadNumber < numberOfThreads; threadNumber++) {
            new AutoPrereqTest("" + threadNumber);
             // Starts are staggered by 50 ms per thread.
             Thread.sleep(50L);
        }
        // Now sleep for ever
        boolean ok = true;
        // The flag is never cleared, so main never returns; worker threads end only through stop
        // or System.exit.
        while(ok) {
            try {
                Thread.sleep(99999999L);
            } catch (Exception e) {
                ok = true;
            }
        }
    }


	/**
	 * Purely for testing use
	 * <br><br>
	 * Models the configuration of the client OSGi Container and answers which of the
	 * given needs it does not meet, along with the resource quantities it has.
	 *
	 * @param needs what the resolver asks the client for
	 * @return the unmet dependencies and the client's applicable resource quantities
	 */
	private Needs getUnmetDependenciesAndApplicableResourceLimitations(Needs needs) {
		DMRASTraceLogger.debug(1048576L, this, "getUnmetDependenciesAndApplicableResourceLimitations", 3, "TELLING CLIENT NEED =" + needs);

		Needs unmetDependenciesAndApplicableResourceLimitations = new Needs();

		Iterator neededServices = needs.getNeededServices().iterator();
		Iterator neededPackages = needs.getNeededPackages().iterator();
		Iterator neededResourceNames = needs.getNeededResources().keySet().iterator();

		// Services we don't care about versions
		while (neededServices.hasNext()) {
			OSGiService neededService = (OSGiService) neededServices.next();
			// We include it IF the client does NOT have the service already
			if (!servicesClientHas.containsKey(neededService)) {
				unmetDependenciesAndApplicableResourceLimitations.getNeededServices().add(neededService);
			}
		}

		// Packages
		while (neededPackages.hasNext()) {
		    OSGiPackage neededPackage = (OSGiPackage) neededPackages.next();
			OSGiPackage packageClientHas = (OSGiPackage) packagesClientHas.get(neededPackage.getName());
			// We only list it as an "unmet Dependency" IF the version needed > the version client has
			// or we can't find any version of matching name.
			if ((packageClientHas == null) || (packageClientHas.compareTo(neededPackage) < 0)) {
				unmetDependenciesAndApplicableResourceLimitations.getNeededPackages().add(neededPackage);
			}
		}


		String neededResourceName = null;
		Long resourceQuantityAvailable = null;
		Long resourceQuantityRequired = null;

		// Resources
		while (neededResourceNames.hasNext()) {
            		neededResourceName = (String) neededResourceNames.next();
			// We marry the needed resource name up with the value client has, if the client has a value for the 
			// given resource
			if (resourcesClientHas.containsKey(neededResourceName)) {
				resourceQuantityAvailable = (Long) resourcesClientHas.get(neededResourceName);
				// The quantity available by the CLIENT ( NOT what the bundle previously REQUIRED)
				unmetDependenciesAndApplicableResourceLimitations.getNeededResources().put(neededResourceName, resourceQuantityAvailable);
				resourceQuantityRequired = (Long) needs.getNeededResources().get(neededResourceName);
			}
		}

		DMRASTraceLogger.debug(1048576L, this, "getUnmetDependenciesAndApplicableResourceLimitations", 3, "CLIENT RESPONDING unmetDependenciesAndApplicableResourceLimitations = " + unmetDependenciesAndApplicableResourceLimitations);
		return unmetDependenciesAndApplicableResourceLimitations;
	}
}
