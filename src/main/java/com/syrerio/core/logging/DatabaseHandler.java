package com.syrerio.core.logging;

import com.ibm.logging.Handler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.NestedException;
import com.objectspace.voyager.Voyager;
import com.syrerio.util.logging.LogManagerFactory;
import com.syrerio.util.logging.MessageFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * <p>
 * Log records passed to this handler are formatted and stored in a SQL (JDBC)
 * database. The DatabaseHandler uses a set of recognized logging
 * attributes to identify the source of the record.
 * </p>
 * 
 * <p>
 * Records are inserted into the table fng_logdata. The table
 * FNG_LOGDATAVERSION must hold the schema version VERSION1.6, otherwise
 * the device is not opened.
 * </p>
 */
public class DatabaseHandler extends Handler {
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)41 1.1 orb/src/com/syrerio/core/logging/DatabaseHandler.java, mm_log, tks_1.1.0 00/12/11 18:42:53 $";

  /**
   * MESSAGE_FILE to use for resource bundle file.
   */
  public static final String MESSAGE_FILE = "com.syrerio.core.logging.tms.FNG_log_msg";

  /** Expected schema version */
  private static final String currentSchemaVersion = "VERSION1.6";

  /** database connection */
  protected Connection connection = null;

  /**
   * Insert statement prepared when a {@link Connection} is successfully
   * opened.
   */
  protected PreparedStatement statement = null;

  /** Message date as a long */
  private long messageDate = 0;

  private String messageFile = null;
  private String messageKey = null;
  private String messageText = null;
  private String messageParams = null;
  private long messageType = 0;
  private String className = null;
  private String loggingMethod = null;
  private String organizationName = null;
  private String keyProduct = null;
  private String keyComponent = null;
  private String keyServer = null;
  private String keyClient = null;
  private String principal = null;
  private String throwableTrace = null;

  /** Statement to be used when a {@link Connection} is successfully opened. */
  private String INSERT_STATEMENT = "INSERT INTO fng_logdata values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private final int MIN_DAYS = 0;

  private final int MAX_DAYS = 365;

  /**
   * Used in error message when need to trim from front of string.
   */
  protected final int TRUNCATE_FROM_START = 1;

  /**
   * Used in error message when need to trim from end of string.
   */
  protected final int TRUNCATE_FROM_END = 2;

  protected static ILogger tlogger = null; // trace logger
  protected static ILogger mlogger = null; // message logger

  private String loggingClass;

  protected MessageFormatter defaultFormatter;

  private boolean isVoyagerStarted = false;
  private boolean validatedSchemaVersion = false;
  private String versionFromDatabase = null;

  /**
   * Hash containing JDBC indices.
   */
  protected static Hashtable schema = null; // database schema

  /**
   * Calendar. Set to GMT.
   */
  protected static Calendar calendar = Calendar.getInstance(); // time

  /**
   * Time zone. Set to GMT.
   */
  protected static TimeZone timezone = TimeZone.getTimeZone("GMT"); // time
                                                                    // zone

  /**
   * The number of records written.
   */
  protected long writtenCount = 0;

  /**
   * The number of records read.
   */
  protected long readCount = 0;

  /**
   * The number of records deleted.
   */
  protected long deletedCount = 0;

  /**
   * The batch threshold, reported in the configuration.
   */
  protected int batchThreshold = 50;

  protected String vaultFile = "loggingVault";

  /**
   * Database (JDBC) URL of form:
   * jdbc:odbc:[odbc-name]
   * jdbc:dbmsName://[serverName]:[port#]/[datasourceName]
   */
  protected String url = "jdbc:db2://dbhost.example/slash";

  protected String username = "username";

  protected String password = "password";

  /** JDBC driver to be used. */
  protected String driver = "COM.ibm.db2.jdbc.net.DB2Driver";

  /**
   * Character to use when joining String array parameters.
   */
  protected char SEPATATOR = '|';

  /**
   * Language for message formatter.
   */
  protected String language;
  protected String country;
  protected String port;
  protected String datasource;


  static {
    tlogger = LogManagerFactory.getTraceLogger("log.dbHandlerTrace");
    mlogger = LogManagerFactory.getMessageLogger("log.dbLogger");
    ((ILoggerCfg)mlogger).setMessageFile(MESSAGE_FILE);
  
    // The shared calendar is used in queue() to write MESSAGE_DATE, so timestamps are stored as
    // GMT regardless of the host zone.
    calendar.setTimeZone(timezone);
    // Changing the JVM-wide default time zone affects every class in the process, not just this
    // handler; it happens once, when this class is first loaded.
    TimeZone.setDefault(timezone);
  }

  /**
   * Constructor
   */
  public DatabaseHandler() {
    this(null, null);
  }

  /**
   * Constructor with name.
   * 
   * @param name Name to be associated with this instance.
   */
  public DatabaseHandler(String name) {
    this(name, null);
  }

  /**
   * Constructor with name and description.
   * 
   * @param name Name to be associated with this instance.
   * @param desc Description to be associated with this instance.
   */
  public DatabaseHandler(String name, String desc) {
    super(name, desc);

    // Backup enabled by default...
    super.setBackupEnabled(true);

    // The runtime class name is used, so subclasses trace under their own name.
    loggingClass = getClass().getName();

    defaultFormatter = new MessageFormatter("databaseFormatter");
    // This caps how many message catalogs the formatter may hold.
    defaultFormatter.setMaxMessageCatalogs(20);
    Locale locale = Locale.getDefault();
    defaultFormatter.setLocale(locale);
    language = locale.getDisplayLanguage();
    country = locale.getDisplayCountry();
    
    // Build the table of column names and their JDBC indices.
    initialize();
    
    // This is sampled once; openDevice() rechecks it while it is false.
    isVoyagerStarted = Voyager.isStarted();
  }

  /**
   * Close device and database connection.
   */
  public void closeDevice() {
    String methodName = "closeDevice";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    synchronized (deviceLock) {
      if (connection != null) {
        try {
          disconnect();
        } catch (Exception ex) {
          mlogger.message(4L, this, methodName,
              "DB_LOGOUT_ERROR", getURL(), ex.getMessage());
        }

        // This wakes one thread waiting on deviceLock after the connection has been closed.
        deviceLock.notify();
      }
    }

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
  }

  /**
   * Open connection to database.
   * 
   * @return Database Connection to be used.
   * @exception ClassNotFoundException
   * @exception SQLException
   */
  protected Connection connect() throws ClassNotFoundException, SQLException {

    String methodName = "connect";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    // Vault values override url, username, password and driver each time a connection is made, so
    // values given through the setters are used only if reading the vault fails or vaultFile is
    // null.
    getDatabaseInfo();
    try {
      Class.forName(driver);
      connection = DriverManager.getConnection(url,
          username,
          password);

      // The insert has 15 placeholders, in the same order as the column indices built by
      // initialize().
      statement = connection.prepareStatement(INSERT_STATEMENT);

    } catch (ClassNotFoundException cnfex) {
      connection = null;
      statement = null;

      if (tlogger.isLogging()) tlogger.exception(0L, loggingClass, methodName,
          cnfex);

      // A new exception is thrown that carries only the message; the original stack is written
      // only to the trace logger.
      throw new ClassNotFoundException(cnfex.getMessage());
    } catch (SQLException sqlex) {
      connection = null;
      statement = null;

      if (tlogger.isLogging()) tlogger.exception(0L, loggingClass, methodName,
          sqlex);
      throw new SQLException(sqlex.getMessage());
    } finally {
      if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
    }
    return connection;
  }

  /**
   * Close connection.
   * 
   * @exception SQLException
   */
  protected void disconnect() throws SQLException {

    String methodName = "disconnect";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    try {
      if (connection != null) connection.close();
      // The field is cleared only if close succeeds; on failure the connection reference stays
      // set.
      connection = null;

    } catch (SQLException sqlex) {
      if (tlogger.isLogging()) tlogger.exception(0L, loggingClass, methodName,
          sqlex);

      mlogger.message(4L, this, methodName,
          "DB_LOGOUT_ERROR", getURL(), sqlex.getMessage());

      throw new SQLException(sqlex.getMessage());
    } finally {
      if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
    }
  }

  /**
   * Dissect the log record and set the individual member
   * values which will be used to make the insert.
   * 
   * @param inRecord The {@link ILogRecord log record} to dissect.
   */
  private void dissectRecord(ILogRecord inRecord) {

    String methodName = "dissectRecord";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    // Get the records timestamp which is a long.
    // It is converted to a Timestamp when
    // adding it to the statement.
    messageDate = inRecord.getTimeStamp();

    // Get the messages message file.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    messageFile = inRecord.getMessageFile();
    // Without a message file the record text is stored as the message text and no key is stored;
    // with one, the text is the key and the formatter supplies the message.
    if (messageFile == null) {
      messageKey = null;
      messageText = inRecord.getText();
    }
    else {
      messageFile = truncateField(messageFile, "messageFile", 96,
          TRUNCATE_FROM_START, false);

      // Get the messages message key
      // and check that it doesn't exceed
      // the maximum string length and truncate if it does.
      messageKey = inRecord.getText();
      messageKey = truncateField(messageKey, "messageKey", 64, TRUNCATE_FROM_END, false);
      // Format the message text with the formatter.
      messageText = defaultFormatter.getMessage(inRecord);
    }

    // Message text and parameters are cut at a word boundary, so the stored length can be shorter
    // than the limit.
    messageText = truncateField(messageText, "messageText", 1600,
        TRUNCATE_FROM_END, true);

    // Get the messages parameters array and join it.
    String[] params = inRecord.getParameters();

    messageParams = join(params);
    messageParams = truncateField(messageParams, "messageParams", 1024,
        TRUNCATE_FROM_END, true);

    // Get the messages type.
    messageType = inRecord.getType();

    // Get the loggingClass attribute value if it exists.
    className = inRecord.getAttribute("loggingClass") == null ? null :
        inRecord.getAttribute("loggingClass").toString();

    // Note: Truncate the lead part of the string
    // since the last information is more important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    className = truncateField(className, "className", 96, TRUNCATE_FROM_START, false);

    // Check that the loggingMethod is not null and put
    // in the correct column.
    loggingMethod = inRecord.getAttribute("loggingMethod") == null ? null : inRecord.getAttribute(
        "loggingMethod").toString();

    // Note: Truncate the trailing data from the string
    // since this is less important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    loggingMethod = truncateField(loggingMethod, "loggingMethod", 64, TRUNCATE_FROM_END, false);

    // Get the organization attribute value if it exists,
    // else put a null in the db.
    organizationName = inRecord.getAttribute("organization") == null ? null : inRecord.getAttribute(
        "organization").toString();

    // Note: Truncate the trailing data from the string
    // since this is less important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    organizationName = truncateField(organizationName, "organization", 128,
        TRUNCATE_FROM_END, true);

    // Get the product attribute value if it exists,
    // else put a null in the db.
    keyProduct = inRecord.getAttribute("product") == null ? null : inRecord.getAttribute("product").toString();

    // Note: Truncate the trailing data from the string
    // since this is less important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    keyProduct = truncateField(keyProduct, "keyProduct", 128, TRUNCATE_FROM_END, true);

    // Get the component attribute value if it exists,
    // else put a null in the db.
    keyComponent = inRecord.getAttribute("component") == null ? null : inRecord.getAttribute("component").toString();
    // Note: Truncate the trailing data from the string
    // since this is less important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    keyComponent = truncateField(keyComponent, "keyComponent", 64, TRUNCATE_FROM_END, false);

    // Get the server attribute value if it exists,
    // else put a null in the db.
    keyServer = inRecord.getAttribute("server") == null ? null : inRecord.getAttribute("server").toString();

    // Note: Truncate the start of the string
    // since the end of it is more important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    keyServer = truncateField(keyServer, "keyServer", 128, TRUNCATE_FROM_START, true);

    // Get the client attribute value if it exists,
    // else put a null in the db.
    keyClient = inRecord.getAttribute("client") == null ? null : inRecord.getAttribute("client").toString();

    // Note: Truncate the start of the string
    // since the end of it is more important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    keyClient = truncateField(keyClient, "keyClient", 128, TRUNCATE_FROM_START, true);

    // Get the principal attribute value if it exists,
    // else put a null in the db.
    principal = inRecord.getAttribute("principal") == null ? null : inRecord.getAttribute("principal").toString();

    // Note: Truncate the start of the string
    // since the end of it is more important.
    // Check that the field doesn't exceed
    // the maximum string length and truncate if it does.
    principal = truncateField(principal, "principal", 128, TRUNCATE_FROM_START, true);

    // Get the throwableTrace attribute value as a string if it exists,
    // else put a null in the db.
    throwableTrace = inRecord.getAttribute("throwableTrace") == null ? null : inRecord.getAttribute("throwableTrace").toString();

    // The trace is truncated before queue() serializes it into column 15.
    throwableTrace = truncateField(throwableTrace, "throwableTrace", 4900,
        TRUNCATE_FROM_END, false);

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
  }

  /**
   * Finalize instance of class.
   */
  protected void finalize() {
    String methodName = "finalize";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    // Closing only when a connection exists avoids taking deviceLock during collection when there
    // is nothing to close.
    if (connection != null) closeDevice();

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
  }

  /**
   * Get batch threshold.
   * 
   * @return The batch threshold.
   */
  public int getBatchThreshold() {
    return batchThreshold;
  }

  /**
   * Get the configuration as a Properties object.
   * 
   * @return The properties object which represents this configuration.
   */
  public Properties getConfig() {
    String methodName = "getConfig";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    // The password is left out of the returned properties, although setConfig accepts one.
    Properties props = super.getConfig();
    props.put("url", url);
    props.put("username", username);
    props.put("driver", driver);
    props.put("vault", vaultFile);
    props.put("batchThreshold", new Integer(batchThreshold).toString());
    props.put("language", language);
    props.put("country", country);

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);

    return props;
  }

  /**
   * Get country.
   * 
   * @return The country for which messages are currently being obtained.
   */
  public String getCountry() {
    return country;
  }

  /**
   * Get database information, url, username, driver, etc.
   */
  private void getDatabaseInfo() {
    if (vaultFile != null) {
      try {
        LogVault vault = new LogVault(vaultFile);

        url = vault.get("DBURL");
        username = vault.get("DBUSER");
        password = vault.get("DBPASS");
        driver = vault.get("DBDRIVER");
        port = vault.get("DBPORT");
        datasource = vault.get("DBDATASOURCE");
      }
      catch(IOException e) {
        mlogger.message(4L, this, "getDatabaseInfo", "DB_FILE_ERROR");
      }
    }
    else { mlogger.message(4L, this, "getDatabaseInfo", "DB_INFO_ERROR"); }
  }

  /**
   * Describe the handler.
   * 
   * @return Description of handler.
   */
  public String getDescription() {
    String methodName = "getDescription";
    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    String result = super.getDescription();

    // Without a connection, the base description is returned.
    if (connection != null) {
      try {
        DatabaseMetaData dbmd = connection.getMetaData();
        result = dbmd.getDatabaseProductName() + " v";
        result += dbmd.getDatabaseProductVersion()
            + " Driver: ";
        result += dbmd.getDriverName() + " v";
        result += dbmd.getDriverVersion() + " ";

      }catch(SQLException sqlex) {
        if (tlogger.isLogging()) tlogger.exception(0L, loggingClass, methodName,
            sqlex);

        mlogger.message(4L, this, methodName, "DB_GENERIC_ERROR", sqlex.getMessage());
      }
      finally {
        if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
      }
    }

    return result;
  }

  /**
   * Get JDBC driver.
   * 
   * @return Driver current.
   */
  public String getDriver() {
    return driver;
  }

  /**
   * Get language.
   * 
   * @return The language for which messages are currently being obtained.
   */
  public String getLanguage() {
    return language;
  }

  /**
   * Get password.
   * 
   * @return The password.
   */
  public String getPassword() {
    return password;
  }

  /**
   * Get database URL.
   * 
   * @return The URL.
   */
  public String getURL() {
    return url;
  }

  /**
   * Get database username.
   * 
   * @return The username.
   */
  public String getUsername() {
    return username;
  }

  /**
   * Get vault file.
   * 
   * @param filename Not used.
   * @return Vault file.
   */
  public String getVaultFile(String filename) {
    return vaultFile;
  }

  /**
   * Initialize internal structures to support log attributes check.
   */
  private void initialize() {
    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass,
        "initialize");

    // new hashtable to hold the column names and
    // the column number they relate to.
    schema = new Hashtable();

    // Stuff the hash table and assign the index to the attribute value.
    schema.put("MESSAGE_DATE", new Integer(1));
    // These indices must stay in step with the setter positions in queue() and the column order of
    // fng_logdata.
    schema.put("MESSAGE_FILE", new Integer(2));
    schema.put("MESSAGE_KEY", new Integer(3));
    schema.put("MESSAGE_TEXT", new Integer(4));
    schema.put("MESSAGE_PARAMS", new Integer(5));
    schema.put("MESSAGE_TYPE", new Integer(6));
    schema.put("CLASS_NAME", new Integer(7));
    schema.put("METHOD_NAME", new Integer(8));
    schema.put("ORGANIZATION", new Integer(9));
    schema.put("KEY_PRODUCT", new Integer(10));
    schema.put("KEY_COMPONENT", new Integer(11));
    schema.put("KEY_SERVER", new Integer(12));
    schema.put("KEY_CLIENT", new Integer(13));
    schema.put("PRINCIPAL", new Integer(14));
    schema.put("THROWABLE_TRACE", new Integer(15));

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass,
        "initialize");
  }

  /**
   * Compare the current database schema against the current schema version.
   * 
   * @return true if the schema version of the database is OK and matches the current schema;
   *         false otherwise
   */
  protected boolean isSchemaVersionOK() throws LogDatabaseSchemaInvalidException {
    String methodName = "isSchemaVersionOK";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    boolean result = false;

    try {
      Statement stmt = connection.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT VERSION FROM FNG_LOGDATAVERSION");

      if (rs.next()) {
        versionFromDatabase = rs.getString("VERSION");

        // Only an exact, case-sensitive match with VERSION1.6 passes; only the first row read is
        // checked.
        result = ((versionFromDatabase.compareTo(currentSchemaVersion) == 0)
            ? true : false);
      }
      else result = false;

    }catch(SQLException sqlex) {
        if (tlogger.isLogging()) tlogger.exception(0L, loggingClass, methodName,
                 sqlex);

        mlogger.message(4L, this, methodName, "DB_GENERIC_ERROR", sqlex.getMessage());

        result = false;
    } finally {
        if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
    }
    return result;
  }

  /**
   * Join elements in string array.
   * 
   * @param strings Array of String objects to join
   */
  protected String join(String[] strings) {

    String methodName = "join";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    String joined = "";

    if (strings != null) {
      for (int i = 0; i < strings.length; i++) {
        // A null element is appended as the text "null".
        joined += strings[i];
        // No separator is added after the last element; for {"a","b"} the result is "a|b", and a
        // null or empty array gives "".
        if ((i + 1) != strings.length) joined += SEPATATOR;
      }
    }

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);

    return joined;
  }

  /**
   * Open handler connection.  Checks schema version.  If it doesn't match, it returns
   * an exception.
   * 
   * @exception NestedException
   */
  public void openDevice() throws NestedException {

    String methodName = "openDevice";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    // The connection is only opened once Voyager has been started.
    // Until then each call checks whether it has started meanwhile.
    if (isVoyagerStarted) {
      synchronized (deviceLock) {
        try {
          // connect() replaces the connection and statement fields without closing any previous
          // connection.
          connection = connect();
          
          // The version query runs only until it first succeeds; later reopens skip it because
          // validatedSchemaVersion stays true.
          if (connection != null && !validatedSchemaVersion) {
          validatedSchemaVersion = isSchemaVersionOK();
          }
          
          // This is also reached when the query failed or returned no row, and then
          // versionFromDatabase may still be null in the message.
          if (!validatedSchemaVersion) throw new LogDatabaseSchemaInvalidException
          ("DB_SCHEMA_INVALID",
              MESSAGE_FILE, currentSchemaVersion,
              versionFromDatabase,
              null);
        } catch (LogDatabaseSchemaInvalidException ldsie) {
          // The schema warning is logged on the first failure and then on every hundredth, to
          // limit repeated messages while each write retries the open.
          if ( (deviceFailures++ == 0 ) || (deviceFailures % 100 == 0))
            mlogger.message(4L, this, methodName,
              "DB_SCHEMA_INVALID", currentSchemaVersion, versionFromDatabase);

          // Closing here drops the connection so that a schema mismatch never leaves an open
          // connection behind.
          closeDevice();
          throw new NestedException("openDevice failed", ldsie);
        }catch(Exception ex) {
            // The login error is logged only on the first failure; deviceFailures is shared with
            // writeRecord, so an earlier write failure also suppresses it.
            if (deviceFailures++ == 0) mlogger.message(4L, this, methodName,
                "DB_LOGIN_ERROR", getURL(), ex.getMessage());

            throw new NestedException("openDevice failed", ex);
        } finally {
          // The device counts as open only if a connection exists and the schema has been validated,
          // so a later failed connect clears deviceOpen and the next write retries the open.
          deviceOpen = ((connection != null) && validatedSchemaVersion);
        }

        deviceLock.notify();
      }
    }
    else {
      // Before Voyager is running no connection is attempted; the first call that sees it started
      // only sets the flag and returns without opening, so the open happens on the next call.
      if (!Voyager.isStarted()) {
        deviceFailures++;
        throw new NestedException("Voyager has not been started", null);
      }
      else {
        isVoyagerStarted = true;
      }
    }

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
  }

  /**
   * Insert the log record into the database. No batching is done.
   * 
   * @param inRecord Record to write
   * @exception NestedException
   */
  private void queue(ILogRecord inRecord) throws NestedException {

    String methodName = "queue";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    try {
      // Use this method to simply dissect the
      // log record into its parts.
      if (inRecord != null) {
        dissectRecord(inRecord);

        // buffer to hold serialized object
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // serialize the object
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // The trace is written as a serialized Java String object, even when it is null, so column
        // 15 is never empty and readers must deserialize it.
        oos.writeObject(throwableTrace);

        // make the stream input for the statement
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

        // Column numbers 1 to 15 must match the insert placeholders and the indices in the schema
        // table.
        statement.setTimestamp(1, new Timestamp(messageDate), calendar);

        // Assign the values.
        statement.setString(2, messageFile);
        statement.setString(3, messageKey);
        statement.setString(4, messageText);
        statement.setString(5, messageParams);
        statement.setLong(6, messageType);
        statement.setString(7, className);
        statement.setString(8, loggingMethod);
        statement.setString(9, organizationName);
        statement.setString(10, keyProduct);
        statement.setString(11, keyComponent);
        statement.setString(12, keyServer);
        statement.setString(13, keyClient);
        statement.setString(14, principal);
        // The stream length is taken from the serialized byte count.
        statement.setBinaryStream(15, in, out.size());
        // execute the statement
        statement.executeUpdate();

        // The count grows only after executeUpdate succeeds.
        writtenCount++;
      }

    } catch (SQLException sqlex) {
      // statement may be null if no connection was ever made; the resulting exception is not
      // caught here and passes up to writeRecord.
      throw new NestedException(sqlex.getMessage(), sqlex);
    } catch (IOException ioex) { 
      throw new NestedException(ioex.getMessage(), ioex);
    }finally {
      if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
    }
  }

  /**
   * Set batch threshold.
   * 
   * @param threshold Threshold; negative values are ignored.
   */
  public void setBatchThreshold(int threshold) {
    // Zero is accepted; negative values leave the current threshold unchanged.
    if (threshold >= 0) batchThreshold = threshold;
  }

  /**
   * Configure handler with Properties object.
   * 
   * @param props The properties to configure the handler.
   */
  public void setConfig(Properties props) {
    String methodName = "setConfig";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    super.setConfig(props);

    // Update internal parameters if they have been supplied.
    String prop;

    if ((prop = props.getProperty("url")) != null) setURL(prop);
    if ((prop = props.getProperty("username")) != null) setUsername(prop);
    if ((prop = props.getProperty("password")) != null) setPassword(prop);
    if ((prop = props.getProperty("driver")) != null) setDriver(prop);
    if ((prop = props.getProperty("vault")) != null) setVaultFile(prop);
    // A non-numeric value throws NumberFormatException, after the earlier properties have already
    // been applied.
    if ((prop = props.getProperty("batchThreshold")) != null) setBatchThreshold(new Integer(prop));
    if ((prop = props.getProperty("language")) != null) setLanguage(prop);
    if ((prop = props.getProperty("country")) != null) setCountry(prop);

    if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
  }

  /**
   * Set country.
   * 
   * @param country Country to set.
   */
  public void setCountry(String country) {
    if (country != null) {
      this.country = country;
      // The locale is built from the stored display-language name, not from a language code.
      Locale locale = new Locale(language, country);
      defaultFormatter.setLocale(locale);
    }
  }

  /**
   * Set JDBC driver.
   * 
   * @param driver JDBC driver to use.
   */
  public void setDriver(String driver) {
    if (driver != null) {
      this.driver = driver;

    }
  }

  /**
   * Set language.
   * 
   * @param language Language to set.
   */
  public void setLanguage(String language) {
    if (language != null) {
      this.language = language;
      Locale locale = new Locale(language, country);
      defaultFormatter.setLocale(locale);

    }
  }

  /**
   * Set database password.
   * 
   * @param password Password for user of the database.
   */
  public void setPassword(String password) {
    if (password != null) {
      this.password = password;

    }
  }

  /**
   * Set database URL.
   * 
   * @param url URL to use for database.
   */
  public void setURL(String url) {
    if (url != null) {
      this.url = url;

    }
  }

  /**
   * Set database username.
   * 
   * @param username Username at database.
   */
  public void setUsername(String username) {
    if (username != null) {
      this.username = username;

    }
  }

  /**
   * Set vault file.
   * 
   * @param vaultFile Vault file to use.
   */
  public void setVaultFile(String vaultFile) {
    if (vaultFile != null) {
      this.vaultFile = vaultFile;

    }
  }

  /**
   * Get string representation of this instance.
   * 
   * @return String representation of this instance.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();

    buf.append("DatabaseHandler : ");
    buf.append(getName());

    if (deviceOpen) {
      buf.append(" open, ");
    }
    else buf.append(" closed, ");

    buf.append(writtenCount);
    buf.append(" records written, ");
    buf.append(readCount);
    buf.append(" records read, ");
    buf.append(deletedCount);
    buf.append(" records deleted ");

    return buf.toString();
  }

  /**
   * <p>
   * Check parameter and truncate it if it exceeds the maximum.
   * When performing the truncation, check if
   * the string is of type translatable. If so, adhere to complex text
   * object rules (do not split a variable
   * in the middle) by truncating the string
   * at a point where a space character exists (ie, between words).
   * </p>
   * 
   * <p>
   * If the field value exceeds the set maximum,
   * a warning message is logged.
   * </p>
   * 
   * @param fieldValue The value of the field to be checked for length
   *            limitations.
   * @param fieldName Name of the field used in the warning message.
   * @param maxToFieldValue Identifies the maximum size of the String.
   * @param truncateFrom Identifies how to truncate the String.
   *            Set by the values TRUNCATE_FROM_START or TRUNCATE_FROM_END.
   * @param isFieldValueTranslatable Whether to cut the result at the last space.
   * @return The field value, truncated if it was too long.
   */
  protected String truncateField(String fieldValue, String fieldName,
      int maxToFieldValue, int truncateFrom,
      boolean isFieldValueTranslatable) {

    String methodName = "truncateField";

    // A null field name still produces a readable warning.
    String nameOfTruncatedField = fieldName != null ? fieldName : "UNKNOWN_FIELD";

    // Null values and values within the limit are returned unchanged and log no warning.
    String result = fieldValue;

    // Check whether the field value is not null
    // and whether it execeds the maximum table field.
    if (fieldValue != null && fieldValue.length() > maxToFieldValue) {

      // Log a warning message indicating that the field value
      // exceeds the maximum for the table field.
      mlogger.message(2L, this, methodName,
          "DB_MAX_WARN", nameOfTruncatedField,
          new Integer(maxToFieldValue));

      int index;

      // Check whether the truncation is be performed from the start.
      // If so, return the portion of string starting from the
      // point which reflects the maximum value defined for the table
      // field.
      switch (truncateFrom) {
      case TRUNCATE_FROM_START:
        // The last maxToFieldValue characters are kept; for a limit of 96 and a 120-character
        // class name, characters 24 to 119 are kept.
        result = fieldValue.substring(fieldValue.length() - maxToFieldValue,
            fieldValue.length());
        break;

      case TRUNCATE_FROM_END:
        // Cut off the end of the fieldValue string.
        result = fieldValue.substring(0, maxToFieldValue - 1);
        break;

      // Any truncateFrom value other than the two constants behaves like TRUNCATE_FROM_END.
      default:
        result = fieldValue.substring(0, maxToFieldValue - 1);
        break;
      }

      // Check whether to adhere to complext object rules
      // by ensuring that the final truncated fieldValue
      // string dosnet split a variable in the middle.
      if (isFieldValueTranslatable) {
        // Cutting at the last space can shorten the value well below the limit; if there is no
        // space, the cut from the switch stands.
        index = result.lastIndexOf(' ');
        if (index != -1) result = result.substring(0, index);
      }
    }

    return result;
  }

  /**
   * Open the device if needed and write the record to the database.
   * 
   * @param inRecord Record to write
   * @exception NestedException
   */
  protected void writeRecord(ILogRecord inRecord) throws NestedException {

    String methodName = "writeRecord";

    if (tlogger.isLogging()) tlogger.entry(128L, loggingClass, methodName);

    try {
      if (inRecord != null) {
        // A failed open throws, so nothing is queued while the device is closed.
        if (!super.deviceOpen) openDevice();
        if (super.deviceOpen) queue(inRecord);
      }
    }catch(Exception ex) {
        // Only the first failure is logged, to avoid flooding the message log when the database is
        // down.
        if (deviceFailures++ == 0) mlogger.message(4L, this, methodName,
            "DB_WRITE_ERROR", getURL(), ex.getMessage());

        throw new NestedException("Write failed", ex);
    } finally {
        if (tlogger.isLogging()) tlogger.exit(256L, loggingClass, methodName);
    }
  }

}
