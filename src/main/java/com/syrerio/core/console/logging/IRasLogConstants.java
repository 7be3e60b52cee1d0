package com.syrerio.core.console.logging;

/*
 * Contains the common constants used by the RAS Logging GUI.
 */
public interface IRasLogConstants {
  /**
   * Paths start and end with a slash, so a name can be appended straight after them.
   */
  public String MSG_DEFAULT_PATHNAME = "/com/syrerio/util/logging/message/";
  public String TRACE_DEFAULT_PATHNAME = "/com/syrerio/util/logging/trace/";
  public String HANDLER_DEFAULT_PATHNAME = "/com/syrerio/util/logging/handler/";
  public String FILTER_DEFAULT_PATHNAME = "/com/syrerio/util/logging/filter/";

  /*
   * Start Metadata property files names.
   */
  public String ELEMENT_DELETABLE = "deletableElement";

  public String ELEMENT_NAME = "name";

  public String ELEMENT_DESCRIPTION = "description";

  public String ELEMENT_CLASSNAME = "className";

  public String ELEMENT_ORGANIZATION = "organization";

  public String ELEMENT_PRODUCT = "product";

  public String ELEMENT_COMPONENT = "component";

  public String ELEMENT_SERVER = "server";

  public String ELEMENT_CLIENT = "client";

  // *****************************************************************************
  /* RAS log list service names   */

  public String ELEMENT_FILTERNAMES = "filterNames";

  public String ELEMENT_ISLOGGING = "isLogging";

  // *****************************************************************************
  /* Filter properties */

  public String ELEMENT_HANDLERNAMES = "handlerNames";

  // *****************************************************************************
  /* Handler properties */

  public String ELEMENT_MESSAGEFILE = "messageFile";

  public String ELEMENT_BACKUP_CAPACITY = "backupCapacity";

  /**
   * Default for backupCapacity, used when that property is not present.
   */
  public Integer BACKUP_CAPACITY_DEFAULT = new Integer(50000);

  public String ELEMENT_IS_BACKUP_ENABLED = "isBackupEnabled";

  public Boolean IS_BACKUP_ENABLED_DEFAULT = new Boolean(false);

  // *****************************************************************************
  /* MultiLog file handler properties */

  public String ELEMENT_IS_CIRCULAR = "isCircular";

  public Boolean IS_CIRCULAR_DEFAULT = new Boolean(false);

  public String ELEMENT_FILE_NAME = "fileName";

  public String ELEMENT_MAX_FILES = "maxFiles";

  public Integer MAX_FILES_DEFAULT = new Integer(3);

  public String ELEMENT_MAX_FILE_SIZE = "maxFileSize";

  /**
   * Default maximum file size for the multi-log file handler; the unit is not given here.
   */
  public Integer MAX_FILE_SIZE_DEFAULT = new Integer(512);

  //***************************************************************************
  /* RepositoryToServerHandler properties */

  public String ELEMENT_MAX_RETRIES = "maxRetries";

  public Integer MAX_RETRIES_DEFAULT = new Integer(5);

  public String ELEMENT_QUEUE_CAPACITY = "queueCapacity";

  public Integer QUEUE_CAPACITY_DEFAULT = new Integer(10000);

  public String ELEMENT_RETRY_INTERVAL = "retryInterval";

  /**
   * Default retry interval; its unit is not given here.
   */
  public Integer RETRY_INTERVAL_DEFAULT = new Integer(5000);

  // *****************************************************************************
  /* Formatter properties */

  public String ELEMENT_FORMATTERNAMES = "formatterNames";

  // *****************************************************************************
  /* Socket properties */

  public String ELEMENT_SOCKET_PORT = "socketPort";
  //Default Socket port
  public Integer SOCKET_PORT_DEFAULT = new Integer(9991);
  //Socket Server name.
  public String ELEMENT_SOCKET_SERVER = "socketServer";
  //Default server is local host.
  public String SOCKET_SERVER_DEFAULT = "localhost";

  // ****************************************************************************
  /* Database Handler Default Properties */

  public String ELEMENT_FETCH_SIZE = "fetchSize";
  //Default Fetch Size for Database Reading
  public Integer FETCH_SIZE_DEFAULT = new Integer(100);
  //Batch Threshold
  public String ELEMENT_BATCH_THRESHOLD = "batchThreshold";
  //Default Batch Threshold value for Database purges
  public Integer BATCH_THRESHOLD_DEFAULT = new Integer(50);
  //Purge Logs After
  public String ELEMENT_PURGE_LOGS_AFTER = "purgeLogsAfter";
  //Default value for purging of logs.
  public Integer PURGE_LOGS_AFTER_DEFAULT = new Integer(7);
  //Wakeup time
  public String ELEMENT_WAKEUP_TIME = "wakeupTime";

  /**
   * Default for wakeupTime.
   */
  public Integer WAKEUP_TIME_DEFAULT = new Integer(0);

  //Purge Information Log Time
  public String ELEMENT_PURGE_INFOLOGS_AFTER = "purgeInfoLogsAfter";
  /**
   * The purge defaults grow with severity: 3 for information, 5 for warnings, 7 for errors and 10
   * for fatal records.
   */
  public Integer PURGE_INFOLOGS_AFTER_DEFAULT = new Integer(3);
  //Purge Warning Log Time
  public String ELEMENT_PURGE_WARNLOGS_AFTER = "purgeWarnLogsAfter";
  public Integer PURGE_WARNLOGS_AFTER_DEFAULT = new Integer(5);
  //Purge Error Log Time
  public String ELEMENT_PURGE_ERRLOGS_AFTER = "purgeErrLogsAfter";
  public Integer PURGE_ERRLOGS_AFTER_DEFAULT = new Integer(7);
  //Purge Fatal log Time
  public String ELEMENT_PURGE_FATALLOGS_AFTER = "purgeFatalLogsAfter";
  public Integer PURGE_FATALLOGS_AFTER_DEFAULT = new Integer(10);

  // ****************************************************************************
  //Mask
  public String ELEMENT_MASK = "mask";
  /** mask type TYPE_ALL */
  public String MASK_CONFIG_TYPE_ALL = "TYPE_ALL";

  // ****************************************************************************
  //Cell Server handler properties
  public String ELEMENT_BULK_RECORDS_SIZE = "bulkRecordsSize";
  //Default Bulk Records Size
  public Integer BULK_RECORDS_SIZE_DEFAULT = new Integer(10);
  //Timeout Period
  public String ELEMENT_TIMEOUT_PERIOD = "timeoutPeriod";
  //Default Timeout Period
  public Integer TIMEOUT_PERIOD_DEFAULT = new Integer(10000);
  // Reopen threshold
  public String ELEMENT_REOPEN_THRESHOLD = "reopenThreshold";
  public Integer REOPEN_THRESHOLD_DEFAULT = new Integer(500);

  public String ELEMENT_LOGGING_SERVER_ORB = "loggingServerOrb";

  // *****************************************************************************
  /*
   * Filter and handler property file  Types
   */

  public int FILTER_NUMTYPES = 5;

  /**
   * The filter type codes run from 0 to 4, one below FILTER_NUMTYPES, so they can index arrays of
   * that size.
   */
  public int FILTER_ANYMASK = 0;

  public int FILTER_EXCLUDEMASK = 1;

  public int FILTER_ALLMASK = 2;

  public int FILTER_OTHERMASK = 3;

  public int FILTER_NONMASK = 4;

  /**
   * The handler type codes run from 0 to 12 and HANDLER_NUMTYPES is 13, so adding a type means
   * raising this count as well.
   */
  public int HANDLER_NUMTYPES = 13;

  public int HANDLER_INVALID = 0;

  //Database Handler
  public int HANDLER_DATABASE = 1;

  //Database Reader Handler
  public int HANDLER_DATABASEREADER = 2;

  //Other Database Handler
  public int HANDLER_OTHERDATABASE = 3;

  //Console Handler
  public int HANDLER_CONSOLE = 4;

  //File(Log) Handler
  public int HANDLER_FILE = 5;

  //Multiple Log Handler
  public int HANDLER_MULTIFILE = 6;

  //Text File Handler
  public int HANDLER_SERIALFILE = 7;

  //other file handler
  public int HANDLER_OTHERFILE = 8;

  //Socket Handler
  public int HANDLER_SOCKET = 9;

  //Text Area Handler
  public int HANDLER_TEXTAREA = 10;

  //Unrecognized Handler
  public int HANDLER_UNRECOGNIZED = 11;

  //Database Delete Handler
  public int HANDLER_DATABASEDELETE = 12;

  // ****************************************************************************
  //Constants used by the code to load resource bundles for handlers and filters
  public String DISPLAYVALUEBUNDLE = "displayValueBundle";

  public String DISPLAYVALUEKEY = "displayValueKey";

  //Default constants
  public String BLANK_SPACE = " ";

  public String EMPTY_STRING = "";

  public char DOTSEPARATOR = '.';

  public char SLASHSEPARATOR = '/';

  /**
   * Values in configuration lists may be separated by a space, a tab or a comma, the same three
   * characters as the single-character constants below.
   */
  public String CONFIG_DELIMITERS = " \t,";

  public char CONFIG_DELIMIT_TAB = '\t';

  public char CONFIG_DELIMIT_SPACE = ' ';

  public char CONFIG_DELIMIT_COMMA = ',';

  public String RIGHTPAREN = ")";

  public String LEFTPAREN = "(";

  public String MCRPACKAGE = "MACImpl";

  //set TL Version
  public String MCRVERSION = "5.1.2";

  public String UPPERTRUE = "TRUE";
}
