/*
 * Holds shared names and values for the directory: message bundle names, the directory principal,
 * vault and database configuration keys, the event topic, database error strings and retry
 * numbers.
 */
package com.syrerio.core.directory.spi;

public class DirConstants {


private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+  
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)08 1.1 orb/src/com/syrerio/core/directory/spi/DirConstants.java, mm_dir, tks_1.1.0 00/12/11 19:19:12 $";

/** Default bundle for resources. This holds the symbolic names for each message. */
public static final String DIR_MESSAGE_BUNDLE_NAME = "com.syrerio.core.directory.spi.tms.FNG_dr_msg";
/** Description bundle. */
public static final String DIR_DESCRIPTION_BUNDLE_NAME = "com.syrerio.core.directory.spi.directorymsgs";

/** The directory principal's name */
public static final String DIRECTORY_PRINCIPAL_IN_TMD = "system/services/principals/Directory";

public static final String VAULT1NAME = "directoryvault1";
public static final String VAULT2NAME = "directoryvault2";
public static final String VAULTTOUSE = "VAULTTOUSE";



  // Database keys:
  public static final String DBURL = "DBURL";
  /**
   * These are keys, as the heading above says. The Java name and the string can differ: DBPassword
   * holds "DBPASS" and DBUser holds "DBUSER".
   */
  public static final String DBUser = "DBUSER";
  public static final String DBPassword = "DBPASS";
  public static final String DBDriver = "DBDRIVER";
  public static final String DBPORT = "DBPORT";
  public static final String DBDATASOURCE = "DBDATASOURCE";

// Event service information:
public static final String MASTEREVENTTOPIC = "DIRMASTER";


  public static final String putToVault = "synchObj";



// Database error codes and indicators:
public static String rowDeadlockCheckString = "40W01";
/**
 * Unlike the keys above, these error strings are not final, so any class can reassign them at run
 * time.
 */
public static String dbConnectionBad = "HZW01";
public static String dbDatabaseGone = "HZW02";
public static String dbConnClosed = "HZW03";
public static String dbGone1 = "55032";
public static String dbGone2 = "08003";


/**
 * NO_MORE_DB_RETRIES is -1 and DB_RETRY_COUNT is 10. Both are mutable statics, so a change here
 * affects every class that reads them afterwards.
 */
public static int NO_MORE_DB_RETRIES = -1;
public static int DB_RETRY_COUNT = 10;

public static int BOGUS_SEQUENCE_NUM = -9999;



} /* end class DirConstants */
