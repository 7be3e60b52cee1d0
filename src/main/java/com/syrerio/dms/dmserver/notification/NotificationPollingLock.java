package com.syrerio.dms.dmserver.notification;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;

/**
  * Try to get the lock row from the NOTIFICATION_POLLING_LOCK table
  */
//
// Pooling lock to avoid multiple notification threads trying to plow
// through all the JOB_NOTIFICATION records all at once.
// The lock is acquired when the lock row in DB is locked.
// It is released by unlock().
//
class NotificationPollingLock {

	/**
	 * DMS_ID of this server, written into the lock row when the lock is taken.
	 */
	private Long myServerID = null;

	NotificationPollingLock (Long serverID) {
		myServerID = serverID;
	}

	/**
	 * The update claims the single lock row only if it is unlocked. If no row changes, the lock
	 * still counts as held when this server already owns it, so calling lock twice succeeds.
	 */
	boolean lock() {
		boolean isLockSuccessful = true;
		int locked = 1;
		int unlocked = 0;
		String sql = null;
		ArrayList results = null;
		DBRequest dbRequest = new DBRequest();
		DMRASTraceLogger.entry(this,"lock",2);
		try {
			sql = "UPDATE NOTIFICATION_POLLING_LOCK SET LOCKED = "+locked
					+", DMS_ID = "+myServerID+" WHERE LOCKED = "+unlocked;
			int gotLock = dbRequest.processUpdate(sql);
			// A count of zero means another server holds the lock, or that this server already
			// does; the SELECT tells the two apart.
			if (gotLock <= 0) {
				sql = "SELECT DMS_ID FROM NOTIFICATION_POLLING_LOCK WHERE DMS_ID = "+myServerID+" AND LOCKED = "+locked;
				results = dbRequest.processSelect(sql,1L); // just retrieve max of 1 rows
				isLockSuccessful = (results != null && results.size() > 0);
			}
		} catch (DMCommonException ex) {
			// Database errors are reported as a failure to get the lock, never as an exception.
			isLockSuccessful = false;
			System.out.println("NotificationPollingLock.lock() failed:");
			ex.printStackTrace();
		}

		if (isLockSuccessful) {
           DMRASTraceLogger.debug(this,"lock",2,"Got the lock");
		} else {
           DMRASTraceLogger.debug(this,"lock",2,"Could not get the lock");
		}
	    DMRASTraceLogger.exit(this,"lock",2);
		return isLockSuccessful;
	}

	void unlock() {
		DMRASTraceLogger.entry(this,"unlock",2);
		String sql = null;
		DBRequest dbRequest = new DBRequest();
	
		try {			
			// Only the lock row owned by this server is cleared, so unlock never releases another
			// server's lock.
			sql = "UPDATE NOTIFICATION_POLLING_LOCK SET LOCKED = 0 WHERE DMS_ID = "+myServerID;
			dbRequest.processUpdate(sql);
		} catch (DMCommonException ex) {
			System.out.println("NotificationPollingLock.unlock() failed:");
			ex.printStackTrace();
		}
		
		DMRASTraceLogger.exit(this,"unlock",2);
	}

}
