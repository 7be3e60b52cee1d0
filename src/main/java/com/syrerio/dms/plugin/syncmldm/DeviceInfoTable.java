/*
 * Holds the device info table's name and its column names as string constants, so code that reads
 * or writes that table shares one spelling.
 */
package com.syrerio.dms.plugin.syncmldm;

public class DeviceInfoTable {

    /**
     * Constants
     */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";


    public static final String TABLE_NAME="SYNCDM_DEVINFO";
    public static final String DEVICE_ID="DEVICE_ID";
    public static final String MANUFACTURER="MANUFACTURER";
    public static final String MODEL="MODEL";
    public static final String DEVID="DEVID";
    public static final String LANG="LANG";
    public static final String DMV="DMV";
}
