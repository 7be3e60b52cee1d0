package com.syrerio.dms.api.osgi;

import com.syrerio.dms.api.APIException;
import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.Device;
import com.syrerio.dms.api.DeviceManager;
import com.syrerio.dms.api.DeviceManagerException;
import com.syrerio.dms.api.DeviceManagerService;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.QueryUtils;
import com.syrerio.dms.api.Software;
import com.syrerio.dms.api.SoftwareManager;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * This class implements the Device Manager service interface by delegating to
 * the Device Manager API functions.
 *
 * @see com.syrerio.dms.api.DeviceManager
 * @see com.syrerio.dms.api.SoftwareManager
 */


public class DeviceManagerServiceOsgi implements
        DeviceManagerService {

    /**
     * the copyright
     */
    public static final String copyright =
            "\n\n(C) Copyright IBM Corp 2000, 2002\n\n"
            ;

    /**
     * calls the api to create a Device and then returns the newly created ID.
     *
     * @param device
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the Device ID
     * @see com.syrerio.dms.api.DeviceManagerService#createDevice(Device)
     */
    public long createDevice(Device device) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        // Unlike the other methods, this builds the trace text with device.toString(), so a null
        // device throws NullPointerException here, before the try block, rather than being passed
        // to the API.
        DMRASTraceLogger.entry(this, "createDevice", 11,
                device.toString() + " Locale = " + locale);

        // Every method follows the same pattern. It reads the default locale once on entry, uses
        // it for the trace and, where the API takes one, for the call itself, then sets it on any
        // APIException.
        try {

            // call Device manager API to create device
            long ret = com.syrerio.dms.api.DeviceManager.createDevice(device);

            return ret;

        } catch (APIException e) {

            // The locale is set on the exception before getMessage is read, so keep this order if
            // the message is meant to follow the locale captured on entry.
            e.setLocale(locale);

            // Only the message text is carried into DeviceManagerException. The APIException's
            // type and stack trace are not attached, so callers can only distinguish failures by
            // their text.
            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * calls the api and then returns the requested device
     *
     * @param deviceID
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the device
     * @see com.syrerio.dms.api.DeviceManagerService#getDevice(long)
     */
    public Device getDevice(long deviceID) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDevice", 11,
                "deviceID = " + deviceID + " Locale = " + locale);

        try {

            return com.syrerio.dms.api.DeviceManager.getDevice(deviceID);
        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns an instance of Device from Name and class
     *
     * @param deviceName
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the new Device
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceFromName(String,
     *      String)
     */
    public Device getDeviceFromName(String deviceName, String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceFromName", 11,
                "deviceName = " + deviceName + "deviceClassName = "
                        + deviceClassName + " Locale = " + locale);

        try {

            return com.syrerio.dms.api.DeviceManager.getDeviceFromName(
                    deviceName, deviceClassName);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * calls the api to update the device.
     *
     * @param device
     * @throws DeviceManagerException Thrown if an error occurs
     * @see com.syrerio.dms.api.DeviceManagerService#updateDevice(Device)
     */
    public void updateDevice(Device device) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        // String concatenation turns a null device into "null" here, so the trace itself cannot
        // fail.
        DMRASTraceLogger.entry(this, "updateDevice", 11,
                "device = " + device + " Locale = " + locale);

        try {

            // call DeviceManager API updateDevice
            com.syrerio.dms.api.DeviceManager.updateDevice(device);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * converts the query parameter to a Device Manager query and performs the
     * query.
     *
     * @param queryParm
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the requested Devices
     * @see com.syrerio.dms.api.DeviceManagerService#getDevicesFromQuery(Query)
     */
    public Device[] getDevicesFromQuery(Query queryParm)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDevicesFromQuery", 11,
                "queryParm = " + queryParm + " Locale = " + locale);

        try {

            // Both the conversion and the call below sit inside the try block, so an APIException
            // from either is rethrown as DeviceManagerException.
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

            // call DeviceManager API getDevicesFromQuery
            Device[] ds = com.syrerio.dms.api.DeviceManager
                    .getDevicesFromQuery(query, queryParm.getMaxRecords());

            // Device Manager returns null to indicate there are no records to

            // return

            if (ds == null) {
                // An empty result comes back as an empty array, never null. This is the opposite
                // of the String[] lookups in this class, which turn an empty result into null.
                ds = new Device[0];
            }

            return ds;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * converts the query parameter to a Device Manager query and performs the
     * query but just returns the count.
     *
     * @param queryParm
     * @return the count
     * @throws DeviceManagerException Thrown if an error occurs
     * @see com.syrerio.dms.api.DeviceManagerService#countDevicesFromQuery(Query)
     */
    public int countDevicesFromQuery(Query queryParm)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "countDevicesFromQuery",
                11, "queryParm = " + queryParm + " Locale = "
                        + locale);

        try {

            // No record limit applies to the count, only the converted query.
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

            return com.syrerio.dms.api.DeviceManager
                    .countDevicesFromQuery(query);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * will remove all the device information from Device Manager.
     *
     * @param device_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @see com.syrerio.dms.api.DeviceManagerService#deleteDevice(long)
     */
    public void deleteDevice(long device_id) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "deleteDevice", 11,
                "device_id = " + device_id + " Locale = " + locale);

        try {

            // call DeviceManager API deleteDevice
            com.syrerio.dms.api.DeviceManager.deleteDevice(device_id);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the device inventory for a device
     *
     * @param device_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the inventory information as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceInventory(long)
     */
    public Element getDeviceInventory(long device_id)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceInventory", 11,
                "device_id = " + device_id + " Locale = " + locale);

        try {

            Element inventory = com.syrerio.dms.api.DeviceManager
                    .getDeviceInventory(device_id, locale);

            return inventory;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the notification information for a device
     *
     * @param device_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the notification information as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getNotificationStatus(long)
     */
    public Element getNotificationStatus(long device_id)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getNotificationStatus",
                11, "device_id = " + device_id + " Locale = "
                        + locale);

        try {

            Element exportedNotifications = com.syrerio.dms.api.DeviceManager
                    .getNotificationStatus(device_id, locale);

            return exportedNotifications;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the device inventory for only the fields in the requested
     * displayView.
     *
     * @param device_id
     * @param displayView
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the inventory as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceInventoryView(long,
     *      String)
     */
    public Element getDeviceInventoryView(long device_id, String displayView)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceInventoryView",
                11, "device_id = " + device_id
                        + " displayView = " + displayView + " Locale = "
                        + locale);

        try {

            Element inventory = com.syrerio.dms.api.DeviceManager
                    .getDeviceInventoryView(device_id, displayView, locale);

            return inventory;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the device inventory for all the devices in the query but only for
     * the information in the columns specified with the displayView.
     *
     * @param queryParm
     * @param displayView
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the inventory information as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceInventoryFromQuery(Query,
     *      String)
     */
    public Element getDeviceInventoryFromQuery(Query queryParm,
            String displayView) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceInventoryFromQuery",
                11, "queryParm = " + queryParm
                        + " displayView = " + displayView + " Locale = "
                        + locale);

        try {

            // The caller's Query is passed through as is, without the QueryUtils conversion that
            // getDevicesFromQuery and countDevicesFromQuery apply.
            Element inventory = com.syrerio.dms.api.DeviceManager
                    .getDeviceInventoryFromQuery(queryParm, displayView, locale);

            return inventory;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of the classes of device supported by device manager
     *
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of device class names, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceClasses()
     */
    public String[] getDeviceClasses() throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceClasses", 11,
                "Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getDeviceClassNames();

            // An empty list is reported as null rather than an empty array, so callers must check
            // for null before reading the result. The same mapping is used by every String[]
            // lookup below.
            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of the searchable attributes for the given table.
     *
     * @param tableName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of query attribute names, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getQueryAttributeNames(String)
     */
    public String[] getQueryAttributeNames(String tableName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getQueryAttributeNames",
                11, "tableName = " + tableName + " Locale = "
                        + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getQueryAttributeNames(tableName);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of all the class attribute column names for a specific
     * class
     *
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of keys, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceClassAttributeKeys(String)
     */
    public String[] getDeviceClassAttributeKeys(String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceClassAttributeKeys",
                11, "deviceClassName = " + deviceClassName
                        + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getDeviceClassSpecificAttributeNames(deviceClassName);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the metadata for all the class attributes for the specified device
     * class.
     *
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the device attribute metadata as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceAttributeMetaData(String)
     */
    public Element getDeviceAttributeMetaData(String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceAttributeMetaData",
                11, "deviceClassName = " + deviceClassName
                        + " Locale = " + locale);

        try {

            Element metadata = com.syrerio.dms.api.DeviceManager
                    .getDeviceAttributeMetaData(deviceClassName, locale);

            return metadata;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of the supported notification facilities
     *
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of Notification Types, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getNotificationTypes()
     */
    public String[] getNotificationTypes() throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getNotificationTypes",
                11, " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getNotificationTypes();

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * This API lets you lookup a list of strings. The strings are returned in
     * the default locale.
     *
     * @param keys
     * @param resourceName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of translated strings, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#lookupTranslatedString(String[],
     *      String)
     */
    public String[] lookupTranslatedString(String[] keys, String resourceName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        // keys is an array, so the trace shows its identity rather than its contents.
        DMRASTraceLogger.entry(this, "lookupTranslatedString",
                11, " keys = " + keys + " resourceName = "
                        + resourceName + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .lookupTranslatedString(keys, resourceName, locale);

            // A lookup that finds nothing returns null, not an empty array, matching the other
            // String[] lookups.
            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of the notification types supported for the specified
     * device class.
     *
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of Device Class notification types, or null if there
     *         are none
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceClassNotificationTypes(String)
     */
    public String[] getDeviceClassNotificationTypes(String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceClassNotificationTypes",
                11, "deviceClassName = " + deviceClassName
                        + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getDeviceClassNotificationTypes(deviceClassName);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns a list of the attributes known for this Notification type.
     *
     * @param notificationType
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the Notification attribute column names, or null if there are
     *         none
     * @see com.syrerio.dms.api.DeviceManagerService#getNotificationAttributeKeys(String)
     */
    public String[] getNotificationAttributeKeys(String notificationType)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getNotificationAttributeKeys",
                11, "notificationType = " + notificationType
                        + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getNotificationAttributeNames(notificationType);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the metadata for all the notification attributes for the specified
     * notification type.
     *
     * @param notificationType
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the Notification attribute metadata as an Element
     * @see com.syrerio.dms.api.DeviceManagerService#getNotificationAttributeMetaData(String)
     */
    public Element getNotificationAttributeMetaData(String notificationType)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getNotificationAttributeMetaData",
                11, "notificationType = " + notificationType
                        + " Locale = " + locale);

        try {

            Element metadata = com.syrerio.dms.api.DeviceManager
                    .getNotificationAttributeMetaData(notificationType, locale);

            return metadata;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets a list of the named queries
     *
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of named queries, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getNamedQueries()
     */
    public String[] getNamedQueries() throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getNamedQueries", 11,
                " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getNamedQueries();

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets a list of the inventory table names for this device class.
     *
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of table names, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getInventoryTableNames(String)
     */
    public String[] getInventoryTableNames(String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getInventorytableNames",
                11, "deviceClassName = " + deviceClassName
                        + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getInventoryTableNames(deviceClassName);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * Gets the Inventory table columns with types and other metadata.
     *
     * @param deviceClassName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the metadata for the specified deviceClassName
     * @see com.syrerio.dms.api.DeviceManagerService#getInventoryTableMetaData(String)
     */
    public Element getInventoryTableMetaData(String deviceClassName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getInventoryTableMetaData",
                11, "deviceClassName = " + deviceClassName
                        + " Locale = " + locale);

        try {

            Element metadata = com.syrerio.dms.api.DeviceManager
                    .getInventoryTableMetaData(deviceClassName, locale);

            return metadata;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets a list of the group names this user is a part of.
     *
     * @param owner
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of groups, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getGroupsForUser(String)
     */
    public String[] getGroupsForUser(String owner)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getGroupsForUser", 11,
                "owner = " + owner + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getGroupsForUser(owner, locale);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns the users in the specified group.
     *
     * @param groupName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of users in this group, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getUsersInGroup(String)
     */
    public String[] getUsersInGroup(String groupName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getUsersInGroup", 11,
                "groupName = " + groupName + " Locale = " + locale);

        try {

            String[] retlist = DeviceManager
                    .getUsersInGroup(groupName, locale);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns the ids of the devices in the specified group.
     *
     * @param groupName
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of devices
     * @see com.syrerio.dms.api.DeviceManagerService#getDevicesInGroup(String)
     */
    public long[] getDevicesInGroup(String groupName)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDevicesInGroup", 11,
                "groupName = " + groupName + " Locale = " + locale);

        try {

            // The array is returned exactly as the API gives it, with no mapping from empty to
            // null.
            return DeviceManager.getDevicesInGroup(groupName);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());
        }

    }

    /**
     * Returns a list of strings for choices for a specified attribute.
     *
     * @param parmKey
     * @param deviceClassName
     * @param device_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of choices, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getDeviceAttributeChoices(String,
     *      String, long)
     */
    public String[] getDeviceAttributeChoices(String parmKey,
            String deviceClassName, long device_id)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getDeviceAttributeChoices",
                11, "parmKey = " + parmKey
                        + " deviceClassname = " + deviceClassName
                        + " deviceID = " + device_id + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getDeviceAttributeChoices(parmKey, deviceClassName,
                            device_id, locale);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * returns the list of choices for a specified notification attribute.
     *
     * @param parmKey
     * @param notificationType
     * @param device_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the list of choices, or null if there are none
     * @see com.syrerio.dms.api.DeviceManagerService#getNotificationAttributeChoices(String,
     *      String, long)
     */
    public String[] getNotificationAttributeChoices(String parmKey,
            String notificationType, long device_id)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        // notificationType is passed to the API but does not appear in this trace line.
        DMRASTraceLogger.entry(this, "getNotificationAttributeChoices",
                11, "parmKey = " + parmKey + " deviceID = "
                        + device_id + " Locale = " + locale);

        try {

            String[] retlist = com.syrerio.dms.api.DeviceManager
                    .getNotificationAttributeChoices(parmKey, notificationType,
                            device_id, locale);

            if (retlist.length != 0) {
                return retlist;
            } else
                return null;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * gets the installed software for the specified device
     *
     * @param deviceID
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the installed software list
     * @see com.syrerio.dms.api.DeviceManagerService#getInstalledSoftware(long)
     */
    public Software[] getInstalledSoftware(long deviceID)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "getInstalledSoftware",
                11, "deviceID = " + deviceID + " Locale = "
                        + locale);

        try {
            // deviceID is a long, so the concatenated clause can only contain digits and an
            // optional minus sign. For example, 42 gives "WHERE device_id = 42".
            String query = "WHERE device_id = " + deviceID;

            Software[] sws = SoftwareManager.getSoftware(query, 0);
            // Device Manager returns null to indicate there are no records to

            // return
            if (sws == null) {
                // A null result from the API is turned into an empty array, so callers never
                // receive null from this method.
                sws = new Software[0];
            }

            return sws;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * registers for device events of the given types for a device class.
     *
     * @param deviceClassName
     * @param url
     * @param eventTypes
     * @throws DeviceManagerException Thrown if an error occurs
     * @return the id of the newly registered event
     * @see com.syrerio.dms.api.DeviceManagerService#registerForDeviceEvent(String,
     *      String, String[])
     */
    public long registerForDeviceEvent(String deviceClassName, String url,
            String[] eventTypes) throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();

        // The API always receives a list, never null.
        ArrayList evtTypes = null;
        // A null array, an empty array, or one whose first entry is null all become an empty list.
        // Only the first entry is checked, so later null entries are passed through.
        if (eventTypes == null || eventTypes.length == 0
                || eventTypes[0] == null)
            evtTypes = new ArrayList();
        else
            evtTypes = new ArrayList(Arrays.asList(eventTypes));

        // The raw eventTypes array is logged, so the trace shows its identity rather than its
        // entries. It also does not show the normalised list actually sent to the API.
        DMRASTraceLogger.entry(this, "registerForDeviceEvent",
                11, "deviceClassName = " + deviceClassName
                        + " URL  = " + url + " eventTypes = " + eventTypes
                        + " Locale = " + locale);

        try {

            // register and get the new notification id
            long notification_id = com.syrerio.dms.api.DeviceManager
                    .registerForDeviceEvent(deviceClassName, url, evtTypes);

            // This id is the handle that deregisterForDeviceEvent expects.
            return notification_id;

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

    /**
     * removes the registration with the specified notification id
     *
     * @param notification_id
     * @throws DeviceManagerException Thrown if an error occurs
     * @see com.syrerio.dms.api.DeviceManagerService#deregisterForDeviceEvent(long)
     */
    public void deregisterForDeviceEvent(long notification_id)
            throws DeviceManagerException {

        // get the default Locale
        Locale locale = Locale.getDefault();
        DMRASTraceLogger.entry(this, "deregisterForDeviceEvent",
                11, "notification_id = " + notification_id
                        + " Locale = " + locale);

        try {

            com.syrerio.dms.api.DeviceManager
                    .deregisterForDeviceEvent(notification_id);

        } catch (APIException e) {

            e.setLocale(locale);

            throw new DeviceManagerException(e.getMessage());

        }

    }

}
