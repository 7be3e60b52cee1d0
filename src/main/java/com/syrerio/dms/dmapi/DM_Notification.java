package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

// This notification class provides the application program interface for the processing
// of the notification requests for the database.
/** This notification class provides the application program interface
<p>A description of the methods is as follows:
<p>createNotificationHandler() - used for inserting a system notification handler in the database.
<p>deleteNotificationHandler() - used for deleting a system notification handler from the database.
<p>updateNotificationHandler() - used for updating a system notification handler to the database.
<p>readNotificationHandler() - used for obtaining system notification handler information from 
the database.
<p>readNotificationTemplate() - used for obtaining system notification template information from the 
database.
<p>addNotificationTemplate() - used for adding system notification information in the system notification 
template table.
<p>removeNotificationTemplate() - used for removing system notification information from the system 
notification template table.
<p>replaceNotificationTemplate() - used for replacing system notification information.
<p>createNotificationStatus() - used to insert system notification information in the system notification
status table.
<p>deleteNotificationStatus() - used to delete system notification information from the system 
notification status table.
<p>updateNotificationStatus() - used to update system notification information in the system 
notification status table.
<p>readNotificationStatus() - used to read device notification status information.
<p>updateJobNotification() - used to update job notification information in the job notification 
table.
<p>readJobNotification() - used to read eligible job notification information.
*/
public class DM_Notification extends DM_Object implements Serializable, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_Notification";
	/**
	 * Shared by every instance. The first constructor call fills it from the base class, and later
	 * instances hand the cached object back to the base class instead of asking again.
	 */
	private static ValidateInterface validationClass = null;

	/** Class constructor.
	 */
	protected DM_Notification() {
		super();
		if ( validationClass != null ) {
			super.setValidationClass(validationClass);
		} else {
			setupValidationClass();
		}
	}

	private synchronized void setupValidationClass() {
		validationClass = super.getValidationClass();
	}

	/** Insert a notification handler into the database.
	 @param entry
	*/
	public static HashMap createNotificationHandler(HashMap entry)
		throws DMAPIException {
		// A null or empty map is refused before any validation or database work is done.
		if ( entry == null || entry.size() == 0 ) {
			throw new DMAPIException( "MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			null);
		}
		// A handler row cannot be inserted without NOTIFICATION_TYPE. This check comes before the
		// table validation, so it reports first.
		if ( ! entry.containsKey("NOTIFICATION_TYPE") ) {
			throw new DMAPIException( "NotificationTypeRequiredForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs","NOTIFICATION_HANDLER",null);
		}
		DM_Notification n = new DM_Notification();
		n.validateInsert("NOTIFICATION_HANDLER",entry);
		// No sequence name is passed here, unlike the server and software inserts.
		return n.createDataBaseEntries("NOTIFICATION_HANDLER",entry,null);
	}

	/** Delete a notification handler from the database.
	 @param where
	*/
	public static int deleteNotificationHandler(String where)
		throws DMAPIException {
		// An empty where clause is refused, so a delete call can never name every row of the
		// table.
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		return n.deleteDataBaseEntries("NOTIFICATION_HANDLER",where);
	}

	/** Update a notification handler into the database.
	 @param set
	 @param where
	*/
	public static int updateNotificationHandler(HashMap set,String where)
		throws DMAPIException {
		// The where clause is checked before the set map, so a call missing both reports the
		// missing where clause.
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		if ( set == null || set.size() == 0 ) {
			throw new DMAPIException( "MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		n.validateUpdate("NOTIFICATION_HANDLER",set);
		return n.updateDataBaseEntries("NOTIFICATION_HANDLER",set,where);
	}

	/** Obtain notification handler information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readNotificationHandler(ArrayList elements, String where, String order, long maxResultSize)
		throws DMAPIException {
		// Reads do no validation and accept a null or empty where clause. The arguments reach the
		// base read unchanged.
		DM_Notification n = new DM_Notification();
		return n.readDataBaseEntries("NOTIFICATION_HANDLER",elements,where,order,maxResultSize);
	}

	/** Obtain notification template information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readNotificationTemplate(ArrayList elements, String where, String order,
		long maxResultSize) throws DMAPIException {
		DM_Notification n = new DM_Notification();
		return n.readDataBaseEntries("NOTIFICATION_TEMPLATE",elements,where,order,maxResultSize);
	}

	/** Insert notification template information into the database.
	 @param entries
	*/
	public static ArrayList addNotificationTemplate(ArrayList entries)
		throws DMAPIException {
		if ( entries == null || entries.size() == 0 ) {
			throw new DMAPIException( "MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			null);
		}
		// Every entry is validated before any is written, so one bad entry throws and nothing is
		// inserted. Each element must be a HashMap.
		ArrayList toInsert = new ArrayList();
		DM_Notification n = new DM_Notification();
		for ( int k = 0; k < entries.size(); k++ ) {
			HashMap valid = (HashMap) entries.get(k);
			n.validateInsert("NOTIFICATION_TEMPLATE",valid);
			toInsert.add(valid);
		}
		n.createDataBaseEntries("NOTIFICATION_TEMPLATE",toInsert,null);
		// Returns the caller's own maps in input order, not rows read back from the database.
		return toInsert;
	}

	/** Remove notification template information from the database.
	 @param where
	*/
	public static int removeNotificationTemplate(String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		return n.deleteDataBaseEntries("NOTIFICATION_TEMPLATE",where);
	}

	/** Replace notification template information in the database.
	 @param entries
	 @param where
	*/
	public static void replaceNotificationTemplate(ArrayList entries,
												   String where)
		throws DMAPIException {

		// The where string is appended to the DELETE as given, so it must carry its own WHERE
		// keyword. The software availability replace is the one that adds that keyword.
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}

		ArrayList list = new ArrayList();
		String sql = "DELETE FROM NOTIFICATION_TEMPLATE " + where;
		// The delete is queued ahead of the inserts in the same batch, so the new templates
		// replace matching rows instead of being added beside them.
		list.add(sql);

		ArrayList toInsert = new ArrayList();
		DM_Notification n = new DM_Notification();
		// A null or empty entry list leaves only the delete in the batch, which clears the
		// matching templates.
		if ( entries != null && entries.size() > 0 ) {
			for ( int k = 0; k < entries.size(); k++ ) {
				HashMap valid = (HashMap) entries.get(k);
				n.validateInsert("NOTIFICATION_TEMPLATE",valid);
				toInsert.add(valid);
			}
			// The statements are only built here, not run, so they can share one batch with the
			// delete.
			ArrayList insert = n.createInsertStatements("NOTIFICATION_TEMPLATE",toInsert,null);
			for ( int x = 0; x < insert.size(); x++ ) {
				list.add((String) insert.get(x));
			}
		}

		n.processBatch(list);
	}

	/** Add notification status information in the database.
	 @param entry
	*/
	public static HashMap createNotificationStatus(HashMap entry)
		throws DMAPIException {
		if ( entry == null || entry.size() == 0 ) {
			throw new DMAPIException( "MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
			null);
		}
		DM_Notification n = new DM_Notification();
		// Entries carrying MESSAGE_PARMS skip validateInsert and are written through a prepared
		// statement, with that list supplying the values. All other entries take the validated
		// path.
		if ( ! entry.containsKey("MESSAGE_PARMS") ) {
			n.validateInsert("NOTIFICATION_STATUS",entry);
			return n.createDataBaseEntries("NOTIFICATION_STATUS",entry,null);
		}
		String insertStatement = n.createInsertStatement("NOTIFICATION_STATUS",entry,null);
		ArrayList value = (ArrayList) entry.get("MESSAGE_PARMS");

		n.usePreparedStatement(insertStatement,value);
		// On the prepared statement path, the input map is returned as given, and the result of
		// usePreparedStatement is not used.
		return entry;
	}

	/** Delete notification status information from the database.
	 @param where
	*/
	public static int deleteNotificationStatus(String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		return n.deleteDataBaseEntries("NOTIFICATION_STATUS",where);
	}

	/** Update notification status information in the database.
	 @param set
	 @param where
	*/
	public static int updateNotificationStatus(HashMap set,String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		if ( set == null || set.size() == 0 ) {
			throw new DMAPIException( "MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		// As with inserts, MESSAGE_PARMS switches to an unvalidated prepared statement. The result
		// of usePreparedStatement is returned as this method's count.
		if ( ! set.containsKey("MESSAGE_PARMS") ) {
			n.validateUpdate("NOTIFICATION_STATUS",set);
			return n.updateDataBaseEntries("NOTIFICATION_STATUS",set,where);
		}

		String insertStatement = n.createUpdateStatement("NOTIFICATION_STATUS",set,where);
		ArrayList value = (ArrayList) set.get("MESSAGE_PARMS");

		return n.usePreparedStatement(insertStatement,value);
	}

	/** Read notification status information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readNotificationStatus(ArrayList elements, String where, String order, long maxResultSize)
		throws DMAPIException {
		DM_Notification n = new DM_Notification();
		// Reads use the name DeviceNotificationStatus, while the write methods use
		// NOTIFICATION_STATUS.
		return n.readDataBaseEntries("DeviceNotificationStatus",elements,where,order,maxResultSize);
	}

	/** Update job notification information in the database.
	 @param set
	 @param where
	*/
	public static int updateJobNotification(HashMap set,String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		if ( set == null || set.size() == 0 ) {
			throw new DMAPIException( "MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Notification n = new DM_Notification();
		n.validateUpdate("JOB_NOTIFICATION",set);
		return n.updateDataBaseEntries("JOB_NOTIFICATION",set,where);
	}

	/** Read eligible job notification information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readJobNotification(ArrayList elements, String where, String order, long maxResultSize)
		throws DMAPIException {
		DM_Notification n = new DM_Notification();
		// Reads use the name EligibleJobNotification, while updateJobNotification writes to
		// JOB_NOTIFICATION.
		return n.readDataBaseEntries("EligibleJobNotification",elements,where,order,maxResultSize);
	}


  }
