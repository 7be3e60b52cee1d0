package com.syrerio.dms.common;

/**
 * The DM API's view of the tables: for each table prefix the column names (FIELD_LIST), their
 * java.sql.Types (DATA_TYPE_LIST), whether each is required ("YES"/"NO", REQ_LIST) and its
 * maximum length (MAX_LENGTH), in the same order.
 * <p>
 * A column marked GENERATED gets its value from the DM API (a unique ID) and may not be given
 * on insert. The lengths are those of the columns in dms-schema.sql; a timestamp may be given
 * as a Date or Calendar, whose text is long, so its length is not limited in practice.
 */
public interface DBConstants extends BaseDBConstants
{
	// ACTIVE_JOB
	public static final String[] ActiveJobFIELD_LIST = { "JOB_ID", "DEVICE_ID", "DEVCLASS_ID", "NEXT_RUN_DATE", "IN_PROGRESS", "LAST_MODIFIED" };
	/**
	 * The four arrays of a table are parallel: index i in each describes the column at index i of
	 * the FIELD_LIST. Adding, removing or moving a column means doing it in all four at the same
	 * position. Here index 3 is NEXT_RUN_DATE: a TIMESTAMP, not required, with length 2000.
	 */
	public static final int[] ActiveJobDATA_TYPE_LIST = { LONG, LONG, LONG, TIMESTAMP, CHAR, TIMESTAMP };
	public static final String[] ActiveJobREQ_LIST = { YES, YES, YES, NO, NO, NO };
	/**
	 * A LONG column is allowed 20 characters, enough for the longest long written as text,
	 * -9223372036854775808 (19 digits and a sign). Every TIMESTAMP column is given 2000 and every
	 * CHAR flag 1.
	 */
	public static final int[] ActiveJobMAX_LENGTH = { 20, 20, 20, 2000, 1, 2000 };

	// ACTIVE_JOB_HISTORY
	public static final String[] ActiveJobHistoryFIELD_LIST = {
		"JOB_ID", "DEVICE_ID", "DEVCLASS_ID", "DMS_ID", "JOB_COMP_STATUS", "MESSAGE_KEY",
		"MESSAGE_PARMS", "LAST_MODIFIED" };
	/**
	 * MESSAGE_PARMS is a BLOB here but a STRING of at most 1024 in NOTIFICATION_STATUS, so a
	 * column name alone does not fix its type or length; look it up per table.
	 */
	public static final int[] ActiveJobHistoryDATA_TYPE_LIST = { LONG, LONG, LONG, LONG, STRING, STRING, BLOB, TIMESTAMP };
	public static final String[] ActiveJobHistoryREQ_LIST = { YES, YES, YES, NO, YES, NO, NO, NO };
	/**
	 * 1000000 is the length given to every BLOB column in this interface.
	 */
	public static final int[] ActiveJobHistoryMAX_LENGTH = { 20, 20, 20, 20, 32, 128, 1000000, 2000 };

	// DEV_CLASS_INVENTORY
	public static final String[] DevClassInventoryFIELD_LIST = { "DEVICE_CLASS_ID", "TABLE_NAME", "TYPE", "LAST_MODIFIED" };
	public static final int[] DevClassInventoryDATA_TYPE_LIST = { LONG, STRING, STRING, TIMESTAMP };
	public static final String[] DevClassInventoryREQ_LIST = { YES, YES, NO, NO };
	public static final int[] DevClassInventoryMAX_LENGTH = { 20, 128, 64, 2000 };

	// DEVICE
	public static final String[] DeviceFIELD_LIST = {
		"DEVICE_ID", "DEVICE_CLASS_ID", "DEVICE_NAME", "FRIENDLY_NAME", "USER_NAME", "SERIAL_NUMBER",
		"MAKE", "MODEL", "DEV_DESCRIPTION", "DEVICE_STATUS", "BOOTSTRAPPED", "NEW_DEVICE",
		"NOTIFICATION_TYPE", "DEVICE_NAME_INUSE", "ENROLLED_TIMESTAMP", "LAST_EVALUATED_TIMESTAMP", "JOB_PROFILE_IGNORED", "CREATION_TIMESTAMP",
		"LAST_MODIFIED" };
	public static final int[] DeviceDATA_TYPE_LIST = {
		LONG, LONG, STRING, STRING, STRING, STRING, STRING, STRING,
		STRING, CHAR, CHAR, CHAR, STRING, CHAR, TIMESTAMP, TIMESTAMP,
		CHAR, TIMESTAMP, TIMESTAMP };
	/**
	 * DEVICE_ID is GENERATED, so an insert into DEVICE must leave it out. Only the first column of
	 * DEVICE, DEVICE_CLASS, JOB_CLASS, DMS_SERVER, SOFTWARE and SUBMITTED_JOB is GENERATED.
	 */
	public static final String[] DeviceREQ_LIST = {
		GENERATED, YES, YES, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] DeviceMAX_LENGTH = {
		20, 20, 128, 128, 128, 64, 64, 64, 255, 1,
		1, 1, 64, 1, 2000, 2000, 1, 2000, 2000 };

	// DEVICE_ATTRIBUTE_TEMPLATE
	public static final String[] DeviceAttrTemplateFIELD_LIST = {
		"DEVICE_CLASS_ID", "ATTRIBUTE_NAME", "ATTRIBUTE_LOCATION", "TYPE", "TAB_LABEL", "TAB_INDEX",
		"LABEL_KEY", "LABEL", "MAX_LENGTH", "CHOICES", "RANGE", "PARM_JAVA_CLASS",
		"MASK", "REQUIRED", "MULTIPLES", "DEFAULT_VALUE", "PARM_RULES", "LAST_MODIFIED" };
	/**
	 * DEVICE_ATTRIBUTE_TEMPLATE, JOB_PARM_TEMPLATE and NOTIFICATION_TEMPLATE share the run TYPE
	 * through MULTIPLES with the same types and lengths (16, 128, 20, 128, 255, 20, 2048, 255,
	 * 255, 1, 1, 1). Compare the other two before changing one of them.
	 */
	public static final int[] DeviceAttrTemplateDATA_TYPE_LIST = {
		LONG, STRING, STRING, STRING, STRING, LONG, STRING, STRING,
		LONG, STRING, STRING, STRING, CHAR, CHAR, CHAR, STRING,
		STRING, TIMESTAMP };
	public static final String[] DeviceAttrTemplateREQ_LIST = {
		YES, YES, NO, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] DeviceAttrTemplateMAX_LENGTH = {
		20, 128, 128, 16, 128, 20, 128, 255, 20, 2048,
		255, 255, 1, 1, 1, 255, 1024, 2000 };

	// DEVICE_CLASS
	public static final String[] DeviceClassFIELD_LIST = {
		"DEVICE_CLASS_ID", "DEVICE_CLASS_NAME", "DEVICE_CLASS_VER", "DEVICE_JAVA_CLASS", "ENROLLMENT_URL", "DC_DESCRIPTION",
		"AUTO_DEVICE_NAME", "DEVICE_ATTR_TABLE", "LAST_MODIFIED" };
	public static final int[] DeviceClassDATA_TYPE_LIST = {
		LONG, STRING, STRING, STRING, STRING, STRING, CHAR, STRING,
		TIMESTAMP };
	public static final String[] DeviceClassREQ_LIST = { GENERATED, YES, NO, YES, NO, NO, NO, NO, NO };
	public static final int[] DeviceClassMAX_LENGTH = { 20, 64, 32, 255, 255, 255, 1, 128, 2000 };

	// DEVICE_CLASS_NOTIFICATION
	public static final String[] DeviceClassNotificationFIELD_LIST = { "DEVICE_CLASS_ID", "NOTIFICATION_TYPE", "LAST_MODIFIED" };
	public static final int[] DeviceClassNotificationDATA_TYPE_LIST = { LONG, STRING, TIMESTAMP };
	public static final String[] DeviceClassNotificationREQ_LIST = { YES, YES, NO };
	public static final int[] DeviceClassNotificationMAX_LENGTH = { 20, 64, 2000 };

	// DEVICE_NOTIFICATION
	public static final String[] DeviceNotificationFIELD_LIST = { "DEVICE_ID", "ATTRIBUTE_NAME", "ATTRIBUTE_VALUE", "LAST_MODIFIED" };
	public static final int[] DeviceNotificationDATA_TYPE_LIST = { LONG, STRING, STRING, TIMESTAMP };
	public static final String[] DeviceNotificationREQ_LIST = { YES, YES, NO, NO };
	public static final int[] DeviceNotificationMAX_LENGTH = { 20, 128, 1024, 2000 };

	// DISPLAY_VIEW
	public static final String[] DisplayViewFIELD_LIST = {
		"DEVICE_CLASS_ID", "TABLE_NAME", "COLUMN_NAME", "COLUMN_LABEL", "COLUMN_TYPE", "COLUMN_MAX_LEN",
		"COLUMN_NLS_KEY", "MASK", "LAST_MODIFIED" };
	public static final int[] DisplayViewDATA_TYPE_LIST = {
		LONG, STRING, STRING, STRING, STRING, LONG, STRING, CHAR,
		TIMESTAMP };
	public static final String[] DisplayViewREQ_LIST = { YES, YES, YES, NO, NO, NO, NO, NO, NO };
	public static final int[] DisplayViewMAX_LENGTH = { 20, 128, 128, 255, 32, 20, 128, 1, 2000 };

	// DISPLAY_VIEW_JOB_TYPE_ASSOC
	public static final String[] DisplayViewJobTypeFIELD_LIST = { "DEVICE_CLASS_ID", "DISPLAY_VIEW_NAME", "JOB_TYPE", "TAB_LABEL_KEY", "LAST_MODIFIED" };
	public static final int[] DisplayViewJobTypeDATA_TYPE_LIST = { LONG, STRING, STRING, STRING, TIMESTAMP };
	public static final String[] DisplayViewJobTypeREQ_LIST = { YES, YES, YES, NO, NO };
	public static final int[] DisplayViewJobTypeMAX_LENGTH = { 20, 128, 64, 128, 2000 };

	// INSTALLED_SW
	public static final String[] InstalledSWFIELD_LIST = { "DEVICE_ID", "SW_ID", "LAST_MODIFIED" };
	public static final int[] InstalledSWDATA_TYPE_LIST = { LONG, LONG, TIMESTAMP };
	public static final String[] InstalledSWREQ_LIST = { YES, YES, NO };
	public static final int[] InstalledSWMAX_LENGTH = { 20, 20, 2000 };

	// InstalledSWView
	public static final String[] InstalledSWViewFIELD_LIST = {
		"DEVICE_ID", "DEVICE_CLASS_ID", "DEVICE_NAME", "SW_ID", "SW_NAME", "SW_VERSION",
		"SW_URL", "SW_DESCRIPTION", "SW_TYPE", "LAST_MODIFIED" };
	public static final int[] InstalledSWViewDATA_TYPE_LIST = {
		LONG, LONG, STRING, LONG, STRING, STRING, STRING, STRING,
		STRING, TIMESTAMP };
	/**
	 * Neither this view nor JobHistoryView has a required or GENERATED column; every entry is NO.
	 */
	public static final String[] InstalledSWViewREQ_LIST = { NO, NO, NO, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] InstalledSWViewMAX_LENGTH = { 20, 20, 128, 20, 128, 64, 1024, 512, 64, 2000 };

	// JOB_CLASS
	public static final String[] JobClassFIELD_LIST = {
		"JOB_CLASS_ID", "JOB_TYPE", "DEVICE_CLASS_ID", "JOB_JAVA_CLASS", "RESULTS_HANDLER", "JOB_PARM_VALIDATION_CLASS",
		"NOTIFICATION_POLICY", "NOTIFY_MAX_TIMES", "MIN_NOTIFY_INTERVAL", "LAST_MODIFIED" };
	public static final int[] JobClassDATA_TYPE_LIST = {
		LONG, STRING, LONG, STRING, STRING, STRING, STRING, LONG,
		LONG, TIMESTAMP };
	public static final String[] JobClassREQ_LIST = { GENERATED, YES, YES, YES, NO, NO, NO, NO, NO, NO };
	public static final int[] JobClassMAX_LENGTH = { 20, 64, 20, 255, 255, 255, 16, 20, 20, 2000 };

	// JOB_HISTORY
	public static final String[] JobHistoryFIELD_LIST = {
		"JOB_ID", "JOB_TYPE", "TARGET_DEVCLASS_ID", "GROUP_NAME", "SUBMITTED_TIME", "ACTIVATION_TIME",
		"EXPIRATION_TIME", "JOB_PRIORITY", "JOB_DESCRIPTION", "INTERVAL", "INTERVAL_UNIT", "ENROLLMENT_JOB",
		"TARGET_DEVICE_SCOPE", "SEND_NOTIFICATION", "JOB_QUERY_ID", "CONNECTION_QUERY_ID", "RESULTS_HANDLER", "JOB_STATUS",
		"LAST_MODIFIED" };
	/**
	 * JOB_HISTORY, JobHistoryView and SUBMITTED_JOB begin with the same 17 columns, JOB_ID through
	 * RESULTS_HANDLER, in the same order and with the same types and lengths. They differ only
	 * after that.
	 */
	public static final int[] JobHistoryDATA_TYPE_LIST = {
		LONG, STRING, LONG, STRING, TIMESTAMP, TIMESTAMP, TIMESTAMP, LONG,
		STRING, LONG, STRING, CHAR, STRING, CHAR, LONG, LONG,
		STRING, STRING, TIMESTAMP };
	/**
	 * Unlike SUBMITTED_JOB, where JOB_ID is GENERATED, JOB_HISTORY requires it to be given.
	 */
	public static final String[] JobHistoryREQ_LIST = {
		YES, YES, YES, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] JobHistoryMAX_LENGTH = {
		20, 64, 20, 128, 2000, 2000, 2000, 20, 255, 20,
		16, 1, 16, 1, 20, 20, 255, 16, 2000 };

	// JobHistoryView
	public static final String[] JobHistoryViewFIELD_LIST = {
		"JOB_ID", "JOB_TYPE", "TARGET_DEVCLASS_ID", "GROUP_NAME", "SUBMITTED_TIME", "ACTIVATION_TIME",
		"EXPIRATION_TIME", "JOB_PRIORITY", "JOB_DESCRIPTION", "INTERVAL", "INTERVAL_UNIT", "ENROLLMENT_JOB",
		"TARGET_DEVICE_SCOPE", "SEND_NOTIFICATION", "JOB_QUERY_ID", "CONNECTION_QUERY_ID", "RESULTS_HANDLER", "DEVICE_CLASS_NAME",
		"JOB_STATUS", "J_STATUS", "LAST_MODIFIED" };
	public static final int[] JobHistoryViewDATA_TYPE_LIST = {
		LONG, STRING, LONG, STRING, TIMESTAMP, TIMESTAMP, TIMESTAMP, LONG,
		STRING, LONG, STRING, CHAR, STRING, CHAR, LONG, LONG,
		STRING, STRING, STRING, STRING, TIMESTAMP };
	public static final String[] JobHistoryViewREQ_LIST = {
		NO, NO, NO, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO, NO,
		NO };
	/**
	 * Index 17 here is DEVICE_CLASS_NAME at 64, which moves JOB_STATUS to index 18. In JOB_HISTORY
	 * JOB_STATUS is index 17, so positions cannot be copied between the two.
	 */
	public static final int[] JobHistoryViewMAX_LENGTH = {
		20, 64, 20, 128, 2000, 2000, 2000, 20, 255, 20,
		16, 1, 16, 1, 20, 20, 255, 64, 16, 16,
		2000 };

	// JOB_NOTIFICATION
	public static final String[] JobNotificationFIELD_LIST = {
		"JOB_ID", "DEVICE_ID", "DMS_ID", "NEXT_NOTIFY_TIME", "NOTIFY_COUNT", "MSG_EXPIRE_TIME",
		"LAST_MODIFIED" };
	public static final int[] JobNotificationDATA_TYPE_LIST = { LONG, LONG, LONG, TIMESTAMP, LONG, TIMESTAMP, TIMESTAMP };
	public static final String[] JobNotificationREQ_LIST = { YES, YES, NO, NO, NO, NO, NO };
	public static final int[] JobNotificationMAX_LENGTH = { 20, 20, 20, 2000, 20, 2000, 2000 };

	// JOB_PARM
	public static final String[] JobParmFIELD_LIST = { "JOB_ID", "PARM_KEY", "PARM_VALUE", "LAST_MODIFIED" };
	public static final int[] JobParmDATA_TYPE_LIST = { LONG, STRING, STRING, TIMESTAMP };
	public static final String[] JobParmREQ_LIST = { YES, YES, NO, NO };
	public static final int[] JobParmMAX_LENGTH = { 20, 128, 4000, 2000 };

	// JOB_PARM_TEMPLATE
	public static final String[] JobParmTemplateFIELD_LIST = {
		"DEVICE_CLASS_ID", "JOB_TYPE", "PARM_KEY", "TYPE", "TAB_LABEL", "TAB_INDEX",
		"LABEL_KEY", "LABEL", "MAX_LENGTH", "CHOICES", "RANGE", "PARM_JAVA_CLASS",
		"MASK", "REQUIRED", "MULTIPLES", "PARM_DESCRIPTION", "PARM_DESCRIPTION_KEY", "INV_TABLE_NAME",
		"INV_COLUMN_NAME", "SUPPORTS_MULTI_INSTANCE", "ORDER_MATTERS", "OBJECT_IDENTIFIER", "SHOW_DATA_READ_ONLY", "EXAMPLE_VALUE",
		"DEFAULT_VALUE", "DISPLAY_VIEW_NAME", "DISPLAY_VIEW_COLUMN", "DISPLAY_VIEW_CONVERTER_CLASS", "TAB_REQUIRED", "LAST_MODIFIED" };
	public static final int[] JobParmTemplateDATA_TYPE_LIST = {
		LONG, STRING, STRING, STRING, STRING, LONG, STRING, STRING,
		LONG, STRING, STRING, STRING, CHAR, CHAR, CHAR, STRING,
		STRING, STRING, STRING, CHAR, CHAR, CHAR, CHAR, STRING,
		STRING, STRING, STRING, STRING, CHAR, TIMESTAMP };
	/**
	 * Only DEVICE_CLASS_ID, JOB_TYPE and PARM_KEY are required; the other 27 columns may be left
	 * out.
	 */
	public static final String[] JobParmTemplateREQ_LIST = {
		YES, YES, YES, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] JobParmTemplateMAX_LENGTH = {
		20, 64, 128, 16, 128, 20, 128, 255, 20, 2048,
		255, 255, 1, 1, 1, 512, 128, 128, 128, 1,
		1, 1, 1, 255, 255, 128, 128, 255, 1, 2000 };

	// JOB_QUERY
	public static final String[] JobQueryFIELD_LIST = { "JOB_QUERY_ID", "QUERY_CRITERIA", "VIEWABLE_CRITERIA", "LAST_MODIFIED" };
	public static final int[] JobQueryDATA_TYPE_LIST = { LONG, BLOB, STRING, TIMESTAMP };
	public static final String[] JobQueryREQ_LIST = { YES, NO, NO, NO };
	/**
	 * QUERY_CRITERIA is kept as a BLOB and VIEWABLE_CRITERIA as text of at most 4000. NAMED_QUERY
	 * uses the same pair with the same lengths.
	 */
	public static final int[] JobQueryMAX_LENGTH = { 20, 1000000, 4000, 2000 };

	// NAMED_QUERY
	public static final String[] NamedQueryFIELD_LIST = {
		"QUERY_ID", "QUERY_NAME", "DESCRIPTION", "QUERY_CRITERIA", "TABLE_LIST", "DEVICE_CLASS_ID",
		"VIEWABLE_CRITERIA", "LAST_MODIFIED" };
	public static final int[] NamedQueryDATA_TYPE_LIST = { LONG, STRING, STRING, BLOB, STRING, LONG, STRING, TIMESTAMP };
	/**
	 * QUERY_ID is NO rather than GENERATED, so on insert it may be given or left out.
	 */
	public static final String[] NamedQueryREQ_LIST = { NO, YES, NO, NO, NO, NO, NO, NO };
	public static final int[] NamedQueryMAX_LENGTH = { 20, 128, 255, 1000000, 1024, 20, 4000, 2000 };

	// NOTIFICATION_HANDLER
	public static final String[] NotificationHandlerFIELD_LIST = { "NOTIFICATION_TYPE", "NOTIFICATION_HANDLER_CLASS", "VALIDATION_CLASS", "LAST_MODIFIED" };
	public static final int[] NotificationHandlerDATA_TYPE_LIST = { STRING, STRING, STRING, TIMESTAMP };
	public static final String[] NotificationHandlerREQ_LIST = { YES, YES, NO, NO };
	public static final int[] NotificationHandlerMAX_LENGTH = { 64, 255, 255, 2000 };

	// NOTIFICATION_STATUS
	public static final String[] NotificationStatusFIELD_LIST = { "DEVICE_ID", "NOTIFICATION_STATUS", "MESSAGE_KEY", "MESSAGE_PARMS", "LAST_MODIFIED" };
	public static final int[] NotificationStatusDATA_TYPE_LIST = { LONG, STRING, STRING, STRING, TIMESTAMP };
	public static final String[] NotificationStatusREQ_LIST = { YES, YES, NO, NO, NO };
	public static final int[] NotificationStatusMAX_LENGTH = { 20, 32, 128, 1024, 2000 };

	// NOTIFICATION_TEMPLATE
	public static final String[] NotificationTemplateFIELD_LIST = {
		"NOTIFICATION_TYPE", "ATTRIBUTE_NAME", "TYPE", "TAB_LABEL", "TAB_INDEX", "LABEL_KEY",
		"LABEL", "MAX_LENGTH", "CHOICES", "RANGE", "PARM_JAVA_CLASS", "MASK",
		"REQUIRED", "MULTIPLES", "EXAMPLE_VALUE", "LAST_MODIFIED" };
	public static final int[] NotificationTemplateDATA_TYPE_LIST = {
		STRING, STRING, STRING, STRING, LONG, STRING, STRING, LONG,
		STRING, STRING, STRING, CHAR, CHAR, CHAR, STRING, TIMESTAMP };
	public static final String[] NotificationTemplateREQ_LIST = {
		YES, YES, NO, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO };
	public static final int[] NotificationTemplateMAX_LENGTH = {
		64, 128, 16, 128, 20, 128, 255, 20, 2048, 255,
		255, 1, 1, 1, 255, 2000 };

	// QUERY_VIEW
	public static final String[] QueryViewFIELD_LIST = { "VIEW_NAME", "DEVICE_CLASS_ID", "V_DESCRIPTION", "CONNECTION_QUERY_CAPABLE", "LAST_MODIFIED" };
	public static final int[] QueryViewDATA_TYPE_LIST = { STRING, LONG, STRING, CHAR, TIMESTAMP };
	public static final String[] QueryViewREQ_LIST = { YES, NO, NO, NO, NO };
	public static final int[] QueryViewMAX_LENGTH = { 128, 20, 255, 1, 2000 };

	// DMS_SERVER
	public static final String[] ServerFIELD_LIST = { "DMS_ID", "DMS_HOSTNAME", "PORT_NUMBER", "LAST_MODIFIED" };
	public static final int[] ServerDATA_TYPE_LIST = { LONG, STRING, LONG, TIMESTAMP };
	/**
	 * DMS_ID is GENERATED here. Where it appears in ACTIVE_JOB_HISTORY and JOB_NOTIFICATION it is
	 * an optional LONG of length 20.
	 */
	public static final String[] ServerREQ_LIST = { GENERATED, YES, NO, NO };
	public static final int[] ServerMAX_LENGTH = { 20, 255, 20, 2000 };

	// SOFTWARE
	public static final String[] SoftwareFIELD_LIST = {
		"SW_ID", "SW_NAME", "SW_VERSION", "SW_URL", "SW_DESCRIPTION", "SW_TYPE",
		"LAST_MODIFIED" };
	public static final int[] SoftwareDATA_TYPE_LIST = { LONG, STRING, STRING, STRING, STRING, STRING, TIMESTAMP };
	public static final String[] SoftwareREQ_LIST = { GENERATED, YES, YES, NO, NO, NO, NO };
	public static final int[] SoftwareMAX_LENGTH = { 20, 128, 64, 1024, 512, 64, 2000 };

	// SUBMITTED_JOB
	public static final String[] SubmittedJobFIELD_LIST = {
		"JOB_ID", "JOB_TYPE", "TARGET_DEVCLASS_ID", "GROUP_NAME", "SUBMITTED_TIME", "ACTIVATION_TIME",
		"EXPIRATION_TIME", "JOB_PRIORITY", "JOB_DESCRIPTION", "INTERVAL", "INTERVAL_UNIT", "ENROLLMENT_JOB",
		"TARGET_DEVICE_SCOPE", "SEND_NOTIFICATION", "JOB_QUERY_ID", "CONNECTION_QUERY_ID", "RESULTS_HANDLER", "ALL_DEVICES",
		"DEVICES_LISTED", "INSERTING", "LAST_MODIFIED" };
	public static final int[] SubmittedJobDATA_TYPE_LIST = {
		LONG, STRING, LONG, STRING, TIMESTAMP, TIMESTAMP, TIMESTAMP, LONG,
		STRING, LONG, STRING, CHAR, STRING, CHAR, LONG, LONG,
		STRING, CHAR, CHAR, CHAR, TIMESTAMP };
	/**
	 * Only JOB_TYPE and TARGET_DEVCLASS_ID must be given. ALL_DEVICES, DEVICES_LISTED and
	 * INSERTING are one-character CHAR flags.
	 */
	public static final String[] SubmittedJobREQ_LIST = {
		GENERATED, YES, YES, NO, NO, NO, NO, NO, NO, NO,
		NO, NO, NO, NO, NO, NO, NO, NO, NO, NO,
		NO };
	public static final int[] SubmittedJobMAX_LENGTH = {
		20, 64, 20, 128, 2000, 2000, 2000, 20, 255, 20,
		16, 1, 16, 1, 20, 20, 255, 1, 1, 1,
		2000 };

	// SYNCML_DEVICE
	public static final String[] SyncmlDeviceFIELD_LIST = {
		"DEVICE_ID", "DEVICE_USERNAME", "DEVICE_PASSWORD", "DEVICE_NONCE", "SERVER_ID", "SERVER_PASSWORD",
		"SERVER_NONCE", "LAST_MODIFIED" };
	public static final int[] SyncmlDeviceDATA_TYPE_LIST = { LONG, STRING, STRING, STRING, STRING, STRING, STRING, TIMESTAMP };
	public static final String[] SyncmlDeviceREQ_LIST = { YES, NO, NO, NO, NO, NO, NO, NO };
	public static final int[] SyncmlDeviceMAX_LENGTH = { 20, 128, 255, 128, 128, 255, 128, 2000 };
}
