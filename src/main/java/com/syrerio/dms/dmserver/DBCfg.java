package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the CLI tool which enables registering, modifying, deleting and listing of inventory tables, display views, display view job types and
 * query views. The utility takes the form:
 * 
 * database -register|-delete|-modify|-list inventory|displayview|displayviewjobtype|queryview [options]
 * 
 * Run it without arguments (or with -help) to print the full list of supported commands.
 */
public class DBCfg implements DMAPIConstants {

	/* static class constant values */
	public static final String copyright = "\n\n"
			+ "(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
	 * Holds each option key (lowercased) mapped to its trimmed value. KEY_KEY maps to whichever of
	 * -register, -delete, -modify or -list was given.
	 */
	Hashtable parms_table = new Hashtable();
	/**
	 * Starts as true so that Do_work prints the generic failure for any rejected command line.
	 * Only the help screen and a fully valid parse set it to false.
	 */
	boolean error = true;
	/**
	 * Stays null when the message bundle is missing. printit then prints the plain English text it
	 * is given instead.
	 */
	static MessageCatalog cat = null;
	private static final String MSG_BUNDLE = "com.syrerio.dms.dmserver.DBCfgMsgs";

	// the commands available
	static final String ADD_KEY = "-register";
	static final String DEL_KEY = "-delete";
	static final String MOD_KEY = "-modify";
	static final String FORCE_KEY = "-force";
	static final String LIST_KEY = "-list";

	// the options available
	static final String CLASS_KEY = "-deviceclass";
	static final String TABLE_KEY = "-table";
	static final String FILE_KEY = "-file";
	static final String TYPE_KEY = "-type";
	static final String NEW_TYPE_KEY = "-newtype";
	/**
	 * Has no leading dash and is not in key_list, so GetInput and ParseInput never accept it as a
	 * user option. It can only be set internally.
	 */
	static final String KEY_KEY = "key";
	static final String DESC_KEY = "-description";
	static final String DISPLAYVIEW_OPTION_KEY = "-displayview";
	static final String JOBTYPE_KEY = "-jobtype";
	static final String TABLABELKEY_KEY = "-tablabelkey";
	static final String SCAN_QUERY_KEY = "-connectionquery";

	/**
	 * Used for two jobs. GetInput uses it to spot option keys among the raw tokens, and ParseInput
	 * uses it to reject unknown keys and values that are themselves keys. A new option must be
	 * added here or it is reported as an invalid command.
	 */
	String[] key_list = { ADD_KEY, DEL_KEY, MOD_KEY, LIST_KEY, CLASS_KEY, TABLE_KEY,
		FILE_KEY, TYPE_KEY, NEW_TYPE_KEY, DESC_KEY, FORCE_KEY, DISPLAYVIEW_OPTION_KEY, JOBTYPE_KEY, TABLABELKEY_KEY, SCAN_QUERY_KEY };

	// the command types available
	static final String INVTABLE_KEY = "inventory";
	static final String DISPLAYVIEW_KEY = "displayview";
	static final String DISPLAYVIEWJOBTYPE_KEY = "displayviewjobtype";
	static final String QUERYVIEW_KEY = "queryview";

	// error text collected while the command runs, returned by getMessage()
	String error_message = null;

	/**
	 * DBCfg is a CLI tool to parse out a series of CLI options. If the command succeeds, it prints out that the command worked.
	 */

	public DBCfg() {
		super();
	}

	/**
	 * Command line entry point: runs the database configuration command given in args and exits.
	 */
	public static void main(String args[]) {
		// Exits with status 0 whether the command succeeded or not. The result is shown only on
		// stdout and through getMessage().
		new DBCfg().Do_work(args);
		System.exit(0);
	}

	/**
	 * Try to parse out the parameters to the device manager and validate their presence and syntax. If valid, will try to complete the request given.
	 */
	public void Do_work(String[] args) {

		try {
			ResourceBundle rsb = null;
			// If the bundle cannot be found, getBundle throws MissingResourceException rather than
			// returning null. The catch below then leaves cat null.
			rsb = ResourceBundle.getBundle(MSG_BUNDLE);
			if (rsb != null) {
				cat = new MessageCatalog(rsb);
			} else {
				cat = new MessageCatalog(MSG_BUNDLE);
			}
		} catch (MissingResourceException m) {
			System.out
			.println("The RAS message file, " + MSG_BUNDLE
					+ ", was not found.  Localized RAS messages cannot be displayed.\n");
		}
		// initialize error message to empty
		error_message = null;

		// parse the parms. IF they don't seem OK, dump
		if (!ParseInput(args)) {
			// Skipped after the help screen, because ParseInput cleared error before returning
			// false.
			if (error)
				printit("database command failed.", "CMD_FAILED");
			return;
		}

		// parms OK, so do valid command
		String cmd = (String) parms_table.get(KEY_KEY);
		// The command key's own value is the object type. For example, "-list inventory" gives cmd
		// "-list" and table "inventory".
		String table = (String) parms_table.get(cmd);

		// ParseInput has already confirmed that table is one of the four known types. This is why
		// the final else branch can only be queryview.
		if (table.equals(INVTABLE_KEY)) {
			// Handle inventory table registration
			if (!HandleInventory(cmd)) {
				printit("database command failed.", "CMD_FAILED");
				return;
			}
		} else if (table.equals(DISPLAYVIEW_KEY)) {
			// Handle display view registration
			if (!HandleDisplayView(cmd)) {
				printit(cmd + "database command failed.", "CMD_FAILED");
				return;
			}

		} else if (table.equals(DISPLAYVIEWJOBTYPE_KEY)) {
			// Handle display view job type registration
			if (!HandleDisplayViewJobType(cmd)) {
				printit(cmd + "database command failed.", "CMD_FAILED");
				return;
			}
		} else {
			if (!HandleQueryView(cmd)) {
				printit("database command failed.", "CMD_FAILED");
				return;
			}
		}

		printit(cmd + " command completed successfully", "CMD_WORKED", cmd);
	}

	/*
	 * ParseInput - called by Do_work to make sure the command line is complete and valid. Given a set of String parms, try to make sure they are valid
	 * by walking through the list. The keys will be added to the hashtable, and will be used in the DO work section
	 * 
	 */
	boolean ParseInput(String[] inargs) {

		String parm = null;
		// Tokens are regrouped first, so a value made of several words arrives as one element.
		String[] args = GetInput(inargs);

		// if the array is empty or they need help, then don't bother - print
		// the help screen
		if ((args.length == 0) || (args[0].equals("/?"))
				|| (args[0].equals("-help")) || (args[0].equals("?"))
				|| (args[0].equals("-?"))) {
			printit("\nDatabase Configuration Utility\n", "HELP_MSG1");
			printit("database -register inventory -deviceclass DeviceClassName -table InventoryTableName -type InventorytableType\n", "HELP_MSG2");
			printit("database -register inventory -deviceclass DeviceClassName -file InventoryFileName","HELP_MSG3");
			printit("database -delete inventory -deviceclass DeviceClassName -table InventoryTableName -type InventorytableType","HELP_MSG4");
			printit("database -modify inventory -deviceclass DeviceClassName -table InventoryTableName -type InventorytableType","HELP_MSG5");
			printit("database -list inventory -deviceclass DeviceClassName","HELP_MSG6");
			printit("database -register queryview [-deviceclass DeviceClassName] -table ViewName [-connectionQuery true|false] [-description Description]","HELP_MSG7");
			printit("database -register queryview [-deviceclass DeviceClassName] -file FileName\n","HELP_MSG8");
			printit("database -delete queryview [-deviceclass DeviceClassName] -table ViewName\n","HELP_MSG9");
			printit("database -modify queryview [-deviceclass DeviceClassName] -table ViewName [-connectionQuery true|false] [-description Description]\n","HELP_MSG9A");
			printit("database -list queryview","HELP_MSG10");
			printit("database -register displayview -deviceclass DeviceClassName -file FileName","HELP_MSG11");
			printit("database -delete displayview -deviceclass DeviceClassName -table TableName","HELP_MSG12");
			printit("database -modify displayview -deviceclass DeviceClassName [-force true] -file FileName","HELP_MSG13");
			printit("database -list displayview -deviceclass DeviceClassName\n","HELP_MSG14");
			printit("database -register displayviewjobtype -deviceclass DeviceClassName -file XMLFileName","HELP_MSG15");
			printit("database -register displayviewjobtype -deviceclass DeviceClassName -displayview DisplayViewName -jobtype JobType -tablabelkey TabLabel","HELP_MSG16");
			printit("database -delete displayviewjobtype -deviceclass DeviceClassName -displayview DisplayViewName -jobtype JobType","HELP_MSG17");
			printit("database -modify displayviewjobtype -deviceclass DeviceClassName [-force true] -file FileName","HELP_MSG18");
			printit("database -list displayviewjobtype -deviceclass DeviceClassName\n","HELP_MSG19");
			error = false;
			return false;
		}

		// Arguments are read as key/value pairs, stepping by 2. A key with nothing after it gets a
		// null value and is rejected below.
		for (int i = 0; i < args.length; i = i + 2) {
			// Keys are lowercased, so "-Register" matches. Values keep their case.
			String key = args[i].toLowerCase().trim();
			if (i + 1 < args.length)
				parm = args[i + 1].trim();
			else
				parm = null;
			boolean found = false;
			int ctr = 0;

			// look to see if they spelled the command properly and on down the
			// line
			for (int p = 0; p < key_list.length; p++) {
				if (key_list[p].equals(key))
					found = true;
				// If a value is itself a known key, the real value was left out. For example,
				// "-table -type X" reports -table as missing its parameter.
				if (key_list[p].equals(parm)) {
					printit("Missing " + key + "parameter", "MISSING_PARM", key);
					return false;
				}
			}
			if (!found) {
				printit("Invalid command: " + key, "INVALID_COMMAND", key);
				return false;
			}

			// if the key already exists, we have a duplication
			if (parms_table.containsKey(key)) {
				printit("Duplicate command: " + key, "DUPLICATE_COMMAND", key);
				return false;
			}

			// if it's a key, make sure it's the only one
			if ((key.equals(ADD_KEY)) || (key.equals(DEL_KEY))
					|| (key.equals(MOD_KEY)) || (key.equals(LIST_KEY))) {
				// Only one of -register, -delete, -modify or -list may be given.
				if (parms_table.containsKey(KEY_KEY)) {
					printit("Command already specified", "COMMAND_EXISTS");
					return false;
				}

				// remember that we saw that key
				parms_table.put(KEY_KEY, key);
			}

			// finally, add it to the hash table
			if (parm == null) {
				printit("Missing " + key + " parameter ", "MISSING_PARM", key);
				return false;
			}

			parms_table.put(key, parm);
		}

		// All looks OK, except we may be missing the -add or -list command
		if (!parms_table.containsKey(KEY_KEY)) {
			printit(
					"Missing Command keyword (-register, -delete,-list,-modify)",
					"MISSING_KEYWORD");
			return false;
		}

		// Any keys are OK, so now check to see if we have inventory or display
		// view entered
		String cmd_type = (String) parms_table.get(parms_table.get(KEY_KEY));
		if (cmd_type.equals(INVTABLE_KEY) == false
				&& cmd_type.equals(DISPLAYVIEW_KEY) == false
				&& cmd_type.equals(DISPLAYVIEWJOBTYPE_KEY) == false
				&& cmd_type.equals(QUERYVIEW_KEY) == false) {
			printit("Invalid " + parms_table.get(KEY_KEY)
					+ " command type", "BAD_CMD_TYPE",
					parms_table.get(KEY_KEY));
			return false;
		}

		// everything is fine
		error = false;
		return true;
	}

	/*
	 * GetInput - called by ParseInput to get the command line properly parsed. The string parms are being added one by one. If no key is found, then
	 * assume that there were multiple string parms for one key for those specific commands like device class, etc. which expect more than one parm. Add
	 * the parms in a string separated by a space. Don't forget to count those missed key names too.
	 */
	String[] GetInput(String[] inargs) {

		// Rebuilds the argument list so that each key is followed by at most one value. For
		// example, "-deviceclass My Class -table T" becomes ["-deviceclass", "My Class", "-table",
		// "T"].
		Vector v = new Vector();
		String[] attrs = null;
		String token = null;
		StringBuffer parms = new StringBuffer();
		boolean found = false;
		boolean got_key = false;

		int index = 0;
		while (index <= (inargs.length - 1)) {
			found = false;
			token = inargs[index];

			// A token counts as a key if it is in key_list. Once some value text has been
			// collected, any token starting with "-" also counts, so unknown keys are still split
			// off here and then rejected by ParseInput.
			for (int p = 0; p < key_list.length; p++) {
				if (key_list[p].equals(token))
					found = true;

				// once a parm has been collected, any token starting with a -
				// is treated as the next key
				if (parms.length() > 0 && token.startsWith("-"))
					found = true;
			}

			if (found) {
				// The first key has no collected value in front of it to flush.
				if (got_key == false) {
					// first command, so don't add any parms yet
					got_key = true;
				} else if (parms.length() > 0)
					v.addElement(parms.toString());
				v.addElement(token);
				parms = new StringBuffer();
			} else {
				// Tokens that come before any key are passed through as they are, so ParseInput
				// sees them as keys and reports them as invalid.
				if (got_key == false) {
					// they put something in BEFORE the first command. Just add
					// the parm (we assume they made a mistake, and print out an error)
					v.addElement(token);
				} else if (parms.length() == 0)
					parms.append(token);
				else
					parms.append(" " + token);

			}
			index++;
		}

		// make sure to add any remaining parms
		if (parms.length() > 0)
			v.addElement(parms.toString());

		// convert the vector to an array and off we go!
		attrs = new String[v.size()];
		v.copyInto(attrs);

		return attrs;
	}

	/**
	 * Handles the register, delete, modify and list commands for display views.
	 */
	boolean HandleDisplayView(String cmd_type) {

		ArrayList list = new ArrayList();
		HashMap  map = new HashMap(); 
		HashMap  cols = new HashMap(); 

		String table = (String) parms_table.get(TABLE_KEY);
		// View names are uppercased before they are compared with and stored in the tables.
		if(table != null) table = table.toUpperCase();
		
		String type = (String) parms_table.get(TYPE_KEY);
		String file = (String) parms_table.get(FILE_KEY);
		String jobtype = (String) parms_table.get(JOBTYPE_KEY);
		String displayview = (String) parms_table.get(DISPLAYVIEW_OPTION_KEY);
		String tablabelkey = (String) parms_table.get(TABLABELKEY_KEY);
		String DevClassName = (String) parms_table.get(CLASS_KEY);
		boolean force = false;
		String forceString = (String) parms_table.get(FORCE_KEY);
		if (forceString != null && forceString.equalsIgnoreCase("true"))
			force = true;

		long DevClassID = 0;
		// Acts as a cache of column metadata per table for the column checks below. Each table is
		// looked up through getMetaDataInfo at most once per run.
		InventoryDeviceClassDef inventoryDeviceClassDef = new InventoryDeviceClassDef("default");

		if (table != null && file != null) {
			printit("Both -table and -file keys cannot be specified.",
			"INV_TABLE_FILE");
			return false;
		}

		// Only some of these parms are used, and some are optional. Therefore,
		// this check has to be more specific.

		if (DevClassName == null) {
			printit("The -deviceclass key must be specified.",
					"INV_MISSING_TYPE", CLASS_KEY);
			return false;
		}

		// -type and -description are not valid for display views
		if (type == null && parms_table.get(DESC_KEY) == null) {
			if (cmd_type.equals(ADD_KEY)) {
				// need to add a displayview table for the file
				if ((file == null)) {
					printit("The -file key must be specified.",
							"INV_MISSING_TYPE", FILE_KEY);
					return false;
				}

				if (table != null) {
					printit("The -table key is not allowed on a -register.",
							"KEY_NOT_ALLOWED", TABLE_KEY, ADD_KEY);
					return false;
				}
				// The parser is given cat so that its messages use the same catalog.
				DisplayViewParser parser = new DisplayViewParser(file, cat);

				// .parse returns true if successful
				if (parser.parse(DevClassName)) {

					InventoryDeviceClassDef devClassDef = parser.getParseData();

					try {
						// escapeQuotes doubles single quotes. For example, O'Brien becomes
						// O''Brien, so the name stays inside the SQL string literal.
						list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
						if ((list.size()) > 0) 
						{
							map = (HashMap)list.get(0);
							// The class id is taken from the first matching Device_Class row.
							DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
							Iterator table_itr = devClassDef.getAllValues();
							while (table_itr.hasNext()) 
							{
								InventoryTableDef table_def = (InventoryTableDef) table_itr.next();
								String table_name = table_def.getTableName();

								// 	Get count
								try {
									// The count is used only as a probe. A DMAPIException is taken
									// to mean the table is missing or cannot be counted.
									DM_API.count(table_name,null);
								}
								catch (DMAPIException se) {
									printit("Table " + table_name + " does not exist or does not contain DEVICE_ID column.",
											"INVENTORY_TABLE_NOT_THERE", table_name);
									return false;
								}

								// The lists are reused to collect this table's Display_View rows.
								// The Device_Class result they held is no longer needed.
								list.clear();
								map.clear();

								Iterator column_itr = table_def.getAllValues();
								while (column_itr.hasNext()) 
								{
									InventoryColumnDef column_def = (InventoryColumnDef) column_itr.next();
									HashMap record = new HashMap();
									record.put("DEVICE_CLASS_ID",new Long(DevClassID));

									// verify that the column's table exists and contains the column
									String col_name = column_def.getColumnName();
									if (table_name != null && col_name != null)
									{
										boolean found = false;
										// The table metadata is looked up in the cache first. A
										// miss asks the database once and stores the answer.
										InventoryTableDef inventoryTableDef = inventoryDeviceClassDef.get(table_name);
										if(inventoryTableDef != null)
										{
											if (inventoryTableDef.get(col_name) != null)
												found = true; 
										}
										else
										{
											// getMetaDataInfo returns an empty definition when the
											// metadata lookup fails. In that case every column of
											// that table is reported as not found.
											inventoryTableDef = getMetaDataInfo(table_name);
											if(inventoryTableDef != null)
											{
												inventoryDeviceClassDef.put(table_name,inventoryTableDef);
												if (inventoryTableDef.get(col_name) != null)
													found = true;
											}
										}
										if (!found)
										{
											printit("Table and column do not exist in database. ", "TABLE_COL_NOT_FOUND");
											return false;

										}
									}
									record.put("TABLE_NAME", table_name);
									record.put("COLUMN_NAME", column_def.getColumnName());
									record.put("COLUMN_LABEL", column_def.getColumnLabel());

									if (column_def.getColumnType() != null)
										record.put("COLUMN_TYPE", column_def.getColumnType());

									// A max length of 0 means it was not given, so the column is
									// left out of the record.
									if (column_def.getMaxLength() != 0)
										record.put("COLUMN_MAX_LEN", new Long(column_def.getMaxLength()));

									if (column_def.getColumnKey() != null)
										record.put("COLUMN_NLS_KEY", column_def.getColumnKey());

									if (column_def.getMask() != null)
										record.put("MASK",column_def.getMask().toUpperCase().substring(0, 1));

									list.add(record);
								} // End of While for column_itr

								String whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID + " AND TABLE_NAME='" + escapeQuotes(table_name) + "'";
								ArrayList ll = DM_API.read("Display_View", null, whereClause, null, 1);
								// Registration stops at the first view that already exists. Views
								// inserted earlier in this loop stay in the database.
								if (ll.size() > 0) {                         
									printit("Record already exists in database for view " +  table_name, "RECORD_ALREADY_EXISTS", table_name);
									return false;
								}

								DM_API.insert("Display_View", list);

							} // end of While for tabl_itr
							// Returns true even when the file defines no tables, because then
							// nothing is inserted.
							return true;
						} // end of if for list.size()
						else
						{
							printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
							return false;
						}
					} // end of try
					catch (DMAPIException de)
					{
						printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
						return false;
					}
				} else {
					error_message = parser.getErrorMessage();
					return false;
				}

			} // end of if for ADD_KEY 			

			else if (cmd_type.equals(DEL_KEY)) {
				if (table == null) {
					printit("The -table key must be specified.",
							"INV_MISSING_TYPE", TABLE_KEY);
					return false;
				}

				if (file != null) {
					printit("The -file key is not allowed on a -delete.",
							"KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
					return false;
				}

				// Delete from Display View and Display View Job Type tables
				try {
					list = DM_API.read("Device_Class",null,"WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName) +"'",null,1);
					if ((list != null) && (list.size() > 0)) 
					{
						map = (HashMap)list.get(0);
						DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

						// check if display view entry exists
						String whereClause =  "WHERE DEVICE_CLASS_ID=" + DevClassID;
						ArrayList multipleSelection = new ArrayList();
						multipleSelection.add(table);
						// This overload returns a map keyed by the selected view name. An empty
						// map or an empty list both mean there is nothing to delete.
						map = DM_API.read("Display_View", null, whereClause, multipleSelection, null, -1);

						if (map.size() == 0) {
							printit("Record does not exist in database to delete.", "RECORD_NOT_EXIST", "Delete");
							return false;
						}

						list = (ArrayList) map.get(table);
						if (list.size() == 0) {
							printit("Record does not exist in database to delete.", "RECORD_NOT_EXIST", "Delete");
							return false;
						}

						list.clear();
						map.clear();
						whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID + " AND TABLE_NAME='" + escapeQuotes(table) + "'"; 
						// The view's rows are deleted first. Any job type rows that name the view
						// are then removed as well, so no orphans remain in Display_View_Job_Type.
						DM_API.delete("Display_View", whereClause);

						// delete also corresponding record(s) in Display_view_Job_Type table
						whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID + " AND DISPLAY_VIEW_NAME='" + escapeQuotes(table) + "'";
						multipleSelection = new ArrayList();
						// Checks whether any job type rows exist before deleting, so the delete
						// runs only when there is something to remove.
						multipleSelection = DM_API.read("Display_View_Job_Type", null, whereClause, null, -1);
						if(multipleSelection.size() > 0) {
							list.clear();
							map.clear();

							// delete display_view_job_type records
							DM_API.delete("Display_View_Job_Type", whereClause);
						} 
						return true;
					}
					else 
					{
						printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
						return false;
					}

				} // end of try
				catch (DMAPIException se) {
					printit("API Exception - " + se.getMessage(), "API_EXCEPTION", se.getMessage());
					return false;
				}

				// Handle MOD now
			} else if (cmd_type.equals(MOD_KEY)) {
				if ((file == null)) {
					printit("The -file key must be specified.",
							"INV_MISSING_TYPE", FILE_KEY);
					return false;
				}

				if ((table != null)) {
					printit("The -table key is not allowed on a -modify.",
							"KEY_NOT_ALLOWED", TABLE_KEY, DEL_KEY);
					return false;
				}
				// try to replace the display view in the tables
				try {
					list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
					if (list == null || list.size() <= 0) {
						printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
						return false;
					}
					map = (HashMap)list.get(0);
					DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

					DisplayViewParser parser = new DisplayViewParser(file, cat);

					// .parse returns true if successful
					if (parser.parse(DevClassName)) {

						InventoryDeviceClassDef devClassDef = parser.getParseData();

						Iterator table_itr = devClassDef.getAllValues();
						while (table_itr.hasNext()) 
						{
							InventoryTableDef table_def = (InventoryTableDef) table_itr.next();
							String table_name = table_def.getTableName();

							// 	Get count 
							try {
								DM_API.count(table_name,null);
							}
							catch (DMAPIException se) {
								printit("Table " + table_name + " does not exist or does not contain DEVICE_ID column.", "INVENTORY_TABLE_NOT_THERE", table_name);
								return false;
							}

							list.clear();
							map.clear();

							// cycle for the columns
							Iterator column_itr = table_def.getAllValues();
							while (column_itr.hasNext()) 
							{
								InventoryColumnDef column_def = (InventoryColumnDef) column_itr.next();
								HashMap record = new HashMap();
								record.put("DEVICE_CLASS_ID",new Long(DevClassID));

								// verify that the column's table exists and contains the column
								String col_name = column_def.getColumnName();
								if (table_name != null && col_name != null)
								{
									boolean found = false;
									InventoryTableDef inventoryTableDef = inventoryDeviceClassDef.get(table_name);
									if(inventoryTableDef != null)
									{
										if (inventoryTableDef.get(col_name) != null)
											found = true; 
									}
									else
									{
										inventoryTableDef = getMetaDataInfo(table_name);
										if(inventoryTableDef != null)
										{
											inventoryDeviceClassDef.put(table_name,inventoryTableDef);
											if (inventoryTableDef.get(col_name) != null)
												found = true;
										}
									}
									if (!found)
									{
										printit("Table and column do not exist in database. ", "TABLE_COL_NOT_FOUND");
										return false;

									}
								}
								record.put("TABLE_NAME", table_name);
								record.put("COLUMN_NAME", column_def.getColumnName());
								record.put("COLUMN_LABEL", column_def.getColumnLabel());

								if (column_def.getColumnType() != null)
									record.put("COLUMN_TYPE", column_def.getColumnType());

								if (column_def.getMaxLength() != 0)
									record.put("COLUMN_MAX_LEN", new Long(column_def.getMaxLength()));

								if (column_def.getColumnKey() != null)
									record.put("COLUMN_NLS_KEY", column_def.getColumnKey());

								if (column_def.getMask() != null)
									record.put("MASK",column_def.getMask().toUpperCase().substring(0, 1));

								list.add(record);
							} // End of While for column_itr

							// Replace the records; without -force they must already exist
							String whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID + " AND TABLE_NAME='" + escapeQuotes(table_name) + "'";
							// Without -force, the view must already be registered. With -force,
							// replace runs even when no rows exist yet.
							if (!force)
							{
								ArrayList ll = DM_API.read("Display_View", null, whereClause, null, 1);
								if (ll.size() <= 0) {
									printit("Record does not exist in database to modify.", "RECORD_NOT_EXIST", "Modify");
									return false;
								}

							}
							// Replace swaps out every row that matches the class and view for the
							// columns parsed from the file. Tables handled earlier in the loop
							// have already been replaced if a later one fails.
							DM_API.replace("Display_View", list, whereClause);

					}// end of while loop for table_itr
					return true;
					}  // end of if parser.parse 
					else {
						error_message = parser.getErrorMessage();
						return false;
					}

				} // end of try
				catch (DMAPIException e) {
					printit("API Exception - " + e.getMessage(), "API_EXCEPTION", e.getMessage());
					return false;
				}

				// Handle print now

			} else // for no options
				if ((file == null) && (table == null) && (type == null)
						&& (displayview == null) && (jobtype == null) && (tablabelkey == null)) {
					try {
						list = DM_API.read("Device_Class",	null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName) + "'", null,	1);
						if (list == null || list.size() <= 0) {
							printit("Unknown Device class - " + DevClassName,
									"DC_NOT_EXISTS", DevClassName);
							return false;
						}

						map = (HashMap)list.get(0);
						DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
						// The id is looked up a second time by name. The list filter uses this
						// second value rather than DevClassID.
						long dcID = DM_API.getDeviceClassID(DevClassName);

						String whereClause = "WHERE DEVICE_CLASS_ID=" + dcID;
						// Returns a map from each view name to that view's column rows.
						map = DM_API.read("Display_View", null, whereClause, null, null, -1);

						String table_str;
						Iterator itr = map.entrySet().iterator();
						while(itr.hasNext())
						{
							Map.Entry e = (Map.Entry)itr.next();
							table_str = (String)e.getKey();
							list = (ArrayList)e.getValue();
							for (int i = 0; i < list.size(); ++i) 
							{
								cols = (HashMap)list.get(i);
								// One line per row, printed when complete.
								StringBuffer sb = new StringBuffer();
								String colName_str = (String)cols.get("COLUMN_NAME");
								String colLabel_str = (String)cols.get("COLUMN_LABEL");
								sb.append(table_str).append(", ");
								sb.append(colName_str).append(", ");
								sb.append(colLabel_str).append(", ");
								String colTypestr = (String)cols.get("COLUMN_TYPE");
								if(colTypestr == null)
									colTypestr = "";
								sb.append(colTypestr).append(", ");
								String colKey_str = (String)cols.get("COLUMN_NLS_KEY");
								if(colKey_str == null)
									colKey_str = "";
								sb.append(colKey_str).append(", ");
								String mask_str = (String)cols.get("MASK");
								if(mask_str == null)
									mask_str = "";
								sb.append(mask_str).append(", ");
								// -1 marks a missing COLUMN_MAX_LEN, which leaves the length field
								// empty.
								long colLen = -1;	
								String colLen_str = "";
								if(cols.get("COLUMN_MAX_LEN") != null)
									colLen = ((Long)cols.get("COLUMN_MAX_LEN")).longValue();
								if(colLen != -1)
									colLen_str = new Long(colLen).toString();
								sb.append(colLen_str);
								System.out.println(sb.toString());
							}
						}
						return true;
					}
					catch (DMAPIException se) {
						printit("API Exception - " + se.getMessage(),"API_EXCEPTION", se.getMessage());
						return false;
					}
				} else {
					printit("Invalid keys specified on -list command.",
							"BAD_KEYS", LIST_KEY);
					return false;
				}
		} else {
			printit("Invalid format of command", "BAD_CMD",
					parms_table.get(KEY_KEY));
			return false;
		}
	}

	/**
	 * Handles the register, delete, modify and list commands for display view job types.
	 */
	boolean HandleDisplayViewJobType(String cmd_type) {
		ArrayList list = new ArrayList();
		HashMap  map = new HashMap(); 
		HashMap  cols = new HashMap(); 

		String table = (String) parms_table.get(TABLE_KEY);
		String jobtype = (String) parms_table.get(JOBTYPE_KEY);
		String tablabelkey = (String) parms_table.get(TABLABELKEY_KEY);
		String displayview = (String) parms_table.get(DISPLAYVIEW_OPTION_KEY);
		String type = (String) parms_table.get(TYPE_KEY);
		String file = (String) parms_table.get(FILE_KEY);

		String DevClassName = (String) parms_table.get(CLASS_KEY);
		boolean force = false;
		String forceString = (String) parms_table.get(FORCE_KEY);
		if (forceString != null && forceString.equalsIgnoreCase("true"))
			force = true;

		long DevClassID = 0;

		// A job type is registered either from a file or from -jobtype on the command line, never
		// both.
		if (jobtype != null && file != null) {
			printit("Both -jobtype and -file keys cannot be specified.", "INV_JOBTYPE_FILE");
			return false;
		}

		if (DevClassName == null) {
			printit("The -deviceclass key must be specified.",
					"INV_MISSING_TYPE", CLASS_KEY);
			return false;
		}

		// -type, -description and -table are not valid for display view job types
		if (type == null && parms_table.get(DESC_KEY) == null && table == null) {
			if (cmd_type.equals(ADD_KEY)) {
				// need a displayview for the file or a displayview for the table

				if ((jobtype == null && file == null)) {
					printit("The -jobtype or -file key must be specified.",
							"ONE_REQUIRED_KEY_MISSING", JOBTYPE_KEY,
							FILE_KEY);
					return false;
				}

				// Registering from the command line needs all three values: -jobtype, -displayview
				// and -tablabelkey.
				if (jobtype != null && tablabelkey == null) {
					printit("The -tablabelkey key must be specified.",
							"INV_MISSING_TYPE", TABLABELKEY_KEY);
					return false;
				}

				if (jobtype != null && displayview == null) {
					printit("The -displayview key must be specified.",
							"INV_MISSING_TYPE", DISPLAYVIEW_OPTION_KEY);
					return false;
				}

				if(file != null)
				{
					DisplayViewParser parser = new DisplayViewParser(file, cat);

					// .parse returns true if successful
					if (parser.parse(DevClassName)) {
						InventoryDeviceClassDef devClassDef = parser.getParseData();

						try {
							list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
							if ((list.size()) > 0) 
							{
								map = (HashMap)list.get(0);
								DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
								Iterator table_itr = devClassDef.getAllValues();
								while (table_itr.hasNext()) 
								{
									InventoryTableDef table_def = (InventoryTableDef) table_itr.next();
									String table_name = table_def.getTableName();
									// Clears the Device_Class result so that the list can collect
									// this table's job type rows.
									list.clear();
									map.clear();
									// Now add label keys and jobtype tab stuff
									if (table_def.sizeJobType() > 0)
									{
										Iterator jobtype_itr = table_def.getAllJobTypeValues();
										while (jobtype_itr.hasNext())
										{
											InventoryJobTypeDef jobtype_def = (InventoryJobTypeDef) jobtype_itr.next();
											HashMap record = new HashMap();
											record.put("DEVICE_CLASS_ID",new Long(DevClassID));
											// Check if display view exists in the database
											String jobtypeName = jobtype_def.getJobTypeName();
											String whereClause = "WHERE TABLE_NAME = '" + escapeQuotes(table_name) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											try 
											{
												ArrayList ll = DM_API.read("Display_View", null, whereClause, null, 1);
												if (ll.size() <= 0) {
													// no row in display_view is found for the displayview item (file).
													printit("Parse of XML file failed","PARSE_FAILED", file);
													printit("DISPLAY_VIEW " + table_name + " does not map to an existing TABLE_NAME in DISPLAY_VIEW",
															"DISPLAY_VIEW_NOT_FOUND", table_name);
													return false;
												}
											}
											catch (DMAPIException dme)
											{
												printit("Command failed", "COMMAND_FAILED", dme);
												return false;
											}

											record.put("DISPLAY_VIEW_NAME",table_name);

											// Check if jobType exists in the database
											whereClause = "WHERE JOB_TYPE = '" + escapeQuotes(jobtypeName) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											ArrayList ll = DM_API.read("Job_Class", null, whereClause, null, 1);
											if (ll.size() <= 0) 
											{                         
												printit("JOB_TYPE " + jobtypeName + " does not map to an existing job type",
														"JOB_TYPE_NOT_FOUND", jobtypeName);
												return false;
											}                      

											record.put("JOB_TYPE",jobtype_def.getJobTypeName());

											// Check if TabLabelKey exists in the database
											String jobtypeTabLabelKey = jobtype_def.getJobTypeTabLabelKey();
											whereClause = "WHERE LABEL_KEY = '" + escapeQuotes(jobtypeTabLabelKey) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											ll = DM_API.read("Job_Parm_Template", null, whereClause, null, 1);
											if (ll.size() <= 0) 
											{                         
												printit("JOBTYPE_TAB_LABEL_KEY " + jobtypeTabLabelKey + " does not map to an existing label key",
														"TAB_LABEL_KEY_NOT_FOUND", jobtypeTabLabelKey);
												return false;
											}

											record.put("TAB_LABEL_KEY",jobtype_def.getJobTypeTabLabelKey());

											// Check if record already exists in display_view_job_type table
											whereClause= "WHERE DEVICE_CLASS_ID=" + DevClassID + 
											" AND DISPLAY_VIEW_NAME='" + escapeQuotes(table_name) + "'" + 
											" AND JOB_TYPE='" + escapeQuotes(jobtypeName) + "'";

											ll = DM_API.read("Display_View_Job_Type", null, whereClause, null, 1);
											if (ll.size() > 0) 
											{                         
												printit("Record already exists in database for DISPLAY_VIEW_NAME " + table_name + " with JOB_TYPE " + jobtypeName, 
														"JOB_TYPE_RECORD_ALREADY_EXISTS", table_name, jobtypeName);
												return false;
											}

											list.add(record);
										} //end of while for jobtype_itr
										// Rows are inserted once per table. If a later table fails
										// its checks, the tables handled before it stay inserted.
										DM_API.insert("Display_View_Job_Type", list);
									} //end of if for sizeJobType
								} // end of while loop for table_itr
								return true;
							} // end of if (list.size > 0)
							else
							{
								printit("Unknown Device class - " + DevClassName,	"DC_NOT_EXISTS", DevClassName);
								return false;
							}
						}// end of try
						catch (DMAPIException de)
						{
							printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
							return false;
						}
					}
					// This point is reached only when parsing failed. The parser's error text
					// replaces anything gathered so far.
					error_message = parser.getErrorMessage();
					return false;
				}

				else // for  -register jobtype option
				{
					try 
					{
						list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
						if ((list.size()) > 0) 
						{
							map = (HashMap)list.get(0);
							DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
							list.clear();
							map.clear();

							HashMap record = new HashMap();
							record.put("DEVICE_CLASS_ID",new Long(DevClassID));
							// Check if display view exists in the database
							String whereClause = "WHERE TABLE_NAME = '" + escapeQuotes(displayview) + "' AND DEVICE_CLASS_ID = " + DevClassID;
							try 
							{
								ArrayList ll = DM_API.read("Display_View", null, whereClause, null, 1);
								if (ll.size() <= 0) {                         
									printit("DISPLAY_VIEW " + displayview + " does not map to an existing TABLE_NAME in DISPLAY_VIEW",
											"DISPLAY_VIEW_NOT_FOUND", displayview);
									return false;
								}
							}
							catch (DMAPIException dme)
							{
								printit("Command failed", "COMMAND_FAILED", dme);
								return false;
							}

							record.put("DISPLAY_VIEW_NAME",displayview);

							// Check if jobType exists in the database
							whereClause = "WHERE JOB_TYPE = '" + escapeQuotes(jobtype) + "' AND DEVICE_CLASS_ID = " + DevClassID;
							ArrayList ll = DM_API.read("Job_Class", null, whereClause, null, 1);
							if (ll.size() <= 0) 
							{                         
								printit("JOB_TYPE " + jobtype + " does not map to an existing job type",
										"JOB_TYPE_NOT_FOUND", jobtype);
								return false;
							}                      

							record.put("JOB_TYPE",jobtype);

							// Check if TabLabelKey exists in the database
							String jobtypeTabLabelKey = tablabelkey;
							whereClause = "WHERE LABEL_KEY = '" + escapeQuotes(jobtypeTabLabelKey) + "' AND DEVICE_CLASS_ID = " + DevClassID;
							ll = DM_API.read("Job_Parm_Template", null, whereClause, null, 1);
							if (ll.size() <= 0) 
							{                         
								printit("JOBTYPE_TAB_LABEL_KEY " + tablabelkey + " does not map to an existing label key",
										"TAB_LABEL_KEY_NOT_FOUND", tablabelkey);
								return false;
							}

							record.put("TAB_LABEL_KEY",tablabelkey);

							// Check if record already exists in display_view_job_type table
							whereClause= "WHERE DEVICE_CLASS_ID=" + DevClassID + 
							" AND DISPLAY_VIEW_NAME='" + escapeQuotes(displayview) + "'" + 
							" AND JOB_TYPE='" + escapeQuotes(jobtype) + "'";

							ll = DM_API.read("Display_View_Job_Type", null, whereClause, null, 1);
							if (ll.size() > 0) 
							{                         
								printit("Record already exists in database for DISPLAY_VIEW_NAME " + displayview + " with JOB_TYPE " + jobtype, 
										"JOB_TYPE_RECORD_ALREADY_EXISTS", displayview, jobtype);
								return false;
							}

							list.add(record);
							DM_API.insert("Display_View_Job_Type", list);
							return true;

						} // end of if ll.size
						else
						{
							printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
							return false;
						}

					} // end of try	
					catch (DMAPIException de)
					{
						printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
						return false;
					}

				}
			}// end of ADD_KEY
			else
			{
				// Handle DEL_KEY now
				if (cmd_type.equals(DEL_KEY)) {
					if (displayview == null) {
						printit("The -displayview key must be specified.",
								"INV_MISSING_TYPE", DISPLAYVIEW_OPTION_KEY);
						return false;
					}

					if (jobtype == null) {
						printit("The -jobtype key must be specified.",
								"INV_MISSING_TYPE", JOBTYPE_KEY);
						return false;
					}

					if (file != null) {
						printit("The -file key is not allowed on a -delete.",
								"KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
						return false;
					}
					// try to delete the display view job type record from the
					// tables
					try {
						list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
						if (list == null || list.size() <= 0) {
							printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
							return false;
						}

						map = (HashMap)list.get(0);
						DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

						// check if record exists
						String whereClause = "WHERE DEVICE_CLASS_ID = " + DevClassID + 
						" AND DISPLAY_VIEW_NAME = '" + escapeQuotes(displayview) + "'"  + 
						" AND JOB_TYPE = '" + escapeQuotes(jobtype) + "'";
						ArrayList ll = DM_API.read("Display_View_Job_Type", null, whereClause, null, 1);
						if (ll.size() > 0) 
						{
							// Do delete
							whereClause = "WHERE DEVICE_CLASS_ID = " + DevClassID + 
							" AND DISPLAY_VIEW_NAME = '" + escapeQuotes(displayview) + "'"  + 
							" AND JOB_TYPE = '" + escapeQuotes(jobtype) + "'";                     
							DM_API.delete("Display_View_Job_Type", whereClause);
						} 
						else 
						{
							printit("Record does not exist in database to delete.","RECORD_NOT_EXIST", "Delete");
							return false;
						}
						return true;

					} // end of try for delete
					catch (DMAPIException se) {
						printit("API Exception - " + se.getMessage(),"API_EXCEPTION", se.getMessage());
						return false;
					}
				}
				else if (cmd_type.equals(MOD_KEY))
				{
					if ((file == null)) {
						printit("The -file key must be specified.","INV_MISSING_TYPE", FILE_KEY);
						return false;
					}

					// Modify takes its job types only from the file. Options given on the command
					// line are rejected.
					if ((jobtype != null || displayview != null || tablabelkey != null)) {	
						printit("Invalid format of command", "BAD_CMD",parms_table.get(KEY_KEY));
						return false;
					}

					// try to replace the display view job types in the tables
					DisplayViewParser parser = new DisplayViewParser(file, cat);

					// .parse returns true if successful
					if (parser.parse(DevClassName)) {
						InventoryDeviceClassDef devClassDef = parser.getParseData();

						try {
							list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
							if ((list.size()) > 0) 
							{
								map = (HashMap)list.get(0);
								DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

								Iterator table_itr = devClassDef.getAllValues();
								while (table_itr.hasNext()) 
								{
									InventoryTableDef table_def = (InventoryTableDef) table_itr.next();
									String table_name = table_def.getTableName();
									list.clear();
									map.clear();

									if (table_def.sizeJobType() > 0)
									{
										Iterator jobtype_itr = table_def.getAllJobTypeValues();
										while (jobtype_itr.hasNext())
										{
											InventoryJobTypeDef jobtype_def = (InventoryJobTypeDef) jobtype_itr.next();
											HashMap record = new HashMap();

											record.put("DEVICE_CLASS_ID",new Long(DevClassID));
											// Check if display view exists in the database
											String jobtypeName = jobtype_def.getJobTypeName();

											String whereClause = "WHERE TABLE_NAME = '" + escapeQuotes(table_name) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											try 
											{
												ArrayList ll = DM_API.read("Display_View", null, whereClause, null, 1);
												if (ll.size() <= 0) 
												{    // no row in display_view is found for the displayview item (file).
													printit("Parse of XML file failed","PARSE_FAILED", file);
													printit("DISPLAY_VIEW " + table_name + " does not map to an existing TABLE_NAME in DISPLAY_VIEW",
															"DISPLAY_VIEW_NOT_FOUND", table_name);
													return false;
												}
											}
											catch (DMAPIException dme)
											{
												printit("Command failed", "COMMAND_FAILED", dme);
												return false;
											}

											record.put("DISPLAY_VIEW_NAME",table_name);
											// Check if jobType exists in the database

											whereClause = "WHERE JOB_TYPE = '" + escapeQuotes(jobtypeName) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											ArrayList ll = DM_API.read("Job_Class", null, whereClause, null, 1);
											if (ll.size() <= 0) 
											{
												printit("JOB_TYPE " + jobtypeName + " does not map to an existing job type",
														"JOB_TYPE_NOT_FOUND", jobtypeName);
												return false;
											}

											record.put("JOB_TYPE",jobtype_def.getJobTypeName());

											// Check if TabLabelKey exists in the database
											String jobtypeTabLabelKey = jobtype_def.getJobTypeTabLabelKey();

											whereClause = "WHERE LABEL_KEY = '" + escapeQuotes(jobtypeTabLabelKey) + "' AND DEVICE_CLASS_ID = " + DevClassID;
											ll = DM_API.read("Job_Parm_Template", null, whereClause, null, 1);
											if (ll.size() <= 0) 
											{             			    
												printit("JOBTYPE_TAB_LABEL_KEY " + jobtypeTabLabelKey + " does not map to an existing label key",
														"TAB_LABEL_KEY_NOT_FOUND", jobtypeTabLabelKey);
												return false;
											}

											record.put("TAB_LABEL_KEY",jobtype_def.getJobTypeTabLabelKey());
											list.add(record);
										} //end of while for jobtype_itr

										// Without -force, the view must already have at least one
										// job type row. The replace then swaps out all job type
										// rows of that view for the ones listed in the file.
										String whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID + " AND DISPLAY_VIEW_NAME='" + escapeQuotes(table_name) + "'";
										if (!force)
										{
											ArrayList ll = DM_API.read("Display_View_Job_Type", null, whereClause, null, 1);
											if (ll.size() <= 0) {
												printit("Record does not exist in database to Modify.", "RECORD_NOT_EXIST", "Modify");
												return false;
											}
										}
										DM_API.replace("Display_View_Job_Type", list, whereClause);
									} //end of if for sizeJobType
								} // end of while loop for table_itr
								return true;	
							}
							else
							{
								printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
								return false;
							}
						}
						catch (DMAPIException de)
						{
							printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
							return false;
						}
					}
					error_message = parser.getErrorMessage();
					return false;
				}
				else // for no options
					if (file == null && table == null && type == null && displayview == null && jobtype == null && tablabelkey == null) {
						try {
							list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DevClassName)+"'", null, 1);
							if (list == null || list.size() <= 0) {
								printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
								return false;
							}

							map = (HashMap)list.get(0);
							DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
							// The value returned here is not used. The filter below uses
							// DevClassID from the Device_Class read.
							DM_API.getDeviceClassID(DevClassName);
							String whereClause = "WHERE DEVICE_CLASS_ID=" + DevClassID;
							ArrayList ll = DM_API.read("Display_View_Job_Type", null, whereClause, null, -1);

							for (int i = 0; i < ll.size(); ++i) 
							{
								cols = (HashMap)ll.get(i);
								// One line per row, printed when complete.
								StringBuffer sb = new StringBuffer();
								String displayview_str = (String)cols.get("DISPLAY_VIEW_NAME");
								String jobtype_str = (String)cols.get("JOB_TYPE");
								String tablabelkey_str = (String)cols.get("TAB_LABEL_KEY");

								sb.append(displayview_str).append(", ");
								sb.append(jobtype_str).append(", ");
								sb.append(tablabelkey_str).append(", ");
								System.out.println(sb.toString());
							}
							return true;
						} catch (DMAPIException se) {
							printit("API Exception - " + se.getMessage(), "API_EXCEPTION", se.getMessage());
							return false;
						}
					} else {
						printit("Invalid keys specified on -list command.",
								"BAD_KEYS", LIST_KEY);
						return false;
					}
			} // end of else part
		} else {
			printit("Invalid format of command", "BAD_CMD", parms_table.get(KEY_KEY));
			return false;
		}
	} // end of HandleDisplayViewJobType

	/** Handles the register, delete, modify and list commands for query views.
	 */
	boolean HandleQueryView(String cmd_type) {

		ArrayList list = new ArrayList();
		HashMap  map = new HashMap(); 
		HashMap  cols = new HashMap(); 

		String table = (String) parms_table.get(TABLE_KEY);
		if(table != null) table = table.toUpperCase();
		String file = (String) parms_table.get(FILE_KEY);
		String description = (String) parms_table.get(DESC_KEY);
		String connectionQueryFlag = (String) parms_table.get(SCAN_QUERY_KEY);

		String DevClassName = (String) parms_table.get(CLASS_KEY);

		long DevClassID = 0;

		if (table != null && file != null) {
			printit("Both -table and -file keys cannot be specified.",
			"INV_TABLE_FILE");
			return false;
		}

		// -type has no meaning for query views.
		if (parms_table.get(TYPE_KEY) != null) {
			printit("Invalid format of command", "BAD_CMD",
					parms_table.get(KEY_KEY));
			return false;
		}

		// Only some of these parms are used, and some are optional. Therefore,
		// this check has to be more specific.

		if (cmd_type.equals(ADD_KEY)) {
			// Get the table name
			if (table == null && file == null) {
				printit("The -table or -file key must be specified.",
						"ONE_REQUIRED_KEY_MISSING", TABLE_KEY, FILE_KEY);
				return false;
			}

			// These four lists run in parallel with one entry per view. Index j of each list
			// describes the same view, so every branch below must add exactly one entry to each
			// list.
			ArrayList table_names = new ArrayList();
			ArrayList descriptions = new ArrayList();
			ArrayList devclassnames = new ArrayList();
			ArrayList connectionQueryFlags = new ArrayList();
			if (table != null) {

				table_names.add(table);
				if (description != null) {
					descriptions.add(description);
				} else {
					descriptions.add(null);
				}
				if (DevClassName != null) {
					devclassnames.add(DevClassName);
				} else {
					devclassnames.add(null);
				}
				if (connectionQueryFlag != null) {
					connectionQueryFlags.add(connectionQueryFlag);
				} else {
					connectionQueryFlags.add(null);
				}
			} else {
				try {
					// Each file line reads: name [deviceclass] [true|false] [description...].
					// Blank lines are skipped. A device class of -1 means the one given by
					// -deviceclass, or none at all.
					BufferedReader in = new BufferedReader(new FileReader(file));
					String str;
					while ((str = in.readLine()) != null) {
						str = str.trim();
						if (str.equals("")) {
							continue;
						}
						StringTokenizer str_tok = new StringTokenizer(str);
						long amt = str_tok.countTokens();
						table_names.add(str_tok.nextToken());

						if (amt == 1) {
							// No more params. put in null for description and add
							// in device
							// class name
							if (DevClassName != null) {
								devclassnames.add(DevClassName);
							} else {
								devclassnames.add(null);
							}
							if (connectionQueryFlag != null) {
								connectionQueryFlags.add(connectionQueryFlag);
							} else {
								connectionQueryFlags.add(null);
							}
							descriptions.add(null);
						}
						// With two tokens, a second token of true or false is the connection query
						// flag. Any other second token is a device class name.
						if (amt == 2) {
							// might have a device class name or connection query
							// flag
							String name = str_tok.nextToken();
							if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
								connectionQueryFlags.add(name);
								if (DevClassName != null) {
									devclassnames.add(DevClassName);
								} else {
									devclassnames.add(null);
								}
								descriptions.add(null);
							} else {
								devclassnames.add(name);
								descriptions.add(null);
								connectionQueryFlags.add(null);
							}
						} else if (amt >= 3) {
							// device class name and description and perhaps
							// connection query flag
							String name = str_tok.nextToken();

							// -1 as a device class means the default device class
							if (name.equals("-1")) {
								if (DevClassName != null) {
									devclassnames.add(DevClassName);
								} else {
									devclassnames.add(null);
								}
							} else {
								devclassnames.add(name);
							}
							// With four or more tokens, the third may be the flag. After it, the
							// rest of the line becomes the description.
							if (amt > 3) {
								// the description can have many words
								StringBuffer buf = new StringBuffer();
								// might have a connection query flag
								name = str_tok.nextToken();
								if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
									connectionQueryFlags.add(name);
								} else {
									buf.append(name).append(" ");
									connectionQueryFlags.add(null);
								}
								while (str_tok.hasMoreTokens()) {
									// Changing the delimiters to exclude the space makes the rest
									// of the line come back as a single token with its spaces
									// kept.
									buf.append(str_tok.nextToken("\t\n\r\f"));
								}
								descriptions.add(buf.toString());
							} else {
								// the last token is either a one-word description or a connection query flag
								name = str_tok.nextToken();
								if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
									connectionQueryFlags.add(name);
									descriptions.add(null);
								} else {
									descriptions.add(name);
									connectionQueryFlags.add(null);
								}
							}
						// Prints the parsed lists after every line that has two or more tokens.
						System.out.println("scf = " + connectionQueryFlags);
						System.out.println("desc = " + descriptions);
						}
					}
					in.close();
				} catch (Exception e) {

					printit("Exception reading file " + file + ". Error - " + e.getMessage(), "READ_FILE_ERROR", file, e.getMessage());
					return false;
				}
			}

			// now add in the database
			try {
				// A null device class means the view is registered for all classes. This is stored
				// as DEVICE_CLASS_ID -1.
				for (int j = 0; j < table_names.size(); ++j) {
					DevClassName = (String) devclassnames.get(j);
					connectionQueryFlag = (String) connectionQueryFlags.get(j);
					if (DevClassName != null)
					{
						// Get the device class id
						DevClassID = DM_API.getDeviceClassID(DevClassName);
						if (DevClassID == -1) {
							printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
							return false;
						}
					}
					String sql;    
					if (DevClassName != null)
						sql = "WHERE VIEW_NAME = '" + escapeQuotes(table_names.get(j)) + "' AND DEVICE_CLASS_ID = " + DevClassID;
					else
						sql = "WHERE VIEW_NAME = '" + escapeQuotes(table_names.get(j)) + "' AND DEVICE_CLASS_ID = -1";

					long howMany = DM_API.count("Query_View", sql);

					// An existing record is reported, and the loop moves on to the next view
					// without failing.
					if (howMany > 0) {                         
						printit("Record already exists in database.", "RECORD_ALREADY_EXISTS", table_names.get(j));
					} else {
						// skip the view if it is already registered for all device classes
						if (DevClassName != null) {
							sql = "WHERE VIEW_NAME = '" + escapeQuotes(table_names.get(j)) + "' AND DEVICE_CLASS_ID = -1";
							howMany = DM_API.count("Query_View", sql);
							if (howMany > 0) {
								printit("Note - The view is already registered for all device classes.", "RECORD_ALREADY_EXISTS_FOR_ALL_DCS", table_names.get(j));
								continue; // next table in loop
							}
						}
						else {
							// registering the view for all device classes: make sure it is not already registered for a single device class
							sql = "WHERE VIEW_NAME = '" + escapeQuotes(table_names.get(j)) + "' AND DEVICE_CLASS_ID != -1";
							howMany = DM_API.count("Query_View", sql);
							if (howMany > 0) {
								printit("The view is already registered for a device class.", "RECORD_ALREADY_EXISTS_FOR_ONE_DCS", table_names.get(j));
								return false;  
							}
							// there is no deviceclass specified so we are registering the view for all device classes.  if connectionquery was specified, show an error.
							else if (connectionQueryFlag != null) {
								printit("The deviceclass key must be specified if the connectionQuery key is specified.", "DC_KEY_REQD_WITH_SCANQUERY_KEY");
								return false;
							}
						}
						
						if (connectionQueryFlag != null && !connectionQueryFlag.equalsIgnoreCase("true")
								&& !connectionQueryFlag.equalsIgnoreCase("false")) {
							printit("The connectionQuery key for table x must be true or false.",
									"INVALID_SCAN_QUERY_KEY", table_names.get(j));
							return false;
						}

						// Get the count
						try {
							// The count is a probe. A failure is taken to mean the table or view
							// does not exist.
							DM_API.count((String) table_names.get(j), null);
						} catch (DMAPIException se) {
							printit("Table or view "	+ table_names.get(j)
									+ " does not exist in database.",
									"TABLE_NOT_THERE", table_names.get(j));
							return false;
						}

						// add the record
						cols.clear();
						cols.put("VIEW_NAME", (String) table_names.get(j));

						if (descriptions.get(j) != null) {
							cols.put("V_DESCRIPTION", (String) descriptions.get(j));
						}
						if (connectionQueryFlags.get(j) != null) {
							connectionQueryFlag = (String) connectionQueryFlags.get(j);
							if (connectionQueryFlag.equalsIgnoreCase("true")) {
								// The flag is stored as a single letter, "T" or "F".
								connectionQueryFlag = "T";
							} else {
								connectionQueryFlag = "F";
							}
							cols.put("CONNECTION_QUERY_CAPABLE", connectionQueryFlag);
						}
						if (DevClassName != null) {
							cols.put("DEVICE_CLASS_ID", new Long(DevClassID));
						} else {   
							cols.put("DEVICE_CLASS_ID", new Long(-1));
						}
						DM_API.insert("Query_View",cols);
					}
				}// end of for
			} // end of try
			catch (DMAPIException de) {
				printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
				return false;
			}

			// Handle DEL_KEY now
		} else if (cmd_type.equals(DEL_KEY)) {
			if (table == null) {
				printit("The -table key must be specified.", "INV_MISSING_TYPE", TABLE_KEY);
				return false;
			}

			if (file != null) {
				printit("The -file key is not allowed on a -delete.", "KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
				return false;
			}

			// try to delete from the query view table
			try {
				long howMany;
				if (DevClassName == null) {
					howMany = DM_API.count("Query_View", "WHERE VIEW_NAME = '" + escapeQuotes(table) + "' AND DEVICE_CLASS_ID=-1");
				}
				else {		
					DevClassID = DM_API.getDeviceClassID(DevClassName);
					if (DevClassID == -1) {
						printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
						return false;
					}
					howMany = DM_API.count("Query_View", "WHERE VIEW_NAME = '" + escapeQuotes(table) + "' AND DEVICE_CLASS_ID = " + DevClassID);
				}
				if (howMany == 0) {
					printit("Record does not exist in database to delete.", "RECORD_NOT_EXIST", "Delete");
					return false;
				}

				// The delete uses the same view name and device class as the existence check.
				DM_API.delete("Query_View", " where VIEW_NAME = '" + escapeQuotes(table) + "' AND DEVICE_CLASS_ID = " + (DevClassName == null ? -1 : DevClassID));
			} // end of try for DEL_KEY
			catch (DMAPIException de) {
				printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
				return false;
			}

			// Deal with MOD_KEY here
		} else if (cmd_type.equals(MOD_KEY)) {
			if (table == null) {
				printit("The -table key must be specified.", "INV_MISSING_TYPE", TABLE_KEY);
				return false;
			}

			if (file != null) {
				printit("The -file key is not allowed on a -modify.", "KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
				return false;
			}

			// Modify needs at least one of -description or -connectionquery.
			if (table != null && description == null && connectionQueryFlag == null) {
				printit("The -description key must be specified.", "INV_MISSING_TYPE",  DESC_KEY + " or " + SCAN_QUERY_KEY);
				return false;
			}

			if (connectionQueryFlag != null) {

				if (!connectionQueryFlag.equalsIgnoreCase("true")
						&& !connectionQueryFlag.equalsIgnoreCase("false")) {
					printit("The connectionQuery key for table x must be true or false.",
							"INVALID_SCAN_QUERY_KEY", table);
					return false;
				}
				// Reduces the flag to its first letter uppercased. For example, "false" becomes
				// "F", which matches the register path.
				connectionQueryFlag = connectionQueryFlag.toUpperCase().substring(0, 1);
			}
			if (connectionQueryFlag != null && DevClassName == null) {
				printit("The deviceclass key must be specified if the connectionQuery key is specified.", "DC_KEY_REQD_WITH_SCANQUERY_KEY");
				return false;
			}
			try {
				// -1 selects the row that is registered for all device classes.
				DevClassID = -1;
				if (DevClassName != null)
				{
					// Get the device class id
					DevClassID = DM_API.getDeviceClassID(DevClassName);
					if (DevClassID == -1) {
						printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
						return false;
					}
				}
				int i;

				map.clear();

				if (description != null) {
					map.put("V_DESCRIPTION", description);
				}
				if (connectionQueryFlag != null) {
					map.put("CONNECTION_QUERY_CAPABLE", connectionQueryFlag);
				}

				i = DM_API.update("Query_View", map, "WHERE VIEW_NAME = '" + escapeQuotes(table) + "' AND DEVICE_CLASS_ID = " + DevClassID);

				// update returns the number of rows changed. 0 means no row matched the view and
				// class.
				if (i == 0) {
					printit( "Record does not exist in database to modify.","RECORD_NOT_EXIST", "Modify");
					return false;
				}

			} // end of try
			catch (DMAPIException se) {
				printit("SQL Exception - " + se.getMessage(), "SQL_EXCEPTION", se.getMessage());
				return false;
			}

			// Handle LIST_KEY 

		} else {

			// Maps a class id to its class name, so that each class is read from Device_Class only
			// once during the listing.
			HashMap devclassmap = new HashMap();

			if ((file == null) && (table == null) && (DevClassName == null)) {
				try {
					System.out.println(cat.getMessage("QUERY_VIEW_LIST_HEADER"));
					System.out.println(cat.getMessage("QUERY_VIEW_COL_HEADER"));
					System.out.println("-------------------------------------------------------------------");

					ArrayList selection = new ArrayList();
					selection.add("VIEW_NAME");
					selection.add("V_DESCRIPTION");
					selection.add("DEVICE_CLASS_ID");
					selection.add("CONNECTION_QUERY_CAPABLE");
					// At most 200 rows are read.
					list = DM_API.read("Query_View",selection,null,null,200);

					for (int i = 0; i < list.size(); ++i) 
					{
						map = (HashMap)list.get(i);
						String table_str = (String)map.get("VIEW_NAME");
						String desc_str = (String)map.get("V_DESCRIPTION");
						connectionQueryFlag = (String)map.get("CONNECTION_QUERY_CAPABLE");
						Long devclassIDL = (Long)map.get("DEVICE_CLASS_ID");
						long devclassID = devclassIDL.longValue();
						String devclassstr = " ";
						// -1 rows belong to all device classes and show a blank class name.
						if (devclassID != -1) {
							// only get the device class name if it is valid
							devclassstr = (String)devclassmap.get(devclassIDL);						
							if (devclassstr == null) {
								ArrayList list2 = DM_API.read("Device_Class",	null, "WHERE DEVICE_CLASS_ID = " + devclassID, null, 1);
								if (list2 != null && list2.size() > 0) {
									map = (HashMap)list2.get(0);
									devclassstr = (String)map.get("DEVICE_CLASS_NAME");
									devclassmap.put(devclassIDL, devclassstr);
								}
							}
						}
						System.out.println(table_str + ",     " + devclassstr + ",     " + connectionQueryFlag + ",     "	+ (desc_str == null ? "" : desc_str));
					}

				} // end of try for list
				catch (DMAPIException se) {
					printit("SQL Exception - " + se.getMessage(), "SQL_EXCEPTION", se.getMessage());
					return false;
				}
			} else {
				printit("Invalid keys specified on -list command.", "BAD_KEYS",LIST_KEY);
				return false;
			}
		}
		System.out.println("\n");
		return true;
	}

	/** Handles the register, delete, modify and list commands for inventory tables. */
	boolean HandleInventory(String cmd_type) {

		ArrayList list = new ArrayList();
		HashMap  map = new HashMap(); 
		HashMap  cols = new HashMap(); 
		
		String table = (String) parms_table.get(TABLE_KEY);
		if(table != null) table = table.toUpperCase();
		String type = (String) parms_table.get(TYPE_KEY);
		String newtype = (String) parms_table.get(NEW_TYPE_KEY);
		String file = (String) parms_table.get(FILE_KEY);
		String DevClassName = (String) parms_table.get(CLASS_KEY);

		long DevClassID = 0;

		if (table != null && file != null) {
			printit("Both -table and -file keys cannot be specified.", "INV_TABLE_FILE");
			return false;
		}

		// Only some of these parms are used, and some are optional. Therefore,
		// this check has to be more specific.

		if (DevClassName == null) {
			printit("The -deviceclass key must be specified.", "INV_MISSING_TYPE", CLASS_KEY);
			return false;
		}

		// Handle ADD now
		if (cmd_type.equals(ADD_KEY)) {
			// Get the table name
			if (table != null && type == null) {
				printit("The -type key must be specified.", "INV_MISSING_TYPE", TYPE_KEY);
				return false;
			}

			// must specify a file
			if (table == null && file == null) {
				printit("The -table or -file key must be specified.", "ONE_REQUIRED_KEY_MISSING", TABLE_KEY, FILE_KEY);
				return false;
			}

			ArrayList table_names = new ArrayList();
			ArrayList table_types = new ArrayList();

			if (table == null) {

				try {
					BufferedReader in = new BufferedReader(new FileReader(file));
					String str;
					while ((str = in.readLine()) != null) 
					{
						str = str.trim();
						if(str.equals(""))
							continue;
						// Each file line is the table name, a space, and then the type. For
						// example, "INV_HW hardware" gives table "INV_HW" with type "hardware". A
						// line with no space rejects the whole file before anything is inserted.
						int i = str.indexOf(" ");
						if (i == -1) {
							// file not in correct format
							printit("File " + file + " is not in correct format.", "FILE_BAD_FORMAT", file);
							return false;
						}
						// The table name from a file is not uppercased, unlike the -table value.
						String table_str = str.substring(0, i);
						String type_str = str.substring(i, str.length());          
						type_str = type_str.trim();
						table_names.add(table_str);
						table_types.add(type_str);
					}
					in.close();
				} 
				catch (Exception e) 
				{
					printit("Exception reading file " + file + ". Error - " + e.getMessage(), "READ_FILE_ERROR", file, e.getMessage());
					return false;
				}
			} else 
			{
				table_names.add(table);
				table_types.add(type);
			}

			// now add in the database
			try 
			{
				// Get the device class id
				DevClassID = DM_API.getDeviceClassID(DevClassName);
				if (DevClassID == -1) 
				{
					printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
					return false;
				}
				for(int j = 0; j < table_names.size(); ++j) 
				{
					String sql = "where TABLE_NAME = '" + escapeQuotes(table_names.get(j)) + "'" +
					" AND DEVICE_CLASS_ID = " + DevClassID +
					" AND TYPE = '" + escapeQuotes(table_types.get(j)) + "'"; 

					// See if the record already exists
					list = DM_API.read("Inventory_Table", null, sql, null, 1);
					// An existing record is reported, and the loop carries on to the next table.
					if (list != null && list.size() > 0) 
					{
						printit("Record already exists in database.", "RECORD_ALREADY_EXISTS", table_names.get(j));
					} else {
						// Get the count
						try {
							// The count is a probe. A failure means the table is missing, and it
							// stops the loop. Tables inserted before it stay in place.
							DM_API.count((String) table_names.get(j), null);
						} catch (DMAPIException se) {
							printit("Table "	+ table_names.get(j)+ " does not exist in database.", "TABLE_NOT_THERE", table_names.get(j));
							return false;
						}

						// add in the record
						map.clear();
						map.put("TABLE_NAME",table_names.get(j));
						map.put("TYPE",table_types.get(j));
						map.put("DEVICE_CLASS_ID",new Long(DevClassID));
						DM_API.insert("Inventory_Table",map);
					}

				}// end of for
				return true;
			} // end of try for ADD
			catch (DMAPIException de) {
				printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
				return false;
			}

			// Handle DEL_KEY now
		} else if (cmd_type.equals(DEL_KEY)) {
			if (table == null) {
				printit("The -table key must be specified.", "INV_MISSING_TYPE", TABLE_KEY);
				return false;
			}

			if (type == null) {
				printit("The -type key must be specified.", "INV_MISSING_TYPE", TYPE_KEY);
				return false;
			}

			if (file != null) {
				printit("The -file key is not allowed on a -delete.", "KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
				return false;
			}

			// try to delete from inventory table
			try {
				// Get the device class id
				DevClassID = DM_API.getDeviceClassID(DevClassName);
				if (DevClassID == -1) {
					printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
					return false;
				}

				String sql =  "Where DEVICE_CLASS_ID = " + DevClassID + 
				" AND TABLE_NAME = '" + escapeQuotes(table) + "' AND TYPE = '" + escapeQuotes(type) + "'";
				long howMany = DM_API.count("Inventory_Table", sql);
				if (howMany == 0) {
					printit("Record does not exist in database to delete.", "RECORD_NOT_EXIST", "Delete");
					return false;
				}

				// Uses the same condition as the count above, so exactly the counted rows are
				// removed.
				DM_API.delete("Inventory_Table", sql);
				return true;
			} // end of try for DEL_KEY
			catch (DMAPIException se) {
				printit("API Exception - " + se.getMessage(), "API_EXCEPTION", se.getMessage());
				return false;
			}

			// Deal with MOD_KEY here
		} else if (cmd_type.equals(MOD_KEY)) {
			if (table == null) {
				printit("The -table key must be specified.", "INV_MISSING_TYPE", TABLE_KEY);
				return false;
			}

			if (file != null) {
				printit("The -file key is not allowed on a -modify.", "KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
				return false;
			}

			if (table != null && type == null) {
				printit("The -type key must be specified.", "INV_MISSING_TYPE", TYPE_KEY);
				return false;
			}

			if (newtype == null) {
				printit("The -newtype key must be specified.", "INV_MISSING_TYPE", NEW_TYPE_KEY);
				return false;
			}

			// try to update the inventory table
			try {
				// Get the device class id
				DevClassID = DM_API.getDeviceClassID(DevClassName);
				if (DevClassID == -1) {
					printit("Unknown Device class - " + DevClassName, "DC_NOT_EXISTS", DevClassName);
					return false;
				}

				int i;

				map.clear();
				map.put("TYPE",newtype);

				// Only the TYPE column changes. Table name and class together pick the row.
				i = DM_API.update("Inventory_Table", map, 
						"WHERE DEVICE_CLASS_ID = " + DevClassID + 
						" AND TABLE_NAME = '" + escapeQuotes(table) + "' AND TYPE = '" + escapeQuotes(type) + "'");
				if (i == 0) {
					printit("Record does not exist in database to modify.", "RECORD_NOT_EXIST", "Modify");
					return false;     
				}

				return true;
			} // end of try
			catch (DMAPIException de) {
				printit("API Exception - " + de.getMessage(), "API_EXCEPTION", de.getMessage());
				return false;
			}

			// Handle LIST_KEY 

		} else // for no options
			if ((file == null) && (table == null) && (type == null)) {
				try {
					// Get the device class id
					DevClassID = DM_API.getDeviceClassID(DevClassName);
					if (DevClassID == -1) {
						printit("Unknown Device class - " + DevClassName,
								"DC_NOT_EXISTS", DevClassName);
						return false;
					}
					System.out.println(cat.getMessage("INV_LIST_HEADER", DevClassName));
					System.out.println(cat.getMessage("INV_COL_HEADER"));
					System.out.println("------------------------------");

					// At most 200 rows are listed.
					list = DM_API.read("Inventory_Table",	null, "WHERE DEVICE_CLASS_ID = " + DevClassID, null, 200);
					Iterator itr = list.iterator();
					while (itr.hasNext()) 
					{
						cols = (HashMap)itr.next();
						String table_str = (String)cols.get("TABLE_NAME");
						String type_str = (String)cols.get("TYPE");
						System.out.println(table_str + "    " + type_str);
					}
					return true;
				} // end of try for list
				catch (DMAPIException se) {
					printit("API Exception - " + se.getMessage(),
							"API_EXCEPTION", se.getMessage());
					return false;
				}
			} else {
				printit("Invalid keys specified on -list command.",
						"BAD_KEYS", LIST_KEY);
				return false;
			}
	}

	/**
	 * Prints the message from the catalog when one is loaded, otherwise the given text. Every
	 * message except CMD_WORKED is also appended to error_message. A message key missing from the
	 * catalog falls back to the plain text.
	 */
	void printit(String s, String key, Object p1, Object p2) {
		try {
			if (cat != null)
				System.out.println(cat.getMessage(key, p1, p2));
			else
				System.out.println(s);
			
			
			if(key.equals("CMD_WORKED") == false)
			{
				if(error_message != null)
					error_message = error_message + " \n " + (cat != null ? cat.getMessage(key, p1) : s); 
				else
					error_message  = cat != null ? cat.getMessage(key, p1, p2) : s;
			}
		} catch (MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}

	void printit(String s, String key, Object p1) {
		try {
			if (cat != null)
				System.out.println(cat.getMessage(key, p1));
			else
				System.out.println(s);
			
			if(key.equals("CMD_WORKED") == false)
			{
				if(error_message != null)
					error_message = error_message + " \n " +  (cat != null ? cat.getMessage(key, p1) : s);
				else 
					error_message  = cat != null ? cat.getMessage(key, p1) : s;
			}
		} catch (MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}

	void printit(String s, String key) {
		try {
			if (cat != null)
				System.out.println(cat.getMessage(key));
			else
				System.out.println(s);
			if(key.equals("CMD_WORKED") == false)
			{
				// This overload joins messages with a single space, while the others use " \n ".
				if(error_message != null)
					error_message = error_message + " " + (cat != null ? cat.getMessage(key) : s);
				else
					error_message = cat != null ? cat.getMessage(key) : s;
			}
		} catch (MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}


	/**
	 * Return the error message generated while running the command
	 * @return - String with error message
	 */
	public String getMessage() {
		return error_message;
	}
	
	/**
	 * Builds a column definition for each database column of the table. If the metadata query
	 * fails, the table is returned with no columns, so every column lookup on it returns null.
	 */
	InventoryTableDef getMetaDataInfo(String table_name)
	{
		DBRequest dbReq = new DBRequest();
		InventoryTableDef table_def = new InventoryTableDef(table_name,table_name); 
		ArrayList list;
		try{
			list = dbReq.getColumnMetaData(table_name);
		}
		catch(DMCommonException dme)
		{
			return table_def;	
		}
		
		InventoryColumnDef col_def;
        for (int ii = 0; ii < list.size(); ++ii) 
        {
            HashMap rec = (HashMap)list.get(ii);
            col_def = new InventoryColumnDef();
            col_def.setColumnName((String)rec.get("COLUMN_NAME"));
            col_def.setColumnDataType((Integer)rec.get("DATA_TYPE"));
            col_def.setColumnType((String)rec.get("DATA_TYPE_NAME"));
            // MAX_SIZE is expected to be non-null for every column row.
            col_def.setMaxLength(((Integer)rec.get("MAX_SIZE")).longValue());
            table_def.put(col_def.getColumnName(),col_def);
        }
        return table_def;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String escapeQuotes(Object value) {
		// A null value is returned as null. When that null is concatenated into SQL, it appears as
		// the text "null".
		if (value == null)
			return null;
		String s = value.toString();
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.toString();
	}
}

// end of class
