package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DBTable;
import com.syrerio.dms.common.DBTableUtil;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Manages Device Objects. This class manages device classes and device names for use by other
 * classes. Users should create their own subclasses.
 */
public abstract class DM_Object implements DBConstants, DMRASConstants {

  public static final String copyright = "\n\n" + "(C) Copyright IBM Corp 2000, 2002" + "\n\n";
  private static final String copyrightNotice = copyright;

  /**
   * Name of file containing properties for transaction size and considerations
   * This file contains a set of properties that determines the size of transactions.
   * The properties read by this class are LargeNumOfTargetDevices (default 10000)
   * and DevicesPerTransaction (default 500).
   */
  private static String TRANSACTION_FILE = "Transaction";

  /** Devices considered large if there are more than this number
   *(default= 10000). */
  static int largeNumOfTargetDevices = -1;

  /** How many devices can be touched in each transaction ( default is 500 ) */
  static int devicesPerTransaction = -1;

  /** Have we already attempted to read the transaction file */
  static boolean readTransactionFile = false;

  private static final String className = "com.syrerio.dms.dmapi.DM_Object";

  private boolean qualifyColumnNames = false;
  private static Hashtable seqList = new Hashtable();

  private ValidateInterface validationClass = null; // validation class

  static {
    // Preload sequence names, in case supplied
    seqList.put("DEVICE_ID_seq", "DEVICE_ID");
    seqList.put("DEVICE_CLASS_ID_seq", "DEVICE_CLASS_ID");
    seqList.put("SW_ID_seq", "SW_ID");
    seqList.put("DMS_ID_seq", "DMS_ID");
    seqList.put("QUERY_ID_seq", "QUERY_ID");
    seqList.put("JOB_ID_seq", "JOB_ID");
    seqList.put("JOB_QUERY_ID_seq", "JOB_QUERY_ID");
    seqList.put("JOB_CLASS_ID_seq", "JOB_CLASS_ID");
    seqList.put("NOTIFICATION_ID_seq", "NOTIFICATION_ID");
  }
  private final static Object LOCK = new Object();
  private static Hashtable tableDataTypes = new Hashtable();

  /**
   * Creates a DM_Object.
   */
  public DM_Object() {

    // Read the properties file if we have not done so for this server
    if (!readTransactionFile) {
      PropertyResourceBundle configBundle = null;
      try {
        // First obtain properties for transaction size and characterstics
        configBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(TRANSACTION_FILE);
      } catch (Exception ex) {
        // Transaction properties are not available; leave the values unset
        return;
      }
      // Get number of large devices
      try {
        String largeNumOfTargetDevicesText = configBundle.getString("LargeNumOfTargetDevices");

        if (largeNumOfTargetDevicesText != null && largeNumOfTargetDevicesText.length() > 0)
          largeNumOfTargetDevices = new Integer(largeNumOfTargetDevicesText).intValue();
        else
          largeNumOfTargetDevices = 10000; // Default

        // Heavily encourage that large number of devices is not set lower than 1000
        if (largeNumOfTargetDevices < 1000) {
          DMRASLoggers.warningMsg(
            className,
            "constructor",
            "InvalidNumOfTargetDevices",
            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
            new Integer(largeNumOfTargetDevices));
          largeNumOfTargetDevices = 10000; // Default
        }
      } catch (Exception x) {
        largeNumOfTargetDevices = 10000; // Default
      }
      // Get devices per transaction
      try {
        String devicesPerTransactionText = configBundle.getString("DevicesPerTransaction");

        if (devicesPerTransactionText != null && devicesPerTransactionText.length() > 0)
          devicesPerTransaction = new Integer(devicesPerTransactionText).intValue();
        else
          devicesPerTransaction = 500; // Default

        // Heavily encourage that devices per transaction is not set lower than 50
        if (devicesPerTransaction < 50) {
          DMRASLoggers.warningMsg(
            className,
            "constructor",
            "InvalidDevicesPerTransaction",
            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
            new Integer(devicesPerTransaction));
          devicesPerTransaction = 500; // Default
        }
      } catch (Exception x) {
        devicesPerTransaction = 500; // Default
      }

      readTransactionFile = true;
    }
  }

  /**
   * setValidationClass - Sets the validation class for this object.
   *
   * @param vClass  The validation class implementing ValidateInterface.
   * @see com.syrerio.dms.dmapi.ValidateInterface
   */
  public void setValidationClass(ValidateInterface vClass) {
    validationClass = vClass;
  }

  /**
   * getValidationClass - If this is the parent, validation class is used to
   * validate parameters before performing any operation.  If no validation
   * class is supplied then try to use a validation class object assuming that
   * the name of the validation class is the same as the name of the calling
   * class with "_Validate" appended to the end.
   *
   * @return  The validation class implementing ValidateInterface.  It returns
   *          NULL if the validation class can not be created.
   * @see ValidateInterface
   */
  public ValidateInterface getValidationClass() {

    Class me = this.getClass();
    String myName = me.getName();

    // append _Validate to end of class name to create validation class.
    String validationClassName = myName.trim() + "_Validate";
    try {
      Class newClass = Class.forName(validationClassName);
      Object instanceOfNewClass = newClass.newInstance();
      validationClass = (ValidateInterface) instanceOfNewClass;

    } catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    } catch (InstantiationException ex) {
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    }

    return validationClass;
  }

  /**
   * getDeviceClassID - Gets the device class ID for the specified device class name from the table of device classes.
   * <p>
   * getDeviceClassID returns the ID of the specified device class from the table of device classes, or -1 if the
   *    device class is not found.
   * <p>
   *
   * @param deviceClassName String specifying the class of the device.
   *
   * @return Identifier of the device class or -1 if the device class was not found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public static long getDeviceClassID(String deviceClassName) throws DMAPIException {

    if ((deviceClassName == null) || (deviceClassName.length() == 0))
      return -1;

    String SQLstatement =
      "SELECT DEVICE_CLASS_ID FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME= '" + deviceClassName.replace("'", "''") + "'";

    return dbProcessIDRequest(SQLstatement);
  }

  /**
   * getDeviceClassID - Gets the device class ID for the specified device ID from the table of device classes.
   * <p>
   * getDeviceClassID returns the ID for the specified device class, or -1 if the class could not be found.
   * <p>
   *
   * @param deviceID Long identifying the class of the device.
   *
   * @return Identifier of the device class or -1 if the device class was not found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public static long getDeviceClassID(long deviceID) throws DMAPIException {
    if (deviceID == -1)
      return -1;

    String SQLstatement = "SELECT DEVICE_CLASS_ID FROM DEVICE WHERE DEVICE_ID= " + deviceID;

    return dbProcessIDRequest(SQLstatement);
  }

  /**
   * getDeviceID - Gets the device ID for the specified device name and device class.
   * <p>
   * getDeviceID returns the ID for the specified device, or -1 if the device was not found in the device database.
   * <p>
   *
   * @param deviceName String identifying the name of the device.
   * @param deviceClassName String identifying the class of the device.
   *
   * @return Identifier of the device ID or -1 if the device was not found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public static long getDeviceID(String deviceName, String deviceClassName) throws DMAPIException {

    if ((deviceName == null)
      || (deviceClassName == null)
      || (deviceName.length() == 0)
      || (deviceClassName.length() == 0))
      return -1;

    String SQLstatement =
      "SELECT DEVICE_ID FROM DeviceIDView WHERE DEVICE_NAME= '"
        + deviceName.replace("'", "''")
        + "' AND "
        + "DEVICE_CLASS_NAME"
        + "= '"
        + deviceClassName.replace("'", "''")
        + "'";

    return dbProcessIDRequest(SQLstatement);
  }

  /**
   * getDeviceClassName - Gets the class name for the specified device class ID from the table of device classes.
   * <p>
   * getDeviceClassName returns the name for the specified device class, or NULL if the class was not found.
   * <p>
   *
   * @param deviceClassID long identifying the class of the device.
   *
   * @return String name of the device class or NULL if the device class was not found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public static String getDeviceClassName(long deviceClassID) throws DMAPIException {
    if (deviceClassID == -1)
      return null;

    String SQLstatement =
      "SELECT DEVICE_CLASS_NAME FROM DEVICE_CLASS WHERE DEVICE_CLASS_ID= " + deviceClassID;

    ArrayList results = dbProcessSelect(SQLstatement, -1);

    if ((results != null) && (results.size() > 0)) {
      HashMap hm = (HashMap) results.get(0);
      return (String) hm.get("DEVICE_CLASS_NAME");
    }

    return null;
  }

  public String getDeviceClassNameForDevice(long deviceID) throws DMAPIException {
    // -1 means the device ID is not known
    if (deviceID == -1)
      return null;

    String SQLstatement = "SELECT DEVICE_CLASS_NAME FROM DeviceView WHERE DEVICE_ID= " + deviceID;

    ArrayList results = dbProcessSelect(SQLstatement, -1);

    if ((results != null) && (results.size() > 0)) {
      HashMap hm = (HashMap) results.get(0);
      return (String) hm.get("DEVICE_CLASS_NAME");
    }

    return null;
  }

  /**
   * createqualifiedwhereclause - creates & returns a qualified where clause based on information
   * in the specified ArrayList. These qualifying statements supply the where-clause information
   * needed for select statements in the subscription manger
   *
   * @param tableName the name of the table to use
   * @param whereList an ArrayList of WhereList objects which contain the qualifiers.
   * @return String  The qualified where clause.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String createqualifiedwhereclause(String tableName, ArrayList whereList) throws DMAPIException {
    // --------------------------------------------------------------------------
    // This method creates a where clause with the supplied table to form qualified
    // column names
    // --------------------------------------------------------------------------
    qualifyColumnNames = true;
    try {
      return createwhereclause(tableName, whereList);
    } finally {
      qualifyColumnNames = false;
    }
  }

  /**
   * createwhereclause - creates & returns a where clause based on information
   * in the specified ArrayList. These qualifying statements supply the where-clause information
   * needed for select statements in the DMI.
   *
   * @param tableName the name of the table to use
   * @param whereList an ArrayList of WhereList objects which contain the qualifiers.
   * @return String  The where clause.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String createwhereclause(String tableName, ArrayList whereList) throws DMAPIException {
    HashMap tableDataTypes = null;
    // --------------------------------------------------------------------------
    // This method creates a standard SQL condition clause that can be incorporated
    // into the WHERE section to perform the desired filter. The input ArrayList
    // contains one or more WhereList objects. Each WhereList object contains the
    // data name, comparison operator, value, and qualifying rule for one attribute
    // to be matched.
    // e.g. WHERE (key1 > value1 AND key1 < value2) OR (key1 = value3) AND (key2 <= value4) OR (key1 = value5 OR key1 = value6)
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    if ((whereList == null) || (whereList.size() == 0))
      throw new DMAPIException("MissingInputForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    if (tableName.equals("KNOWN_TABLE")) {
      tableDataTypes = DBTableUtil.getKnownColumnDataTypes();
    } else {
      tableDataTypes = getDataTypeMap(tableName);
    }

    if ((tableDataTypes == null) || (tableDataTypes.size() <= 0))
      throw new DMAPIException("NoDataTypesForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null);
    // -----------------------------------------------------------------------------
    String whereClause = "";
    String key;
    int dataType;

    for (int k = 0; k < whereList.size(); k++) {
      WhereList wl = (WhereList) whereList.get(k);
      key = wl.getKey();
      Integer dataT = (Integer) tableDataTypes.get(key);
      if (dataT == null)
        throw new DMAPIException("MissingDataTypeForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", key, null);
      dataType = dataT.intValue();
      String qualifier = wl.getQualifier();
      String oneClause = "";

      if (whereClause != "")
        whereClause = whereClause + " AND ";

      if (!qualifier.equals("OR")) {
        String operator = wl.getOperator();
        oneClause = oneClause + matchPattern(operator, wl.getValue(), dataType, key, tableName);
      } else {
        Vector orVector = wl.getOrVector(); // List of values to use in "OR" statement
        Vector orOperator = wl.getOrOperator(); // List of operators to use in "OR" statement

        whereClause = whereClause + "(";
        // Need to check things such as (tablespaceName = dmsZone OR tablespaceName = dmsCharlotte)
        // and also (tablespaceName like %Zone OR tablespaceName LIKE %Char)
        String op = (String) orOperator.elementAt(0);
        if (allEqualOperators(orOperator)) {
          oneClause = processIn(op, orVector, dataType, key, tableName);

        } else {
          for (int x = 0; x < orVector.size(); x++) {
            String operator = (String) orOperator.elementAt(x);
            if ( operator.equals("><") ||
                 operator.equals(">=<") ||
                 operator.equals("><=") ||
                 operator.equals(">=<=")) {
              if (orVector.size() > x + 1) {
                oneClause =
                  oneClause + matchPattern(operator, orVector.elementAt(x++), orVector.elementAt(x), dataType, key, tableName);
              } else {
                throw new DMAPIException("NotEnoughValuesForWhereClause", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", operator, null);
              }
            } else
              {
                oneClause = oneClause + matchPattern(operator, orVector.elementAt(x), dataType, key, tableName);
              }
            if ((x + 1) < orVector.size()) // separate the conditions with OR
              {
                oneClause = oneClause + " OR ";
              }

          }
        }
        oneClause = oneClause + ")";
      }
      whereClause = whereClause + oneClause;

    }

    return "WHERE " + whereClause.trim();
  }

  /**
   * countDataBaseEntries - counts database entries which match the specified criteria.
   *
   * @param tableName name of the database table to count.
   * @param whereClause String which candles down to a WHERE clause in the
   *   sel statement - it contains the full qualifying statement without
   *   the available tableName parameter.
   *
   * @return long The total number of rows found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public long countDataBaseEntries(String tableName, String whereClause) throws DMAPIException {

    // --------------------------------------------------------------------------
    // This method counts records of the specified table. See readDataBaseEntries
    // for more details. This method can handle any valid SQL where clause.
    // --------------------------------------------------------------------------

    return countDataBaseEntries(tableName, whereClause, "*");
  }

  /**
   * countDataBaseEntries - counts database entries which match the specified criteria.
   *
   * @param tableName name of the database table to count.
   * @param whereClause String which candles down to a WHERE clause in the
   *   sel statement - it contains the full qualifying statement without
   *   the available tableName parameter.
   * @param column to be used in the count statement.
   *
   * @return long The total number of rows found.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public long countDataBaseEntries(String tableName, String whereClause, String column) throws DMAPIException {

    // --------------------------------------------------------------------------
    // This method counts records of the specified table. See readDataBaseEntries
    // for more details. This method can handle any valid SQL where clause.
    // --------------------------------------------------------------------------

    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForCount", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------
    if (whereClause != null) {
      if (whereClause.length() > 0) {
        String wl = whereClause.toUpperCase().trim();
        if (!wl.startsWith("WHERE")) {
          whereClause = "WHERE " + whereClause;
        }
      }
    }
    // --------------------------------------
    // --------------------------------------------------------------------------
    String sqlStatement = null;

    try {
      DBRequest dbRequest = new DBRequest();
      sqlStatement = "SELECT COUNT(" + column + ") FROM " + tableName;
      if ((whereClause != null) && (whereClause.length() > 0)) {
        sqlStatement = sqlStatement + " " + whereClause;
      }

      return dbRequest.processCount(sqlStatement);

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * replaceDataBaseEntries - replaces all database entries specified by
   * means of where clause.  First the table is empty and then the entries
   * specified are added.
   *
   *
   * @param tableName - name of the database table to update.
   * @param databaseRows - ArrayList containing the hashMaps, where each VALUE is
   * a Hashmap which contains field names and 0 or more associated values.
   * If the HashMap does not contain any entries, then no entries are added.
   * @param whereClause - String to be used to specify the records to be
   * replaced
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void replaceDataBaseEntries(String tableName, ArrayList databaseRows, String whereClause)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    // This method performs a replace of the DB table specified.  See readDataBaseEntries
    // for more details. This method can handle any valid SQL where clause.
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if ((whereClause == null) || (whereClause.length() == 0))
      throw new DMAPIException("MissingWhereClauseForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------
    if (whereClause != null) {
      if (whereClause.length() > 0) {
        String wl = whereClause.toUpperCase().trim();
        if (!wl.startsWith("WHERE")) {
          whereClause = "WHERE " + whereClause;
        }
      }
    }

    // --------------------------------------
    ArrayList SQLstatements = new ArrayList();

    // --------------------------------------------------------------------------
    // ADD DELETE statement to array
    // --------------------------------------------------------------------------
    String deleteStatement = "DELETE FROM " + tableName + " " + whereClause;
    SQLstatements.add(deleteStatement);

    // --------------------------------------------------------------------------
    // ADD INSERT statements
    // --------------------------------------------------------------------------
    if (databaseRows != null && databaseRows.size() > 0) {
      ArrayList insertEntries = new ArrayList();
      for (int k = 0; k < databaseRows.size(); k++) {
        HashMap rowEntry = (HashMap) databaseRows.get(k);
        insertEntries.add(rowEntry);
      }
      ArrayList insertStatements = createInsertStatements(tableName, insertEntries, null);
      for (int x = 0; x < insertStatements.size(); x++) {
        SQLstatements.add((String) insertStatements.get(x));
      }
    }
    // --------------------------------------------------------------------------
    processBatch(SQLstatements);
  }

  /**
   * createDataBaseEntries - creates database table entries with the data supplied.
   *
   * @param tableName - name of the database table to update.
   * @param insertEntry - HashMap representing an insert statement to be performed.
   *   The HashMap contains field names and 0 or more associated values.
   * @param nextID - String which specifies one sequence value that is to be
   *        placed in a column of the returned records.
   *
   * @return HashMap which corresponds to the records inserted into the table.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public HashMap createDataBaseEntries(String tableName, HashMap insertEntry, String nextID) throws DMAPIException {

    ArrayList insertEntries = new ArrayList();
    insertEntries.add(insertEntry);

    ArrayList retValue = createDataBaseEntries(tableName, insertEntries, nextID);

    if ((retValue != null) && (retValue.size() > 0))
      return (HashMap) retValue.get(0);
    else
      return null;
  }

  /**
   * createDataBaseEntries - creates database table entries with the data supplied.
   *
   * @param tableName - name of the database table to update.
   * @param insertEntries - ArrayList containing the hashMaps, where each VALUE is
   *   a Hashmap which contains field names and 0 or more associated values.
   *   If the HashMap does not contain any entries, then no entries are added.
   * @param nextID - String which specifies one sequence value that is to be
   *        placed in a column of the returned records.
   *
   * @return ArrayList which corresponds to the records inserted into the table.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList createDataBaseEntries(String tableName, ArrayList insertEntries, String nextID)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    // This method takes a list of insert statements (in the form of a HashMaps)
    // and puts them in the database table specified.  See readDataBaseEntries
    // for more details.
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if (insertEntries == null || insertEntries.size() == 0)
      throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    ArrayList modifiedEntries = null;

    if (nextID != null)
      modifiedEntries = modifyInsertHashMap(insertEntries, nextID);
    else
      modifiedEntries = insertEntries;

    ArrayList sqlStatements = createSQLinsert(tableName, modifiedEntries);

    try {
      DBRequest dbRequest = new DBRequest();
      if (sqlStatements.size() > 1)
        dbRequest.processBatch(sqlStatements);
      else {
        dbRequest.processInsert((String) sqlStatements.get(0));
      }
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }

    return modifiedEntries;
  }

  /**
   * createInsertStatement - creates an insert statement without executing it.
   * The new insert statement is returned in a string.
   *
   * @param tableName - name of the database table to update.
   * @param insertEntries - HashMap representing an insert statement to be performed.
   *   The HashMap contains field names and 0 or more associated values.
   * @param nextID - String which specifies one sequence value that is to be
   *        placed in a column of the returned records.
   *
   * @return String insert statement.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String createInsertStatement(String tableName, HashMap insertEntries, String nextID) throws DMAPIException {
    ArrayList insertEntriesList = new ArrayList();
    insertEntriesList.add(insertEntries);

    ArrayList statements = createInsertStatements(tableName, insertEntriesList, nextID);

    if ((statements != null) && (statements.size() > 0))
      return (String) statements.get(0);
    else
      return null;

  }

  /**
   * createInsertStatements - creates a list of insert statements without executing them.
   * The new list of insert statements is returned.
   *
   * @param tableName - name of the database table to update.
   * @param insertEntries - ArrayList containing the hashMaps, where each VALUE is
   *   a Hashmap which contains field names and 0 or more associated values.
   *   If the HashMap does not contain any entries, then no entries are added.
   * @param nextID - String which specifies one sequence value that is to be
   *        placed in a column of the returned records.
   *
   * @return String-insert statements.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList createInsertStatements(String tableName, ArrayList insertEntries, String nextID)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    // This method creats insert statements without executing them. See readDataBaseEntries
    // for more details.
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if (insertEntries == null || insertEntries.size() == 0)
      throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    ArrayList modifiedEntries = null;

    if (nextID != null)
      modifiedEntries = modifyInsertHashMap(insertEntries, nextID);
    else
      modifiedEntries = insertEntries;

    ArrayList sqlStatements = createSQLinsert(tableName, modifiedEntries);

    return sqlStatements;
  }

  /**
   * deleteDataBaseEntries - deletes database entries which match the specified criteria.
   * This method can handle any valid SQL where clause.
   *
   * @param tableName name of the database table to update.
   * @param whereClause String which candles down to a WHERE clause in the
   *   sel statement - it contains the full qualifying statement without
   *   the available tableName parameter.
   * @return int The total number of rows deleted.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int deleteDataBaseEntries(String tableName, String whereClause) throws DMAPIException {

    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------------------------------------------

    ArrayList whereClauses = new ArrayList();
    if ((whereClause != null) && (whereClause.length() > 0)) {
      whereClauses.add(whereClause);
    } else
      whereClauses = null;

    // --------------------------------------------------------------------------
    int[] retValue = deleteDataBaseEntries(tableName, whereClauses, -1);

    return retValue[0];
  }

  /**
   * deleteDataBaseEntries - deletes database entries which match the specified criteria.
   * This method can handle any valid SQL where clause.
   *
   * @param tableName name of the database table to update.
   * @param whereClauses ArrayList of Strings which candle down to a WHERE clause
   *      in the sql statement - each contains a qualifying statement (without
   *      the available tableName parameter).
   * @return int[] The total number of rows deleted.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int[] deleteDataBaseEntries(String tableName, ArrayList whereClauses) throws DMAPIException {
    return deleteDataBaseEntries(tableName, whereClauses, -1);
  }

  /**
   * deleteDataBaseEntries - deletes database entries which match the specified criteria.
   * This method can handle any valid SQL where clause.
   *
   * @param tableName name of the database table to update.
   * @param whereClauses ArrayList of Strings which candle down to a WHERE clause
   *      in the sql statement - each contains a qualifying statement (without
   *      the available tableName parameter).
   * @param clusterNum - If SQL Server cluster, which one to use?
   * @return int[] The total number of rows deleted.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int[] deleteDataBaseEntries(String tableName, ArrayList whereClauses, int clusterNum) throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------------------------------------------
    if (whereClauses != null) {
      if (whereClauses.size() == 0)
        whereClauses = null;
    }
    ArrayList SQLstatements = createDeleteStatements(tableName, whereClauses);
    // --------------------------------------------------------------------------
    try {

      DBRequest dbRequest = new DBRequest();
      int[] returnCodes = new int[SQLstatements.size()];
      if (SQLstatements.size() > 0)
        returnCodes = dbRequest.processBatch(SQLstatements, clusterNum);
      else
        returnCodes[0] = dbRequest.processDelete((String) SQLstatements.get(0));

      return returnCodes;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * createDeleteStatement - creates a delete statement without executing it.
   * The new delete statement is returned as a string.
   *
   * @param tableName name of the database table to update.
   * @param whereClause String which candles down to a WHERE clause in the
   *   delete statement - it contains the full qualifying statement without
   *   the available tableName parameter.
   * @return String delete statement.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String createDeleteStatement(String tableName, String whereClause) throws DMAPIException {
    ArrayList whereClauses = new ArrayList();
    whereClauses.add(whereClause);

    ArrayList list = createDeleteStatements(tableName, whereClauses);

    return (String) list.get(0);
  }

  /**
   * createDeleteStatements - creates a delete statements without executing them.
   * The new delete statement is returned as a string.
   *
   * @param tableName name of the database table to update.
   * @param whereClauses ArrayList of Strings which candle down to a WHERE clause
   *     in the delete statement - each contains a qualifying statement (without
   *     the available tableName parameter).
   *
   * @return ArrayList delete statements.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList createDeleteStatements(String tableName, ArrayList whereClauses) throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------------------------------------------
    if (whereClauses != null) {
      if (whereClauses.size() == 0)
        whereClauses = null;
    }
    // --------------------------------------------------------------------------
    ArrayList deleteStatements = new ArrayList();
    String SQLcommand = "DELETE FROM " + tableName + " ";

    // --------------------------------------------------------------------------
    if (whereClauses != null) {
      for (int i = 0; i < whereClauses.size(); i++) {
        String whereClause = (String) whereClauses.get(i);
        if (whereClause != null) {
          if (whereClause.length() > 0) {
            String wl = whereClause.toUpperCase().trim();
            if (!wl.startsWith("WHERE")) {
              whereClause = "WHERE " + whereClause;
            }
            deleteStatements.add(SQLcommand + whereClause);
          }
        }
      }
    } else
      deleteStatements.add(SQLcommand);

    // --------------------------------------------------------------------------

    return deleteStatements;
  }

  /**
   * updateDataBaseEntries - replaces database entries which match the specified criteria.
   *
   * @param tableName - name of the database table to update.
   * @param setValues - HashMap specifying the values which are to be placed in the
   *   corresponding fields.  The HashMap field value pairs correspond to the
   *   field names and values.
   * @param whereClause - String containing a qualifying statement for records
   *   which are to be replaced.
   * @return int The total number of rows updated.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int updateDataBaseEntries(String tableName, HashMap setValues, String whereClause) throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if (setValues == null || setValues.size() == 0)
      throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    ArrayList setList = new ArrayList();
    setList.add(setValues);

    ArrayList whereClauses = new ArrayList();
    if ((whereClause != null) && (whereClause.length() > 0))
      whereClauses.add(whereClause);
    else
      whereClauses = null;

    int[] retValue = updateDataBaseEntries(tableName, setList, whereClauses);

    return retValue[0];
  }

  /**
   * updateDataBaseEntries - replaces database entries which match the specified criteria.
   *
   * @param tableName - name of the database table to update.
   * @param setValues - ArrayList of HashMaps specifying the values which are to
   *   be placed in the corresponding fields. Each HashMap field value pairs correspond
   *   to the field names and values.  Each hashmap corresponds to one update statement.
   * @param whereClauses - ArrayList of Strings each containing a qualifying
   *   statement for records which are to be replaced.
   * @return int[] The total number of rows updated per execution.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int[] updateDataBaseEntries(String tableName, ArrayList setValues, ArrayList whereClauses)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if (setValues == null || setValues.size() == 0)
      throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    ArrayList SQLstatements = createUpdateStatements(tableName, setValues, whereClauses);
    // --------------------------------------------------------------------------
    try {
      DBRequest dbRequest = new DBRequest();
      int[] returnCodes = new int[SQLstatements.size()];
      if (SQLstatements.size() > 1)
        returnCodes = dbRequest.processBatch(SQLstatements);
      else
        returnCodes[0] = dbRequest.processUpdate((String) SQLstatements.get(0));

      return returnCodes;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * createUpdateStatement - creates an UPDATE statement without executing it.
   * The new UPDATE statement is returned as a string.
   *
   * @param tableName - name of the database table to update.
   * @param setValues - HashMap specifying the values which are to be placed in the
   *   corresponding fields.  The HashMap contains field names and 0 or more associated values.
   *   If the HashMap does not contain any entries, then no entries are updated.
   * @param whereClause - String containing a qualifying statement for records
   *   which are to be replaced.
   *
   * @return String representing the new update statement.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String createUpdateStatement(String tableName, HashMap setValues, String whereClause) throws DMAPIException {
    ArrayList setValueList = new ArrayList();
    ArrayList whereClauses = new ArrayList();
    setValueList.add(setValues);
    whereClauses.add(whereClause);

    ArrayList updateStatements = createUpdateStatements(tableName, setValueList, whereClauses);

    if ((updateStatements != null) && (updateStatements.size() > 0)) {
      return (String) updateStatements.get(0);
    } else
      return null;
  }

  /**
   * createUpdateStatements - creates an UPDATE statements without executing them.
   * The new UPDATE statements are returned as ArrayList of strings.
   *
   * @param tableName - name of the database table to update.
   * @param setValues - ArrayList of HashMap specifying the values which are to
   *   be placed in the corresponding fields.  The HashMaps contain field names and
   *   0 or more associated values. If the HashMap does not contain any entries,
   *   then no entries are updated.
   * @param whereClauses - ArrayList of Strings each containing a qualifying
   *   statement for records which are to be replaced.
   *
   * @return ArrayList the new update statements.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList createUpdateStatements(String tableName, ArrayList setValues, ArrayList whereClauses)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    if (setValues == null || setValues.size() == 0)
      throw new DMAPIException("MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    if (whereClauses != null) {
      if (whereClauses.size() == 0)
        whereClauses = null;
    }
    // --------------------------------------------------------------------------
    ArrayList SQLstatements = createSQLupdate(tableName, setValues, whereClauses);
    return SQLstatements;
  }

  /**
   * readDataBaseEntries - gets database entries which match the specified criteria.
   * This method is the general form for reading database tables.  It can be called
   * to read any database table present.  It reads in all the columns specified in
   * selection and returns an ArrayList of HashMaps that contains the data from each
   * row that was present in the table as specified by the whereClause. This statement
   * gets all columns.
   *
   * @param tableName   String containing the table to retrieve data from.
   * @param selection   ArrayList of Strings specifying the fields to
   *   return from the table.
   * @param whereClause String specifying an optional filter which
   *   limits the number of rows returned, or the empty string if every row is
   *   to be returned.  This value can contain a fully qualifying
   *   where clause or just SQL syntax that can be used with the tableName.
   * @param sort String for the sort clause or the empty string if no sorting to be done.
   * @param maxSize Maximum number of rows to return
   *
   * @return ArrayList of HashMaps containing the specified entries from the table.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList readDataBaseEntries(
    String tableName,
    ArrayList selection,
    String whereClause,
    String sort,
    long maxSize)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("MissingResourceForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------------------------------------------
    if (selection != null) {
      if (selection.size() == 0)
        selection = null;
    }

    if (whereClause != null) {
      if (whereClause.length() == 0)
        whereClause = null;
    }

    if ((sort != null) && (sort.length() > 0)) {
      if (!sort.toUpperCase().trim().startsWith("ORDER BY")) {
        sort = "ORDER BY " + sort;
      }
    }
    // --------------------------------------------------------------------------
    try {
      DBRequest dbRequest = new DBRequest();
      String SQLstatement = createSQLselect(tableName, selection, whereClause, sort);

      ArrayList returnValues = dbRequest.processSelect(SQLstatement, maxSize);
      return returnValues;
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * readDataBaseEntries - gets database entries which match the specified criteria.
   * ArrayList of HashMaps that contains the data from each row which is present in the table
   * as specified by the fromClause. This statement gets all columns.
   *
   * @param selection   ArrayList of Strings specifying the fields to
   *   return from the table.
   * @param fromClause String containing the table to retrieve data from.
   * @param whereClause String which candles down to a WHERE clause in the
   *   sel statement - it contains the full qualifying statement without
   *   the available tableName parameter.
   * @param sort String for the sort clause or the empty string if no sorting to be done.
   * @param maxSize Maximum number of rows to return
   *
   * @return ArrayList of HashMaps containing the specified entries from the table.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList readDataBaseEntries(ArrayList selection, String fromClause, String whereClause, String sort, long maxSize)
    throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((fromClause == null) || (fromClause.length() == 0))
      throw new DMAPIException("MissingInputForRead", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    // --------------------------------------------------------------------------
    String SQLstatement = "SELECT ";
    String value;
    if (selection != null && selection.size() != 0) {
      for (int k = 0; k < selection.size(); k++) {
        value = (String) selection.get(k);
        if (k > 0)
          SQLstatement = SQLstatement + ", ";
        SQLstatement = SQLstatement + value;
      }
    } else {
      SQLstatement = SQLstatement + "* ";
    }
    SQLstatement = SQLstatement + " " + fromClause;

    // --------------------------------------
    if (whereClause != null) {
      if (whereClause.length() > 0) {
        String wl = whereClause.toUpperCase().trim();
        if (!wl.startsWith("WHERE")) {
          whereClause = "WHERE " + whereClause;
        }
        SQLstatement = SQLstatement + " " + whereClause;
      }
    }
    // --------------------------------------
    if ((sort != null) && (sort.length() > 0)) {
      if (!sort.toUpperCase().trim().startsWith("ORDER BY")) {
        SQLstatement = SQLstatement + " ORDER BY " + sort;
      } else
        SQLstatement = SQLstatement + " " + sort;
    }

    try {
      DBRequest dbRequest = new DBRequest();

      ArrayList returnValues = dbRequest.processSelect(SQLstatement, maxSize);
      return returnValues;
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * usePreparedStatement - allows the use of a 'java.sql.PreparedStatement'.
   *
   * @param SQLstatement String representing the statement to be prepared.
   * @param objList ArrayList of objects that are related to the '?' values in the prepared statement.
   *
   * @return int return code from the statements execution.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int usePreparedStatement(String SQLstatement, ArrayList objList) throws DMAPIException {

    ByteArrayOutputStream bs = null;
    ObjectOutputStream out = null;

    try {
      DBRequest dbRequest = new DBRequest();

      byte[] parmsAsBytes = null;

      bs = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bs);
      for (int x = 0; x < objList.size(); x++) {
        out.writeObject(objList.get(x));
      }
      out.flush();
      parmsAsBytes = bs.toByteArray();
      PreparedStatement ps = dbRequest.getPreparedStatement(SQLstatement);

      // assumes only one 'LONG VARBINARY' column to process
      ps.setBytes(1, parmsAsBytes);

      return dbRequest.executeUpdate(ps);

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);
    } catch (SQLException ex) {
      throw new DMAPIException("SQLException", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", ex);
    } catch (IOException ex) {
      throw new DMAPIException("IOException", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", ex);
    } finally {
      try {
        if (out != null)
          out.close();
      } catch (IOException x) {
      } // ignore
      try {
        if (bs != null)
          bs.close();
      } catch (IOException x) {
      } // ignore
    }
  }

  /**
   * processBatch - execute a batch of Select/Delete/Insert/Update statements
   *
   * @param SQLstatements ArrayList of Strings representing the statements to be processed.
   *
   * @return int[] The numbers of rows affected by the batch execution.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int[] processBatch(ArrayList SQLstatements) throws DMAPIException {
    if ((SQLstatements == null) || (SQLstatements.size() <= 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DBRequest dbRequest = new DBRequest();
      int[] returnCodes = dbRequest.processBatch(SQLstatements);
      return returnCodes;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * processUpdate - execute an Insert/Update/Delete statement
   *
   * @param SQLstatement String representing the statement to be processed.
   *
   * @return int the number of rows affected by the execution.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public int processUpdate(String SQLstatement) throws DMAPIException {
    if ((SQLstatement == null) || (SQLstatement.length() <= 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DBRequest dbRequest = new DBRequest();
      int returnCode = dbRequest.processUpdate(SQLstatement);
      return returnCode;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * processSelect - execute an Select statement
   *
   * @param SQLstatement String representing the statement to be processed.
   * @param maxRecords long specifying the maximum number of rows to return.
   *
   * @return ArrayList of HashMaps representing the returned rows.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList processSelect(String SQLstatement, long maxRecords) throws DMAPIException {
    if ((SQLstatement == null) || (SQLstatement.length() <= 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DBRequest dbRequest = new DBRequest();
      ArrayList results = dbRequest.processSelect(SQLstatement, maxRecords);
      return results;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * getViewDefinition - Returns the database view definition for the name specified.
   *
   * @param viewName String containing the view's name
   *
   * @return String representing the view definition
   *
   * @exception DMAPIException if an exception occurs.
   */
  public String getViewDefinition(String viewName) throws DMAPIException {

    if ((viewName == null) || (viewName.length() <= 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DBRequest dbRequest = new DBRequest();
      String viewText = dbRequest.getViewDefinition(viewName);
      return viewText;
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * getColumnMetaData - Returns the column meta data for the table or view specified.
   *
   * @param tableName String containing the table's name
   *
   * @return ArrayList of HashMaps containing the column name and other meta data.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public ArrayList getColumnMetaData(String tableName) throws DMAPIException {
    // --------------------------------------------------------------------------
    if ((tableName == null) || (tableName.length() <= 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    try {
      DBRequest dbRequest = new DBRequest();
      return dbRequest.getColumnMetaData(tableName);
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }
  }

  /**
   * Returns a hashmap containing the columns and their datatype for the given table name.
   * Note: The Hashmap will contain where the keys are the columns in all upper case
   * and the values are the java.sql.Types values. If no data types are found this method
   * returns null.
   */
  public HashMap getDataTypeMap(String tableName) throws DMAPIException {

    try {
      String upTableName = tableName.toUpperCase();
      DBTable tableObj = DBTableUtil.getTableObject(tableName);
      HashMap columnDataTypes;
      if (tableObj != null) {
        columnDataTypes = tableObj.getDataTypeMap();
      } else {
        // ---------------------------------------------------------------------------
        // obtain the data types for the table specified.
        columnDataTypes = (HashMap) tableDataTypes.get(upTableName);
        if (columnDataTypes == null) {
          DBRequest dbRequest = new DBRequest();
          columnDataTypes = dbRequest.getDataTypeMap(upTableName);
          if (columnDataTypes != null)
            addTableDataTypes(upTableName, columnDataTypes);
        }
        // ---------------------------------------------------------------------------
      }
      if (columnDataTypes == null || columnDataTypes.size() == 0)
        return null;
      return columnDataTypes;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);
    }
  }

  /**
   * adjustSingleQuote - This method will take the parameter 'str' and double any single quotes
   * that are found.  This method is necessary when possibly searching for a table entry that
   * contains a single quote.  Example: performing a search request "where value like 'O'Syntons'",
   * while this statement may work sometimes-it will fail when there is a single quote present in the search.
   *
   * @param str String in which occurances of single quotes are to be doubled.
   *
   * @return String with modifications (if any exist)
   */
  public String adjustSingleQuote(String str) {
    String result = "";

    int i = 0; // this will be set equal to the index of a single quote found within str.
    int j = 0; // starting point within the str
    while ((i = str.indexOf('\'', j)) != -1) {
      result = result + str.substring(j, i + 1) + "'";

      // check if the single quote is the last character in the String
      j = i + 1; // increment to next char position when searching for subsequent occurances
      if (j == str.length()) // if this flag is set then there are no more single quotes to search for
        return result;
    }
    result = result + str.substring(j);

    return result;
  }
  /**
   * Validation routines
   */

  /**
   * Default Insert validation routine.  If a user exit class exists for this
   * object then this routine will call the user exit.  If it does not exist then
   * create a default check for parameters.
   *
   * @param tableName  Name of the table for the operation.
   * @param inputValue ArrayList for the insert request.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void validateInsert(String tableName, Object inputValue) throws DMAPIException {

    if (validationClass != null) {
      validationClass.validateInsert(tableName, inputValue);

    } else {
      DM_Validate dmValidate = new DM_Validate();
      dmValidate.validateInsert(tableName, inputValue);
    }
  }

  /**
   * Default Update validation routine.  If a user exit class exists for this
   * object then this routine will call the user exit.  If it does not exist then
   * create a default check for parameters.
   *
   * @param tableName  Name of the table for the operation.
   * @param inputValue ArrayList or HashMap for the update request.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void validateUpdate(String tableName, Object inputValue) throws DMAPIException {

    if (validationClass != null) {
      validationClass.validateUpdate(tableName, inputValue);

    } else {
      DM_Validate dmValidate = new DM_Validate();
      dmValidate.validateUpdate(tableName, inputValue);
    }
  }

  /**
   * Default Delete validation routine.  If a user exit class exists for this
   * object then this routine will call the user exit.  Otherwise nothing is checked.
   *
   * @param tableName  Name of the table for the operation.
   * @param inputValue Optional string/ArrayList to contain the where clause for the delete request.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void validateDelete(String tableName, Object inputValue) throws DMAPIException {
    if (validationClass != null)
      validationClass.validateDelete(tableName, inputValue);
  }

  /**
   * Default Read validation routine.  If a user exit class exists for this
   * object then this routine will call the user exit.  Otherwise nothing is checked.
   *
   * @param tableName  Name of the table for the operation.
   * @param inputValue Optional string/ArrayList to contain the where clause for the read request.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void validateRead(String tableName, Object inputValue) throws DMAPIException {
    if (validationClass != null)
      validationClass.validateUpdate(tableName, inputValue);
  }

  /**
   * Default Cancel validation routine.  If a user exit class exists for this
   * object then this routine will call the user exit.  Otherwise nothing is checked.
   *
   * @param tableName  Name of the table for the operation.
   * @param inputValue Optional string/ArrayList to contain the where clause for the read request.
   *
   * @exception DMAPIException if an exception occurs.
   */
  public void validateCancel(String tableName, Object inputValue) throws DMAPIException {
    if (validationClass != null)
      validationClass.validateUpdate(tableName, inputValue);
  }

  /**
   * processDate - Convert to a GMT time.
   *
   * @param value Object representing the date
   *
   * @return String formatted date.
   */
  public String processDate(Object value) {

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

    String dval = "{ts '" + formatter.format((Date) value) + "'}";

    return dval;
  }
  /**
   * createWhereListArray - creates an ArrayList used to process Subscription Requests.
   *
   * @param criteria HashMap holding the selection queries
   *
   * @return ArrayList containing WhereList objects.
   */
  public static ArrayList createWhereListArray(HashMap criteria) {

    ArrayList wl = new ArrayList();

    Set hs = criteria.keySet();
    Iterator I = hs.iterator();
    while (I.hasNext()) {
      String Key = (String) I.next();

      if (Key.equals("NOTIFICATION")) {
        // cycle through all notifications
        HashMap temp = (HashMap) criteria.get(Key);

        if (temp.containsKey("NOTIFICATION_TYPE")) {
          WhereList wL = new WhereList("NOTIFICATION_TYPE", temp.get("NOTIFICATION_TYPE"));
          wl.add(wL);
          temp.remove("NOTIFICATION_TYPE");
        }

        if (!temp.isEmpty()) {
          Set hs2 = temp.keySet();
          Iterator I2 = hs2.iterator();
          while (I2.hasNext()) {
            String key2 = (String) I2.next();

            WhereList wL = new WhereList("ATTRIBUTE_NAME", key2);
            wl.add(wL);
            wL = new WhereList("ATTRIBUTE_VALUE", temp.get(key2));
            wl.add(wL);
          }
        }
      } else {
        WhereList whereList = new WhereList(Key, criteria.get(Key));
        wl.add(whereList);
      }
    }
    return wl;
  }

  /**
   * formatDeviceNotification - Formats the Notification stuff based on the assumption that the 'select' statement
   * had Device information pulled and additionally Notification information.  The Notification name/values,
   * which vary per device, are collected into a hashmap per device.  Rows without an attribute name add no
   * name/value pair.
   *
   * @param results ArrayList containing a hashmaps that were the results of the subscription query.
   *
   * @return ArrayList containing a hashmaps that had their notification data formatted.
   */
  public static ArrayList formatDeviceNotification(ArrayList results) {
    HashMap deviceRecords = new HashMap(); // this will be used to return all the data
    ArrayList deviceList = new ArrayList();
    for (int x = 0; x < results.size(); x++) {
      HashMap hm = (HashMap) results.get(x);
      Long dID = (Long) hm.get("DEVICE_ID");
      String notificationType = (String) hm.get("NOTIFICATION_TYPE");
      String attributeName = (String) hm.get("ATTRIBUTE_NAME");
      String attributeValue = (String) hm.get("ATTRIBUTE_VALUE");

      // try to find if device is in the table yet
      if (deviceRecords.containsKey(dID)) {
        HashMap temp = (HashMap) deviceRecords.get(dID);
        HashMap notifyStuff = (HashMap) temp.get("NOTIFICATION");
        if (attributeName != null)
          notifyStuff.put(attributeName, attributeValue);
        temp.put("NOTIFICATION", notifyStuff);
        deviceRecords.put(dID, temp);
      } else {
        HashMap notifyStuff = new HashMap();
        notifyStuff.put("NOTIFICATION_TYPE", notificationType);
        if (attributeName != null)
          notifyStuff.put(attributeName, attributeValue);

        hm.remove("NOTIFICATION_TYPE");
        hm.remove("ATTRIBUTE_NAME");
        hm.remove("ATTRIBUTE_VALUE");
        hm.put("NOTIFICATION", notifyStuff);
        deviceRecords.put(dID, hm);
        deviceList.add(dID);
      }
    }

    // now return back all the data in the supplied ArrayList
    ArrayList returnData = new ArrayList();
    for (int x = 0; x < deviceList.size(); x++) {
      Long deviceID = (Long) deviceList.get(x);
      HashMap dMap = (HashMap) deviceRecords.get(deviceID);
      returnData.add(dMap);
    }

    return returnData;
  }

  /**
   * modifyInsertHashMap - adds the next sequence ID to a single insert HashMap.
   */
  public HashMap modifyInsertHashMap(HashMap insertEntries, String nextID) throws DMAPIException {

    ArrayList insertList = new ArrayList();
    insertList.add(insertEntries);

    ArrayList temp = modifyInsertHashMap(insertList, nextID);

    return (HashMap) temp.get(0);

  }
  /**
   * modifyInsertHashMap obtains the ID and makes a new insert HashMap
   * that containes the data and ID from the sequence.
   */
  public ArrayList modifyInsertHashMap(ArrayList insertEntries, String nextID) throws DMAPIException {

    String columnName = null;

    if (nextID != null)
      columnName = (String) seqList.get(nextID);

    ArrayList modifiedEntries = null;
    try {
      long id;
      HashMap entries;
      DBRequest dbRequest = new DBRequest();
      if (nextID != null) {
        modifiedEntries = new ArrayList();
        int howMany = insertEntries.size();
        for (int k = 0; k < howMany; k++) {
          id = dbRequest.getUniqueID(nextID);
          entries = (HashMap) insertEntries.get(k);
          entries.put(columnName, new Long(id));
          modifiedEntries.add(entries);
        }
      } else
        modifiedEntries = insertEntries;

      return modifiedEntries;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);

    }

  }

  /**
   * validateConnectionQueryCapable - Make sure all of the tables are valid for connection
   * queries.  If we return false then not all of them are valid.
   */
  public boolean validateConnectionQueryCapable(ArrayList tableList, Long deviceClassID) throws DMAPIException {
    if ((tableList == null) || (tableList.size() == 0))
      throw new DMAPIException("MissingRequiredInput", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "DM_Object.validateConnectionQueryCapable", null);
    // Get list of connection query capable tables.
    String sqlSelect;
    try {
      if ((deviceClassID != null) && (!deviceClassID.equals(new Long(-1)))) {
        sqlSelect =
          "SELECT VIEW_NAME FROM QUERY_VIEW WHERE CONNECTION_QUERY_CAPABLE='T' AND DEVICE_CLASS_ID=" + deviceClassID;
      } else {
        sqlSelect = "SELECT VIEW_NAME FROM QUERY_VIEW WHERE CONNECTION_QUERY_CAPABLE='T' ";
      }
      DBRequest dbRequest = new DBRequest();
      ArrayList results = dbRequest.processSelect(sqlSelect, -1);
      if (results == null || results.size() == 0)
        return false;
      ArrayList validTables = new ArrayList();

      for (int x = 0; x < results.size(); x++) {
        HashMap hm = (HashMap) results.get(x);
        String table = (String) hm.get("VIEW_NAME");
        validTables.add(table);
      }

      // Okay now we will check
      boolean ok = true;
      for (int x = 0; x < tableList.size(); x++) {
        String table = (String) tableList.get(x);
        if (!validTables.contains(table)) {
          ok = false;
          break;
        }
      }
      // all tables were in the valid list.
      return ok;

    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);
    }
  }
  /**
   * checkForUpper - Upper case value.
   */
  private String checkForUpper(String key, String value) {

    try {

      // User names are forced to upper case when owners are stored in upper case.
      if (key.equals("USER_NAME")) {
        if (SubscriptionManager.isOwnerUpper()) {
          return value.toUpperCase();
        }
      }

    } catch (Exception ex) { // ignore and return the value unchanged
    }
    return value;
  }
  /**
  * matchPattern - builds an individual clause in the where statement. This method handles
  *            what is placed between AND's in the where statement.
   */
  private String matchPattern(String operator, Object value, int dataType, String key, String tableName)
    throws DMAPIException {

    String retval = null;
    String qualify = "";
    if (qualifyColumnNames) // Do we need to qualify the columns?
      {
      qualify = tableName + ".";
    }

    // --------------------------------------------------------------------------
    if (operator.equals("IS NULL")) {
      retval = qualify + key + " " + "IS NULL";

    } else if (operator.equals("IS NOT NULL")) {
      retval = qualify + key + " " + "IS NOT NULL";

    } else if (operator.equals("LIKE")) {
      char escapeChar = 0x5C;
      String sup = checkForUpper(key, (String) value);

      retval = qualify + key + " " + operator + " '" + adjustSingleQuote(sup) + "' escape '" + escapeChar + "'";
    }
    if (retval != null)
      return retval;
    // --------------------------------------------------------------------------
    switch (dataType) {
      case java.sql.Types.BIGINT :
      case java.sql.Types.NUMERIC :
      case java.sql.Types.DECIMAL :
      case java.sql.Types.INTEGER :
      case java.sql.Types.SMALLINT :
      case java.sql.Types.FLOAT :
      case java.sql.Types.REAL :
      case java.sql.Types.DOUBLE :
        retval = qualify + key + " " + operator + " " + numericLiteral(value);
        break;

      case java.sql.Types.CHAR :
        retval = qualify + key + " " + operator + " '" + adjustSingleQuote(String.valueOf(value)) + "'";
        break;
      case java.sql.Types.VARCHAR :
        // User names may have to be forced to upper case
        String upperValue = checkForUpper(key, (String) value);
        retval = qualify + key + " " + operator + " '" + adjustSingleQuote(upperValue) + "'";
        break;
      case java.sql.Types.TIMESTAMP :
        retval = qualify + key + " " + operator + " " + processDate(value);
        break;
    }
    if (retval == null)
      throw new DMAPIException("UnsupportedWhereListDatatype", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    return retval;
  }
  /**
  * matchPattern - builds an individual clause in the where statement. This method creates a
  *   string that looks like this "(key > value AND key < value2)" where the values may be
  *   date representations such as <code>{ ts..</code> statements.
   */
  private String matchPattern(String operator, Object value, Object value2, int dataType, String key, String tableName)
    throws DMAPIException {

    String retval = null;
    String qualify = "";
    if (qualifyColumnNames) // Do we need to qualify the columns?
      {
      qualify = tableName + ".";
    }

    // --------------------------------------------------------------------------

    switch (dataType) {
      case java.sql.Types.BIGINT :
      case java.sql.Types.NUMERIC :
      case java.sql.Types.DECIMAL :
      case java.sql.Types.INTEGER :
      case java.sql.Types.SMALLINT :
      case java.sql.Types.FLOAT :
      case java.sql.Types.REAL :
      case java.sql.Types.DOUBLE :
        String nval1 = numericLiteral(value);
        String nval2 = numericLiteral(value2);

        if (operator.equals("><")) {
          // Equation: (key  > value  AND key < value2)
          retval = "(" + qualify + key + " " + ">" + " " + nval1 + " AND " + qualify + key + " " + "<" + " " + nval2 + ")";
        } else if (operator.equals(">=<")) {
          // Equation: (key  >= value  AND key < value2)
          retval = "(" + qualify + key + " " + ">=" + " " + nval1 + " AND " + qualify + key + " " + "<" + " " + nval2 + ")";
        } else if (operator.equals("><=")) {
          // Equation: (key  > value  AND key <= value2)
          retval = "(" + qualify + key + " " + ">" + " " + nval1 + " AND " + qualify + key + " " + "<=" + " " + nval2 + ")";
        } else if (operator.equals(">=<=")) {
          // Equation: (key  >= value  AND key <= value2)
          retval = "(" + qualify + key + " " + ">=" + " " + nval1 + " AND " + qualify + key + " " + "<=" + " " + nval2 + ")";
        }

        break;

      case java.sql.Types.TIMESTAMP :
        String dval1 = " " + processDate(value);
        String dval2 = " " + processDate(value2);

        if (operator.equals("><")) {
          // Equation: (key  > value  AND key < value2)
          retval = "(" + qualify + key + " " + ">" + " " + dval1 + " AND " + qualify + key + " " + "<" + " " + dval2 + ")";
        } else if (operator.equals(">=<")) {
          // Equation: (key  >= value  AND key < value2)
          retval = "(" + qualify + key + " " + ">=" + " " + dval1 + " AND " + qualify + key + " " + "<" + " " + dval2 + ")";
        } else if (operator.equals("><=")) {
          // Equation: (key  > value  AND key <= value2)
          retval = "(" + qualify + key + " " + ">" + " " + dval1 + " AND " + qualify + key + " " + "<=" + " " + dval2 + ")";
        } else if (operator.equals(">=<=")) {
          // Equation: (key  >= value  AND key <= value2)
          retval = "(" + qualify + key + " " + ">=" + " " + dval1 + " AND " + qualify + key + " " + "<=" + " " + dval2 + ")";
        }

        break;

    }
    if (retval == null)
      throw new DMAPIException("UnsupportedWhereListDatatype", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    return retval;
  }

  /**
   * processIn - builds a where clause that looks like this: "key IN (value1, value2, value3, ...)"
   * @param operator operator representing the comparison to make for keys that matching the values
   * @param values Vector of values used to build the string.
   * @param dataType int value representing the databse type
   * @param key column name to compare
   * @param tableName table used to qualify the column name
   * @return String representing the where clause
   * @throws DMAPIException
   */
  private String processIn(String operator, Vector values, int dataType, String key, String tableName)
    throws DMAPIException {

    String retval = null;
    String qualify = "";
    if (qualifyColumnNames) // Do we need to qualify the columns?
      {
      qualify = tableName + ".";
    }

    retval = qualify + key + " " + "IN (";

    String list = "";
    Object value;
    for (int x = 0; x < values.size(); x++) {
      value = values.get(x);
      switch (dataType) {
        case java.sql.Types.BIGINT :
        case java.sql.Types.NUMERIC :
        case java.sql.Types.DECIMAL :
        case java.sql.Types.INTEGER :
        case java.sql.Types.SMALLINT :
        case java.sql.Types.FLOAT :
        case java.sql.Types.REAL :
        case java.sql.Types.DOUBLE :
          if (list.length() > 0)
            list = list + ", ";
          list = list + numericLiteral(value);
          break;
        case java.sql.Types.CHAR :
          if (list.length() > 0)
            list = list + ", ";
          list = list + "'" + adjustSingleQuote(String.valueOf(value)) + "'";
          break;
        case java.sql.Types.VARCHAR :
          // User names may have to be forced to upper case
          String upperValue = checkForUpper(key, (String) value);
          if (list.length() > 0)
            list = list + ", ";
          list = list + "'" + adjustSingleQuote(upperValue) + "'";
          break;
        case java.sql.Types.TIMESTAMP :
          if (list.length() > 0)
            list = list + ", ";
          list = list + processDate(value);
          break;
        default :
          if (list.length() > 0)
            list = list + ", ";
          list = list + value;
          break;
      }
    }
    retval = retval + list + ")";
    return retval;
  }

  /**
   * createSQLinsert - builds a standard SQL statement that can perform an insert function. If an error occurs in this
   * creation process, an exception is returned describing the problem.
   */
  private ArrayList createSQLinsert(String tableName, ArrayList rows) throws DMAPIException {

    if ((tableName == null) || (tableName.length() == 0))
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    if (rows == null || rows.size() == 0)
      throw new DMAPIException("NullInputValues", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);

    ArrayList insertStatements = new ArrayList();
    HashMap columnDataTypes = getDataTypeMap(tableName);

    if (columnDataTypes == null || columnDataTypes.size() <= 0)
      throw new DMAPIException("MissingDataTypes", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null);

    // now process insert statements
    for (int i = 0; i < rows.size(); i++) {
      String SQLinsert = "INSERT INTO " + tableName + " (";
      HashMap columns = (HashMap) rows.get(i);
      ArrayList insertColumns = new ArrayList();
      Set hs = columns.keySet();
      Iterator I = hs.iterator();

      while (I.hasNext()) {
        String columnName = (String) I.next();
        if (insertColumns.size() > 0)
          SQLinsert = SQLinsert + ", ";
        SQLinsert = SQLinsert + columnName;
        insertColumns.add(columnName);
      }

      SQLinsert = SQLinsert + ") VALUES  (";

      for (int k = 0; k < insertColumns.size(); k++) {
        String keyName = (String) insertColumns.get(k);
        Integer dtype = (Integer) columnDataTypes.get(keyName.toUpperCase());

        if (dtype == null)
          throw new DMAPIException("MissingDataType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", keyName.toUpperCase(), tableName, null);

        int dataType = dtype.intValue();
        Object obj = columns.get(keyName);

        if (k > 0)
          SQLinsert = SQLinsert + ", ";

        SQLinsert = SQLinsert + formatValue(obj, dataType);
      }
      SQLinsert = SQLinsert + ")";
      insertStatements.add(SQLinsert);
    }
    if ((insertStatements == null) || (insertStatements.size() <= 0))
      return null;
    // --------------------------------------------------------------------------

    return insertStatements;
  }

  /**
   * createSQLupdate - builds a standard SQL statement or statements that can perform an Update function.
   * If an rror occurs in this creation process, an exception is returned describing
   * the problem.
   */
  private ArrayList createSQLupdate(String tableName, ArrayList setList, ArrayList whereList) throws DMAPIException {

    if ((whereList != null) && (whereList.size() > 0) && (setList.size() != whereList.size()))
      throw new DMAPIException("MismatchInputParms", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    // --------------------------------------------------------------------------

    ArrayList updateStatements = new ArrayList();

    HashMap dataTypes = getDataTypeMap(tableName);

    if (dataTypes == null)
      throw new DMAPIException("MissingDataTypes", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null);

    for (int i = 0; i < setList.size(); i++) {
      String SQLcommand = "UPDATE " + tableName + " SET ";
      HashMap hm = (HashMap) setList.get(i);
      Set hs = hm.keySet();

      Iterator I = hs.iterator();
      int k = 0;
      while (I.hasNext()) {
        String columnName = (String) I.next();
        int dataType = ((Integer) dataTypes.get(columnName.toUpperCase())).intValue();
        Object obj = hm.get(columnName);

        if (k > 0)
          SQLcommand = SQLcommand + ", ";

        SQLcommand = SQLcommand + columnName + "=" + formatValue(obj, dataType);
        k++;
      }
      // --------------------------------------------------------------------------
      // See if user desired specific where clause
      if (whereList != null && whereList.size() > 0) {
        String whereClause = (String) whereList.get(i);
        if (whereClause != null) {
          if (whereClause.length() > 0) {
            String wl = whereClause.toUpperCase().trim();
            if (!wl.startsWith("WHERE")) {
              whereClause = "WHERE " + whereClause;
            }
          }
        }
        SQLcommand = SQLcommand + " " + whereClause;
      }
      // --------------------------------------------------------------------------
      updateStatements.add(SQLcommand);
    }

    if ((updateStatements == null) || (updateStatements.size() <= 0))
      return null;

    return updateStatements;
  }

  /**
   * createSQLselect - builds a standard SQL statement that can perform a read function.
   * If an rror occurs in this creation process, an exception is returned describing the problem.
   */
  private String createSQLselect(String tableName, ArrayList selection, String whereClause, String sort)
    throws DMCommonException {
    // --------------------------------------------------------------------------
    // This routine processes data for a read function
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    ArrayList selectStatements = new ArrayList();
    String SQLcommand = null;

    // --------------------------------------------------------------------------
    if (selection != null && selection.size() != 0) {
      SQLcommand = "SELECT ";
      for (int i = 0; i < selection.size(); i++) {
        String key = (String) selection.get(i);
        if (i > 0)
          SQLcommand = SQLcommand + ", ";
        SQLcommand = SQLcommand + key;
      }

      SQLcommand = SQLcommand + " FROM " + tableName;
      if ((whereClause != null) && (whereClause.length() > 0)) {
        SQLcommand = SQLcommand + " " + whereClause;
      }
    } else {
      SQLcommand = "SELECT * FROM " + tableName;
      // --------------------------------------
      if ((whereClause != null) && (whereClause.length() > 0)) {
        String wl = whereClause.toUpperCase().trim();
        if (!wl.startsWith("WHERE")) {
          whereClause = "WHERE " + whereClause;
        }
        SQLcommand = SQLcommand + " " + whereClause;
      }
      // --------------------------------------
    }

    if ((sort != null) && (sort.length() > 0)) {
      SQLcommand = SQLcommand + " " + sort;
    }

    selectStatements.add(SQLcommand);

    return SQLcommand;
  }

  /**
   * formatValue - private method to format the value in the corresponding hashmap depending on its dataType.
   */
  private String formatValue(Object obj, int dataType) {

    String prefix = null;
    if (obj == null)
      return "NULL";
    // --------------------------------------------------------------------------
    String value = obj.toString();
    value = adjustSingleQuote(value);
    // --------------------------------------------------------------------------
    switch (dataType) {
      case java.sql.Types.BIGINT : // does not handle a {t ...} value
      case java.sql.Types.DOUBLE : // does not handle a {t ...} value
      case java.sql.Types.INTEGER : // does not handle a {t ...} value
      case java.sql.Types.NUMERIC : // does not handle a {t ...} value
      case java.sql.Types.SMALLINT : // does not handle a {t ...} value
      case java.sql.Types.TINYINT : // does not handle a {t ...} value
      case java.sql.Types.DECIMAL : // does not handle a {t ...} value
      case java.sql.Types.FLOAT : // does not handle a {t ...} value
      case java.sql.Types.REAL : // does not handle a {t ...} value
        try {
          new BigDecimal(value.trim());
          prefix = value;
        } catch (NumberFormatException ex) {
          prefix = "'" + value + "'";
        }
        break;
      case java.sql.Types.VARCHAR :
      case java.sql.Types.LONGVARCHAR : // does not handle a {t ...} value
      case java.sql.Types.CHAR : // does not handle a {t ...} value
        prefix = "'" + value + "'";
        break;
      case java.sql.Types.TIMESTAMP :
      case java.sql.Types.TIME :
      case java.sql.Types.DATE :
        prefix = processDate(obj);
        break;
      case java.sql.Types.BLOB :
        prefix = "?";
        break; // this is a prepared statement option
      default :
        prefix = value;
        break; // value may not work here
    }

    return prefix;
  }

  /**
   * numericLiteral - returns the text of a value used against a numeric column,
   * rejecting text that is not a number.
   */
  private String numericLiteral(Object value) throws DMAPIException {
    if (value == null || value instanceof Number)
      return String.valueOf(value);
    String text = String.valueOf(value).trim();
    try {
      new BigDecimal(text);
    } catch (NumberFormatException ex) {
      throw new DMAPIException("UnsupportedWhereListDatatype", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
    }
    return text;
  }

  /**
   * allEqualOperators - returns true when every operator in the list is "=".
   */
  private boolean allEqualOperators(Vector operators) {
    for (int x = 0; x < operators.size(); x++) {
      if (!"=".equals(operators.elementAt(x)))
        return false;
    }
    return true;
  }

  /**
   * addTableDataTypes - Keeps track of each tables column data types.
   */
  private synchronized void addTableDataTypes(String tableName, HashMap columnDataTypes) {
    if (!tableDataTypes.containsKey(tableName))
      tableDataTypes.put(tableName, columnDataTypes);
  }

  private static ArrayList dbProcessSelect(String sqlStatement, long max) throws DMAPIException {
    try {
      DBRequest dbRequest = new DBRequest();
      return dbRequest.processSelect(sqlStatement, max);
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);
    }
  }

  private static long dbProcessIDRequest(String sqlStatement) throws DMAPIException {
    try {
      DBRequest dbRequest = new DBRequest();
      return dbRequest.processIDRequest(sqlStatement);
    } catch (DMCommonException ex) {
      throw new DMAPIException(ex);
    }
  }

} // end of DM_Object class.
