/*
 * Fills a caller-supplied Hashtable with the request fields for one RDMI device command. Each
 * builder method stores the command name under "cmd" and that command's parameters as values, then
 * returns null. Repeated values are spread over numbered keys that count from 1, such as
 * "propNameVals_1", "argumentStrings_1" or "assertType_1", with the count stored beside them.
 * checkReturnValues and getScheduleJobUserSelection read values back out of a reply table. No
 * state is kept between calls: each method works only on the table it is given, so reusing a table
 * replaces any earlier "cmd" value, and putFile also needs that table to be an RdmiOutputMessage.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.InventoryXMLHandler;
import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public final class RdmiCommApi 
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
		
	private static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
	public static final String METHOD_SCHEDULE_JOB = "scheduleJob";
	public static final String METHOD_START_JOB = "startJob";
	public static final String METHOD_END_JOB = "endJob";
	public static final String METHOD_SET_PROPERTIES = "setProperties";
	public static final String METHOD_GET_INVENTORY = "getInventory";
	public static final String METHOD_REMOVE_FILE = "removeFile";
	public static final String METHOD_EXEC_CMD = "executeCommand";
	public static final String METHOD_CREATE_DIRS = "createDirsCommand";
	public static final String METHOD_PUT_FILE = "putFile";
	public static final String METHOD_ASSERT_CMD = "assertCommand";
	public static final String METHOD_PRE_PROCESS = "preProcess";
	public static final String METHOD_POST_PROCESS = "postProcess";
	
 	public static final int COMM_SUCCESS = 0; 					// == Success return code ==
 	public static final int COMM_FAILURE = 103;					/* == Failure on the request ==*/; 
 	
 	private static final String OUT_STATUSCODE = "statusCode";
 	private static final String OUT_STATUSLEVEL = "statusLevel";
	
 	// Input parameter tags
 	public static final String PARAM_CMD = "cmd";
 	public static final String PARAM_DIRS_LIST = "dirsList";
 	public static final String PARAM_SCRIPT = "script";
 	public static final String PARAM_JOBID = "jobID";
 	public static final String PARAM_TIME = "time";
 	public static final String PARAM_PROTOCOLVERSION = "protocolVersion";
 	public static final String PARAM_PACKAGENAME = "packageName";
 	public static final String PARAM_REBOOTFLAG = "rebootFlag";
 	public static final String PARAM_COMMAND = "command";
 	public static final String PARAM_TOTAL = "total";
 	public static final String PARAM_REBOOTAFTEREXECUTION = "rebootAfterExecution";
 	public static final String PARAM_EXECUTEAFTERREBOOT = "executeAfterReboot";
 	public static final String PARAM_JOBTYPE = "jobType";	
 	public static final String PARAM_SYNCHRONOUS = "synchronous";
 	
 	public static final String METHOD_DO_SCRIPT = "doScript";
	
	/**
	   Constructs a new CommAPI objecte.
	 */
	public RdmiCommApi()
	{
	}
	
	/**
	 * Parses the reply's "statusCode" string into an int that can be compared with COMM_SUCCESS; a
	 * missing key or a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int checkReturnValues(Hashtable hash)
	{
		int statusCode;
	
		statusCode = Integer.parseInt((String)hash.get(OUT_STATUSCODE));
	
		DMRASTraceLogger.debug(this, "checkReturnValues", 3, "statusCode=" + statusCode);
	
		return(statusCode);
	}
	
  	/**
  	 * Flags and size are sent as decimal strings, and protocolVersion is left out when null;
  	 * Hashtable rejects null values, so jobID, time and packageName must be non-null or put throws
  	 * NullPointerException.
  	 */
  	public String scheduleJob(Hashtable hash, String jobID, String time, int selectionFlag, int rebootFlag, int size, String packageName, String protocolVersion)
  	{
    		DMRASTraceLogger.debug(this, "scheduleJob", 3,
    			"jobID=" + jobID + ", select=" + selectionFlag + ", reboot=" + rebootFlag + ", size = " + size + ", packageName = " + packageName);
    			
    		hash.put(PARAM_CMD,		METHOD_SCHEDULE_JOB);
    		hash.put(PARAM_JOBID,		jobID);
    		hash.put(PARAM_TIME,		time);
    		hash.put("selectionFlag",	Integer.toString(selectionFlag));
    		hash.put(PARAM_REBOOTFLAG,	Integer.toString(rebootFlag));
    		hash.put("size",		Integer.toString(size));
    		hash.put(PARAM_PACKAGENAME, packageName);
    		if (protocolVersion != null) {
    			hash.put(PARAM_PROTOCOLVERSION,	protocolVersion);
    		}
    		
    		return(null);
  	}
  	
	/**
	 * Without a meta package file an empty "meta.selection" value is still stored so the key is
	 * present; otherwise mf.putHash is handed the table and the "meta" prefix to add its own
	 * fields.
	 */
	public String scheduleJob(Hashtable hash, String jobID, String time, RdmiMetaPackageFile mf, String protocolVersion) throws DeviceClassException
	{
		hash.put(PARAM_CMD,		METHOD_SCHEDULE_JOB);
		hash.put(PARAM_JOBID,		jobID);
	    	hash.put(PARAM_TIME,		time);
	    	if (mf == null) {
			hash.put("meta.selection","");
		} else {
			mf.putHash(hash, "meta");
		}
	    	if (protocolVersion != null) {
	    		hash.put(PARAM_PROTOCOLVERSION,	protocolVersion);
	   	}
		return(null);
	}

	/**
		Note: each returned element is the user selection minus 1, i.e. a zero-based index.
	 */
	public int[] getScheduleJobUserSelection(Hashtable hash)
	{
		Vector userSelVect=new Vector();
		Object value;
		int[] userSelection;
		
		// The index is pre-incremented, so keys are probed as userSelection_1, userSelection_2 and
		// so on, and the loop stops at the first missing one; with _1 and _3 present but _2
		// absent, only the first value is returned, and with none present the array is empty.
		for (int i=0;;) {
			value = hash.get("userSelection" + "_" + Integer.toString(++i));
			if (value == null) {
				break;
			}
			userSelVect.addElement(value);
		}
		
		userSelection = new int[userSelVect.size()];
		for (int i=0;i<userSelection.length;++i) {
			// Values must be decimal strings or parseInt throws; "3" becomes 2.
			userSelection[i] = Integer.parseInt((String)userSelVect.elementAt(i))-1;
		}
		
		return(userSelection);
	}
	
  	public String startJob(Hashtable hash, String jobID, String protocolVersion) 
  	{
  		DMRASTraceLogger.debug(this, "startJob", 3, "jobID=" + jobID);
  		
  		hash.put(PARAM_CMD,		METHOD_START_JOB);
    		hash.put(PARAM_JOBID,		jobID);
    		if (protocolVersion != null) {
    			hash.put(PARAM_PROTOCOLVERSION,	protocolVersion);
    		}
    		
    		return(null);
    	}

 	/**
 	 * Unlike startJob, no protocol version is added here.
 	 */
 	public String endJob(Hashtable hash, String jobID, int compFlag) 
 	{
    		DMRASTraceLogger.debug(this, "endJob", 3, "jobID=" + jobID);
    			
    		hash.put(PARAM_CMD,		METHOD_END_JOB);
    		hash.put(PARAM_JOBID,		jobID);
    		hash.put("compFlag",	Integer.toString(compFlag));
    		
    		return(null);
  	}  
  	
	/**
	 * Only the first total entries are read, so total must not exceed the array length; an entry
	 * equal to the sync-to-server CURRENT string is rewritten in the caller's own array before
	 * being copied into the table.
	 */
	public String setProperties(Hashtable hash, int total, String[] propNameVals) 
  	{
		String syncDeviceString = "mgmt.sync.device.to.server=CURRENT";
		String syncDevicePropName = "mgmt.sync.device.to.server=";
		String timeString="";
		
		/* if "sync device to server" is set to "CURRENT", replace it with the current GMT time */

    	DMRASTraceLogger.debug(this, "setProperties", 3, "total=" + total + ", vals=" + propNameVals);

    	 	for (int i=0; i<total; i++) {
    	 		DMRASTraceLogger.debug(this, "setProperties", 3, "propNameVals[" + i + "]:" + propNameVals[i]);        	 			
    	 		
    	 		// The match is exact and case-sensitive, so "=current" or a value with extra
    	 		// spaces is passed through unchanged.
    	 		if (propNameVals[i].equals(syncDeviceString)) { 
    	 			/* set the time to the current GMT time, in the format we need it to be */
    	 			DMRASTraceLogger.debug(this, "setProperties", 3, ": sync device to server");
			    	
		    	// Creating the calendar in the GMT zone makes every field below a UTC value rather
		    	// than local time.
		    	GregorianCalendar gregCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			GregorianCalendar.getInstance();
			int year = gregCal.get(GregorianCalendar.YEAR);
			int month = gregCal.get(GregorianCalendar.MONTH) + 1 ; /* month starts from 0 */
			int day = gregCal.get(GregorianCalendar.DAY_OF_MONTH);
			int hour = gregCal.get(GregorianCalendar.HOUR_OF_DAY);

/* format: year.month.day.hour.minute.second.millisecond, without zero padding */
			timeString = year + ".";
			timeString += month + ".";
			timeString += day + ".";
			timeString += hour + ".";
			timeString += gregCal.get(GregorianCalendar.MINUTE) + ".";
			timeString += gregCal.get(GregorianCalendar.SECOND) + ".";
			timeString += gregCal.get(GregorianCalendar.MILLISECOND) + "";
			
			// Keeping the property name prefix means the receiver still sees a name=value pair,
			// with only the value replaced.
			propNameVals[i] = syncDevicePropName + timeString;
			 
			DMRASTraceLogger.debug(this, "setProperties", 3, "propNameVals:" + propNameVals[i]);
   	 }
    	 }
    
	    	hash.put(PARAM_CMD, METHOD_SET_PROPERTIES);
	    	// The count is stored separately so the receiver knows how many numbered entries to
	    	// read.
	    	hash.put(PARAM_TOTAL, Integer.toString(total));

	    	for (int cnt=0; cnt<total; cnt++) {
	    		hash.put("propNameVals" + "_" + (cnt + 1), propNameVals[cnt]);
	    	}

	    	return null;
    	}
    	
    	
    	public String getInventory(Hashtable hash, String scantype, String scantables, String fileExtensions)
    	{
    		DMRASTraceLogger.debug(this, "getInventory", 3, "scantype=" + scantype + ", scantables=" + scantables + ", fileExtensions = " + fileExtensions);
    		
    		hash.put(PARAM_CMD, METHOD_GET_INVENTORY);
    		// InventoryXMLHandler.stringReplace is asked to replace spaces with nothing before the
    		// extension list is sent.
    		String newFileExt = InventoryXMLHandler.stringReplace(fileExtensions, " ", "");
    		hash.put("DMS__INV_SCAN_TYPE_PARM", scantype);
    		hash.put("DMS__INV_SCAN_TABLES_PARM", scantables);
    		hash.put("DMS__INV_FILE_EXT_PARM", newFileExt);
    		
	    	return(null);
    	}
    	
 	public String removeFile(Hashtable hash, String targetPath)
 	{
	 	int strStart = 0;
	 	DMRASTraceLogger.debug(this, "removeFile", 3, "target=" + targetPath);
	
	 	hash.put(PARAM_CMD, METHOD_REMOVE_FILE);
	
	 	// The search ignores case, and only a marker found after index 0 counts; one character on
	 	// each side of the marker is dropped as a separator, so "/tmp/x,is_app,1" gives targetPath
	 	// "/tmp/x" and isapp "1", while a marker with nothing after it makes substring throw
	 	// StringIndexOutOfBoundsException.
	 	strStart = targetPath.toLowerCase().indexOf("is_app");
	 	if ( strStart > 0 ) {
		 	String resultString = targetPath.substring(strStart + "is_app".length() + 1);	
		 	targetPath = targetPath.substring(0, strStart - 1);
		 	hash.put("targetPath", targetPath);
		 	hash.put("isapp", resultString);
	 	} else {
		 	// Checked only when no is_app marker is present, using the same split rule, with the
		 	// trailing value stored under "recurse".
		 	strStart = targetPath.toLowerCase().indexOf("recursive_delete");
		 	if ( strStart > 0) {
			 	String resultString = targetPath.substring(strStart + "recursive_delete".length() + 1);	
			 	targetPath = targetPath.substring(0, strStart - 1);
			 	hash.put("targetPath", targetPath);
			 	hash.put("recurse", resultString);
		 	} else {
			 	// With neither marker the whole path is sent unchanged.
			 	hash.put("targetPath", targetPath);
		 	}
	 	}
	
	 	return null;
	}
 	
	/**
	   Send Assert.
	 */
	public static String assertCommand(Hashtable hash, String[][] assertString)
	{
		// Being static, the method logs under the class name string instead of an instance.
		DMRASTraceLogger.debug("com.syrerio.dms.plugin.base.rdmi.RdmiCommApi", "assertCommand", 3,
			"assertString=" + assertString);

		hash.put(PARAM_CMD, METHOD_ASSERT_CMD);
		// Row 0, column 0 holds the assertion count as a decimal string; each row i from 1 to that
		// count holds, at column 0, the index of its last used column, then type, exists and
		// next-operator in columns 1 to 3, and query fields from column 4 on.
		hash.put("assertCount", assertString[0][0]);

		int onRow = 1;
		// Rows past the count are ignored, and fewer rows than the count make the array access
		// throw.
		for(int i=1; i<=Integer.valueOf(assertString[0][0]).intValue(); i++) {
			hash.put("assertType" + "_" + i, assertString[i][onRow++]);
			hash.put("assertExists" + "_" + i, assertString[i][onRow++]);
			hash.put("assertNextOper" + "_" + i, assertString[i][onRow++]);
			// At this point onRow is 4, so the stored query-field count is the last index minus 3;
			// for a row {"6","file","true","and","a","b","c"} it is 3.
			hash.put("assertQueryField" + "_" + i + "_" + 0, Integer.toString(Integer.valueOf(assertString[i][0]).intValue()-onRow+1));

			int j = onRow-1;
			// j is 3, so column 4 maps to query field 1; the example row yields
			// assertQueryField_i_1 "a", _2 "b" and _3 "c", and a last index of 3 yields none.
			for(;onRow<=Integer.valueOf(assertString[i][0]).intValue();onRow++) {
				hash.put("assertQueryField" + "_" + i + "_" + (onRow-j), assertString[i][onRow]);
			}
			// Resetting onRow makes the next row start reading again at column 1.
			onRow = 1;
		}

		return null;
	}
	
   	/**
   	 * The action goes under a key named after the command itself, with the target under
   	 * "targetPath"; postProcess uses the same layout.
   	 */
   	public String preProcess(Hashtable hash, String action, String targetString)
    	{
    		DMRASTraceLogger.debug(this, "preProcess", 3, "command=" + action + ", target=" + targetString);
    		
    		hash.put(PARAM_CMD, METHOD_PRE_PROCESS);
    		hash.put("preProcess", action);
    		hash.put("targetPath", targetString);
    		
	    	return(null);
    	}
    		
   	public String postProcess(Hashtable hash, String action, String targetString)
    	{
    		DMRASTraceLogger.debug(this, "postProcess", 3, "command=" + action + ", target=" + targetString);
    		
    		hash.put(PARAM_CMD, METHOD_POST_PROCESS);
    		hash.put("postProcess", action);
    		hash.put("targetPath", targetString);
    		
	    	return(null);
    	}
    
  	/**
  	 * protocolVersion, packageName and jobType are stored without null checks, so a null for any
  	 * of them makes Hashtable throw NullPointerException.
  	 */
  	public String scheduleJob(Hashtable hash, String jobID, String time, String protocolVersion, String rebootFlag, String packageName, RdmiMetaPackageFile mf, String jobType) throws DeviceClassException
	{
	    	hash.put(PARAM_CMD, METHOD_SCHEDULE_JOB);
	    	hash.put(PARAM_JOBID, jobID);
	    	hash.put(PARAM_TIME, time);
    	
	    	hash.put(PARAM_PROTOCOLVERSION,	protocolVersion);
	    	hash.put(PARAM_PACKAGENAME, packageName);
   	
	    	hash.put(PARAM_JOBTYPE, jobType);
	    	// The caller's rebootFlag string is used only when there is no meta file; otherwise
	    	// the flag comes from mf.getRebootFlag() as "1" or "0" and the argument is ignored.
	    	if (mf == null) {
		    	hash.put("meta.selection","");
		    	hash.put(PARAM_REBOOTFLAG, rebootFlag);
	    	} else {
		    	mf.putHash(hash, "meta");
		    	if (mf.getRebootFlag()) {
		    		hash.put(PARAM_REBOOTFLAG, "1");
		    	} else {
		    		hash.put(PARAM_REBOOTFLAG, "0");
		    	}
	    	}
	    	return(null);
	}
  	public String doScript(Hashtable hash, String script)
	{
	    	DMRASTraceLogger.debug(this, "doScript", 3, "script=" + script);
	    		
	    	hash.put(PARAM_CMD, METHOD_DO_SCRIPT);
	    	hash.put(PARAM_SCRIPT, script);
	    		
	    	return(null);
	}
	
  	public String createDirsCommand(Hashtable hash, String dirsList)
	{
    		DMRASTraceLogger.debug(this, "createDirsCommand", 3, "dirsList=" + dirsList);
    		
    		hash.put(PARAM_CMD,		METHOD_CREATE_DIRS);
		hash.put(PARAM_DIRS_LIST,	dirsList);
    		
    		return(null);
  	}
  	
 	/**
 	 * afterReboot is sent as a decimal string, whereas the other overload sends a synchronous flag
 	 * instead.
 	 */
 	public String executeCommand(Hashtable hash, int rebootAfterExecution, String command, int total, String[] argumentStrings, int afterReboot)
 	{
    		DMRASTraceLogger.debug(this, "executeCommand", 3, "reboot=" + rebootAfterExecution + ", command = " + command + ", total = " + total + ", args = " + argumentStrings);
    		
    		hash.put(PARAM_CMD, METHOD_EXEC_CMD);
    		hash.put(PARAM_COMMAND,		command);
    		hash.put(PARAM_TOTAL, Integer.toString(total));
    		hash.put(PARAM_REBOOTAFTEREXECUTION, Integer.toString(rebootAfterExecution));
    		
    		// Arguments become argumentStrings_1 to argumentStrings_total; total larger than the
    		// array length makes the access throw.
    		for (int cnt=0; cnt<total; cnt++) {
    			hash.put("argumentStrings" + "_" + (cnt + 1), argumentStrings[cnt]);
    		}
	 	
	 	hash.put(PARAM_EXECUTEAFTERREBOOT, Integer.toString(afterReboot));
    		
	    	return(null);
 	}
 	
 	public String executeCommand(Hashtable hash, int rebootAfterExecution, String command, int total, String[] argumentStrings, boolean synch)
 	{
    		DMRASTraceLogger.debug(this, "executeCommand", 3, "reboot=" + rebootAfterExecution + ", command = " + command + ", total = " + total + ", args = " + argumentStrings + ", synchronous = " + synch);
    		
    		hash.put(PARAM_CMD, METHOD_EXEC_CMD);
    		hash.put(PARAM_COMMAND,		command);
    		hash.put(PARAM_TOTAL, Integer.toString(total));
    		hash.put(PARAM_REBOOTAFTEREXECUTION, Integer.toString(rebootAfterExecution));
    		
    		for (int cnt=0; cnt<total; cnt++) {
    			hash.put("argumentStrings" + "_" + (cnt + 1), argumentStrings[cnt]);
    		}
	 	
	 	// String.valueOf gives "true" or "false".
	 	hash.put(PARAM_SYNCHRONOUS, String.valueOf(synch));
    		
	    	return(null);
 	}
 	  
 	/**
 	 * The byte array itself, not a string, is stored under "byte".
 	 */
 	public String putFile(Hashtable hash, String targetPath, int offset, int size, int totalSize, byte[] buf)
    /**
       Put a file.
       @param targetPath the complete filename of the destination file
       @param offset offset of source file
       @param size binary data size
       @param totalSize total file size
       @param buf binary data
     */
    	{
    		DMRASTraceLogger.debug(this, "putFile", 3, "target=" + targetPath + ",offset = " + offset +",size = " + size + ", totalSize = " + totalSize); 	
    		
    		hash.put("targetPath",	targetPath);
    		hash.put("offset",		Integer.toString(offset));
    		hash.put("size",		Integer.toString(size));
		hash.put("totalSize",	Integer.toString(totalSize));
    		hash.put("byte",		buf);
    		    		

	    	// The cast needs the table to be an RdmiOutputMessage; otherwise ClassCastException is
	    	// thrown after the plain fields above are already stored, so the table is left partly
	    	// filled.
	    	RdmiOutputMessage out = (RdmiOutputMessage)hash;
    		hash.put(PARAM_CMD,		METHOD_PUT_FILE);
    		// The output message also receives the data, size, total size and offset together with
    		// the destination path, apart from the table entries.
    		out.setBinaryData(buf, size, totalSize, offset);
    		out.setDestination(targetPath);
    		
	    	return(null);
    	}
}
