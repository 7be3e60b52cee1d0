/*
 * Supplies a fixed test catalogue of OSGi bundle descriptions instead of loading real ones.
 * load_cacheSpecificImplementation builds two versions of bundle Ba and three of TestBundleB for
 * one device class, hands them to loadCache, and records a load-time change flag of 1.
 * getCurrentChangeFlag also always answers 1, so the current flag and the load-time flag agree
 * once loading is done.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

public class TestOSGiBundleCache extends OSGiBundleCache{	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	public TestOSGiBundleCache()
	{
	}

	/**
	 * Builds a new Long on each call instead of reading any store; the value 1 equals what the
	 * load method records.
	 */
	protected synchronized  Long getCurrentChangeFlag()
	{
		Long tempChangeFlag = new Long(1L);
		return tempChangeFlag;
	}		

	/**
	 * Synchronized on this instance, the same lock as getCurrentChangeFlag, so a flag query cannot
	 * interleave with a load.
	 */
	public synchronized void load_cacheSpecificImplementation()
    {
    	// All five loaded bundles attach their software ID and URL under this single device class
    	// key.
    	String deviceJavaClass = "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM";
		
//TODO: change to use helper methods	
		OSGiBundleInfo bundleAInfo = new OSGiBundleInfo();
		OSGiBundleInfo bundleA2Info = new OSGiBundleInfo();
    	OSGiBundleInfo bundleB100Info = new OSGiBundleInfo();
    	OSGiBundleInfo bundleB108Info = new OSGiBundleInfo();
		OSGiBundleInfo bundleB110Info = new OSGiBundleInfo();
	
		OSGiBundleInfo bundleCInfoNoPrereqs = new OSGiBundleInfo();
		OSGiBundleInfo bundleDInfoNoPrereqs = new OSGiBundleInfo();
	
		OSGiBundleInfo bundleEInfo = new OSGiBundleInfo();
		OSGiBundleInfo bundleE2Info = new OSGiBundleInfo();
		OSGiBundleInfo bundleFInfoNoPrereqs = new OSGiBundleInfo();
		OSGiBundleInfo bundleGInfo = new OSGiBundleInfo();
		new OSGiBundleInfo();
		new OSGiBundleInfo();
		new OSGiBundleInfo();
		new OSGiBundleInfo();
	
		// initalize TestBundleA
		bundleAInfo.addGeneralAttribute("Bundle-Name", 		"Ba");
		bundleAInfo.addGeneralAttribute("Bundle-Version","0.8.9");
		
		// this bundle requires Bundle B version 0.8.9 to be present on client before it can be installed
		bundleAInfo.addImportPackage("TestBundleB","0.8.9");
		
		// Registers software DB ID 1111111111 and its URL under the device class; SimulatedClient
		// reads the ID back through getSoftwareInfoForDeviceClass and getDBIDOfSoftware.
		bundleAInfo.addSoftwareInfoForDeviceClass(deviceJavaClass, new Long("1111111111"), "http://SomeServer/Ba_0.8.9");	


		// a second distribution of bundle Ba for the same device class
		bundleA2Info.addGeneralAttribute("Bundle-Name", 		"Ba");
		bundleA2Info.addGeneralAttribute("Bundle-Version","0.8.11");
		// Ba 0.8.11 imports TestBundleB 0.8.11, which only B108 exports, while Ba 0.8.9 needs the
		// 0.8.9 export of B100.
		bundleA2Info.addImportPackage("TestBundleB","0.8.11");
		bundleA2Info.addSoftwareInfoForDeviceClass(deviceJavaClass, new Long("1111111112"), "http://SomeServer/Ba_0.8.11");	
		
		// initalize TestBundleB
		bundleB100Info.addGeneralAttribute("Bundle-Name", 		"TestBundleB");
		bundleB100Info.addGeneralAttribute("Bundle-Version","0.8.9");
	
		// the 'good'
		bundleB100Info.addExportPackage("TestBundleB","0.8.9");
		
		bundleB100Info.addSoftwareInfoForDeviceClass(deviceJavaClass, new Long("2222222222"), "http://SomeServer/Bb_0.8.9");	



		bundleB108Info.addGeneralAttribute("Bundle-Name", 		"TestBundleB");
		bundleB108Info.addGeneralAttribute("Bundle-Version","0.8.11");
		bundleB108Info.addExportPackage("TestBundleB","0.8.11");
		
		bundleB108Info.addSoftwareInfoForDeviceClass(deviceJavaClass, new Long("2222222228"), "http://SomeServer/Bb_0.8.11");	

		// this version is newer but its export version doesn't match the import version request of a
		bundleB110Info.addGeneralAttribute("Bundle-Name", 		"TestBundleB");
		bundleB110Info.addGeneralAttribute("Bundle-Version","0.8.20");
		
		bundleB110Info.addExportPackage("TestBundleB","0.8.20");
		
		bundleB110Info.addSoftwareInfoForDeviceClass(deviceJavaClass, new Long("2222222210"), "http://SomeServer/Bb_0.8.20");	

		
		// Only these five infos reach loadCache, in this order: Ba 0.8.9, Ba 0.8.11, then
		// TestBundleB 0.8.9, 0.8.11 and 0.8.20.
		ArrayList osgiBundleInfos = new ArrayList();
		osgiBundleInfos.add(bundleAInfo);
		osgiBundleInfos.add(bundleA2Info);
		osgiBundleInfos.add(bundleB100Info);
		osgiBundleInfos.add(bundleB108Info);
		osgiBundleInfos.add(bundleB110Info);
		loadCache(osgiBundleInfos);

		// imitate the getting of ChangeFlag from the database	
		changeFlagWhenCacheWasLoaded 		 = new Long(1L);
    }

}
