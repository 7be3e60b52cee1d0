/*
 * Defines API name strings and, for each of five object types, three index-aligned arrays: column
 * names, numeric data type codes, and the labels those columns are exposed under. ServerDBTable
 * takes one such triple and builds its lookup maps by walking the arrays by position, so entry i
 * in each of the three arrays describes the same column.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.BaseDBConstants;

public interface ServerAPIConstants  extends BaseDBConstants, APIConstants {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/**
	 * The value of each API name constant is identical to its own name.
	 */
	public static final String SOFTWARE_API = "SOFTWARE_API";
	public static final String DEVICE_API = "DEVICE_API";
	public static final String JOB_API = "JOB_API";
	public static final String DEVICE_JOB_API = "DEVICE_JOB_API";

	public static final String NAMED_QUERY_API = "NAMED_QUERY_API";

	/**
	 * Software triple with nine entries in each array; for example, SW_ID is labelled SOFTWARE_ID.
	 * A new column must be inserted at the same position in all three arrays.
	 */
	public static final String[] SoftwareObjectCOLUMN_LIST = {  "SW_ID", "SW_NAME", "SW_VERSION", "SW_URL", "SW_DESCRIPTION", "SW_TYPE", "DEVICE_CLASS_NAME", "LAST_MODIFIED", "JOB_TYPE"  }; 
	public static final int[] SoftwareObjectDATA_TYPE_LIST = {  -5, 12, 12, 12, 12, 12, 12 , 93,12   }; 
	public static final String[] SoftwareObjectLABEL_LIST = { "SOFTWARE_ID", "SOFTWARE_NAME", "SOFTWARE_VERSION", "SOFTWARE_URL", "SOFTWARE_DESCRIPTION", "SOFTWARE_TYPE", "DEVICE_CLASS_NAME","LAST_MODIFIED", "JOB_TYPE" };

	/**
	 * Job triple with 24 entries in each array, continuing onto the next line; several columns get
	 * longer labels, such as GROUP_NAME as DEVICE_GROUP_NAME and INTERVAL as
	 * JOB_EXECUTION_INTERVAL.
	 */
	public static final String[] JobObjectCOLUMN_LIST = {  "JOB_ID","JOB_TYPE","JOB_QUERY_ID","QUERY_CRITERIA", "GROUP_NAME", "TARGET_DEVCLASS_ID", "DEVICE_CLASS_NAME", "SUBMITTED_TIME", "ACTIVATION_TIME", "EXPIRATION_TIME", "JOB_STATUS", "JOB_PRIORITY", "JOB_DESCRIPTION"
    , "INTERVAL","INTERVAL_UNIT", "TARGET_DEVICE_SCOPE", "SEND_NOTIFICATION", "DEVICE_NAME","DEVICE_ID","PARM_KEY","PARM_VALUE","CONNECTION_QUERY_ID","ALL_DEVICES","DEVICES_LISTED" }; 
	public static final int[] JobObjectDATA_TYPE_LIST = {  -5, 12, -5, 2004, 12, -5, 12, 93, 93, 93, 12, -5, 12, -5, 12, 12, 1, 12,-5,12,12,-5,1,1 }; 
	public static final String[] JobObjectLABEL_LIST = { "JOB_ID","JOB_TYPE","JOB_QUERY_ID","QUERY_CRITERIA", "DEVICE_GROUP_NAME", "DEVICE_CLASS_ID", "DEVICE_CLASS_NAME", "JOB_SUBMITTED_DATE", "JOB_ACTIVATION_DATE", "JOB_EXPIRATION_DATE", "JOB_STATUS" , "JOB_PRIORITY", "JOB_DESCRIPTION", "JOB_EXECUTION_INTERVAL", "JOB_EXECUTION_INTERVAL_UNIT" , "JOB_TARGET_SCOPE", "SEND_JOB_NOTIFICATION", "DEVICE_NAME","DEVICE_ID", "PARM_KEY","PARM_VALUE","CONNECTION_QUERY_ID", "ALL_DEVICES","DEVICES_LISTED" }; 
	
	/**
	 * Device job triple with 14 entries in each array. LAST_MODIFIED is labelled
	 * LAST_COMPLETION_DATE here but LAST_MODIFIED in the software triple, so a label pairing holds
	 * only within one object type.
	 */
	public static final String[] DeviceJobObjectCOLUMN_LIST = {  "JOB_ID", "JOB_TYPE","DEVCLASS_ID", "DEVICE_CLASS_NAME", "DEVICE_ID",  "DEVICE_NAME","JOB_STATUS", "JOB_COMP_STATUS", "NEXT_RUN_DATE","MESSAGE_KEY","MESSAGE_PARMS", "LAST_MODIFIED","USER_NAME","JOB_DESCRIPTION" }; 
	public static final int[] DeviceJobObjectDATA_TYPE_LIST = {-5,12,-5,12,-5,12,12,12,93,12,12,93,12,12}; 
	public static final String[] DeviceJobObjectLABEL_LIST = {"JOB_ID", "JOB_TYPE","DEVICE_CLASS_ID","DEVICE_CLASS_NAME", "DEVICE_ID","DEVICE_NAME", "JOB_STATUS", "LAST_DEVICE_COMPLETION_STATUS", "NEXT_JOB_RUN_DATE","MESSAGE_KEY","MESSAGE_PARMS", "LAST_COMPLETION_DATE","DEVICE_OWNER","JOB_DESCRIPTION"  }; 

	/**
	 * Device triple with 24 entries in each array; USER_NAME is labelled DEVICE_OWNER, as in the
	 * device job triple.
	 */
	public static final String[] DeviceObjectCOLUMN_LIST = {  "DEVICE_ID", "DEVICE_NAME", "DEVICE_CLASS_ID", "DEVICE_CLASS_NAME", "FRIENDLY_NAME", "DEV_DESCRIPTION", "USER_NAME", "SERIAL_NUMBER", "MAKE", "MODEL", "DEVICE_USERNAME", "DEVICE_PASSWORD","DEVICE_NONCE",  "SERVER_ID", "SERVER_PASSWORD",  "SERVER_NONCE", "NOTIFICATION_TYPE", "ATTRIBUTE_NAME", "ATTRIBUTE_VALUE", "BOOTSTRAPPED", "NEW_DEVICE", "LAST_EVALUATED_TIMESTAMP", "JOB_PROFILE_IGNORED", "CREATION_TIMESTAMP"}; 
	public static final int[] DeviceObjectDATA_TYPE_LIST = {  -5, 12, -5, 12, 12, 12, 12, 12, 12, 12, 12, 12,12,12,12,12,12,12,12, 1, 1,93,1,93}; 
	public static final String[] DeviceObjectLABEL_LIST = { "DEVICE_ID", "DEVICE_NAME", "DEVICE_CLASS_ID", "DEVICE_CLASS_NAME", "DEVICE_FRIENDLY_NAME", "DEVICE_DESCRIPTION", "DEVICE_OWNER", "DEVICE_SERIAL_NUMBER", "DEVICE_MAKE", "DEVICE_MODEL" ,"DEVICE_USERNAME", "DEVICE_PASSWORD", "DEVICE_NONCE","SERVER_ID", "SERVER_PASSWORD",  "SERVER_NONCE", "DEVICE_NOTIFICATION_TYPE",  "ATTRIBUTE_NAME", "ATTRIBUTE_VALUE" ,"DEVICE_BOOTSTRAPPED","NEW_DEVICE", "LAST_EVALUATED_TIMESTAMP", "DEVICE_JOB_PROFILE_IGNORED", "DEVICE_CREATION_TIME"};

	/**
	 * Named query triple with five entries in each array; every label except QUERY_DESCRIPTION
	 * matches its column.
	 */
	public static final String[] NamedQueryObjectCOLUMN_LIST = { "QUERY_ID", "QUERY_NAME", "DESCRIPTION", "QUERY_CRITERIA", "TABLE_LIST" }; 
	public static final int[] NamedQueryObjectDATA_TYPE_LIST = {  -5, 12,12,2004,12 }; 
	public static final String[] NamedQueryObjectLABEL_LIST = { "QUERY_ID", "QUERY_NAME", "QUERY_DESCRIPTION", "QUERY_CRITERIA", "TABLE_LIST" }; 
	
	
}
