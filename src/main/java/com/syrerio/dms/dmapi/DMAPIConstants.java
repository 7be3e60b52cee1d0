/*
 * Holds the shared literals that DMAPI code uses as column names, table and view names,
 * object-type names, SQL keywords and status codes, plus a few int and char values. Every field of
 * an interface is implicitly public, static and final, so a class can read these either qualified,
 * as DMAPIConstants.DEVICE_ID, or unqualified by implementing the interface. Each String, char and
 * int field with a literal value is a compile-time constant that javac copies into every class
 * using it, so a changed value reaches only code recompiled afterwards. MESSAGE_PARM_NLSKEY_LEN is
 * the only field computed when the interface is initialized. Several differently named fields
 * share one value, and equality tests cannot tell those apart.
 */
package com.syrerio.dms.dmapi;

/**
 * Constants used by the Device Management APIs.  The constants here consist
 * primarily of the literal names of the attributes used by the various
 * devices supported by the API.  Be cautious if modifying any of the values
 * since this could severely affect use of DMAPI.
 */
public interface DMAPIConstants {

	/**
	 * Holds no attribute name; it only places a notice string, padded with blank lines on both
	 * sides, in the compiled interface, where any implementing class inherits it.
	 */
	public static final String copyright=
		 "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	public static final String s=
		 "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

  /**
   * Declared ahead of the per-table sections, so it is not tied to any single table below.
   */
  public static final String LAST_MODIFIED="LAST_MODIFIED";
  //DEVICE TABLE ATTRIBUTES
  public static final String DEVICE_ID="DEVICE_ID";
  public static final String DEVICE_NAME="DEVICE_NAME";
  /**
   * A separate column from DEVICE_NAME and USER_NAME; the three literals differ, so code must pick
   * the one it means.
   */
  public static final String FRIENDLY_NAME="FRIENDLY_NAME";
  public static final String USER_NAME="USER_NAME";
  public static final String SERIAL_NUMBER="SERIAL_NUMBER";
  public static final String MODEL="MODEL";
  public static final String MAKE="MAKE";
  public static final String DEV_DESCRIPTION="DEV_DESCRIPTION";
  public static final String DEVICE_STATUS="DEVICE_STATUS";
  public static final String BOOTSTRAPPED="BOOTSTRAPPED";
  public static final String NEW_DEVICE="NEW_DEVICE";
  //ENROLLMENT TABLES
  public static final String NOTIFICATION_TYPE="NOTIFICATION_TYPE";
  /**
   * Listed with the enrollment attributes although its value looks like a device flag; the value
   * is used exactly as written.
   */
  public static final String DEVICE_NAME_INUSE="DEVICE_NAME_INUSE";
  //DEVICE_CLASS TABLE ATTRIBUTES
  public static final String CREATION_TIMESTAMP="CREATION_TIMESTAMP";
  public static final String DEVICE_CLASS_ID="DEVICE_CLASS_ID";
  public static final String DEVICE_CLASS_NAME="DEVICE_CLASS_NAME";
  /**
   * The field name ends in VERSION but the literal is DEVICE_CLASS_VER, so searching the text for
   * "DEVICE_CLASS_VERSION" will not find the column value.
   */
  public static final String DEVICE_CLASS_VERSION="DEVICE_CLASS_VER";
  public static final String DEVICE_JAVA_CLASS="DEVICE_JAVA_CLASS";
  public static final String ENROLLMENT_URL="ENROLLMENT_URL";
  public static final String DC_DESCRIPTION="DC_DESCRIPTION";
  public static final String AUTO_DEVICE_NAME="AUTO_DEVICE_NAME";

  //DEVICE_ATTR TABLE ATTRIBUTES
  public static final String PARM_KEY="PARM_KEY";
  public static final String PARM_VALUE="PARM_VALUE";
  /**
   * The same literal is also held by INVENTORY_TYPE, so a map keyed by these strings keeps only
   * one entry for both.
   */
  public static final String TYPE="TYPE";
  public static final String MAX_LENGTH="MAX_LENGTH";
  public static final String LABEL_KEY="LABEL_KEY";
  public static final String LABEL="LABEL";
  public static final String CHOICES="CHOICES";
  public static final String RANGE="RANGE";
  public static final String TAB_INDEX="TAB_INDEX";
  public static final String PARM_DESCRIPTION="PARM_DESCRIPTION";
  public static final String PARM_DESCRIPTION_KEY="PARM_DESCRIPTION_KEY";

  //SW TABLE ATTRIBUTES
  public static final String SW_ID="SW_ID";
  public static final String SW_NAME="SW_NAME";
  public static final String SW_VERSION="SW_VERSION";
  public static final String SW_URL="SW_URL";
  public static final String SW_DESCRIPTION="SW_DESCRIPTION";
  //DMS SERVER TABLE ATTRIBUTES
  public static final String DMS_ID="DMS_ID";
  public static final String DMS_HOSTNAME="DMS_HOSTNAME";
  public static final String PORT_NUMBER="PORT_NUMBER";
  //JOB CLASS TABLE ATTRIBUTES
  public static final String JOB_TYPE="JOB_TYPE";
  public static final String JOB_JAVA_CLASS="JOB_JAVA_CLASS";
  public static final String JOB_CLASS_ID="JOB_CLASS_ID";
  public static final String NOTIFICATION_ID="NOTIFICATION_ID";
  //SUBMITTED JOB TABLE ATTRIBUTES
  public static final String JOB_ID="JOB_ID";
  public static final String GROUP_NAME="GROUP_NAME";
  public static final String TARGET_DEVCLASS_ID="TARGET_DEVCLASS_ID";
  public static final String ENROLLMENT_JOB="ENROLLMENT_JOB";
  public static final String SUBMITTED_TIME="SUBMITTED_TIME";
  public static final String ACTIVATION_TIME="ACTIVATION_TIME";
  public static final String EXPIRATION_TIME="EXPIRATION_TIME";
  public static final String JOB_STATUS="JOB_STATUS";
  public static final String JOB_PRIORITY="JOB_PRIORITY";
  public static final String JOB_DESCRIPTION="JOB_DESCRIPTION";
  /**
   * The literal drops the JOB_ prefix of the field name and is just "INTERVAL"; JOB_INTERVAL_UNIT
   * below follows the same pattern.
   */
  public static final String JOB_INTERVAL="INTERVAL";
  public static final String JOB_INTERVAL_UNIT="INTERVAL_UNIT";
  public static final String RESULTS_HANDLER="RESULTS_HANDLER";
  //JOB_STATUS TABLE ATTRIBUTES
  public static final String DEVCLASS_ID="DEVCLASS_ID";
  public static final String NEXT_RUN_DATE="NEXT_RUN_DATE";
  public static final String JOB_COMP_STATUS="JOB_COMP_STATUS";
  public static final String MESSAGE_KEY="MESSAGE_KEY";
  public static final String MESSAGE_PARMS="MESSAGE_PARMS";
  /**
   * A marker string of eight characters, spelled with hash signs on both ends, so it cannot be
   * confused with the plain upper-case column literals in this interface.
   */
  public static final String MESSAGE_PARM_NLSKEY="#NLSKEY#";
  /**
   * Computed from the marker with String.length(), giving 8, rather than written as a literal, so
   * it stays equal to the marker's length if the marker text is changed. A method call is not a
   * constant expression, so callers read this field when the interface is initialized instead of
   * having the number copied into them.
   */
  public static final int MESSAGE_PARM_NLSKEY_LEN=
                     MESSAGE_PARM_NLSKEY.length();
  //JOB_PARM TABLE ATTRIBUTES
  public static final String JOB_PARMS="JOB_PARMS";
  //VIEWS
  public static final String VIEW_NAME="VIEW_NAME";
  public static final String V_DESCRIPTION="V_DESCRIPTION";
  public static final String QUERY_ID="QUERY_ID";
  public static final String QUERY_NAME="QUERY_NAME";
  public static final String DESCRIPTION="DESCRIPTION";
  public static final String WHERE_CLAUSE="WHERE_CLAUSE";
  //INVENTORY
  public static final String TABLE_NAME="TABLE_NAME";
  /**
   * Shares the value "TYPE" with TYPE above; the two names differ only in which section they are
   * listed under.
   */
  public static final String INVENTORY_TYPE="TYPE";
  public static final String COLUMN_NAME="COLUMN_NAME";
  public static final String COLUMN_NLS_KEY="COLUMN_NLS_KEY";
  public static final String COLUMN_LABEL="COLUMN_LABEL";
  public static final String COLUMN_TYPE="COLUMN_TYPE";
  public static final String COLUMN_MAX_LEN="COLUMN_MAX_LEN";
  //DMS_SETTING
  public static final String SETTING_KEY="SETTING_KEY";
  public static final String SETTING_VALUE="SETTING_VALUE";


  //KEYWORDS
  public static final String J_ID="jid";
  /**
   * Lower-case like J_ID above, unlike almost every other literal here, so a case-sensitive
   * comparison with "DID" fails.
   */
  public static final String D_ID="did";

  //CLASS TYPES
  public static final String DEVICE="Device";
  /**
   * Differs from DEVICE_CLASS_TBL only in letter case and underscores, so String.equals keeps them
   * apart but equalsIgnoreCase does not.
   */
  public static final String DEVICE_CLASS="Device_Class";
  public static final String SOFTWARE="Software";
  public static final String SERVER="Server";
  public static final String JOB_CLASS="Job_Class";
  public static final String SUBMITTED_JOB="Submitted_Job";
  /**
   * Written in upper case, while the other class-type values in this group use mixed case.
   */
  public static final String CHILD_JOB="CHILD_JOB";
  public static final String INSTALLED_SW="Installed_SW";
  public static final String DISPLAY_VIEW="Display_View";
  public static final String INVENTORY_TABLE="Inventory_Table";
  /**
   * Same value as SUBMITTED_JOB, so both names select the same object type, and code that switches
   * on the string cannot treat them differently.
   */
  public static final String JOB="Submitted_Job";
  public static final String JOB_PARM="Job_Parm";
  public static final String JOB_PARM_TEMPLATE="Job_Parm_Template";
  public static final String JOB_HISTORY="Job_History";
  public static final String DEVICE_JOB="Device_Job";
  public static final String DEVICE_JOB_HISTORY="Device_Job_History";
  public static final String QUERY_VIEW="Query_View";
  public static final String QUERY="Named_Query";
  public static final String APPLICABLE_JOBS="Applicable_Jobs";
  public static final String INVENTORY="Inventory";
  public static final String QUERY_DEVICE="Query_Device";
  public static final String VIEW_ATTRIBUTES="View_Attributes";
  public static final String JOB_SUMMARY="Job_Summary";
  public static final String ELIGIBLE_JOBS="Eligible_Jobs";
  public static final String EXECUTABLE_JOBS="Executable_Jobs";
  public static final String DEVICE_ATTRIBUTE_TEMPLATE="Device_Attribute_Template";
  public static final String DISPLAY_VIEW_JOB_TYPE="Display_View_Job_Type";
  /**
   * These four bundle literals are upper-case column-style names, although they sit under the
   * class-type heading.
   */
  public static final String BUNDLE_ID="BUNDLE_ID";
  public static final String BUNDLE_NAME="BUNDLE_NAME";
  public static final String BUNDLE_SYMBOLIC_NAME="BUNDLE_SYMBOLIC_NAME";
  public static final String BUNDLE_VERSION="BUNDLE_VERSION";

  //CONSTANTS
  public static final char DEFAULT_DEVICE_STATUS='R';
  /**
   * The values from here to DESC are SQL keywords and comparison symbols, spelled with spaces
   * where the keyword has two words, as in "NOT EXISTS" and "IS NOT NULL".
   */
  public static final String OR="OR";
  public static final String AND="AND";
  public static final String NOT_EXISTS="NOT EXISTS";
  public static final String EXISTS="EXISTS";
  public static final String IS_NULL="IS NULL";
  public static final String NOT_NULL="IS NOT NULL";
  public static final String LIKE="LIKE";
  public static final String NOT_LIKE="NOT LIKE";
  public static final String IN="IN";
  public static final String NOT_IN="NOT IN";
  /**
   * EQ through LS_EQ are single comparison symbols; NOT_EQ is spelled "!=".
   */
  public static final String EQ="=";
  public static final String NOT_EQ="!=";
  public static final String GR=">";
  public static final String GR_EQ=">=";
  public static final String LS="<";
  public static final String LS_EQ="<=";
  /**
   * GR_LS through GR_EQ_LS_EQ join two comparison symbols into one token, such as "><", which is
   * not itself a single SQL comparison operator, so these strings cannot be used as a lone SQL
   * operator.
   */
  public static final String GR_LS="><";
  public static final String GR_EQ_LS=">=<";
  public static final String GR_LS_EQ="><=";
  public static final String GR_EQ_LS_EQ=">=<=";
  /**
   * Sort-direction keywords, the only ordering values in the file.
   */
  public static final String ASC="ASC";
  public static final String DESC="DESC";

  /**
   * A fully qualified name inside this package rather than a column literal; the compiler does not
   * check it against any class or resource, so renaming the package leaves this string unchanged.
   */
  public static final String DMAPIExceptionMsgs =
                             "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";

  //USER SECTIONS
  public static final String TAB="TAB";

  //TABLE NAMES
  public static final String DEVICE_TBL="DEVICE";
  /**
   * Table-name literals are upper case and mostly match the field name without the _TBL suffix, as
   * in DEVICE_CLASS_TBL holding "DEVICE_CLASS".
   */
  public static final String DEVICE_CLASS_TBL="DEVICE_CLASS";
  public static final String JOB_CLASS_TBL="JOB_CLASS";
  public static final String SOFTWARE_TBL="SOFTWARE";
  public static final String INSTALLED_SW_TBL="INSTALLED_SW";
  public static final String DMS_SERVER_TBL="DMS_SERVER";
  public static final String SUBMITTED_JOB_TBL="SUBMITTED_JOB";
  public static final String ACTIVE_JOB_TBL="ACTIVE_JOB";
  public static final String ACTIVE_JOB_HISTORY_TBL="ACTIVE_JOB_HISTORY";
  public static final String JOB_HISTORY_TBL="JOB_HISTORY";
  public static final String JOB_PARM_TBL="JOB_PARM";
  /**
   * The value adds an _EVENTS suffix, "API_NOTIFICATION_EVENTS", which the field name does not
   * show; API_INTERACTIVE_TBL below does the same.
   */
  public static final String API_NOTIFICATION_TBL="API_NOTIFICATION_EVENTS";
  public static final String API_INTERACTIVE_TBL="API_INTERACTIVE_EVENTS";
  public static final String LAST_DEVICE_JOB_STATUS_TBL="LAST_DEVICE_JOB_STATUS";
  public static final String BUNDLE_TBL="BUNDLE";
  public static final String BUNDLE_GENERAL_ATTRI_TBL="BUNDLE_GENERAL_ATTRI";
  /**
   * Ends in _VIEW and sits among the tables, but its value is all upper case with no underscores,
   * unlike the mixed-case view names in the next section.
   */
  public static final String BUNDLE_SOFTWARE_VIEW="BUNDLESOFTWAREVIEW";
  public static final String DEV_CLASS_INVENTORY_TBL="DEV_CLASS_INVENTORY";
  public static final String DISPLAY_VIEW_TBL="DISPLAY_VIEW";
  /**
   * Holds the same text as ENROLLMENT_JOB in the submitted-job attributes, so that column name and
   * table name are equal strings.
   */
  public static final String ENROLLMENT_JOB_TBL="ENROLLMENT_JOB";
  public static final String QUERY_VIEW_TBL="QUERY_VIEW";
  public static final String NAMED_QUERY_TBL="NAMED_QUERY";
  public static final String JOB_PARM_TEMPLATE_TBL="JOB_PARM_TEMPLATE";
  public static final String DMS_SETTING_TBL="DMS_SETTING";
  public static final String JOB_QUERY_TBL="JOB_QUERY";
  /**
   * The table literal adds _ASSOC and is upper case, while DISPLAY_VIEW_JOB_TYPE holds
   * "Display_View_Job_Type"; the two are different strings.
   */
  public static final String DISPLAY_VIEW_JOB_TYPE_ASSOC_TBL=
                                         "DISPLAY_VIEW_JOB_TYPE_ASSOC";

  //VIEW NAMES
  public static final String JOB_STATUS_VIEW="JobStatusView";
  /**
   * View names use mixed case with no underscores, which keeps each of them distinct from the
   * upper-case table literals under String.equals.
   */
  public static final String ELIGIBLE_JOBS_VIEW="EligibleView";
  public static final String ALL_DEVICES_FOR_JOB_VIEW="AllDevicesForJob";
  public static final String LAST_JOB_STATUS_VIEW="LastJobStatus";
  /**
   * A second view whose literal differs from LAST_JOB_STATUS_VIEW only by the trailing 2.
   */
  public static final String LAST_JOB_STATUS_VIEW2="LastJobStatus2";
  public static final String LAST_DEVICE_JOB_STATUS_VIEW="LastDeviceJobStatus";
  public static final String DEVICE_VIEW="DeviceView";
  public static final String JOB_CLASS_VIEW="JobClassView";
  public static final String DEVICE_ID_VIEW="DeviceIDView";
  public static final String JOB_HISTORY_VIEW="JobHistoryView";
  public static final String JOB_HISTORY_PLUS_VIEW="JobHistoryPlusView";
  /**
   * The field name drops VIEW, but the value "JobHistoryPlusViewDC" keeps it.
   */
  public static final String JOB_HISTORY_PLUS_DC="JobHistoryPlusViewDC";
  public static final String JOB_HISTORY_JOB_PARM_VIEW="JobHistoryJobParmView";
  public static final String APPLICABLE_JOBS_VIEW="ApplicableJobsView";
  public static final String APPLICABLE_JOBS_PLUS_PARMS="ApplicableJobsPlusParms";
  public static final String DEVICE_JOB_HISTORY_VIEW="DeviceJobHistoryView";
  public static final String DEVICE_JOB_VIEW="DeviceJobView";
  public static final String LAST_DEVICE_JOB_VIEW="LastDeviceJobView";
  public static final String INSTALLED_SW_VIEW="InstalledSWView";
  public static final String SUBMITTED_JOB_VIEW="SubmittedJobView";
  public static final String DISPLAY_VIEW_WITH_DEVICE_VIEW="DisplayViewWithDevice";
  public static final String CHILD_JOBS_VIEW="ChildJobsView";
  public static final String JOB_PLUS_DEVICE_VIEW="SubmittedJobPlusDevices";
  public static final String EXECUTABLE_JOBS_VIEW="ExecutableView";
  public static final String QUERY_VIEW_PLUS_DEVICE_CLASS="QueryViewPlusDeviceClass";
  public static final String SW_TYPE_JOB_CLASS_VIEW="SwTypeJobClassView";

  //NEW ATTRIBUTES
  public static final String LAST_EVALUATED_TIMESTAMP="LAST_EVALUATED_TIMESTAMP";
  public static final String ENROLLED_TIMESTAMP="ENROLLED_TIMESTAMP";
  public static final String CONNECTION_QUERY_ID="CONNECTION_QUERY_ID";
  public static final String DEVICES_LISTED="DEVICES_LISTED";
  public static final String CONNECTION_QUERY_CAPABLE="CONNECTION_QUERY_CAPABLE";

  //ENROLLMENT AND CONNECTION ATTRIBUTES
  public static final String TABLE_LIST="TABLE_LIST";
  public static final String INSERTING="INSERTING";
  public static final String CONNECTION_CRITERIA="CONNECTION_CRITERIA";
  public static final String CONNECTION_VIEWABLE_CRITERIA="CONNECTION_VIEWABLE_CRITERIA";
  /**
   * Numbered 0, 1 and 2; the string forms EXISTING, NEW and BOTH follow a few lines below, and
   * nothing in this interface maps one form to the other.
   */
  public static final int EXISTING_DEVICES_ONLY=0;
  public static final int NEW_DEVICES_ONLY=1;
  public static final int EXISTING_AND_NEW_DEVICES=2;
  public static final String ENROLLMENT_JOB_TYPE="ENROLLMENT_JOB_TYPE";
  public static final String AUTO_ENROLL="AUTO_ENROLL";
  public static final String TARGET_DEVICE_SCOPE="TARGET_DEVICE_SCOPE";
  /**
   * String counterparts of the three int scopes above; the field names end in _DEVICES or _NEW
   * while the values are the short words "EXISTING", "NEW" and "BOTH".
   */
  public static final String EXISTING_DEVICES="EXISTING";
  public static final String NEW_DEVICES="NEW";
  public static final String EXISTING_AND_NEW="BOTH";

  //SUMMARY STRINGS
  public static final String WORD_NULL="NULL";
  public static final String DEVICES="DEVICES";
  /**
   * Five job-status words; each is a plain upper-case token with no prefix, so it can equal
   * another constant's text, as "COMPLETED" is free here but "OK" below is not.
   */
  public static final String JOB_STATUS_PENDING="PENDING";
  public static final String JOB_STATUS_EXECUTABLE="EXECUTABLE";
  public static final String JOB_STATUS_EXPIRED="EXPIRED";
  public static final String JOB_STATUS_CANCELED="CANCELED";
  public static final String JOB_STATUS_COMPLETED="COMPLETED";
  public static final String INTERVAL_UNIT_HRS="HOURS";
  public static final String INTERVAL_UNIT_DAYS="DAYS";
  public static final String INTERVAL_UNIT_WEEKS="WEEKS";
  public static final String INTERVAL_UNIT_MONTHS="MONTHS";
  /**
   * The only interval unit that is not a span of time; the other four are HOURS, DAYS, WEEKS and
   * MONTHS.
   */
  public static final String INTERVAL_UNIT_CONNECT="CONNECT";
  /**
   * Each JOB_COMP_STATUS value is the field name with the JOB_COMP_STATUS_ prefix removed, so
   * JOB_COMP_STATUS_OK holds "OK".
   */
  public static final String JOB_COMP_STATUS_OK="OK";
  public static final String JOB_COMP_STATUS_FAILED_RETRY="FAILED_RETRY";
  public static final String JOB_COMP_STATUS_FAILED_NO_RETRY="FAILED_NO_RETRY";
  public static final String JOB_COMP_STATUS_DELAYED="DELAYED";
  public static final String JOB_COMP_STATUS_DELAYED_BY_SERVER="DELAYED_BY_SERVER";
  public static final String JOB_COMP_STATUS_CONDITION_NOT_MET="CONDITION_NOT_MET";
  public static final String JOB_COMP_STATUS_IN_PROGRESS="IN_PROGRESS";
  public static final String JOB_COMP_STATUS_REJECTED="REJECTED";
  /**
   * Has no short-named twin in the later status group, unlike most of its neighbours.
   */
  public static final String JOB_COMP_STATUS_DELETED="DELETED";
  public static final String JOB_COMP_STATUS_JOB_SUBMITTED="JOB_SUBMITTED";
  public static final String JOB_COMP_STATUS_MESSAGE_LOGGED="MESSAGE_LOGGED";
  public static final String JOB_COMP_STATUS_STARTED="STARTED";

  /**
   * DATA_TYPE, DATA_TYPE_NAME, MAX_SIZE, NULL_TYPE and IS_NULLABLE are separate literals from
   * MAX_LENGTH and COLUMN_MAX_LEN above, so each name has its own value.
   */
  public static final String DATA_TYPE="DATA_TYPE";
  public static final String DATA_TYPE_NAME="DATA_TYPE_NAME";
  public static final String MAX_SIZE="MAX_SIZE";
  public static final String NULL_TYPE="NULL_TYPE";
  public static final String IS_NULLABLE="IS_NULLABLE";

  public static final String VIEW_DEFINITION="VIEW_DEFINITION";
  public static final String COLUMN_DATA="COLUMN_DATA";
  public static final String PRIMARY_KEY="PRIMARY_KEY";

  /**
   * Three data-type words; they are plain strings, not java.sql.Types codes.
   */
  public static final String DT_STRING="STRING";
  public static final String DT_NUMBER="NUMBER";
  public static final String DT_DATE="DATE";

  public static final String ALL_DEVICES="ALL_DEVICES";
  //*** see also similarly named JOB_COMP_STATUS strings above
  public static final String OK="OK";
  /**
   * This group repeats many JOB_COMP_STATUS values under shorter names, so DELAYED equals
   * JOB_COMP_STATUS_DELAYED and either can be compared with the same stored text.
   */
  public static final String DELAYED="DELAYED";
  public static final String DELAYED_BY_SERVER="DELAYED_BY_SERVER";
  public static final String FAILED_RETRY="FAILED_RETRY";
  public static final String FAILED_NO_RETRY="FAILED_NO_RETRY";
  public static final String REJECTED="REJECTED";
  /**
   * Not present in the JOB_COMP_STATUS group; only NOT_ATTEMPTED and EXCLUDED_FROM_JOB here lack a
   * prefixed twin.
   */
  public static final String NOT_ATTEMPTED="NOT_ATTEMPTED";
  public static final String MESSAGE_LOGGED="MESSAGE_LOGGED";
  public static final String CONDITION_NOT_MET="CONDITION_NOT_MET";
  public static final String JOB_SUBMITTED="JOB_SUBMITTED";
  /**
   * Second of the two values with no JOB_COMP_STATUS counterpart.
   */
  public static final String EXCLUDED_FROM_JOB="EXCLUDED_FROM_JOB";
  public static final String STARTED="STARTED";
  /**
   * Equal to JOB_COMP_STATUS_IN_PROGRESS; the short group has no DELETED entry.
   */
  public static final String IN_PROGRESS="IN_PROGRESS";



  //Inventory table display and accessibility attributes
  public static final String INV_TABLE_NAME="INV_TABLE_NAME";
  public static final String INV_COLUMN_NAME="INV_COLUMN_NAME";
  public static final String MASK="MASK";
  public static final String REQUIRED="REQUIRED";

  //Special Section
  public static final String TAB_REQ="TAB_REQ";
  public static final String MULTIPLES="MULTIPLES";

  //Parm View classes
  public static final String PARM_JAVA_CLASS="PARM_JAVA_CLASS";

  //TABLE_NAMES
  public static final String PALM_DEVICE_TBL="PALM_DEVICE";
  /**
   * Device-table literals are upper case like the other tables, while the three entries after
   * SYNCML_DEVICE_TBL are mixed-case view names despite the TABLE_NAMES heading.
   */
  public static final String WINCE_DEVICE_TBL="WINCE_DEVICE";
  public static final String SYNCML_DEVICE_TBL="SYNCML_DEVICE";
  public static final String DEVICE_ATTRIBUTE_TEMPLATE_TBL="DEVICE_ATTRIBUTE_TEMPLATE";
  /**
   * Mixed case, matching the other view literals rather than the table literals around it.
   */
  public static final String EXTENDED_DEVICE_VIEW="ExtendedDeviceView";
  public static final String EXTENDED_INSTALLED_SW_VIEW="ExtendedInstalledSWView";
  public static final String JOB_PLUS_DEVICE_DATA="JobPlusDeviceData";
  //USER SECTIONS
  public static final String DEVICE_ATTR_TABLE="DEVICE_ATTR_TABLE";

  //ATTRIBUTES
  public static final String DEFAULT_VALUE="DEFAULT_VALUE";
  public static final String PARM_RULES="PARM_RULES";
  public static final String ATTRIBUTE_NAME="ATTRIBUTE_NAME";
  //Attributes for DEVICE, PALM etc.
  public static final String DEVICE_USERNAME="DEVICE_USERNAME";
  /**
   * These are only attribute-name strings; no credential values are stored in this interface.
   */
  public static final String DEVICE_PASSWORD="DEVICE_PASSWORD";
  public static final String DEVICE_NONCE="DEVICE_NONCE";
  public static final String SERVER_ID="SERVER_ID";
  public static final String SERVER_PASSWORD="SERVER_PASSWORD";
  public static final String SERVER_NONCE="SERVER_NONCE";
  public static final String BOOTSTRAP_NOW="BOOTSTRAP_NOW";

  /**
   * Same value as USER_NAME, so OWNER and USER_NAME refer to one column literal.
   */
  public static final String OWNER="USER_NAME";

  //Timer Job Types
  public static final String QUERY_TYPE="QUERY_TYPE";
  public static final String QUERY_CRITERIA="QUERY_CRITERIA";
  public static final String VIEWABLE_CRITERIA="VIEWABLE_CRITERIA";
  public static final String JOB_QUERY_ID="JOB_QUERY_ID";
  /**
   * Like the other timer-job entries, an upper-case literal equal to its own field name.
   */
  public static final String LEAVE_UNALTERED="LEAVE_UNALTERED";
  public static final String ATTRIBUTE_LOCATION="ATTRIBUTE_LOCATION";
  public static final String ONE_TIME_QUERY="ONE_TIME_QUERY";
  public static final String KEY_VALUE_PAIR="KEY_VALUE_PAIR";
  /**
   * The word "SQL_QUERY" only; it carries no SQL text.
   */
  public static final String SQL_QUERY="SQL_QUERY";

  //Tables for notification
  public static final String NOTIFICATION_HANDLER_TBL="NOTIFICATION_HANDLER";
  /**
   * Notification table literals match the field name without the _TBL suffix.
   */
  public static final String DEVICE_CLASS_NOTIFICATION_TBL="DEVICE_CLASS_NOTIFICATION";
  public static final String DEVICE_NOTIFICATION_TBL="DEVICE_NOTIFICATION";
  public static final String JOB_NOTIFICATION_TBL="JOB_NOTIFICATION";
  public static final String NOTIFICATION_STATUS_TBL="NOTIFICATION_STATUS";
  public static final String NOTIFICATION_TEMPLATE_TBL="NOTIFICATION_TEMPLATE";

  /**
   * The five values from here are mixed case like the view names, not like the notification tables
   * above.
   */
  public static final String DEVICE_CLASS_NOTIFICATION_HANDLER="DeviceClassNotificationHandler";
  public static final String EXTEND_DEVICE_NOTIFICATION="ExtendDeviceNotification";
  public static final String EXTEND_DEVICE_NOTIFICATION_PLUS_SW="ExtendDeviceNotificationPlusSW";
  public static final String DEVICE_NOTIFICATION_STATUS="DeviceNotificationStatus";
  public static final String ELIGIBLE_JOB_NOTIFICATION="EligibleJobNotification";

  public static final String NOTIFICATION_HANDLER_CLASS="NOTIFICATION_HANDLER_CLASS";
  /**
   * A column-style literal; NOTIFICATION_HANDLER_CLASS above follows the same form.
   */
  public static final String VALIDATION_CLASS="VALIDATION_CLASS";

  public static final String ATTRIBUTE_VALUE="ATTRIBUTE_VALUE";
  public static final String ATTRIBUTE_VALUE1="ATTRIBUTE_VALUE1";
  /**
   * ATTRIBUTE_VALUE, ATTRIBUTE_VALUE1 and ATTRIBUTE_VALUE2 differ only by the trailing digit.
   */
  public static final String ATTRIBUTE_VALUE2="ATTRIBUTE_VALUE2";

  public static final String NEXT_NOTIFY_TIME="NEXT_NOTIFY_TIME";
  public static final String NOTIFY_COUNT="NOTIFY_COUNT";
  public static final String MSG_EXPIRE_TIME="MSG_EXPIRE_TIME";
  /**
   * Same text as NOTIFICATION_STATUS_TBL, so this attribute name and that table name are equal
   * strings.
   */
  public static final String NOTIFICATION_STATUS="NOTIFICATION_STATUS";

  public static final String EXAMPLE_VALUE="EXAMPLE_VALUE";
  public static final String SEND_NOTIFICATION="SEND_NOTIFICATION";
  public static final String NOTIFICATION_POLICY="NOTIFICATION_POLICY";
  public static final String NOTIFY_MAX_TIMES="NOTIFY_MAX_TIMES";
  /**
   * Upper-case literal equal to its field name, like the other notification settings in this
   * group.
   */
  public static final String MIN_NOTIFY_INTERVAL="MIN_NOTIFY_INTERVAL";

  //Notification keywords
  public static final String DEVICE_CLASS_NOTIFICATION="DEVICE_CLASS_NOTIFICATION";
  /**
   * DEVICE_CLASS_NOTIFICATION, NOTIFICATION_HANDLER, NOTIFICATION_TEMPLATE and JOB_NOTIFICATION
   * each hold the same text as the matching _TBL field in the notification tables, so a keyword
   * and its table name compare equal.
   */
  public static final String NOTIFICATION_HANDLER="NOTIFICATION_HANDLER";
  public static final String NOTIFICATION_TEMPLATE="NOTIFICATION_TEMPLATE";
  public static final String JOB_NOTIFICATION="JOB_NOTIFICATION";
  public static final String NOTIFICATION="NOTIFICATION";

  /**
   * NEVER, ALWAYS and ALLOWED are bare words with no prefix.
   */
  public static final String NEVER="NEVER";
  public static final String ALWAYS="ALWAYS";
  public static final String ALLOWED="ALLOWED";

  //Notification Status
  public static final String NOTIFICATION_STATUS_UNKNOWN="NS_UNKNOWN";
  /**
   * The NS_ prefix keeps these apart from the job-status strings, so "NS_FAILED_RETRY" never
   * equals FAILED_RETRY or JOB_COMP_STATUS_FAILED_RETRY.
   */
  public static final String NOTIFICATION_STATUS_DELIVERED="NS_DELIVERED";
  public static final String NOTIFICATION_STATUS_SUBMITTED="NS_SUBMITTED";
  public static final String NOTIFICATION_STATUS_FAILED_RETRY="NS_FAILED_RETRY";
  public static final String NOTIFICATION_STATUS_FAILED_NO_RETRY="NS_FAILED_NO_RETRY";

  public static final String TAB_LABEL_KEY="TAB_LABEL_KEY";
  /**
   * Upper-case attribute literal, as is ORDER_MATTERS below.
   */
  public static final String SUPPORTS_MULTI_INSTANCE="SUPPORTS_MULTI_INSTANCE";
  public static final String ORDER_MATTERS="ORDER_MATTERS";

  public static final String OBJECT_IDENTIFIER="OBJECT_IDENTIFIER";
  public static final String SHOW_DATA_READ_ONLY="SHOW_DATA_READ_ONLY";

  public static final String DISPLAY_VIEW_NAME="DISPLAY_VIEW_NAME";
  public static final String DISPLAY_VIEW_COLUMN="DISPLAY_VIEW_COLUMN";
  /**
   * Holds a column-style name; JOB_PARM_VALIDATION_CLASS below follows the same form.
   */
  public static final String DISPLAY_VIEW_CONVERTER_CLASS="DISPLAY_VIEW_CONVERTER_CLASS";
  public static final String JOB_PARM_VALIDATION_CLASS="JOB_PARM_VALIDATION_CLASS";
  public static final String TAB_REQUIRED="TAB_REQUIRED";

  /**
   * Same text as SW_TYPE_TBL, so the attribute and the table name compare equal.
   */
  public static final String SW_TYPE="SW_TYPE";
  public static final String SW_TYPE_PARSER_CLASS="SW_TYPE_PARSER_CLASS";
  //TABLE NAMES
  public static final String SW_TYPE_TBL="SW_TYPE";
  /**
   * Upper-case table literal, as with the other _TBL fields.
   */
  public static final String SW_TYPE_JOB_CLASS_ASSOC_TBL="SW_TYPE_JOB_CLASS_ASSOC";
  public static final String SW_AVAILABILITY_TBL="SW_AVAILABILITY";
  //same value as SW_AVAILABILITY_TBL
  public static final String SW_AVAILABILITY="SW_AVAILABILITY";
  //VIEWS
  public static final String SW_FOR_DEVICE_CLASS="SwForDeviceClass";
  /**
   * Mixed-case view name, like SW_FOR_DEVICE_CLASS above it.
   */
  public static final String SW_TYPE_JOB_CLASS_PLUS_PARSER="SwTypeJobClassPlusParser";

  public static final String SW_ERROR="SW_ERROR";
  public static final String SW_INFO="SW_INFO";
  /**
   * SW_DESC is a different literal from SW_DESCRIPTION in the software-table section.
   */
  public static final String SW_DESC="SW_DESC";

  //Job profile and device connection history tables and attributes
  public static final String JOB_PROFILE_TBL="JOB_PROFILE";
  /**
   * JOB_PROFILE_TBL, this field and DEVICE_CONNECTION_HISTORY_TBL follow the upper-case table
   * form, while DEVICE_CLASS_VIEW is a mixed-case view name.
   */
  public static final String JOB_PROFILE_CHANGE_FLAG_TBL="JOB_PROFILE_CHANGE_FLAG";
  public static final String DEVICE_CONNECTION_HISTORY_TBL="DEVICE_CONNECTION_HISTORY";
  public static final String DEVICE_CLASS_VIEW="DeviceClassView";
  /**
   * Same value as JOB_PROFILE_TBL; JOB_PROFILE_2 to JOB_PROFILE_4 add a numeric suffix and do not
   * equal any table literal.
   */
  public static final String JOB_PROFILE="JOB_PROFILE";
  public static final String JOB_PROFILE_2="JOB_PROFILE_2";
  public static final String JOB_PROFILE_3="JOB_PROFILE_3";
  public static final String JOB_PROFILE_4="JOB_PROFILE_4";
  public static final String DTD_INDEX="DTD_INDEX";
  public static final String JOB_PROFILE_ENABLED="JOB_PROFILE_ENABLED";
  public static final String JOB_PROFILE_IGNORED="JOB_PROFILE_IGNORED";
  public static final String CONNECTION_TIME="CONNECTION_TIME";
  public static final String CONNECTION_TYPE="CONNECTION_TYPE";
  public static final String BANDWIDTH_METRIC="BANDWIDTH_METRIC";
  public static final String ACTUAL_BANDWIDTH="ACTUAL_BANDWIDTH";
  /**
   * Holds only "CHANGE_FLAG", not the table name held by JOB_PROFILE_CHANGE_FLAG_TBL.
   */
  public static final String JOB_PROFILE_CHANGE_FLAG="CHANGE_FLAG";

  public static final String OSGI_RESOURCE_PREREQ_TBL="OSGI_RESOURCE_PREREQ";
  /**
   * Same value as OSGI_RESOURCE_PREREQ_TBL, so either name yields the identical string.
   */
  public static final String OSGI_RESOURCE_PREREQL="OSGI_RESOURCE_PREREQ";
  public static final String OSGI_RESOURCE_NAME="OSGI_RESOURCE_NAME";
  public static final String MULTIPLIER="MULTIPLIER";
  /**
   * The last literal in the interface; like MULTIPLIER it is an upper-case word equal to its own
   * field name.
   */
  public static final String IMPORTANCE="IMPORTANCE";
}
