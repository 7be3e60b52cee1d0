package com.syrerio.managed.connectionpool;

import com.ibm.logging.ILogger;
import com.syrerio.managed.common.CommonLogger;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A connection source is a collection of connections to a particular
 * data source. Each connection in a connection source is obtained
 * in the same way. When a connection source is requested the first time,
 * it is created. Each following request for that connection source
 * returns the same source, which hands out connections from its internal
 * collection. When all the connections are given out, a requesting thread
 * waits in a queue until a connection is released or its wait times out.
 */
public class ConnectionSource
{
    public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private final static String copyright2001 = "\n\n(C) Copyright Example Vendor 2001\n\n";
    private static final String sClassRevision = "$Revision: @(#)12 1.2.1.4 src/com/syrerio/managed/connectionpool/ConnectionSource.java, dms_connectionpool, dms_18 05/08/23 20:07:35 $";

	/** The classname. */
    protected static final String CLASSNAME = "ConnectionSource";
    /** The message file. */
    protected static final String CPMessages = "com.syrerio.managed.connectionpool.dya_dm_msg_conpool";

    
    /** The key for the property defining the minimum number of connections -> the lowest integer. */
    public static final Integer MIN_CONNECTIONS = new Integer(1);
    /** The key for the property defining the minimum number of connections -> the lowest integer. */
    protected static final int min_connections = 1;
    
    
    /** The key for the property defining the maximum number of connections -> the second lowest integer. */
    public static final Integer MAX_CONNECTIONS = new Integer(2);
    /** The key for the property defining the maximum number of connections -> the second lowest integer. */
    protected static final int max_connections = 2;
    
    
    /** The key for the property defining if the src will check a connection before returning it -> the third lowest integer. */
    public static final Integer ERROR_CHECKING = new Integer(3);
    /** The key for the property defining if the src will check a connection before returning it -> the third lowest integer. */
    protected static final int error_checking = 3;
    
    
    /** The key for the property defining the time which a connection can remain idle -> the fourth lowest integer. */
    public static final Integer CONNECTION_TIMEOUT = new Integer(4);
    /** The key for the property defining the time which a connection can remain idle -> the fourth lowest integer. */
    protected static final int connection_timeout = 4;
    
    
    /** The key for the property defining the size of the waiting connection queue -> the fifth lowest integer. */
    public static final Integer QUEUE_LENGTH = new Integer(5);
    /** The key for the property defining the size of the waiting connection queue -> the fifth lowest integer. */
    protected static final int queue_length = 5;
    
    
    /** The key for the property defining the minutes a thread waits for a connection before erroring -> the sixth lowest integer. */
    public static final Integer QUEUE_TIMEOUT = new Integer(6);
    /** The key for the property defining the minutes a thread waits for a connection before erroring -> the sixth lowest integer. */
    protected static final int queue_timeout = 6;
    
    
    /** The key for the property defining the number of retries to obtain a connection -> the seventh lowest integer. */
    public static final Integer RETRIES = new Integer(7);
    /** The key for the property defining the number of retries to obtain a connection -> the seventh lowest integer. */
    protected static final int int_retries = 7;
    
    
    /** The key for the property defining the user name used to obtain a connection -> the eighth lowest integer. */
    public static final Integer USER_NAME = new Integer(8);
    /** The key for the property defining the user name used to obtain a connection -> the eighth lowest integer. */
    protected static final int user_name = 8;
    
    
    /** The key for the property defining the password used to obtain a connection -> the ninth lowest integer. */
    public static final Integer PASSWORD = new Integer(9);
    /** The key for the property defining the password used to obtain a connection -> the ninth lowest integer. */
    protected static final int password = 9;
    
    
    /** The key for the property defining the environment used by the connection -> the tenth lowest integer. */
    public static final Integer ENVIRONMENT = new Integer(10);
    /** The key for the property defining the environment used by the connection -> the tenth lowest integer. */
    protected static final int int_environment = 10;
    
    
    /** The key for the property defining the data source for the connection -> the eleventh lowest integer. */
    public static final Integer DATASOURCE = new Integer(11);
    /** The key for the property defining the data source for the connection -> the eleventh lowest integer. */
    protected static final int data_source = 11;
    
    
    /** The key for the property defining the driver for the connection -> the twelfth lowest integer. */
    public static final Integer DRIVER = new Integer(12);
    /** The key for the property defining the driver for the connection -> the twelfth lowest integer. */
    protected static final int int_driver = 12;
    
    
    /** The key for the property defining the database url for the connection -> the thirteenth lowest integer. */
    public static final Integer DATABASE_URL = new Integer(13);
    /** The key for the property defining the database url for the connection -> the thirteenth lowest integer. */
    protected static final int database_url = 13;
    
    
    // control area Integer objects
    /** Key for control property -> the fourteenth lowest integer. */
    public static final Integer CONTROLS = new Integer(14);
    /** Key for control property -> the fourteenth lowest integer. */
    protected static final int int_controls = 14;
    
    
    /** Key for the thread_control property which guarantees only one connection per thread -> the fifteenth lowest integer. */
    public static final Integer THREAD_CONTROL = new Integer(15);
    /** Key for the thread_control property which guarantees only one connection per thread -> the fifteenth lowest integer. */
    protected static final int thread_control = 15;
    
    
    ////////////////////////////////////////////
    //
    // Class Variables.
    //
    ////////////////////////////////////////////

    /** The static variable keeping all connection sources, indexed by their identifiers. */
    protected static Hashtable connectionSources = new Hashtable(10);
    
	/** The trace logger name. */
    static final String TRACE_NAME = "sdm.connectionpool";
    /** The trace logger object. */
    static ILogger trcLogger = null;

     ///////////////////////////////////////////
    //
    // Instance variables.
    //
    ////////////////////////////////////////////

    /** This variable contains the connections which are currently in use, indexed by their threads. */
    protected Hashtable inUse;
    /** This variable contains the connections which are free to be used. */
    protected Vector free;
    /** The variable keeping the queue that contains objects that are waiting for connections. */
    protected ConnectionQueue conQueue = null;
    /** The object that monitors the connections for unused connections. */
    protected ConnectionMonitor conMonitor;
    /** The configuration parameters for the connection source. */
    protected Hashtable configParams;
    /** An object to manage threads when a connection is not available. */
    QueueWait qw = new QueueWait();
    /** The minimum number of connections to be stocked in the connection source. Default is five. */
    protected int minimum = 5;
    /** The maximum number of connections to be stocked in the connection source. Default is forty. */
    protected int maximum = 40;
    /** An indicator to check the connection's validity before handing it out. Default is true. */
    protected boolean errorCheck = true;
    /** The idle timeout passed to the connection monitor. */
    protected int conTimeout = 30;
    /** The maximum length of the queue used to hold threads while a connection may be freed. */
    protected int queueLength = -1;
    /** The number of milliseconds for which a thread will wait for a connection to become available. */
    protected long queueTimeout = 30 * 60 * 1000;
    /** The configured number of retries for obtaining a connection (at least one). */
    protected int retries = 3;
    /** The username used to connection to the database. */
    protected String userName;
    /** The password used to connect to the database. */
    protected String passWord;
    /** The current number of connections in use and in the free collection. */
    protected int current = 0;
    /** A flag indicating if a thread may only make one connection from the connection source at a time. Default is true. */
    protected boolean threadControl = true;
    /** A flag used to indicate if this source has been shutdowned. */
    protected boolean shutdown = false;
    /** A flag used to indicate that the source has been shutdowned but connections remain. */
    protected boolean pendingShutdown = false;
    protected String pendingIdentifier = null;

     ////////////////////////////////////////////
    //
    // Constructors.
    //
    ////////////////////////////////////////////

/**
 * Returns the connection source registered under the identifier, creating it
 * from the configuration if none exists yet.
 */
    public static ConnectionSource getConnectionSource(String identifier, Hashtable config) throws ConnectionPoolException
    {
		// Every trace call dereferences trcLogger, so setTraceLogger or resetTraceLogger must run
		// before any source is requested or built.
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "getConnectionSource", new Object[]{ identifier });
		
        ConnectionSource tempCS;
        // Holding the registry lock across lookup and creation means two threads asking for the
        // same new identifier get one shared source, not two.
        synchronized( connectionSources )
        {
            if( connectionSources.containsKey( identifier ) )
            {
                tempCS = (ConnectionSource)connectionSources.get( identifier );
            }
            else
            {
                // The config is read only on first creation; later calls with the same identifier
                // ignore their config argument.
                tempCS = createConnectionSource( config );
                connectionSources.put( identifier, tempCS );
            }
        }
		
		if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "getConnectionSource");
		
        return tempCS;
    }

    protected static ConnectionSource createConnectionSource( Hashtable config )
        throws ConnectionPoolException
    {
		if( trcLogger.isLogging() )
			trcLogger.entry( 0, CLASSNAME, "createConnectionSource", null );
			
        ConnectionSource cs = new ConnectionSource( config );
		
		if( trcLogger.isLogging() )
			trcLogger.exit( 0, CLASSNAME, "createConnectionSource" );

        return cs;    	
    }
    
/**
 * Creates a connection source from the given configuration parameters
 * and starts its connection monitor.
 */
    protected ConnectionSource(Hashtable configParameters) throws ConnectionPoolException
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "ConnectionSource", null);
			
        // Keys are applied in hash order, so the maximum check reads the configured minimum
        // directly when one is given.
        Enumeration e = configParameters.keys();
        while( e.hasMoreElements() )
        {
            // Every key must be an Integer, or this cast throws ClassCastException.
            switch ( ((Integer)e.nextElement()).intValue() )
            {
                case min_connections :
                    // Values are looked up by the public Integer keys while the switch uses the
                    // int twins, so each pair must stay numerically equal.
                    minimum = ((Integer)configParameters.get( MIN_CONNECTIONS )).intValue();
                    if( minimum <= 0 )
                    {
						if( trcLogger.isLogging() )
							trcLogger.exit(0, CLASSNAME, "ConnectionSource");
                        // The trace exit is written before throwing, so traces stay balanced on
                        // failure.
                        throw new ConnectionFailureException("DYA1000", CPMessages, null);
                    }
                    break;

                case max_connections :
                    maximum = ((Integer)configParameters.get( MAX_CONNECTIONS )).intValue();
                    // The configured minimum is used when present, so the key order does not matter.
                    Integer cfgMin = (Integer)configParameters.get( MIN_CONNECTIONS );
                    if( maximum < ( cfgMin != null ? cfgMin.intValue() : minimum ) )
                    {
						if( trcLogger.isLogging() )
							trcLogger.exit(0, CLASSNAME, "ConnectionSource");
                        throw new ConnectionFailureException("DYA1000", CPMessages, null);
                    }
                    break;

                case error_checking :
                    errorCheck = ((Boolean)configParameters.get( ERROR_CHECKING )).booleanValue();
                    break;

                case connection_timeout :
                    conTimeout = ((Integer)configParameters.get( CONNECTION_TIMEOUT )).intValue();
                    break;

                case queue_length :
                    queueLength = ((Integer)configParameters.get( QUEUE_LENGTH )).intValue();
                    break;

                case queue_timeout :
                    // Minutes become milliseconds: 2 gives 120000. Zero means wait with no time
                    // limit, because wait(0) blocks until notified.
                    queueTimeout = ((Integer)configParameters.get( QUEUE_TIMEOUT )).intValue() * 60 * 1000;
                    if( queueTimeout < 0 )
                        queueTimeout = 0;
                    break;

                case int_retries :
                    retries = ((Integer)configParameters.get( RETRIES )).intValue();
                    // At least one retry is enforced here.
                    if( retries < 1 )
                        retries = 1;
                    break;

                case user_name :
                    userName = (String)configParameters.get( USER_NAME );
                    break;

                case password :
                    passWord = (String)configParameters.get( PASSWORD );
                    break;

                case int_environment :

                break;

                case data_source :
                break;

                case int_driver :
                break;

                case int_controls :
                break;

                case thread_control :
                    threadControl = ((Boolean)configParameters.get( THREAD_CONTROL )).booleanValue();
                    break;

                default :
                break;
            }
        }
        // Maximum is only a capacity hint; the collections can still grow past it.
        inUse = new Hashtable( maximum );
        free = new Vector( maximum );
        // The queue length default of -1 is handed to ConnectionQueue as is.
        conQueue = new ConnectionQueue( queueLength );
        conMonitor = new ConnectionMonitor( this, conTimeout );
        try{
            // The monitor is a daemon so it does not keep the JVM alive; failing to set it is
            // ignored.
            conMonitor.setDaemon( true );
        }
        catch( Exception threadExc ){}
        // The monitor starts from the constructor, before any subclass constructor has finished.
        conMonitor.start();
		if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "ConnectionSource");
    }
    

     ////////////////////////////////////////////
    //
    // Public Methods.
    //
    ////////////////////////////////////////////

    /**
    * @return The connection requested.
    * A public method used to request a connection from the connection source. If one is
    * available immediately it is returned by this method. The checking process is:
    *   - if there are connections in the free collection, one is removed and assigned to the thread
    *   - if there are no connections in the free collection and the connection source has not reached
    *     its maximum number of connections, a new connection is created and assigned to the thread.
    *   - otherwise the thread is put on the waiting queue until a released connection is assigned
    *     to it. If none is assigned within the queue timeout, the method throws an exception.
    */
    public PConnection getConnection() throws ConnectionPoolException
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "getConnection", Thread.currentThread().getName());
			
        if( !shutdown )
        {
            PConnection result = null;
            Thread tempThread = Thread.currentThread();
            // Lock order here is qw, then free, then conQueue, then inUse; other methods take the
            // last three in the same order and must keep it to avoid deadlock.
            synchronized( qw )
            {
                try
                {
                    // connWaiting blocks other requesters and releasers until the thread that
                    // found no connection has joined the queue, so a release can't slip in before
                    // it is queued.
                    while( qw.connWaiting )
                    {
                        qw.wait();
                    }
                }
                catch( Exception exc ){}

                if( threadControl )
                {
                    // this synchronized block checks to see if the thread already
                    // has a connection assigned to it
                    synchronized( inUse )
                    {
                        Vector tempV = (Vector) inUse.get( tempThread );
                        if( tempV != null )
                        {
                            // With thread control on, a thread asking again gets back the
                            // connection it already holds.
                            result = (PConnection) tempV.firstElement();
                        }
                    }
                }

                // if the thread does not have a connection assigned
                if( result == null )
                {
                    // this synchronized block deals with connection pooling
                    synchronized( free )
                    {
                        synchronized( conQueue )
                        {
                            // if there are free connections available and there are
                            // no threads waiting in the queue
                            if( (free.size() > 0) && ( conQueue.numWaiting() <= 0 ) )
                            {
                                // remove a connection
                                result = (PConnection) free.remove( free.size() - 1 );
                                // assign it to the current thread
                                synchronized( inUse )
                                {
                                    Vector tempV = (Vector)inUse.get( tempThread );
                                    if( tempV == null )
                                    {
                                        if( threadControl )
                                        {
                                            tempV = new Vector( 1 );
                                        }
                                        else
                                        {
                                            tempV = new Vector( 10 );
                                        }
                                    }
                                    tempV.add( result );
                                    inUse.put( tempThread, tempV );
                                }
                            }
                            else
                            // if all connections in the free collection are in use, then create a new one
                            if( ( free.size() == 0 ) && ( current < maximum ) )
                            {
                                // current is raised only after createConnection succeeds; if it
                                // throws, the count stays the same.
                                result = createConnection();
                                synchronized( inUse )
                                {
                                    Vector tempV = (Vector) inUse.get( tempThread );
                                    if( tempV == null )
                                    {
                                        if( threadControl )
                                        {
                                            tempV = new Vector( 1 );
                                        }
                                        else
                                        {
                                            tempV = new Vector( 10 );
                                        }
                                    }
                                    tempV.add( result );
                                    inUse.put( tempThread, tempV );
                                }
                                current++;
                            }
                            else
                            // otherwise ensure that this is the next thread in the queue
                            {
                                // Set while still holding qw, so no other requester or releaser
                                // can get in before this thread is queued.
                                qw.connWaiting = true;
                            }
                        }
                    }
                }
            }

            // if a connection is not yet assigned to this thread
            if( result == null )
            {
                Date startTime = new Date();
                // threads wait for connections here until timeout occurs
                synchronized( tempThread )
                {
                    // add the thread to the queue of waiting threads
                    try
                    {
                        synchronized( conQueue )
                        {
                            // The timeout clock starts when the thread actually joins the queue.
                            startTime = new Date();
                            conQueue.addWaitingThread( tempThread );
                        }
                    }
                    catch( NoConnectionQueueException ncq )
                    {
                        // notify any threads waiting to gain access to the queue
                        synchronized( qw )
                        {
                            // Both failure paths must clear connWaiting and notify, or every later
                            // getConnection and release would block forever.
                            qw.notifyAll();
                            qw.connWaiting = false;
                        }
						if( trcLogger.isLogging() )
							trcLogger.exit( 0, CLASSNAME, "getConnection exit for " + tempThread.getName() );
                        throw ncq;
                    }
                    catch( QueueIsFullException qif )
                    {
                        // notify any threads waiting to gain access to the queue
                        synchronized( qw )
                        {
                            qw.notifyAll();
                            qw.connWaiting = false;
                        }
						if( trcLogger.isLogging() )
							trcLogger.exit( 0, CLASSNAME, "getConnection exit for " + tempThread.getName() );
                        throw qif;
                    }

                    // notify any threads waiting to gain access to the queue
                    synchronized( qw )
                    {
                        qw.notifyAll();
                        qw.connWaiting = false;
                    }

                    // wait until the thread is notified of connection availability
                    boolean sleepAgain = true;
                    // the temp_queueTimeout is used so that if a thread
                    // has waited a portion of its timeout and is
                    // notified of connection availability but does not
                    // find one, the total wait length is capped
                    long temp_queueTimeout = queueTimeout;
                    while( sleepAgain )
                    {
                        try
                        {
                            // The thread's own monitor is held from queueing to waiting, so a
                            // release's notify on this thread cannot come before the wait and be
                            // lost.
                            tempThread.wait( temp_queueTimeout );
                        }
                        catch( Exception e1 ){}
                        sleepAgain = false;

                        // check if the thread has been assigned a connection
                        Vector tempVec = (Vector)inUse.get( tempThread );
                        if( tempVec != null )
                        {
                            Enumeration cons = tempVec.elements();
                            // find the connection that was assigned
                            while( cons.hasMoreElements() )
                            {
                                PConnection tempCon = (PConnection) cons.nextElement();
                                // A connection handed over by a release is flagged; the flag tells
                                // it apart from connections the thread already held.
                                if( tempCon.isFlagged() )
                                {
                                    result = tempCon;
                                }
                            }
                            if( result != null )
                                result.setFlagged( false );
                        }

                        // if no connection was assigned
                        if( ( result == null ) && ( queueTimeout != 0 ) && ( ( (new Date()).getTime() - (startTime).getTime() ) >= queueTimeout ) )
                        {
                            synchronized( conQueue )
                            {
                                // if the thread is still on the waiting queue then throw an
                                // exception, otherwise it has been assigned a connection
                                if( conQueue.removeWaitingThread( tempThread ) )
                                {
									if( trcLogger.isLogging() )
										trcLogger.exit( 0, CLASSNAME, "getConnection exit for " + tempThread.getName() );
                                    throw new ConnectionFailureException("DYA1001", CPMessages, null);
                                }
                                else
                                {
                                    sleepAgain = true;
                                }
                            }
                        }
                        else
                        // a potentially "spurious" wakeup has happened, but we were
                        // not able to get a connection
                        if( result == null )
                        {
                            // sleep again
                            sleepAgain = true;
                            // shorten the remaining wait, keeping it positive
                            if( temp_queueTimeout != 0)
                            {
                                // Elapsed time is measured from startTime each pass, so the
                                // remaining wait is an estimate. A negative value is reset to one
                                // second, because wait(0) would block without limit.
                                temp_queueTimeout -= (new Date()).getTime() - startTime.getTime();
                                if( temp_queueTimeout < 0 )
                                    temp_queueTimeout = 1000;
                            }
                        }
                        // A shutdown ends the wait, and result may then still be null.
                        if( shutdown )
                            sleepAgain = false;
                    }
                }
            }

            // A shutdown that ends the wait without a connection is reported as such.
            if( result == null && shutdown )
            {
                if( trcLogger.isLogging() )
                    trcLogger.exit( 0, CLASSNAME, "getConnection exit for " + tempThread.getName() );
                throw new ConnectionSourceShutdownException();
            }
            // With error checking on, a null result also triggers the rebuild below.
            if( errorCheck 
                && ( result == null || ( !result.goodConnection() ) )
               )
            {
                if( result != null )
                    // discard the bad connection
                    result.killConnection();

                // a new physical connection is created for the thread
                Vector tv;
                synchronized( inUse )
                {
                    tv = (Vector)inUse.get( tempThread );
                    // tv is assumed non-null here. A null result with no recorded connections
                    // would throw NullPointerException.
                    if( tv.size() > 1 )
                    {
                        tv.remove( result );
                        inUse.put( tempThread, tv );
                    }
                    else
                    {
                        tv.remove( result );
                        inUse.remove( tempThread );
                    }
                    current--;
                    // current is lowered and raised around the swap, so the total is unchanged.
                    result = createConnection();
                    current++;
                    tv.add( result );
                    inUse.put( tempThread, tv );
                }
            }
            if( trcLogger.isLogging() )
                trcLogger.exit( 0, CLASSNAME, "getConnection exit for " + tempThread.getName() );
            return result;
        }
        else
        {
            throw new ConnectionSourceShutdownException();
        }
    }

     ////////////////////////////////////////////
    //
    // Connection management.
    //
    ////////////////////////////////////////////


    /**
    * @return A usable connection.
    * @param A connection whose connection means are known to be bad.
    */
    public PConnection refreshConnection(PConnection connection) throws ConnectionPoolException
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "refreshConnection", new Object[]{ connection, Thread.currentThread().getName() });
			
        PConnection result = null;

        synchronized( free )
        {
            // killConnection only removes and counts down the entry when error checking is off,
            // so the same is done here when it is on.
            killConnection( connection );
            if( errorCheck )
            {
                synchronized( inUse )
                {
                    Vector tv = (Vector) inUse.get( Thread.currentThread() );
                    if( tv != null )
                    {
                        tv.remove( connection );
                        if( tv.size() == 0 )
                            inUse.remove( Thread.currentThread() );
                    }
                    current--;
                }
            }
            result = createConnection();
            synchronized( inUse )
            {
                Vector t = (Vector) inUse.get( Thread.currentThread() );
                if( t == null )
                {
                    if( threadControl )
                    {
                        t = new Vector( 1 );
                    }
                    else
                    {
                        t = new Vector( 10 );
                    }
                }
                t.add( result );
                inUse.put( Thread.currentThread(), t );
            }
            current++;
        }
		
		if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "refreshConnection exit for " + Thread.currentThread().getName() );
		
        return result;
    }


    /**
    * @param connection the connection to remove
    * This method is used to remove bad connections from the inUse pool
    * of connections when error checking is disabled.
    */
    protected void killConnection(PConnection connection)
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "killConnection", new Object[]{ connection, Thread.currentThread().getName() });
			
        // With error checking on, the inUse entry and the count are left as they are.
        if( !errorCheck )
        {
            synchronized( inUse )
            {
                // remove from the inUse thread vector
                Vector tv = (Vector) inUse.get( Thread.currentThread() );
                if( tv.size() > 1 )
                {
                    tv.remove( connection );
                    inUse.put( Thread.currentThread(), tv );
                }
                else
                {
                    inUse.remove( Thread.currentThread() );
                }
                current--;
            }
        }
		
        if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "killConnection exit for " + Thread.currentThread().getName() );
    }

    /**
    * @param connection the connection to release
    * This method is used to release a connection being used by a thread back into the
    * connection source pool. The released connection is then either assigned to the next
    * thread in the waiting queue or it is put into the free collection (if the waiting queue is
    * empty)
    */
    protected void releaseConnection(PConnection connection)
    {
		if( trcLogger.isLogging() )
			trcLogger.entry( 0, CLASSNAME, "releaseConnection", new Object[]{ connection, Thread.currentThread().getName() } );

        PConnection pHash = null;
        Thread t = null;
        // removes the PConnection from the in_use Hash table so it can be reassigned if necessary
        synchronized( qw )
        {
            try
            {
                while( qw.connWaiting )
                {
                    qw.wait();
                }
            }
            catch( Exception exc ){}

            synchronized( inUse )
            {
                Vector tv = (Vector) inUse.get( Thread.currentThread() );
                if( tv != null )
                {
                    // if the current thread is not using the connection being freed,
                    // set pHash to null so that it will not be freed
                    if( tv.indexOf( connection ) != -1 )
                    {
                        pHash = (PConnection) tv.get( tv.indexOf( connection ) );
                    }
                    else
                    {
                        pHash = null;
                    }
                    // now the vector that holds all in-use connections
                    // for the current thread must be checked and fixed
                    tv.remove( pHash );
                    if( tv.size() > 0 )
                    {
                        inUse.put( Thread.currentThread(), tv );
                    }
                    else
                    {
                        inUse.remove( Thread.currentThread() );
                    }
                }
                else
                {
                    // the current thread holds no connections
                    pHash = null;
                }
            }

            if( pHash != null )
            {
                if( pHash == connection )
                {
                    synchronized( free )
                    {
                        synchronized( conQueue )
                        {
                            t = conQueue.getNextThread();
                        }

                        synchronized( inUse )
                        {
                            if( t != null )
                            {
                                // hand the connection to the next waiting thread
                                Vector temp = (Vector) inUse.get( t );
                                if( temp == null )
                                {
                                    if( threadControl )
                                    {
                                        temp = new Vector( 1 );
                                    }
                                    else
                                    {
                                        temp = new Vector( 10 );
                                    }
                                }
                                // Flagged so the woken waiter can find which of its connections is
                                // the new one.
                                pHash.setFlagged( true );
                                temp.add( pHash );
                                inUse.put( t, temp );
                            }
                            else
                            // there are no threads waiting for connections to be freed
                            if( pHash != null )
                            {
                                // during a pending shutdown the connection is closed, otherwise it is freed
                                if( pendingShutdown )
                                {
                                    pHash.killConnection();
                                    // In a pending shutdown the source drops out of the registry
                                    // once the last in-use thread has released.
                                    if( inUse.size() == 0 )
                                    {
                                        connectionSources.remove( pendingIdentifier );
                                    }
                                }
                                else
                                    free.add( pHash );
                            }
                        }
                        if( t != null )
                        {
                            // use the wake-up method provided for threads
                            synchronized( t )
                            {
                                // Notified after inUse is updated, so the woken waiter finds its
                                // connection already assigned.
                                t.notify();
                            }
                        }
                    }
                } // End if pHash == connection
            } // End if pHash != null
        }
		
		if( trcLogger.isLogging() )
	    	trcLogger.exit( 0, CLASSNAME, "releaseConnection exit for " + Thread.currentThread().getName() );
    }

    /**
     * Hands every connection of a dead thread to waiters or back to the free collection. td must
     * have an inUse entry, or the Enumeration call throws.
     */
    protected void releaseThreadDeath(Thread td)
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "releaseThreadDeath", new Object[]{ td, Thread.currentThread().getName() });
			
        PConnection pHash = null;
        Thread t = null;
        // removes the PConnection from the inUse Hash table so it can be reassigned
        synchronized( qw )
        {
            try
            {
                while( qw.connWaiting )
                {
                    qw.wait();
                }
            }
            catch( Exception exc ){}

            Vector inUseCons = (Vector) inUse.remove( td );
            Enumeration used = inUseCons.elements();
            while( used.hasMoreElements() )
            {
                synchronized( free )
                {
                    synchronized( conQueue )
                    {
                        t = conQueue.getNextThread();
                    }

                    synchronized( inUse )
                    {
                        pHash = (PConnection) used.nextElement();
                        if( t != null )
                        {
                            // hand the connection to the next waiting thread
                            Vector tv = (Vector) inUse.get( t );
                            if( tv == null )
                            {
                                if( threadControl )
                                {
                                    tv = new Vector( 1 );
                                }
                                else
                                {
                                    tv = new Vector( 10 );
                                }
                            }
                            pHash.setFlagged( true );
                            tv.add( pHash );
                            inUse.put( t, tv );
                        }
                        else
                        // there are no threads waiting for connections to be freed
                        if( pHash != null )
                        {
                            // return the connection to the free collection
                            free.add( pHash );
                        }
                    }
                    if( t != null )
                    {
                        // use the wake-up method provided for threads
                        synchronized( t )
                        {
                            t.notify();
                        }
                    }
                }
            }
        }
        if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "releaseThreadDeath exit for " + Thread.currentThread().getName() );

    }

    /**
    * @return A new connection.
    * Overridden by the classes that extend the ConnectionSource class; returns null here.
    */
    protected PConnection createConnection() throws ConnectionPoolException
    {
        // Base sources make null connections; initConnections and getConnection rely on subclasses
        // overriding this.
        return null;
    }

    /**
    * Stocks the free collection with the minimum number of connections.
    */
    protected void initConnections() throws ConnectionPoolException
    {
		if( trcLogger.isLogging() )
			trcLogger.entry(0, CLASSNAME, "initConnections", null);
			
        synchronized( free )
        {
            // Fills the free collection with minimum connections and counts each in current.
            for( int i = 0; i < minimum; i++ )
            {
                free.add( createConnection() );
                current++;
            }
        }
		
		if( trcLogger.isLogging() )
			trcLogger.exit(0, CLASSNAME, "initConnections");
    }

    /**
     * @return boolean
     * @param String - the identifier of connection source 
     * This method will return true if the connection source can get a PConnection.
     */
    public static boolean checkConnectivity(String identifier)
    {
        ConnectionSource conSource = null;
        PConnection pcon = null;
        boolean held = false;
        // Only sources already registered are checked; none is created here.
        if( connectionSources.containsKey( identifier ) )
            conSource = (ConnectionSource)connectionSources.get( identifier );
        else
            return false;
        boolean returnVal = false;

        if( conSource != null )
        {
            try
            {
                // get the connection, noting if the thread already held one
                held = conSource.threadControl && conSource.inUse.containsKey( Thread.currentThread() );
                pcon = conSource.getConnection();
                // With error checking on, getConnection has already tested or replaced the
                // connection.
                if( conSource.errorCheck )
                {
                    // if errorCheck is on then the connection source will test the connection
                    // before handing it out so it follows that it should be good
                    returnVal = true;
                }
                else
                {  // test the connection
                    if (!pcon.goodConnection())
                    {
                        pcon.killConnection();
                        returnVal = false;
                    }
                    else
                    {
                        returnVal = true;
                    }
                }// end else test connection
            }
            catch (ConnectionPoolException cpe)
            {
                returnVal = false;
            }
            finally
            {
                // close the connection when done, unless the thread already held it
                if( pcon != null && !held )
                    try
                    {
                        // Closed in finally, so a checked connection goes back even after a failed
                        // test.
                        pcon.close();
                    }
                    catch(Exception exc){}
            }
        }
        else
        {
            returnVal = false;
        }

        return returnVal;
    }


    /**
     * Sets the trace logger used by all connection sources.
     */
    public static void setTraceLogger(ILogger logger)
    {
        trcLogger = logger;
    }

    public static void resetTraceLogger()
    {
        // Must be called, or setTraceLogger used, before any source is touched, since tracing is
        // not null-checked.
        trcLogger = CommonLogger.getTraceLogger( TRACE_NAME );

    }

    public static void closeConnectionSource(String identifier, boolean immediate)
    {
        ConnectionSource close = (ConnectionSource)connectionSources.get( identifier );

        if( close != null )
        {
            int inUsenum = 0;

            // set the shutdown flags
            close.shutdown = true;
            // The monitor is woken so it sees the shutdown flag at once instead of after its idle
            // sleep.
            close.conMonitor.shutdown = true;
            synchronized( close.conMonitor )
            {
                close.conMonitor.notify();
            }

            // Takes free, then conQueue, then inUse, the same order getConnection and
            // releaseConnection use.
            synchronized( close.free )
            {
                synchronized( close.conQueue )
                {
                    synchronized( close.inUse )
                    {
                        // kill all connections in the free collection
                        Enumeration freeElmts = close.free.elements();
                        PConnection pcon;
                        while( freeElmts.hasMoreElements() )
                        {
                            pcon = (PConnection) freeElmts.nextElement();
                            // Free connections are closed but stay in the collection.
                            pcon.killConnection();
                        }

                        inUsenum = close.inUse.size();
                        if( immediate )
                        {
                            // kill all connections in the in use Hashtable
                            Enumeration useElmts = close.inUse.elements();
                            while( useElmts.hasMoreElements() )
                            {
                                Vector t = (Vector) useElmts.nextElement();
                                Enumeration cons = t.elements();
                                while( cons.hasMoreElements() )
                                {
                                    pcon = (PConnection) cons.nextElement();
                                    pcon.killConnection();
                                }
                            }
                            inUsenum = 0;
                        }
                        else
                        {
                            // Without immediate, in-use connections are closed as they are
                            // released, and the last release removes the source.
                            close.pendingShutdown = true;
                            close.pendingIdentifier = identifier;
                        }

                        // invalidate the sleeping threads and notify them so they don't wait further
                        Thread x = close.conQueue.getNextThread();
                        while( x != null )
                        {
                            synchronized( x )
                            {
                                // Waiting threads are woken after shutdown is set, so their wait
                                // loops end instead of running to the timeout.
                                x.notify();
                            }
                            x = close.conQueue.getNextThread();
                        }
                    }
                }
            }

            // remove the source unless in-use connections are still pending release
            if( ( !(close.pendingShutdown) ) || ( inUsenum <= 0 ) )
            {
                // With no connections still in use, a pending shutdown has nothing left to wait
                // for, so the source is removed now.
                connectionSources.remove( identifier );
            }
        }
    }
}
