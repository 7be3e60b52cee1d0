package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The PervasiveDeviceID is a class that is used to encapsulate device uniqueness information required for a 
 * DeviceCommunicationManager to be able to locate the exact device that is to receive a job.
 * <P> 
 * A concrete <code>DeviceCommunicationManager</code> class must satisfy two uniqueness requirements
 * in the setting of its internal constants.  One is that <b>the concrete <code>DeviceCommunicationManager</code> 
 * class name must be unique across the universe</b>.  The other is that <b>every <i>deviceID</i> properly formed by 
 * a <code>DeviceCommunicationManager</code> must also be unique across the universe</b>.  
 *
 */
public class PervasiveDeviceID implements Serializable, Cloneable
{

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    private String deviceCommunicationManagerFullyQualifiedClassName;
    private String deviceCommunicationManagerShortClassName;
    private String uniqueIdentifierWithinDeviceCommunicationManager;

    /**
     * -1 marks an ID not yet known; only the six-argument constructor and the setters change it.
     */
    private long  deviceID      = -1;
    private long  deviceClassID = -1;

    private String userName = null;
    private boolean newDevice  = true;
    private boolean forceNewDevice = false;

    private boolean jobProfileIgnored = false;
    
    private ArrayList groupList = null;

    /**
     * Constructs a <code>PervasiveDeviceID</code> specifying a device's user readable name.  
     * The name need not be globally unique.  It need only be unique within the namespace
     * of a <code>DeviceCommunicationManager</code>. The missing class name form of the
     * <code>DeviceCommunicationManager</code> is looked up through the device management API wrapper.
     * 
     * @param deviceCommunicationManagerClassName   The class name of the <code>DeviceCommunicationManager</code>.
     *
     * @param uniqueIdentifierWithinDeviceCommunicationManager The unique identifier of the device.
     *
     * @param deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName Indicates whether the
     *        deviceCommunicationManagerClassName is the fully qualified Java class name, or the short class name.
     */
    public PervasiveDeviceID(String deviceCommunicationManagerClassName, String uniqueIdentifierWithinDeviceCommunicationManager, boolean deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName) throws DeviceManagementException {
		DMRASTraceLogger.entry(this,"PervasiveDeviceID",0);
        this.uniqueIdentifierWithinDeviceCommunicationManager = uniqueIdentifierWithinDeviceCommunicationManager;
        
        // One class name form is given and the other is looked up through the API wrapper, so both
        // name fields are always filled before the identity string is built.
        if (deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName) {
            deviceCommunicationManagerFullyQualifiedClassName = deviceCommunicationManagerClassName;
            deviceCommunicationManagerShortClassName =  DeviceManagementServerServlet.getDeviceManagementAPIWrapper().getDeviceCommunicationManagerShortClassName(deviceCommunicationManagerFullyQualifiedClassName);
        }
        else {
            deviceCommunicationManagerShortClassName =  deviceCommunicationManagerClassName;
            deviceCommunicationManagerFullyQualifiedClassName = DeviceManagementServerServlet.getDeviceManagementAPIWrapper().getDeviceCommunicationManagerFullyQualifiedClassName(deviceCommunicationManagerShortClassName);
        }
        
        // Must run after the short class name is known, because the identity string is built from
        // it.
        setUniqueID();
		DMRASTraceLogger.exit(this,"PervasiveDeviceID",0,uniqueID);
    }

    /**
     * INTERNAL METHOD
     */
    PervasiveDeviceID(String deviceCommunicationManagerFullyQualifiedJavaClassName, String deviceCommunicationManagerShortClassName, String uniqueIdentifierWithinDeviceCommunicationManager) {
		DMRASTraceLogger.entry(this,"PervasiveDeviceID",0);
        
        this.deviceCommunicationManagerFullyQualifiedClassName = deviceCommunicationManagerFullyQualifiedJavaClassName;
        this.deviceCommunicationManagerShortClassName = deviceCommunicationManagerShortClassName;
        
        this.uniqueIdentifierWithinDeviceCommunicationManager = uniqueIdentifierWithinDeviceCommunicationManager;
        
        setUniqueID();
		DMRASTraceLogger.exit(this,"PervasiveDeviceID",0,uniqueID);
    }

    /**
     * Copies the class names and identifier of the device found for this numeric ID; deviceID
     * itself stays -1 here.
     */
    public PervasiveDeviceID(long device_id) throws DeviceManagementException {
		DMRASTraceLogger.entry(this,"PervasiveDeviceID",0);
        
        PervasiveDeviceID device = DeviceManagementServerServlet.getDeviceManagementAPIWrapper().getDeviceCommunicationManagerShortClassNameFromDeviceID(device_id);
        
        this.deviceCommunicationManagerFullyQualifiedClassName = device.getDeviceCommunicationManagerFullyQualifiedClassName();
        this.deviceCommunicationManagerShortClassName = device.getDeviceCommunicationManagerShortClassName();
        
        this.uniqueIdentifierWithinDeviceCommunicationManager = device.getUniqueIdentifierWithinDeviceCommunicationManager();
        
        setUniqueID();
		DMRASTraceLogger.exit(this,"PervasiveDeviceID",0,uniqueID);
    }
    /**
     * INTERNAL METHOD
     */
    public PervasiveDeviceID(long deviceID, String deviceName, String userName, long deviceClassID, String deviceClassName, String deviceJavaClass) {
		DMRASTraceLogger.entry(this,"PervasiveDeviceID",0);
        
        this.deviceCommunicationManagerFullyQualifiedClassName = deviceJavaClass;
        this.deviceCommunicationManagerShortClassName = deviceClassName;
        this.uniqueIdentifierWithinDeviceCommunicationManager = deviceName;
        
        this.deviceID       = deviceID;
        this.deviceClassID  = deviceClassID;
        
        this.userName = userName;
        
        setUniqueID();
		DMRASTraceLogger.exit(this,"PervasiveDeviceID",0,uniqueID);
    }

    /**
     * The identity string is the short class name, a colon and the identifier, e.g. short name
     * "SyncML" with identifier "dev42" gives "SyncML:dev42"; a null part appears as "null". Every
     * constructor must call this after both parts are set, since equals, hashCode and toString
     * read only this value.
     */
    private void setUniqueID() {
        uniqueID = new StringBuffer().append(deviceCommunicationManagerShortClassName).append(":").append(uniqueIdentifierWithinDeviceCommunicationManager).toString();
    }

    
    public String getDeviceCommunicationManagerFullyQualifiedClassName() {
        return deviceCommunicationManagerFullyQualifiedClassName;
    }

    public String getDeviceCommunicationManagerShortClassName() {
        return deviceCommunicationManagerShortClassName;
    }

    public String getUniqueIdentifierWithinDeviceCommunicationManager() {
        return uniqueIdentifierWithinDeviceCommunicationManager;
    }


    public long getDeviceID() {
        return deviceID;
    }


    public long getDeviceClassID() {
        return deviceClassID;
    }


    public String getUserName() {
        return userName;
    }

    public boolean getJobProfileIgnored() {
        return jobProfileIgnored;
    }

    public boolean getNewDevice() {
        return  newDevice;
    }

    public boolean getForceNewDevice() {
        return forceNewDevice;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller are seen here.
     */
    public ArrayList getGroupList(){
      return groupList;
    }

    protected void setDeviceID(long v) {
        deviceID = v;
    }


    protected void setDeviceClassID(long v) {
        deviceClassID = v;
    }


    public void setUserName(String v) {
        userName = v;
    }

    protected void setJobProfileIgnored( boolean ignoreProfile ) {
        jobProfileIgnored = ignoreProfile;
    }

    public void setNewDevice(boolean b){
        newDevice = b;
    }

    public void setForceNewDevice (boolean b) {
        forceNewDevice = b;
    }

    /**
     * Keeps a shallow copy, so later changes to the caller's list do not reach this object, while
     * the elements themselves are shared.
     */
    public void setGroupList(ArrayList a) {
        if (a==null) groupList =a;
        else  groupList=(ArrayList)a.clone();
    }

    /**
     * Set once by each constructor through setUniqueID and never changed afterwards, so the hash
     * stays stable while the object sits in a hash-based collection.
     */
    private String uniqueID;

    /**
     * Equality rests only on the identity string, so two objects with different deviceID, user
     * name, flags or group list are still equal when class name and identifier match.
     */
    public boolean equals(Object object) {
        if (object instanceof PervasiveDeviceID)
            return uniqueID.equals(((PervasiveDeviceID)object).uniqueID);
        return false;
    }

    /**
     * Final so subclasses cannot break the agreement with equals, which also compares only the
     * identity string.
     */
    public final int hashCode() {
        return uniqueID.hashCode();
    }

    public String toString() {
        return uniqueID;
    }


}
