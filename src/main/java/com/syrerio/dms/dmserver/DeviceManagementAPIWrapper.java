package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Wraps a <i>DeviceManagementAPI</i> and passes every call on to it.
 * The <i>pervasiveDeviceIDExists()</i>, <i>getDeviceCommunicationManagerShortClassName()</i> and
 * <i>getDeviceCommunicationManagerFullyQualifiedClassName()</i> methods first look into the
 * caches of the <i>DeviceManagementServerServlet</i> and only call the wrapped object when
 * nothing is cached.  <i>getEnrollmentServer()</i> returns the global enrollment server when one is set.
 */
public class DeviceManagementAPIWrapper
implements DeviceManagementAPI, DMRASConstants
{
	/**
	 * The text is a constant kept in the class and is not used by any of its methods.
	 */
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * Not used; instances are created with a <i>DeviceManagementAPI</i>.
	 */
	private DeviceManagementAPIWrapper()
	{
	}

	/**
	 * The object all calls are passed on to.
	 */ 
	private DeviceManagementAPI deviceManagementAPI = null;
	
	/**
	 * If there is a enrollment server that should be used for all device classes this will be it.
	 */
	private URL enrollmentServerURLForAllDeviceClasses = null;
	
	/**
	 * Sets enrollmentServerURLForAllDeviceClasses;
	 */
	void setGlobalEnrollmentServer(URL theEnrollmentServerURLForAllDeviceClasses)
	{
		// A null argument clears the global server, so getEnrollmentServer asks the wrapped API
		// again.
		enrollmentServerURLForAllDeviceClasses = theEnrollmentServerURLForAllDeviceClasses;
	}
	
	/**
	 * Creates a wrapper around the given <i>DeviceManagementAPI</i>.
	 *
	 * @param deviceManagementAPI DeviceManagementAPI object.
	 */
	DeviceManagementAPIWrapper(DeviceManagementAPI deviceManagementAPI)
	{
		// Entry and exit are traced around the assignment, so an entry with no matching exit marks
		// a constructor that failed.
		DMRASTraceLogger.entry(this,"DeviceManagementAPIWrapper", 0);
		this.deviceManagementAPI = deviceManagementAPI;		
		DMRASTraceLogger.exit(this,"DeviceManagementAPIWrapper", 0);						
	}	

	/**
	 * Checks if a <i>PervasiveDeviceID</i> exists in the Device Management System.
	 * When the ID is found in the cache its device ID, user name, device class ID, new device flag,
	 * job profile ignored flag and group list are copied into <i>pervasiveDeviceID</i>; otherwise
	 * the wrapped <i>DeviceManagementAPI</i> is asked.
	 *
	 * @param		pervasiveDeviceID <i>PervasiveDeviceID</i> which may or may not already exist in the Device Management System.
	 * @return		true if the <i>PervasiveDeviceID</i> exists.
	 * @throws		DeviceManagementException Thrown if there is a problem detecting if the <i>PervasiveDeviceID</i> exists.
	 */
	public boolean pervasiveDeviceIDExists(PervasiveDeviceID pervasiveDeviceID) throws DeviceManagementException   
	{
		// A null pervasiveDeviceID throws here before either the cache or the wrapped API is
		// consulted.
		DMRASTraceLogger.entry(this,"pervasiveDeviceIDExists", 0, pervasiveDeviceID.toString() );
		boolean idExists = false;
		// The cache is keyed by the caller's ID, so that ID's equals and hashCode decide whether a
		// cached entry is found.
		PervasiveDeviceID pvID = (PervasiveDeviceID)DeviceManagementServerServlet.getPervasiveDeviceIDCache().get(pervasiveDeviceID);
		if(pvID != null)
		{			
			idExists = true;
			// On a cache hit these fields are copied onto the caller's object, so it ends up
			// filled in as it would after a lookup through the wrapped API.
			pervasiveDeviceID.setDeviceID(pvID.getDeviceID());
			pervasiveDeviceID.setUserName(pvID.getUserName());
			pervasiveDeviceID.setDeviceClassID(pvID.getDeviceClassID());
			pervasiveDeviceID.setNewDevice(pvID.getNewDevice());
			pervasiveDeviceID.setJobProfileIgnored(pvID.getJobProfileIgnored());
			// The group list is set from the cached ID as it is, so both objects may share one
			// list.
			pervasiveDeviceID.setGroupList(pvID.getGroupList());
		}
		else
		{
			// Only a cache miss reaches the wrapped API, and the result is not added to the cache
			// here.
			idExists = deviceManagementAPI.pervasiveDeviceIDExists(pervasiveDeviceID);										
		}
		
		DMRASTraceLogger.exit(this,"pervasiveDeviceIDExists", 0, new Boolean(idExists));
		return idExists;
	}
	

	/**
	 * Registers a Device Management Server by passing the call on to the wrapped <i>DeviceManagementAPI</i>.
	 *
	 * @param deviceManagementServer The Device Management Server to register.
	 * @throws	DeviceManagementException Thrown if the registration fails.
	 */
	public void registerDeviceManagementServer(HostAndPort deviceManagementServer) throws DeviceManagementException								   
	{
		DMRASTraceLogger.debug(this,"registerDeviceManagementServer", 0, deviceManagementServer.toString());
		deviceManagementAPI.registerDeviceManagementServer(deviceManagementServer);			
	}

	/**
	 * Registers a specific version of a <i>DeviceClass</i> by passing the call on to the wrapped <i>DeviceManagementAPI</i>.
	 * 	
	 * @param version Version of the class.
	 * @param DeviceClassClassName Java Class name of the class that is derived from <i>DeviceClass</i>.
	 * @throws DeviceManagementException Thrown if the registration fails.
	 */
	public void registerDeviceClassVersion(String version, String DeviceClassClassName) throws DeviceManagementException
	{
		DMRASTraceLogger.debug(this,"registerDeviceClassVersion", 0, "DeviceClass name = " + DeviceClassClassName + " Version = " + version );
		deviceManagementAPI.registerDeviceClassVersion(version, DeviceClassClassName);			
	}
	
	/**
	 * Returns the <i>URL</i> of the enrollment server that should be used by the <i>PervasiveDeviceID</i>.
	 * If a global enrollment server was set it is returned, otherwise the wrapped <i>DeviceManagementAPI</i> is asked.
	 * 
	 * @param pervasiveDeviceID The <i>PervasiveDeviceID</i> for which the enrollment server is being requested.
	 * @return The <i>URL</i> of the enrollment server.
	 * @throws DeviceManagementException Thrown if the lookup fails.
	 */
	public URL getEnrollmentServer(PervasiveDeviceID pervasiveDeviceID) throws DeviceManagementException
	{
		// The trace uses the name "getEnrollmentServlet" and not the method name, so a search of
		// the trace has to use that text.
		DMRASTraceLogger.debug(this,"getEnrollmentServlet", 0, pervasiveDeviceID.toString() );
		URL returnValue = null;
		
		// A global server takes precedence over any per-device lookup, and the wrapped API is not
		// called while one is set.
		if(enrollmentServerURLForAllDeviceClasses == null) 
		{
			returnValue = deviceManagementAPI.getEnrollmentServer(pervasiveDeviceID);
		} 
		else
		{
			returnValue = enrollmentServerURLForAllDeviceClasses;
		}						
		
		return returnValue;
	}


	/**
	 * Returns the device communication managers known to the wrapped <i>DeviceManagementAPI</i>.
	 *
	 * @return Enumeration of the device communication managers.
	 * @throws DeviceManagementException Thrown if the lookup fails.
	 */
	public Enumeration getDeviceCommunicationManagers() throws DeviceManagementException
	{	
		DMRASTraceLogger.debug(this,"getDeviceCommunicationManagers", 0, "" );
		return deviceManagementAPI.getDeviceCommunicationManagers();
	}

	/**
	 * Adds a software package to the list of packages loaded on a device.
	 * 
	 * @param pervasiveDeviceID Device that has loaded a software package.
	 * @param urlOfSoftwarePackage The URL where this software package was downloaded from.
	 * @param sw_id ID of the software package.
	 * @throws DeviceManagementException Thrown if the update fails.
	 */
	public void addPackageToListOfLoadedSoftware(PervasiveDeviceID pervasiveDeviceID,
												 String  			   urlOfSoftwarePackage,
												 long 				   sw_id) throws DeviceManagementException
	{
		DMRASTraceLogger.debug(this,"addPackageToListOfLoadedSoftware", 0, "pervasiveDeviceID = " + pervasiveDeviceID.toString() + "urlOfSoftwarePackage = " + urlOfSoftwarePackage + " sw_id = " + sw_id);
		deviceManagementAPI.addPackageToListOfLoadedSoftware(pervasiveDeviceID,
		 												   urlOfSoftwarePackage,
														   sw_id);		
	}
	
	
	/**
	 * Removes a software package from the list of packages loaded on a device.
	 *
	 * @param pervasiveDeviceID Device that had loaded a software package.
	 * @param urlOfSoftwarePackage The URL where this software package was downloaded from.
	 * @param sw_id ID of the software package.
	 * @throws DeviceManagementException Thrown if the update fails.
	 */
	public void removePackageFromListOfLoadedSoftware( PervasiveDeviceID pervasiveDeviceID,
													   String urlOfSoftwarePackage,
													   long sw_id ) throws DeviceManagementException
	{
		DMRASTraceLogger.debug(this,"removePackageFromListOfLoadedSoftware", 0, "pervasiveDeviceID = " + pervasiveDeviceID.toString() + "urlOfSoftwarePackage = " + urlOfSoftwarePackage + " sw_id = " + sw_id);
		deviceManagementAPI.removePackageFromListOfLoadedSoftware(pervasiveDeviceID,
		 														  urlOfSoftwarePackage,
														  		  sw_id);			
	}

	

	/**
	 * Updates the inventory information of a device.
	 *
	 * @param pervasiveDeviceID Device that has sent in inventory information.
	 * @param inventoryData Inventory information of the device.
	 * @param type The inventory type.
	 * @throws DeviceManagementException Thrown if the update fails.
	 */
	public void updateInventoryOfDevice ( PervasiveDeviceID pervasiveDeviceID, Object inventoryData, String type ) throws DeviceManagementException
	{
		DMRASTraceLogger.debug(this,"updateInventoryOfDevice", 0, "pervasiveDeviceID = " + pervasiveDeviceID.toString() + " Type = " + type );
		deviceManagementAPI.updateInventoryOfDevice( pervasiveDeviceID, inventoryData, type);		
	}

	/**
	 * returns the CDM short name for the object. The short name is the
	 * database unique short name mapped to the classes java class name.  
	 *
	 * @return		The short name of the java class.
	 */
	public String getDeviceCommunicationManagerShortClassName(String deviceCommunicationManagerFullyQualifiedClassName) throws DeviceManagementException
	{
		DMRASTraceLogger.entry( this, "getDeviceCommunicationManagerShortClassName", 0, "deviceCommunicationManagerFullyQualifiedClassName = " + deviceCommunicationManagerFullyQualifiedClassName );
		
		// A null from the cache counts as a miss, so a mapping cached as null is always looked up
		// again in the wrapped API.
		String shortClassName = (String) DeviceManagementServerServlet.getJavaClassNameToShortClassNameMappingCache().get(deviceCommunicationManagerFullyQualifiedClassName);

		if ( shortClassName == null )
		{				
			// The value from the wrapped API is returned but never written into the cache.
			shortClassName = deviceManagementAPI.getDeviceCommunicationManagerShortClassName(deviceCommunicationManagerFullyQualifiedClassName);			
		}
		
		DMRASTraceLogger.exit( this, "getDeviceCommunicationManagerShortClassName", 0, shortClassName );
		return shortClassName;
	}
	
	/**
	 * returns the CDM fullyQualified Class Name for the CDM short class name. 
	 *
	 * @param deviceCommunicationManagerShortClassName The CDM short class name which is mapped to the fully qualified CDM name.
	 * @return The fully qualified class name.
	 */
	public String getDeviceCommunicationManagerFullyQualifiedClassName(String deviceCommunicationManagerShortClassName) throws DeviceManagementException
	{
		DMRASTraceLogger.entry( this, "getDeviceCommunicationManagerFullyQualifiedClassName", 0, "deviceCommunicationManagerShortClassName = " + deviceCommunicationManagerShortClassName );
			
		// As with the short name lookup, a miss or a null cached value falls through to the
		// wrapped API without filling the cache.
		String javaClassName = (String) DeviceManagementServerServlet.getShortClassNameToJavaClassNameMappingCache().get(deviceCommunicationManagerShortClassName);

		if ( javaClassName == null )
		{				
			javaClassName = deviceManagementAPI.getDeviceCommunicationManagerFullyQualifiedClassName(deviceCommunicationManagerShortClassName);			
		}
		
		DMRASTraceLogger.exit( this, "getDeviceCommunicationManagerFullyQualifiedClassName", 0, javaClassName );
		
		return javaClassName;
	}
		


	/**
	 * returns a new <i>PervasiveDeviceID</i> cache from the wrapped <i>DeviceManagementAPI</i>.
	 *
	 * @return a Hashtable with the cached data.
	 */
	public Hashtable getNewPervasiveDeviceIDCache() throws DeviceManagementException												
	{
		DMRASTraceLogger.entry( this, "getNewPervasiveDeviceIDCache", 0 );
		
		Hashtable newPervasiveDeviceIDCache = deviceManagementAPI.getNewPervasiveDeviceIDCache();
		
		// A null Hashtable from the wrapped API throws here while the exit trace is written.
		DMRASTraceLogger.exit( this, "getNewPervasiveDeviceIDCache", 0, "numberOfCachedIDs = " + newPervasiveDeviceIDCache.size() );
		
		return newPervasiveDeviceIDCache;
	}
	
	/**
	 * returns a Hashtable containing the java class name to short class name mappings.
	 *
	 * @return a Hashtable with the cached data.
	 */
	public Hashtable getNewJavaClassNameToShortClassNameMappingCache() throws DeviceManagementException
	{ 
		// The trace names getNewPervasiveDeviceIDCache, not this method.
		DMRASTraceLogger.debug(this,"getNewPervasiveDeviceIDCache", 0, "" );
		return deviceManagementAPI.getNewJavaClassNameToShortClassNameMappingCache();
	}

	/**
	 * Passes the call straight on with no trace and no cache lookup.
	 */
	public  PervasiveDeviceID getDeviceCommunicationManagerShortClassNameFromDeviceID(long device_id) throws DeviceManagementException		
	{
		return deviceManagementAPI.getDeviceCommunicationManagerShortClassNameFromDeviceID(device_id);
	}

}
