/*
 * String constants name the SYNCDM_TREE table and its device ID, URI, meta format, meta type and
 * data columns; DATA_SIZE is a fixed integer paired with the data column.
 */
package com.syrerio.dms.plugin.syncmldm;

public class TreeTable {
	public static final String copyright=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	public static final String TABLE_NAME = "SYNCDM_TREE";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String URI = "URI";
	public static final String META_FORMAT = "META_FORMAT";
	public static final String META_TYPE = "META_TYPE";
	public static final String DATA = "DATA";
	public static final int DATA_SIZE = 4000;
}
