/*
 * Answers lookup questions about device classes, notification types, job types, job parameters and
 * inventory tables from shared static maps, and turns query trees of QueryItem and QueryCondition
 * objects into SQL WHERE text. Each lookup first attempts cache setup when the map it reads is
 * empty, resolves a device class name to its Long id through DeviceClassByName and then reads the
 * per-id map. Unknown inputs raise an APIException keyed by a message name, while valid inputs
 * with nothing registered get an empty array or collection. Query work starts at
 * createDataBaseWhere or restructureDeviceQuery, which store the resource's ServerDBTable in
 * dbTableObj; the recursive helpers then use it to map labels to columns and look up SQL types.
 * makeWhereSegment builds each single comparison, choosing IS NULL, an IN list, LIKE patterns from
 * * wildcards or the plain operator from the value's shape and the column type.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

/**<p>API_Manager is a collection of class and instance level methods which help
 * the derived classes to process the incoming method calls and return the appropriate information.
 *
 * Class and Instance methods are mostly used to return the list of device classes, notification types
 * or to return the processed query into a where clause.
 * </p>
 */
public abstract class API_Manager extends API_ManagerCache implements ServerAPIConstants, DMRASConstants
{

/**
 *   Implements procedures common across all server APIs.
 *
 *   This class will have the methods that implement processing that is common across multiple APIs.
 *
 */

	  public static final String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	  private static final String copyrightText =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	  /**
	   * Class name passed to every trace call in this class, so all log records from this code
	   * carry this fully qualified name.
	   */
	  private static final String CLASS_NAME = "com.syrerio.dms.api.server.API_Manager";

	 /**
	  * Set only after setupCache returns without an exception; once true, initCache and
	  * initCacheWithException return at once, so through these methods the cache is loaded at most
	  * once per class loader.
	  */
	 static private boolean initComplete = false;
	  /**
	   * Holds the exception from the latest failed setup attempt and is cleared on success;
	   * initCacheWithException rethrows it to lookup callers.
	   */
	  static private APIException cacheException = null;

	/**
	 * Construction does not fail on cache errors, because initCache logs and stores them instead
	 * of throwing; a later lookup retries setup and surfaces the failure.
	 */
	API_Manager()
		throws APIException
	{
		initCache();
	}

	 /**
	  * Synchronized so concurrent first callers run setupCache one at a time, and a caller that
	  * waited sees initComplete set and returns. A failure leaves initComplete false, so each
	  * later call tries setup again.
	  */
	 static public synchronized void initCache()
	 {
	  if ( initComplete )
		return;

	  try
	  {
		API_ManagerCache.setupCache();

		initComplete = true;
		cacheException = null;
	  }catch (APIException ex)
	  {
		    // The exception is kept rather than thrown so that the constructor can still succeed;
		    // the trace call records it.
		    cacheException = ex;
		    DMRASTraceLogger.exception(CLASS_NAME,"initCache",11, ex);
	  }
	 }

	 /**
	  * Lets lookups report a setup failure: after a fresh attempt, if setup has still not
	  * completed and an exception was stored, that stored exception is thrown to the caller.
	  */
	 private static void initCacheWithException()
	throws APIException
	{
		if ( initComplete )
					return;
		initCache();
		if ( (initComplete == false) && (cacheException != null) )
			throw cacheException;
	}


/**
 * Lazily built arrays of the keys of DeviceClassByName and NotificationTypeTemplate; once filled
 * they are not rebuilt, so keys added to those maps afterwards do not appear in them.
 */
static String[] DeviceClassNames = null;
static String[] NotificationTypes = null;
/**
 * Table description for the resource being queried; set by createDataBaseWhere and
 * restructureDeviceQuery and read by the private query helpers, so those helpers only work after
 * one of these two entry points has run on the same instance.
 */
private ServerDBTable dbTableObj;

/**
 * Returns the device class names in the key order of DeviceClassByName; the array is built on the
 * first call and the same array object is returned on every later call.
 */
public static String[] getDeviceClassNames()
throws APIException
{

	String mName = "getDeviceClassNames";

	// The null check doubles as the cache flag; setup runs first so the map is loaded before its
	// size fixes the array length.
	if ( DeviceClassNames == null )
	{
		initCacheWithException();

		DeviceClassNames = new String[DeviceClassByName.size()];

		Iterator i = DeviceClassByName.keySet().iterator();
		// The loop count comes from the map size while the iterator supplies one key per pass, so
		// both rely on the same unchanged map.
		for (int x=0; x<DeviceClassByName.size(); x++)
		{
			String deviceClassName = (String) i.next();
			DeviceClassNames[x] = deviceClassName;
		}
	}

	DMRASTraceLogger.debug(1048576L,CLASS_NAME,mName,11," -- list of device class names returned = " +DeviceClassNames);

	return DeviceClassNames;
}

/**
 *Return an array of strings.
 *@return Return an array of strings, each containing a query operator.
 */
public static String[] getQueryOperators()
{
	// Returns the shared QueryOperators array itself; makeWhereSegment accepts only operators
	// found in it, so writing into the returned array changes what queries accept.
	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getQueryOperators",11," -- list of query operators = "+QueryOperators);

	return QueryOperators;
}

/**
 *Return an array of strings.
 *@return the valid job completion status values.
 */
static String[] getJobCompletionValues()
{
	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobCompletionValues",11," -- list of valid job completion status = "+JobCompletionValues);

	// Like the other fixed-list getters here, returns the shared array itself rather than a copy.
	return JobCompletionValues;
}

/**
 *Return an array of strings.
 *@return the valid device job completion status values.
 *
 */
static String[] getDeviceJobCompletionValues()
{
	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceJobCompletionValues",11," -- list of valid device job completion Status = "+DeviceJobCompletionValues);

	return DeviceJobCompletionValues;
}

/**
 *Return an array of strings.
 *@return Returns an array of strings, each containing an interval unit.
 *This is used to determine the job interval for a recurring job.
 */
static String[] getJobIntervalUnits()
{
	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobIntervalUnits",11," -- list of valid job interval units "+JobIntervalUnits);

	return JobIntervalUnits;
}

/**
 *Return an array of strings.
 *@return Return an array of strings,
 *each containing a valid job enrollment target.
 */
static String[] getJobEnrollmentValues()
{
	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobEnrollmentValues",11," -- list of valid job enrollment targets "+JobEnrollmentValues);

	return JobEnrollmentValues;
}

/**
 *Return an array of strings.
 *@return the names of all registered notification types.
 */

static String[] getNotificationTypes()
	throws APIException
{
	String mName = "getNotificationTypes";

	// Built once in the same way as DeviceClassNames, from the keys of NotificationTypeTemplate.
	if ( NotificationTypes == null )
	{
		initCacheWithException();

		NotificationTypes = new String[NotificationTypeTemplate.size()];

		Iterator i = NotificationTypeTemplate.keySet().iterator();
		for (int x=0; x<NotificationTypeTemplate.size(); x++)
		{
			String notificationType = (String) i.next();
			NotificationTypes[x] = notificationType;
		}
	}

	DMRASTraceLogger.debug(1048576L,CLASS_NAME,mName,11," -- list of notification types registered "+NotificationTypes);

	return NotificationTypes;
}

/**
 *Return an array of strings.
 *@return the notification
 * types associated with a device class.
 */

static String[] getDeviceClassNotificationTypes(String deviceClassName)
	throws APIException
{
	// An empty map is taken as the sign that setup has not run, so setup is retried only in that
	// case; a loaded cache holding no device classes would retry on every call.
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	// Names resolve to a Long id, and every per-class map read below is keyed by that id, not by
	// the name; unknown names raise DeviceClassDoesNotExist with the name as message argument.
	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}
	// A class with no registered notification types has no entry here and gets an empty array, not
	// an exception.
	ArrayList notificationTypes = (ArrayList) DeviceClassNotificationTypes.get(dcID);
	if ( notificationTypes != null )
	{
		// The result is a new array, so callers can change it without touching the cached list.
		String[] types = new String[notificationTypes.size()];
		for (int x=0; x<notificationTypes.size(); x++)
		{
			types[x] = (String)notificationTypes.get(x);
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceClassNotificationTypes",11," -- notification types for device class "+deviceClassName+" = "+notificationTypes);

		return types;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceClassNotificationTypes",11," -- no notification types registered for "+deviceClassName);
		return new String[0];
	}
}


/**
 *Return an array of strings.
 *@return the attribute names
 * of a notification type.
 */

static String[] getNotificationAttributeNames(String notificationType)
	throws APIException
{
	String mName = "getNotificationAttributeNames";

	// Type checks here go by NotificationTypeTemplate: a type missing there is rejected even if
	// NotificationTypeAttributeNames holds an entry for it.
	if ( NotificationTypeTemplate.isEmpty() )
		initCacheWithException();

	if ( NotificationTypeTemplate.containsKey(notificationType) == false )
	{
		throw new APIException("InvalidNotificationType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", notificationType, null);
	}

	// A known type with no attribute name list yields an empty array.
	ArrayList nameList = (ArrayList) NotificationTypeAttributeNames.get(notificationType);
	if ( nameList != null )
	{
		String[] notificationAttributes = new String[nameList.size()];
		for (int x=0; x<nameList.size(); x++)
		{
			notificationAttributes[x] = (String)nameList.get(x);
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,mName,11," -- notification attribute names for type "+notificationType+" = "+nameList);

		return notificationAttributes;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,mName,11," -- notification type "+notificationType+" doesnot have attributes associated with it");
		return new String[0];
	}
}

/**
 *Return an array list.
 *@return Return an
 *array list which contains the attribute meta data of the notification type.
 */

static ArrayList getNotificationAttributeMetaData(String notificationType)
	throws APIException
{
	if ( NotificationTypeTemplate.isEmpty() )
		initCacheWithException();

	// Returns the cached list object itself, unlike the name lookups that copy into new arrays, so
	// callers that modify it change the cache.
	ArrayList notificationList = (ArrayList) NotificationTypeTemplate.get(notificationType);

	if ( notificationList == null )
	{
		throw new APIException("InvalidNotificationType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", notificationType, null);
	}

	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationAttributeMetaData",11," -- number of meta data records for notificatio type "+notificationType+" is "+notificationList.size());

	return notificationList;
}

/**
 *Return a <i>String</i>.
 *@return A specified notification policy.
 */
static String getNotificationPolicy(String deviceClassName,
                             String jobType)
                     throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);

	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",  deviceClassName, null);
	}

	// Per class, a map from job type name to its notification policy string; both a missing map
	// and a job type absent from it raise InvalidJobType with the job type and class name.
	HashMap jobHM = (HashMap) DeviceClassJobTypes.get(dcID);
	if ( jobHM != null )
	{
		if ( jobHM.containsKey(jobType) == true )
		{
			String notifyPolicy = (String) jobHM.get(jobType);

			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationPolicy",11," -- notification policy for "+deviceClassName+", "+jobType+" is "+notifyPolicy);

			return notifyPolicy;
		}
		else
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationPolicy",11," -- job type "+jobType+" is invalid for device class "+deviceClassName);

			throw new APIException("InvalidJobType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",  jobType, deviceClassName, null);
		}
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationPolicy",11," -- job type "+jobType+" is invalid for device class "+deviceClassName);

		throw new APIException("InvalidJobType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",  jobType, deviceClassName, null);
	}
}


/**
 *Return an array of strings.
 *@return the valid
 * job types associated with a device class.
 */

static String[] getDeviceClassJobTypes(String deviceClassName)
	throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}
	// Job types are the keys of the same per-class map that getNotificationPolicy reads, so each
	// name returned here has an entry there.
	HashMap jobHM = (HashMap) DeviceClassJobTypes.get(dcID);
	if ( jobHM != null )
	{
		String[] jobTypes = new String[jobHM.size()];
		Iterator i = jobHM.keySet().iterator();
		for (int x=0; x<jobHM.size(); x++)
		{
			String jobType = (String) i.next();
			jobTypes[x] = jobType;
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceClassJobTypes",11," -- job types for "+deviceClassName+" = "+jobTypes);

		return jobTypes;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceClassJobTypes",11," -- there are no job types registered for device class "+deviceClassName);

		return new String[0];
	}
}

/**
 *Return an array of strings.
 *@return the job parameter keys
 *of a job type of a device class.
 */
static String[] getJobParmKeys(String deviceClassName,
                        String jobType)
                throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	HashMap jobHM = (HashMap) DeviceClassJobTypes.get(dcID);

	// A class without job types is an error, while a class whose parameter map is missing, or
	// lacks this job type, gets an empty array; the job type is not checked against the class, so
	// an unknown one also returns an empty array.
	if ( jobHM == null || jobHM.size() == 0 )
	{
		throw new APIException("NoJobTypesForDeviceClass","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	// JobParmKeys maps a class id to a map from job type to its list of parameter key names.
	HashMap jobStuff = (HashMap) JobParmKeys.get(dcID);
	if ( jobStuff != null )
	{
		ArrayList jobTypeKeys = (ArrayList) jobStuff.get(jobType);
		if ( jobTypeKeys != null )
		{
			String[] jobParmKeys = new String[jobTypeKeys.size()];
			for (int x=0; x<jobTypeKeys.size(); x++)
			{
				jobParmKeys[x] = (String) jobTypeKeys.get(x);
			}

			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobParmKeys",11," -- job parm keys for device class "+deviceClassName+" job type "+jobType+" = "+jobParmKeys);

			return jobParmKeys;
		}
		else
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobParmKeys",11," -- no job parm keys for "+deviceClassName+" job type "+jobType);

			return new String[0];
		}
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobParmKeys",11," -- no job parm keys for device class "+deviceClassName);

		return new String[0];
	}
}

/**
 * Unlike getJobParmKeys, rejects a job type not registered for the class before reading
 * JobParmTemplate, then returns the cached metadata list for that job type.
 */
static ArrayList getJobParmMetaData(String deviceClassName,
									 String jobType)
                throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	HashMap jobHM = (HashMap) DeviceClassJobTypes.get(dcID);
	if ( jobHM == null || jobHM.size() == 0 )
	{
		throw new APIException("NoJobTypesForDeviceClass","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	if ( jobHM.containsKey(jobType) == false )
	{
		throw new APIException("InvalidJobType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",  jobType, deviceClassName, null);
	}

	HashMap jobStuff = (HashMap) JobParmTemplate.get(dcID);
	// Starts as an empty list so that a missing per-class template, or a missing entry for the job
	// type, still returns a list rather than null.
	ArrayList jobTypeKeys = new ArrayList();
	if ( jobStuff != null )
	{
		jobTypeKeys = (ArrayList) jobStuff.get(jobType);
		if ( jobTypeKeys == null )
		{
			jobTypeKeys = new ArrayList();
		}
	}

	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getJobParmMetaData",11," -- number of rows returned for job parm meta data is "+jobTypeKeys.size()+" for device class "+deviceClassName+" job type "+jobType);

	return jobTypeKeys;
}


/**
 *Return an array of strings.
 *@return The table names associated with the
 * input class name.
 */
static String[] getInventoryTableNames( String deviceClassName )
                 throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	// The cached table name list is copied into a new array; a class with no list gets an empty
	// array.
	ArrayList tableNames = (ArrayList) InventoryTablesByDeviceClass.get(dcID);
	if ( tableNames != null )
	{
		String[] tableArray = new String[tableNames.size()];
		for (int x=0; x<tableNames.size(); x++)
		{
			tableArray[x] = (String) tableNames.get(x);
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTableNames",11," -- inventory tables for device class "+deviceClassName+" = "+tableArray);

		return tableArray;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTableNames",11," -- no inventory tables for device class "+deviceClassName);

		return new String[0];
	}
}


/**
 * Returns the cached per-class map itself, or a new empty map when the class has no inventory
 * table data.
 */
static HashMap getInventoryTableMetaData( String deviceClassName )
                 throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	HashMap tableData = (HashMap) InventoryTableDataByDeviceClass.get(dcID);
	if ( tableData != null )
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTableMetaData",11," -- number of inventory table meta data records for device class "+deviceClassName+" = "+tableData.size());

		return tableData;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTableMetaData",11," -- no inventory tables for device class "+deviceClassName);

		return new HashMap();
	}
}

static ArrayList getDisplayViewJobTypeAssocData( String deviceClassName )
throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	// Returns the cached list itself, or a new empty list when the class has none recorded.
	ArrayList tableData = (ArrayList) DisplayViewJobTypeTableDataByDeviceClass.get(dcID);
	if ( tableData != null )
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDisplayViewJobTypeAssocData",11," -- found meta data for "+tableData.size()+" display view job type tables for device class "+deviceClassName);
		return tableData;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDisplayViewJobTypeAssocData",11," -- no display view job type tables for device class "+deviceClassName);

		return new ArrayList();
	}
}

/**
 *Return an array of strings.
 *@return This method returns an array of inventory types associated
 * with a class.
 */

static String[] getInventoryTypes( String deviceClassName )
                 throws APIException
{

	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID == null )
	{
		throw new APIException("DeviceClassDoesNotExist","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
	}

	// Inventory types are the keys of the per-class InventoryTablesByType map; its values are not
	// read here.
	HashMap tableData = (HashMap) InventoryTablesByType.get(dcID);
	if ( tableData != null )
	{
		String[] inventoryTypes = new String[tableData.size()];
		Iterator i = tableData.keySet().iterator();
		for (int x=0; x<tableData.size(); x++)
		{
			String type = (String) i.next();
			inventoryTypes[x] = type;
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTypes",11," -- inventory types registered for device class "+deviceClassName+" = "+inventoryTypes);

		return inventoryTypes;
	}
	else
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getInventoryTypes",11," -- no inventory types for device class "+deviceClassName);

		return new String[0];
	}
}


/**
 *Return an array of strings.
 * Return an array of strings,
 *each containing the name of a query that
 *is registered in the NAMED_QUERY table.
 *
 */
static String[] getNamedQueries()
                throws APIException
{
	// Unlike the lookups above, reads the database on every call instead of the cache, so names
	// registered after startup appear without a reload, sorted by name.
	try
	{
		DBRequest dbRequest = new DBRequest();

		String sqlStatement = "SELECT QUERY_NAME FROM NAMED_QUERY ORDER BY QUERY_NAME";

		// Each row is a map from column name to value; a null result is treated as no registered
		// queries.
		ArrayList results = dbRequest.processSelect(sqlStatement,-1L);

		if ( results != null )
		{
			String[] names = new String[results.size()];
			for (int x=0; x<results.size(); x++)
			{
				HashMap hm = (HashMap) results.get(x);
				names[x] = (String) hm.get("QUERY_NAME");
			}

			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNamedQueries",11," -- registered named queries = "+names);

			return names;
		}
		else
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNamedQueries",11," -- there are no named queries registered");

			return new String[0];
		}
	}
	catch (DMCommonException ex)
	{
	    // Database failures are wrapped so callers only handle APIException.
	    throw new com.syrerio.dms.api.APIException(ex);
	}
}


/**
 * Returns null for an unknown device class instead of raising DeviceClassDoesNotExist, so callers
 * must test the result.
 */
static String getDeviceClassJavaClass( String deviceClassName )
                       throws APIException
{
	if ( DeviceClassByName.isEmpty() )
		initCacheWithException();

	Long dcID = (Long) DeviceClassByName.get(deviceClassName);
	if ( dcID != null )
	{
		String dcJavaClass = (String) DeviceClassJavaClass.get(dcID);

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getDeviceClassJavaClass",11," -- device class "+deviceClassName+" is associated with java class "+dcJavaClass);

		return dcJavaClass;
	}

	return null;
}

static String getNotificationHandlerClass( String notificationType )
                           throws APIException
{
	if ( NotificationTypeData.isEmpty() )
		initCacheWithException();

	// Reads NotificationTypeData rather than NotificationTypeTemplate; a type counts as registered
	// here only if its data map exists and is not empty, and otherwise null is returned.
	HashMap nData = (HashMap) NotificationTypeData.get(notificationType);
	if ( nData == null || nData.isEmpty() == true )
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationHandlerClass",11," -- notification type "+notificationType+" is not registered");

		return null;
	}

	String handlerClass = (String) nData.get("NOTIFICATION_HANDLER_CLASS");

	DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getNotificationHandlerClass",11," -- notification type "+notificationType+" is associated with notification handler "+handlerClass);

	return handlerClass;
}


static String[] getTableColumnNames( String tableName )
                 throws APIException
{
	try
	{
		// A null or empty table name raises NullInputValues before any database work; a table with
		// no data type map, or an empty one, raises InvalidTableName.
		if ( tableName == null || tableName.length() == 0 )
			throw new APIException("NullInputValues","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);


		DBRequest dbRequest = new DBRequest();

		HashMap hm = dbRequest.getDataTypeMap( tableName );
		if ( hm == null || hm.size() == 0 )
			throw new APIException("InvalidTableName","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null);


		// The column names are the keys of the data type map, so their order is that map's key
		// order.
		String[] columns = new String[hm.size()];
		Set hs = hm.keySet();
		int x = 0;
		Iterator I = hs.iterator();
		while ( I.hasNext() == true )
		{
			columns[x] = (String) I.next();
			x++;
		}

		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"getTableColumnNames",11," -- column names for table "+tableName+" = "+columns);

		return columns;
	}
	catch (DMCommonException ex)
	{
	    throw new com.syrerio.dms.api.APIException(ex);
	}
}


	/**
	 * Returns null for a null query, the empty string for an object that is neither a QueryItem
	 * nor a QueryCondition, and otherwise text starting with WHERE. Example: a QueryItem whose
	 * label maps to VARCHAR column STATUS, with operator = and value ok, yields WHERE STATUS =
	 * 'ok'.
	 */
	protected String createDataBaseWhere(String resourceName, AbstractQuery queryObj)
		throws APIException
	{
		if ( queryObj == null )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- invalid to pass null for AbstractQuery");

			return null;
		}

		// Stored in the field because makeComplexWhereClause, called below, reads it.
		dbTableObj = ServerDBTableUtil.getTableObject (resourceName);

		if ( dbTableObj == null )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- could not find "+resourceName+" in our ServerDBTable HashMap");

			throw new APIException("InternalError","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "API_Manager.createDataBaseWhere", null);
		}

		String whereClause = "";

	    	if ( queryObj instanceof QueryItem )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- AbstractQuery is an instance of QueryItem");

                	String attribute = ((QueryItem) queryObj).getAttribute();
                	String operator = ((QueryItem) queryObj).getOperator();
                	Object value = ((QueryItem) queryObj).getValue();

                	// Labels are matched upper-cased, so query attribute names are
                	// case-insensitive.
                	String upCaseAttribute = attribute.toUpperCase();

                	int datatype = 0;

			// For JOB_API only, JOB_PARM.<key> attributes skip label lookup and are compared as
			// text; any other attribute must be a known label and is replaced by its column name
			// and that column's SQL type.
			if ( resourceName.equals("JOB_API") && upCaseAttribute.startsWith("JOB_PARM.") )
			{
				datatype = Types.VARCHAR;
			}
			else
			{
				if ( ! dbTableObj.containsLabel(upCaseAttribute) )
					throw new APIException("InvalidQueryAttribute","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attribute, null);

				attribute = dbTableObj.getColumnForLabel(upCaseAttribute);

				datatype = dbTableObj.getDataType(attribute);
			}

                	String whereSegment = null;

			if ( upCaseAttribute.startsWith("JOB_PARM.") )
			{
				// The key is the attribute text after the first dot, keeping the caller's case.
				// Example: JOB_PARM.timeout with = and the string 30 gives WHERE
				// PARM_KEY='timeout' AND PARM_VALUE = '30'.
				String parmKey = attribute.substring((attribute.indexOf(".")+1));
				whereSegment = "PARM_KEY='"+adjustSingleQuote(parmKey)+"' AND ";
				whereSegment = whereSegment + makeWhereSegment("PARM_VALUE",datatype,operator,value);
				whereClause = "WHERE "+whereSegment;
			}
			else
			{
				whereSegment = makeWhereSegment(attribute,datatype,operator,value);
                		whereClause = "WHERE "+whereSegment;
			}

			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- where clause generated = "+whereClause);
        	}
		else if ( queryObj instanceof QueryCondition )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- AbstractQuery is an instance of QueryCondition");

			// The whole condition tree becomes one parenthesized expression, to which WHERE is
			// prefixed.
			String complexWhere = makeComplexWhereClause((QueryCondition) queryObj);

	                whereClause = "WHERE "+complexWhere;

			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"createDataBaseWhere",11," -- where clause generated = "+whereClause);
	        }

		return whereClause;
	}


	 /**
	  * Rewrites a device query in terms of DEVICE_API columns: each known label becomes its column
	  * name and timestamp values given as strings become Date objects. Returns null for a null
	  * query or an object of neither query type; a QueryCondition is changed in place and
	  * returned.
	  */
	 AbstractQuery restructureDeviceQuery(AbstractQuery queryObj)
		throws APIException
	{
		if ( queryObj == null )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"restructureDeviceQuery",11," -- AbstractQuery input object was null");

			return null;
		}

		// Sets the shared table field that restructureQueryItem reads, replacing any table stored
		// by an earlier createDataBaseWhere call on this instance.
		dbTableObj = ServerDBTableUtil.getTableObject ("DEVICE_API");

		if ( dbTableObj == null )
		{
			DMRASTraceLogger.debug(1048576L,CLASS_NAME,"restructureDeviceQuery",11," -- could not find DEVICE_API in our ServerDBTable HashMap");

			throw new APIException("InternalError","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "API_Manager.restructureDeviceQuery", null);
		}

		if ( queryObj instanceof QueryItem )
		{
			return restructureQueryItem((QueryItem)queryObj);
		}
		else if ( queryObj instanceof QueryCondition )
		{
			return restructureQueryCondition((QueryCondition)queryObj);
		}
		else
			return null;
	}


	/**
	 * Attributes that are not known labels are returned unchanged rather than rejected; known ones
	 * give a new QueryItem with the column name and, for TIMESTAMP columns, parsed dates.
	 */
	private QueryItem restructureQueryItem(QueryItem qItem)
		throws APIException
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"restructureQueryItem",11," -- AbstractQuery is an instance of QueryItem");

        	String attribute = qItem.getAttribute();
        	String operator = qItem.getOperator();
        	Object value = qItem.getValue();

		String upCaseAttribute = attribute.toUpperCase();

		if ( dbTableObj.containsLabel(upCaseAttribute) )
		{
			attribute = dbTableObj.getColumnForLabel(upCaseAttribute);

			int datatype = dbTableObj.getDataType(attribute);

			if ( datatype == Types.TIMESTAMP )
			{
				if ( value instanceof String )
				{
					value = createDateFromString((String)value);
				}
				else if ( value instanceof ArrayList )
				{
					// List entries are converted in place, so the caller's list is changed;
					// conversion stops at the first entry that is not a String, leaving the
					// entries after it as they were.
					ArrayList values = (ArrayList) value;
					for (int x=0; x<values.size(); x++)
					{
						Object v = values.get(x);
						if ( v instanceof String )
						{
							v = createDateFromString((String)v);
							values.set(x,v);
						}
						else
							break;
					}

					value = values;
				}
			}

			return new QueryItem(attribute,operator,value);
		}
		else
			return qItem;
	}

	/**
	 * Walks the criteria by index and swaps each child for its restructured form, recursing into
	 * nested conditions, so the tree keeps its shape and the same QueryCondition object is
	 * returned.
	 */
	private QueryCondition restructureQueryCondition(QueryCondition qCond)
		throws APIException
	{
		DMRASTraceLogger.debug(1048576L,CLASS_NAME,"restructureQueryCondition",11," -- AbstractQuery is an instance of QueryCondition");

		ArrayList criteriaList = qCond.listCriteria();
		for (int x=0; x<criteriaList.size(); x++)
		{
			AbstractQuery q = (AbstractQuery) criteriaList.get(x);
			if ( q instanceof QueryItem )
			{
				QueryItem qItem = restructureQueryItem((QueryItem) q);
				qCond.replaceCriteria(qItem,x);
			}
			else if ( q instanceof QueryCondition )
			{
				QueryCondition qc = restructureQueryCondition((QueryCondition) q);
				qCond.replaceCriteria(qc,x);
			}
		}

		return qCond;
	}

	/**
	 * Joins the criteria with the condition word and wraps them in parentheses, recursing for
	 * nested conditions. Example: condition AND over A = 1 (a numeric column) and B = x (VARCHAR)
	 * gives ( A = 1 AND B = 'x' ); an empty criteria list gives ( ).
	 */
	private String makeComplexWhereClause(QueryCondition clause)
		throws APIException
	{
		String condition = clause.getCondition();

		ArrayList criteriaList = clause.listCriteria();

		String whereClause = "(";

		for (int x=0; x<criteriaList.size(); x++)
		{
			// The condition word goes before every criterion except the first.
			if ( x > 0 )
				whereClause = whereClause + " "+condition;

			AbstractQuery q = (AbstractQuery) criteriaList.get(x);

			if ( q instanceof QueryItem )
			{
                		String attribute = ((QueryItem) q).getAttribute();
               			String operator = ((QueryItem) q).getOperator();
                		Object value = ((QueryItem) q).getValue();

				String upCaseAttribute = attribute.toUpperCase();

				int datatype = 0;

				// Here JOB_PARM.<key> attributes are accepted for any resource and always compared
				// as VARCHAR against PARM_VALUE, each becoming a parenthesized PARM_KEY and
				// PARM_VALUE pair.
				if ( upCaseAttribute.startsWith("JOB_PARM.") )
				{
					datatype = Types.VARCHAR;
				}
				else
				{
					// An attribute that is not a label of the stored table aborts the whole clause
					// with InvalidQueryAttribute.
					if ( ! dbTableObj.containsLabel(upCaseAttribute) )
						throw new APIException("InvalidQueryAttribute","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attribute, null);

					attribute = dbTableObj.getColumnForLabel(upCaseAttribute);

					datatype = dbTableObj.getDataType(attribute);
				}

				if ( upCaseAttribute.startsWith("JOB_PARM.") )
				{
					String parmKey = attribute.substring((attribute.indexOf(".")+1));
					whereClause = whereClause + " (PARM_KEY='"+adjustSingleQuote(parmKey)+"' AND ";
					whereClause = whereClause + makeWhereSegment("PARM_VALUE",Types.VARCHAR,operator,value) + ")";
				}
				else
					whereClause = whereClause + " " + makeWhereSegment(attribute,datatype,operator,value);
			}
			else if ( q instanceof QueryCondition )
			{
				whereClause = whereClause + " "+ makeComplexWhereClause((QueryCondition) q);
			}
			else
				throw new APIException("InvalidQueryObject","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}

		whereClause = whereClause + " )";

		return whereClause;
	}


    // builds "<attribute> <qualifier> <value>" for one query item, using LIKE for wildcards,
    // IN for lists and IS (NOT) NULL for empty values
    private String makeWhereSegment(String attribute, int dataType, String operator, Object value)
	  	throws APIException
    {
		// Checks run before any text is built: first the data type, then that the operator is one
		// of QueryOperators, with InvalidQueryObject raised otherwise.
		if ( dataType == -1 )
			throw new APIException("InvalidDataType","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", new Integer(dataType), null);

		if ( ! isQueryOperator(operator) )
			throw new APIException("InvalidQueryObject","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

		// For BIGINT, every value other than a null or blank one must parse as a long before anything is built. A non-String
		// element fails the cast and is reported as InvalidLongvalue as well.
		if ( dataType == java.sql.Types.BIGINT )
		{
			if ( value instanceof ArrayList )
			{
				ArrayList listValue = (ArrayList) value;
				for (int x=0; x<listValue.size(); x++)
				{
					try
					{
						long temp = Long.parseLong((String)listValue.get(x));
					}
					catch (Exception ex)
					{
						throw new APIException("InvalidLongvalue","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attribute, null);
					}
				}
			}
			else if ( value != null && !(value instanceof String && ((String)value).trim().length() == 0) )
			{
				try
				{
					long temp = Long.parseLong((String)value);
				}
				catch (Exception ex)
				{
					throw new APIException("InvalidLongvalue","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attribute, null);
				}
			}

		}


		// The result always starts with the column name and a space; the branches below pick the
		// qualifier (operator, IN, LIKE or IS NULL) and the value text.
		String whereClause = attribute + " ";
		String modifiedValue = null;
		boolean modifiedValueHasQualifier = false;
		String qualifier = "";

		// A one-element list is treated as its single value, so a list holding only x on a VARCHAR
		// column gives attr = 'x' rather than attr IN ('x').
		if ( value instanceof ArrayList && ((ArrayList)value).size() == 1 )
		{
			value = ((ArrayList)value).get(0);
		}

                // convert a search string that should be null into a null
                if ( value instanceof String )
                {
                        // A string of only spaces counts as empty and becomes null, which then
                        // selects IS NULL or IS NOT NULL.
                        String v2 = (String) value;
                        v2 = v2.trim();
                        if ( v2.length()==0 || v2==null )
                        {
                                value = null;
                        }
                }

// determine if the value is for a null condition.
		if ( value == null )
		{
			// Only = and != are allowed against null; they become IS NULL and IS NOT NULL, and any
			// other operator is rejected.
			if ( operator.equals("=") )
				qualifier="IS NULL";
			else if ( operator.equals("!=") )
				qualifier="IS NOT NULL";
			else
				throw new APIException("InvalidOperatorForNullValue","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", operator, null);
		}

		  else if ( (value instanceof ArrayList) )
		  {

// a list of strings with wildcards becomes a chain of LIKE terms joined by OR
                        if ( dataType == Types.VARCHAR )
                        {
                                // This first pass only detects whether any entry holds *; if one
                                // does, the whole list is written as separate terms instead of an
                                // IN list.
                                boolean containsWildCards = false;
                                ArrayList aValue = (ArrayList) value;
                                for (int i=0; i<aValue.size(); i++)
                                {
                                        String newValue = wildCardCheck((String)aValue.get(i));
                                        if (newValue!=null)
                                        {
                                                containsWildCards=true;
                                                modifiedValueHasQualifier = true;
                                                break;
                                        }
                                }

                                if(containsWildCards)
                                {
                                        // Backslash is the LIKE escape character, matching the
                                        // backslashes wildCardCheck puts before literal % and _.
                                        char escapeChar = 0x5C;

                                        // For operators other than = and != the qualifier stays
                                        // empty here, which sends the list on to the IN block
                                        // below, where it is rejected.
                                        if ( operator.equals("=") )
                                                qualifier = "LIKE";
                                        else if ( operator.equals("!=") )
                                                qualifier = "NOT LIKE";

                                        modifiedValue = "";

                                        for (int i=0; i<aValue.size(); i++)
                                        {
                                                // Each term after the first repeats the column name
                                                // because SQL needs "attr LIKE 'a%' OR attr = 'b'",
                                                // not "attr LIKE 'a%' OR = 'b'". Terms are joined
                                                // with OR, or with AND for "!=".
                                                if ( i > 0 )
                                                        modifiedValue = modifiedValue+(operator.equals("!=") ? " AND " : " OR ")+attribute;

                                                // Entries with * get the LIKE qualifier and their
                                                // escaped pattern; entries without * keep the
                                                // caller's operator and a quoted literal.
                                                String newValue = wildCardCheck((String)aValue.get(i));

                                                if ( newValue != null )
                                                {
                                                        modifiedValue = modifiedValue + " "+qualifier+" '" + adjustSingleQuote(newValue) + "' escape '"+escapeChar+"'";
                                                }
                                                else
                                                        modifiedValue = modifiedValue+" "+operator+" '"+adjustSingleQuote((String)aValue.get(i))+"'";
                                        }
                                }
                        }

			// An empty qualifier means no wildcard text was built, so the list becomes IN or NOT
			// IN over literals formatted by column type.
			if ( qualifier == "" )
			{
				if ( operator.equals("=") )
					qualifier = "IN";
				else if ( operator.equals("!=") )
					qualifier = "NOT IN";
				else
					throw new APIException("InvalidOperatorForListOfValues","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", operator, null);

				String list = "(";
				ArrayList values = (ArrayList) value;
				for (int x=0; x<values.size(); x++)
				{
					Object v = values.get(x);
					if ( x > 0 )
						list = list + ", ";

					// TIMESTAMP entries are parsed from strings if needed and written by
					// processDate, text columns are quoted after adjustSingleQuote, and all other
					// types must be numeric. Example: INTEGER column ID, =, entries 1 and 2 gives
					// ID IN (1, 2).
					if ( dataType == Types.TIMESTAMP )
					{
						if ( v instanceof String )
							v = createDateFromString((String)v);

						list = list + processDate(v);
					}
					else if ( dataType == Types.VARCHAR || dataType == Types.CHAR )
					{
						list = list + "'"+adjustSingleQuote((String)v)+"'";
					}
					else
						list = list + numericLiteral(attribute, v);
				}

				list = list + ")";

				modifiedValue = list;
			}
		}

		// Only a single non-null VARCHAR value can reach this point without a qualifier; a * in it
		// turns the comparison into LIKE or NOT LIKE. Example: NAME, =, ab* gives NAME LIKE  'ab%'
		// escape '\'.
		if ( qualifier == "" && dataType == Types.VARCHAR )
		{
			String newValue = wildCardCheck((String)value);
			if (newValue !=null)
			{
				if ( operator.equals("=") )
					qualifier = "LIKE";
				else if ( operator.equals("!=") )
					qualifier = "NOT LIKE";
				else
					throw new APIException("InvalidOperatorForWildCards","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", operator, null);

				char escapeChar = 0x5C;

				modifiedValue = " '" + adjustSingleQuote(newValue) + "' escape '"+escapeChar+"'";
			}
		}

		// Every other case uses the caller's operator as written, such as < or >=.
		if ( qualifier == "" )
			qualifier = operator;

		// The qualifier values are the literal strings assigned above, so reference comparison
		// matches those assignments; the value is formatted only when no earlier branch produced
		// text.
		if ( modifiedValue == null && qualifier != "IS NULL" && qualifier != "IS NOT NULL" )
		{
			switch (dataType)
			{
				// CHAR accepts any value type through String.valueOf, while VARCHAR requires a
				// String.
				case java.sql.Types.CHAR:
                              		 modifiedValue = "'"+adjustSingleQuote(String.valueOf(value))+"'";
                               			break;

				case java.sql.Types.VARCHAR:
					modifiedValue = "'"+adjustSingleQuote((String)value)+"'";
					break;

				// A string must match the pattern in createDateFromString or InvalidDateFormat is
				// raised.
				case java.sql.Types.TIMESTAMP:
					if ( value instanceof String )
						value = createDateFromString((String)value);

					modifiedValue = processDate(value);
					break;

     			  // Any other type, BIGINT included, goes through numericLiteral, which writes the
     			  // value unquoted only if it reads as a number.
     			  default:
		 		modifiedValue = numericLiteral(attribute, value);
			}
		}

		// Wildcard lists already hold the whole "LIKE ... OR attr ..." text, so it is only
		// wrapped in parentheses. Example: "(NAME  LIKE 'a%' escape '\' OR NAME = 'b')".
		if ( modifiedValueHasQualifier )
		{
			whereClause = "(" + whereClause + " " + modifiedValue + ")";
		}
		else
		{
			// IS NULL and IS NOT NULL carry no value text, so nothing follows them.
			if ( qualifier == "IS NULL" || qualifier == "IS NOT NULL" )
				whereClause = whereClause + qualifier;
			else
			   	whereClause = whereClause + qualifier + " " + modifiedValue;
		}

		return whereClause;

    	}

	/**
	 * Exact, case-sensitive match against QueryOperators; a null operator or a null operator table
	 * is never accepted.
	 */
	private static boolean isQueryOperator(String operator)
	{
		if ( operator == null || QueryOperators == null )
			return false;
		for (int x=0; x<QueryOperators.length; x++)
		{
			if ( operator.equals(QueryOperators[x]) )
				return true;
		}
		return false;
	}

	/**
	 * Numbers and Booleans are written with toString; anything else is trimmed and must parse as a
	 * BigDecimal, else InvalidLongvalue is raised with the attribute name. Example: " 12.5 "
	 * becomes 12.5, while abc, or a null read as the text null, fails.
	 */
	private String numericLiteral(String attribute, Object value)
		throws APIException
	{
		if ( value instanceof Number || value instanceof Boolean )
			return value.toString();
		String s = String.valueOf(value).trim();
		try
		{
			new java.math.BigDecimal(s);
		}
		catch (NumberFormatException ex)
		{
			throw new APIException("InvalidLongvalue","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attribute, null);
		}
		return s;
	}
	// replace the * wildcard with the SQL wildcard %, escaping any % or _ already present;
        // returns null when the value contains no *

        private String wildCardCheck(String Value)
        {
                String val = "";

                // Callers treat a non-null result as the wildcard signal. Example: a_b*% becomes
                // a_b*\% after the % pass, a\_b*\% after the _ pass, and a\_b%\% at the end, so
                // only the * acts as a pattern.
                if (Value.indexOf("*")>=0)
                {
                        // escape any pre-existing %
                        int z = 0;
                        // Copies the text between % signs into val with each % prefixed by a
                        // backslash; z marks where the next uncopied piece starts.
                        for( int x = Value.indexOf("%"); x >= 0; )
                        {
                                String prefix = Value.substring(z,x);
                                val+=(prefix+"\\%");
                                z = x + 1;
                                if ( z > Value.length() )
                                        break;
                                x = Value.indexOf("%",z);
                        }

                        // The tail after the last % is appended; with no % at all, z is 0 and the
                        // whole value is copied.
                        if (z < Value.length())
                                val+=Value.substring(z);
                        String val2 = "";

                        // escape any pre-existing _
                        int w = 0;
                        // The same kind of pass over val escapes each _, so the backslashes
                        // already added for % are kept.
                        for( int y = val.indexOf("_"); y >= 0; )
                        {
                                String prefix = val.substring(w,y);
                                val2 += (prefix+"\\_");
                                w = y + 1;
                                if ( w > val.length() )
                                        break;
                                y = val.indexOf("_",w);
                        }
                        if (w < val.length())
                                val2+=val.substring(w);
                        // The replacement comes last so that the % produced from * is not escaped.
                        val2 = val2.replace('*','%');
                        return val2;
                }
                return null;
        }

        /**
         * Parses year-month-day, a literal T, then hours:minutes:seconds, read as GMT; null or
         * empty input gives null, and text the pattern cannot parse raises InvalidDateFormat with
         * that text. A new formatter per call keeps parse state from being shared between calls.
         */
        private Date createDateFromString(String sDate) throws APIException {
                if (sDate!=null && sDate.length()>0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                                return sdf.parse(sDate);
                        } catch (ParseException pe) {
                                throw new com.syrerio.dms.api.APIException("InvalidDateFormat","com.syrerio.dms.dmapi.DMAPIExceptionMsgs", sDate, null);
                        }
                } else {
                        return null;
                }
        }
}
