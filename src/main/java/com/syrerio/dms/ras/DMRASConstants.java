/*
 * Defines the constants shared by the logger classes in this package: a record type value, a
 * default trace file count and size, header key names, log directory names, and a table of
 * component names with matching index constants. Extending IRecordType makes the library's record
 * type constants visible in every class that implements this interface.
 */
package com.syrerio.dms.ras;

import com.ibm.logging.IRecordType;

public interface DMRASConstants
		extends IRecordType {
	public final static String	copyright	= "\n\n" + "(C) Copyright Example Holdings 2000, 2002" + "\n\n";

	/**
	 * Holds the same value, 1, that the infoMsg methods pass as their message type.
	 */
	public static final long	TYPE_TIVINFO				= 1;

	// Default number and size of trace files
	public static final int		DEFAULT_TRACE_FILE_NUMBER	= 3;
	public static final int		DEFAULT_TRACE_FILE_SIZE		= 512;

	// Names for header entries
	public final static String	KEY_HOST_NAME				= "hostName";
	public final static String	KEY_IP_ADDRESS				= "ipAddress";

	// Log directory names
	public final static String	SERVER_LOG_DIR				= "serverlogs";
	public final static String	TIVOLI_LOG_DIR				= "tivolilogs";
	public final static String	USER_LOG_DIR				= "userlogs";

	// Component Definitions
	public final static String	compNames[] = {"dmserver", // COMP_DMSERVER       =  0;
													"event", // COMP_EVENT           =  1;
					"notification", // COMP_NOTIFICATION    =  2;
	                "plugins", // COMP_PLUGINS         =  3;
					"resultscollector", // COMP_RESULTSCOLL     =  4;
					"twgapi",       // COMP_TWGAPI          =  5;
					"database",     // COMP_DATABASE        =  6;
					"enrollserver", // COMP_ENROLLSERVER    =  7;
					"datconverter", // COMP_DATCONVERTER    =  8;
					"mcollect",     // COMP_MCOLLECT        =  9;
					"notificationhandler", // COMP_NOTIFHANDLER    = 10;
					"api",          // COMP_API             = 11;
					"general",      // COMP_GENERAL         = 12;
					"console",      // COMP_CONSOLE         = 13;
					"userservices", // COMP_USERSERVICES    = 14;
					"help"			// COMP_HELP            = 15;
		                             };
	/**
	 * Must equal the number of entries in compNames. Each COMP_ constant below is the index of its
	 * name in that array, so compNames[COMP_DATABASE] is "database". Adding a component means
	 * appending its name to the array, adding an index constant and raising this total.
	 */
	public final static int COMP_TOTAL           = 16;  
	
	/**
	 * Indexes run from 0 to 15 without gaps, in the same order as the names in compNames.
	 */
	public final static int COMP_DMSERVER        =  0;
	public final static int COMP_EVENT           =  1;
	public final static int COMP_NOTIFICATION    =  2;
	public final static int COMP_PLUGINS         =  3;
	public final static int COMP_RESULTSCOLL     =  4;
	public final static int COMP_TWGAPI          =  5;
	public final static int COMP_DATABASE        =  6;
	public final static int COMP_ENROLLSERVER    =  7;
	public final static int COMP_DATCONVERTER    =  8;
	public final static int COMP_MCOLLECT        =  9;
	public final static int COMP_NOTIFHANDLER    = 10;
	public final static int COMP_API             = 11;
	public final static int COMP_GENERAL         = 12;
	public final static int COMP_CONSOLE         = 13;
	public final static int COMP_USERSERVICES    = 14;
	public final static int COMP_HELP            = 15;	
}
