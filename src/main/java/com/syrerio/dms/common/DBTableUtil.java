/*
 * Keeps two lazily filled lookup tables shared across the JVM: table name to DBTable description,
 * and column name to a java.sql.Types code. Every public accessor first calls the synchronized
 * init(). On its first run, init() fills the column-type map, then builds and registers one
 * DBTable per known table or view from the constants inherited through DBConstants; later calls
 * return at once. getTableObject and getMaxLength read the table registry, while
 * getKnownColumnDataTypes and getColumnDatatype read the column map. Both maps are static, so
 * every caller sees the same contents.
 */
package com.syrerio.dms.common;

/**
 * Static registry of DBTable descriptions and of the known JDBC data types of table columns.
 */
public class DBTableUtil implements DBConstants
{
public static final String copyright =
"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
static final String copyrightText =
"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/**
	 * Set only as init()'s last step and read and written only inside synchronized init(), so that
	 * lock also makes the filled maps visible to every thread that has passed through init().
	 */
	private static boolean initDone  = false;
	/**
	 * Keyed by exact, case-sensitive table name; Hashtable rejects null keys, so a lookup with a
	 * null name throws NullPointerException rather than returning null.
	 */
	protected static java.util.Hashtable tableStuff = new java.util.Hashtable();
	
	/**
	 * Keyed by column name alone, not by table, so a name such as DESCRIPTION has one type
	 * wherever it appears; values are Integer-wrapped java.sql.Types codes.
	 */
	protected static java.util.HashMap allColumnDataTypes = new java.util.HashMap();

	/**
	 * Synchronized so concurrent first callers cannot fill the maps at the same time; if any
	 * DBTable constructor throws, initDone stays false and the next accessor re-runs everything,
	 * with put simply replacing entries already stored.
	 */
	private static synchronized void init()
	{
		if (initDone)
			return;

		// The column map is filled before any table is registered, so both maps are complete by
		// the time initDone turns true.
		setupColumnDataTypes();
		
		// Each table is built from its FIELD_LIST, DATA_TYPE_LIST, REQ_LIST and MAX_LENGTH
		// constants from DBConstants and stored under the same name string given to its
		// constructor.
		com.syrerio.dms.common.DBTable thisTable = new com.syrerio.dms.common.DBTable("SOFTWARE", SoftwareFIELD_LIST, SoftwareDATA_TYPE_LIST, SoftwareREQ_LIST, SoftwareMAX_LENGTH);
		tableStuff.put("SOFTWARE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DMS_SERVER", ServerFIELD_LIST, ServerDATA_TYPE_LIST, ServerREQ_LIST, ServerMAX_LENGTH);
		tableStuff.put("DMS_SERVER", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("JOB_CLASS", JobClassFIELD_LIST, JobClassDATA_TYPE_LIST, JobClassREQ_LIST, JobClassMAX_LENGTH);
		tableStuff.put("JOB_CLASS", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEVICE", DeviceFIELD_LIST, DeviceDATA_TYPE_LIST, DeviceREQ_LIST, DeviceMAX_LENGTH);
		tableStuff.put("DEVICE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("INSTALLED_SW", InstalledSWFIELD_LIST, InstalledSWDATA_TYPE_LIST, InstalledSWREQ_LIST, InstalledSWMAX_LENGTH);
		tableStuff.put("INSTALLED_SW", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEVICE_CLASS", DeviceClassFIELD_LIST, DeviceClassDATA_TYPE_LIST, DeviceClassREQ_LIST, DeviceClassMAX_LENGTH);
		tableStuff.put("DEVICE_CLASS", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("SUBMITTED_JOB", SubmittedJobFIELD_LIST, SubmittedJobDATA_TYPE_LIST, SubmittedJobREQ_LIST, SubmittedJobMAX_LENGTH);
		tableStuff.put("SUBMITTED_JOB", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("JOB_HISTORY", JobHistoryFIELD_LIST, JobHistoryDATA_TYPE_LIST, JobHistoryREQ_LIST, JobHistoryMAX_LENGTH);
		tableStuff.put("JOB_HISTORY", thisTable);
		
		thisTable = new com.syrerio.dms.common.DBTable("JOB_QUERY", JobQueryFIELD_LIST, JobQueryDATA_TYPE_LIST, JobQueryREQ_LIST, JobQueryMAX_LENGTH);
		tableStuff.put("JOB_QUERY", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("ACTIVE_JOB", ActiveJobFIELD_LIST, ActiveJobDATA_TYPE_LIST, ActiveJobREQ_LIST, ActiveJobMAX_LENGTH);
		tableStuff.put("ACTIVE_JOB", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("ACTIVE_JOB_HISTORY", ActiveJobHistoryFIELD_LIST, ActiveJobHistoryDATA_TYPE_LIST, ActiveJobHistoryREQ_LIST, ActiveJobHistoryMAX_LENGTH);
		tableStuff.put("ACTIVE_JOB_HISTORY", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("JOB_PARM", JobParmFIELD_LIST, JobParmDATA_TYPE_LIST, JobParmREQ_LIST, JobParmMAX_LENGTH);
		tableStuff.put("JOB_PARM", thisTable);
		
		// Keys are matched exactly, so this view must be requested as "JobHistoryView";
		// "JOB_HISTORY_VIEW" or "JOBHISTORYVIEW" returns null.
		thisTable = new com.syrerio.dms.common.DBTable("JobHistoryView", JobHistoryViewFIELD_LIST, JobHistoryViewDATA_TYPE_LIST, JobHistoryViewREQ_LIST, JobHistoryViewMAX_LENGTH);
		tableStuff.put("JobHistoryView", thisTable);
	
		thisTable = new com.syrerio.dms.common.DBTable("QUERY_VIEW", QueryViewFIELD_LIST, QueryViewDATA_TYPE_LIST, QueryViewREQ_LIST, QueryViewMAX_LENGTH);
		tableStuff.put("QUERY_VIEW", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("NAMED_QUERY", NamedQueryFIELD_LIST, NamedQueryDATA_TYPE_LIST, NamedQueryREQ_LIST, NamedQueryMAX_LENGTH);
		tableStuff.put("NAMED_QUERY", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEV_CLASS_INVENTORY", DevClassInventoryFIELD_LIST, DevClassInventoryDATA_TYPE_LIST, DevClassInventoryREQ_LIST, DevClassInventoryMAX_LENGTH);
		tableStuff.put("DEV_CLASS_INVENTORY", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DISPLAY_VIEW", DisplayViewFIELD_LIST, DisplayViewDATA_TYPE_LIST, DisplayViewREQ_LIST, DisplayViewMAX_LENGTH);
		tableStuff.put("DISPLAY_VIEW", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DISPLAY_VIEW_JOB_TYPE_ASSOC", DisplayViewJobTypeFIELD_LIST, DisplayViewJobTypeDATA_TYPE_LIST, DisplayViewJobTypeREQ_LIST, DisplayViewJobTypeMAX_LENGTH);
		tableStuff.put("DISPLAY_VIEW_JOB_TYPE_ASSOC", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("JOB_PARM_TEMPLATE", JobParmTemplateFIELD_LIST, JobParmTemplateDATA_TYPE_LIST, JobParmTemplateREQ_LIST, JobParmTemplateMAX_LENGTH);
		tableStuff.put("JOB_PARM_TEMPLATE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEVICE_ATTRIBUTE_TEMPLATE", DeviceAttrTemplateFIELD_LIST, DeviceAttrTemplateDATA_TYPE_LIST, DeviceAttrTemplateREQ_LIST, DeviceAttrTemplateMAX_LENGTH);
		tableStuff.put("DEVICE_ATTRIBUTE_TEMPLATE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("SYNCML_DEVICE", SyncmlDeviceFIELD_LIST, SyncmlDeviceDATA_TYPE_LIST, SyncmlDeviceREQ_LIST, SyncmlDeviceMAX_LENGTH);
		tableStuff.put("SYNCML_DEVICE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEVICE_CLASS_NOTIFICATION", DeviceClassNotificationFIELD_LIST, DeviceClassNotificationDATA_TYPE_LIST, DeviceClassNotificationREQ_LIST, DeviceClassNotificationMAX_LENGTH);
		tableStuff.put("DEVICE_CLASS_NOTIFICATION", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("DEVICE_NOTIFICATION", DeviceNotificationFIELD_LIST, DeviceNotificationDATA_TYPE_LIST, DeviceNotificationREQ_LIST, DeviceNotificationMAX_LENGTH);
		tableStuff.put("DEVICE_NOTIFICATION", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("JOB_NOTIFICATION", JobNotificationFIELD_LIST, JobNotificationDATA_TYPE_LIST, JobNotificationREQ_LIST, JobNotificationMAX_LENGTH);
		tableStuff.put("JOB_NOTIFICATION", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("NOTIFICATION_STATUS", NotificationStatusFIELD_LIST, NotificationStatusDATA_TYPE_LIST, NotificationStatusREQ_LIST, NotificationStatusMAX_LENGTH);
		tableStuff.put("NOTIFICATION_STATUS", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("NOTIFICATION_TEMPLATE", NotificationTemplateFIELD_LIST, NotificationTemplateDATA_TYPE_LIST, NotificationTemplateREQ_LIST, NotificationTemplateMAX_LENGTH);
		tableStuff.put("NOTIFICATION_TEMPLATE", thisTable);

		thisTable = new com.syrerio.dms.common.DBTable("NOTIFICATION_HANDLER", NotificationHandlerFIELD_LIST, NotificationHandlerDATA_TYPE_LIST, NotificationHandlerREQ_LIST, NotificationHandlerMAX_LENGTH);
		tableStuff.put("NOTIFICATION_HANDLER", thisTable);

		// Another mixed-case key; callers must use exactly "InstalledSWView".
		thisTable = new com.syrerio.dms.common.DBTable("InstalledSWView", InstalledSWViewFIELD_LIST, InstalledSWViewDATA_TYPE_LIST, InstalledSWViewREQ_LIST, InstalledSWViewMAX_LENGTH);
		tableStuff.put("InstalledSWView", thisTable);

		// Reached only after every put has succeeded, so a failure part-way leaves init free to
		// run again on the next call.
		initDone = true;
	}
	
	/**
	 * Return the DBTable registered under the given table name, or null if there is none.
	 * 
	 * @param tableName	String
	 */
	public static DBTable getTableObject(String tableName)
	{
		// Without this call, the first caller could read an empty registry and get null for every
		// name.
		init();
		// The cast holds because init() stores only DBTable values in tableStuff.
		return (DBTable)tableStuff.get(tableName);
	}

	/**
	 * Return a maxLength value for any table name and column name, based on DBConstants.
	 * Returns -1 if the table is unknown.
	 * 
	 * @param tableName
	 * @param columnName
	 */
	public static int getMaxLength(String tableName, String columnName)
	{
		init();
		// For example, getMaxLength("DEVICE", col) finds the DEVICE table and delegates to it,
		// while a misspelled or wrong-case name such as "device" yields null here and -1 below; a
		// null tableName throws NullPointerException from Hashtable.get.
		com.syrerio.dms.common.DBTable dbTable =  (com.syrerio.dms.common.DBTable)tableStuff.get(tableName);
		if (dbTable == null)
			return -1;
		// For a table that exists, the answer for any column, including an unknown one, comes from
		// DBTable.getMaxLength rather than from this class.
		return dbTable.getMaxLength(columnName);
	}

	/**
	 * Returns the shared static map itself, not a copy, so anything a caller puts or removes
	 * changes what getColumnDatatype answers for every other caller.
	 */
	public static java.util.HashMap getKnownColumnDataTypes()
	{
		init();
		return allColumnDataTypes;
	}
	
	/**
	 * Looks up by column name only; for example, "DMS_ID" gives java.sql.Types.BIGINT (-5),
	 * "LAST_MODIFIED" gives TIMESTAMP (93), and an unlisted name or null gives -1. Every stored
	 * code is TIMESTAMP, BIGINT, VARCHAR or CHAR, so -1, which is also the value of
	 * Types.LONGVARCHAR, never matches a stored entry.
	 */
	public static int getColumnDatatype(String colName)
	{
		init();
		// The key is checked first because get on a missing key returns null, and calling intValue
		// on that would throw NullPointerException.
		if (allColumnDataTypes.containsKey(colName))
		{
			return ((Integer)allColumnDataTypes.get(colName)).intValue();
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Called only from init(), under its lock, so the map is filled by one thread at a time.
	 */
	private static void setupColumnDataTypes()
	{
		// Entries are grouped roughly by table, but because the map is keyed by column name, the
		// grouping has no effect on lookups.
		allColumnDataTypes.put("LAST_MODIFIED", new Integer(java.sql.Types.TIMESTAMP));
		allColumnDataTypes.put("DMS_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("DMS_HOSTNAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("PORT_NUMBER", new Integer(java.sql.Types.BIGINT));
		
		allColumnDataTypes.put("DEVICE_CLASS_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("DEVICE_CLASS_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEVICE_CLASS_VER", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEVICE_JAVA_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("ENROLLMENT_URL", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DC_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("AUTO_DEVICE_NAME", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("DEVICE_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("DEVICE_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("FRIENDLY_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("USER_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SERIAL_NUMBER", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("MAKE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("MODEL", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEV_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEVICE_STATUS", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("BOOTSTRAPPED", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("NEW_DEVICE", new Integer(java.sql.Types.CHAR));
		// NOTIFICATION_TYPE is put again further down with the same VARCHAR code; HashMap keeps
		// one entry per key, so the later put replaces it with an equal value.
		allColumnDataTypes.put("NOTIFICATION_TYPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("JOB_PROFILE_IGNORED", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("DEVICE_NAME_INUSE", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("SW_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("SW_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SW_VERSION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SW_URL", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SW_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("VIEW_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("V_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("QUERY_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("QUERY_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DESCRIPTION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("WHERE_CLAUSE", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("JOB_TYPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("JOB_JAVA_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("RESULTS_HANDLER", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("JOB_CLASS_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("JOB_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("GROUP_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("TARGET_DEVCLASS_ID", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("SUBMITTED_TIME", new Integer(java.sql.Types.TIMESTAMP));
		allColumnDataTypes.put("ACTIVATION_TIME", new Integer(java.sql.Types.TIMESTAMP));
		allColumnDataTypes.put("EXPIRATION_TIME", new Integer(java.sql.Types.TIMESTAMP));
		allColumnDataTypes.put("JOB_PRIORITY", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("JOB_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("INTERVAL", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("INTERVAL_UNIT", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("ENROLLMENT_JOB", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("TARGET_DEVICE_SCOPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("JOB_STATUS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("NEXT_RUN_DATE", new Integer(java.sql.Types.TIMESTAMP));

		allColumnDataTypes.put("DEVCLASS_ID", new Integer(java.sql.Types.BIGINT));

		allColumnDataTypes.put("JOB_COMP_STATUS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("MESSAGE_KEY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("MESSAGE_PARMS", new Integer(java.sql.Types.BIGINT));

		allColumnDataTypes.put("PARM_KEY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("PARM_VALUE", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("TYPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("MAX_LENGTH", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("LABEL_KEY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("LABEL", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("TAB_LABEL", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("CHOICES", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("RANGE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("TAB_INDEX", new Integer(java.sql.Types.BIGINT));

		allColumnDataTypes.put("INV_TABLE_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("INV_COLUMN_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("REQUIRED", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("MULTIPLES", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("MASK", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("PARM_JAVA_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("PARM_DESCRIPTION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("PARM_DESCRIPTION_KEY", new Integer(java.sql.Types.VARCHAR));

		// INV_TABLE_NAME and INV_COLUMN_NAME were already put above with the same VARCHAR code, so
		// the map still holds a single entry for each.
		allColumnDataTypes.put("INV_TABLE_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("INV_COLUMN_NAME", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("TABLE_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("COLUMN_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("COLUMN_NLS_KEY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("COLUMN_LABEL", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("COLUMN_TYPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("COLUMN_MAX_LEN", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("DEFAULT_VALUE", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("PARM_RULES", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("ATTRIBUTE_NAME", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("DEVICE_USERNAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEVICE_PASSWORD", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DEVICE_NONCE", new Integer(java.sql.Types.VARCHAR));

		// SERVER_ID is typed VARCHAR here, unlike the *_ID columns above, which are BIGINT;
		// getColumnDatatype returns exactly what is stored.
		allColumnDataTypes.put("SERVER_ID", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SERVER_PASSWORD", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SERVER_NONCE", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("DEVICE_ATTR_TABLE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("QUERY_CRITERIA", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("VIEWABLE_CRITERIA", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("NOTIFICATION_TYPE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("NOTIFICATION_HANDLER_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("VALIDATION_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("ATTRIBUTE_VALUE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("ATTRIBUTE_LOCATION", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("NEXT_NOTIFY_TIME", new Integer(java.sql.Types.TIMESTAMP));

		allColumnDataTypes.put("NOTIFY_COUNT", new Integer(java.sql.Types.BIGINT));

		allColumnDataTypes.put("NOTIFICATION_STATUS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("EXAMPLE_VALUE", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("SEND_NOTIFICATION", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("NOTIFICATION_POLICY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("NOTIFY_MAX_TIMES", new Integer(java.sql.Types.BIGINT));
		allColumnDataTypes.put("MIN_NOTIFY_INTERVAL", new Integer(java.sql.Types.BIGINT));

		allColumnDataTypes.put("SUPPORTS_MULTI_INSTANCE", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("ORDER_MATTERS", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("OBJECT_IDENTIFIER", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("SHOW_DATA_READ_ONLY", new Integer(java.sql.Types.CHAR));
		allColumnDataTypes.put("DISPLAY_VIEW_NAME", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DISPLAY_VIEW_COLUMN", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("DISPLAY_VIEW_CONVERTER_CLASS", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("TAB_LABEL_KEY", new Integer(java.sql.Types.VARCHAR));
		allColumnDataTypes.put("JOB_PARM_VALIDATION_CLASS", new Integer(java.sql.Types.VARCHAR));

		allColumnDataTypes.put("TAB_REQUIRED", new Integer(java.sql.Types.CHAR));

		allColumnDataTypes.put("SW_TYPE", new Integer(java.sql.Types.VARCHAR));
		// Any new type code added to this map must differ from -1, because getColumnDatatype
		// returns -1 for an unknown name.
		allColumnDataTypes.put("SW_TYPE_PARSER_CLASS", new Integer(java.sql.Types.VARCHAR));
	}
}
