/*
 * Command-line tool that reads arguments in order from an Args stream and runs operations against
 * device-management tables through DM_API. A resource-type flag such as -devices sets the current
 * type in rt. Each later operation flag (-read, -count, -create, -delete, -update, -canceljob,
 * -readparms) parses its own sub-options with parseWhereList or parseAttributes and calls DM_API
 * with the table name mapped from rt. The parsers share the Args stream and push back the first
 * dash-prefixed token so the main loop sees it next. Updates to device job history skip DM_API and
 * go through updateDeviceJob, which writes SQL through DBRequest and uses computeNextRunDate to
 * reschedule repeating jobs.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Reads in command line arguments (optionally pulled from files) and calls the
 * appropriate method in DM_API based on the input.
 */

public class DeviceMgmtUtil implements DMAPIConstants{
    public static final String copyright = "\n\n(C) Copyright IBM " +
                                           "Corp 2000, 2002\n\n";
    private static final String copyrightText = copyright;
    /**
     * Printed for -? or /? and after any unrecognized argument; it describes the argument grammar
     * that main and the parsers accept.
     */
    static String helpText = "To use:\njava DeviceMgmtUtil [-devices, -deviceclasses, -servers, -software, -jobclasses, -submittedjobs, -devicejobs, -installedsw]" +
            "\n\n" +
            "   -read [-wherelist]  <attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "         [-sorting]    <attribute ASC/DESC>\n" +
            "         [-maxSize]  <number of rows to cache>\n" +
            "   -count [-wherelist]  <attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "   -readparms [-wherelist]  <attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "         [-sorting]    <attribute ASC/DESC>\n" +
            "         [-maxSize]  <number of rows to cache>\n" +
            "   -create <attribute=type:value1... attribute=type:value1... ...>\n" +
            "   -delete [-wherelist]  <attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "   -update [-setlist]  <attribute=type:value1... attribute=type:value1... ...>\n" +
            "           [-wherelist]<attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "   -canceljob [-wherelist]  <attribute=type:criteria1 ... attribute=type:criteria1 ...> \n" +
            "\n" +
            "The format for a date is mm/dd/yyyy.\n" +
            "-canceljob is only for submitted jobs\n" +
            "-readparms is only for jobs\n\n" +

            "Note that an argument of the form @<filename> can be specified anywhere\n" +
            "to indicate that arguments should be pulled from the specified file.\n" +
            "Blank lines and lines beginning with # in the file are ignored.  When\n" +
            "all lines in the file have been parsed, argument parsing picks up after\n" +
            "the @<filename> argument.  Multiple and/or nested files are supported.\n\n\n";
    /**
     * Codes that main stores in rt; each switch maps a code to its table name, for example
     * RESOURCE_TYPE_JOB_CLASS to "JOB_TYPE".
     */
    private static final int RESOURCE_TYPE_DEVICE = 0;
    private static final int RESOURCE_TYPE_DEVICE_CLASS = 1;
    private static final int RESOURCE_TYPE_SERVER = 2;
    private static final int RESOURCE_TYPE_SOFTWARE = 3;
    private static final int RESOURCE_TYPE_JOB_CLASS = 4;
    private static final int RESOURCE_TYPE_SUBMITTED_JOB = 5;
    private static final int RESOURCE_TYPE_DEVICE_JOB_HISTORY = 6;
    private static final int RESOURCE_TYPE_INSTALLED_SW = 7;
    
    public DeviceMgmtUtil() {
    }

    /**
     * Collects plain tokens up to the next token that starts with "-". That token is pushed back
     * so the caller's loop still sees it; at end of input nothing is pushed back.
     */
    public static ArrayList parseRequestedFields(Args args) {
	ArrayList attrs = new ArrayList();
	String arg = null;
	while((arg = args.nextArg()) != null) {
	    if(arg.startsWith("-")) break;
	    attrs.add(arg);
	}
	if(arg != null) {
	    args.ungetArg(arg);
	}
	return attrs;
    }

    /**
     * Turns tokens of the form attr=type:value or attr~type:value into WhereList objects until a
     * dash-prefixed token appears. Example: "DEVICE_ID=long:42" has '=' at 9 and ':' at 14, giving
     * attr "DEVICE_ID", type "long", value "42" and a Long 42. A token with neither '=' nor '~'
     * throws IllegalArgumentException. A token with no ':' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static ArrayList parseWhereList(Args args) {
	ArrayList whereList = new ArrayList();
	String arg = null;
	while((arg = args.nextArg()) != null) {
	    if(arg.startsWith("-")) break;
	    int equals = arg.indexOf('=');
	    int like = arg.indexOf('~');
	    int colon = arg.indexOf(':');
	    String attr = null;
	    String type = null;
	    String value = null;
	    // '~' is tested before '=', so a token holding both is parsed as LIKE and split at the
	    // '~'. The value is everything after the first ':', so "NAME=string:a:b" yields "a:b".
	    if(like > -1) { // using LIKE in the WHERE clause
		attr = arg.substring(0, like);
		like++;
		type = arg.substring(like, colon);
		colon++;
		value = arg.substring(colon);
	    }
	    else if(equals > -1) {
		attr = arg.substring(0, equals);
		equals++;
		type = arg.substring(equals, colon);
		colon++;
		value = arg.substring(colon);

	    }
	    else {
		throw new IllegalArgumentException("invalid attribute specified: " + arg);
	    }
	    
	    // Type names match case-insensitively. Any type other than long, string, int or date
	    // leaves typedValue null, and the null still goes into the WhereList. A non-numeric long
	    // or int value throws NumberFormatException.
	    Object typedValue = null;
	    if(type.equalsIgnoreCase("long")) {	
		typedValue = new Long(value);
	    }
	    else if(type.equalsIgnoreCase("string")) {	
		typedValue = value;
	    }
	    else if(type.equalsIgnoreCase("int")) {	
	    typedValue = new Integer(value);
	    }
	    else if(type.equalsIgnoreCase("date")) {	
        typedValue = computeDate(value);
        }
	    // Only LIKE passes an explicit operator. For '=' the two-argument WhereList constructor
	    // decides the operator.
	    if(like > -1) {
		whereList.add(new WhereList(attr, typedValue, "LIKE"));
	    }
	    else if(equals > -1) {
		whereList.add(new WhereList(attr, typedValue));
	    }		
	}	
	// The dash token that ended the list is returned to the stream so main or the next sub-option
	// check can read it.
	if(arg != null) {
	    args.ungetArg(arg);
	}
	return whereList;
    }


    /**
     * Parses mm/dd/yyyy into a Date at midnight in the default time zone. Example: "03/15/2002"
     * has slashes at 2 and 5, giving month 3, day 15 and year 2002. The month is decremented to 2
     * because GregorianCalendar months are zero-based. The calendar is lenient by default, so
     * "13/01/2002" rolls into January of the next year. A string without two slashes throws from
     * substring.
     */
    public static Date computeDate(String date) {
        int firstSlash = date.indexOf('/');
        int secondSlash = date.indexOf('/', firstSlash+1);
        int imonth = new Integer(date.substring(0, firstSlash)).intValue();
        int idate = new Integer(date.substring(firstSlash+1, secondSlash)).intValue();
        int iyear = new Integer(date.substring(secondSlash+1)).intValue();
        imonth--;
        GregorianCalendar gc = new GregorianCalendar(iyear, imonth, idate);
        return gc.getTime();        
    }    

    /**
     * Builds an attribute-to-typed-value map for inserts and updates, using the same
     * attr=type:value syntax as parseWhereList without LIKE. The check equals < 1 rejects tokens
     * with no '=' and tokens with an empty name such as "=long:5". A repeated attribute keeps its
     * last value, and an unknown type stores null.
     */
    public static HashMap parseAttributes(Args args) {
	HashMap attrMap = new HashMap();
	String arg = null;
	while((arg = args.nextArg()) != null) {
	    if(arg.startsWith("-")) break;
	    int equals = arg.indexOf('=');
	    int colon = arg.indexOf(':');
	    if(equals < 1) {
		throw new IllegalArgumentException("invalid attribute specified: " + arg);
	    }

	    String attr = arg.substring(0, equals);
	    equals++;
	    String type = arg.substring(equals, colon);
	    colon++;
	    String value = arg.substring(colon);
	    Object typedValue = null;
	    if(type.equalsIgnoreCase("long")) {	
		typedValue = new Long(value);
	    }
	    else if(type.equalsIgnoreCase("string")) {	
		typedValue = value;
	    }
	    else if(type.equalsIgnoreCase("int")) {	
		typedValue = new Integer(value);
	    }
        else if(type.equalsIgnoreCase("date")) {	
        typedValue = computeDate(value);
        }
	    attrMap.put(attr, typedValue);
	}	
	if(arg != null) {
	    args.ungetArg(arg);
	}
	return attrMap;
    }


    /**
     * rt carries the chosen resource type across loop iterations, so a single run can perform
     * several operations, e.g. "-devices -count -servers -read". Every operation uses whichever
     * type flag came most recently before it.
     */
    public static void main(String[] argv) throws java.io.IOException {
	try {
	    // rt stays -1 until a type flag is seen, so an operation given first falls to a switch
	    // default and throws "invalid".
	    int rt = -1;

	    String arg = null;
	    Args args = new CommandLineArgs(argv);
	    while((arg = args.nextArg()) != null) {
		if(arg.equalsIgnoreCase("-devices")) {
		    rt = RESOURCE_TYPE_DEVICE;
		}
		else if(arg.equalsIgnoreCase("-deviceclasses")) {
		    rt = RESOURCE_TYPE_DEVICE_CLASS;
		}
		else if(arg.equalsIgnoreCase("-servers")) {
		    rt = RESOURCE_TYPE_SERVER;
		}

		else if(arg.equalsIgnoreCase("-software")) {
		    rt = RESOURCE_TYPE_SOFTWARE;
		}		
		else if(arg.equalsIgnoreCase("-jobclasses")) {
		    rt = RESOURCE_TYPE_JOB_CLASS;
		}
		else if(arg.equalsIgnoreCase("-submittedjobs")) {
		    rt = RESOURCE_TYPE_SUBMITTED_JOB;
		}
		else if(arg.equalsIgnoreCase("-devicejobs")) {
		    rt = RESOURCE_TYPE_DEVICE_JOB_HISTORY;
		}
               
        else if(arg.equalsIgnoreCase("-installedsw")) {
		    rt = RESOURCE_TYPE_INSTALLED_SW;
		}
		
        
		else if(arg.equalsIgnoreCase("-read")) {
		    ArrayList whereListArray = null;
		    String sorting = null;
		    int maxSize = -1;
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-wherelist")) {
			    whereListArray = parseWhereList(args);
			}
			else {
			    args.ungetArg(arg);
			}
		    }
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-sorting")) {
			    // Exactly one following token is taken as the sort specification, and it is passed
			    // to DM_API.read unchanged.
			    sorting = args.nextArg();
			}
			else {
			    args.ungetArg(arg);
			}
		    }
	            if((arg = args.nextArg()) != null) {
		        if(arg.equalsIgnoreCase("-maxSize")) {
		            // If -maxSize is the last token, nextArg returns null and new Integer(null)
		            // throws NumberFormatException. Without -maxSize, -1 is passed through.
		            maxSize = new Integer(args.nextArg()).intValue();
		        }
		        else {
			    args.ungetArg(arg);
		        }
	            }
		    String whereList = null;
		    // selection is never filled, so every read passes a null field list.
		    ArrayList selection = null;
            ArrayList dArray;
            ArrayList dcArray;
            ArrayList serverArray;
            ArrayList swArray;
            ArrayList jobClassArray;
            ArrayList jobArray;
            ArrayList djhArray;
            ArrayList iswArray;
            Iterator i;
		    switch(rt) {
		    // Each case follows the same pattern: build a where clause for the table from the
		    // parsed list (null when -wherelist was absent), read matching rows as HashMaps, and
		    // print fixed keys. A key missing from a row prints as "null".
		    case RESOURCE_TYPE_DEVICE: {
			whereList = DM_API.createWhereClause("Device", 
			    whereListArray);
			dArray = DM_API.read("Device",
			    selection, whereList, sorting, maxSize);
			i = dArray.iterator();
			while(i.hasNext()) {
			    HashMap device = (HashMap)i.next();
			    System.out.println("DEVICE_ID = " + device.get("DEVICE_ID"));
			    System.out.println("    DEVICE_CLASS_ID = " + device.get("DEVICE_CLASS_ID"));
			    System.out.println("    DEVICE_NAME = " + device.get("DEVICE_NAME"));
			    System.out.println("    FRIENDLY_NAME = " + device.get("FRIENDLY_NAME"));
			    System.out.println("    USER_NAME = " + device.get("USER_NAME"));
			    System.out.println("    SERIAL_NUMBER = " + device.get("SERIAL_NUMBER"));
			    System.out.println("    MODEL = " + device.get("MODEL"));
		            System.out.println("    DEV_DESCRIPTION = " + device.get("DEV_DESCRIPTION"));
			    System.out.println("    DEVICE_STATUS = " + device.get("DEVICE_STATUS"));
			    System.out.println("    DEVICE_CLASS_NAME = " + device.get("DEVICE_CLASS_NAME"));
			    System.out.println("    DEVICE_JAVA_CLASS = " + device.get("JOB_JAVA_CLASS"));
			    System.out.println("    ENROLLMENT_URL = " + device.get("ENROLLMENT_URL"));	
		            System.out.println("    LAST_MODIFIED = " + device.get("LAST_MODIFIED"));
			}
			break;
		    }
			
		    case RESOURCE_TYPE_DEVICE_CLASS: {
			whereList = DM_API.createWhereClause("Device_Class", 
			    whereListArray);
			dcArray = DM_API.read("Device_Class", 
			    selection, whereList, sorting, maxSize);
			i = dcArray.iterator();
			while(i.hasNext()) {
			    HashMap deviceClass = (HashMap)i.next();
			    System.out.println("DEVICE_CLASS_ID = " + deviceClass.get("DEVICE_CLASS_ID"));
			    System.out.println("    DEVICE_CLASS_NAME = " + deviceClass.get("DEVICE_CLASS_NAME"));
			    System.out.println("    DEVICE_CLASS_VERSION = " + deviceClass.get("DEVICE_CLASS_VER"));
			    System.out.println("    DEVICE_JAVA_CLASS = " + deviceClass.get("DEVICE_JAVA_CLASS"));
			    System.out.println("    ENROLLMENT_URL = " + deviceClass.get("ENROLLMENT_URL"));
			    System.out.println("    DC_DESCRIPTION = " + deviceClass.get("DC_DESCRIPTION"));
        		    System.out.println("    LAST_MODIFIED = " + deviceClass.get("LAST_MODIFIED"));
			}
			break;
		    }

		    case RESOURCE_TYPE_SERVER: {
			whereList = DM_API.createWhereClause("Server", 
			    whereListArray);
			serverArray = DM_API.read("Server", 
			    selection, whereList, sorting, maxSize);
			i = serverArray.iterator();
			while(i.hasNext()) {
			    HashMap server = (HashMap)i.next();
			    System.out.println("DMS_ID = " + server.get("DMS_ID"));
			    System.out.println("    DMS_HOSTNAME = " + server.get("DMS_HOSTNAME"));
			    System.out.println("    PORT_NUMBER = " + server.get("PORT_NUMBER"));
			    System.out.println("    LAST_MODIFIED = " + server.get("LAST_MODIFIED"));
			}
			break;
		    }

		    case RESOURCE_TYPE_SOFTWARE: {
			whereList = DM_API.createWhereClause("Software", 
			    whereListArray);
			swArray = DM_API.read("Software", 
			    selection, whereList, sorting, maxSize);
			i = swArray.iterator();
			while(i.hasNext()) {
			    HashMap sw = (HashMap)i.next();
			    System.out.println("SW_ID = " + sw.get("SW_ID"));
			    System.out.println("    SW_NAME = " + sw.get("SW_NAME"));
			    System.out.println("    SW_VERSION = " + sw.get("SW_VERSION"));
			    System.out.println("    DEVICE_CLASS_ID = " + sw.get("DEVICE_CLASS_ID"));
			    System.out.println("    SW_URL = " + sw.get("SW_URL"));
        		    System.out.println("    DEVICE_CLASS_NAME = " + sw.get("DEVICE_CLASS_NAME"));
		            System.out.println("    LAST_MODIFIED = " + sw.get("LAST_MODIFIED"));
			}
			break;
		    }

		    // Job classes are stored under the table name "JOB_TYPE", and their rows are keyed by
		    // the JOB_TYPE column.
		    case RESOURCE_TYPE_JOB_CLASS: {
			whereList = DM_API.createWhereClause("JOB_TYPE", 
			    whereListArray);
			jobClassArray = DM_API.read("JOB_TYPE", 
			    selection, whereList, sorting, maxSize);
			i = jobClassArray.iterator();
			while(i.hasNext()) {
			    HashMap jobClass = (HashMap)i.next();
			    System.out.println("JOB_TYPE = " + jobClass.get("JOB_TYPE"));
			    System.out.println("    DEVICE_CLASS_ID = " + jobClass.get("DEVICE_CLASS_ID"));
			    System.out.println("    DEVICE_CLASS_NAME = " + jobClass.get("DEVICE_CLASS_NAME"));
			    System.out.println("    JOB_JAVA_CLASS = " + jobClass.get("JOB_JAVA_CLASS"));
            System.out.println("    LAST_MODIFIED = " + jobClass.get("LAST_MODIFIED"));
			}
			break;
		    }

		    case RESOURCE_TYPE_SUBMITTED_JOB: {
			whereList = DM_API.createWhereClause("Submitted_Job", 
			    whereListArray);
			jobArray = DM_API.read("Submitted_Job", 
			    selection, whereList, sorting, maxSize);
			i = jobArray.iterator();
			while(i.hasNext()) {
			    HashMap sj =(HashMap)i.next();
			    System.out.println("JOB_ID = " + sj.get("JOB_ID"));
			    System.out.println("    JOB_TYPE = " + sj.get("JOB_TYPE"));
			    System.out.println("    TARGET_DEVCLASS_ID = " + sj.get("TARGET_DEVCLASS_ID"));
			    System.out.println("    JOB_QUERY_ID = " + sj.get("JOB_QUERY_ID"));
			    System.out.println("    GROUP_NAME = " + sj.get("GROUP_NAME"));
			    System.out.println("    SUBMITTED_TIME = " + sj.get("SUBMITTED_TIME"));
			    System.out.println("    ACTIVATION_TIME = " + sj.get("ACTIVATION_TIME"));
			    System.out.println("    EXPIRATION_TIME = " + sj.get("EXPIRATION_TIME"));
			    System.out.println("    JOB_STATUS = " + sj.get("JOB_STATUS"));
			    System.out.println("    JOB_PRIORITY = " + sj.get("JOB_PRIORITY"));
			    System.out.println("    JOB_DESCRIPTION = " + sj.get("JOB_DESCRIPTION"));
			    System.out.println("    JOB_INTERVAL = " + sj.get("INTERVAL"));
			    System.out.println("    JOB_INTERVAL_UNIT = " + sj.get("INTERVAL_UNIT"));
            System.out.println("    LAST_MODIFIED = " + sj.get("LAST_MODIFIED"));
			}
			break;
		    }

		    case RESOURCE_TYPE_DEVICE_JOB_HISTORY: {
			whereList = DM_API.createWhereClause("Device_Job_History", 
			    whereListArray);
			djhArray = DM_API.read("Device_Job_History", 
			    selection, whereList, sorting, maxSize);
			i = djhArray.iterator();
			while(i.hasNext()) {
			    HashMap djh =(HashMap)i.next();
			    System.out.println("JOB_ID = " + djh.get("JOB_ID"));
			    System.out.println("    JOB_TYPE = " + djh.get("JOB_TYPE"));
			    System.out.println("    DEVICE_ID = " + djh.get("DEVICE_ID"));
			    System.out.println("    DEVICE_NAME = " + djh.get("DEVICE_NAME"));
			    System.out.println("    DEVCLASS_ID = " + djh.get("DEVCLASS_ID"));
			    System.out.println("    DEVICE_CLASS_NAME = " + djh.get("DEVICE_CLASS_NAME"));
			    System.out.println("    JOB_COMP_STATUS = " + djh.get("JOB_COMP_STATUS"));
            System.out.println("    LAST_MODIFIED = " + djh.get("LAST_MODIFIED"));
			}
			break;
		    }

		    case RESOURCE_TYPE_INSTALLED_SW: {
			whereList = DM_API.createWhereClause("Installed_SW",
			    whereListArray);
			iswArray = DM_API.read("Installed_SW",
			    selection, whereList, sorting, maxSize);
			i = iswArray.iterator();
			while(i.hasNext()) {
			    HashMap swh =(HashMap)i.next();
			    System.out.println("SW_ID = " + swh.get("SW_ID"));
			    System.out.println("    SW_NAME = " + swh.get("SW_NAME"));
			    System.out.println("    SW_VERSION = " + swh.get("SW_VERSION"));
			    System.out.println("    SW_URL = " + swh.get("SW_URL"));
			    System.out.println("    SW_DESCRIPTION = " + swh.get("SW_DESCRIPTION"));
			    System.out.println("    DEVICE_NAME = " + swh.get("DEVICE_NAME"));
			    System.out.println("    DEVICE_CLASS_NAME = " + swh.get("DEVICE_CLASS_NAME"));
            System.out.println("    LAST_MODIFIED = " + swh.get("LAST_MODIFIED"));
			}
			break;
		    }
		    // Reached when no type flag preceded -read; the exception ends the whole run through
		    // the catch below.
		    default:
			throw new IllegalArgumentException("invalid");
		    }
		}



		else if(arg.equalsIgnoreCase("-count")) {
		    // Unlike -read, only -wherelist is recognized here, and the resulting count is printed
		    // for whichever type rt names.
		    long count = 0;
		    String whereList = null;
		    ArrayList whereListArray = null;
		    if(((arg = args.nextArg()) != null) && 
			arg.equalsIgnoreCase("-wherelist")) {
			whereListArray = parseWhereList(args);
		    }
		    
		    switch(rt) {
		    case RESOURCE_TYPE_DEVICE:
			whereList = DM_API.createWhereClause("Device", 
			    whereListArray);
			count = DM_API.count("Device", whereList);
			break;
		    case RESOURCE_TYPE_DEVICE_CLASS:
			whereList = DM_API.createWhereClause("Device_Class", 
			    whereListArray);
			count = DM_API.count("Device_Class", whereList);
			break;
		    case RESOURCE_TYPE_SERVER:
			whereList = DM_API.createWhereClause("Server", 
			    whereListArray);
			count = DM_API.count("Server", whereList);
			break;
		    case RESOURCE_TYPE_SOFTWARE:
			whereList = DM_API.createWhereClause("Software", 
			    whereListArray);
			count = DM_API.count("Software", whereList);
			break;
		    case RESOURCE_TYPE_JOB_CLASS:
			whereList = DM_API.createWhereClause("JOB_TYPE", 
			    whereListArray);
			count = DM_API.count("JOB_TYPE", whereList);
			break;
		    case RESOURCE_TYPE_SUBMITTED_JOB:
			whereList = DM_API.createWhereClause("Submitted_Job", 
			    whereListArray);
			count = DM_API.count("Submitted_Job", whereList);
			break;
		    case RESOURCE_TYPE_DEVICE_JOB_HISTORY:
			whereList = DM_API.createWhereClause("Device_Job_History", 
			    whereListArray);
			count = DM_API.count("Device_Job_History", whereList);
			break;

            case RESOURCE_TYPE_INSTALLED_SW:
			whereList = DM_API.createWhereClause("Installed_SW", 
			    whereListArray);
			count = DM_API.count("Installed_SW", whereList);
			break;
		    default:
			throw new IllegalArgumentException("invalid");
		    }
		    System.out.println(count + " resources exist");
		}




		else if(arg.equalsIgnoreCase("-create")) {
		    HashMap attrs = parseAttributes(args);

		    switch(rt) {
		    case RESOURCE_TYPE_DEVICE: {
		    	DM_API.insert("Device", attrs);
			break;
		    }
		    case RESOURCE_TYPE_DEVICE_CLASS: {
		    	DM_API.insert("Device_Class", attrs);
			break;
		    }
		    case RESOURCE_TYPE_SERVER: {
		    	DM_API.insert("Server", attrs);
			break;
		    }
		    case RESOURCE_TYPE_SOFTWARE: {
		    	DM_API.insert("Software", attrs);
			break;
		    }
		    case RESOURCE_TYPE_JOB_CLASS: {
		    	DM_API.insert("JOB_TYPE", attrs);
			break;
		    }
		    case RESOURCE_TYPE_SUBMITTED_JOB: {
		    	// Submitted jobs created here always carry ENROLLMENT_JOB_TYPE 0. put replaces any
		    	// value the user gave for that key.
		    	attrs.put("ENROLLMENT_JOB_TYPE", new Integer(0));
		    	DM_API.insert("Submitted_Job", attrs);
			break;
		    }

		    case RESOURCE_TYPE_INSTALLED_SW: {
		    	DM_API.insert("Installed_SW", attrs);
			break;
		    }

		    default:
			throw new IllegalArgumentException("invalid");
		    }
		    System.out.println("Resource created successfully");
		}



		else if(arg.equalsIgnoreCase("-delete")) {
		    int numDeleted = 0;
		    ArrayList whereListArray = null;
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-wherelist")) {
			    whereListArray = parseWhereList(args);
			}
			else {
			    System.out.println("Missing -whereList for delete option");
			}
		    }
		    String whereList = null;
		    switch(rt) {
		    case RESOURCE_TYPE_DEVICE: {
			whereList = DM_API.createWhereClause("Device", 
			    whereListArray);
			numDeleted = DM_API.delete("Device", whereList);
			break;
		    }
		    case RESOURCE_TYPE_DEVICE_CLASS: {
			whereList = DM_API.createWhereClause("Device_Class", 
			    whereListArray);
			numDeleted = DM_API.delete("Device_Class", whereList);
			break;
		    }
		    case RESOURCE_TYPE_SERVER: {
			whereList = DM_API.createWhereClause("Server", 
			    whereListArray);
			numDeleted = DM_API.delete("Server", whereList);
			break;
		    }
		    case RESOURCE_TYPE_SOFTWARE: {
			whereList = DM_API.createWhereClause("Software", 
			    whereListArray);
			numDeleted = DM_API.delete("Software", whereList);
			break;
		    }
		    case RESOURCE_TYPE_JOB_CLASS: {
			whereList = DM_API.createWhereClause("JOB_TYPE", 
			    whereListArray);
			numDeleted = DM_API.delete("JOB_TYPE", whereList);
			break;
		    }
		    case RESOURCE_TYPE_SUBMITTED_JOB: {
			whereList = DM_API.createWhereClause("Submitted_Job", 
			    whereListArray);
			numDeleted = DM_API.delete("Submitted_Job", whereList);
			break;
		    }

		    case RESOURCE_TYPE_INSTALLED_SW: {
			whereList = DM_API.createWhereClause("Installed_SW", 
			    whereListArray);
			numDeleted = DM_API.delete("Installed_SW", whereList);
			break;
		    }

		    default:
			throw new IllegalArgumentException("invalid");
		    }
		    System.out.println(numDeleted + " resources deleted successfully");
		}
	

		else if(arg.equalsIgnoreCase("-canceljob")) {
		    int numCanceled = 0;
		    ArrayList whereListArray = null;
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-wherelist")) {
			    whereListArray = parseWhereList(args);
			}
			else {
			    System.out.println("Missing -wherelist attribute");
			}
		    }
		    String whereList = null;
		    switch(rt) {
		    case RESOURCE_TYPE_SUBMITTED_JOB: {
			whereList = DM_API.createWhereClause("Submitted_Job", 
			    whereListArray);
			numCanceled = DM_API.cancel("Submitted_Job", whereList);
			System.out.println(numCanceled + " submitted jobs canceled successfully");
			break;
		    }
		    default:
			throw new IllegalArgumentException("invalid");
		    }
		}

	

		else if(arg.equalsIgnoreCase("-readparms")) {
		    ArrayList whereListArray = null;
		    if(((arg = args.nextArg()) != null) && 
			arg.equalsIgnoreCase("-wherelist")) {
			whereListArray = parseWhereList(args);
		    }
		    String whereList = null;
		    ArrayList dArray;
		    Iterator i;
		    switch(rt) {
		    case RESOURCE_TYPE_SUBMITTED_JOB: {
			whereList = DM_API.createWhereClause("Submitted_Job", 
			    whereListArray);
			dArray = DM_API.read("Job_Parm",
			    null, whereList, null, -1L);
			i = dArray.iterator();
			while(i.hasNext()) {
			    HashMap jparm = (HashMap)i.next();
			    System.out.println("JOB_ID = " + jparm.get("JOB_ID"));
			    System.out.println("    PARM_KEY = " + jparm.get("PARM_KEY"));
			    System.out.println("    PARM_VALUE = " + jparm.get("PARM_VALUE"));
                System.out.println("    LAST_MODIFIED = " + jparm.get("LAST_MODIFIED"));
			}
			break;
		    }
		    default:
			throw new IllegalArgumentException("invalid");
		    }
		}



		else if(arg.equalsIgnoreCase("-update")) {
		    int numUpdated = 0;
		    HashMap setlist = null;
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-setlist")) {
			    setlist = parseAttributes(args);
			}
			else {
			    args.ungetArg(arg);
			}
		    }
		    ArrayList whereListArray = null;
		    if((arg = args.nextArg()) != null) {
			if(arg.equalsIgnoreCase("-wherelist")) {
			    whereListArray = parseWhereList(args);
			}
			else {
			    args.ungetArg(arg);
			}
		    }
		    String whereList = null;
		    switch(rt) {
		    case RESOURCE_TYPE_DEVICE: {
			whereList = DM_API.createWhereClause("Device", 
			    whereListArray);
			numUpdated = DM_API.update("Device", setlist, whereList);
			break;
		    }
		    // Device job history bypasses DM_API and ignores any where list. It always reports 1
		    // update. Without -setlist, setlist is null and updateDeviceJob throws
		    // NullPointerException, which main's catch prints.
		    case RESOURCE_TYPE_DEVICE_JOB_HISTORY:{
		    	updateDeviceJob(setlist);
		    	numUpdated = 1;
		    	break;
		    }
		    case RESOURCE_TYPE_DEVICE_CLASS: {
			whereList = DM_API.createWhereClause("Device_Class", 
			    whereListArray);
			numUpdated = DM_API.update("Device_Class", setlist, whereList);
			break;
		    }
		    case RESOURCE_TYPE_SERVER: {
			whereList = DM_API.createWhereClause("Server", 
			    whereListArray);
			numUpdated = DM_API.update("Server", setlist, whereList);
			break;
		    }
		    case RESOURCE_TYPE_SOFTWARE: {
			whereList = DM_API.createWhereClause("Software", 
			    whereListArray);
			numUpdated = DM_API.update("Software", setlist, whereList);
			break;
		    }
		    case RESOURCE_TYPE_JOB_CLASS: {
			whereList = DM_API.createWhereClause("JOB_TYPE", 
			    whereListArray);
			numUpdated = DM_API.update("JOB_TYPE", setlist, whereList);
			break;
		    }
		    default:
			throw new IllegalArgumentException("invalid");
		    }
		    System.out.println(numUpdated + " resources updated successfully");
		}


		else if(arg.equalsIgnoreCase("/?") ||
		    arg.equalsIgnoreCase("-?")) {
		    System.out.println(helpText);
		}
		else {
		    // An unknown token does not stop the loop; later arguments are still processed.
		    System.out.println("unrecognized parameter: " + arg);
		    System.out.println(helpText);
		}
	    }
	}
	catch(Exception e) {
	    // Any exception, including parse errors from the helpers, is printed to standard output
	    // and ends processing of the remaining arguments, because the catch lies outside the loop.
	    e.printStackTrace(System.out);
	}

        // The process exits with status 0 whether or not an operation failed.
        System.exit(0);
    }
    /**
	 * Records a device's completion status for a job and updates or removes
	 * the matching active job accordingly.
	 * @param attrs
	 */
	public static void updateDeviceJob(HashMap attrs){
		// attrs must hold JOB_ID, DEVICE_ID and DEVCLASS_ID as Long values, which means giving
		// them as type long in -setlist; int values fail the casts with ClassCastException.
		// JOB_COMP_STATUS must be a String. The casts run outside the try, so their failures reach
		// main.
		String sql = null;
		DBRequest dbReq = new DBRequest();	
		Long jobID = (Long)attrs.get("JOB_ID");
		Long deviceID = (Long)attrs.get("DEVICE_ID");
		Long devClassID = (Long)attrs.get("DEVCLASS_ID");
		String newStatus = (String)attrs.get("JOB_COMP_STATUS"); 
		
		boolean jobCompleted = false;
		try{
			// quotes are doubled so the status cannot break out of the SQL literal
			String quotedStatus = newStatus == null ? null : newStatus.replace("'", "''");
			// Every completion report is first appended to ACTIVE_JOB_HISTORY, whatever the
			// status. The numeric ids are concatenated directly, and a missing id throws
			// NullPointerException here.
			sql = "INSERT INTO ACTIVE_JOB_HISTORY (JOB_ID, DEVICE_ID, DEVCLASS_ID, JOB_COMP_STATUS)  VALUES " +
					"(" + jobID.longValue() + ", " + deviceID.longValue() + ", " + devClassID.longValue() + ", '" + quotedStatus + "')";
			dbReq.processInsert(sql);
			
			// The submitted job's interval settings decide whether the device's active job entry
			// is removed or rescheduled. Only the first returned row is used.
			sql = "SELECT ENROLLMENT_JOB, INTERVAL, INTERVAL_UNIT FROM SUBMITTED_JOB WHERE JOB_ID="+jobID;
			ArrayList jobAttrs = dbReq.processSelect(sql, -1L);
			
			// If no submitted job has this id, get(0) throws. The catch below prints the
			// exception, and the history row inserted above remains.
			Long interval = (Long) ((HashMap)jobAttrs.get(0)).get("INTERVAL");
			String intervalUnit = (String) ((HashMap)jobAttrs.get(0)).get("INTERVAL_UNIT");
			String enrollmentJob = (String) ((HashMap)jobAttrs.get(0)).get("ENROLLMENT_JOB");
			// FAILED_NO_RETRY, REJECTED, or OK on a one-shot job (interval 0) ends the job for
			// this device. Any other status only records history.
			if(newStatus.equals("FAILED_NO_RETRY") || newStatus.equals("REJECTED")|| (newStatus.equals("OK") && interval.longValue() == 0)){
				
				sql = "DELETE FROM ACTIVE_JOB WHERE JOB_ID= "+jobID+" AND DEVICE_ID= "+ deviceID;
				dbReq.processDelete(sql);
				// For non-enrollment jobs no longer active on any device, remove the submitted job
				if(enrollmentJob.equals("F")){
					// The query only tests whether any ACTIVE_JOB row remains for the job. An
					// empty or null result means no device still has it pending.
					sql = "SELECT DISTINCT 'A' FROM ACTIVE_JOB WHERE JOB_ID="+jobID;
					ArrayList test = dbReq.processSelect(sql, -1L);
					if(test == null || test.size() == 0){
						// Both statements go in one batch, so the submitted job is deleted and its
						// JOB_HISTORY status is set to 'M' together.
						String sql1 = "DELETE FROM SUBMITTED_JOB WHERE JOB_ID= "+jobID;
						String sql2 = "UPDATE JOB_HISTORY SET JOB_STATUS='M' WHERE JOB_ID="+jobID;
						ArrayList al = new ArrayList();
						al.add(sql1);
						al.add(sql2);
						dbReq.processBatch(al);
					}
				}		
			}else if(newStatus.equals("OK") && interval > 0){
				
				DBOperation dbOp = new DBOperation();
				Date sqlDate = dbOp.getDateTime();
				
				// The Long interval is narrowed through its decimal text. A value beyond the int
				// range throws NumberFormatException, which the catch prints.
				int int_interval = Integer.parseInt(Long.toString(interval.longValue()));
				String nextRunDate = computeNextRunDate(sqlDate,int_interval,intervalUnit);
				// nextRunDate is already a {ts '...'} escape that carries its own quotes, so it is
				// concatenated without extra quoting.
				sql = "UPDATE ACTIVE_JOB SET NEXT_RUN_DATE = " + nextRunDate + " WHERE JOB_ID= " +jobID+" AND DEVICE_ID= "+ deviceID;
				dbReq.processUpdate(sql);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Method to compute the next run date
	 * @param sqlDate
	 * @return
	 */
	public static String computeNextRunDate(Date sqlDate,int interval, String intervalUnit){
		// Maps the unit name to a GregorianCalendar field and adds the interval to sqlDate.
		// Example: interval 2 with "WEEKS" becomes 14 added to DAY_OF_MONTH. add normalizes
		// overflow, so adding one month to day 31 clamps to the last day of the shorter month.
		// Unit names are matched case-sensitively, and a null intervalUnit throws
		// NullPointerException.
		int unit = 0;
		
		if (intervalUnit.equals("HOURS")) {
		    unit = GregorianCalendar.HOUR;
		}
		else if (intervalUnit.equals("DAYS")) {
		    unit = GregorianCalendar.DAY_OF_MONTH;
		}
		else if (intervalUnit.equals("WEEKS")) {
		    interval = interval * 7;
		    unit = GregorianCalendar.DAY_OF_MONTH;
		}
		else if (intervalUnit.equals("MONTHS")) {
		    unit = GregorianCalendar.MONTH;
		}
		
		GregorianCalendar dateToReRunJob = new GregorianCalendar();
		dateToReRunJob.setTime(sqlDate);
		dateToReRunJob.add(unit, interval);		
		// The result is returned as a GMT timestamp escape ready to splice into SQL.
		String sqlDateFormat = convertDateToString(dateToReRunJob.getTime());		
		return sqlDateFormat;
	}
/**
	 * Formats a java.util.Date as a JDBC timestamp escape in GMT
	 * @param dateValue the date to format
	 * @return the date as a {ts '...'} string
	 */
	public static String convertDateToString(java.util.Date dateValue){
		// HH is the 24-hour clock. A new formatter is made per call, and its zone is set to GMT,
		// so the text shows GMT wall time regardless of the default zone. The output looks like
		// {ts 'yyyy-MM-dd HH:mm:ss'} with the fields filled in.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dval =  "{ts '" + formatter.format(dateValue) + "'}";
		return dval;
	}     
}
