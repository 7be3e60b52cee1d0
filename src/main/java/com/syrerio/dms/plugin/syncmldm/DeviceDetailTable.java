/*
 * Holds the device detail table's name and its column names as string constants, so code that
 * reads or writes that table shares one spelling of each name.
 */
package com.syrerio.dms.plugin.syncmldm;

public class DeviceDetailTable {

    /**
     * Constants
     */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";


    /**
     * Each column constant's value equals its field name.
     */
    public static final String TABLE_NAME="SYNCDM_DEVDETAIL";
    public static final String DEVICE_ID="DEVICE_ID";
    public static final String DEVTYP="DEVTYP";
    public static final String OEM="OEM";
    public static final String FWV="FWV";
    public static final String SWV="SWV";
    public static final String HWV="HWV";
    public static final String LRGOBJ="LRGOBJ";
    public static final String URI_MAXDEPTH="URI_MAXDEPTH";
    public static final String URI_MAXTOTLEN="URI_MAXTOTLEN";
    public static final String URI_MAXSEGLEN="URI_MAXSEGLEN";
}
