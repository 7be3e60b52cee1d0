package com.syrerio.dms.plugin.syncmldm;

/**
 * This class has all of the names of the columns to be created in the REGISTRY
 * table.
 */
public class RegistryTable
{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    public static final String TABLE_NAME = "REGISTRY";
    public static final String DEVICE_ID  = "DEVICE_ID";
    public static final String PATH       = "PATH";
    public static final String TYPE       = "TYPE";
    public static final String DATA       = "DATA";
    /**
     * Longest DATA value that fits the column; longer values should be reported with
     * DYM6478E_FIELD_TOO_BIG_FOR_STORAGE rather than written.
     */
    public static final int DATA_SIZE     = 4000;
}
