/*
 * Cuts a batch of pending device job notification records down to at most one suppressible
 * notification per device, and records the chosen job per device in NOTIFICATION_SUPPRESSION.
 * doSuppression drives the work: doSuppressionPrep sets aside records of non-suppressible job
 * types and groups the rest by device, getSuppressionRecords loads existing suppression rows, and
 * getAttributesByJobID checks whether a previously notified job that is absent from the batch
 * still outranks the new candidates. Set-aside records are kept in nonSuppressableRecords and put
 * at the front of the returned list.
 */
package com.syrerio.dms.dmserver.notification;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class SuppressionHelper
{
	public static final String copyright =
		 "\n\n(C) Copyright Example Software 2000, 2002\n\n";

	private NotificationManager.Processor processor;
	private Long deviceClassID;
	private ArrayList oldNotifyRecords;
	private ArrayList removeDevices;
	private Date dbDate;
	/**
	 * Caps how many device IDs go into one IN list; getSuppressionRecords splits larger arrays
	 * into several selects.
	 */
	private static final int MAX_ELEMENTS_IN_WHERE = 990;
	ArrayList nonSuppressableRecords;


	SuppressionHelper
		( Object processor, Long deviceClassID,
		  ArrayList oldNotifyRecords,
		  ArrayList removeDevices, Date dbDate )
	{
		this.processor = (NotificationManager.Processor) processor;
		this.deviceClassID = deviceClassID;
		this.oldNotifyRecords = oldNotifyRecords;
		this.removeDevices = removeDevices;
		this.dbDate = dbDate;

		this.nonSuppressableRecords = new ArrayList();
	}

	
	private HashMap getSuppressionRecords( Long deviceIDs[] )
	throws DMCommonException
	{
		HashMap suppressionRecords = new HashMap();
		// Chunk count and last-chunk size: 2000 IDs give 2 full chunks plus a remainder of 20, so
		// 3 selects with 20 in the last; 1980 IDs give remainder 0, so 2 selects with the last
		// chunk reset to 990. An empty array gives 0 selects and an empty map.
		int numOfSelects = deviceIDs.length / MAX_ELEMENTS_IN_WHERE;
		int remainder = deviceIDs.length % MAX_ELEMENTS_IN_WHERE;
		if ( remainder > 0 ) {
			numOfSelects++;
		} else {
			remainder = MAX_ELEMENTS_IN_WHERE;
		}
		int numOfDeviceIDs = 0;
		int at = 0;

		for (int t=1; t<=numOfSelects; t++) {
			
			if (t == numOfSelects) {
				numOfDeviceIDs = remainder;
			} else {
				numOfDeviceIDs = MAX_ELEMENTS_IN_WHERE;
			}

			// at runs on across chunks, so each ID is used once; the first ID of a chunk is
			// appended without a separator.
			StringBuffer deviceIDList = new StringBuffer("(").append(deviceIDs[at++]);

			for (int i=1; i<numOfDeviceIDs; i++) {
				deviceIDList.append(", ").append(deviceIDs[at++]);
			}

			deviceIDList.append(")");

			DMRASTraceLogger.debug(this, "doSuppression", 2,
						"device ID list = " + deviceIDList);

			String sql = new StringBuffer(
				"SELECT * FROM NOTIFICATION_SUPPRESSION ")
				.append("WHERE DEVICE_ID IN ").append(deviceIDList).toString();	

			DBRequest dbReq = new DBRequest();

			ArrayList results = dbReq.processSelect( sql, -1L );

			if ( results != null && results.size() > 0 )
			{
				for ( int i = 0; i < results.size(); i++ )
				{
					HashMap result = (HashMap)results.get(i);

					// Rows are keyed by the DEVICE_ID column value, so a later row for the same
					// device replaces an earlier one.
					suppressionRecords.put( result.get("DEVICE_ID"), result );
				}
			}
		}
		return suppressionRecords;
	}

	
	private boolean isNonSuppressableJobType( String jobType )
	{
		if ( jobType.equalsIgnoreCase("NOTIFICATION") ||
		     jobType.equalsIgnoreCase("TEXT_SMS") ||
		     jobType.equalsIgnoreCase("OMA_CP")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns attributes for the last notified job only when its JOB_NOTIFICATION row exists, has
	 * not expired against dbDate, has a positive notify count, and its job type is
	 * non-suppressible; every other case returns null.
	 */
	private Attributes getAttributesByJobID( Long lastNotifyJobID, Long deviceID )
	throws DMCommonException
	{
		Attributes attributes = null;
		
		String sql = new StringBuffer(
			"SELECT NOTIFY_COUNT, MSG_EXPIRE_TIME FROM JOB_NOTIFICATION ")
			.append("WHERE JOB_ID = ").append(lastNotifyJobID)
			.append(" AND DEVICE_ID = ").append(deviceID).toString();

		DBRequest dbReq = new DBRequest();

		ArrayList results = dbReq.processSelect( sql, 1L );

		HashMap dbRecord = null;

		if ( results != null && results.size() > 0 )
		{
			HashMap result = (HashMap)results.get(0);

			Long notifyCount = (Long) result.get("NOTIFY_COUNT");

			Date msgExpireTime = (Date) result.get("MSG_EXPIRE_TIME");

			// A message that has expired counts as having no attributes, so the caller does not
			// skip this device because of it.
			if (msgExpireTime !=null && !msgExpireTime.after(dbDate) )
				return null;

			if ( notifyCount > 0 )
			{
				dbRecord = result;
			}
		}

		if( dbRecord != null)
		{
			sql = new StringBuffer(
				"SELECT JOB_TYPE FROM SUBMITTED_JOB WHERE JOB_ID = ")
				.append(lastNotifyJobID).toString();

			results = dbReq.processSelect( sql, 1L );
		
			if ( results != null && results.size() > 0 )
			{
				HashMap result = (HashMap)results.get(0);

				String jobType = (String) result.get("JOB_TYPE");

				if ( isNonSuppressableJobType( jobType ) ) {
					
					JobClassID jobClassID = new JobClassID( jobType, deviceClassID );
					
					attributes = processor.getJobClassIDToAttributes(jobClassID);
				}
			}
		}
		return attributes;
	}

	
	/**
	 * Non-suppressible records are diverted before grouping; devices in removeDevices are dropped
	 * only after all records are grouped, so none of their suppressible records survive.
	 */
	private HashMap doSuppressionPrep
		( ArrayList notifyRecords, ArrayList removeDevices)
	{
		DeviceJobData record;
		
		HashMap recordsByDeviceID = new HashMap();
		
		for( int i = 0; i < notifyRecords.size(); i++ )
		{
			record = (DeviceJobData)notifyRecords.get( i );

			if( isNonSuppressableJobType( record.jobType ) )
			{
				nonSuppressableRecords.add( record );
				continue;
			}
			
			ArrayList records =
				(ArrayList)recordsByDeviceID.get( record.deviceID );

			if( records == null )
			{
				records = new ArrayList();

				recordsByDeviceID.put( record.deviceID, records );
			}

			records.add( record );
		}

		for( int i = 0; i < removeDevices.size(); i++ )
		{
			recordsByDeviceID.remove( (Long)removeDevices.get( i ) );
		}

		return recordsByDeviceID;
	}
	
	
	ArrayList doSuppression()
	{
		DMRASTraceLogger.entry(this, "doSuppression", 2);

		ArrayList notifyRecords = new ArrayList();
		
		HashMap recordsByDeviceID = doSuppressionPrep( oldNotifyRecords, removeDevices );

		if( recordsByDeviceID.size() > 0 )
		{
			try
			{
				Long[] deviceIDs = new Long[recordsByDeviceID.size()];

				Iterator iterator = recordsByDeviceID.keySet().iterator();

				// Copies the map's keys into an array, the form getSuppressionRecords needs for
				// building its IN lists.
				for( int i = 0;
					i < deviceIDs.length && iterator.hasNext(); i++ )
				{
					deviceIDs[i] = (Long)iterator.next();
				}
				
				HashMap suppressionRecords =	getSuppressionRecords( deviceIDs );

				// Next we pick the job for which to notify: the one with the shortest
				// notification interval, or the last notified job if its interval is
				// no longer than that.

				ArrayList sqlStatements = new ArrayList();
				
				for( int i = 0; i < deviceIDs.length; i++ )
				{
					Long deviceID = deviceIDs[i];

					ArrayList records =
						(ArrayList)recordsByDeviceID.get( deviceID );
					
					HashMap suppressionRecord =
						(HashMap)suppressionRecords.get( deviceID );
					
					Long lastNotifyJobID = null;
					
					if( suppressionRecord != null )
					{
						lastNotifyJobID = (Long)suppressionRecord.get("JOB_ID");
					}

					DeviceJobData previous = null;
					
					DeviceJobData selected = null;

					for( int j = 0; j < records.size(); j++ )
					{
						DeviceJobData record = (DeviceJobData)records.get( j );

						if( ( lastNotifyJobID != null ) &&
							( lastNotifyJobID.equals( record.jobID ) ) )
						{
							previous = record;
						}

						// The strict comparison keeps the first record with the smallest interval
						// when intervals tie.
						if( ( selected == null ) ||
							( selected.notifyInterval > record.notifyInterval ) )
						{
							selected = record;
						}
					}

					if( selected != null )
					{
						// The last notified job wins ties: with a previous interval of 60 and a
						// selected interval of 60, the previous job is kept, so the suppression
						// row stays on the same job.
						if( ( previous != null ) &&
							( previous.notifyInterval <= selected.notifyInterval ) )
						{
							selected = previous;
						}

						// The last notified job is not in this batch, so its stored attributes
						// decide; if its interval is no longer than the selected one, the device
						// is skipped and gets neither a SQL statement nor a returned record.
						if( ( lastNotifyJobID != null ) &&
							( previous == null ) )
						{
							Attributes attributes =
								getAttributesByJobID( lastNotifyJobID, deviceID );

							if( attributes != null &&
								attributes.notifyInterval <= selected.notifyInterval )
							{
								continue;
							}
						}

						String sql;
						
						// A device with no suppression row gets an insert; otherwise its existing
						// row is updated to the selected job.
						if( lastNotifyJobID == null )
						{
							sql = new StringBuffer(
								"INSERT INTO NOTIFICATION_SUPPRESSION ")
								.append("(DEVICE_ID, JOB_ID) VALUES (").append(selected.deviceID)
								.append(", ").append(selected.jobID).append(")").toString();
						}
						else
						{
							sql = new StringBuffer("UPDATE NOTIFICATION_SUPPRESSION ")
							.append("SET JOB_ID = ").append(selected.jobID)
							.append(" WHERE DEVICE_ID = ").append(selected.deviceID).toString();

							// When the device moves to a different job, the old device/job entry
							// is dropped from the processor's map while holding the
							// NotificationManager class lock.
							if( !lastNotifyJobID.equals( selected.jobID ) )
							{
								synchronized( NotificationManager.class )
								{
									processor.getDeviceJobIDToNotificationID().remove
										( new DeviceJobID( deviceID, lastNotifyJobID ) );
								}
							}
						}

						sqlStatements.add( sql );

						notifyRecords.add( selected );
					}
				}

				// All inserts and updates run together in one batch after every device is decided;
				// on DMCommonException the error is printed, and any records already collected are
				// still returned.
				if( sqlStatements.size() > 0 )
				{
					DBRequest dbReq = new DBRequest();

					dbReq.processBatch( sqlStatements );
				}
			}
			catch( DMCommonException e )
			{
				System.out.println("NotificationManager.Processor.doSuppression: exception");
				
				e.printStackTrace();
			}
		}

		// Non-suppressible records go ahead of the selected ones in the result.
		notifyRecords.addAll( 0, nonSuppressableRecords );

		DMRASTraceLogger.exit(this, "doSuppression", 2);

		return notifyRecords;
	}

}
