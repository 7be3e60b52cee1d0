/*
 * Finds job notification rows that are due for sending and claims them for this server by writing
 * its ID into DMS_ID. It also keeps the rows from the last query so that callers can filter them
 * by device class. Both select methods go through select0, which picks the query text for the
 * database type, runs it with a row cap, batches an UPDATE for each row not yet owned by the
 * claiming server, and stores the rows in selectResults. The filtering getResults(Long) reads
 * whatever the last select stored, so a select must run first for it to return anything.
 */
package com.syrerio.dms.dmserver.notification;

import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

class JobNotificationHelper {

	static final public String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	/**
	 * Used both to pick rows and as the owner written into them when select(dbOp) is called.
	 */
	Long myServerID = null;
	/**
	 * Caps the row count twice: once on the JDBC statement and once when the result set is turned
	 * into a list.
	 */
	int pollMaxNumber = -1;
	/**
	 * Holds the row maps from the most recent select0. Each select replaces it, and it starts as
	 * an empty list, so filtering before any select returns an empty list.
	 */
	ArrayList selectResults = null;

	/**
	 * The query texts are written with this token, and the rewrite methods search for it and
	 * replace every occurrence.
	 */
	static final String ORACLE_CURRENT_TIME = "gmt_time()";
	static final String DB2_CURRENT_TIME = "(CURRENT TIMESTAMP - CURRENT TIMEZONE)";
	static final String CLOUDSCAPE_CURRENT_TIME = "convert_time()";
	/**
	 * Used only after gmt_time() is rewritten for DB2 or Cloudscape. Both placeholders take the
	 * same server ID, so a row qualifies if that server owns it, or if it is unowned and no row
	 * for its device is owned by a different server. The join keeps BOOTSTRAP jobs only for
	 * devices not yet bootstrapped, and other job types only for bootstrapped devices.
	 */
	static final String ELIGIBLE_NOTIFY_STATEMENT = "SELECT jn.JOB_ID, "
		                                     + "jn.DEVICE_ID, "
		                                     + "d.DEVICE_CLASS_ID, "
                                             + "jn.DMS_ID, "
                                             + "jn.NEXT_NOTIFY_TIME, "
                                             + "jn.NOTIFY_COUNT, "
                                             + "jn.MSG_EXPIRE_TIME, "
                                             + "sj.JOB_TYPE, "
                                        	 + "d.NOTIFICATION_TYPE, "
                                        	 + "d.DEVICE_NAME "
                                        	 + "FROM ( (SELECT JOB_ID, "
                                             +        "DEVICE_ID, "
                                             +        "DMS_ID, "
                                             +        "NEXT_NOTIFY_TIME, "
                                             +        "NOTIFY_COUNT, "
                                             +        "MSG_EXPIRE_TIME FROM job_notification "
                                             +        "WHERE ((DMS_id = ? ) OR (DMS_ID IS NULL AND DEVICE_ID NOT IN "
                                             +          "(SELECT DISTINCT DEVICE_ID FROM JOB_NOTIFICATION "
                                             +          "WHERE DMS_ID IS NOT NULL AND DMS_ID != ? ))) "
                                             +          "AND NOTIFY_COUNT >= 0 and NEXT_NOTIFY_TIME <= gmt_time() "
                                             +          "ORDER BY NEXT_NOTIFY_TIME) ) AS jn, "
                                             +    "( (SELECT JOB_ID, JOB_TYPE "
                                             +          "from submitted_job "
                                             +          "where EXPIRATION_TIME >= gmt_time() "
                                             +          "and (INSERTING IS NULL or INSERTING = 'F') )) AS sj, "
                                             +     "( (SELECT DEVICE_ID, BOOTSTRAPPED, NOTIFICATION_TYPE, DEVICE_NAME, DEVICE_CLASS_ID  "
                                             +         "from device "
                                             +         "where NOTIFICATION_TYPE IS NOT NULL)  ) AS d "
                                             + "WHERE jn.JOB_ID = sj.JOB_ID "
                                             + " AND d.DEVICE_ID = jn.DEVICE_ID "
                                             + "AND ((d.BOOTSTRAPPED = 'F' AND sj.JOB_TYPE = 'BOOTSTRAP') OR (d.BOOTSTRAPPED = 'T' AND sj.JOB_TYPE != 'BOOTSTRAP'))";
	
	/**
	 * Holds the same logic as ELIGIBLE_NOTIFY_STATEMENT without the AS keywords and the extra
	 * parentheses around the derived tables. It is sent with gmt_time() unchanged.
	 */
	static final String ORACLE_ELIGIBLE_NOTIFY_STATEMENT = "SELECT jn.JOB_ID, "
		                                     + "jn.DEVICE_ID, "
		                                     + "d.DEVICE_CLASS_ID, "
                                             + "jn.DMS_ID, "
                                             + "jn.NEXT_NOTIFY_TIME, "
                                             + "jn.NOTIFY_COUNT, "
                                             + "jn.MSG_EXPIRE_TIME, "
                                             + "sj.JOB_TYPE, "
                                        	 + "d.NOTIFICATION_TYPE, "
                                        	 + "d.DEVICE_NAME "
                                        	 + "FROM (SELECT JOB_ID, "
                                             +        "DEVICE_ID, "
                                             +        "DMS_ID, "
                                             +        "NEXT_NOTIFY_TIME, "
                                             +        "NOTIFY_COUNT, "
                                             +        "MSG_EXPIRE_TIME FROM job_notification "
                                             +        "WHERE ((DMS_id = ? ) OR (DMS_ID IS NULL AND DEVICE_ID NOT IN "
                                             +          "(SELECT DISTINCT DEVICE_ID FROM JOB_NOTIFICATION "
                                             +          "WHERE DMS_ID IS NOT NULL AND DMS_ID != ? ))) "
                                             +          "AND NOTIFY_COUNT >= 0 and NEXT_NOTIFY_TIME <= gmt_time() "
                                             +          "ORDER BY NEXT_NOTIFY_TIME) jn, "
                                             +    "(SELECT JOB_ID, JOB_TYPE "
                                             +          "from submitted_job "
                                             +          "where EXPIRATION_TIME >= gmt_time() "
                                             +          "and (INSERTING IS NULL or INSERTING = 'F') ) sj, "
                                             +     "(SELECT DEVICE_ID, BOOTSTRAPPED, NOTIFICATION_TYPE, DEVICE_NAME, DEVICE_CLASS_ID  "
                                             +         "from device "
                                             +         "where NOTIFICATION_TYPE IS NOT NULL) d "
                                             + "WHERE jn.JOB_ID = sj.JOB_ID "
                                             + " AND d.DEVICE_ID = jn.DEVICE_ID "
                                             + "AND ((d.BOOTSTRAPPED = 'F' AND sj.JOB_TYPE = 'BOOTSTRAP') OR (d.BOOTSTRAPPED = 'T' AND sj.JOB_TYPE != 'BOOTSTRAP'))";

    static final int MY_SERVER_ID_1 = 1;
    static final int MY_SERVER_ID_2 = 2;

	JobNotificationHelper (Long serverID, int pollMaxNumber) {
		this.myServerID = serverID;
		this.pollMaxNumber = pollMaxNumber;
		selectResults = new ArrayList();
	}   
	
	/**
	 * Copies the text between matches and appends the DB2 expression in place of each token,
	 * moving from past the token each time. When no further match is found, the loop appends the
	 * rest of the text and ends. Example: "x <= gmt_time() y" becomes "x <= (CURRENT TIMESTAMP -
	 * CURRENT TIMEZONE) y".
	 */
	private String setDB2CurrentTime(String sql) {
		boolean end = false;
		int from = 0;
		int pos = 0;
		String newStr = "";
		String s = sql;
		while (!end) {
			pos = s.indexOf(ORACLE_CURRENT_TIME, from);
			if (pos == -1) {
				newStr += s.substring(from, s.length());
			      end = true;
			}else {
			  newStr += s.substring(from, pos);
			  newStr += DB2_CURRENT_TIME;
			  from = pos + ORACLE_CURRENT_TIME.length();
			} 
		}
		return newStr;
	}

	/**
	 * Uses the same loop as setDB2CurrentTime but appends convert_time(). A string with no token
	 * comes back as an equal copy.
	 */
	private String setCloudscapeCurrentTime(String sql) {
		boolean end = false;
		int from = 0;
		int pos = 0;
		String newStr = "";
		String s = sql;
		while (!end) {
			pos = s.indexOf(ORACLE_CURRENT_TIME, from);
			if (pos == -1) {
				newStr += s.substring(from, s.length());
			      end = true;
			}else {
			  newStr += s.substring(from, pos);
			  newStr += CLOUDSCAPE_CURRENT_TIME;
			  from = pos + ORACLE_CURRENT_TIME.length();
			} 
		}
		return newStr;
	}
	
	
	/**
	 * selectServerID decides which rows are read and serverID is the owner written into them. The
	 * two differ only when another server's rows are being taken over.
	 */
	void select0(DBOperation dbOp, Long selectServerID, Long serverID) throws DMCommonException, SQLException{
		DMRASTraceLogger.entry(this,"select0",2,selectServerID,serverID);
		int updateCount = 0;
		int selectCount = 0;
		int count = 0;
		int size = 0;
		ArrayList results = null;

		String dbType = dbOp.getDBtype();
		// A null type is treated as DB2. Any type other than db2 or cloudscape, compared
		// case-insensitively, gets the Oracle text.
		if (dbType == null) {
			dbType = "db2";
		}
		String sql = "";
		if (dbType.equalsIgnoreCase("db2")) {
			sql = setDB2CurrentTime(ELIGIBLE_NOTIFY_STATEMENT);
		} else if (dbType.equalsIgnoreCase("cloudscape")) {
			sql = setCloudscapeCurrentTime(ELIGIBLE_NOTIFY_STATEMENT);
		} else {
		  sql = ORACLE_ELIGIBLE_NOTIFY_STATEMENT;	
		}
			
		PreparedStatement pstmt = dbOp.getPreparedStatement(sql);
		pstmt.setLong(1, selectServerID.longValue());
		pstmt.setLong(2, selectServerID.longValue());
		// JDBC treats a value of 0 as no limit.
		pstmt.setMaxRows(pollMaxNumber);
		dbOp.executeQuery(pstmt);
		ResultSet rs = dbOp.getRs();
		// The loop below reads each element as a HashMap keyed by column name, with IDs as Long.
		results = new DBRequest().processResultSet(rs, pollMaxNumber);

		Long deviceID;
		Long jobID;
		Long dmsID;
		HashMap result;
		selectCount = 0;
		size = results.size();
		ArrayList sqlStatements = new ArrayList();

		for (count = 0; count < size; count ++) {
			selectCount++;
			result = (HashMap) results.get(count);
			deviceID = (Long) result.get("DEVICE_ID");
			jobID = (Long) result.get("JOB_ID");
			dmsID = (Long) result.get("DMS_ID"); // null if one does not exist

			//
			// if DMS_ID is null or not equal to serverID then update DMS_ID = serverID
			//
			if (dmsID == null || !serverID.equals(dmsID)) {
				updateCount ++;
				// Only rows whose owner is null or differs from serverID get a statement. For
				// example, with serverID 3 and a row whose DMS_ID is 7, JOB_ID 10 and DEVICE_ID
				// 20, the statement is "UPDATE JOB_NOTIFICATION SET DMS_ID = 3 WHERE JOB_ID=10 AND
				// DEVICE_ID=20".
				sql = "UPDATE JOB_NOTIFICATION SET DMS_ID = " + serverID + " WHERE JOB_ID=" + jobID
						+" AND DEVICE_ID=" + deviceID;
				sqlStatements.add(sql);
			}
		} // end of for

		// updateCount equals the number of queued statements, so the batch is skipped when every
		// row is already owned by serverID.
		if (updateCount > 0) {
			dbOp.executeBatch(sqlStatements);
		}

		// Stored even when empty, which replaces the previous select's rows.
		setResults(results);
		
		DMRASTraceLogger.debug(this,"select0",2,"updateCount="+ updateCount
			+" selectCount="+ selectCount);
		DMRASTraceLogger.exit(this,"select0",2);
	}

	/**
	 * Fetch eligible records from DB and claim them for this server.
	 * A record is eligible when:
	 * 1. NOTIFY_COUNT >= 0 and NEXT_NOTIFY_TIME <= current time
	 * AND
	 * 2. The submitted job has not expired and is not being inserted
	 * AND
	 * 3. [The Device is not bootstrapped and Job type = BOOTSTRAP] or
	 *    [ The Device is bootstraped and Job type != BOOTSTRAP]
	 * 
	 * For DMSID:
	 * the record belongs to the selected server, or it has no DMSID and its
	 * device is not assigned to another DMS in the job_notification table.
	 */
	ArrayList select(DBOperation dbOp) throws DMCommonException, SQLException{
		// Reads and claims rows using this server's own ID for both roles.
		this.select0(dbOp, myServerID, myServerID);
		return getResults();
	}

	ArrayList select(DBOperation dbOp, Long downServerID) throws DMCommonException, SQLException {
		// Reads rows owned by downServerID, plus unowned rows whose devices are held by no server
		// other than downServerID, and reassigns all of them to myServerID.
		this.select0(dbOp,downServerID, myServerID);
		return getResults();
    }

	/**
	 * Returns ArrayList of all rows from the last select.
	 */
	ArrayList getResults() {
		return selectResults;
	}

	void setResults(ArrayList results) {
      // Stores the given list reference itself, so later changes to that list show through
      // getResults().
      this.selectResults = results;
	}

	/**
	 * Returns ArrayList of rows that matches the deviceClassID.
	 */
	ArrayList getResults(Long deviceClassID) {
		DMRASTraceLogger.entry(this,"getResults(Long)",2,deviceClassID);
		ArrayList listOfRows = new ArrayList();
		int size = selectResults.size();
		HashMap result;
		for (int i = 0; i < size; i++) {
			result = (HashMap) selectResults.get(i);
			// Matching relies on equals of the stored value, so deviceClassID must have the same
			// type and number as the stored value. Matching rows are the same map objects held in
			// selectResults, not copies.
			if (result.get("DEVICE_CLASS_ID").equals(deviceClassID)) {
				listOfRows.add(result);
			}
		}
		DMRASTraceLogger.exit(this,"getResults(Long)",2);
		return listOfRows;
	}

	public String toString() {
		// Prints the row count first, then each row map.
		String str = "selectd size=" + selectResults.size();
		str += selectResults.toString();
		return str;
	}

}
