package com.syrerio.core.logging;

import com.ibm.logging.Handler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.IRecordType;
import com.ibm.logging.NestedException;
import com.ibm.logging.SerialFileHandler;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.CredentialsInvalidException;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * ServerHandler is Handler that uses a remote logging server to
 * save log records.  Log records are sent to the remote 
 * LoggingServer in vectors.
 * Because the operation of ServerHandler
 * depends on trapping exceptions in a remote operation, when we talk
 * about <EM> openning</EM> and <EM> closing</EM> devices, we are really
 * talking about the act of making or reviewing a remote call to connect
 * to or use the remote logging service.
 * <P>
 * Three logging situations are possible.  
 * The first one is when all is going well.  In this situation log records
 * are collected up in a Vector.  When bulkRecordsSize or more records are
 * in the vector, or the timeout period has passed, they are written to the
 * remote logging service.
 * <P>
 * The second condition is where the device is closed.  Any records that
 * come in are then written serialized to a local file.
 * <P>
 * The ServerHandler does not try to ressurect the remote loggingservice
 * on its own.  Instead the very next log record that comes in
 * tries to open the device again (at most once per reopenThreshold).
 * If that works, ALL the old records are read back from the local 
 * serial file and sent to the remote logging service.
 * <P>
 * The final condition is a failure to stream records to the remote
 * loggingService.  When this happens the device is closed and the
 * records in the vector are then all written to the local serial file.
 */
public class ServerHandler extends Handler 
	implements IRecordType, StateEventListener
{

   private static final String    COPYRIGHT = "\nLicensed Materials - Property of Example Vendor Inc.\n\n5698-TKS\n\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
    
    private static final String  sClassRevision = "$Revision: @(#)34 1.1 orb/src/com/syrerio/core/logging/ServerHandler.java, mm_log, tks_1.1.0 00/12/11 18:41:39 $";

  private static String MESSAGE_FILE = "com.syrerio.core.logging.tms.FNG_log_msg";
  private ILoggingServer                server = null;
  private IAccessManager am = null;

 /**
 * ServerHandler constructor.
 */
public ServerHandler()
  {
    this(null,null);
  }

/**
 * ServerHandler constructor with a name.
 */
public ServerHandler(String hname)
   {
      this(hname, null);
   }

/**
 * ServerHandler constructor with a name and a description.
 */
public   ServerHandler(String hname, String description)
  {
    super(hname, description);


  msgLogger = com.syrerio.util.logging.LogManagerFactory.getMessageLogger("log.msgLogger");
  tLogger = com.syrerio.util.logging.LogManagerFactory.getTraceLogger("log.serverHandlerTrace");
   loggingClass = this.getClass().getName();
   try {
      // getLoggingService is looked up reflectively so that openDevice can run it under secCtx
      // through SecurityContextUtils.runAs. If the lookup fails, getServiceMethod stays null.
      getServiceMethod = this.getClass().getMethod("getLoggingService", null);
   } catch ( NoSuchMethodException nsme )
   {
      msgLogger.msg(4L, loggingClass, "initializer",
                  "NO_METHOD_ERROR",MESSAGE_FILE, 
                  "getService", "ServerHandler");
   }

	Orb orb = Orb.getSingleton();
    orbState = orb.addStateListener(this);
	// At orb state 7 or above, the handler logs in at once and leaves boot state. Lower states
	// wait until stateChange sees the move from 6 to 7.
	if (orbState >= 7) {
		isBootState = false;
		login();
	}

    // records must exist before the timer thread starts, because timeout calls flush, and flush
    // reaches sendBulkRecords.
    records = new Vector(bulkRecordsSize);

    DEFAULT_DIR = System.getProperty("com.syrerio.util.logging.logDir");
    String fname = DEFAULT_DIR + File.separator + "loggingServiceSerial.log";

      // This file holds records while the remote service is unreachable. It is read back and
      // deleted when the device reopens.
      fileHandler = new SerialFileHandler("SerialFile", "Temp Serial File", fname );

 // fork a timer thread and wake up every so offten.
   Runnable job = new Runnable()   {
        public void run()     {      
        while(true)
        {
           long now = System.currentTimeMillis();
           // The wait deadline is taken from timeoutPeriod at the start of each cycle, so a new
           // setting takes effect on the next cycle. With a period of 0 the loop never waits and
           // flushes continuously.
           long stop = now+timeoutPeriod;
           while(now<stop)
           {
            // The lock is the anonymous Runnable, not the handler, so nothing else notifies this
            // wait. Only the deadline ends it.
            synchronized(this)
            {
            try
             {
              long delta = stop-now;
              this.wait(delta);
             }
            catch(InterruptedException exc)
            {// eat it
            }
            now = System.currentTimeMillis();
           }
           }
           timeout();
         } // end while true
         } 
       };
 (new Thread(job)).start();

  }

/**
 * closeDevice drops the connection to the logging service.
 */
public void closeDevice() {

synchronized (deviceLock) {

    super.closeDevice();

	// Clearing server means sendBulkRecords must not run until openDevice sets it again.
	server = null;

    deviceLock.notify();

  }// end synchronized

}

/**
* collectRecord adds the record to the bulk of records to send
* while the device is open, otherwise it writes the record to the
* local serial file.
 */
private void collectRecord(ILogRecord record)  
	{
synchronized (deviceLock) {


    if (deviceOpen == true) {

	records.add(record);
	recordCount++;

        // Reaching bulkRecordsSize sends the batch at once. With a size of 0 or 1, every record is
        // sent as soon as it arrives.
        if (recordCount>= bulkRecordsSize)
            sendBulkRecords();


     } // end device open

   else { // scenario 2 write records to local serializable file

    // While the device is closed, records go to the serial file and are not counted in
    // recordCount.
    fileHandler.logRecord(record,false);

      }// end else open

  }
 }

/**
 * flush causes things to get sent.  
 */
public void flush()
  {
    // deviceOpen and recordCount are read before deviceLock is taken.
    if (recordCount != 0 && deviceOpen)  {// anything to send?
        synchronized (deviceLock) {
            sendBulkRecords();
        }
    }
  }
/**
 * Get the current bulkRecordsSize setting.
 */
public int getBulkRecordsSize() {
    return bulkRecordsSize;
}

public Properties getConfig()
  {
    Properties props = super.getConfig();

    props.put("bulkRecordsSize", new Integer(bulkRecordsSize).toString());
    props.put("timeoutPeriod", new Integer(timeoutPeriod).toString());
    props.put("reopenThreshold", new Long(reopenThreshold).toString());
    
    if (loggingServerOrb != null)
        props.put("loggingServerOrb", loggingServerOrb);

    return props;
  }
/**
 * Get the configured logging server orb.
 * @return String
 */
public String getLoggingServerOrb() {
    return loggingServerOrb;
}

  /**
   * Looks up the AccessManager in the directory and gets the logging
   * service from it, on the configured logging server orb if one is set.
   */
  public void getLoggingService()
     throws NoServiceAvailableException,
            InvalidServiceRequestException,
            StartServiceException,
            LsmNotRunningException,
            NamingException
{
    try {
        am = (IAccessManager) Directory.lookup("AccessManager");

        if (loggingServerOrb != null) {
            ORBOid oid = getOid(loggingServerOrb);

            if (tLogger.isLogging())
                tLogger.text(1024L, loggingClass, "getLoggingService",
                             "The loggingServerOrb Oid is: {0}.", String.valueOf(oid));

            if (oid != null) {
		   // Only StartServiceException is caught here, so it is counted once and warned about
		   // once. The outer catches do not see it.
		   try	{
			server =
				(ILoggingServer) am.getServiceByOrbOid(
					oid,
					"logging",
					"5.1.1");
		   } catch ( StartServiceException sse )
		   {
		      if ( ++deviceFailures == 1 )   {
		         msgLogger.msg(2L,loggingClass, "getLoggingService",
			        "START_SERVICE_WARN",MESSAGE_FILE);

		      }
		      throw sse;
		   }
            }
        }  else {
            server = (ILoggingServer) am.getService("logging", "5.1.1");
        }

        // The device counts as open only when a service object came back. That success resets
        // deviceFailures, so the next outage warns again.
        if (server != null) {
            deviceOpen    = true;
            deviceFailures  = 0;
        }
    } catch (NoServiceAvailableException nsae)   {
        // Unlike the other failures, a missing service is warned about on the first two
        // consecutive failures.
        if ( ++deviceFailures <= 2 )   {
            if (loggingServerOrb != null) {
               msgLogger.msg(2L,loggingClass, "getLoggingService",
                  "GET_SERVICE_WARN",MESSAGE_FILE, loggingServerOrb); 
            } else {
               msgLogger.msg(2L,loggingClass, "getLoggingService",
                  "SERVER_CONNECT_WARN",MESSAGE_FILE); 

            }
        }
        throw nsae;
    } catch (InvalidServiceRequestException isre) {
        if ( ++deviceFailures == 1 )   {
            msgLogger.msg(2L,loggingClass, "getLoggingService",
                "INVALID_SERVICE_WARN",MESSAGE_FILE); 
        }
        throw isre;
    } catch (LsmNotRunningException lnre) {
        if ( ++deviceFailures == 1 )   {
            msgLogger.msg(2L,loggingClass, "getLoggingService",
                "LSM_SERVICE_WARN",MESSAGE_FILE); 
        }
        throw lnre;
    } catch (NamingException ne) {
        if ( ++deviceFailures == 1 )   {
            msgLogger.msg(2L,loggingClass, "getLoggingService",
                "DIRECTORY_LOOKUP_WARN",MESSAGE_FILE);
        }
        throw ne;
    }
}

  private ORBOid getOid(String orb) {
    ORBOid oid = null;
    try {
      IInfoService is = InfoService.getInfoService();
      oid = is.parseOrbOid(orb);
    }
    catch (InfoException e) {
       msgLogger.msg(4L, loggingClass, "getOid",
                     "BAD_ORB_ERROR",MESSAGE_FILE,orb);
    }
    return oid;
  }

  public int getTimeoutPeriod()
  {
   return timeoutPeriod;
  }
    /**
     * Get the current reopen failure threshold setting.
     */
    public long getreopenThreshold() {
        return reopenThreshold;
    }

	  public void login() {
	try {
	   AuthenticationContext acxt = new AuthenticationContext();
	   AccessController.doPrivileged(
		new AcnInitializeAction(acxt, "system/services/principals/Logging"));
	   secCtx = acxt.login();
	} catch (AuthenticationException ae) {
	   msgLogger.msg(4L, loggingClass, "login",
			        "AUTHENTICATION_ERROR",MESSAGE_FILE);
	} catch (PrivilegedActionException pe) {
	   pe.getException();
	   msgLogger.msg(4L, loggingClass, "login", 
			        "PRIVILEGED_ACTION_ERROR",MESSAGE_FILE);
	}
	  }

  /**
     * openDevice tries to connect to the LoggingServer, running
     * getLoggingService with the handler's security context.
     */
    public void openDevice() throws NestedException {

	// Before the orb reaches state 7 no login has happened, so no open is attempted and records
	// stay in the serial file.
	if (!isBootState) {
		// See if we should try reopening the device yet
		if (reopenThreshold > 0) {
			long now = System.currentTimeMillis();
			// lastOpenTime moves only when an attempt is made. With a threshold of 500 ms, an
			// attempt at t=1000 blocks the next one until t=1500, whether or not the first attempt
			// succeeded.
			if ((now - lastOpenTime) < reopenThreshold)
					// it's not time yet
					return;
			else
				// it's time, update lastOpenTime for next time
				lastOpenTime = now;
		}

		// open up the device
		synchronized (deviceLock) {

			try {

				SecurityContextUtils.runAs(this,
					getServiceMethod,
					null,
					secCtx);
        		} catch( CredentialsInvalidException cie ) {
				if ( ++deviceFailures == 1 )
		     			msgLogger.msg(4L,loggingClass, "openDevice",
		                  		"HANDLER_CREDENTIAL_ERROR",MESSAGE_FILE);
                      		throw new NestedException( "Can't validate SecurityContext", cie );
			} catch (InvocationTargetException ite) {
				if ( ++deviceFailures == 1 )	{
		     			String msg;
					if (ite instanceof Exception)      {
						Exception e = (Exception) ite.getTargetException();
						msg = ite.getMessage();
					}
					else     {
						msg = "InvocationTargetException";
						if (tLogger.isLogging())
			    				tLogger.exception(1024L, loggingClass, "openDevice", ite);
					}
					msgLogger.msg(4L,loggingClass, "openDevice",
			                	"SERVICE_INVOCATION_ERROR",MESSAGE_FILE,msg);
				}
				throw new NestedException( "getLoggingService " +
					"threw Exception", ite );
			} catch (IllegalAccessException iae) {
				if ( ++deviceFailures == 1 )	{
		     			msgLogger.msg(4L,loggingClass, "openDevice",
		                	"SERVICE_ACCESS_ERROR",MESSAGE_FILE,
		                	"getLoggingService");
				}
				throw new NestedException( "getLoggingService " +
					"is inaccessible", iae );
        	}
            deviceLock.notify();
               }   // end synchronized
           }
       }
/**
* sendBulkRecords used to send off all the elements in the vector
* of records.
 */
private void sendBulkRecords()  {
  // recordCount drives the for loop below, so it must be cleared only after the failed batch has
  // been copied to the serial file.
  if(recordCount==0)  return;
    try  {


        server.writeRecords( records );
        recordCount = 0;
        records.clear();

     } catch (Exception exc) {
           // Closing first means collectRecord takes the closed branch, and each unsent record is
           // written to the serial file rather than added to the batch again.
           closeDevice();
           if ( ++deviceFailures <= 2 )  {
	        	msgLogger.msg(2L,loggingClass, "sendBulkRecords",
		            "WRITE_FAILURE_WARN",MESSAGE_FILE); 

		exc.printStackTrace();
           }

       // the device is closed now, so these go to the local serial file
       for(int i=0; i < recordCount; i++) {
         collectRecord((ILogRecord)records.elementAt(i));
        
       }
        
      recordCount = 0;
       records.clear();

       }
    }
/**
 * Set new BulkRecordSize.
 */
public void setBulkRecordsSize(int sz)  {
    // Negative values are ignored and the previous setting is kept.
    if (sz >= 0)
        bulkRecordsSize = sz;
}

public void setConfig(Properties props)   {

   if (tLogger.isLogging())
      tLogger.entry( 128L, loggingClass, "setConfig");

    super.setConfig(props);

    String prop;

    if ((prop = props.getProperty("bulkRecordsSize")) != null) {
        // new Integer(String) throws NumberFormatException for non-numeric text, which leaves the
        // remaining properties unapplied.
        setBulkRecordsSize(new Integer(prop));
    }

    if ((prop = props.getProperty("timeoutPeriod")) != null) {
        setTimeoutPeriod(new Integer(prop));
    }

    if ((prop = props.getProperty("reopenThreshold")) != null) {
        setReopenThreshold(new Long(prop));
    }

    if ((prop = props.getProperty("loggingServerOrb")) != null) {
        setLoggingServerOrb(prop);
    }

   if (tLogger.isLogging())
      tLogger.exit( 256L, loggingClass, "setConfig");

}
/**
 * Set new Logging Server Orb.
 */
public void setLoggingServerOrb(String orb) {

    // Changing the target orb drops a live connection, so the next record reconnects to the new
    // orb.
    if (orb != null) {
        loggingServerOrb = orb;
        if (deviceOpen)
            closeDevice();
    }
}
  
  /**
      * Set new reopen failure threshold
      */
     public void setReopenThreshold(long var) {
         if (var >= 0)
             reopenThreshold = var;
     }

/**
 * Set new timeout period.
 */
public void setTimeoutPeriod(int time)
  {
      if (time >= 0)
          timeoutPeriod = time;
  }

/**
 * stateChange is called when this service sees an Orb Change state Event
 *
 * @param e the orb state event
 */
public void stateChange( StateEvent e ) {
	switch ( e.getNewState() ) {

		case 7:
			// Login happens only on the step from state 6 to 7. Entering 7 from any other state
			// leaves isBootState as it is.
			if (orbState == 6)
			{
           	    login();
				isBootState = false;
			}
		break;

		default: 
		break;
	}

	orbState = e.getNewState();
	tLogger.text(1024L, loggingClass, "stateChange",
				"The new orb state is : {0}.",
				new Integer(orbState));
}

/**
 * timeout causes things to get sent.  
 */
protected void timeout()
  {
    flush();
  }

public String toString()   {

    StringBuffer buf = new StringBuffer();
    buf.append("ServerHandler : ");
    buf.append(this.getName());
    if(deviceOpen)
       buf.append(" open, ");
    else
       buf.append(" closed, ");
    
    buf.append(count);
    buf.append(" logged records ");
    buf.append(deviceFailures);
    buf.append(" device Failures ");


    
    return buf.toString();
  }
 
/**
 * save a record.
 *
 * If the device is closed it is opened first; when that works, the
 * records kept in the local serial file are sent before this one.
 */
protected void writeRecord(ILogRecord record)   throws NestedException  {
    count++;
    
    if (deviceOpen==true)      {// can just send the message off
        collectRecord(record);
     }
    else    {
    
         try {
             openDevice();
         } catch (NestedException ne) {
             // the device is still closed, so the record goes to the local serial file
             collectRecord(record);
             throw ne;
         }
    
        if(deviceOpen==true)  {// this means server is back.
// scenario 3 server is back so send all the old stuff

            try  {
               // The backlog is read and the file deleted before the records are collected, so a
               // send failure during the replay writes them into a new file.
               Vector v = fileHandler.readSerializedRecords();
               fileHandler.deleteLog();


    
                int vsize = v.size();
                for(int i=0; i < vsize; i++) {
                     collectRecord((ILogRecord) v.elementAt(i));
                                 
                }
    
            } catch (Exception aex) {
               throw new NestedException( "ERR_WRITING_RECORD", aex);
            }
    
        }
      // The new record is collected after the backlog, so the order is preserved. If the open
      // failed, it goes to the serial file.
      collectRecord(record);
   }


  }

  private SerialFileHandler         fileHandler;
  private long             lastOpenTime = 0;
  private long             reopenThreshold = 500;
  private int              recordCount = 0;
  private static String         DEFAULT_DIR = null;
  private static String         loggingClass;
  protected transient ILogger          msgLogger = null;
  protected transient ILogger          tLogger = null;
  private Vector records;
  private String                loggingServerOrb = null;
  private int                   orbState = -1; // unknown status
  private long count = 0;        
  private Method getServiceMethod;
  ISecurityContext              secCtx;    
  private boolean               isBootState = true;


  private int              bulkRecordsSize = 10;
  private int              timeoutPeriod = 10000;

}
