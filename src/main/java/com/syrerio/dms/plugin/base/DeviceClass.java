package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceCommunicationManager;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;
import java.util.Hashtable;

/**
 * Base for device class plugins. The first instance created for each concrete class is kept in a
 * static registry, and each instance holds its own table of per-device contexts.
 */
public abstract class DeviceClass extends DeviceCommunicationManager
{
	public static final String copyright = Copyright.copyright;
	
	private static final String copyrightString = Copyright.COPYRIGHT;
	
	private static Hashtable deviceClasses = new Hashtable();

	protected Hashtable deviceContextTable = new Hashtable();

	public DeviceClass()
	{
		// The registry is keyed by class name, so creating a second instance leaves the first one
		// registered.
		if (deviceClasses.containsKey(this.getClass().getName()))
		{
			System.out.println("DeviceClass: " + this.getClass().getName() + " has already been registered.");
		}
		else
		{
			deviceClasses.put(this.getClass().getName(), this);
			System.out.println("DeviceClass: " + this.getClass().getName() + " registered.");
		}
	}

	/**
	 * Returns the registered instance for the class name, or null for a null or unknown name.
	 */
	public static DeviceClass getDeviceClass(String className)
	{
		if (className != null)
			return (DeviceClass) deviceClasses.get(className);
		return null;
	}



	/**
	 * Returns null when the ID cannot be built, because the DeviceManagementException is
	 * swallowed.
	 */
	public PervasiveDeviceID getPervasiveDeviceID(String deviceID)
	{
		PervasiveDeviceID pdid = null;
		
		try
		{
			pdid = new PervasiveDeviceID(this.getClass().getName(), deviceID, true);
		}
		catch (DeviceManagementException e)
		{
			// ignored
		}

		return pdid;
	}
	
	/**
	 * Looks up the context for the given id, optionally allocating a new one
	 * and optionally locking it. Returns null if the context is already locked.
	 */
	private DeviceContext getDeviceContext(String id, boolean lock, boolean allocateNewOne)
	{
		if (id == null)
			return null;
		
		DeviceContext pdc = null;
		
		// Lookup, allocation and busy-flag changes all happen under the table's lock, so two
		// callers cannot both get the same context as held.
		synchronized (deviceContextTable)
		{
			pdc = (DeviceContext) deviceContextTable.get(id);
			
			if (pdc == null)
			{
				if (allocateNewOne == false)
					return null;
				
				pdc = new DeviceContext(id, this);
				
				deviceContextTable.put(id, pdc);
				
				DMRASTraceLogger.debug(this, "getDeviceContext", 3, "device context allocated. (id = " + id + ")");
			}
			
			if (lock)
			{
				// An already-held context yields null rather than blocking the caller.
				if (pdc.busy)
					return null;
				else
				{
					pdc.busy = true;
					DMRASTraceLogger.debug(this, "getDeviceContext", 3, "device context locked. (id = " + id + ")");
				}
			}
		}
		
		return pdc;
	}
	

	/**
	 * Returns the context without checking or setting its busy flag, creating it if needed.
	 */
	public DeviceContext getDeviceContext(String id)
	{
		return getDeviceContext(id, false, true);
	}
	

	/**
	 * Creates the context if needed and marks it busy; returns null if another caller holds it.
	 */
	public DeviceContext holdDeviceContext(String id)
	{
		return getDeviceContext(id, true, true);
	}
	

	/**
	 * Like holdDeviceContext but never creates a context; returns null for an unknown id.
	 */
	public DeviceContext findAndHoldDeviceContext(String id)
	{
		return getDeviceContext(id, true, false);
	}
	
	/**
	 * Clears the busy flag; unknown ids are ignored.
	 */
	public void releaseDeviceContext(String id)
	{
		if (id == null)
			return;
		
		synchronized (deviceContextTable)
		{
			DeviceContext pdc = (DeviceContext) deviceContextTable.get(id);
			if (pdc != null)
			{
				pdc.busy = false;
			}
		}

		DMRASTraceLogger.debug(this, "releaseDeviceContext", 3, "device context unlocked. (id = " + id + ")");
	}


	/**
	 * Removes the context whether or not it is held.
	 */
	public void deleteDeviceContext(String id)
	{
		if (id == null)
			return;

		synchronized (deviceContextTable)
		{
			deviceContextTable.remove(id);
		}
		
		DMRASTraceLogger.debug(this, "deleteDeviceContext", 3, "device context deleted. (id = " + id + ")");
	}
	
	
	public void redirectToEnrollmentServer(Object deviceContext, URL enrollmentServer) throws DeviceManagementException
	{
		// The argument must be a DeviceContext or a ClassCastException follows.
		DeviceContext pdc = (DeviceContext) deviceContext;
		PervasiveDeviceID pdid = pdc.getPervasiveDeviceID();
		
		redirectToEnrollmentServer(pdc, pdid, enrollmentServer);
	}
		

	public void redirectToDeviceManagementServer(Object deviceContext, URL deviceManagementServer) throws DeviceManagementException
	{
		DeviceContext pdc = (DeviceContext) deviceContext;
		PervasiveDeviceID pdid = pdc.getPervasiveDeviceID();

		redirectToDeviceManagementServer(pdc, pdid, deviceManagementServer);
	}


	public abstract String getVersion();

	public abstract void redirectToDeviceManagementServer(Object deviceContext, PervasiveDeviceID deviceID, URL deviceManagementServer) throws DeviceManagementException;
	public abstract void redirectToEnrollmentServer(Object deviceContext, PervasiveDeviceID id, URL enrollmentServer) throws DeviceManagementException;

	/* Optional APIs */

	/**
	 * this method will set preferences on the device
	 * @param prefs               - Hashtable containing all KEY requests
	 *                              Sample Hashtable:  key: KEY_REQUEST_TYPE  value: KEY_REQUEST_TYPE_DEFAULT
	 */
	public void setPreference(DeviceContext pdc, Hashtable prefs) throws DeviceClassException{
	  throw new DeviceClassException("DeviceClass: API not supported. [setPreference(DeviceContext, Hashtable)]");
	}

	/**
	 * this method will request device to run inventory
	 * @param prefs               - Hashtable containing all KEY requests
	 *                              Sample Hashtable:  key: KEY_REQUEST_TYPE  value: KEY_REQUEST_TYPE_DEFAULT
	 */
	public void getInventory(DeviceContext pdc, Hashtable prefs) throws DeviceClassException{
	  throw new DeviceClassException("DeviceClass: API not supported. [getInventory(DeviceContext, Hashtable)]");
	}

	/**
	 * put the file specified by URL to the destination location specified by targetPath.
	 * @param url				- source file to be transferred
	 * @param targetPath	- target location
	 */
	public void putFile(DeviceContext pdc, String url, String targetPath)  throws DeviceClassException{
	  throw new DeviceClassException("DeviceClass: API not supported. [putFile(DeviceContext, String, String)]");
	}

	/**
	 * put the file specified by the byte array to the destination location specified by targetPath.
	 * @param buf				- byte array containing the file to be transferred.
	 * @param size			- number of valid data bytes in the buffer
	 * @param targetPath	- target location
	 */
	public void putFile(DeviceContext pdc, byte[] buf, int size, String targetPath) throws DeviceClassException{
	  throw new DeviceClassException("DeviceClass: API not supported. [putFile(DeviceContext, byte[], int, String)]");
	}

	/**
	 * put the software package to the device for execution.
	 * @param softwarePackage     - Software Package
	 */
	public void putPackage(DeviceContext pdc, Object softwarePackage)  throws DeviceClassException{
		  throw new DeviceClassException("DeviceClass: API not supported. [putPackage(DeviceContext, Object)]");
	}

	/* end Optional APIs */
}
