/*
 * Holds one device's record as a serializable bean: identity and descriptive text, flags kept as
 * strings, a creation time, and notification and device-class attribute tables. Each property has
 * a plain getter and setter that store and return the reference as given, with no validation or
 * copying. Each attribute table exists twice, as a Hashtable and as a HashMap, each with its own
 * setter; setting one never updates the other, so callers must fill whichever form its reader
 * uses. toString writes every field into one line.
 */
package com.syrerio.dms.api;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

public class Device implements Serializable {

    public static final String copyright =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private static final String copyrightLong =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";


    /**
     * This is a primitive long, so an ID that was never set reads as 0 rather than null.
     */
    long deviceID;
    String deviceName;
    String deviceClassName;
    String deviceOwner;
    String deviceFriendlyName;
    String deviceSerialNumber;
    String deviceMake;
    String deviceModel;
    String deviceDescription;

    Calendar deviceCreationTime;
    /**
     * deviceNew, deviceBootstrapped and deviceJobProfileIgnored are plain strings, not booleans,
     * and this class enforces no format on them.
     */
    String deviceNew;
    String deviceBootstrapped;
    String deviceNotificationType;
    /**
     * The Hashtable and the HashMap of each attribute pair are independent fields; the explicit
     * null on the map fields matches the default value and has no other effect.
     */
    Hashtable deviceNotificationAttributes;
    HashMap deviceNotificationAttributesMap = null;
    Hashtable deviceClassAttributes;
    HashMap deviceClassAttributesMap = null;

    String deviceJobProfileIgnored;

    public void setDeviceID(long device_id) {
        deviceID = device_id;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceName(String device_name) {
        deviceName = device_name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceClassName(String device_class_name) {
        deviceClassName = device_class_name;
    }

    public String getDeviceClassName() {
        return deviceClassName;
    }

    public void setDeviceFriendlyName(String device_friendly_name) {
        deviceFriendlyName = device_friendly_name;
    }

    public String getDeviceFriendlyName() {
        return deviceFriendlyName;
    }

    public void setDeviceOwner(String device_owner) {
        deviceOwner = device_owner;
    }

    public String getDeviceOwner() {
        return deviceOwner;
    }

    public void setDeviceSerialNumber(String device_serial_number) {
        deviceSerialNumber = device_serial_number;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceMake(String device_make) {
        deviceMake = device_make;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public void setDeviceModel(String device_model) {
        deviceModel = device_model;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceDescription(String device_description) {
        deviceDescription = device_description;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceNew(String device_new) {
        deviceNew = device_new;
    }

    public String getDeviceNew() {
        return deviceNew;
    }

    public void setDeviceBootstrapped(String device_bootstrapped) {
        deviceBootstrapped = device_bootstrapped;
    }

    public String getDeviceBootstrapped() {
        return deviceBootstrapped;
    }

    public void setDeviceJobProfileIgnored(String device_job_profile_ignored) {
        deviceJobProfileIgnored = device_job_profile_ignored;
    }

    public String getDeviceJobProfileIgnored() {
        return deviceJobProfileIgnored;
    }

    public void setDeviceNotificationType(String device_notification_type) {
        deviceNotificationType = device_notification_type;
    }

    public String getDeviceNotificationType() {
        return deviceNotificationType;
    }

    /**
     * Stores the caller's table itself, so later changes the caller makes to it show through
     * getDeviceNotificationAttributes, and the reverse is also true.
     */
    public void setDeviceNotificationAttributes(Hashtable device_notification_attributes) {
        deviceNotificationAttributes = device_notification_attributes;
    }

    public void setDeviceNotificationAttributesMap(HashMap device_notification_attributes) {
        deviceNotificationAttributesMap = device_notification_attributes;
    }

    public Hashtable getDeviceNotificationAttributes() {
        return deviceNotificationAttributes;
    }

    public HashMap getDeviceNotificationAttributesMap() {
        return deviceNotificationAttributesMap;
    }

    public void setDeviceClassAttributes(Hashtable device_class_attributes) {
        deviceClassAttributes = device_class_attributes;
    }

    public Hashtable getDeviceClassAttributes() {
        return deviceClassAttributes;
    }

    public void setDeviceClassAttributesMap(HashMap device_class_attributes) {
        deviceClassAttributesMap = device_class_attributes;
    }

    public HashMap getDeviceClassAttributesMap() {
        return deviceClassAttributesMap;
    }

    /**
     * Calendar is mutable and is stored by reference, so changing the object returned by
     * getDeviceCreationTime changes this device's creation time.
     */
    public void setDeviceCreationTime(Calendar creation_time) {
        deviceCreationTime = creation_time;
    }

    public Calendar getDeviceCreationTime() {
        return deviceCreationTime;
    }

    /**
     * Appends label/value pairs in field order, and null fields print as "null". Labels switch
     * from " - " to " = " at deviceClassAttributes, which matters to anything that splits this
     * text. Tables print through their own toString, and Calendar prints its full internal field
     * list rather than a formatted date.
     */
    public String toString() {
        StringBuffer stb = new StringBuffer();

        stb.append("Device: ");
        stb.append(" deviceID - ").append(deviceID);
        stb.append(" deviceName - ").append(deviceName);
        stb.append(" deviceClassName - ").append(deviceClassName);
        stb.append(" deviceFriendlyName - ").append(deviceFriendlyName);
        stb.append(" deviceOwner - ").append(deviceOwner);
        stb.append(" deviceSerialNumber - ").append(deviceSerialNumber);
        stb.append(" deviceMake - ").append(deviceMake);
        stb.append(" deviceModel - ").append(deviceModel);
        stb.append(" deviceDescription - ").append(deviceDescription);
        stb.append(" deviceNew - ").append(deviceNew);
        stb.append(" deviceBootstrapped - ").append(deviceBootstrapped);
        stb.append(" deviceNotificationType - ").append(deviceNotificationType);
        stb.append(" deviceNotificationAttributes - ").append(deviceNotificationAttributes);
        stb.append(" deviceNotificationAttributesMap - ").append(deviceNotificationAttributesMap);
        stb.append(" deviceClassAttributes = ").append(deviceClassAttributes);
        stb.append(" deviceClassAttributesMap = ").append(deviceClassAttributesMap);
        stb.append(" deviceJobProfileIgnored = ").append(deviceJobProfileIgnored);
        stb.append(" deviceCreationTime = ").append(deviceCreationTime);

        return stb.toString();
    }

}
