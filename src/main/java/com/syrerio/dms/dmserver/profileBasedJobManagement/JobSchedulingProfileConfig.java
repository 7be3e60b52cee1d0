package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class contains the logic to execute the jobprofile command.  This
 * includes registering, deleting, modifying, and displaying job profiles.
 *
 */
public class JobSchedulingProfileConfig implements DMAPIConstants  {

    public static final String copyright = 
    "\n\n(C) Copyright Sample Software Ltd 2000, 2002\n\n";

    /**
     * Maps each keyword to its value. The chosen command is also stored under KEY_KEY. The table
     * is filled once per instance by ParseInput.
     */
    Hashtable parms_table = new Hashtable();   //hash table to contain all the keyword input parameter
    boolean error = true;
    /**
     * The catalog is static and is loaded by Do_work. When it is null, printit prints the plain
     * English text.
     */
    static MessageCatalog catalog = null; // message catalog for the utility's messages
    private static final String MSG_BUNDLE =
    	"com.syrerio.dms.dmserver.profileBasedJobManagement.JobSchedulingProfileConfigMsgs";
    static final String KEY_KEY = "key";       //input parameters keys
    static final String ADD_KEY = "-register";
    static final String DEL_KEY = "-delete";
    static final String MOD_KEY = "-modify";
    static final String LIST_KEY = "-list";
    static final String GET_KEY = "-get";
    static final String CLASS_KEY = "-deviceclass";
    static final String FILE_KEY = "-file";
    static final String ENABLE_KEY = "-enable";
    /**
     * This is the size of each of the four profile columns, so a profile can hold at most 16000
     * characters.
     */
    private static final int JOB_PROFILE_COLUMN_MAX = 4000;

    String[] key_list = {ADD_KEY,DEL_KEY,MOD_KEY,LIST_KEY,GET_KEY,FILE_KEY,
    					CLASS_KEY,ENABLE_KEY};
                        //key_list contain command keywords

    String error_message = null;
    /**
     * This holds the DTD index of the last profile read by getJobProfileString. It stays -1 until
     * a profile is found.
     */
    private int dtdIndex = -1;

    /**
    *  JobSchedulingProfileConfig - main driver for jobprofile
    *  @param  String args[] - command line arguments
    *          one of the commands:
    *                   -register - register a new device class job profile
    *                   -delete - delete a existing job profile
    *                   -modify - modify a existing job profile
    *                   -list - list existing job profiles for device classes
    *                   -get  - display an existing job profile for a device class
    */
    public static void main(String[] args) {
        // The exit status is 0 even when the command failed. Failures are reported only as printed
        // messages.
        new JobSchedulingProfileConfig().Do_work(args);
        System.exit(0);
    }

    /**
    *  Do_work - This routine process all the register/modify/list/delete/get requests
    *            As it is called, it expects the input arguments as follows
    *            -register -deviceclass "xmlDeviceClass" -file "xmlFile" [["-enable" "true"|"false"]"]
    *            -modify -deviceclass "xmlDeviceClass" ["-file" "xmlFile"] ["-enable" "true"|"false"]
    *            -delete -deviceclass "xmlDeviceClass"
    *            -get -deviceclass "xmlDeviceClass"
    *            -list
    *   If everything is valid and no errors, the requested action is performed.
    *    @param  String args[] - command line arguments
    */
    public void Do_work(String[] args) {
        String query;
        ArrayList list = new ArrayList();
        HashMap map = new HashMap();
        //
        // Set up message catalog handling...
        //
        try {
            ResourceBundle rsb = null;
            rsb = ResourceBundle.getBundle(MSG_BUNDLE);
            if (rsb != null)
                catalog = new MessageCatalog(rsb);
            else
                catalog = new MessageCatalog(MSG_BUNDLE);
        } catch (MissingResourceException e) {
            System.out.println("The RAS message file, "+MSG_BUNDLE
                +", was not found.  "
                +"Localized RAS messages cannot be displayed.\n");
        }
        this.error_message = null;

        //
        // If invalid input parameters, print error and stop.
        //
        if(!ParseInput(args)) {
            // error is never cleared in this class. That means the failure message is also printed
            // after the help text, because ParseInput returns false for a help request as well.
            if (error) {
                printit("database command failed.", "CMD_FAILED");
            }
            return;
        }
        // get command
        String cmd = (String)parms_table.get(KEY_KEY);
        String file = (String)parms_table.get(FILE_KEY);
        String DevClassName = (String)parms_table.get(CLASS_KEY);
        String enable = (String)parms_table.get(ENABLE_KEY);

        Character enableChar = null;
        String xmlString=null;
        long DevClassID = 0;
        // Every command except -list needs a class name. Later branches call DevClassName.replace
        // without another null check.
        if (DevClassName == null && !cmd.equals(LIST_KEY)) {
    		printit("The " + CLASS_KEY + " key must be specified.",
    				"INV_MISSING_TYPE", CLASS_KEY);
    		return;
    	}

        if (enable != null) {
	        if (!enable.equalsIgnoreCase("true") && !enable.equalsIgnoreCase("false")) {
	    		printit("The " + ENABLE_KEY + " key must be true or false.",
	    				"BOOL_NOT_VALID", ENABLE_KEY);
	    		return;
	        }
	        // At this point only "true" or "false" (in any case) remain, so the stored character
	        // is always 'T' or 'F'.
	        enableChar = new Character(enable.toUpperCase().charAt(0));

        } else {
        	// Default to false
        	enableChar = new Character('F');
        }
        // Each chunk is at most JOB_PROFILE_COLUMN_MAX (4000) characters. A 9500-character profile
        // is stored as JOB_PROFILE [0,4000), JOB_PROFILE_2 [4000,8000) and JOB_PROFILE_3
        // [8000,9500). Columns past the last chunk are not put in the record at all.
        if (cmd.equals(ADD_KEY)) {
        	if (file == null){
        		printit("The " + FILE_KEY + " key must be specified.",
        				"INV_MISSING_TYPE", FILE_KEY);
        		return;
        	}

        	//
        	// Retrieve the device class object for the device class name.
        	// Plug the device class ID and the jobprofile string into
        	// a HashMap that will be inserted into the DB.
        	//
        	try {
	            // Single quotes in the class name are doubled so that the name stays inside the
	            // SQL string literal. For example, O'Neil becomes 'O''Neil'.
	            query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
	            list = DM_API.read("Device_Class", null, query,
	            				null,1);
	            if ((list == null) || (list.size() <= 0)) {
	                printit("Unknown Device class - "+DevClassName,
	                		"DC_NOT_EXISTS", DevClassName);
	                return;
	            }
	            map = (HashMap)list.get(0);
	            DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
	            JobSchedulingProfileParser parser =
	            	new JobSchedulingProfileParser(file, catalog);
	            if (!parser.parse()) {
	            	this.error_message = parser.getErrorMessage();
	            	return;
	            }
	            xmlString = parser.getParseDataDBString();
	            list.clear();
	            map.clear();
	            HashMap record = new HashMap();
	            record.put("DEVICE_CLASS_ID", new Long(DevClassID));

	            // The profile is split over up to four columns.
	            int xmlStringLength = xmlString.length();
	            // A profile of exactly 4000 characters still fits in JOB_PROFILE alone, because
	            // each test uses a strict greater-than. The same holds at 8000 and 12000.
	            if (xmlStringLength > JOB_PROFILE_COLUMN_MAX) {
	            	record.put("JOB_PROFILE",
	            			xmlString.substring(0, JOB_PROFILE_COLUMN_MAX));
	            	if (xmlStringLength > 2*JOB_PROFILE_COLUMN_MAX) {
		            	record.put("JOB_PROFILE_2",
		            			xmlString.substring(JOB_PROFILE_COLUMN_MAX, 2*JOB_PROFILE_COLUMN_MAX));
		            	if (xmlStringLength > 3*JOB_PROFILE_COLUMN_MAX) {
			            	record.put("JOB_PROFILE_3",
			            			xmlString.substring(2*JOB_PROFILE_COLUMN_MAX,
			            					3*JOB_PROFILE_COLUMN_MAX));
			            	// Above 16000 characters the command fails and nothing is inserted.
			            	// The first three chunks were only put in the in-memory record.
			            	if (xmlStringLength > 4*JOB_PROFILE_COLUMN_MAX) {
			            		Integer maxLength = new Integer(4*JOB_PROFILE_COLUMN_MAX);
		        				printit("XML file cannot exceed length of "
		        						+ maxLength +" characters",
		        						"INVALID_LENGTH", maxLength);
		        				return;
			            	}

			            	// Here the length is between 12001 and 16000, so JOB_PROFILE_4 holds
			            	// the remaining 1 to 4000 characters.
			            	record.put("JOB_PROFILE_4", xmlString.substring(3*JOB_PROFILE_COLUMN_MAX));
		            	} else {
			            	record.put("JOB_PROFILE_3", xmlString.substring(2*JOB_PROFILE_COLUMN_MAX));
		            	}
	            	} else {
		            	record.put("JOB_PROFILE_2", xmlString.substring(JOB_PROFILE_COLUMN_MAX));
	            	}
	            } else {
	            	record.put("JOB_PROFILE", xmlString);
	            }

        		// The enable flag is stored as a Character, either 'T' or 'F'. The readers below
        		// treat only "T", compared ignoring case, as enabled.
        		record.put("JOB_PROFILE_ENABLED", enableChar);
        		// DTD_INDEX is written as a String. getJobProfileString later reads it back as a
        		// Long.
        		record.put("DTD_INDEX", Integer.toString(parser.getDtdIndex()));
        		list.add(record);

        		// The duplicate check runs after the file has been parsed and split. A parse or
        		// length error is therefore reported even when a profile already exists for the
        		// class.
        		query = "WHERE DEVICE_CLASS_ID=" + DevClassID;
        		ArrayList ll = DM_API.read("JOB_PROFILE", null, query, null, 1);
        		if (ll != null && ll.size() > 0) {
        			printit("Record already exists in database for device class "+
        					DevClassName,
        					"RECORD_ALREADY_EXISTS", DevClassName);
        			return;
        		}

        		//
        		// Now insert the record into the DB.
        		//
        		DM_API.insert("JOB_PROFILE", list);
        	} catch(DMAPIException de) {
        		printit("API Exception - "+de.getMessage(), "API_EXCEPTION", de.getMessage());
        		return;
        	}
        } else if (cmd.equals(DEL_KEY)) {
        	//
        	// Check for invalid keywords for delete:
        	//   -file
        	//   -enable
        	//
        	if (file != null) {
        		printit("The " + FILE_KEY + " key is not allowed on a -delete.",
        				"KEY_NOT_ALLOWED", FILE_KEY, DEL_KEY);
        		return;
        	}
        	if (enable != null) {
        		printit("The " + ENABLE_KEY + " key is not allowed on a -delete.",
        				"KEY_NOT_ALLOWED", ENABLE_KEY, DEL_KEY);
        		return;
        	}

        	//
        	// Retrieve the device class object for the device class name.
        	// Search the JOB_PROFILE table for the profile for the
        	// specified device class - delete it if found, error if not found.
        	//
        	try {
	            query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
	            list = DM_API.read("Device_Class", null, query,
	            				null,1);
	            if ((list == null) || (list.size() <= 0)) {
	                printit("Unknown Device class - "+DevClassName,
	                		"DC_NOT_EXISTS", DevClassName);
	                return;
	            }
	            map = (HashMap)list.get(0);
	            DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
	            list.clear();
	            query = "WHERE DEVICE_CLASS_ID=" + DevClassID;
	            // Existence is checked first so that deleting a class that has no profile is
	            // reported as an error rather than passing silently.
	            list = DM_API.read("JOB_PROFILE", null, query, null, 1);
	            if (list == null || list.size() <= 0) {
	            	printit("Record does not exist in database to delete.",
	            			"RECORD_NOT_EXIST", "Delete");
	            	return;
	            }
	            //
	            // Now delete/remove the record from the JOB_PROFILE table
	            // for that device class.
	            //
	            list.clear();
	            query = "WHERE DEVICE_CLASS_ID=" + DevClassID;
	            DM_API.delete("JOB_PROFILE", query);
        	} catch(DMAPIException se) {
        		printit("API Exception - "+se.getMessage(), "API_EXCEPTION", se.getMessage());
        		return;
        	}
        } else if (cmd.equals(MOD_KEY)) {
        	// If neither -file or -enable was specified, error...
        	if (file == null && enable == null) {
        		printit("The " + FILE_KEY + " or " + ENABLE_KEY +
        				" key must be specified.",
        				"ONE_REQUIRED_KEY_MISSING", FILE_KEY, ENABLE_KEY);
        		return;
        	}

        	//
        	// Retrieve the device class object for the device class name.
        	// Search the JOB_PROFILE table for the profile for the
        	// specified device class - modify it if found, error if not found.
        	//
        	try {
        		HashMap record = new HashMap();
	            query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
	            list = DM_API.read("Device_Class", null, query,
	            				null,1);
	            if ((list == null) || (list.size() <= 0)) {
	                printit("Unknown Device class - "+DevClassName,
	                		"DC_NOT_EXISTS", DevClassName);
	                return;
	            }
	            map = (HashMap)list.get(0);
	            DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
	            list.clear();
	            map.clear();
	            record.put("DEVICE_CLASS_ID", new Long(DevClassID));
	            // In a modify, only the columns supplied are updated. Without -file the stored
	            // profile and DTD_INDEX are left as they are.
	            if (file != null) {
	            	JobSchedulingProfileParser parser =
	            		new JobSchedulingProfileParser(file, catalog);
	            	if (!parser.parse()) {
	            		this.error_message = parser.getErrorMessage();
	            		return;
	            	}
	            	xmlString = parser.getParseDataDBString();
	            	// The profile is split over up to four columns.
	            	int xmlStringLength = xmlString.length();
	            	record.put("JOB_PROFILE_2", "");
	            	record.put("JOB_PROFILE_3", "");
	            	record.put("JOB_PROFILE_4", "");
		            // This is the same four-column split as in -register: 4000 characters per
		            // column, up to 16000 in total.
		            if (xmlStringLength > JOB_PROFILE_COLUMN_MAX) {
		            	record.put("JOB_PROFILE",
		            			xmlString.substring(0, JOB_PROFILE_COLUMN_MAX));
		            	if (xmlStringLength > 2*JOB_PROFILE_COLUMN_MAX) {
			            	record.put("JOB_PROFILE_2",
			            			xmlString.substring(JOB_PROFILE_COLUMN_MAX, 2*JOB_PROFILE_COLUMN_MAX));
			            	if (xmlStringLength > 3*JOB_PROFILE_COLUMN_MAX) {
				            	record.put("JOB_PROFILE_3",
				            			xmlString.substring(2*JOB_PROFILE_COLUMN_MAX,
				            					3*JOB_PROFILE_COLUMN_MAX));
				            	if (xmlStringLength > 4*JOB_PROFILE_COLUMN_MAX) {
				            		Integer maxLength = new Integer(4*JOB_PROFILE_COLUMN_MAX);
			        				printit("XML file cannot exceed length of {0} characters.",
			        						"INVALID_LENGTH", maxLength);
			        				return;
				            	}

				            	record.put("JOB_PROFILE_4", xmlString.substring(3*JOB_PROFILE_COLUMN_MAX));
			            	} else {
				            	record.put("JOB_PROFILE_3", xmlString.substring(2*JOB_PROFILE_COLUMN_MAX));
			            	}
		            	} else {
			            	record.put("JOB_PROFILE_2", xmlString.substring(JOB_PROFILE_COLUMN_MAX));
		            	}
		            } else {
		            	record.put("JOB_PROFILE", xmlString);
		            }
	            	String dtd = Integer.toString(parser.getDtdIndex());
	        		record.put("DTD_INDEX", dtd);
	            }
	            // This repeats the true/false check already done before the command branches, so
	            // for this branch it cannot fail.
	            if (enable != null) {
	            	// If anything other than true or false specified, error...
	            	if (!enable.equalsIgnoreCase("true") &&
            				!enable.equalsIgnoreCase("false")) {
	            		printit("The " + ENABLE_KEY + " key must be true or false.",
	            				"BOOL_NOT_VALID", ENABLE_KEY);
	            		return;
	            	}
	            	enableChar = new Character(enable.toUpperCase().charAt(0));
	            	record.put("JOB_PROFILE_ENABLED",
	            			enableChar);
	            }
	            list.add(record);
	            // The update is keyed only by DEVICE_CLASS_ID, the same key that -register used
	            // for its uniqueness check.
	            query = "WHERE DEVICE_CLASS_ID=" + DevClassID;
	            ArrayList ll = DM_API.read("JOB_PROFILE", null, query, null, 1);
	            if (ll != null && ll.size() <= 0) {
	            	printit("Record does not exist in database to modify.",
	            			"RECORD_NOT_EXIST", "Modify");
	            	return;
	            }
	            //
	            // Now update the record in the DB.
	            //
	            DM_API.update("JOB_PROFILE", record, query);
        	} catch(DMAPIException de) {
        		printit("API Exception - "+de.getMessage(), "API_EXCEPTION", de.getMessage());
        		return;
        	}
        } else if (cmd.equals(LIST_KEY)) {
        	//
        	// Check for invalid keywords for list:
        	//   -deviceclass
        	//   -file
        	//   -enable
        	//
        	if (file != null || enable != null || DevClassName != null) {
	    		printit("Invalid keys specified on -list command.",
	    				"BAD_KEYS", LIST_KEY);
	    		return;
        	}

        	try {
        		// Write out message identifying the information in the output.
	        	System.out.println(catalog.getMessage("JOB_PROFILE_LIST_HEADER"));
	        	System.out.println(catalog.getMessage("JOB_PROFILE_COL_HEADER"));
	        	System.out.println("-------------------------------------------------------------------------------");

	        	//
        		// Read all records from Job Profile table.
    			//
	        	ArrayList devices = DM_API.read("JOB_PROFILE", null, null, null, -1);

		        //
	        	// List the record, one per line.
		        //
		        for (int x=0; x<devices.size(); x++) {
		        	map = (HashMap)devices.get(x);
		        	//
		    		// Get the device class name and the
		    		// enabled boolean for this entry.
		    		//
		        	DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
			        // Each row needs a separate lookup to turn its id back into a class name for
			        // the output.
			        String deviceClass = DM_API.getDeviceClassName(DevClassID);
			        String enableString = (String)map.get("JOB_PROFILE_ENABLED");
			        Long dtd = (Long)map.get("DTD_INDEX");
			        String enabled = "false";

			        // A missing or non-"T" flag is listed as false.
			        if (enableString != null && enableString.equalsIgnoreCase("T"))
			        	enabled = "true";

			        StringBuffer sb = new StringBuffer();
			        sb.append(deviceClass).append(", ");
			        sb.append(enabled).append(", ");
			        sb.append(dtd);
			        System.out.println(sb);
		        }
        	} catch(DMAPIException se) {
        		printit("API Exception - "+se.getMessage(), "API_EXCEPTION", se.getMessage());
        		return;
        	}
        } else { // GET_KEY
        	//
        	// Check for invalid keywords for get:
        	//   -file
        	//   -enable
        	//
        	if (file != null || enable != null) {
	    		printit("Invalid keys specified on -get command.",
	    				"BAD_KEYS", GET_KEY);
	    		return;
        	}

        	//
        	// Retrieve the device class object for the device class name.
        	//
        	try {
	            query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
	            list = DM_API.read("Device_Class", null, query,
	            				null,1);
	            if ((list == null) || (list.size() <= 0)) {
	                printit("Unknown Device class - "+DevClassName,
	                		"DC_NOT_EXISTS", DevClassName);
	                return;
	            }

	            map = (HashMap)list.get(0);
	            DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

	            //
        		// Retrieve the record from the Job Profile table for the
        		// device class.
        		//
        		query = "WHERE DEVICE_CLASS_ID=" +
        			DevClassID;
        		list = DM_API.read("JOB_PROFILE", null, query, null, 1);
                if ((list == null) || (list.size() <= 0)) {
                    printit("Job profile does not exist for device class "+DevClassName,
                    		"JOB_PROFILE_NOT_EXIST", DevClassName);
                	return;
                }

                HashMap hm = (HashMap)list.get(0);
                String enableString = (String)hm.get("JOB_PROFILE_ENABLED");
                String enabled = "DISABLED";

                if (enableString != null && enableString.equalsIgnoreCase("T"))
                	enabled = "ENABLED";
                else
                	enabled = "DISABLED";
                // Write out message identifying the information in the output.
                // The message is put in comment tags ahead of the profile.
                System.out.println("<!--");
	        	System.out.println(catalog.getMessage("JOB_PROFILE_DEVICE_CLASS_PROFILE",
	        			 DevClassName, enabled));
	        	System.out.println("-->");
                String profileCol1 = (String)hm.get("JOB_PROFILE");
                String profileCol2 = (String)hm.get("JOB_PROFILE_2");
                String profileCol3 = (String)hm.get("JOB_PROFILE_3");
                String profileCol4 = (String)hm.get("JOB_PROFILE_4");

                // Columns that were never written because the profile was short come back null.
                // They are treated as empty so the concatenation rebuilds the original string.
                if (profileCol2 == null)
                	profileCol2 = "";
                if (profileCol3 == null)
                	profileCol3 = "";
                if (profileCol4 == null)
                	profileCol4 = "";
                System.out.println(profileCol1+profileCol2+profileCol3+
                		profileCol4);
        	} catch(DMAPIException se) {
        		printit("API Exception - "+se.getMessage(), "API_EXCEPTION", se.getMessage());
        		return;
        	}
        }

        // -get prints only the profile and no success line, so its output stays pure XML.
        if (!cmd.equals(GET_KEY)) {
        	printit(cmd + " command completed successfully", "CMD_WORKED", cmd);
        }
    }

    /**
    *  ParseInput - This routine processes the input parameters and stores them
    *               in the parms_table hash table that can later be looked up.
    *    @param  String args[] - command line arguments
    *    @return boolean - true if no errors in paramerters, else warning messages
    *       are issued to the out device before returning.
    */
    boolean ParseInput(String[] inargs) {
        String key = null, parm=null;
        int ctr = 0;
        boolean found = false;

        // iterate inargs into keys and values and then do some error checking
        String[] args = GetInput(inargs);   //consolidate keys and their parms as element of an array
        // No arguments or a help request: print jobprofile's help information
        if ((args.length == 0) || (args[0].equals("/?")) ||
            (args[0].equals("-help")) || (args[0].equals("?")) || (args[0].equals("-?"))) {
			printit("\nJob Profile Configuration Utility\n",
					"HELP_MSG1");
			printit("   jobprofile -register -deviceclass DeviceClassName -file XMLFile [-enable true | false]",
					"HELP_MSG2");
			printit("   jobprofile -modify -deviceclass DeviceClassName [-file XMLFile] [-enable true | false]",
					"HELP_MSG3");
			printit("   jobprofile -delete -deviceclass DeviceClassName", "HELP_MSG4");
			printit("   jobprofile -list", "HELP_MSG5");
			printit("   jobprofile -get -deviceclass DeviceClassName", "HELP_MSG6");
            return(false);
        }
        //
        // Now if there is at least the one command, ckeck that all the keys are valid.
        // If correct, save the key and the parameters of the key
        //
        for(int i = 0; i < args.length; i++) {
            // Keys are lowercased here, but GetInput matched them case-sensitively. A keyword in
            // upper case is therefore grouped as a value, not as a key.
            key = args[i].toLowerCase().trim();
            parm = null;

            if (key.equals(DEL_KEY) || key.equals(MOD_KEY) || key.equals(LIST_KEY) ||
            		key.equals(GET_KEY) || key.equals(ADD_KEY)) {
                parm = "";
            }else {
                // For a non-command keyword given last, parm stays null and is rejected below as
                // missing.
                if ((i+1) < args.length) parm = args[i+1].trim();
                i++;    //skip the parameter we just handled
            }

            found = false;
            ctr = 0;
            // check for the valid key
            for(int j = 0; j < key_list.length; j++) {
                if (key_list[j].equals(key)) found = true;
                // A value that is itself a keyword means the real value was left out. For example,
                // "-file -deviceclass X" reports -file as missing its parameter.
                if (key_list[j].equals(parm)) {
                    printit("Missing "+ key + " parameter", "MISSING_PARM", key);
                    return(false);
                }
            }
            if (!found) {
                printit("Invalid command: "+ key, "INVALID_COMMAND", key);
                return(false);
            }
            //
            //check here if the key dups
            //
            if (parms_table.containsKey(key)) {
                printit("Duplicate command: "+ key, "DUPLICATE_COMMAND", key);
                return(false);
            }
            //
            // Make sure we only put 1 of the commands in the map
            //
            if ((key.equals(ADD_KEY)) || (key.equals(DEL_KEY)) ||
            	(key.equals(MOD_KEY)) || (key.equals(LIST_KEY)) ||
            	(key.equals(GET_KEY))) {
                // Only one of the five command keywords may be given. The chosen one is stored
                // under KEY_KEY.
                if(parms_table.containsKey(KEY_KEY)) {
                    printit("Command already specified","COMMAND_EXISTS");
                    return(false);
                }
                parms_table.put(KEY_KEY,key);
            }
            //
            // See if key requires a parm and that the parm is valid
            //
            if ((! key.equals(ADD_KEY)) && (! key.equals(DEL_KEY))
            	&& (! key.equals(MOD_KEY)) && (!key.equals(GET_KEY))
            	&& (! key.equals(LIST_KEY))) {
                if (parm == null) {
                    printit("Missing "+key+" parameter ", "MISSING_PARM", key);
                    return(false);
                }
            }
            // Command keywords are stored with an empty value. Keyword values hold the text
            // GetInput joined.
            parms_table.put(key,parm);
        }

        //
        // After processing all parms, we now need to do some final validation.
        // We'll need to verify some required parms based on the command
        //
        if(!parms_table.containsKey(KEY_KEY)) {
            printit("Missing Command keyword (-add, -delete,-list,-modify)","MISSING_KEYWORD");
            return(false);
        }

        // The per-command checks below test for the command's own key in the table. That key is
        // present only when that command was given.
        if (parms_table.containsKey(ADD_KEY)) {
            if (!parms_table.containsKey(FILE_KEY) ||
            	!parms_table.containsKey(CLASS_KEY)){
                printit("Missing required parameters on -add command", "MISSING_ADD_PARMS");
                return(false);
            }
        }

        if (parms_table.containsKey(MOD_KEY)) {
        	if (!parms_table.containsKey(CLASS_KEY)) {
                printit("Missing required parameters on " + parms_table.get(KEY_KEY) +
                		" command", "MISSING_PARM2", parms_table.get(KEY_KEY));
                return(false);
        	}
        }

        if (parms_table.containsKey(DEL_KEY)) {
        	if (!parms_table.containsKey(CLASS_KEY)) {
        		printit("Missing required parameters on " + parms_table.get(KEY_KEY) +
        				" command", "MISSING_PARM2", parms_table.get(KEY_KEY));
        		return(false);
        	}
        	if (parms_table.containsKey(FILE_KEY)) {
        		printit(" The " + FILE_KEY + " parameter is not allowed on the " +
        				parms_table.get(KEY_KEY) + " command", "INVALID_PARM",
        				FILE_KEY, parms_table.get(KEY_KEY));
        		return(false);
        	}
        	if (parms_table.containsKey(ENABLE_KEY)) {
        		printit(" The " + ENABLE_KEY + " parameter is not allowed on the " +
        				parms_table.get(KEY_KEY) + " command", "INVALID_PARM",
        				FILE_KEY, parms_table.get(KEY_KEY));
        		return(false);
        	}
        }

        return(true);
    }

    /**
    *  GetInput   converts the standard Java main commandline input into something
    *               more usuable as command line parameters can be more than 1
    *               seperate word on purpose.
    *    @param inargs - the array of strings passed in by the command interpreter
    *           aka main()'s string array.
    *    @return String array - a consolidated array of strings grouped by command
    *            keys
    */
    String[] GetInput(String[] inargs) {
        Vector v = new Vector();
        String[] attrs = null;
        String token = null;
        StringBuffer parms = new StringBuffer();
        boolean found = false, got_key = false ;
        int index = 0;

        while(index <= inargs.length - 1) {
            found = false;
            //
            // If the token is one of the keywords, the save the token, else
            // treat it as a parm.
            //
            token = inargs[index];
            for (int j = 0; j < key_list.length; j++) {
                if (key_list[j].equals(token))
                    found = true;
                // Once a value has started, any token beginning with "-" ends it and is taken as
                // the next key, even if it is not in key_list. ParseInput then rejects that key as
                // an invalid command.
                if (parms.length() > 0 && token.startsWith("-"))
                    found = true;
            }
            if (found){
							//
							// Found a token from the keyword list.
							//
                if (!got_key)
                    got_key = true;
                else
                    if (parms.length() > 0)
                        v.addElement(parms.toString());
                v.addElement(token);
                parms = new StringBuffer();
                ++index;
                continue;
            }

            //
            // Process parms here
            //
            if (!got_key)
                v.addElement(token);
            else {
                if (parms.length() == 0)
                    parms.append(token);
                else
                    parms.append(" "+token);
            }
            ++index;
        }

        if (parms.length() > 0)
            v.addElement(parms.toString());
        attrs = new String[v.size()];
        v.copyInto(attrs);
        return(attrs);
    }

    //
    // Write informationals to out device
    //
    void printit(String s, String key, Object p1, Object p2) {
        try {
            if (catalog != null)
               System.out.println(catalog.getMessage(key, p1, p2));
            else
               System.out.println(s);
            // collect the error messages, the success message is not kept
            if (!key.equals("CMD_WORKED")) {
                if (error_message != null)
                    error_message = error_message+" \n "+(catalog != null ? catalog.getMessage(key, p1) : s);
                else
                    error_message = (catalog != null ? catalog.getMessage(key, p1, p2) : s);
            }
        } catch (MissingResourceException m) {
            System.out.println(s);
            System.out.println("Can't find Message key - "+key);
        }
    }
    //
    // Write informationals to out device
    //
    void printit(String s, String key, Object p1) {
        try {
            if (catalog != null)
    	        System.out.println(catalog.getMessage(key, p1));
    	    else
    	        System.out.println(s);
            // collect the error messages, the success message is not kept
            if (!key.equals("CMD_WORKED")) {
                if (error_message != null)
   	  	            error_message = error_message +" \n " +(catalog != null ? catalog.getMessage(key, p1) : s);
   	  	        else
   	  	            error_message = (catalog != null ? catalog.getMessage(key, p1) : s);
            }
        } catch (MissingResourceException m) {
            System.out.println(s);
            System.out.println("Can't find Message key - "+key);
        }
    }
    //
    // Write informationals to out device
    //
    void printit(String s, String key) {
        try {
            if (catalog != null)
	            System.out.println(catalog.getMessage(key));
	        else
	            System.out.println(s);
            // collect the error messages, the success message is not kept
            if (!key.equals("CMD_WORKED")) {
                if (error_message != null)
   	  	            error_message = error_message + " " + (catalog != null ? catalog.getMessage(key) : s);
   	  	        else
   	  	            error_message = (catalog != null ? catalog.getMessage(key) : s);
            }
        } catch (MissingResourceException m) {
            System.out.println(s);
            System.out.println("Can't find Message key - "+key);
        }
    }

    /**
     * Retreive a message
     *
     * @return The Error message that is loaded by calls to printit().
     */
	public String getMessage(){
	    return(error_message);
	}

	/**
	 * Returns the XML representation of the jobprofile for the device class.
	 *
	 * @param DevClassName the device class name to retrieve the profile for.
	 * @return The XML representation of the jobprofile for the device class,
	 *         or null if there is none.
	 */
	public String getJobProfileString( String DevClassName) {
		ArrayList list;
        String query;
        HashMap map;
		long DevClassID = 0;
		String profile = null;

		try {
			if (DevClassName != null) {
				//
				// Retrieve the device class object for the device class.
				//
			    query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
			    list = DM_API.read("Device_Class", null, query, null,1);
			    if ((list == null) || (list.size() <= 0)) {
			        printit("Unknown Device class - "+DevClassName,
			        		"DC_NOT_EXISTS", DevClassName);
			        return null;
			    }
			    map = (HashMap)list.get(0);
			    DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
			}

			//
	   		// Retrieve the record from the Job Profile table for the
	   		// device class, if present.
	   		//
	   		query = "WHERE DEVICE_CLASS_ID=" +
	   			DevClassID;
	   		list = DM_API.read("JOB_PROFILE", null, query, null, 1);
	        // A missing profile is printed and recorded in error_message, and null is returned.
	        if ((list == null) || (list.size() <= 0)) {
	            printit("No Job Profile available for device class "+DevClassName,
	            		"PROFILE_NOT_EXISTS", DevClassName);
	        } else {
		       	map = (HashMap)list.get(0);
		        String profileCol1 = (String)map.get("JOB_PROFILE");
		        String profileCol2 = (String)map.get("JOB_PROFILE_2");
		        String profileCol3 = (String)map.get("JOB_PROFILE_3");
		        String profileCol4 = (String)map.get("JOB_PROFILE_4");

		        if (profileCol2 == null)
		        	profileCol2 = "";
		        if (profileCol3 == null)
		        	profileCol3 = "";
		        if (profileCol4 == null)
		        	profileCol4 = "";
		        profile = profileCol1+profileCol2+profileCol3+
		        		profileCol4;
		        Long dtdInd =  (Long)map.get("DTD_INDEX");
		        // This sets dtdIndex on the instance. The parsers in getJobProfileJobDelayPolicy
		        // and getJobProfileElement are built from it, so this call must come first.
		        dtdIndex = dtdInd.intValue();
	        }
		} catch(DMAPIException de) {
			printit("API Exception - "+de.getMessage(), "API_EXCEPTION", de.getMessage());
			return null;
		}
		return profile;
	}

	/**
	 * Returns a list of the delay policies of the device class job profile.
	 *
	 * @param DevClassName the device class name to retrieve the profile for.
	 * @return The jobDelayPolicyList of the jobprofile for the device class,
	 *         or null if there is none.
	 */
	public ArrayList getJobProfileJobDelayPolicy( String DevClassName) {
		String profile;
		long DevClassID = 0;

		//
		// Get the xml job profile for the device class name.
		//
		profile = getJobProfileString(DevClassName);

		//
		// Parse the profile string into a list of job delay policies.
		//
		if (profile != null) {
			JobSchedulingProfileParser parser =
				new JobSchedulingProfileParser(profile, dtdIndex);
			ArrayList jobDelayPolicyList = null;

			if (parser.parse())
				jobDelayPolicyList = parser.getParseDataJobDelayPolicies();
			else
				return null;
			return jobDelayPolicyList;
		} else
			return null;
	}

	/**
	 * Returns the Element document representation of the jobprofile for the
	 * device class.
	 *
	 * @param DevClassName the device class name to retrieve the profile for.
	 * @return The XML Element representation of the jobprofile for the device
	 * 		   class, or null if there is none.
	 */
	public Element getJobProfileElement( String DevClassName) {
		String profile;
		long DevClassID = 0;

		//
		// Get the xml job profile for the device class name.
		//
		profile = getJobProfileString(DevClassName);

		//
		// Parse the profile string into an Element.
		//
		JobSchedulingProfileParser parser =
			new JobSchedulingProfileParser(profile, dtdIndex);
		Element jobProfileElement = null;

		if (parser.parse())
			jobProfileElement = parser.getParseDataElement();
		else
			return null;
		return jobProfileElement;
	}

	/**
	 * Returns boolean indicating if the jobprofile for the device class
	 * is present.
	 *
	 * @param DevClassName the device class name to retrieve the profile for.
	 * @return true or false for whether the profile is present.
	 */
	public boolean isProfilePresent(String DevClassName) {
		ArrayList list;
        String query;
        HashMap map;
		long DevClassID = 0;
		boolean present = false;

		try {
			if (DevClassName != null) {
				//
				// Retrieve the device class object for the device class.
				//
			    query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
			    list = DM_API.read("Device_Class", null, query, null,1);
			    if ((list == null) || (list.size() <= 0)) {
			        printit("Unknown Device class - "+DevClassName,
			        		"DC_NOT_EXISTS", DevClassName);
			        return false;
			    }
			    map = (HashMap)list.get(0);
			    DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
			}

			//
	   		// Retrieve the record from the Job Profile table for the
	   		// device class, if present.
	   		//
	   		query = "WHERE DEVICE_CLASS_ID=" +
	   			DevClassID;
	   		list = DM_API.read("JOB_PROFILE", null, query, null, 1);
	        // Only the existence of the row is checked here. Its enabled flag is not read.
	        if ((list == null) || (list.size() <= 0)) {
	            present = false;
	        } else {
	        	present = true;
	        }
		} catch(DMAPIException de) {
			printit("API Exception - "+de.getMessage(), "API_EXCEPTION", de.getMessage());
			return false;
		}
		return present;
	}

	/**
	 * Returns boolean indicating if the jobprofile for the device class
	 * is enabled.
	 *
	 * @param DevClassName the device class name to retrieve the profile for.
	 * @return true or false for whether the profile is enabled.
	 */
	public boolean isProfileEnabled(String DevClassName) {
		ArrayList list;
        String query;
        HashMap map;
		long DevClassID = 0;
		boolean enabled = false;
        String enableString = null;

		try {
			if (DevClassName != null) {
				//
				// Retrieve the device class object for the device class.
				//
			    query = "WHERE DEVICE_CLASS_NAME = '"+DevClassName.replace("'", "''")+"'";
			    list = DM_API.read("Device_Class", null, query, null,1);
			    if ((list == null) || (list.size() <= 0)) {
			        printit("Unknown Device class - "+DevClassName,
			        		"DC_NOT_EXISTS", DevClassName);
			        return false;
			    }
			    map = (HashMap)list.get(0);
			    DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();
			}

			//
	   		// Retrieve the record from the Job Profile table for the
	   		// device class, if present.
	   		//
	   		query = "WHERE DEVICE_CLASS_ID=" +
	   			DevClassID;
	   		list = DM_API.read("JOB_PROFILE", null, query, null, 1);
	        if ((list == null) || (list.size() <= 0)) {
	            printit("No Job Profile available for device class "+DevClassName,
	            		"PROFILE_NOT_EXISTS", DevClassName);
	            return false;
	        } else {
		       	map = (HashMap)list.get(0);
                enableString = (String)map.get("JOB_PROFILE_ENABLED");

                // Only "T", compared ignoring case, counts as enabled. A null or any other value
                // is reported as disabled.
                if (enableString != null && enableString.equalsIgnoreCase("T")) {
                	// enabled
                	enabled = true;
                } else
                	// not enabled
                	enabled = false;
	        }
		} catch(DMAPIException de) {
			printit("API Exception - "+de.getMessage(), "API_EXCEPTION", de.getMessage());
			return false;
		}
		return enabled;
	}
}
