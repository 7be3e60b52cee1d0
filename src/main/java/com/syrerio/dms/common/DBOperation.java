/*
 * Wraps JDBC access to one pooled database for the rest of the program. A one-time static
 * initialization reads connection settings from a resource bundle, works out the database type and
 * creates a named connection pool. Each instance borrows one connection on first use and keeps its
 * own statement, result set, prepared statement and last batch counts. Query, update, batch and
 * metadata calls wrap SQL and pool failures in DMCommonException after optional logging, and
 * callers finish with commit or rollback and then close, which releases what the instance holds.
 * Static helpers also produce time-based unique IDs and shut down an embedded Derby database.
 */
package com.syrerio.dms.common;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.MessageCatalog;
import com.ibm.logging.TraceFormatter;
import com.ibm.logging.TraceLogger;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.managed.connectionpool.ConnectionPoolException;
import com.syrerio.managed.connectionpool.ConnectionSource;
import com.syrerio.managed.connectionpool.RDBConnection;
import com.syrerio.managed.connectionpool.RDBConnectionSource;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.BatchUpdateException;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Random;
import java.util.TimeZone;

/**
 * The constructor runs the static initialization when needed, so an instance can be used at once;
 * its connection and statement fields are read and written without any locking.
 */
public class DBOperation implements DBConstants, DMRASConstants {

    public static final String     copyright      =
    "\n\n" +
    "(C) Copyright IBM Corp 2000, 2002\n" +
    "\n";

    private static final String copyrightNotice = copyright;

  // Class name for the Log Manager
  private static final String className = "com.syrerio.dms.common.DBOperation";

  /**
   * Pool settings read by initConnectionPooling; the five optional ones (threadControl through
   * retries) stay null when they were not read and are then left out of csConfigParms.
   */
  private static Integer     minConnections = (Integer) null;
  private static Integer     maxConnections = (Integer) null;
  private static String      dbConnect = (String) null;
  private static String      dbUser = (String) null;
  private static String      dbPassword = (String) null;
  private static String      dbDriver = (String) null;
  private static Boolean	 threadControl = (Boolean) null;
  private static Integer     queueLength = (Integer) null;
  private static Integer     connTimeout = (Integer) null;
  private static Integer     queueTimeout = (Integer) null;
  private static Integer     retries = (Integer) null;
  private static MessageCatalog  cat = (MessageCatalog) null;
  /**
   * Base name of the resource bundle holding the connection settings; only the two-argument
   * initConnectionPooling replaces it, and only before initialization has completed.
   */
  private static String TRANSACTION_FILE = "Transaction";
  /**
   * Name under which the pool is requested, both during initialization and in the lazy retry of
   * getConnectionSource.
   */
  private static String	connectionName = "dmscommon";
  /**
   * Bundle of message keys passed with every DMCommonException and every error log call in this
   * class.
   */
  private static final String exceptionMessages = "com.syrerio.dms.common.DMCommonExceptionMsgs";

  private static boolean		bIsDBOracle = true; // assume Oracle and change if not

  /**
   * Set during initialization to one of the three constants below and null before that, so
   * getViewText, getDateTime and shutdownDatabase depend on initialization having run.
   */
  private static String dbType = null;
  public final static String       CLOUDSCAPE_DB   = "cloudscape";
  public final static String       DB2_DB = "db2";
  public final static String       ORACLE_DB = "oracle";

  /**
   * Pool shared by all instances; it stays null when creation failed during initialization, and
   * getConnectionSource then tries again.
   */
  private static ConnectionSource		connectionSource = null;
  /**
   * Kept after initialization so the lazy retry in getConnectionSource builds the pool from
   * exactly the same settings.
   */
  private static Hashtable csConfigParms = null;
  /**
   * Set only as the very last step of initConnectionPooling, so an initialization that throws
   * part-way leaves it false and the next constructor call starts over from the bundle.
   */
  private static boolean initComp = false;
  /**
   * When batchLookup is true, isBatchUpdateSupported returns supportedBatchUpdate without asking
   * the driver.
   */
  private static boolean batchLookup = false;
  private static boolean supportedBatchUpdate = true;
  /**
   * Per-instance switch for the error and exception log calls only; every failure is still thrown
   * to the caller whether or not it is set.
   */
  private boolean printStackTrace = true;

  /**
   * seed is the counter appended to each unique ID; makeSeed gives it a random five-digit start
   * and getUniqueID increments it after each use.
   */
  private static Random generateSeed = new Random();
  private static int seed = 0;


  protected String getDBuser ()
  {
	  return dbUser;
  }

  /*
   * Sets the transaction file and connection name, then instantiates the resources required for operation.
   * @exception DMCommonException
   */
  public static synchronized void initConnectionPooling ( String transaction, String conName ) throws DMCommonException
  {
    // Once initialization has completed both arguments are ignored, and a null argument keeps the
    // current bundle name or pool name.
    if (initComp)
      return;

    if (transaction != null)
      TRANSACTION_FILE = transaction;

    if (conName != null)
      connectionName = conName;

    initConnectionPooling();
  }

  /**
   * Synchronized and rechecking initComp, so concurrent constructors cannot initialize twice. The
   * steps run in a fixed order: seed, message catalog, bundle, required keys, optional keys,
   * database type, then pool creation. A missing required key aborts with DMCommonException before
   * initComp is set.
   */
  public static synchronized void initConnectionPooling ( ) throws DMCommonException
  {
    if (initComp)
      return;

    // The seed is set before anything can fail, so a retried initialization also picks a new
    // random counter start.
    makeSeed();

	// Create a default "MessageCatalog" object using a default Resource-bundle "properties file".
	// This object is used to access messages in the language locale determined
	// at the time of creation of this messageCatalog. 
	//
	// Throws MissingResourceException if file not found.
    try {
      cat = new MessageCatalog(exceptionMessages);
    } catch ( MissingResourceException e ) {
      // Print a message stating the localized RAS message files could not be found
      System.out.println("The RAS message file, "+exceptionMessages+", was not found.  " +
                            "Localized RAS messages cannot be displayed.\n");
    }

    // Open the transaction bundle
    PropertyResourceBundle configBundle = null;
    try {
      // A missing bundle is fatal: it is logged and rethrown, nothing after it runs, and initComp
      // stays false.
      configBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(TRANSACTION_FILE);

    } catch( MissingResourceException mre ) {
      DMRASLoggers.errorMsg( className, "initConnectionPooling", "TransactionFileNotFound", exceptionMessages );
      throw new DMCommonException("TransactionFileNotFound", exceptionMessages, mre);
    }
    try {
      // Any failure here, whether the key is missing or its text is not an integer, is reported as
      // the same missing-key error naming MinDBConnections.
      minConnections = new Integer(configBundle.getString("MinDBConnections"));
    }
    catch (Exception e)
    {
	  DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"MinDBConnections" );
	  throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"MinDBConnections",e);
    }

    try {
      maxConnections = new Integer(configBundle.getString("MaxDBConnections"));
    }
    catch (Exception e)
    {
      DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"MaxDBConnections" );
      throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"MaxDBConnections",e);
    }
    try {
      // When the URL key is absent, an embedded Derby URL is built from a system property instead.
      // eDMS.DB_DIR takes precedence over derby.system.home, and with either set to a directory D
      // the URL becomes jdbc:derby:D, then the platform separator, then eDMS. With neither set,
      // the missing-key error is thrown.
      dbConnect = configBundle.getString("JDBC.dbConnect");
    }
    catch (Exception e)
    {
        String eDMSDBPath = System.getProperty("eDMS.DB_DIR");
        String derbyHome = System.getProperty("derby.system.home");

        if(eDMSDBPath!=null){
        	// we have the eDMS.DB_DIR property set in the Manager's environment so use it
            dbConnect = "jdbc:derby:" + eDMSDBPath + File.separatorChar + "eDMS";

        }else if(derbyHome!=null){
        	// we have the derby.system.home property set so use it
        	dbConnect = "jdbc:derby:" + derbyHome + File.separatorChar + "eDMS";
        }else{
    		DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"JDBC.dbConnect" );
    		throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"JDBC.dbConnect",e);
        }

    }

    try {
      dbUser = configBundle.getString("JDBC.dbUser");
    }
    catch (Exception e)
    {
      DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"JDBC.dbUser" );
      throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"JDBC.dbUser",e);
    }

    try {
	    // The password is not read from configBundle; CipherUtils is given the bundle name and
	    // key, and any failure it reports is treated as a missing key.
	    dbPassword = CipherUtils.decryptPassword(TRANSACTION_FILE,"JDBC.dbPassword");
    }
    catch (Exception e)
    {
	  DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"JDBC.dbPassword" );
	  throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"JDBC.dbPassword",e);
    }

    try {
	  dbDriver = configBundle.getString("JDBC.dbDriver");
    }
    catch (Exception e)
    {
	 DMRASLoggers.errorMsg( className, "initConnectionPooling", "MissingKeyInTransFile", exceptionMessages,"JDBC.dbDriver" );
	 throw new DMCommonException("MissingKeyInTransFile", exceptionMessages,"JDBC.dbDriver",e);
    }

    // The optional keys share one try block, so the first one that is missing or not a number
    // stops the rest from being read. For example, if Queue_Length is absent, Connection_Timeout,
    // Queue_Timeout and Retries are not read even when present. Thread_Control becomes true only
    // for the text true in any letter case.
    try { // optional values
	  threadControl = new Boolean(configBundle.getString("Thread_Control"));
	  queueLength = new Integer(configBundle.getString("Queue_Length"));
	  connTimeout = new Integer(configBundle.getString("Connection_Timeout"));
	  queueTimeout = new Integer(configBundle.getString("Queue_Timeout"));
	  retries = new Integer(configBundle.getString("Retries"));
    }
    catch (Exception e)
    {
    }

    // The required settings always go into the map, and error checking is switched on in every
    // case.
    csConfigParms = new Hashtable();
    csConfigParms.put(ConnectionSource.MAX_CONNECTIONS, maxConnections);
    csConfigParms.put(ConnectionSource.MIN_CONNECTIONS, minConnections);
    csConfigParms.put(ConnectionSource.DRIVER,dbDriver);
    csConfigParms.put(ConnectionSource.DATABASE_URL,dbConnect);
    csConfigParms.put(ConnectionSource.USER_NAME,dbUser);
    csConfigParms.put(ConnectionSource.PASSWORD,dbPassword);
    csConfigParms.put(ConnectionSource.ERROR_CHECKING,new Boolean(true));

    // Only optional values that were actually read are put in the map; the others are absent from
    // it.
    if (threadControl != null)
      csConfigParms.put(ConnectionSource.THREAD_CONTROL,threadControl);

    if (queueLength != null)
      csConfigParms.put(ConnectionSource.QUEUE_LENGTH,queueLength);

    if (connTimeout != null)
      csConfigParms.put(ConnectionSource.CONNECTION_TIMEOUT,connTimeout);

    if (queueTimeout != null)
      csConfigParms.put(ConnectionSource.QUEUE_TIMEOUT,queueTimeout);

    if (retries != null)
      csConfigParms.put(ConnectionSource.RETRIES,retries);

    try {
    	dbType = configBundle.getString("dbType");
    }catch(Exception e){
    	// optional; the type is derived from the driver below
    }

    // An explicit dbType key is matched regardless of case and replaced by the matching lower-case
    // constant; any other value is discarded, so the driver name decides instead.
    if (dbType != null && dbType.trim().length() > 0){

    	if(dbType.equalsIgnoreCase("cloudscape"))
    		dbType = DBOperation.CLOUDSCAPE_DB;
    	else if(dbType.equalsIgnoreCase("db2"))
    		dbType = DBOperation.DB2_DB;
    	else if(dbType.equalsIgnoreCase("oracle"))
    		dbType = DBOperation.ORACLE_DB;
    	else
    		dbType = null; // unknown type, derive it from the driver below
    }

    if (dbType == null || dbType.trim().length() == 0){

    	// Derivation from the upper-cased driver class name: text containing DERBY gives
    	// cloudscape, otherwise text without DB2 gives oracle, and only text containing DB2 gives
    	// db2.
    	if(dbDriver.toUpperCase().indexOf("DERBY") >= 0)
    		dbType = DBOperation.CLOUDSCAPE_DB;
    	else if(dbDriver.toUpperCase().indexOf("DB2") == -1)
    		dbType = DBOperation.ORACLE_DB; // contains Oracle
    	else
    		dbType = DBOperation.DB2_DB;
    }

    // This flag comes from a case-sensitive search for DB2 in the original driver name and does
    // not consult dbType, so a Derby driver name also leaves it true.
    if (dbDriver.indexOf("DB2") == -1)
    	bIsDBOracle = true;
    else
    	bIsDBOracle = false;

    if (dbType.equals(DBOperation.CLOUDSCAPE_DB)){
    }

    // The trace logger is installed before the pool is requested. If the request fails, the
    // exception is dropped and initComp is still set below.
    try {
    	RDBConnectionSource.setTraceLogger(getJLogTraceLogger());
    	connectionSource = RDBConnectionSource.getConnectionSource(connectionName,csConfigParms);
    }
    catch (ConnectionPoolException cpe)
    {
    	// getConnectionSource() tries again when the pool is first needed
    }

    initComp = true;

  } // end initConnectionPooling


  /**
   * Acts only when the type is cloudscape and otherwise returns without work. Each listed table is
   * read to the end, committed and closed through a separate instance, and then the embedded
   * engine is told to shut down through DriverManager.
   */
  public static synchronized void shutdownDatabase(){
	  final String mName = "shutdownDatabase";

	try{
		if (dbType.equals(DBOperation.CLOUDSCAPE_DB)){

			DMRASTraceLogger.debug(524288L, className, mName,
					6,"CloudScape shutdown in progress");

			ArrayList testQueryList = new ArrayList();

			// select all rows from these tables
			testQueryList.add("SELECT * FROM SOFTWARE");
			testQueryList.add("SELECT * FROM SW_AVAILABILITY");
			testQueryList.add("SELECT * FROM BUNDLE");
			testQueryList.add("SELECT * FROM SW_TYPE_JOB_CLASS_ASSOC");
			testQueryList.add("SELECT * FROM JOB_CLASS");
			testQueryList.add("SELECT * FROM DEVICE_CLASS");
			testQueryList.add("SELECT * FROM JOB_PROFILE");
			testQueryList.add("SELECT * FROM BUNDLE_RESOURCE_REQ");
			testQueryList.add("SELECT * FROM BUNDLE_GENERAL_ATTRI");
			testQueryList.add("SELECT * FROM BUNDLE_IMPORT_SERVICES");
			testQueryList.add("SELECT * FROM BUNDLE_EXPORT_SERVICES");
			testQueryList.add("SELECT * FROM BUNDLE_IMPORT_PACKAGES");
			testQueryList.add("SELECT * FROM BUNDLE_EXPORT_PACKAGES");

			// The separate instance gives the static method its own connection; because it is
			// closed after every query, the next executeQuery borrows a connection and creates a
			// statement again.
			DBOperation me = new DBOperation();

			// wake up tables before shutdown
			me.executeQuery ((String)testQueryList.get(2));

			for (int x = 0; x <  testQueryList.size(); x++){

				me.executeQuery ((String)testQueryList.get(x));
				ResultSet resultSet = (ResultSet) me.getRs();
				while ( resultSet.next() )
			    {
					resultSet.getString(1);	//force it to read all rows
			    }
				me.commit();
				me.close();
			}

			// A failure in any of the queries above also lands in the catch block below, and in
			// that case this shutdown call is skipped.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		}
	}catch (Exception ex){
		// a successful Cloudscape/Derby shutdown is reported by an exception,
		// so reaching this point means the shutdown has completed
		DMRASTraceLogger.debug(524288L, className, mName,
				6,"CloudScape shutdown complete");

	}
  } // end shutdownDatabase

  /**
   * Per-instance resources: the connection is borrowed on first use and kept until close, and stmt
   * is one plain Statement reused by every string-based query, update and batch call.
   */
  private RDBConnection conn = null;
  private Statement stmt = null;
  private ResultSet rs = null;
  /**
   * Public, and overwritten by every prepared-statement call, so close only closes the statement
   * most recently stored here.
   */
  public PreparedStatement preparedStmt = null;
  /**
   * Update counts from the latest batch call on this instance, including the partial counts of a
   * failed batch.
   */
  private int[] batchRC;

  /**
   * Built once by getJLogTraceLogger and handed to the pool as its trace logger.
   */
  private static ILogger ItrcLogger = null;
  private static ConsoleHandler msgConsHandler = null;

/**
 * Runs the static initialization on first use; if that throws, construction fails and a later
 * constructor call tries again.
 */
public DBOperation() throws DMCommonException
  {
    if (!initComp)
      initConnectionPooling();
  }

  /**
   *
   * Use this call when multiple commands must be executed in the same transaction (non-batch)
   * For example:
   *
   *   DBOperation dbo = new DBOperation();
   *   dbo.setAutoCommit(false)
   *    ...call various helpers that will get their connections from this dbo
   *   dbo.executeUpdate(...);
   *   dbo.executeQuery(...);
   *   dbo.commit();
   *   dbo.close();
   */
  public void setAutoCommit(boolean autoCommit) throws DMCommonException {
    // Ensures the pool exists, then borrows this instance's connection if none is held; nearly
    // every method below opens with this same sequence. The setting then applies to every later
    // statement on this instance until close releases the connection.
    getConnectionSource();
    try
      {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        conn.setAutoCommit(autoCommit);
      }
      catch (SQLException e1)
      {
        String sql = "setAutoCommit to "+autoCommit;
        DMRASLoggers.exception( className, "setAutoCommit", e1 );
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
      }
      catch (ConnectionPoolException cpe)
      {
        DMRASLoggers.errorMsg( className, "setAutoCommit", "ConnectionFailure", exceptionMessages );
        DMRASLoggers.exception( className, "setAutoCommit", cpe);
        throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
      }
  }

  /**
   * Borrows a connection just to read the flag if none is held yet, so the instance keeps holding
   * it until close.
   */
  public boolean getAutoCommit() throws DMCommonException
  {
    getConnectionSource();
    try
      {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        return (conn.getAutoCommit());
      }
      catch (SQLException e1)
      {
        String sql = "getAutoCommit";
        DMRASLoggers.exception( className, "getAutoCommit", e1 );
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
      }
      catch (ConnectionPoolException cpe)
      {
        DMRASLoggers.errorMsg( className, "getAutoCommit", "ConnectionFailure", exceptionMessages );
        DMRASLoggers.exception( className, "getAutoCommit", cpe);
        throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
      }
  }

  /**
   * The level is one of the java.sql.Connection TRANSACTION constants and affects only this
   * instance's connection; a level the driver rejects comes back as an SQLException, which is
   * wrapped here.
   */
  public void setTransactionIsolation(int level) throws DMCommonException
  {
    getConnectionSource();
    try
      {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        conn.setTransactionIsolation(level);
      }
      catch (SQLException e1)
      {
        String sql = "setTransactionIsolation to "+level;
        DMRASLoggers.exception( className, "setTransactionIsolation", e1 );
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
      }
      catch (ConnectionPoolException cpe)
      {
        DMRASLoggers.errorMsg( className, "setTransactionIsolation", "ConnectionFailure", exceptionMessages );
        DMRASLoggers.exception( className, "setTransactionIsolation", cpe);
        throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
      }
  }

  public int getTransactionIsolation() throws DMCommonException
  {
    getConnectionSource();
    try
      {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        return (conn.getTransactionIsolation());
      }
      catch (SQLException e1)
      {
        String sql = "getTransactionIsolation";
        DMRASLoggers.exception( className, "getTransactionIsolation", e1 );
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
      }
      catch (ConnectionPoolException cpe)
      {
        DMRASLoggers.errorMsg( className, "getTransactionIsolation", "ConnectionFailure", exceptionMessages );
        DMRASLoggers.exception( className, "setTransactionIsolation", cpe);
        throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
      }
  }

  public boolean getPrintStackTrace()
  {
    return printStackTrace;
  }

  /**
   * Switching this off silences this instance's error and exception log calls; the exceptions are
   * still thrown.
   */
  public void setPrintStackTrace(boolean printStack)
  {
    printStackTrace = printStack;
  }

  /**
   * Each call prepares a new statement on this instance's connection and clears rs. The caller
   * binds parameters and passes the statement back to executeQuery, executeUpdate or executeBatch
   * on this same instance.
   */
  public PreparedStatement getPreparedStatement(String sql) throws DMCommonException
  {
    final String mName = "getPreparedStatement";
    DMRASTraceLogger.debug(524288L, className, mName, 6, sql);

    getConnectionSource();

    try{
      if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

      rs = null;
      preparedStmt = conn.prepareStatement(sql);
      return preparedStmt;
    }catch (SQLException e1) {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "getPreparedStatement", "SQLCommandFailure", exceptionMessages,sql );
	        DMRASLoggers.exception( className, "getPreparedStatement", e1 );
    	}
        throw new DMCommonException("SQLCommandFailure", exceptionMessages, sql, e1);
    }catch (ConnectionPoolException cpe) {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "getPreparedStatement", "ConnectionFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "getPreparedStatement", cpe);
    	}
	    throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * Executes the query with no limit on the number of rows returned
   */
  public void executeQuery(String sql) throws DMCommonException
  {
	  executeQuery(sql,0);
  }

  /**
   * Sets the limit of the maximum number of rows to be returned from the query to maxRows
   */
  public void executeQuery(String sql, int maxRows) throws DMCommonException
  {
	// A negative limit is treated as 0, which JDBC reads as no limit.
	if (maxRows < 0)
		maxRows = 0;

	final String mName = "executeQuery";
    DMRASTraceLogger.debug(524288L, className, mName, 6, sql + ", maxRows = " + maxRows);

    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      // The plain statement is created once and reused. Under JDBC rules, executing a new query on
      // it closes the previous result set, so callers finish reading rs before the next call.
      if (stmt == null)
        stmt = conn.createStatement();

      stmt.setMaxRows(maxRows);

      // rs is cleared first so a failed query cannot leave an earlier result visible through
      // getRs.
      rs = null;
      rs = stmt.executeQuery(sql);
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeQuery", "SQLCommandFailure", exceptionMessages,sql );
	        DMRASLoggers.exception( className, "executeQuery", e1 );
    	}
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeQuery", "ConnectionFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeQuery", cpe);
    	}
	    throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
    finally
    {
		// leave the reused statement with its default row limit
    	try
    	{
    		if (stmt != null)
    			stmt.setMaxRows(0);
    	}catch(SQLException e2) {}
    }

  }

  /**
   * Execute a prepared statement and keep its result set
   */
  public void executeQuery(PreparedStatement pstmt) throws DMCommonException
  {
	final String mName = "executeQuery";
    DMRASTraceLogger.debug(524288L, className, mName, 6, "executeQuery using a preparedStatement");
    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      rs = null;
      // Recording the caller's statement lets close release it together with the instance's other
      // resources.
      preparedStmt = pstmt;
      rs = pstmt.executeQuery();
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeQuery", "PreparedStatementQueryFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeQuery", e1 );
    	}
        throw new DMCommonException("PreparedStatementQueryFailure", exceptionMessages,e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeQuery", "ConnectionFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeQuery", cpe);
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * execute a sql statement do not return a result set
   */
  public int executeUpdate(String sql) throws DMCommonException
  {
	// Returns the driver's row count. Because it shares stmt with executeQuery, running an update
	// closes any result set still open from an earlier string query.
	final String mName = "executeUpdate";
    DMRASTraceLogger.debug(524288L, className, mName, 6, sql);

    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      if (stmt == null)
        stmt = conn.createStatement();

      rs = null;
      return (stmt.executeUpdate(sql));
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeUpdate", "SQLCommandFailure", exceptionMessages,sql );
	        DMRASLoggers.exception( className, "executeUpdate", e1 );
    	}
        throw new DMCommonException("SQLCommandFailure", exceptionMessages,sql,e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeUpdate", "ConnectionFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeUpdate", cpe);
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * execute a prepared statement and do not return a result set
   */
  public int executeUpdate(PreparedStatement pstmt) throws DMCommonException
  {
    final String mName = "executeUpdate";
    // pstmt must not be null: the trace line calls its toString before any connection is borrowed.
    DMRASTraceLogger.debug(524288L, className, mName, 6, "executeUpdate using PreparedStatement " + pstmt.toString() );

    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      rs = null;
      preparedStmt = pstmt;
      return (pstmt.executeUpdate());
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeUpdate", "PreparedStatementUpdateFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeUpdate", e1 );
    	}
        throw new DMCommonException("PreparedStatementUpdateFailure", exceptionMessages,e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.errorMsg( className, "executeUpdate", "ConnectionFailure", exceptionMessages );
	        DMRASLoggers.exception( className, "executeUpdate", cpe);
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * execute the list of sql statements
   *
   * IMPORTANT NOTE:  executeBatch should be used ONLY for inserts or deletes.  Updates
   * should be done individually by calling executeUpdate.  If a BatchUpdateException is
   * thrown as the result of a failed SQL update, it is possible that some rows will be
   * updated while others are not updated.  This may result in data corruption.
   */
  public int[] executeBatch(ArrayList sqlCommands) throws DMCommonException
  {
    final String mName = "executeBatch";

    getConnectionSource();
    // The list is split into consecutive sub-batches on the shared statement, each is run with
    // executeBatch, and the counts are gathered into one array aligned with the input list.
    // workingList mirrors only the current sub-batch, so counts from a BatchUpdateException index
    // into it.
    ArrayList workingList = new ArrayList();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      if (stmt == null)
        stmt = conn.createStatement();

      rs = null;

      int batchSize = 0;
      // rcList is indexed like sqlCommands; startAt is the input index of the first command in the
      // current sub-batch.
      int[] rcList = new int[sqlCommands.size()];
      int startAt = 0;
      // number of commands in the current batch, at most 1,000
      int ora = 0;

      for(int i = 0 ; i < sqlCommands.size() ; i++)
      {
    	DMRASTraceLogger.debug(524288L, className, mName, 6, (String) sqlCommands.get(i) );

    	String command = (String) sqlCommands.get(i);

    	// a single SQL command cannot be any longer than 63,500 characters
    	if (command.length() > 63500)
    		throw new DMCommonException("SQLCommandTooBig", exceptionMessages, command, null);

    	// The total already includes the current command when the limit is tested. The batchSize
    	// != command.length() part stops a single long first command, say 63,200 characters, from
    	// flushing an empty batch, because then the total equals that one command.
    	batchSize += command.length();

    	// run the current batch once it reaches 63,000 characters or 1,000 commands
    	if ((batchSize >= 63000 && batchSize != command.length()) || (ora >= 1000))
    	{
    		DMRASTraceLogger.debug(524288L, className, mName, 6, "executeBatch is processing a subset of the batched commands");
    		// Worked trace with commands of 40,000 and 30,000 characters: the first is added with
    		// a total of 40,000; the second brings the total to 70,000, so command 0 runs alone,
    		// its count goes to rcList[0], startAt becomes 1, and command 1 starts the new
    		// sub-batch with a total of 30,000.
    		int[] tempRCs = stmt.executeBatch();
    		int y = 0;
    		for (int x = startAt; x < i; x++)
    		{
    			rcList[x] = tempRCs[y];
    			y++;
    		}
    		// The current command is already in the new sub-batch, so its command count restarts
    		// at 1 rather than 0.
    		ora = 1;
    		startAt = i;
    		stmt.clearBatch();
    		stmt.addBatch((String) sqlCommands.get(i));
    		workingList.clear();
    		workingList.add((String) sqlCommands.get(i));
    		batchSize = command.length();
    	}
    	else
    	{
    		stmt.addBatch(command);
    		workingList.add(command);
    		ora++;
    	}
      }

      // Runs whatever is still pending, which is the whole list when no sub-batch was flushed.
      int[] updateCounts = stmt.executeBatch();
      //if there was only one group of commands, batchRC should just be the results
      if (startAt == 0)
    	batchRC = updateCounts;
      else // need to add the last results to the rcList
      {
    	// Counts of the last sub-batch are written from startAt onward; in the trace above, the
    	// single count for command 1 lands in rcList[1].
    	int y = startAt;
    	for (int x = 0; x < updateCounts.length; x++)
    	{
    		rcList[y] = updateCounts[x];
    		y++;
    	}

    	batchRC = rcList;
      }

      // print the return codes
	  for (int z = 0; z < batchRC.length; z++)
	  	DMRASTraceLogger.debug(524288L, className, mName, 6, "executeBatch return codes -- " + z + " = " + batchRC[z] );

	  // A first return code of -3 (Statement.EXECUTE_FAILED) or no return codes at all:
	  // execute each command by itself instead
	  if ((batchRC.length > 0 && batchRC[0] == -3) || (batchRC.length == 0))
	  {
		// Every command in the list, across all sub-batches, is run again through executeUpdate,
		// and the returned array holds those single-run counts; an empty input list leaves an
		// empty array.
		batchRC = new int[sqlCommands.size()];
		DMRASTraceLogger.debug(524288L, className, mName, 6, "Executing commands one at a time due to DB2 error");
		for (int i = 0; i < sqlCommands.size(); i++)
			batchRC[i] = executeUpdate((String) sqlCommands.get(i));
	  }

      return batchRC;
    }
    catch (BatchUpdateException bex)
    {
    	// batchRC now holds the counts of the failing sub-batch only, not of the whole list, and
    	// stays readable through getBatchRC after the exception.
    	batchRC = bex.getUpdateCounts();

        if (printStackTrace)
        	DMRASLoggers.exception( className, "executeBatch", bex );

        // Chained driver exceptions are walked one by one and each is logged when logging is on.
        SQLException s = bex.getNextException();
    	while (s != null)
    	{
    		if (printStackTrace)
    			DMRASLoggers.exception( className, "executeBatch", s );
        	s = s.getNextException();
    	}

        // The failed command is looked up in workingList. The first negative count wins; when none
        // is negative and fewer counts came back than commands, the command just after the last
        // count is taken, since a driver that stops at a failure reports counts only for earlier
        // commands. Counts of 1 and 1, for example, point at workingList entry 2.
        String failedCommand = "";
        // try to find the first failed command
        for (int x = 0; x < batchRC.length; x++)
        {
        	DMRASTraceLogger.debug(524288L, className, mName, 6, "return codes " + x + " = =" + batchRC[x]);
        	if (batchRC[x] < 0 && failedCommand.equals(""))
        		failedCommand = (String) workingList.get(x);
        }

        if (failedCommand.equals("") && batchRC.length < sqlCommands.size())
        	failedCommand = (String) workingList.get(batchRC.length);

	    if (printStackTrace)
	    	DMRASLoggers.errorMsg( className, "executeBatch", "BatchCommandFailure", exceptionMessages,failedCommand);
        throw new DMCommonException("BatchCommandFailure", exceptionMessages, failedCommand, bex);
    }
    catch (SQLException e1)
    {
    	// BatchUpdateException is an SQLException and is caught by the earlier block, so only
    	// other SQL failures arrive here.
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", e1 );
	        DMRASLoggers.errorMsg( className, "executeBatch", "BatchException", exceptionMessages );
    	}
        throw new DMCommonException("BatchException", exceptionMessages, e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", cpe );
	        DMRASLoggers.errorMsg( className, "executeBatch", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * execute the list of sql statements, at most clusterNum commands per batch
   *
   * IMPORTANT NOTE:  executeBatch should be used ONLY for inserts or deletes.  Updates
   * should be done individually by calling executeUpdate.  If a BatchUpdateException is
   * thrown as the result of a failed SQL update, it is possible that some rows will be
   * updated while others are not updated.  This may result in data corruption.
   */
  public int[] executeBatch(ArrayList sqlCommands, int clusterNum) throws DMCommonException
  {
	  // A clusterNum of zero or less falls back to the unlimited overload, which also has the
	  // one-at-a-time retry; this overload never retries.
	  if (clusterNum <= 0)
		  return executeBatch(sqlCommands);

	  final String mName = "executeBatch";

    getConnectionSource();
    ArrayList workingList = new ArrayList();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      if (stmt == null)
        stmt = conn.createStatement();

      rs = null;

      int batchSize = 0;
      int[] rcList = new int[sqlCommands.size()];
      int startAt = 0;
      // number of commands in the current batch, at most 1,000
      int ora = 0;
      // batchedSoFar counts the commands in the current sub-batch, just as ora does, but is
      // compared with clusterNum.
      int batchedSoFar = 0;

      for(int i = 0 ; i < sqlCommands.size() ; i++)
      {
    	DMRASTraceLogger.debug(524288L, className, mName, 6, (String) sqlCommands.get(i) );

    	String command = (String) sqlCommands.get(i);

    	// a single SQL command cannot be any longer than 63,500 characters
    	if (command.length() > 63500)
    		throw new DMCommonException("SQLCommandTooBig", exceptionMessages, command, null);

    	batchSize += command.length();

    	// run the current batch once it holds clusterNum commands, 63,000 characters or 1,000 commands
    	if (batchedSoFar >= clusterNum || (batchSize >= 63000 && batchSize != command.length()) || (ora >= 1000))
    	{
    		DMRASTraceLogger.debug(524288L, className, mName, 6, "executeBatch is processing a subset of the batched commands");
    		// Trace with clusterNum 2 and three short commands: commands 0 and 1 are added;
    		// command 2 finds batchedSoFar at 2, so commands 0 and 1 run with their counts in
    		// rcList[0] and rcList[1], and command 2 runs in the final executeBatch.
    		int[] tempRCs = stmt.executeBatch();
    		int y = 0;
    		for (int x = startAt; x < i; x++)
    		{
    			rcList[x] = tempRCs[y];
    			y++;
    		}
    		startAt = i;
    		stmt.clearBatch();
    		stmt.addBatch((String) sqlCommands.get(i));
    		batchedSoFar = 1;
    		ora = 1;
    		workingList.clear();
    		workingList.add((String) sqlCommands.get(i));
    		batchSize = command.length();
    	}
    	else
    	{
    		stmt.addBatch(command);
    		workingList.add(command);
    		ora++;
    		batchedSoFar++;
    	}
      }

      // No check for an EXECUTE_FAILED first count is made here, so the driver's counts are
      // returned as they are.
      int[] updateCounts = stmt.executeBatch();
      //if there was only one group of commands, batchRC should just be the results
      if (startAt == 0)
    	batchRC = updateCounts;
      else // need to add the last results to the rcList
      {
    	int y = startAt;
    	for (int x = 0; x < updateCounts.length; x++)
    	{
    		rcList[y] = updateCounts[x];
    		y++;
    	}

    	batchRC = rcList;
      }

      // print the return codes
	  for (int z = 0; z < batchRC.length; z++)
	  	DMRASTraceLogger.debug(524288L, className, mName, 6, "executeBatch return codes -- " + z + " = " + batchRC[z] );

	  return batchRC;
    }
    catch (BatchUpdateException bex)
    {
    	// As in the other overload, these counts and workingList describe only the sub-batch that
    	// failed.
    	batchRC = bex.getUpdateCounts();

        if (printStackTrace)
        	DMRASLoggers.exception( className, "executeBatch", bex );

        SQLException s = bex.getNextException();
    	while (s != null)
    	{
    		if (printStackTrace)
    			DMRASLoggers.exception( className, "executeBatch", s );
        	s = s.getNextException();
    	}

        String failedCommand = "";
        // try to find the first failed command
        for (int x = 0; x < batchRC.length; x++)
        {
        	DMRASTraceLogger.debug(524288L, className, mName, 6, "return codes " + x + " = =" + batchRC[x]);
        	if (batchRC[x] < 0 && failedCommand.equals(""))
        		failedCommand = (String) workingList.get(x);
        }

        if (failedCommand.equals("") && batchRC.length < sqlCommands.size())
        	failedCommand = (String) workingList.get(batchRC.length);

	    if (printStackTrace)
	    	DMRASLoggers.errorMsg( className, "executeBatch", "BatchCommandFailure", exceptionMessages,failedCommand);
        throw new DMCommonException("BatchCommandFailure", exceptionMessages, failedCommand, bex);
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", e1 );
	        DMRASLoggers.errorMsg( className, "executeBatch", "BatchException", exceptionMessages );
    	}
        throw new DMCommonException("BatchException", exceptionMessages, e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", cpe );
	        DMRASLoggers.errorMsg( className, "executeBatch", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * Runs a batch the caller built with addBatch on a prepared statement; the statement is recorded
   * for close, and on failure the partial counts stay in batchRC, with no attempt to name the
   * failed command.
   */
  public int[] executeBatch(PreparedStatement pstmt) throws DMCommonException
  {
    final String mName = "executeBatch";
    DMRASTraceLogger.debug(524288L, className, mName, 6, "executeBatch using preparedStatement");

    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      rs = null;
      preparedStmt = pstmt;

      int[] updateCounts = pstmt.executeBatch();
      batchRC = updateCounts;
      return updateCounts;
    }
    catch (BatchUpdateException bex)
    {
    	batchRC = bex.getUpdateCounts();

        if (printStackTrace)
        	DMRASLoggers.exception( className, "executeBatch", bex );

        SQLException s = bex.getNextException();
    	while (s != null)
    	{
    		if (printStackTrace)
    			DMRASLoggers.exception( className, "executeBatch", s );
        	s = s.getNextException();
    	}

    	if (printStackTrace)
    	{
    		DMRASLoggers.errorMsg( className, "executeBatch", "PreparedStatementBatchFailure", exceptionMessages );
    	}
        throw new DMCommonException("PreparedStatementBatchFailure", exceptionMessages, bex);
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", e1 );
	        DMRASLoggers.errorMsg( className, "executeBatch", "BatchException", exceptionMessages );
    	}
        throw new DMCommonException("BatchException", exceptionMessages, e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "executeBatch", cpe );
	        DMRASLoggers.errorMsg( className, "executeBatch", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * Returns the field itself, not a copy; it is null until a batch call has run on this instance.
   */
  public int[] getBatchRC()
  {

	  return batchRC;
  }

  /**
   * get meta data for a table
   */
   public ResultSet getColumnMetaData(String tableName) throws DMCommonException
   {
     // Uses DatabaseMetaData.getColumns with the upper-cased name as the table pattern and no
     // catalog, schema or column filter, so a name like Bundle is looked up as BUNDLE in every
     // schema. The result is kept in rs, so close releases it.
     final String mName = "getColumnMetaData";
     DMRASTraceLogger.debug(524288L, className, mName, 6, "getColumnMetaData for table " + tableName);

     getConnectionSource();

     try
     {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        DatabaseMetaData dbmeta = conn.getMetaData();

        rs = null;
        rs = dbmeta.getColumns(null,null, tableName.toUpperCase(), null);
     }
     catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getColumnMetaData", e1 );
	        DMRASLoggers.errorMsg( className, "getColumnMetaData", "MetadataFailure", exceptionMessages,tableName.toUpperCase() );
    	}
        throw new DMCommonException("MetadataFailure", exceptionMessages,tableName.toUpperCase(),e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getColumnMetaData", cpe );
	        DMRASLoggers.errorMsg( className, "getColumnMetaData", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }

     return rs;
   }

   /**
    * Gets column descriptions without reading any data: the statement is prepared with a WHERE 1 =
    * 0 clause, which matches no rows, and its metadata is taken without executing it. Unlike the
    * other metadata calls, the table name is used as given, not upper-cased, and goes straight
    * into the SQL text.
    */
   public ResultSetMetaData getColumnMetaData2(String tableName) throws DMCommonException
   {
     final String mName = "getColumnMetaData2";
     DMRASTraceLogger.debug(524288L, className, mName, 6, "getColumnMetaData2 for table " + tableName);

     getConnectionSource();

     try
     {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        PreparedStatement WSps = conn.prepareStatement("SELECT * from " + tableName+ " WHERE 1 = 0");
        ResultSetMetaData rs = null;

        rs = WSps.getMetaData();
        return rs;

     }
     catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getColumnMetaData2", e1 );
	        DMRASLoggers.errorMsg( className, "getColumnMetaData2", "MetadataFailure", exceptionMessages,tableName.toUpperCase() );
    	}
        throw new DMCommonException("MetadataFailure", exceptionMessages,tableName.toUpperCase(),e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getColumnMetaData2", cpe );
	        DMRASLoggers.errorMsg( className, "getColumnMetaData2", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }

   }

   /**
    * get primary keys for a table
    */
   public ResultSet getPrimaryKeysMetaData(String tableName) throws DMCommonException
   {
     // Like getColumnMetaData, the upper-cased name is matched in any schema, and the rows follow
     // the layout of DatabaseMetaData.getPrimaryKeys.
     final String mName = "getPrimaryKeysMetaData";
     DMRASTraceLogger.debug(524288L, className, mName, 6, "get primary keys for table " + tableName);

     getConnectionSource();

     try
     {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        DatabaseMetaData dbmeta = conn.getMetaData();

        rs = null;
        rs = dbmeta.getPrimaryKeys(null,null, tableName.toUpperCase());
     }
     catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getPrimaryKeysMetaData", e1 );
	        DMRASLoggers.errorMsg( className, "getPrimaryKeysMetaData", "MetadataFailure", exceptionMessages,tableName.toUpperCase() );
    	}
        throw new DMCommonException("MetadataFailure", exceptionMessages,tableName.toUpperCase(),e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getPrimaryKeysMetaData", cpe );
	        DMRASLoggers.errorMsg( className, "getPrimaryKeysMetaData", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }

    return rs;
   }

  /**
  * get view view text
  */
  public String getViewText ( String viewName) throws DMCommonException
  {
    // Returns null when the name is not a view or the database type has no known catalog query;
    // otherwise it reads the definition text from the catalog of the configured type. The finally
    // block closes the instance on every path, releasing its connection.
    final String mName = "getViewText";
    DMRASTraceLogger.debug(524288L, className, mName, 6, "get meta data for view name " + viewName);

    String sql = null;

    try
    {
        boolean isView = false;
        // getTables rows carry the table type in column 4; the name counts as a view if any
        // matching row, from any schema, has type VIEW in any letter case.
        ResultSet rs = getTableMetaData(viewName);
        while ( rs.next() ) {
          rs.getString( 3 );
          String tType = rs.getString( 4 );
          if ( tType.equalsIgnoreCase( "VIEW" )) {
            isView = true;
          }
        }

        if ( ! isView )
        {
            return null;
        }

        String viewText = null;

        if (dbType.equals(DBOperation.ORACLE_DB)){
        	sql = "SELECT TEXT FROM ALL_VIEWS WHERE VIEW_NAME = ?";
        }else if (dbType.equals(DBOperation.DB2_DB)){
        	sql = "SELECT TEXT FROM SYSCAT.VIEWS WHERE VIEWNAME = ?";
        }else if (dbType.equals(DBOperation.CLOUDSCAPE_DB)){
        	sql = "SELECT V.VIEWDEFINITION FROM SYS.SYSVIEWS V, SYS.SYSTABLES T WHERE V.TABLEID=T.TABLEID " +
        	"AND T.TABLENAME = ?";
        }else{
        	return null;
        }

        // The name is bound upper-cased, matching the earlier lookup; only the first row is read,
        // so when several schemas hold the same view name, the first definition returned is used.
        PreparedStatement pstmt = getPreparedStatement(sql);
        pstmt.setString(1, viewName.toUpperCase());
        executeQuery(pstmt);
        rs = getRs();
        rs.next();
        viewText = rs.getString(1);
        commit();
        return viewText;

    }
    catch (SQLException ex)
    {
      if (printStackTrace)
      {
          DMRASLoggers.exception( className, "getViewText", ex);
          DMRASLoggers.errorMsg( className, "getViewText", "SQLCommandFailure", exceptionMessages, sql);
      }
      // A DMCommonException from the helper calls is not caught here and goes straight to the
      // caller, after close has run.
      throw new DMCommonException("SQLCommandFailure", exceptionMessages, sql, ex);
    } finally {
      close();
    }
  }

  /**
   * get meta data for a table
   */
   public ResultSet getTableMetaData(String tableName) throws DMCommonException
   {
     // All table types are matched because the type filter is null; the result stays in rs and
     // must be read before the next query on this instance replaces it.
     final String mName = "getTableMetaData";
     DMRASTraceLogger.debug(524288L, className, mName, 6, "get MetaData for table " + tableName);
     getConnectionSource();

     try
     {
        if (conn == null)
          conn = (RDBConnection) connectionSource.getConnection();

        DatabaseMetaData dbmeta = conn.getMetaData();

        rs = null;
        rs = dbmeta.getTables(null,null, tableName.toUpperCase(), null);
     }
     catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getTableMetaData", e1 );
	        DMRASLoggers.errorMsg( className, "getTableMetaData", "MetadataFailure", exceptionMessages,tableName.toUpperCase() );
    	}
        throw new DMCommonException("MetadataFailure", exceptionMessages,tableName.toUpperCase(),e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getTableMetaData", cpe );
	        DMRASLoggers.errorMsg( className, "getTableMetaData", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);

    }

    return rs;
   }

  /**
   *  Get meta data for database
   */
  public DatabaseMetaData getMetaData() throws DMCommonException
  {
    // The metadata belongs to this instance's connection and is used before close releases that
    // connection.
    final String mName = "getMetaData";
    DMRASTraceLogger.debug(524288L, className, mName, 6, "get database meta data");

    getConnectionSource();

    try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      return (conn.getMetaData());
    }
    catch (SQLException e1)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getMetaData", e1 );
	        DMRASLoggers.errorMsg( className, "getMetaData", "DBMetadataFailure", exceptionMessages );
    	}
        throw new DMCommonException("DBMetadataFailure", exceptionMessages,e1);
    }
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getMetaData", cpe );
	        DMRASLoggers.errorMsg( className, "getMetaData", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    }
  }

  /**
   * Generates a unique ID for entry in the database.
   * @param sequenceName not used
   * @exception DMCommonException
   */
  public static synchronized long getUniqueID(String sequenceName) throws DMCommonException
  {
	 // the ID is the current time in milliseconds followed by a five digit counter
	 long id = -1;
	 // Static and synchronized, so two callers never read the same seed value. The counter part is
	 // seed modulo 99,999, which ranges from 0 to 99,998.
	 String t = new Long(System.currentTimeMillis()).toString();
	 String sTemp =  (new Integer(seed % 99999)).toString();
	 // Short counters are left-padded to five digits: seed 42 gives 42, padded to 000042, and the
	 // last five characters, 00042, are kept; a five-digit value such as 12345 is used unchanged.
	 if (sTemp.length() < 5){
		 sTemp = "0000" + sTemp;
		 if (sTemp.length() > 5){
			 int start = sTemp.length() - 5;
			 sTemp = sTemp.substring(start);
		 }
	 }
	 // The ID is the millisecond text with the five digits appended. Because the suffix is always
	 // below 100,000, an ID from a later millisecond is always larger, and within one millisecond
	 // IDs grow with the counter until it wraps.
	 String s = t + sTemp;
	 seed++;

	 Long longID = new Long(s);
	 id = longID.longValue();

	if (id < 0)
	{
	  DMRASLoggers.errorMsg( className, "getUniqueID", "InternalError", exceptionMessages, "generated ID is less than 0" );
	  throw new DMCommonException("InternalError", exceptionMessages, "generated ID is less than 0", null);
	}

	return id;
  }

  /**
   * Picks a random counter start from five digits of the absolute value of a random long. For
   * example, text 123456789012 has more than nine digits, so characters 4 to 8, 56789, become the
   * seed; text of five to nine digits keeps its first five; shorter text falls back to 12345.
   */
  private static synchronized void makeSeed()
  {
	long x = generateSeed.nextLong();
	if ( x < 0 )
	  x = -x;	// make double sure we don't have a negative number
	String s = (new Long(x)).toString();
	if ( s.length() > 9 )
	  s = s.substring(4, 9); // get 5 characters
	else if (s.length() > 4)
	  s = s.substring(0, 5); // get first 5 characters
	else
	  s = "12345";

	// set the integer seed when we have found a string 5 characters long or created a default string
	seed = (new Integer(s)).intValue();

	DMRASTraceLogger.debug(524288L, className, "makeSeed", 6,"the initial seed for unique IDs is " + s);

  }


	/**
	 * Parses database timestamp text as GMT to second precision; everything after the last period,
	 * the fractional seconds, is dropped first so the pattern matches. A period at index 0 is not
	 * stripped, and a parse failure or null input returns null.
	 */
	private Date convertStringToDate ( String sqlDate ) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try {
		    int lastPeriod = sqlDate.lastIndexOf('.');
		    if ( lastPeriod > 0 ) {
		      sqlDate = sqlDate.substring( 0, lastPeriod );
		    }
    		date = formatter.parse(sqlDate);
		}catch(Exception e){
			//the calling method will check if the return value is null.
		}

    	return date;
	}

  /**
   * get the current result set
   */

  public ResultSet getRs ( ){
    // Returns the live result set of the last query or metadata call; it is null after update and
    // batch calls, which clear it.
    return rs;
  }

  /**
   * Closes only the result set and keeps the statement and connection for further calls on this
   * instance; close errors are ignored.
   */
  public void closeRs()
  {
    try
    {
      if (rs != null) {
        rs.close();
        rs = null;
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * close resources used by routine
   */
  public void close()
  {
    // Closes innermost first: result set, statement, prepared statement. They share one try block,
    // so an exception from one skips the rest and leaves their fields set. Nothing is committed or
    // rolled back here, so a transaction with auto-commit off is finished by the caller first.
    try
    {
      if (rs != null) {
        rs.close();
        rs = null;
      }

      if (stmt != null) {
        stmt.close();
        stmt = null;
      }

      if (preparedStmt != null) {
        preparedStmt.close();
        preparedStmt = null;
      }
    }
    catch (Exception e) {
    }

    // The connection is released outside the try, so this happens even when an earlier close
    // failed; clearing the field makes the next call on this instance borrow a fresh connection,
    // so an instance can be reused after close.
    if (conn != null) {
      conn.close();
      conn = null;
    }
  }

  /**
   * Commit transaction
   * @exception DMCommonException
   */
  public void commit() throws DMCommonException
  {
    // Does nothing when no connection is held, for example after close; commit failures always
    // throw, and only the logging depends on printStackTrace.
    try
    {
      if (conn != null)
      {
        conn.commit();
      }
    }
    catch (SQLException sqle)
    {
    	if (printStackTrace)
    		DMRASLoggers.errorMsg( className, "commit", "SQLCommitFailure", exceptionMessages );
      throw new DMCommonException("SQLCommitFailure", exceptionMessages, sqle);
    }
  }

  /**
   * Rollback transaction
   */
  public void rollback()
  {
    // Unlike commit, failures are only logged, never thrown, so a rollback inside error handling
    // cannot replace the exception being handled.
    try
    {
      if (conn != null)
      {
        conn.rollback();
      }
    }
    catch (SQLException sqle)
    {
    	if (printStackTrace)
    		DMRASLoggers.errorMsg( className, "rollback", "SQLRollbackFailure", exceptionMessages );
    }
  }

  public boolean isBatchUpdateSupported () throws DMCommonException
  {
	// When batchLookup is true, the stored answer is returned without touching the database.
	if (batchLookup)
	  return supportedBatchUpdate;

    getConnectionSource();

	try
    {
      if (conn == null)
        conn = (RDBConnection) connectionSource.getConnection();

      DatabaseMetaData dbmeta = conn.getMetaData();
	  // The answer comes from DatabaseMetaData.supportsBatchUpdates, and an exception from that
	  // one call counts as no support rather than an error.
	  try {
		  supportedBatchUpdate = dbmeta.supportsBatchUpdates();
		} catch (Exception ex) {
		  supportedBatchUpdate = false;
		}
	}
	catch (SQLException e1)
    {
		if (printStackTrace)
		{
			  DMRASLoggers.exception( className, "isBatchUpdateSupported", e1 );
			  DMRASLoggers.errorMsg( className, "isBatchUpdateSupported", "DBMetadataFailure", exceptionMessages );
		}
		  throw new DMCommonException("DBMetadataFailure", exceptionMessages,e1);
	}
    catch (ConnectionPoolException cpe)
    {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "isBatchUpdateSupported", cpe );
	        DMRASLoggers.errorMsg( className, "isBatchUpdateSupported", "ConnectionFailure", exceptionMessages );
    	}
      throw new DMCommonException("ConnectionFailure", exceptionMessages, cpe);
    } finally {
      // The connection is released on every path, together with this instance's other resources.
      close();
    }

    return supportedBatchUpdate;
  }

  /**
   * Builds the trace logger once, names its client after the local host when that lookup succeeds,
   * and sends output to a console handler with a trace formatter; later calls return the same
   * logger.
   */
  private static ILogger getJLogTraceLogger() {
    if (ItrcLogger == null) {
      // Create a logger, and give it a client name
      ItrcLogger = new TraceLogger("DMSTrcLogger",
                                   "DMS Trace Logger");

      // the client name is the local host name
      try {
	  String client = InetAddress.getLocalHost().getHostName();
	  ItrcLogger.setClient(client);
      } catch (UnknownHostException e) {
      }

      if (msgConsHandler == null) {
	  msgConsHandler = new ConsoleHandler("DMSConsHdlr", "DMS Console Handler");
	  msgConsHandler.addFormatter(new TraceFormatter());
      }

      ItrcLogger.addHandler(msgConsHandler);
    }

    return ItrcLogger;
  }

  /**
   * Requests the pool again with the name and parameters used at initialization, covering the case
   * where creation failed there; once the shared field is set, this does nothing.
   */
  private synchronized void getConnectionSource() throws DMCommonException
  {
    if (connectionSource == null)
    {
      try
      {
        connectionSource = RDBConnectionSource.getConnectionSource(connectionName,csConfigParms);
      }
      catch (ConnectionPoolException cpe)
      {
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getConnectionSource", cpe );
	        DMRASLoggers.errorMsg( className, "getConnectionSource", "ConnectionPoolFailure", exceptionMessages );
    	}
        throw new DMCommonException("ConnectionPoolFailure", exceptionMessages, cpe);
      }
    }
  }

  /**
   * Asks the database for its current time in a form that is then read as GMT, using one query per
   * type: the db2 query subtracts CURRENT TIMEZONE from CURRENT TIMESTAMP, while the other two
   * call the functions named in their queries. An unknown type returns null without touching the
   * database.
   */
  public Date getDateTime() throws DMCommonException
  {
  	String s;
  	if (dbType.equals(DBOperation.ORACLE_DB))
      s = "SELECT gmt_time() FROM DUAL";
  	else if (dbType.equals(DBOperation.DB2_DB))
  	  s = "SELECT CURRENT TIMESTAMP - CURRENT TIMEZONE FROM sysibm.sysdummy1";
  	else if (dbType.equals(DBOperation.CLOUDSCAPE_DB))
  	  s = "SELECT convert_time() FROM sysibm.sysdummy1";
  	else
  	  return null;

  	String sqlDate = null;
  	Date currTime = null;

  	executeQuery(s);
  	rs = getRs();

  	try
  	{
  		// Only the first column of the first row is read; the read and the commit are wrapped
  		// here, and the finally block closes the instance whether or not they succeed.
  		rs.next();
  		sqlDate = rs.getString(1);

  		commit();
  	}
  	catch (SQLException sqle)
  	{
    	if (printStackTrace)
    	{
	        DMRASLoggers.exception( className, "getDateTime", sqle );
	        DMRASLoggers.errorMsg( className, "getDateTime", "SQLCommandFailure", exceptionMessages,s);
    	}
  		throw new DMCommonException("SQLCommandFailure", exceptionMessages,s, sqle);
  	}finally {
  		close();
  	}

  	// Parsing happens after close because only the text is needed; text that does not parse yields
  	// null.
  	currTime = convertStringToDate(sqlDate);
  	return currTime;

  }

  /**
   * Reflects the driver-name check made during initialization, not dbType.
   */
  public boolean isOracle(){
	  return bIsDBOracle;
  }

  public String getDBtype(){
	  return dbType;
  }

} // end DBOperation
