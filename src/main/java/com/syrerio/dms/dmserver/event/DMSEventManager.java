/*
 * Stores DMS events in the PENDING_EVENT table and delivers them to registered listeners in the
 * background. Producers call postEvent, which builds one INSERT per event from the event type's
 * slots. After init, a daemon poll thread wakes each interval and takes a row lock in
 * PENDING_EVENT_LOCK. It then marks the pending rows, reads them back as DMSEvent objects, deletes
 * them, commits, and offers each event to every Listener wrapper. Each wrapper filters events into
 * its own queue, and its own daemon thread hands batches to the listener object. The listener map,
 * snapshot array and type counters are static, guarded by the class lock, and all public calls do
 * nothing until init has run.
 */
package com.syrerio.dms.dmserver.event;

import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_SubmittedJob;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Dispatch events to listeners.
 * 
 * <p> This class posts events to the DMS event listeners.  Posted events are stored in the PENDING_EVENT
 *     database table and removed from it once they have been retrieved.
 * <p> This class is responsible for retrieving the events from the database and put them in a vector on each listener.
 *     It also communicate with a listener thread that is responsible for posting the events to the listener object.
 * <p> The polling thread that is responsible for retrieving events is created when this class is initialized.
 */

public class DMSEventManager
{
    /**
    *  Copyright notice
    */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor Inc 2000, 2002\n\n";

    /**
    *  Class name used in log and trace
    */
    private static final String class_name = "com.syrerio.dms.dmserver.event.DMSEventManager";

    /**
     * Maps each registered DMSEventListener to its Listener wrapper; adding the same listener
     * object again replaces the map entry.
     */
    private static HashMap listenersByObject = new HashMap();
    /**
     * Snapshot of the map's values, rebuilt on every add and remove so the poll thread can iterate
     * a fixed array through getListeners while registrations change.
     */
    private static Object[] listeners = new Object[0];
    /**
     * Set once by init; add, remove, post and both hasListener methods check it first.
     */
    private static boolean initialized = false;
    private static PollProcessing pollProcessor = null;
    private static Thread pollThread = null;
    /**
     * Number of registered filters that do not name a plain list of event types; any positive
     * value makes hasListener(type) true for every type.
     */
    private static int allTypesListened = 0;
    /**
     * Event type name mapped to an Integer count of registered filters naming it; a key is removed
     * when its count would reach zero, so a null lookup means no filter names that type.
     */
    private static HashMap typesListened = new HashMap();
    /**
     * Loop flag of the poll thread, set true by the PollProcessing constructor and false by stop.
     */
    private static boolean notStopped = false;
    /**
     * Byte limit for messages stored in STRING5; starts at 4000 and is replaced in init by the
     * column's MAX_SIZE when the column is found.
     */
    private static int STRING5_MAX_LEN = 4000;


    /**
    * Add a listener to the DMS Event Manager.
    *
    * <BR><p>
    * If an application is listening to some events DMS generates, it must register itself to 
    * this DMS Event Manager.
    * This manager will post the event to the listener object if it finds a matching filter 
    * on the given DMSEventListener.
    *
    * @param eventListener the DMSEventListener object to be added to this DMSEventManager object.
    * @param filters the filters this DMSEventListener is interested in; if null or empty the listener is not added.
    *
    */

    public synchronized static void addDMSEventListener(DMSEventListener eventListener, DMSEventFilter[] filters)
    {
      // Calls made before init, or with a null listener or no filters, return without registering
      // anything or starting a thread.
      if (!initialized || eventListener == null || filters == null || filters.length == 0 )
        return;

      // Constructing the wrapper starts its delivery thread at once, before the listener is
      // visible in the map.
      Listener listener = new Listener(eventListener, filters);

      // The listener object is the key, so removeDMSEventListener must be given the same object to
      // find this wrapper.
      listenersByObject.put(eventListener, listener);

      //recreate the listeners array since some listeners can be added.
      listeners = listenersByObject.values().toArray();

      //register the event types the filters are interest in.
      for ( int i = 0; i < filters.length; i++ )
      {
        // A filter counts toward specific types only when it has an EventType entry and
        // getOpValues with 2 returns null; the values under 1 are then counted once each. For
        // example, a filter listing DeviceConnectEvent and JobCancelEvent raises both counts by 1,
        // and a second such filter raises them to 2.
        if ( filters[i].find("EventType") && filters[i].getOpValues("EventType", 2) == null ) {
          ArrayList vals = filters[i].getOpValues("EventType", 1);
          if ( vals != null ) {
            for ( int j = 0; j < vals.size(); j++ )
            {
              String val = (String)vals.get(j);
              // A missing key starts the count at 1; an existing key is replaced with a new
              // Integer one higher.
              Integer num = (Integer) typesListened.get(val);
              if ( num != null )
                typesListened.put(val, new Integer(num.intValue() + 1));
              else
                typesListened.put(val, new Integer(1));
            }
          }

          DMRASTraceLogger.debug(class_name, "addDMSEventListener", 1, "typesListened = " + typesListened.toString() );
        }
        else {
          // Any other filter, such as one without EventType, counts as listening to every type.
          allTypesListened++;
          DMRASTraceLogger.debug(class_name, "addDMSEventListener", 1, "allTypesListened = " + allTypesListened );
        }
      }

    }

    /**
    * Remove a DMS Event Listener object from this event manager.
    *
    * <BR><p>
    * This method removes the given DMSEventListener if it is already in this manger's hashmap.
    *
    * @param eventListener the DMSEventListener object to be removed from this DMSEventManager object.
    *
    */
    public synchronized static void removeDMSEventListener(DMSEventListener eventListener)
    {
	  // Unknown, null or pre-init listeners are ignored silently.
	  if (!initialized || eventListener == null) 
        return;

      // remove returns the wrapper, or null when this object was never registered, in which case
      // nothing else changes.
      Listener listener = (Listener) listenersByObject.remove(eventListener);

      if ( listener != null )  {

        // The stop flag must be set before post wakes the delivery thread. The thread checks the
        // flag only while its queue is empty, so it may deliver queued events first and then
        // return.
        listener.stopThread = true;
        listener.listenerProcessing.post();

        //recreate the listeners array since some listeners can be removed.
        listeners = listenersByObject.values().toArray();

        //unregister the event types the filters were interest in.
        DMSEventFilter[] filters = listener.filters;

        // Uses the same test as addDMSEventListener so each filter undoes exactly the count it
        // added, and the counters return to their earlier values.
        for ( int i = 0; i < filters.length; i++ )
        {
          if ( filters[i].find("EventType") && filters[i].getOpValues("EventType", 2) == null ) {
            ArrayList vals = filters[i].getOpValues("EventType", 1);
            if ( vals != null ) {
              for ( int j = 0; j < vals.size(); j++ )
              {
                String val = (String)vals.get(j);
                Integer num = (Integer) typesListened.get(val);
                // A count of 1 removes the key rather than storing 0, so hasListener(type) sees
                // null for types no remaining filter names.
                if ( num != null ) {
                  if ( num.intValue() > 1 )
                    typesListened.put(val, new Integer(num.intValue() - 1));
                  else
                    typesListened.remove(val);
                }
              }
            }

            DMRASTraceLogger.debug(class_name, "removeDMSEventListener", 1, "typesListened = " + typesListened.toString() );
          }
          else {
            // Filters counted as listening to every type are taken back off the shared counter.
            allTypesListened--;
            DMRASTraceLogger.debug(class_name, "removeDMSEventListener", 1, "allTypesListened = " + allTypesListened );
          }
        }

      }

    }
	
    /**
    * Post an event to all registered Listener objects.
    *
    * <BR><p>
    * This method inserts a record into the pending event table; the polling thread later
    * retrieves these events and posts them to the corresponding Listener objects.
    * Nothing is done when the manager is not initialized or has no listeners.
    *
    * @param event the DMSEvent object to be posted to registered Listener objects.
    */
	
    public static void postEvent( DMSEvent event )
    {
      // When nobody is registered the event is dropped, not stored for later listeners.
      if (!initialized || listenersByObject.isEmpty())
        return;

      // The type string picks the column layout; types not handled below leave sqlcmd null and
      // nothing is inserted.
      String type = (String)event.getSlotValue("EventType");

      if ( type == null)
        return;

      String sqlcmd = null;

      // Column layout shared with the reader in PollProcessing.process: LONG1 is the device id,
      // LONG2 the device class id and LONG3 the job id.
      if ( type.equals("DeviceJobStartEvent") ) {
        sqlcmd = "INSERT INTO PENDING_EVENT" +
                     " (TYPE, LONG1, LONG2, LONG3) VALUES " +
                     "('" + type + "', " +
                      ((Long)event.getSlotValue("DeviceId")).longValue() + ", " +
                      ((Long)event.getSlotValue("DeviceClassId")).longValue() + ", " +
                      ((Long)event.getSlotValue("JobId")).longValue() +
                      ")";
      }

      else if ( type.equals("DeviceConnectEvent") ||
           type.equals("DeviceDisconnectEvent") ) {
        // Connect and disconnect events store only the device id in LONG1 and the device class id
        // in LONG2.
        sqlcmd = "INSERT INTO PENDING_EVENT" +
                    " (TYPE, LONG1, LONG2) VALUES " +
                    "('" + type + "', " +
                     ((Long)event.getSlotValue("DeviceId")).longValue() + ", " +
                     ((Long)event.getSlotValue("DeviceClassId")).longValue() +
                     ")";
      }

      else if ( type.equals("DeviceAsyncEvent") ) {
        // Text slots pass through adjustSingleQuote before being placed inside quoted SQL
        // literals; a slot whose adjusted value is null has its column left out of the INSERT.
        String deviceFriendlyName =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("DeviceFriendlyName"));
        String deviceOwnerName =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("DeviceOwnerName"));
        String DeviceEventSeverity =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("DeviceEventSeverity"));
        // The message is left unadjusted here because its byte length is measured and trimmed
        // first; adjustSingleQuote is applied after trimming.
        String DeviceEventMessage = (String)event.getSlotValue("DeviceEventMessage");

        // Column names and values are built in two parallel buffers so each optional column is
        // appended together with its value; the buffers are joined once both are closed.
        StringBuffer sqlb=new StringBuffer("INSERT INTO PENDING_EVENT (TYPE, LONG1, LONG2, STRING1");
        StringBuffer vsqlb=new StringBuffer(" VALUES " + "('" + type + "', " +
                          ((Long)event.getSlotValue("DeviceId")).longValue() + ", " +
                          ((Long)event.getSlotValue("DeviceClassId")).longValue() + ", " +
                          "'" + DeviceManagementServerServlet.adjustSingleQuote((String)event.getSlotValue("DeviceName")) + "'");

        // Optional columns are added only when present: STRING2 holds the friendly name, STRING3
        // the owner name and STRING4 the severity.
        if ( deviceFriendlyName != null )  {
           sqlb.append(", STRING2");
           vsqlb.append(", '" + deviceFriendlyName + "'");
        }
        if ( deviceOwnerName != null ) {
           sqlb.append(", STRING3");
           vsqlb.append(", '" + deviceOwnerName + "'");
        }
        if ( DeviceEventSeverity != null )  {
           sqlb.append(", STRING4");
           vsqlb.append(", '" + DeviceEventSeverity + "'");
        }
        if ( DeviceEventMessage != null )  {
           int num_bytes=0;
           try {
              // The length is taken in UTF-8 bytes because the column limit is in bytes; if UTF-8
              // were unsupported, the platform default encoding is used instead.
              num_bytes = DeviceEventMessage.getBytes("UTF-8").length;
           }
           catch (UnsupportedEncodingException bex) {
              num_bytes = DeviceEventMessage.getBytes().length;
           }

           // the message must fit into the STRING5 column, measured in UTF-8 bytes
           if ( num_bytes > STRING5_MAX_LEN ) {
              // Oversized messages are trimmed rather than rejected, with a trace line and a
              // logged message.
              DMRASTraceLogger.debug(class_name, "postEvent", 1, "Truncate Device_Async_Event message");

              // Message parameters are the column name, the measured byte count and the limit.
              Object[] msg_parms = { "PENDING_EVENT:STRING5", new Integer(num_bytes), new Integer(STRING5_MAX_LEN) };
              DeviceManagementServerServlet.getMessageLogger().message(4L, "DMSEventManager", "postEvent", "INVALID_COLUMN_LENGTH", msg_parms);
           
              // Each pass drops the last character and measures again until the byte count fits.
              // For example, with a limit of 4000, a 4000-character message of 3999 ASCII
              // characters plus one 3-byte character measures 4002 bytes; the first pass keeps
              // 3999 characters, 3999 bytes, and the loop ends.
              int j=DeviceEventMessage.length()-1;   
              while (num_bytes > STRING5_MAX_LEN) {
                 DeviceEventMessage = DeviceEventMessage.substring(0,j);
                 j--;
                 try {
                    num_bytes = DeviceEventMessage.getBytes("UTF-8").length;
                 }
                 catch (UnsupportedEncodingException bex) {
                    num_bytes = DeviceEventMessage.getBytes().length;
                 }
              }
           }

           // Quotes are adjusted only after the byte length has been brought within the limit.
           DeviceEventMessage = DeviceManagementServerServlet.adjustSingleQuote(DeviceEventMessage);

           // STRING5 is added only when a message was given.
           sqlb.append(", STRING5");
           vsqlb.append(", '" + DeviceEventMessage + "'");
        }
        sqlb.append(")");
        vsqlb.append(")");
        sqlcmd = sqlb.toString() + vsqlb.toString();
      }

      else if  ( type.equals("DeviceUpdateEvent") 
       ) {
        // Update events use the same device layout as async events but store the old device name
        // in STRING5, which the reader returns as OldDeviceName.
        String deviceFriendlyName =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("DeviceFriendlyName"));
        String deviceOwnerName =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("DeviceOwnerName"));
        // The old name is optional; when null, STRING5 is left out.
        String oldDeviceName =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("OldDeviceName"));

        StringBuffer sqlb=new StringBuffer("INSERT INTO PENDING_EVENT (TYPE, LONG1, LONG2, STRING1");
        StringBuffer vsqlb=new StringBuffer(" VALUES " + "('" + type + "', " +
                          ((Long)event.getSlotValue("DeviceId")).longValue() + ", " +
                          ((Long)event.getSlotValue("DeviceClassId")).longValue() + ", " +
                          "'" + DeviceManagementServerServlet.adjustSingleQuote((String)event.getSlotValue("DeviceName")) + "'");

        if ( deviceFriendlyName != null )  {
           sqlb.append(", STRING2");
           vsqlb.append(", '" + deviceFriendlyName + "'");
        }
        if ( deviceOwnerName != null ) {
           sqlb.append(", STRING3");
           vsqlb.append(", '" + deviceOwnerName + "'");
        }
        if ( oldDeviceName != null ) {
           sqlb.append(", STRING5");
           vsqlb.append(", '" + oldDeviceName + "'");
        }
        sqlb.append(")");
        vsqlb.append(")");
        sqlcmd = sqlb.toString() + vsqlb.toString();
      }

      else if ( type.equals("JobExpirationEvent") ||
                type.equals("JobCancelEvent") ) {
         // Job events store the job id in LONG1, the job type in STRING1 and the description in
         // STRING2; either text column is left out when its slot is null.
         String job_description =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("JobDescription"));
         String job_type =
              DeviceManagementServerServlet.adjustSingleQuote(
                 (String)event.getSlotValue("JobType"));

        // The device class id is not stored for these job events.
        StringBuffer sqlb=new StringBuffer("INSERT INTO PENDING_EVENT (TYPE, LONG1");
        StringBuffer vsqlb=new StringBuffer(" VALUES " + "('" + type + "', " +
                          ((Long)event.getSlotValue("JobId")).longValue());

        if ( job_type != null )  {
           sqlb.append(", STRING1");
           vsqlb.append(", '" + job_type + "'");
        }
        if ( job_description != null )  {
           sqlb.append(", STRING2");
           vsqlb.append(", '" + job_description + "'");
        }

        sqlb.append(")");
        vsqlb.append(")");

        sqlcmd = sqlb.toString() + vsqlb.toString();
      }

      // Only types built above reach the database; the insert runs through its own DBRequest.
      if ( sqlcmd != null ) {
        try {
          DBRequest dbReq = new DBRequest();
          dbReq.processInsert(sqlcmd);
        }
        catch (DMCommonException e)  {
          // An insert failure is printed and swallowed, so the caller cannot tell the event was
          // not stored.
          e.printStackTrace();
        }
      }

    }

    /**
    * Initialize an event manager which makes a thread to poll pending events 
    * and post them to registered Listener objects.
    *
    * <BR><p>
    * This method creates a PollProcessing object, starts a thread to poll
    * pending events, and reads the maximum size of the STRING5 column of the
    * pending event table.
    *
    * @param pollIntervalInSeconds defines the interval used by event generator polling thread.
    *
    */

    public synchronized static void init(int pollIntervalInSeconds)
    {
      // Later calls do nothing, so the poll interval passed first stays in effect.
      if ( !initialized )  {
        pollProcessor = new PollProcessing(pollIntervalInSeconds);
        pollThread = new Thread(pollProcessor);
        // Daemon threads do not keep the JVM alive on shutdown.
        pollThread.setDaemon(true);
        pollThread.start();
        // The flag is set before the column size is read, so events may be posted while
        // STRING5_MAX_LEN still holds its default.
        initialized = true;

        DBRequest dbReq = new DBRequest();
        ArrayList cols = new ArrayList();
        try {
           // If the column query fails, cols stays an empty list and the 4000-byte default is
           // kept.
           cols = dbReq.getTableColumns("PENDING_EVENT");
        }
        catch (DMCommonException ex) {}

        for ( int i=0; i < cols.size(); i++ ) {
          HashMap rec = (HashMap)cols.get(i);   
          String colname = (String)rec.get("COLUMN_NAME");  
          // The first STRING5 entry supplies the limit; MAX_SIZE is expected as an Integer.
          if ( colname.equals("STRING5") ) {
             STRING5_MAX_LEN = ((Integer)rec.get("MAX_SIZE")).intValue();
						 break;
          }
        }
      }

    }

    /**
    * Check whether this DMS event manager has any listeners.
    *
    * <BR><p>
    * This method is used internally by the event generation mechanisms to save processing
    * time.
    *
    * @return <B>true</B> if the event manager has any listeners.
    * <B>false</B> if the event manager doesn't have any listeners.
    */

    public synchronized static boolean hasListener()
    {
      // True only after init with at least one registered listener, whatever its filters.
      if (initialized && !listenersByObject.isEmpty())
        return true;

      return false;
    }

    /**
    * Check whether the event manager has a Listener interested in this type of events.
    *
    * <BR><p>
    * This method checks to see whether this event manager has any listeners are interested in this type of events.
    * If it returns <B>true</b> the event should be generated.  This method is useful to improve DMS
    * event generation performance.
    *
    * @param type defines the query type.
    *
    * @return <B>true</B> if the event manager has any listeners interested in
    * this type of events.
    * <B>false</B> if the event manager doesn't have any listeners
    * interested in this type of events.
    */

    public synchronized static boolean hasListener(String type)
    {
      if (initialized && !listenersByObject.isEmpty())
      {
        // A filter that listens to every type, or any counted filter naming this type, is enough
        // to return true.
        if ( allTypesListened > 0 || typesListened.get(type) != null ) {
          return true;
        }
      }

      return false;
    }

    /**
     * No instances are made; all state and operations are static.
     */
    private DMSEventManager() {}

    /**
     * Returns the current snapshot under the class lock. The array is replaced on each change
     * rather than edited, so the caller can iterate it freely.
     */
    private synchronized static Object[] getListeners()
    {
      return listeners;
    }

    /**
     * Body of the single poll thread: it moves stored events from the database to the listener
     * wrappers and periodically runs expired-job processing.
     */
    private static class PollProcessing implements Runnable
    {
        private long pollIntervalInMilliseconds;

        private PollProcessing() {}

        PollProcessing(int pollIntervalInSeconds)
        { 
	       // Converts seconds to milliseconds for wait; for example, 30 becomes 30000.
	       pollIntervalInMilliseconds = pollIntervalInSeconds * 1000;
           // Setting the shared flag here lets the loop in process run once the thread starts.
           notStopped = true;
        }

        public void run()
        { 
	       process();
        }

        /**
         * Clears the loop flag and interrupts the poll thread so a pending wait ends early;
         * process calls it itself once the servlet reports it is no longer running.
         */
        public void stop() 
        { 
          DMRASTraceLogger.entry(this, "stop", 0);
          notStopped = false;
          if ( pollThread != null ) 
             pollThread.interrupt();
          DMRASTraceLogger.exit(this, "stop", 0);
        }

       private void process()
       { 
          // Decides once, at thread start, whether expired jobs are processed in this loop.
          boolean doCleanup = false;

          // expired jobs are only cleaned up here when not running in a TWG environment
          try {
            // Reads the INSTALLED_COMPONENTS table to decide whether cleanup should run.
            String sql = "SELECT * FROM INSTALLED_COMPONENTS";
            DBRequest dbReq = new DBRequest();
            ArrayList results = dbReq.processSelect(sql,-1L);

            // An empty table gets one retry after a one-minute sleep, before the poll loop begins.
            if ( results == null || results.size() == 0 ) {
               DMRASTraceLogger.debug(class_name, "process", 1, "wait one minute to allow components installed");
               try {
                  Thread.sleep(1000 * 60);
               }
               catch ( InterruptedException e ) {}

               results = dbReq.processSelect(sql,-1L);
            }

            if ( results != null && results.size() > 0 ) {
               doCleanup = true;
               for ( int i=0; i < results.size(); i++ ) {
                 HashMap result = (HashMap)results.get(i);
                 String compname = (String)result.get("COMPONENT_NAME");
                 // Any component whose name contains TWG turns cleanup off; otherwise a non-empty
                 // table turns it on.
                 if ( compname.indexOf("TWG") != -1 ) {
                    DMRASTraceLogger.debug(class_name, "process", 1, "in a TWG environment");
                    doCleanup = false;
                    break;
                 }
               }
            }
          }
          catch (DMCommonException e)  {
            // A failed query leaves doCleanup false.
            e.printStackTrace();
          }

          // Counts polls between cleanup runs; see the cleanup step below.
          int callCleanup=0;
          while ( notStopped ) {
             synchronized(this)  {
               try  {
                  // Waits up to the poll interval on this object; an interrupt from stop ends the
                  // wait early and is ignored, after which the flag decides.
                  wait(pollIntervalInMilliseconds);
               }
               catch ( InterruptedException e ){}
             }

             // When the servlet stops running, the loop stops itself before touching the database.
             if ( !DeviceManagementServerServlet.getDMServerServletRunning() ) {
                stop();
             }

             if (! notStopped ) {
               break;
             }

             // One snapshot serves the whole cycle, so a listener added after this point first
             // receives events on the next cycle.
             Object[] listeners = getListeners();

             DMRASTraceLogger.debug(class_name, "process", 1, "event poll thread awake, number of listeners = " + listeners.length );

             ArrayList events = new ArrayList();
             DBOperation dbOp = null;
             // The connection's original isolation level and auto-commit setting are kept so
             // finally can restore them.
             int oldLevel = -1;
             boolean oldAutoCommit = false;

             try {
               dbOp=new DBOperation();

               oldLevel=dbOp.getTransactionIsolation();
               // Isolation is raised to at least READ_COMMITTED and never lowered.
               if (oldLevel < Connection.TRANSACTION_READ_COMMITTED) {
                 dbOp.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
               }

               oldAutoCommit=dbOp.getAutoCommit();
               // Auto-commit is turned off so marking, reading, deleting and unlocking commit as
               // one transaction.
               if (oldAutoCommit) {
                 dbOp.setAutoCommit(false);
               }

               // The UPDATE changes the lock row only while LOCKED is 0, so a count above 0 means
               // this thread now holds the lock, and 0 means another user of the same table holds
               // it.
               String sqlcmd = "UPDATE PENDING_EVENT_LOCK SET LOCKED = 1 WHERE LOCKED = 0";
               int lock = dbOp.executeUpdate(sqlcmd);

               // the lock is held elsewhere: release the connection, wait and try once more
               if ( lock == 0 ) {
                 // Commits and restores the settings before closing, so the connection is handed
                 // back unchanged during the sleep.
                 dbOp.commit(); 
                 if (oldAutoCommit) {
                   dbOp.setAutoCommit(oldAutoCommit);
                 }
                 if (oldLevel < Connection.TRANSACTION_READ_COMMITTED) {
                   dbOp.setTransactionIsolation(oldLevel);
                 }
                 dbOp.close();

                 // Waits three seconds and tries the lock once more on a fresh connection; if it
                 // is still 0, this cycle handles no rows.
                 Thread.sleep(3000);

                 dbOp=new DBOperation();

                 oldLevel=dbOp.getTransactionIsolation();
                 if (oldLevel < Connection.TRANSACTION_READ_COMMITTED) {
                   dbOp.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                 }

                 oldAutoCommit=dbOp.getAutoCommit();
                 if (oldAutoCommit) {
                   dbOp.setAutoCommit(false);
                 }

                 lock = dbOp.executeUpdate(sqlcmd);
               }

               int numEvents = 0;

               // Rows are touched only while the lock is held.
               if ( lock > 0 ) {
                 ArrayList sqlcmds = new ArrayList();
                 // Reads the change ids of pending rows in event time order.
                 dbOp.executeQuery("select CHANGE_FLAG from PENDING_EVENT ORDER BY EVENT_TIME", 5000);

                 ResultSet rs=dbOp.getRs();

                 while (rs.next()) {
                   long id =  rs.getLong("CHANGE_FLAG");

                   // Marks each row returned here as processed, so the later SELECT and DELETE act
                   // only on rows marked in this cycle's batch.
                   sqlcmd = "UPDATE PENDING_EVENT SET PROCESSED = 1 WHERE CHANGE_FLAG = " + id;
  
                   sqlcmds.add(sqlcmd);
                 }

                 if ( sqlcmds.size() > 0 ) {
                   int [] rcs = dbOp.executeBatch(sqlcmds);
                   // numEvents is the number of batched statements, which equals the number of ids
                   // read.
                   numEvents = rcs.length;
                 }
               }

               // Events are built only when there is a listener to receive them; with none, the
               // marked rows are still deleted below and their events are lost.
               if ( numEvents > 0 && listeners.length > 0 ) {
                 String sql = "SELECT * FROM PENDING_EVENT WHERE PROCESSED = 1 ORDER BY EVENT_TIME";
                 dbOp.executeQuery(sql);

                 ResultSet rs=dbOp.getRs();

                 while (rs.next()) {
                    String type = rs.getString("TYPE");

                    DMRASTraceLogger.debug(class_name, "process", 1, "got a record, event type = " + type );

                    DMSEvent event = new DMSEvent();

                    event.add("EventType", type);
 
                    long id;
                    String value;

                    // Decoding mirrors the column layout used when storing: LONG1 and LONG2 hold
                    // device id and device class id, STRING1 to STRING3 the names.
                    if ( type.equals("DeviceCreateEvent") ||
                         type.equals("DeviceUpdateEvent") || 
                         type.equals("DeviceAsyncEvent") ||
                         type.equals("DeviceDeleteEvent") )  {
                       id =  rs.getLong("LONG1");
                       event.add("DeviceId", new Long(id));

                       id =  rs.getLong("LONG2");
                       event.add("DeviceClassId", new Long(id));

                       value = rs.getString("STRING1");
                       if ( value != null ) {
                          event.add("DeviceName", value);
                       }

                       value = rs.getString("STRING2");
                       if ( value != null ) {
                          event.add("DeviceFriendlyName", value);
                       }

                       value = rs.getString("STRING3");
                       if ( value != null ) {
                          event.add("DeviceOwnerName", value);
                       }

                       // For update events, STRING5 holds the old device name.
                       if ( type.equals("DeviceUpdateEvent") ) {
                          value = rs.getString("STRING5");
                          if ( value != null ) {
                             event.add("OldDeviceName", value);
                          }
                       }

                       // For async events, STRING4 holds the severity and STRING5 the possibly
                       // trimmed message.
                       if ( type.equals("DeviceAsyncEvent") ) {
                          value = rs.getString("STRING4");
                          if ( value != null ) {
                             event.add("DeviceEventSeverity", value);
                          }

                          value = rs.getString("STRING5");
                          if ( value != null ) {
                             event.add("DeviceEventMessage", value);
                          }
                       }
                    }
                    else if ( type.equals("JobCreateEvent") ||
                              type.equals("JobDeleteEvent") )  {
                       // For create and delete job events, LONG2 is read as the device class id.
                       id =  rs.getLong("LONG1");
                       event.add("JobId", new Long(id));

                       id =  rs.getLong("LONG2");
                       event.add("DeviceClassId", new Long(id));
                    }
                    else if ( type.equals("DeviceJobStartEvent") ||
                              type.equals("DeviceJobEndEvent") )  {
                       id =  rs.getLong("LONG1");
                       event.add("DeviceId", new Long(id));

                       id =  rs.getLong("LONG2");
                       event.add("DeviceClassId", new Long(id));

                       id =  rs.getLong("LONG3");
                       event.add("JobId", new Long(id));

                       // Only the end event reads a completion status, from STRING1.
                       if ( type.equals("DeviceJobEndEvent") ) {
                         value = rs.getString("STRING1");
                         if ( value != null ) {
                            event.add("JobCompletionStatus", value);
                         }
                       }
                    }
                    else if ( type.equals("DeviceConnectEvent") ||
                         type.equals("DeviceDisconnectEvent") ) {
                       id =  rs.getLong("LONG1");
                       event.add("DeviceId", new Long(id));
                       id =  rs.getLong("LONG2");
                       event.add("DeviceClassId", new Long(id));
                    }
                    else if ( type.equals("JobExpirationEvent") ||
                              type.equals("JobRemoveEvent") || 
                              type.equals("JobCancelEvent") ||
                              type.equals("JobCompleteEvent") ) {
                       id =  rs.getLong("LONG1");
                       event.add("JobId", new Long(id));

                       value = rs.getString("STRING1");
                       if ( value != null )
                          event.add("JobType", value);

                       value = rs.getString("STRING2");
                       if ( value != null )
                          event.add("JobDescription", value);
                    }

                    // A type matched by no branch still yields an event carrying only its
                    // EventType.
                    events.add(event);
                 }
               }

               // The delete runs in the same transaction as the marks, so rows are removed only if
               // the commit succeeds.
               if ( numEvents > 0 ) {
                 sqlcmd = "DELETE FROM PENDING_EVENT WHERE PROCESSED = 1";

                 dbOp.executeUpdate(sqlcmd); 
               }

               // The lock is released inside the same transaction, so it becomes free only
               // together with the delete.
               if ( lock > 0 ) {
                 sqlcmd = "UPDATE PENDING_EVENT_LOCK SET LOCKED = 0";

                 dbOp.executeUpdate(sqlcmd); 
               }

               // Delivery happens after the commit, so listeners only see events whose rows were
               // removed.
               dbOp.commit();

               // Every event is offered to every wrapper; each wrapper's filters decide what it
               // queues.
               for ( int i=0; i < events.size(); i++ ) {
                 DMSEvent event = (DMSEvent)events.get(i);

                 for ( int j = 0; j < listeners.length; j++ ) {
                   Listener listener = (Listener)listeners[j];
                   listener.addEvent(event); 
                 }
               }

             }
             catch (Exception e) {
               // A failure rolls back any uncommitted marks, deletes and lock update, so the rows
               // stay pending for a later cycle.
               e.printStackTrace();

               if (dbOp != null) {
                 dbOp.rollback();
               }
             }
             finally {
               // Restores auto-commit and isolation and closes the connection on every path,
               // including after a rollback.
               if (dbOp != null) {
                 try {
                   if (oldAutoCommit) {
                     dbOp.setAutoCommit(oldAutoCommit);
                   }
                   if (oldLevel < Connection.TRANSACTION_READ_COMMITTED) {
                     dbOp.setTransactionIsolation(oldLevel);
                   }
                   dbOp.close();
                 } 
                 catch (Exception e) {
                   e.printStackTrace();
                 }
               }
             }

             // Wakes each wrapper's delivery thread; a wrapper with nothing queued is not
             // notified.
             for ( int i=0; i < listeners.length; i++ ) {
               Listener listener = (Listener)listeners[i];
               listener.post(); 
             }

             // expired jobs are processed on every fifth poll
             if ( doCleanup ) {
                try {
                   // The counter cycles 0 to 4 and the call runs when it is 0, so it runs on polls
                   // 1, 6, 11 and so on. A DMAPIException is ignored and the count still advances.
                   if ( callCleanup == 0 ) {
                      DMRASTraceLogger.debug(class_name, "process", 1, "Call DM_SubmittedJob.processExpiredJobs");
                      DM_SubmittedJob.processExpiredJobs();
                   }
                   callCleanup++;
                   if ( callCleanup == 5 ) {
                       callCleanup=0;
                   }
                }
                catch (DMAPIException e) {}
             }

             DMRASTraceLogger.debug(class_name, "process", 1, "event poll thread sleeping");
          }
      }

      /**
       * Formats a java.util.Date in GMT as a JDBC timestamp escape of the form {ts 'yyyy-MM-dd
       * HH:mm:ss'}; any other argument type fails the cast.
       */
      private String processDate(Object value)
      {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dval = "{ts " + '\'' + formatter.format((Date)value) + '\'' + "}";

        return dval;
      }
    }

    /**
     * Per-listener state: its filters, a queue of matched events and the daemon thread that
     * delivers them.
     */
    private static class Listener
    {
        DMSEventListener listeningObject;
        DMSEventFilter[] filters = null;
        /**
         * Queue filled by the poll thread through addEvent and swapped out by the delivery thread
         * through getNewEvents, both under this wrapper's lock.
         */
        Vector           newEvents = null;
        ListenerProcessing listenerProcessing = null;
        Thread listenerThread = null;
        /**
         * Set by removeDMSEventListener; the delivery thread returns once it sees it with an empty
         * queue.
         */
        boolean          stopThread = false;

        Listener(DMSEventListener eventListener, DMSEventFilter[] eventFilters)
        {
            listeningObject = eventListener;  
            filters =   eventFilters;
            newEvents=new Vector();

            // The delivery thread starts here and waits until post wakes it.
            listenerProcessing = new ListenerProcessing(this);
            listenerThread = new Thread(listenerProcessing);
            listenerThread.setDaemon(true);
            listenerThread.start();
        }
		
		/**
		 * Called by the poll thread after each cycle; the notify is skipped when no events were
		 * queued.
		 */
		void post()
		{	
	          if ( newEvents.size() > 0 )
                     listenerProcessing.post();  
		}

		/**
		 * Swaps in a fresh Vector and returns the old one, so the delivery thread owns the
		 * returned batch while new events go to the fresh queue.
		 */
		synchronized Vector getNewEvents()
		{  
           Vector v = newEvents;
           newEvents = new Vector();
 
           return v;  
		}
		
		/**
		 * Tests the event against each filter in turn; an event matched by two filters is queued
		 * twice.
		 */
		synchronized void addEvent(DMSEvent event)
		   {
		      // addDMSEventListener never builds a wrapper with null filters, so this return is
		      // only reached through other callers.
		      if (filters==null)
		         return;
		      
		      int i;
		      int numFilters=filters.length;
		      
		      for (i=0;i<numFilters;i++)
		         {
		            if (filters[i].matchEvent(event))
		               {
		                  newEvents.addElement(event);   
		               }
		         }
		   }
    }

   /**
    * Delivery loop for one wrapper: it sleeps until notified, takes the queued batch and passes it
    * to the listener object.
    */
   private static class ListenerProcessing implements Runnable
   {
       Listener listener;
       /**
        * Holds the batch most recently taken from the wrapper.
        */
       Vector events=null;
       
       ListenerProcessing(Listener owner)
       {
          listener=owner;
       }
       
       public void run()
       {
          process();
       }
       
       /**
        * notify needs this object's monitor, hence the synchronized method; it wakes the wait in
        * process.
        */
       synchronized void post()
          {
             notify();
          }

       private void process()
          {
           // Runs until the stop flag is seen while the queue is empty.
           while ( true )
              {
                 events=listener.getNewEvents();
                 int size=events.size();

                 while ( size == 0 ) {
                    // Checked only when the batch is empty, so events already queued are delivered
                    // before the thread exits.
                    if ( listener.stopThread ) return;
                 
		    synchronized(this)  {
                       try  {
                          DMRASTraceLogger.debug(class_name, "process", 1, "Listener before wait");
                          // Waits without a timeout until post, either from the poll thread or
                          // from removeDMSEventListener, notifies this object.
                          wait();
                       }
                       catch ( InterruptedException e ){}
		    }

                    DMRASTraceLogger.debug(class_name, "process", 1, "Listener after wait");

                    events=listener.getNewEvents();
                    size=events.size();

                    DMRASTraceLogger.debug(class_name, "process", 1, "events.size() = " + events.size());
                }
	
	        // Calls the listener object outside every lock, so a slow listener delays only this
	        // wrapper's thread.
	        listener.listeningObject.processDMSEvents(events);
              } 
          }
   }
}
