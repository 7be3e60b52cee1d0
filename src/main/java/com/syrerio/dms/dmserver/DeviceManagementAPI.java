package com.syrerio.dms.dmserver;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Interface giving the device manager access to server functions within DMS.
 *
 *
 */
public interface DeviceManagementAPI
{

	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	//    ************************************************************************************************
	//                                  Device Management Commands
	//    ************************************************************************************************

	/**
	 * Checks to see if a PervasiveDeviceID already exists.
	 *
	 * @param pervasiveDeviceID the device ID to check
	 * @return boolean true if the device exists, false if it does not exist
	 * @exception A DeviceManagementException
	 */
	public boolean pervasiveDeviceIDExists(PervasiveDeviceID pervasiveDeviceID)
	    throws DeviceManagementException;

	/**
	 * Registers a device management server with DMS.
	 *
	 * @param clientHandlerHostAndPort a HostAndPort object containing the host and the port to listen on
	 * @exception A DeviceManagementException
	 */

	public void registerDeviceManagementServer(HostAndPort clientHandlerHostAndPort)
	    throws DeviceManagementException;


	/**
	 * This is used by the device manager to register the version number for its device classes
	 * in DMS.
	 *
	 * @param deviceClassName Parameter 1,  Class name of the device client
	 * @param version_str Parameter 2, the version string for the device
	 * @exception A DeviceManagementException
	 */
	public void registerDeviceClassVersion(String deviceClassName, String version_str)
	    throws DeviceManagementException;


	/**
	 * This is used by the device manager to get the enrollment server address from DMS.
	 * Returns a URL for the enrollment server address
	 *
	 * @param fullyInstantiatedPervasiveDeviceID a fully instantiated PervasiveDeviceID object
	 * @exception A DeviceManagementException
	 */
	public URL getEnrollmentServer(PervasiveDeviceID fullyInstantiatedPervasiveDeviceID)
	    throws DeviceManagementException;


	/**
	 * This is used by the device manager to get a list of the device communication
	 * managers registered with DMS.
	 *
	 * @exception A DeviceManagementException
	 */
	public Enumeration getDeviceCommunicationManagers()
	    throws DeviceManagementException;


	/**
	 * This method is used by the device manager to add a package to
	 * the list of loaded software that is kept by DMS.
	 *
	 * @param pervasiveDeviceID Full device ID of device to be updated
	 * @param packageName software name
	 * @param packageId software id
	 * @exception A DeviceManagementException
	 */
	public void addPackageToListOfLoadedSoftware(PervasiveDeviceID pervasiveDeviceID,
	    String packageName, long packageId) throws DeviceManagementException;


	/**
	 * This method is used by the device manager to remove a package from
	 * list of loaded software that is kept by DMS.
	 *
	 * @param pervasiveDeviceID Full device ID of device to be updated
	 * @param packageName software name
	 * @param packageId software id
	 * @exception A DeviceManagementException
	 */
	public void removePackageFromListOfLoadedSoftware(PervasiveDeviceID pervasiveDeviceID,
	    String packageName, long packageId) throws DeviceManagementException;


	/**
	 * This method is used by the device manager to update the inventory
	 * for specific device.
	 *
	 * @param pervasiveDeviceID Full device ID of device to be updated
	 * @param dmsInventoryAPI Device's inventory object
	 * @param updateMode The mode in which to update inventory
	 * @exception A DeviceManagementException
	 */
	public void updateInventoryOfDevice(PervasiveDeviceID pervasiveDeviceID, Object dmsInventoryAPI,
					    String updateMode) throws DeviceManagementException;

	/**
	 *  retrieve a devManGenericHandlerClassName for a FullyQualifiedHandlerClassName
	 *
	 *  @param fullyQualifiedClassName   the classname to retrieve the short name for
	 *
	 */
	public String getDeviceCommunicationManagerShortClassName(String fullyQualifiedClassName)
	    throws DeviceManagementException;

	/**
	 *  retrieve a fullyQualifiedClassName for a devManGenericHandlerClassName
	 *
	 *  @param devManGenericHandlerClassName   the class name to retrieve the fully qualified class name for
	 *
	 */
	public String getDeviceCommunicationManagerFullyQualifiedClassName(String devManGenericHandlerClassName)
	    throws DeviceManagementException;

	/**
	 *  get a new PervasiveDeviceID cache
	 *
	 */
	public Hashtable getNewPervasiveDeviceIDCache()
	    throws DeviceManagementException;

	/**
	 *  get a new java class name to short class name mapping cache
	 *
	 */
	public Hashtable getNewJavaClassNameToShortClassNameMappingCache()
	    throws DeviceManagementException;

	/**
	 *  retrieve a fully instantiated PervasiveDeviceID for the given device ID
	 *
	 *  @param deviceID a deviceID of an existing device
	 *
	 */
	public PervasiveDeviceID getDeviceCommunicationManagerShortClassNameFromDeviceID(long deviceID)
	    throws DeviceManagementException;
}
