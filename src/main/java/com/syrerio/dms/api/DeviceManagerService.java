package com.syrerio.dms.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Element;

/*

This interface provides device access using RMI protocol

*/

public interface DeviceManagerService extends Remote {

	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

	/** create an entry in the device table.
	*  Returns the device_id
	* @param data Device class that has device record.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @return long deviceId
	* @see com.syrerio.dms.api.Device
	* @see DeviceManagerService
	*/
	public long createDevice(Device data)
		throws DeviceManagerException, RemoteException;

	
	/**
	 * getNamedQueries get all of the named queries.
	 * @return String array of named queries.
	 * @exception  java.rmi.RemoteException
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @see DeviceManagerService
	 */
	public String[] getNamedQueries()
			throws DeviceManagerException, RemoteException;
	
	
	/**
	* Get list of notification types
	* @return String[] list of implemented notification types
	* @exception  java.rmi.RemoteException
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @see DeviceManagerService
	*/
	public String[] getNotificationTypes()
		throws DeviceManagerException, RemoteException;
	
   /**
	* Get Device given a device name
	* @param name Name of the device
	* @param deviceClassName Name of the device class
	* @see com.syrerio.dms.api.Device
	* @link DeviceManagerService
	* @throws RemoteException
	* @throws DeviceManagerException
	* @return Device
	*/
   public Device getDeviceFromName(String name, String deviceClassName)
   	throws DeviceManagerException, RemoteException;

   
  /**
	* Get list of device classes
	* @return String[] list of device classes
	* @exception  java.rmi.RemoteException
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @see DeviceManagerService
	*/
	public String[] getDeviceClasses()
			throws DeviceManagerException, RemoteException;
	
	/**
	 * Get all of the software records for a device.
	 * @return typed array of Software Component class that contain device to software comp relationships.
	 * @exception  java.rmi.RemoteException
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @see DeviceManagerService
	 */
	public Software[] getInstalledSoftware(long deviceID)
			throws DeviceManagerException, RemoteException;
	
	/**
	 * Get the list of groups for a given user
	 * @param userName user name
	 * @return String Array of groups for the given user
	 * @throws RemoteException
	 * @throws DeviceManagerException
	 */
	public String[] getGroupsForUser( String userName )
		  throws DeviceManagerException, RemoteException;
	  
/**
	 * Get list of available choices for a user editable attribute
	 * @param notificationType notification type
	 * @param attributeName attribute name
	 * @param notificationID notification ID
	 * @return String[] Array of choices
	 * @exception java.rmi.RemoteException
	 * @exception com.syrerio.dms.api.DeviceManagerException
	 * @see com.syrerio.dms.api.DeviceManagerService
	 */
	public String[] getNotificationAttributeChoices(String notificationType, String attributeName, long notificationID)
			throws DeviceManagerException, RemoteException;

	/** Update of the device table entries.
	* @param data Device class that has device record.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Device
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public void updateDevice(Device data)
			throws DeviceManagerException, RemoteException;

	  /**
	* This routine counts the number of devices that satisfy the
	* device selection criteria
	* @return integer The number of devices satisfying the selection criteria.
	* @param query A query is an object containing all data
	* needed to execute a device selection query.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public int countDevicesFromQuery(Query query)
	  throws DeviceManagerException, RemoteException;

	
	/** Delete an entry from the device table.
	* @param device_id The device ID
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Device
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public void deleteDevice(long device_id)
			throws DeviceManagerException, RemoteException;


	  /** Retrieve inventory tablenames for a given device class type.
	* @param device_class_name device class name
	* @return String[] String array of inventory table names
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Device
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public String[] getInventoryTableNames(String device_class_name)
		throws DeviceManagerException, RemoteException;
	

	/** Retrieve meta data defining an inventory table structure.
	* @param tableNameKey table name key
	* @return XML DOM Element with the inventory table information.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/
	public Element getInventoryTableMetaData(String tableNameKey)
	 throws DeviceManagerException, RemoteException;

	/** Get device inventory data for a display view
	* @param deviceID Unique identifier for the device
	* @param viewName display view name
	* @return XML DOM Element containing the inventory data.
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Device
	*/
	public Element getDeviceInventoryView(long deviceID, String viewName)
		throws DeviceManagerException, RemoteException;
	
	  /** Get device class attribute keys
	 * @param deviceClassName device class name
     * @return String[] device class attribute keys
    * @exception  com.syrerio.dms.api.DeviceManagerException
    * @exception  java.rmi.RemoteException
    * @see com.syrerio.dms.api.DeviceManagerService
    */
	 public String[] getDeviceClassAttributeKeys(String deviceClassName)
			throws DeviceManagerException, RemoteException;

    /** Notification attribute meta data
        * @param notificationType notification type
	* @return Element The XML DOM with the notification attribute definitions.
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/
	public Element getNotificationAttributeMetaData(String notificationType) 
			throws DeviceManagerException, RemoteException;

	/**
	* This routine retrieves all devices that satisfy the
	* device selection criteria
	* @return Object Array of Devices
	* @param query A query is an object containing all data
	* needed to execute a device selection query.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public Device[] getDevicesFromQuery(Query query)
			throws DeviceManagerException, RemoteException;

	/**
	 * Get the list of users for a given group
	 * @param groupName group's name
	 * @return String Array of users in this group
	 * @exception  java.rmi.RemoteException
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @see DeviceManagerService
	 */
	public String[] getUsersInGroup(String groupName)
			throws DeviceManagerException, RemoteException;

	/** Retrieve device given a device ID.
	* @param device_id The device ID
	* @return Device class containing the device data.
	* @exception com.syrerio.dms.api.DeviceManagerException
	* @exception  java.rmi.RemoteException
	* @see com.syrerio.dms.api.Device
	* @see com.syrerio.dms.api.DeviceManagerService
	*/

	public Device getDevice(long device_id)
			throws DeviceManagerException, RemoteException;

	/** Lookup translated string
	* @param args Partial keys or full message keys
	* @param locale Translation locale
	* @return translations
	* @see com.syrerio.dms.api.DeviceManagerService
	* @throws DeviceManagerException
	* @throws RemoteException
	*/
	public String[] lookupTranslatedString(String[] args, String locale)
			throws RemoteException, DeviceManagerException;

	/**
	 * Get device inventory data for a query and display view
	 * @param queryParm A <code>Query</code> object
	 * @param viewName display view name
	 * @return Element containing the inventory data.
	 * @exception  java.rmi.RemoteException
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @see com.syrerio.dms.api.Query
	 */
	public Element getDeviceInventoryFromQuery(Query queryParm, String viewName)
		throws DeviceManagerException, RemoteException;
	
	/** Notification attribute keys
    * @param notificationType notification type
	* @return String[] notification attribute keys
	* @exception  java.rmi.RemoteException
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/
	public String[] getNotificationAttributeKeys(String notificationType) 
			throws DeviceManagerException, RemoteException;
	
	  /** Get list of device class notification types
	 * @param deviceClassName device class name
	 * @return String[]  notification type array 
	* @exception  java.rmi.RemoteException
	* @exception  com.syrerio.dms.api.DeviceManagerException
	* @see com.syrerio.dms.api.DeviceManagerService
	*/
    public String[] getDeviceClassNotificationTypes(String deviceClassName)
			throws DeviceManagerException, RemoteException;
	
	
	/** Get DeviceManagerService search attributes for Query execution
	 * @param deviceClassName device class name
	 * @return String[]
	 * @exception  java.rmi.RemoteException
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @see DeviceManagerService
	 * @see com.syrerio.dms.api.Query
	 */
	  
	public String[] getQueryAttributeNames(String deviceClassName)
			throws DeviceManagerException, RemoteException;
	
	
	  /**
	 * getDevicesInGroup returns a list of all devices in a given group
	 * @param groupName group's name
	 * @return deviceId Array of deviceId integers for all devices in this group
	 * @see com.syrerio.dms.api.Query
	 * @link DeviceManagerService
	 * @throws RemoteException
	 * @throws DeviceManagerException
	 */
	public long[] getDevicesInGroup( String groupName)
		  throws DeviceManagerException, RemoteException;
	  
	  /**
	 * Get list of available choices for a user editable attribute
	 * @param deviceClassName device class name
	 * @param attributeName attribute name
	 * @param deviceID device ID
	 * @return String[] Array of choices
	 * @exception java.rmi.RemoteException
	 * @exception com.syrerio.dms.api.DeviceManagerException
	 * @see com.syrerio.dms.api.DeviceManagerService
	 */
	public String[] getDeviceAttributeChoices(String deviceClassName, String attributeName, long deviceID)
			throws DeviceManagerException, RemoteException;	
	
	/** Retrieve meta data defining a device type structure.
	 *
	 * @param deviceClassName device class name field
	 * @return Element containing the device attribute meta data.
	 * @link DeviceManagerService
	 * @throws DeviceManagerException
	 * @throws RemoteException
	 * @see com.syrerio.dms.api.DeviceManagerService
	 */
	public Element getDeviceAttributeMetaData(String deviceClassName)
		 throws DeviceManagerException, RemoteException;
 	
 	 /**
 	 * Retrieve a device inventory. The inventory is in XML DOM format.
     * @param deviceID unique Id of the device
     * @return XML DOM containing the inventory data.
	 * @exception  java.rmi.RemoteException
     * @exception  com.syrerio.dms.api.DeviceManagerException
     * @see com.syrerio.dms.api.Device
    */
	public Element getDeviceInventory(long deviceID)
			throws DeviceManagerException, RemoteException;
	
	/** Cancel registration for device event
	 * @param notification_id unique identifier for this registration
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceManagerService
	 */
	public void deregisterForDeviceEvent(long notification_id)
			throws DeviceManagerException, RemoteException;

	/** Register for device event
	 * @param notificationType notification type
	 * @param URL URL of the notification listener application
	 * @param notifData list of attributes and related data
	 * @return long unique identifier for this registration request
	 * @exception  DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceManagerService
	 */
	public long registerForDeviceEvent(String notificationType, String URL,	String[] notifData)
			throws DeviceManagerException, RemoteException;
	
	/** Get notifications status
	 * @param notification_id notification id 
	 * @return Element DOM structure containing notification status data 
	 * @exception  com.syrerio.dms.api.DeviceManagerException
	 * @exception  java.rmi.RemoteException
	 * @see DeviceManagerService
	 * @see DeviceJobService
	 */
	public Element getNotificationStatus(long notification_id)
			throws DeviceManagerException, RemoteException;
} // End DeviceManagerService
