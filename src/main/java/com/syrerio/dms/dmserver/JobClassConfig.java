/*
 * Command-line tool that registers, deletes, modifies or lists job classes, which are rows of the
 * JOB_TYPE table identified by a job type and a device class id, through static DM_API calls. main
 * hands the arguments to Do_work. Do_work loads the message catalog, then runs GetInput to regroup
 * the raw tokens and ParseInput to check them into parms_table, and then branches on the command
 * keyword. Register and modify can turn a job parameter XML file into Job_Parm_Template rows,
 * checking inventory columns through getMetaDataInfo and display view names through Display_View
 * reads, and can submit a first job through SubmitJob. All output goes through printit, which also
 * records the latest failure in error_message for getMessage.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class JobClassConfig implements DMAPIConstants {
	public static final String copyright = "\n\n(C) Copyright Sample Holdings 2000, 2002\n\n";

	/**
	 * Maps each lowercased option on the command line to its trimmed value, plus the entry "key",
	 * which holds the single command keyword; the command keywords themselves map to "".
	 * ParseInput fills it and Do_work reads it. Nothing here clears it, so entries from an earlier
	 * Do_work call on the same instance stay in it.
	 */
	Hashtable parms_table = new Hashtable();

	/**
	 * Static, so every instance shares it. Do_work replaces it on each call, and while it is null
	 * printit prints the built-in English text instead of catalog messages.
	 */
	static MessageCatalog cat = null;

	/**
	 * Cache of inventory table definitions keyed by table name. The template loops fill it lazily
	 * from getMetaDataInfo, so each table's column metadata is fetched at most once per instance,
	 * however many template items name it.
	 */
	InventoryDeviceClassDef inventoryDeviceClassDef = new InventoryDeviceClassDef(
			"default");

	/**
	 * Base name of the resource bundle that Do_work wraps in the message catalog. Every key passed
	 * to printit has to exist there; otherwise printit prints the fallback text followed by a
	 * missing-key notice.
	 */
	private static final String MSG_BUNDLE = "com.syrerio.dms.dmserver.JobClassConfigMsgs";

	/**
	 * The four command keywords, -register, -delete, -modify and -list, take no value. ParseInput
	 * gives each of them "" and records the one chosen under "key", and it rejects a second
	 * keyword.
	 */
	static final String ADD_KEY = "-register";

	static final String DEL_KEY = "-delete";

	static final String MOD_KEY = "-modify";

	static final String LIST_KEY = "-list";

	/**
	 * Every option from here on takes one value. GetInput joins all tokens up to the next
	 * recognized option into that single value.
	 */
	static final String TYPE_KEY = "-type";

	static final String JAVA_CLASS_KEY = "-javaclass";

	static final String NEW_JAVA_CLASS_KEY = "-newjavaclass";

	static final String DEVICE_CLASS_KEY = "-deviceclass";

	static final String NEW_FILE_KEY = "-newparameters";

	static final String SUBMIT_KEY = "-submit";
	
	/**
	 * Only the value "skip", in any case, turns a missing device class into a plain console
	 * notice. Any other value, or no -noprereq at all, prints DC_NOT_EXISTS. The command stops in
	 * both cases.
	 */
	static final String NOPREREQ_KEY = "-noprereq";

	static final String FILE_KEY = "-parameters";

	static final String HANDLER_KEY = "-handler";

	static final String JOB_PARM_VALIDATION_KEY = "-jobparmvalidationclass";

	static final String NEW_JOB_PARM_VALIDATION_KEY = "-newjobparmvalidationclass";

	static final String NEW_HANDLER_KEY = "-newhandler";

	static final String NOTIFY_POLICY_KEY = "-notifypolicy";

	static final String NEW_NOTIFY_POLICY_KEY = "-newnotifypolicy";

	static final String MAX_NOTIFY_TIMES_KEY = "-maxnotifytimes";

	static final String NEW_MAX_NOTIFY_TIMES_KEY = "-newmaxnotifytimes";

	static final String NOTIFY_INTERVAL_KEY = "-notifyinterval";

	static final String NEW_NOTIFY_INTERVAL_KEY = "-newnotifyinterval";

	/**
	 * ParseInput applies these on -register when the policy is ALWAYS or ALLOWED and the matching
	 * option is absent: a maximum of 5 notifications, with an interval of 60 (the help text gives
	 * it in minutes). They are stored as strings, like any other command-line value.
	 */
	static final String DEFAULT_MAX_NOTIFY_TIMES = new String("5");

	static final String DEFAULT_NOTIFY_INTERVAL = new String("60");
	
	/**
	 * Every recognized option. GetInput matches tokens against it exactly and case-sensitively to
	 * find where one value ends. ParseInput uses it to reject unknown options and to spot a value
	 * that is really the next option.
	 */
	String[] key_list = { ADD_KEY, DEL_KEY, MOD_KEY, LIST_KEY, TYPE_KEY,
			JAVA_CLASS_KEY, NEW_JAVA_CLASS_KEY, DEVICE_CLASS_KEY, SUBMIT_KEY,
			FILE_KEY, NEW_FILE_KEY, HANDLER_KEY, NEW_HANDLER_KEY,
			NOTIFY_POLICY_KEY, NEW_NOTIFY_POLICY_KEY, MAX_NOTIFY_TIMES_KEY,
			NEW_MAX_NOTIFY_TIMES_KEY, NOTIFY_INTERVAL_KEY,
			NEW_NOTIFY_INTERVAL_KEY, JOB_PARM_VALIDATION_KEY,
			NEW_JOB_PARM_VALIDATION_KEY, NOPREREQ_KEY};
	/**
	 * Text of the latest failure. Do_work resets it to null on each call; printit sets it for
	 * every message key except CMD_WORKED, and a failed XML parse copies the parser's message into
	 * it. The noprereq skip notice bypasses printit, so that outcome leaves it null.
	 */
	String error_message = null;

	/**
	 * The process exits with status 0 whatever the outcome, so the result shows only in the
	 * printed messages. Code that constructs the class itself can call getMessage after Do_work
	 * instead.
	 */
	public static void main(String[] args) {
		JobClassConfig p = new JobClassConfig();
		p.Do_work(args);
		System.exit(0);
	}

	/**
	 * Runs one command from start to finish. Every failure prints or records a message and returns
	 * at once, so the first problem found ends the command.
	 */
	public void Do_work(String args[]) {
		HashMap JC_obj = null;
		Vector parse_results = null;
		JobTypeParmsParser parser = null;
		error_message = null;
		// Initialize the RAS messages.
		try {
			// If getBundle throws MissingResourceException, cat keeps its earlier value, which is
			// null on first use, and messages print in the fallback English text.
			ResourceBundle rsb = null;
			rsb = ResourceBundle.getBundle(MSG_BUNDLE);
			if (rsb != null) {
				cat = new MessageCatalog(rsb);
			} else
				cat = new MessageCatalog(MSG_BUNDLE);
		} catch (java.util.MissingResourceException e) {
			System.out
					.println("The RAS message file, "
							+ MSG_BUNDLE
							+ ", was not found.  Localized RAS messages cannot be displayed.\n");
		}

		// Get specified command and parms
		if (!ParseInput(args))
			return;

		// Register runs in this order: resolve the device class id, refuse a duplicate, parse the
		// XML file, insert the JOB_TYPE row, then build and check the template rows, write them,
		// and submit a job. The row is inserted before the template items are checked, so later
		// check failures delete the row again, using the same job type and device class id
		// condition.
		if (parms_table.containsKey(ADD_KEY)) { // Adding a Job Class
			// Validate parms
			if (!CheckParms())
				return;
			String JobType = (String) parms_table.get(TYPE_KEY);
			String DC_name = (String) parms_table.get(DEVICE_CLASS_KEY);
			String Java_class = (String) parms_table.get(JAVA_CLASS_KEY);
			// Either the literal job or JOB, which submits a job with default values, or the path
			// of a properties file; SubmitJob handles both.
			String submit_file = (String) parms_table.get(SUBMIT_KEY);
			String xml_file = (String) parms_table.get(FILE_KEY);
			String handler_class = (String) parms_table.get(HANDLER_KEY);
			String job_parm_validation_class = (String) parms_table
					.get(JOB_PARM_VALIDATION_KEY);
			String notify_policy = (String) parms_table.get(NOTIFY_POLICY_KEY);
			String max_notify_times = (String) parms_table
					.get(MAX_NOTIFY_TIMES_KEY);
			String notify_interval = (String) parms_table
					.get(NOTIFY_INTERVAL_KEY);
			String noprereq = (String) parms_table
			.get(NOPREREQ_KEY);

			long DC_id;
			// Get DeviceClass id - stop if the DeviceClass does not exist
			try {
				DC_id = DM_API.getDeviceClassID(DC_name);
				// getDeviceClassID returns -1 when the class is not found. The condition works out
				// to "print DC_NOT_EXISTS unless noprereq equals skip, ignoring case"; both
				// branches then stop the command.
				if (DC_id == -1) {
					if (noprereq == null || noprereq.equalsIgnoreCase("fail") || !noprereq.equalsIgnoreCase("skip"))
						printit("Device class " + DC_name + " does not exist.  Stop because noprereq=fail or missing.", "DC_NOT_EXISTS", DC_name);
					else
						System.out.println("Device class " + DC_name + " does not exist.  Skips because noprereq=" + noprereq + "...");
					return;
				}
			} catch (DMAPIException e) {
				printit("Error reading DeviceClass table - " + e.getMessage(),
						"READ_EXCEPT1", e.getMessage());
				return;
			}

			// Check to see if a JobClass record already exists
			try {
				// quoteSql doubles any quote in the job type so it stays inside the quoted
				// literal. The device class id is a long and is added as is.
				String sql = "WHERE DEVICE_CLASS_ID = " + DC_id
						+ " AND JOB_TYPE = '" + quoteSql(JobType) + "'";
				// A positive count means this job type is already registered for the device class,
				// so the command stops before anything is written.
				long howMany = DM_API.count("JOB_TYPE", sql);
				if (howMany > 0) {
					printit("A JobClass record of this type already exists for the specified Device Class",
							"JOBCLASS_EXISTS");
					return;
				}
			} catch (DMAPIException e) {
				printit("Error reading JOB_CLASS_TABLE - " + e.getMessage(),
						"READ_EXCEPT2", e.getMessage());
				return;
			}

			// Parse the XML file
			if (xml_file != null) {
				parser = new JobTypeParmsParser(xml_file, cat);
				if (parser.parse() == true) {
					parse_results = parser.getParseData();
				} else {
					// On a parse failure, error_message takes the parser's text directly and
					// nothing more is printed here.
					error_message = parser.getErrorMessage();
					return;
				}
			}

			// Create JobClass record
			HashMap JC_stuff = new HashMap();
			// Column values for the new JOB_TYPE row. The same map is handed to SubmitJob later,
			// which reads NOTIFICATION_POLICY from it.
			JC_stuff.put("DEVICE_CLASS_ID", new Long(DC_id));
			JC_stuff.put("JOB_JAVA_CLASS", (String) parms_table
					.get(JAVA_CLASS_KEY));
			JC_stuff.put("JOB_TYPE", (String) parms_table.get(TYPE_KEY));
			if (parms_table.containsKey(HANDLER_KEY))
				JC_stuff.put("RESULTS_HANDLER", (String) parms_table
						.get(HANDLER_KEY));
			if (parms_table.containsKey(JOB_PARM_VALIDATION_KEY))
				JC_stuff.put("JOB_PARM_VALIDATION_CLASS",
						job_parm_validation_class);
			
			// With NEVER, ParseInput has already removed the maximum and the interval, so only the
			// policy is stored. With ALWAYS or ALLOWED, the two values are the command-line
			// strings or the defaults "5" and "60". Without -notifypolicy none of the three
			// columns is set, even when -maxnotifytimes or -notifyinterval was given.
			if (parms_table.containsKey(NOTIFY_POLICY_KEY)) {
				JC_stuff.put("NOTIFICATION_POLICY", notify_policy);
				if (!notify_policy.equals("NEVER")) {
					JC_stuff.put("NOTIFY_MAX_TIMES", max_notify_times);
					JC_stuff.put("MIN_NOTIFY_INTERVAL", notify_interval);
				}
			}
			try {
				// Once this insert succeeds, the template check failures and a failed submit below
				// delete the row again before returning.
				DM_API.insert("JOB_TYPE", JC_stuff);
			} catch (DMAPIException dme) {
				printit("Error creating JOB_CLASS_TABLE record - "
						+ dme.getMessage(), "CREATE_EXCEPT", dme.getMessage());
				return;
			}

			// Check for job type parms template
			if (parse_results != null && parse_results.size() > 0) {
				// Create JobParmsTemplate - Insert all objects in one statement
				ArrayList template_table = new ArrayList();
				// Builds one template row per parsed item, each keyed by job type and device class
				// id. TYPE, TAB_LABEL and TAB_INDEX are read without null checks, so each item has
				// to carry them, and TAB_INDEX has to parse as a long.
				for (int i = 0; i < parse_results.size(); i++) {
					HashMap template_obj = new HashMap();
					ItemAttributes item = (ItemAttributes) parse_results.get(i);
					KeyAttribute key_attr;
					template_obj.put("JOB_TYPE", JobType);
					template_obj.put("DEVICE_CLASS_ID", new Long(DC_id));
					key_attr = item.get("TYPE");
					template_obj.put("TYPE", key_attr.getValue());
					key_attr = item.get("TAB_LABEL");
					template_obj.put("TAB_LABEL", key_attr.getValue());
					key_attr = item.get("TAB_INDEX");
					template_obj.put("TAB_INDEX", new Long(key_attr.getValue()));
					// TAB_LABEL_KEY and LABEL_KEY both fill the LABEL_KEY column. LABEL_KEY is put
					// later, so it wins when an item has both.
					if ((key_attr = item.get("TAB_LABEL_KEY")) != null)
						template_obj.put("LABEL_KEY", key_attr.getValue());
					if ((key_attr = item.get("PARM_KEY")) != null)
						template_obj.put("PARM_KEY", key_attr.getValue());
					if ((key_attr = item.get("LABEL")) != null)
						template_obj.put("LABEL", key_attr.getValue());
					if ((key_attr = item.get("LABEL_KEY")) != null)
						template_obj.put("LABEL_KEY", key_attr.getValue());
					// An empty MAX_LENGTH is left out. Otherwise the value is trimmed and parsed,
					// so " 32 " becomes 32 and a non-numeric value throws NumberFormatException.
					key_attr = item.get("MAX_LENGTH");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MAX_LENGTH", new Long(key_attr
								.getValue().trim()));
					if ((key_attr = item.get("CHOICES")) != null)
						template_obj.put("CHOICES", key_attr.getValue());
					if ((key_attr = item.get("RANGE")) != null)
						template_obj.put("RANGE", key_attr.getValue());
					if ((key_attr = item.get("PARM_DESCRIPTION")) != null)
						template_obj.put("PARM_DESCRIPTION", key_attr
								.getValue());
					if ((key_attr = item
							.get("PARM_DESCRIPTION_KEY")) != null)
						template_obj.put("PARM_DESCRIPTION_KEY", key_attr
								.getValue());
					// The item attribute CHOICES_CLASS is stored in the PARM_JAVA_CLASS column.
					if ((key_attr = item.get("CHOICES_CLASS")) != null)
						template_obj.put("PARM_JAVA_CLASS", key_attr.getValue());
					String table_name = null;
					String col_name = null;
					if ((key_attr = item.get("INV_TABLE_NAME")) != null) {
						template_obj.put("INV_TABLE_NAME", table_name = key_attr
								.getValue());
					}
					if ((key_attr = item.get("INV_COLUMN_NAME")) != null) {
						template_obj.put("INV_COLUMN_NAME", col_name = key_attr
								.getValue());
					}
					boolean found = false;
					// The inventory check runs only when both the table and the column are named.
					// It looks the table up in the cache first and otherwise fetches and caches
					// its metadata. getMetaDataInfo returns an empty definition when the metadata
					// read fails, and then any column counts as missing.
					if (table_name != null && col_name != null) {
						InventoryTableDef inventoryTableDef = inventoryDeviceClassDef
								.get(table_name);
						if (inventoryTableDef != null) {
							if (inventoryTableDef.get(col_name) != null)
								found = true;
						} else {
							inventoryTableDef = getMetaDataInfo(table_name);
							if (inventoryTableDef != null) {
								inventoryDeviceClassDef.put(table_name,
										inventoryTableDef);
								if (inventoryTableDef.get(col_name) != null)
									found = true;
							}
						}
						// key_attr still holds the INV_COLUMN_NAME attribute here, so the reported
						// line is the line of that attribute in the XML file.
						if (!found) {
							printit("Parse of XML file failed", "PARSE_FAILED",
									xml_file);
							printit(
									"Line "
											+ new Integer(key_attr.getLine())
											+ ": Inventory table and column do not exist in database. ",
									"TABLE_COL_NOT_FOUND", new Integer(key_attr
											.getLine()));
							// Removes the just-inserted JOB_TYPE row. If this delete fails, the
							// failure is only printed, and the command returns either way.
							try {
								DM_API.delete("JOB_TYPE",
										"WHERE JOB_TYPE = '" + quoteSql(JobType)
												+ "' AND DEVICE_CLASS_ID = "
												+ DC_id);
							} catch (DMAPIException dme) {
								printit("Command failed", "COMMAND_FAILED", dme);
							}
							return;
						}
					}
					// Flag columns keep only the uppercased first character of the value, stored
					// as a Character. For example, "true" gives 'T', "false" gives 'F' and "yes"
					// gives 'Y'. A missing or empty value becomes 'F'.
					key_attr = item.get("SUPPORTS_MULTI_INSTANCE");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("SUPPORTS_MULTI_INSTANCE", new Character(
								key_attr.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("SUPPORTS_MULTI_INSTANCE", new Character('F'));
					key_attr = item.get("ORDER_MATTERS");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("ORDER_MATTERS",
								new Character(key_attr.getValue().toUpperCase()
										.charAt(0)));
					else
						template_obj.put("ORDER_MATTERS", new Character('F'));
					key_attr = item.get("MASK");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MASK", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("MASK", new Character('F'));
					key_attr = item.get("OBJECT_IDENTIFIER");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("OBJECT_IDENTIFIER", new Character(
								key_attr.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("OBJECT_IDENTIFIER", new Character('F'));

					key_attr = item.get("SHOW_DATA_READ_ONLY");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("SHOW_DATA_READ_ONLY", new Character(
								key_attr.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("SHOW_DATA_READ_ONLY", new Character('F'));

					if ((key_attr = item.get("EXAMPLE_VALUE")) != null)
						template_obj.put("EXAMPLE_VALUE", key_attr.getValue());
					if ((key_attr = item.get("DEFAULT_VALUE")) != null)
						template_obj.put("DEFAULT_VALUE", key_attr.getValue());

					// Display view name and column must exist in DISPLAY_VIEW
					table_name = null;
					col_name = null;
					if ((key_attr = item
							.get("DISPLAY_VIEW_NAME")) != null) {
						template_obj.put("DISPLAY_VIEW_NAME", table_name = key_attr
								.getValue());
						// DISPLAY_VIEW_NAME must match the TABLE_NAME of some Display_View row for
						// the same device class. An empty result fails the item and deletes the
						// inserted row.
						String whereClause = "WHERE TABLE_NAME = '"
								+ quoteSql(table_name) + "' AND DEVICE_CLASS_ID = "
								+ DC_id;
						try {
							ArrayList ll = DM_API.read("Display_View", null, whereClause,
									null, 1);
							if (ll.size() <= 0) {
								printit("Parse of XML file failed",
										"PARSE_FAILED", xml_file);
								printit(
										"DISPLAY_VIEW_NAME "
												+ table_name
												+ " does not map to an existing TABLE_NAME in DISPLAY_VIEW",
										"DISPLAY_VIEW_NAME_NOT_FOUND", table_name);
								
								try {
									DM_API.delete("JOB_TYPE",
											"WHERE JOB_TYPE = '" + quoteSql(JobType)
													+ "' AND DEVICE_CLASS_ID = "
													+ DC_id);
								} catch (DMAPIException dme) {
									printit("Command failed", "COMMAND_FAILED",
											dme);
								}
								return;
							}
						} catch (DMAPIException dme) {
							printit("Command failed", "COMMAND_FAILED", dme);
							return;
						}
					}
					if ((key_attr = item
							.get("DISPLAY_VIEW_COLUMN")) != null) {
						template_obj.put("DISPLAY_VIEW_COLUMN", col_name = key_attr
								.getValue());
						// The column is checked on its own: the WHERE clause has only COLUMN_NAME
						// and the device class id, not the view name from the check above.
						String whereClause = "WHERE COLUMN_NAME = '" + quoteSql(col_name)
								+ "' AND DEVICE_CLASS_ID = " + DC_id;
						try {
							ArrayList ll = DM_API.read("Display_View", null, whereClause,
									null, 1);
							if (ll.size() <= 0) {
								printit("Parse of XML file failed",
										"PARSE_FAILED", xml_file);
								printit(
										"DISPLAY_VIEW_COLUMN "
												+ col_name
												+ " does not map to an existing COLUMN_NAME in DISPLAY_VIEW",
										"DISPLAY_VIEW_COLUMN_NOT_FOUND", col_name);
								try {
									DM_API.delete("JOB_TYPE",
											"WHERE JOB_TYPE = '" + quoteSql(JobType)
													+ "' AND DEVICE_CLASS_ID = "
													+ DC_id);
								} catch (DMAPIException dme) {
									printit("Command failed", "COMMAND_FAILED",
											dme);
								}
								return;
							}
						} catch (DMAPIException dme) {
							printit("Command failed", "COMMAND_FAILED", dme);
							return;
						}
					}
					if ((key_attr = item
							.get("DISPLAY_VIEW_CONVERTER_CLASS")) != null)
						template_obj.put("DISPLAY_VIEW_CONVERTER_CLASS", key_attr
								.getValue());
					key_attr = item.get("REQUIRED");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("REQUIRED", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("REQUIRED", new Character('F'));
					// The item attribute MULTIPLE is stored in the MULTIPLES column, and TAB_REQ
					// below in TAB_REQUIRED, with the same first-character rule and 'F' default as
					// the other flags.
					key_attr = item.get("MULTIPLE");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MULTIPLES", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("MULTIPLES", new Character('F'));
					key_attr = item.get("TAB_REQ");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("TAB_REQUIRED", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("TAB_REQUIRED", new Character('F'));
					template_table.add(template_obj);
				}
				// All rows go to the database in one replace call, scoped to this job type and
				// device class. If it fails, the JOB_TYPE row is deleted as well.
				if (template_table.size() > 0) {
					try {
						String sql = "WHERE JOB_TYPE = '" + quoteSql(JobType)
								+ "' AND DEVICE_CLASS_ID = " + DC_id;
						DM_API.replace("Job_Parm_Template", template_table, sql);
					} catch (DMAPIException ume) {
						printit("Job Class Template creation failed - "
								+ ume.getMessage(), "TEMPLATE_CREATE_FAILED",
								ume.getMessage());
						try {
							DM_API.delete("JOB_TYPE",
									"WHERE JOB_TYPE = '" + quoteSql(JobType)
											+ "' AND DEVICE_CLASS_ID = "
											+ DC_id);
						} catch (DMAPIException dme) {
							printit("Job Class delete failed", "COMMAND_FAILED",
									dme.getMessage());
						}
						return;
					}
				}
			}
			// Submit job
			if (submit_file != null)
				if (!SubmitJob(submit_file, DC_id, JobType, JC_stuff)) {
					// SubmitJob has already printed why the submit failed. The job class row is
					// then removed before returning.
					try {
						DM_API.delete("JOB_TYPE", "WHERE JOB_TYPE = '"
								+ quoteSql(JobType) + "' AND DEVICE_CLASS_ID = " + DC_id);
					} catch (DMAPIException dme) {
						printit("Job Class delete failed", "COMMAND_FAILED",
								dme.getMessage());
					}
					return;
				}

			// Print success message
			printit("Job Class " + ADD_KEY
					+ "command completed successfully", "CMD_WORKED", ADD_KEY);
		} else if (parms_table.containsKey(DEL_KEY)) { // Deleting a Job Class
			// Delete needs only the device class and job type; ParseInput has already rejected
			// -javaclass and -parameters for this command.
			String DC_name = (String) parms_table.get(DEVICE_CLASS_KEY);
			String JobType = (String) parms_table.get(TYPE_KEY);
			long DC_id;
			// Read DeviceClass record
			try {
				DC_id = DM_API.getDeviceClassID(DC_name);
				if (DC_id == -1) {
					printit("Device class " + DC_name + " does not exist",
							"DC_NOT_EXISTS", DC_name);
					return;
				}
			} catch (DMAPIException e) {
				printit("Error reading DeviceClass table - " + e.getMessage(),
						"READ_EXCEPT1", e.getMessage());
				return;
			}
			// Delete JobClass record
			try {
				String sql = "WHERE DEVICE_CLASS_ID = " + DC_id
						+ " AND JOB_TYPE = '" + quoteSql(JobType) + "'";
				int amt = DM_API.delete("Job_Class", sql);
				// A delete count of zero is reported as JC_NOT_EXISTS and error_message is set, so
				// the command does not count as a success.
				if (amt == 0) {
					printit(
							"A record matching the specified Job Type and Device class does not exist",
							"JC_NOT_EXISTS", "");
					return;
				}
			} catch (DMAPIException d) {
				printit("Error deleting JobClass record - " + d.getMessage(),
						"DELETE_EXCEPT", d.getMessage());
				return;
			}
			// Print success message
			printit("Device Class " + DEL_KEY
					+ "command completed successfully", "CMD_WORKED", DEL_KEY);
		} else if (parms_table.containsKey(MOD_KEY)) { // Modifying a Job Class
			// Validate parms
			if (!CheckParms())
				return;
			// Modify reads only the -new options plus -submit and -noprereq. The row already
			// exists, so failures just stop without deleting anything. The job class row is
			// updated before the template is replaced, so a later template failure leaves the
			// update in place.
			String DC_name = (String) parms_table.get(DEVICE_CLASS_KEY);
			String JobType = (String) parms_table.get(TYPE_KEY);
			String xml_file = (String) parms_table.get(NEW_FILE_KEY);
			String handler_class = (String) parms_table.get(NEW_HANDLER_KEY);
			String submit_file = (String) parms_table.get(SUBMIT_KEY);
			String noprereq = (String) parms_table.get(NOPREREQ_KEY);
			String job_parm_validation_class = (String) parms_table
					.get(NEW_JOB_PARM_VALIDATION_KEY);
			String job_java_class = (String) parms_table.get(NEW_JAVA_CLASS_KEY);
			String notify_policy = (String) parms_table
					.get(NEW_NOTIFY_POLICY_KEY);
			String max_notify_times = (String) parms_table
					.get(NEW_MAX_NOTIFY_TIMES_KEY);
			String notify_interval = (String) parms_table
					.get(NEW_NOTIFY_INTERVAL_KEY);
			long DC_id;
			// Read DeviceClass record
			try {
				DC_id = DM_API.getDeviceClassID(DC_name);
				if (DC_id == -1) {
					if (noprereq == null || noprereq.equalsIgnoreCase("fail") || !noprereq.equalsIgnoreCase("skip"))
						printit("Device class " + DC_name + " does not exist.  Stop because noprereq=fail or missing", 
								"DC_NOT_EXISTS", DC_name);
					else
						System.out.println("Device class " + DC_name + " does not exist. Skip because noprereq=" + noprereq + "...");
					return;
				}
			} catch (DMAPIException e) {
				printit("Error reading DeviceClass table - " + e.getMessage(),
						"READ_EXCEPT1", e.getMessage());
				return;
			}
			// Read JobClass record
			try {
				String sql = "WHERE DEVICE_CLASS_ID = " + DC_id
						+ " AND JOB_TYPE = '" + quoteSql(JobType) + "'";
				// Confirms that a row for this job type and device class exists before any change
				// is attempted.
				ArrayList list = DM_API.read("Job_Class", null, sql, null, 2);
				if (list == null || list.size() == 0) {
					printit(
							"A record matching the specified Job Type and Device class does not exist",
							"JC_NOT_EXISTS", "");
					return;
				}
				JC_obj = (HashMap) list.get(0);

			} catch (DMAPIException e) {
				printit("Error reading DeviceClass table - " + e.getMessage(),
						"READ_EXCEPT1", e.getMessage());
				return;
			}

			// Parse the new XML file
			if (xml_file != null) {
				parser = new JobTypeParmsParser(xml_file, cat);
				if (parser.parse() == true) {
					parse_results = parser.getParseData();
				} else {
					error_message = parser.getErrorMessage();
					return;
				}
			}

			// Create JobClass object
			HashMap JC_stuff = new HashMap();
			// JC_stuff holds only the options that were given, so the update leaves other columns
			// unchanged. Unlike register, the maximum and the interval are converted to Long here,
			// so a non-numeric value makes new Long throw NumberFormatException. No defaults are
			// applied on this path.
			if (handler_class != null || notify_policy != null
					|| max_notify_times != null || notify_interval != null
					|| job_java_class != null || job_parm_validation_class != null) {
					
				if (parms_table.containsKey(NEW_JAVA_CLASS_KEY))
					JC_stuff.put("JOB_JAVA_CLASS", (String) parms_table
							.get(NEW_JAVA_CLASS_KEY));
				if (parms_table.containsKey(NEW_HANDLER_KEY))
					JC_stuff.put("RESULTS_HANDLER", (String) parms_table
							.get(NEW_HANDLER_KEY));
				if (parms_table.containsKey(NEW_JOB_PARM_VALIDATION_KEY))
					JC_stuff.put("JOB_PARM_VALIDATION_CLASS",
							job_parm_validation_class);
				if (notify_policy != null)
					JC_stuff.put("NOTIFICATION_POLICY", notify_policy);
				if (max_notify_times != null)
					JC_stuff.put("NOTIFY_MAX_TIMES",
							new Long(max_notify_times));
				if (notify_interval != null)
					JC_stuff.put("MIN_NOTIFY_INTERVAL",
							new Long(notify_interval));
			}
			// Check for job type parms template
			ArrayList template_table = new ArrayList();
			// Builds the template rows with the same mapping and checks as register. Nothing has
			// been written yet at this point, so a failing item simply returns.
			if (parse_results != null && parse_results.size() > 0) {
				// Create JobParmsTemplate - Insert all objects in one statement
				for (int i = 0; i < parse_results.size(); i++) {
					HashMap template_obj = new HashMap();
					ItemAttributes item = (ItemAttributes) parse_results.get(i);
					KeyAttribute key_attr;
					template_obj.put("JOB_TYPE", JobType);
					template_obj.put("DEVICE_CLASS_ID", new Long(DC_id));
					key_attr = item.get("TYPE");
					template_obj.put("TYPE", key_attr.getValue());
					key_attr = item.get("TAB_LABEL");
					template_obj.put("TAB_LABEL", key_attr.getValue());
					key_attr = item.get("TAB_INDEX");
					template_obj.put("TAB_INDEX", new Long(key_attr.getValue()));
					if ((key_attr = item.get("TAB_LABEL_KEY")) != null)
						template_obj.put("LABEL_KEY", key_attr.getValue());
					if ((key_attr = item.get("PARM_KEY")) != null)
						template_obj.put("PARM_KEY", key_attr.getValue());
					if ((key_attr = item.get("LABEL")) != null)
						template_obj.put("LABEL", key_attr.getValue());
					if ((key_attr = item.get("LABEL_KEY")) != null)
						template_obj.put("LABEL_KEY", key_attr.getValue());

					key_attr = item.get("MAX_LENGTH");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MAX_LENGTH", new Long(key_attr
								.getValue().trim()));
					if ((key_attr = item.get("CHOICES")) != null)
						template_obj.put("CHOICES", key_attr.getValue());
					if ((key_attr = item.get("RANGE")) != null)
						template_obj.put("RANGE", key_attr.getValue());
					if ((key_attr = item.get("PARM_DESCRIPTION")) != null)
						template_obj.put("PARM_DESCRIPTION", key_attr
								.getValue());
					if ((key_attr = item
							.get("PARM_DESCRIPTION_KEY")) != null)
						template_obj.put("PARM_DESCRIPTION_KEY", key_attr
								.getValue());
					if ((key_attr = item.get("CHOICES_CLASS")) != null)
						template_obj.put("PARM_JAVA_CLASS", key_attr.getValue());
					String table_name = null;
					String col_name = null;
					if ((key_attr = item.get("INV_TABLE_NAME")) != null) {
						template_obj.put("INV_TABLE_NAME", table_name = key_attr
								.getValue());
					}
					if ((key_attr = item.get("INV_COLUMN_NAME")) != null) {
						template_obj.put("INV_COLUMN_NAME", col_name = key_attr
								.getValue());
					}
					boolean found = false;
					if (table_name != null && col_name != null) {
						InventoryTableDef inventoryTableDef = inventoryDeviceClassDef
								.get(table_name);
						if (inventoryTableDef != null) {
							if (inventoryTableDef.get(col_name) != null)
								found = true;
						} else {
							inventoryTableDef = getMetaDataInfo(table_name);
							if (inventoryTableDef != null) {
								inventoryDeviceClassDef.put(table_name,
										inventoryTableDef);
								if (inventoryTableDef.get(col_name) != null)
									found = true;
							}
						}
						if (!found) {
							printit("Parse of XML file failed", "PARSE_FAILED",
									xml_file);
							printit(
									"Line "
											+ new Integer(key_attr.getLine())
											+ ": Inventory table and column do not exist in database. ",
									"TABLE_COL_NOT_FOUND", new Integer(key_attr
											.getLine()));
							return;
						}
					}
					key_attr = item
							.get("SUPPORTS_MULTI_INSTANCE");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("SUPPORTS_MULTI_INSTANCE",
								new Character(key_attr.getValue().toUpperCase()
										.charAt(0)));
					else
						template_obj.put("SUPPORTS_MULTI_INSTANCE",
								new Character('F'));
					key_attr = item.get("ORDER_MATTERS");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("ORDER_MATTERS",
								new Character(key_attr.getValue().toUpperCase()
										.charAt(0)));
					else
						template_obj.put("ORDER_MATTERS", new Character('F'));
					key_attr = item.get("MASK");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MASK", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("MASK", new Character('F'));

					key_attr = item.get("OBJECT_IDENTIFIER");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("OBJECT_IDENTIFIER", new Character(
								key_attr.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("OBJECT_IDENTIFIER", new Character('F'));

					key_attr = item.get("SHOW_DATA_READ_ONLY");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("SHOW_DATA_READ_ONLY", new Character(
								key_attr.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("SHOW_DATA_READ_ONLY", new Character('F'));

					if ((key_attr = item.get("EXAMPLE_VALUE")) != null)
						template_obj.put("EXAMPLE_VALUE", key_attr.getValue());
					if ((key_attr = item.get("DEFAULT_VALUE")) != null)
						template_obj.put("DEFAULT_VALUE", key_attr.getValue());

					// Display view name and column must exist in DISPLAY_VIEW
					table_name = null;
					col_name = null;
					if ((key_attr = item
							.get("DISPLAY_VIEW_NAME")) != null) {
						template_obj.put("DISPLAY_VIEW_NAME", table_name = key_attr
								.getValue());
						String whereClause = "WHERE TABLE_NAME = '"
								+ quoteSql(table_name) + "' AND DEVICE_CLASS_ID = "
								+ DC_id;
						try {
							ArrayList ll = DM_API.read("Display_View", null, whereClause,
									null, 1);
							if (ll.size() <= 0) {
								printit("Parse of XML file failed",
										"PARSE_FAILED", xml_file);
								printit(
										"DISPLAY_VIEW_NAME "
												+ table_name
												+ " does not map to an existing TABLE_NAME in DISPLAY_VIEW",
										"DISPLAY_VIEW_NAME_NOT_FOUND",
										table_name);
								return;
							}
						} catch (DMAPIException dme) {
							printit("Command failed", "COMMAND_FAILED", dme);
							return;
						}
					}
					if ((key_attr = item
							.get("DISPLAY_VIEW_COLUMN")) != null) {
						template_obj.put("DISPLAY_VIEW_COLUMN", col_name = key_attr
								.getValue());
						String whereClause = "WHERE COLUMN_NAME = '" + quoteSql(col_name)
								+ "' AND DEVICE_CLASS_ID = " + DC_id;
						try {
							ArrayList ll = DM_API.read("Display_View", null, whereClause,
									null, 1);
							if (ll.size() <= 0) {
								printit("Parse of XML file failed",
										"PARSE_FAILED", xml_file);
								printit(
										"DISPLAY_VIEW_COLUMN "
												+ col_name
												+ " does not map to an existing COLUMN_NAME in DISPLAY_VIEW",
										"DISPLAY_VIEW_COLUMN_NOT_FOUND",
										col_name);
								return;
							}
						} catch (DMAPIException dme) {
							printit("Command failed", "COMMAND_FAILED", dme);
							return;
						}
					}
					if ((key_attr = item
							.get("DISPLAY_VIEW_CONVERTER_CLASS")) != null)
						template_obj.put("DISPLAY_VIEW_CONVERTER_CLASS", key_attr
								.getValue());

					key_attr = item.get("REQUIRED");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("REQUIRED", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("REQUIRED", new Character('F'));
					key_attr = item.get("MULTIPLE");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("MULTIPLES", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("MULTIPLES", new Character('F'));
					key_attr = item.get("TAB_REQ");
					if (key_attr != null && !key_attr.getValue().equals(""))
						template_obj.put("TAB_REQUIRED", new Character(key_attr
								.getValue().toUpperCase().charAt(0)));
					else
						template_obj.put("TAB_REQUIRED", new Character('F'));
					template_table.add(template_obj);
				}

			}
			String sql;
			// Update the JobClass record
			if (JC_stuff.size() > 0) {
				try {
					sql = "WHERE DEVICE_CLASS_ID = " + DC_id
							+ " AND  JOB_TYPE = '" + quoteSql(JobType) + "'";
					int amt = DM_API.update("JOB_TYPE", JC_stuff, sql);
					if (amt == 0) { // no rows found
						printit(
								"A record matching the specified Job Type and Device class does not exist",
								"JC_NOT_EXISTS");
						return;
					}
				} catch (DMAPIException dme) {
					printit("Error updating JOB_CLASS_TABLE record - "
							+ dme.getMessage(), "UPDATE_EXCEPT", dme
							.getMessage());
					return;
				}
			}
			// Replace template if any
			if (template_table.size() > 0) {
				try {
					sql = "WHERE JOB_TYPE = '" + quoteSql(JobType)
							+ "' AND DEVICE_CLASS_ID = " + DC_id;
					DM_API.replace("Job_Parm_Template", template_table, sql);
				} catch (DMAPIException ume) {
					printit("Job Class Template creation failed - "
							+ ume.getMessage(), "TEMPLATE_CREATE_FAILED",
							ume.getMessage());
					return;
				}
			}
			// Submit a job if caller requested it
			if (submit_file != null)
				if (!SubmitJob(submit_file, DC_id, JobType, JC_stuff))
					return;
			// Print success message
			printit("Device Class " + MOD_KEY
					+ "command completed successfully", "CMD_WORKED", MOD_KEY);
		} else { // Listing job class records
			// This branch is reached whenever register, delete and modify are all absent, which
			// after ParseInput means -list. It reads the selected columns of JOB_TYPE with no
			// WHERE clause and prints each row; the optional columns are printed only when not
			// null.
			try {
				ArrayList select = new ArrayList();
				select.add("DEVICE_CLASS_NAME");
				select.add("JOB_TYPE");
				select.add("JOB_JAVA_CLASS");
				select.add("RESULTS_HANDLER");
				select.add("NOTIFICATION_POLICY");
				select.add("NOTIFY_MAX_TIMES");
				select.add("MIN_NOTIFY_INTERVAL");
				select.add("JOB_PARM_VALIDATION_CLASS");
				ArrayList list = DM_API.read("JOB_TYPE", select, null, null, 200);
				if (list == null || list.size() == 0) {
					printit("No records exist in JOB_CLASS_TABLE",
							"NO_JCS_EXIST");
					return;
				}
				System.out.println("JOB_CLASS_TABLE");
				System.out.println("---------------");
				for (int i = 0; i < list.size(); i++) {
					JC_obj = (HashMap) list.get(i);
					printit(
							"Job Type - " + JC_obj.get("JOB_TYPE"),
							"LIST_LABEL1", JC_obj.get("JOB_TYPE"));
					printit("Java class - " + JC_obj.get("JOB_JAVA_CLASS"),
							"LIST_LABEL2", JC_obj.get("JOB_JAVA_CLASS"));
					printit("Device Class Name - "
							+ JC_obj.get("DEVICE_CLASS_NAME"),
							"LIST_LABEL3", JC_obj.get("DEVICE_CLASS_NAME"));
					if (JC_obj.get("RESULTS_HANDLER") != null)
						printit("Results Handler Class Name - "
								+ JC_obj.get("RESULTS_HANDLER"),
								"LIST_LABEL4", JC_obj.get("RESULTS_HANDLER"));
					if (JC_obj.get("NOTIFICATION_POLICY") != null)
						printit("Notification Policy = "
								+ JC_obj.get("NOTIFICATION_POLICY"),
								"LIST_LABEL5", JC_obj.get("NOTIFICATION_POLICY"));
					if (JC_obj.get("NOTIFY_MAX_TIMES") != null)
						printit("Max Notification Times - "
								+ JC_obj.get("NOTIFY_MAX_TIMES"),
								"LIST_LABEL6", JC_obj.get("NOTIFY_MAX_TIMES"));
					if (JC_obj.get("MIN_NOTIFY_INTERVAL") != null)
						printit("Min Notification Interval = "
								+ JC_obj.get("MIN_NOTIFY_INTERVAL"),
								"LIST_LABEL7", JC_obj.get("MIN_NOTIFY_INTERVAL"));
					if (JC_obj.get("JOB_PARM_VALIDATION_CLASS") != null)
						printit("Job Parm Validation Class - "
								+ JC_obj.get("JOB_PARM_VALIDATION_CLASS"),
								"LIST_LABEL8", JC_obj.get("JOB_PARM_VALIDATION_CLASS"));
					System.out.println("\n");
				}
				return;
			} catch (DMAPIException e) {
				printit("Error reading JOB_CLASS_TABLE - " + e.getMessage(),
						"READ_EXCEPT2", e.getMessage());
				return;
			}
		}
	}

	/**
	 * Checks the regrouped arguments into parms_table. It returns false after printing the reason
	 * and true when exactly one command with its required options is present.
	 */
	boolean ParseInput(String args[]) {
		String key;
		String parm = null;
		boolean found = false;
		int ctr = 0;
		String[] attrs = GetInput(args);
		// Help is shown only when there are no arguments or the first element is one of these help
		// tokens. Printing the help also sets error_message, because the help keys are not
		// CMD_WORKED.
		if (attrs.length == 0 || attrs[0].equals("/?")
				|| attrs[0].equals("-help") || attrs[0].equals("?")
				|| attrs[0].equals("-?")) {

			printit("\nJob Class Configuration Utility\n", "HELP_MSG1");
			printit(
					"JobClassConfig -register -type JobType -deviceclass DeviceClassName -javaclass JavaClassName [-noprereq skip | fail] [-submit job | jobFile] [-parameters JobParmsFile] [-handler ResultsHandlerClassName] [-notifypolicy NEVER | ALWAYS | ALLOWED] [-maxnotifytimes MaxTimesToSendNotification] [-notifyinterval MinutesBetweenSendingNotification] [-jobparmvalidationclass JobParmValidationClass]\n",
					"HELP_MSG2");
			printit("JobClassConfig -delete -type JobType -deviceclass DeviceClassName\n ",
					"HELP_MSG3");
			printit(
					"JobClassConfig -modify -type JobType -deviceclass DeviceClassName [-noprereq skip | fail] [-newjavaclass JavaClassName] [-submit job] [-newjobparameters JobParmsFile] [-newhandler ResultsHandlerClassName] [-newnotifypolicy NEVER | ALWAYS | ALLOWED] [-newmaxnotifytimes MaxTimesToSendNotification] [-newnotifyinterval MinutesBetweenSendingNotification] [-newjobparmvalidationclass JobParmValidationClass]\n",
					"HELP_MSG4");
			printit("JobClassConfig -list ", "HELP_MSG5");
			return false;
		}
		// A lone -list, in any case, is accepted at once and skips all the checks below.
		if (attrs.length == 1) {
			key = attrs[0].toLowerCase().trim();
			if (key.equals(LIST_KEY)) {
				parms_table.put("key", key);
				return true;
			}
		}
		// Walks the elements in steps: a command keyword takes one element and any other option
		// takes two. For example, ["-delete","-type","T1","-deviceclass","DC1"] yields
		// key=-delete, -delete="", -type=T1 and -deviceclass=DC1.
		for (int i = 0; i < attrs.length; i++) {
			// Lowercasing affects only tokens that GetInput kept separate. GetInput splits on
			// exact lowercase option names, so an uppercase option after the first recognized one
			// has already been joined into the previous value.
			key = attrs[i].toLowerCase().trim();
			parm = null;
			if (key.equals(ADD_KEY) || key.equals(DEL_KEY)
					|| key.equals(MOD_KEY) || key.equals(LIST_KEY)) {
				parm = "";
			} else {
				if (i + 1 < attrs.length) {
					parm = attrs[i + 1].trim();
				}
				i++;
			}
			found = false;
			ctr = 0;
			for (int j = 0; j < key_list.length; j++) {
				if (key_list[j].equals(key))
					found = true;
				// A value that is itself an option name means the real value was left out. For
				// example, "-type -deviceclass DC1" makes "-deviceclass" the value of -type and is
				// rejected here.
				if (key_list[j].equals(parm)) { // Missing parm
					printit("Missing " + key + " parameter", "MISSING_PARM",
							key);
					return false;
				}
			}
			if (found == false) { // Invalid command
				printit("Invalid command: " + key, "INVALID_COMMAND", key);
				return false;
			}
			// Each option may appear only once; the first repeat ends parsing.
			if (parms_table.containsKey(key)) {
				printit("Duplicate command: " + key, "DUPLICATE_COMMAND", key);
				return false;
			}
			// Make sure only one command is specified
			if (key.equals(ADD_KEY) || key.equals(DEL_KEY)
					|| key.equals(MOD_KEY) || key.equals(LIST_KEY)) {
				if (parms_table.containsKey("key")) {
					printit("Command already specified", "COMMAND_EXISTS");
					return false;
				}
				parms_table.put("key", key);
			}
			// parm is null only when an option is the last element, so a trailing option with no
			// value is rejected here.
			if (!key.equals(ADD_KEY) && !key.equals(DEL_KEY)
					&& !key.equals(MOD_KEY) && !key.equals(LIST_KEY)
					&& parm == null) { // Missing parm
				printit("Missing " + key + " parameter ", "MISSING_PARM", key);
				return false;
			}
			parms_table.put(key, parm);
		}// End for
		if (!parms_table.containsKey("key")) {
			printit("Missing Command keyword (-add, -delete,-list,-modify)",
					"MISSING_KEYWORD");
			return false;
		}

		// Register requires -type, -javaclass and -deviceclass.
		if (parms_table.containsKey(ADD_KEY)
				&& (!parms_table.containsKey(TYPE_KEY)
						|| !parms_table.containsKey(JAVA_CLASS_KEY) || !parms_table
						.containsKey(DEVICE_CLASS_KEY))) {
			printit("Missing required parameters on -add command",
					"MISSING_ADD_PARMS");
			return false;
		}

		// Validate and set default notification policy parms
		if (parms_table.containsKey(ADD_KEY)
				&& parms_table.containsKey(NOTIFY_POLICY_KEY)) {
			String policy = (String) parms_table.get(NOTIFY_POLICY_KEY);
			// The policy is compared case-sensitively, so only the uppercase words NEVER, ALWAYS
			// and ALLOWED are accepted.
			if (policy.equals("NEVER") || policy.equals("ALWAYS")
					|| policy.equals("ALLOWED")) {
				// ALWAYS and ALLOWED fill in any missing maximum or interval. NEVER drops both, so
				// Do_work never stores them for that policy.
				if (!policy.equals("NEVER")) {
					if (!parms_table.containsKey(MAX_NOTIFY_TIMES_KEY)) { // set
																		  // default
																		  // parm
						parms_table.put(MAX_NOTIFY_TIMES_KEY,
								DEFAULT_MAX_NOTIFY_TIMES);
					}
					if (!parms_table.containsKey(NOTIFY_INTERVAL_KEY)) { // Set
																		 // default
																		 // parm
						parms_table.put(NOTIFY_INTERVAL_KEY,
								DEFAULT_NOTIFY_INTERVAL);
					}
				} else {
					parms_table.remove(MAX_NOTIFY_TIMES_KEY);
					parms_table.remove(NOTIFY_INTERVAL_KEY);
				}
			} else {
				printit("Invalid notification policy " + policy,
						"INVALID_NOTIFICATION_POLICY", policy);
				return false;
			}
		}

		// Modify and delete both need -type and -deviceclass, and both refuse the register-only
		// -javaclass and -parameters.
		if (parms_table.containsKey(MOD_KEY)
				|| parms_table.containsKey(DEL_KEY)) {
			if (!parms_table.containsKey(TYPE_KEY)
					|| !parms_table.containsKey(DEVICE_CLASS_KEY)) {
				printit("Missing required parameters on "
						+ (String) parms_table.get("key") + " command",
						"MISSING_PARM2", (String) parms_table.get("key"));
				return false;
			}

			if (parms_table.containsKey(JAVA_CLASS_KEY)) {
				printit(" The " + JAVA_CLASS_KEY
						+ " parameter is not allowed on the "
						+ (String) parms_table.get("key") + " command",
						"INVALID_PARM", JAVA_CLASS_KEY, (String) parms_table
								.get("key"));
				return false;
			}
			if (parms_table.containsKey(FILE_KEY)) {
				printit(" The " + FILE_KEY
						+ " parameter is not allowed on the "
						+ (String) parms_table.get("key") + " command",
						"INVALID_PARM", FILE_KEY, (String) parms_table
								.get("key"));
				return false;
			}
		}

		// The -new options listed here are allowed only with -modify. For example, "-register ...
		// -newhandler X" is rejected with INVALID_PARMS.
		if ((parms_table.containsKey(NEW_JAVA_CLASS_KEY)
				|| parms_table.containsKey(NEW_FILE_KEY)
				|| parms_table.containsKey(NEW_HANDLER_KEY)
				|| parms_table.containsKey(NEW_NOTIFY_POLICY_KEY)
				|| parms_table.containsKey(NEW_MAX_NOTIFY_TIMES_KEY) || parms_table
				.containsKey(NEW_NOTIFY_INTERVAL_KEY))
				&& !parms_table.containsKey(MOD_KEY)) {
			printit("Invalid parameters on "
					+ (String) parms_table.get("key") + " command",
					"INVALID_PARMS", (String) parms_table.get("key"));
			return false;

		}

		// A bare modify already holds four entries: "key", -modify, -type and -deviceclass. At
		// least one more option is therefore required, and -submit or -noprereq also counts.
		if (parms_table.containsKey(MOD_KEY) && parms_table.size() <= 4) {
			printit(
					"At least one new configuration parameter must be specified on "
							+ MOD_KEY + " command", "MISSING_MOD_PARMS");
			return false;
		}

		// -list followed by anything else is rejected; a lone -list returned earlier.
		if (parms_table.containsKey(LIST_KEY) && attrs.length > 1) {
			printit("Invalid parameters on " + (String) parms_table.get("key")
					+ " command", "INVALID_PARMS",
					(String) parms_table.get("key"));
			return false;
		}
		return true;
	}

	/**
	 * Regroups the raw arguments so each option is followed by one value made of all the tokens up
	 * to the next option, joined by single spaces. For example, "-register -type My Job
	 * -deviceclass DC" becomes ["-register","-type","My Job","-deviceclass","DC"].
	 */
	String[] GetInput(String[] attrs) {
		Vector v = new Vector();
		String token;
		boolean found = false;
		StringBuffer parms = new StringBuffer();
		boolean got_key = false;
		int index = 0;
		// Tokens before the first recognized option are copied one by one, which lets help tokens
		// and unknown options reach ParseInput unchanged.
		while (index <= attrs.length - 1) {
			found = false;
			token = attrs[index];
			// See if the token is a key
			for (int j = 0; j < key_list.length; j++) {
				if (key_list[j].equals(token))
					found = true;
			}
			if (found) {
				// On an option, any pending value is added first, so values stay in order; two
				// options in a row add no empty value between them.
				if (got_key == false) {
					got_key = true;
				} else { // save the parms
					if (parms.length() > 0)
						v.addElement(parms.toString());
				}
				v.addElement(token);
				parms = new StringBuffer();
				index++;
				continue;
			}
			if (got_key == false) {
				v.addElement(token);
				index++;
				continue;
			}
			if (parms.length() == 0) {
				parms.append(token);
				index++;
				continue;
			}
			parms.append(" " + token); // append remaining tokens to the parms
			index++;
		}
		// Adds the value that was still being gathered when the arguments ran out.
		if (parms.length() > 0)
			v.addElement(parms.toString());
		attrs = new String[v.size()];
		v.copyInto(attrs);
		return attrs;
	}

	boolean CheckParms() {
		// Parameters are not checked
		return true;
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String quoteSql(String value) {
		// For example, it's becomes it''s. A null value is returned as null.
		return value == null ? null : value.replaceAll("'", "''");
	}

	// Submits an initial job for the job class, either with default values
	// ("job") or with the values read from a properties file

	boolean SubmitJob(String submit_file, long DC_id, String JobType,
			HashMap jobclass_attrs) {
		// Returns true once the job row is inserted. On false, a message has been printed and
		// register deletes the job class.
		HashMap job_attrs = new HashMap();
		HashMap jobParms = new HashMap();
		try {
			String notify_policy = (String) jobclass_attrs.get("NOTIFICATION_POLICY");
			// With an ALWAYS policy, SEND_NOTIFICATION starts as "T" on both paths. The properties
			// file may restate T but cannot turn it off. On modify, the map holds a policy only
			// when -newnotifypolicy was given.
			if (notify_policy != null && notify_policy.equals("ALWAYS"))
				job_attrs.put("SEND_NOTIFICATION", "T");
			// Only the exact words job or JOB pick the default job. Any other spelling is opened
			// as a file name.
			if (submit_file.equals("job") || submit_file.equals("JOB")) {
				// submit initial job with none of the parms from parmfile
				job_attrs.put("JOB_TYPE", JobType);
				job_attrs.put("TARGET_DEVCLASS_ID", new Long(DC_id));
				job_attrs.put("ACTIVATION_TIME", new GregorianCalendar()
						.getTime());
				job_attrs.put("EXPIRATION_TIME", new GregorianCalendar(2099,
						12, 31).getTime());
				job_attrs.put("JOB_PRIORITY", new Long(1));
				// A default job uses enrollment type 1. The file path also uses 1 unless
				// EXISTING_DEVICES is TRUE, which gives 2.
				job_attrs.put("ENROLLMENT_JOB_TYPE", new Integer(1));
				DM_API.insert("Submitted_Job", job_attrs);
				return true;
			}
			// ACTIVATION_TIME and EXPIRATION_TIME in the file have to follow this pattern, seconds
			// included. A value that does not parse throws ParseException, which the catch below
			// turns into a false result.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			int process_type = 1;
			FileInputStream in = new FileInputStream(submit_file);
			Properties props = new Properties();
			props.load(in);
			HashMap map = new HashMap();
			// Property names are uppercased, so any case works in the file, for example priority
			// or Job_Parm.1; values are kept as loaded.
			Set set = props.entrySet();
			Iterator itr = set.iterator();
			while (itr.hasNext()) {
				Map.Entry e = (Map.Entry) itr.next();
				map.put(((String) e.getKey()).toUpperCase(), e
						.getValue());
			}
			String value;
			job_attrs.put("JOB_TYPE", JobType);
			job_attrs.put("TARGET_DEVCLASS_ID", new Long(DC_id));
			// Set priority
			if ((value = (String) map.get("PRIORITY")) != null) { // Take
																 // priority
																 // from parm
																 // file if
																 // specified
				job_attrs.put("JOB_PRIORITY", new Long(value));
			} else
				// Default to 1
				job_attrs.put("JOB_PRIORITY", new Long(1));
			// Set activation/expiration times
			if ((value = (String) map.get("ACTIVATION_TIME")) != null) {
				Date d = df.parse(value);
				job_attrs.put("ACTIVATION_TIME", d);
			} else
				job_attrs.put("ACTIVATION_TIME", new GregorianCalendar()
						.getTime());

			if ((value = (String) map.get("EXPIRATION_TIME")) != null) {
				Date d = df.parse(value);
				job_attrs.put("EXPIRATION_TIME", d);
			} else
				job_attrs.put("EXPIRATION_TIME", new GregorianCalendar(2099,
						12, 31).getTime());
			if ((value = (String) map.get("DESCRIPTION")) != null)
				job_attrs.put("JOB_DESCRIPTION", value);

			// Set Interval and Interval Units
			if ((value = (String) map.get("INTERVAL")) != null) {
				// INTERVAL is trimmed and parsed as a long, and INTERVAL_UNIT below is trimmed and
				// uppercased before it is stored.
				job_attrs.put("INTERVAL", new Long(value.trim()));
			}

			if ((value = (String) map.get("INTERVAL_UNIT")) != null) {
				job_attrs.put("INTERVAL_UNIT", value.trim().toUpperCase());
			}

			if ((value = (String) map.get("SEND_NOTIFICATION")) != null) {
				// SEND_NOTIFICATION must agree with the job class policy: it must be T under
				// ALWAYS and must not be T under NEVER. Under ALLOWED, or with no policy, any
				// value is stored.
				value = value.trim().toUpperCase();
				if (notify_policy != null && notify_policy.equals("ALWAYS")
						&& !value.equals("T")) {
					printit(
							"Error submitting initial job - SEND_NOTIFICATION must be T if notifypolicy = ALWAYS",
							"SUBMIT_JOB_EXCEPT",
							"SEND_NOTIFICATION must be T if notifypolicy = ALWAYS");
					return false;
				}
				if (notify_policy != null && notify_policy.equals("NEVER")
						&& value.equals("T")) {
					printit(
							"Error submitting initial job - SEND_NOTIFICATION must be F if notifypolicy = NEVER",
							"SUBMIT_JOB_EXCEPT",
							"SEND_NOTIFICATION must be F if notifypolicy = NEVER");
					return false;
				}
				job_attrs.put("SEND_NOTIFICATION", value.trim().toUpperCase());
			}
			boolean existing_devices = false;
			if ((value = (String) map.get("EXISTING_DEVICES")) != null) { 
				// Only TRUE, in any case after trimming, switches the job to enrollment type 2;
				// any other value leaves type 1.
				if (value.trim().toUpperCase().equals("TRUE")) {
					existing_devices = true;
					process_type = 2; 
				}
			}
			// Get JOB_PARM properties
			int i;
			int j;
			String key;
			// Reads JOB_PARM.1, JOB_PARM.2 and so on until the first missing number. Given 1, 2
			// and 4, the loop stops at 3 and ignores 4. Each value splits at its first '=', so
			// "retries = 3" gives the key retries and the value 3. Entries without '=' are
			// skipped.
			for (i = 1; i < 10000; i++) {
				key = "JOB_PARM."
						+ new Integer(i).toString();
				if (map.get(key) == null)
					break;
				String job_parm = ((String) map.get(key)).trim();
				if ((j = job_parm.indexOf("=")) != -1) { // delimiter found
					key = job_parm.substring(0, j);
					key = key.trim();
					value = job_parm.substring(j + 1);
					value = value.trim();
					jobParms.put(key, value);
				}
			}
			// JOB_PARMS is added only when at least one name=value pair was found.
			if (jobParms.size() > 0) { // parms specified
				job_attrs.put("JOB_PARMS", jobParms);
			}
			job_attrs.put("ENROLLMENT_JOB_TYPE", new Integer(process_type));
			DM_API.insert("Submitted_Job", job_attrs);
			return true;
		} catch (Exception dme) {
			printit("Error submitting initial job - " + dme.getMessage(),
					"SUBMIT_JOB_EXCEPT", dme.getMessage());
			return false;
		}
	}

	/**
	 * Builds a table definition from the JDBC-style column metadata returned by DBRequest, one
	 * column definition per row. A DMCommonException gives an empty definition rather than null,
	 * so callers cache it and every column lookup on it misses.
	 */
	InventoryTableDef getMetaDataInfo(String table_name) {
		DBRequest dbReq = new DBRequest();
		InventoryTableDef table_def = new InventoryTableDef(table_name,
				table_name);
		int ii;
		HashMap rec;
		ArrayList list;
		try {
			list = dbReq.getColumnMetaData(table_name);
		} catch (DMCommonException dme) {
			return table_def;
		}
		for (ii = 0; ii < list.size(); ii++) {
			rec = (HashMap) list.get(ii);
			InventoryColumnDef col_def = new InventoryColumnDef();
			col_def.setColumnName((String) rec.get("COLUMN_NAME"));
			col_def.setColumnDataType((Integer) rec.get("DATA_TYPE"));
			col_def.setColumnType((String) rec.get("DATA_TYPE_NAME"));
			// MAX_SIZE is read as an Integer and widened to long for the column definition.
			col_def.setMaxLength(((Integer) rec.get("MAX_SIZE")).longValue());
			table_def.put(col_def.getColumnName(), col_def);
		}
		return table_def;
	}

	/**
	 * Prints the catalog message for key with two arguments when the catalog is loaded, or the
	 * fallback text s otherwise. The other two printit overloads do the same with one or no
	 * arguments.
	 */
	void printit(String s, String key, Object p1, Object p2) {

		try {
			if (cat != null)
				System.out.println(cat.getMessage(key, p1, p2));
			else
				System.out.println(s);
			// Every key except CMD_WORKED counts as a failure and becomes error_message, so the
			// success message never overwrites an earlier failure.
			if (!key.equals("CMD_WORKED"))
				error_message = cat != null ? cat.getMessage(key, p1, p2) : s;
		} catch (MissingResourceException m) {
			// A missing key prints the fallback text and the key name; error_message is not
			// updated on this path.
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}

	void printit(String s, String key, Object p1) {

		try {
			// Same logic as the two-argument form, with a single message argument.
			if (cat != null)
				System.out.println(cat.getMessage(key, p1));
			else
				System.out.println(s);
			if (!key.equals("CMD_WORKED"))
				error_message = cat != null ? cat.getMessage(key, p1) : s;
		} catch (MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}

	void printit(String s, String key) {

		try {
			// Same logic again, for messages with no arguments.
			if (cat != null)
				System.out.println(cat.getMessage(key));
			else
				System.out.println(s);
			if (!key.equals("CMD_WORKED"))
				error_message = cat != null ? cat.getMessage(key) : s;
		} catch (MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}

	}

	/**
	 * @return Returns the error_message.
	 */
	public String getMessage() {
		// Null after Do_work means no failure was recorded: a success, a list, or the noprereq
		// skip notice. After a help request it holds the last help line.
		return error_message;
	}
}
