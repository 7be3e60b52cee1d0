/*
 * Supplies the default-locale text for the directory's messages about its database connection,
 * configuration and event service, as a Java resource bundle. The base ListResourceBundle calls
 * getContents on first lookup and builds a key-to-text table from the rows of contents_. Later
 * getString calls read that table. The public String constants repeat each key, so callers can
 * look messages up by constant instead of by literal. Texts with {n} markers are patterns that the
 * caller fills with java.text.MessageFormat after lookup; the bundle returns them unformatted.
 */
package com.syrerio.core.directory.spi.tms;

/**
 * ResourceBundle.getBundle loads this class by its fully qualified name and creates it through the
 * implicit public no-argument constructor, so that constructor must stay public. Locale variants
 * would be sibling classes with a suffix such as _fr, and a key missing from a variant falls back
 * to this class.
 */
public class FNG_dr_msg extends java.util.ListResourceBundle
{


  /**
   * This string is kept outside contents_, so no bundle lookup can ever return it.
   */
  private static final String COPYRIGHT =
      "Licensed Materials - Property of Northwind Systems " +
      "5698-TKS " +
      "(C) Copyright Northwind Systems 1999, 2000 All Rights Reserved " +
      "US Government Users Restricted Rights - Use, duplication, or disclosure restricted by GSA ADP Schedule Contract " +
      "with Northwind Systems.";


  /**
   * Returns the shared static array itself, not a copy. The base class reads it once, when it
   * builds its lookup table on the first getString call.
   */
  public java.lang.Object[][] getContents() { return this.contents_; }


  /**
   * Each row is {key, text}, and each key must appear only once, because the base class puts the
   * rows into a hash map where a repeated key keeps only the later text. Every text starts with an
   * identifier: FNGDR, four digits and one letter. The caller receives it as part of the string. A
   * literal apostrophe added to any text would have to be doubled, because MessageFormat treats a
   * single quote as the start of quoted text.
   */
  private static final java.lang.Object[][] contents_ = { { "DIR_JDBC_DRIVER_ERROR", "FNGDR1000E The JDBC driver could not be found or could not be loaded." }, 
                                                          { "DIR_DB_CONNECT_ERROR", "FNGDR1001E An error occurred when connecting the Tivoli Kernel Services directory to the relational database. Verify the database connection information." }, 
                                                          { "DB2_CONNECT_ERROR", "FNGDR1002W The Tivoli Kernel Services directory was only able to establish {0} connections to the database." }, 
                                                          { "SLASH_DB_START_ERROR", "FNGDR1003E An error occurred when connecting to the database. The Tivoli Kernel Services directory could not initialize its database." }, 
                                                          { "DB2_INFO_ERROR", "FNGDR1004E The system could not determine the number of database connections to establish. Verify the directory configuration contains the appropriate information." }, 
                                                          { "DB2_MASTER_LOCATION_ERROR", "FNGDR1005E A replicated slash context could not locate a master context." }, 
                                                          { "DB2_INVALID_VERSION", "FNGDR1006E The version of the relational database product used for the Tivoli Kernel Services directory is not supported." }, 
                                                          { "HOST_ERROR", "FNGDR1007E The master slash context cannot communicate its location to replicated contexts. The Tivoli Kernel Services directory is read-only." }, 
                                                          { "DIREVENTMASTER_START_FAILURE", "FNGDR1008E The master version of the component that sends events for the Tivoli Kernel Services directory failed to start. All events are disabled." }, 
                                                          { "DIRINVALID_SCHEMA_VERSION", "FNGDR1009E The version of the Tivoli Kernel Services directory tables does not match the version expected. The directory tables must be re-created." }, 
                                                          { "DIRECTORY_SCHEMA_VERSION", "FNGDR1010I Using directory database schema version {0}." }, 
                                                          { "PROXY_EXPORT_ERROR", "FNGDR1011W A proxy object could not be saved in the persistent directory causing an internal error." }, 
                                                          { "SLASH_MAINTENANCE_MODE", "FNGDR1012I Entering maintenance mode.  Only read operations are allowed." }, 
                                                          { "SLASH_NORMAL_MODE", "FNGDR1013I Entering normal mode.  Read and write operations are allowed." }, 
                                                          { "SLASH_ROLLBACK_FAILED", "FNGDR1014I A rollback SQL call failed in the Tivoli Kernel Services directory." }, 
                                                          { "REFERRAL_CACHE_ERROR", "FNGDR1015E An unknown error occurred while reading the referral cache." }, 
                                                          { "RETRY_INITIAL_CONNECT", "FNGDR1016I Cannot connect to the slash database. Attempting to reconnect in {0} seconds." }, 
                                                          { "DIRSERVICE_MISSING_CONFIG", "FNGDR2000W Missing URL {0} in the configuration for the dirservice component." }, 
                                                          { "DIRSERVICE_URL_BROKEN", "FNGDR2001E All configured URLs for the {0} service are broken. Verify that {1} works." }, 
                                                          { "DIRSERVICE_INCORRECT_CONFIG", "FNGDR2002E The configuration parameter {0} is formatted incorrectly." }, 
                                                          { "DIREVENTSERVICE_MISSING_PARAM", "FNGDR3000W The configuration parameter {0} was not found." }, 
                                                          { "DIREVENTSERVICE_NO_START", "FNGDR3001E The Messaging Service for the replicated slash context failed to start. Confirm that all configuration parameters for the Messaging Service are set correctly for the ORB." }, 
                                                          { "DIREVENTSERVICE_TES_NOTAVAILABLE", "FNGDR3002E Events are disabled because the Messaging Service is unavailable. Verify that the Messaging Service is running." }, 
                                                          { "DIREVENTSERVICE_INTERNAL_ERROR", "FNGDR3003E An internal processing error: {0} occurred in the Messaging Service for the replicated directory provider." }, 
                                                          { "DIREVENTSERVICE_TES_FAILURE", "FNGDR3004E An exception {0} occurred while connecting to the Messaging Service." }, 
                                                          { "DIREVENTSERVICE_ADDITIONAL_INFO", "FNGDR3005I Additional Messaging Service error information: {0}." }, 
                                                          { "DIREVENTSERVICE_SEND_DISABLED", "FNGDR3006W Directory events will not be sent by this ORB." }, 
                                                          { "DIREVENTSERVICE_READ_FAILURE", "FNGDR3007E An exception {0} occurred while reading a message from the Messaging Service." }, 
                                                          { "DIREVENTSERVICE_QUEUE_FULL", "FNGDR3009W The message queue is full. Tivoli Kernel Services directory events are being generated faster than the Messaging Service can handle them." }, 
                                                          { "DIREVENTSERVICE_QUEUE_BLOWN", "FNGDR3010E The message queue has been deleted. Tivoli Kernel Services directory events are lost because the Messaging Service was not able to process them fast enough." }, 
                                                          { "DIREVENTLISTENER_UNABLE_TO_SUBSCRIBE", "FNGDR3012E The Messaging Service for the directory running on the local ORB was unable to subscribe to event messages. No directory events can be processed by the ORB." }, 
                                                          { "DIREVENTCLIENT_RECEIVE_DISABLED", "FNGDR3014E Events are disabled and will not be received or processed by the Messaging Service for the directory running on the local ORB." } };


  /**
   * Each constant's value equals its own name and exactly one key in contents_, one constant per
   * row in the same order. Calling getString with a value found in no row, here or in any locale
   * variant, throws MissingResourceException. So a new message needs both a row and a matching
   * constant.
   */
  public static final java.lang.String DIR_JDBC_DRIVER_ERROR = "DIR_JDBC_DRIVER_ERROR";
  public static final java.lang.String DIR_DB_CONNECT_ERROR = "DIR_DB_CONNECT_ERROR";
  /**
   * The text for this key takes the number of connections actually made as {0}.
   */
  public static final java.lang.String DB2_CONNECT_ERROR = "DB2_CONNECT_ERROR";
  public static final java.lang.String SLASH_DB_START_ERROR = "SLASH_DB_START_ERROR";
  public static final java.lang.String DB2_INFO_ERROR = "DB2_INFO_ERROR";
  public static final java.lang.String DB2_MASTER_LOCATION_ERROR = "DB2_MASTER_LOCATION_ERROR";
  public static final java.lang.String DB2_INVALID_VERSION = "DB2_INVALID_VERSION";
  public static final java.lang.String HOST_ERROR = "HOST_ERROR";
  public static final java.lang.String DIREVENTMASTER_START_FAILURE = "DIREVENTMASTER_START_FAILURE";
  public static final java.lang.String DIRINVALID_SCHEMA_VERSION = "DIRINVALID_SCHEMA_VERSION";
  /**
   * The text for this key takes the schema version as {0}. MessageFormat formats a numeric
   * argument for the locale, so a version of 1000 would appear as "1,000" in an English locale;
   * passing it as a String keeps it verbatim.
   */
  public static final java.lang.String DIRECTORY_SCHEMA_VERSION = "DIRECTORY_SCHEMA_VERSION";
  public static final java.lang.String PROXY_EXPORT_ERROR = "PROXY_EXPORT_ERROR";
  public static final java.lang.String SLASH_MAINTENANCE_MODE = "SLASH_MAINTENANCE_MODE";
  public static final java.lang.String SLASH_NORMAL_MODE = "SLASH_NORMAL_MODE";
  public static final java.lang.String SLASH_ROLLBACK_FAILED = "SLASH_ROLLBACK_FAILED";
  public static final java.lang.String REFERRAL_CACHE_ERROR = "REFERRAL_CACHE_ERROR";
  /**
   * {0} in this text is the delay in seconds: formatting it with 30 gives "...Attempting to
   * reconnect in 30 seconds."
   */
  public static final java.lang.String RETRY_INITIAL_CONNECT = "RETRY_INITIAL_CONNECT";
  public static final java.lang.String DIRSERVICE_MISSING_CONFIG = "DIRSERVICE_MISSING_CONFIG";
  /**
   * This text has two markers: {0} names the service and {1} is the thing to verify. Formatting it
   * with only one argument leaves "{1}" literally in the message.
   */
  public static final java.lang.String DIRSERVICE_URL_BROKEN = "DIRSERVICE_URL_BROKEN";
  public static final java.lang.String DIRSERVICE_INCORRECT_CONFIG = "DIRSERVICE_INCORRECT_CONFIG";
  public static final java.lang.String DIREVENTSERVICE_MISSING_PARAM = "DIREVENTSERVICE_MISSING_PARAM";
  public static final java.lang.String DIREVENTSERVICE_NO_START = "DIREVENTSERVICE_NO_START";
  public static final java.lang.String DIREVENTSERVICE_TES_NOTAVAILABLE = "DIREVENTSERVICE_TES_NOTAVAILABLE";
  public static final java.lang.String DIREVENTSERVICE_INTERNAL_ERROR = "DIREVENTSERVICE_INTERNAL_ERROR";
  public static final java.lang.String DIREVENTSERVICE_TES_FAILURE = "DIREVENTSERVICE_TES_FAILURE";
  public static final java.lang.String DIREVENTSERVICE_ADDITIONAL_INFO = "DIREVENTSERVICE_ADDITIONAL_INFO";
  public static final java.lang.String DIREVENTSERVICE_SEND_DISABLED = "DIREVENTSERVICE_SEND_DISABLED";
  public static final java.lang.String DIREVENTSERVICE_READ_FAILURE = "DIREVENTSERVICE_READ_FAILURE";
  public static final java.lang.String DIREVENTSERVICE_QUEUE_FULL = "DIREVENTSERVICE_QUEUE_FULL";
  public static final java.lang.String DIREVENTSERVICE_QUEUE_BLOWN = "DIREVENTSERVICE_QUEUE_BLOWN";
  public static final java.lang.String DIREVENTLISTENER_UNABLE_TO_SUBSCRIBE = "DIREVENTLISTENER_UNABLE_TO_SUBSCRIBE";
  /**
   * The texts for this key and the one above have no markers, so MessageFormat ignores any
   * arguments passed when formatting them.
   */
  public static final java.lang.String DIREVENTCLIENT_RECEIVE_DISABLED = "DIREVENTCLIENT_RECEIVE_DISABLED";
}
