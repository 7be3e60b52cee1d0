package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This class inherits its data members and methods
 * from PervasiveDeviceID.  It has no serialization data members.
 * No extra members have been introduced.
 *
 *
 */
public class SyncMLDMDeviceID extends PervasiveDeviceID {

    public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Constructor setting the user name and device class ID as well.
     * @param deviceCommunicationManagerClassName the DeviceCommunicationManager class under which this device is
     * registered
     * @param uniqueIdentifierWithinDeviceCommunicationManager the unique identifier (within the DeviceCommunicationManager) for this device
     * @param deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName whether the class name is fully qualified
     * @param userName the user of this device
     * @param deviceClassID the device class ID
     */
    public SyncMLDMDeviceID(
            String deviceCommunicationManagerClassName,
            String uniqueIdentifierWithinDeviceCommunicationManager,
            boolean deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName, String userName, long deviceClassID)
    throws DeviceManagementException {
        super(deviceCommunicationManagerClassName, uniqueIdentifierWithinDeviceCommunicationManager,
                deviceCommunicationManagerClassNameIsFullyQualifiedJavaClassName);

        // Set after the super constructor, so the device class ID and user are always part of
        // every ID made by this class.
        setUserName(userName);
        setDeviceClassID(deviceClassID);
        DMRASTraceLogger.debug(this, "ctor", 3, "Created SyncMLDMDeviceId for "+uniqueIdentifierWithinDeviceCommunicationManager);
    }
       /* (non-Javadoc)
        * @see com.syrerio.dms.dmserver.PervasiveDeviceID#setUserName(java.lang.String)
        */
       public void setUserName(String user) {
               super.setUserName(user);
       }

}
