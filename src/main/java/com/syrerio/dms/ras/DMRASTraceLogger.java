package com.syrerio.dms.ras;

import com.ibm.logging.AllMaskFilter;
import com.ibm.logging.LogRecord;
import com.ibm.logging.MultiFileHandler;
import com.ibm.logging.TraceLogger;
import com.syrerio.dms.common.CommonConfig;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/*
 * <p>
 *
 * Implements traceLogger services and contain utilities used to 
 * manage the DMS RAS trace logger.</p>
 *
 * Trace levels are as follows:
 * <ul>
 * <li> 0 - No Tracing
 * <li> 1 - Major events and data
 * <li> 2 - Informational events and data
 * <li> 3 - All available events and data
 * </ul>
 *
 * <p>
 *
 * To trace data, the following APIs may be used.<br>
 * entry - for tracing parameters on method entry.<br>
 * exit - for tracing the return value from the method.<br>
 * exception - for tracing an exception.<br>
 * stackTrace - for tracing a stack trace.<br>
 * debug - for tracing debug info.<br>
 * 
 * <p>
 *
 * Note : Level 3 trace calls may be guarded by "if" tests. This
 * bypasses creating objects for passing parameters, etc to
 * traceLogger methods.
 */
public class DMRASTraceLogger implements DMRASConstants
{

	public static final String copyright = "\n\n(C) Copyright Acme Ltd 2000, 2002\n\n";

	private static TraceLogger trcLogger = null;
	private static MultiFileHandler trcFileHandler;
	private static AllMaskFilter trcFilter;

	private static final String componentMarker = "component.";

	private static int currentTraceLevel  = 1;
	private static boolean traceEntryExit = false;

	private static int maxFileSize = 512;
	private static int maxTraceFiles = 3;

	private static boolean[] compList = new boolean[16];

	// Its class is used to locate the trace configuration resource.
	static TraceDebugWriter debugWriter = new TraceDebugWriter(new TraceDebugPrintWriter());
       	private static Object synchronizer = null;

	// Holds the trace properties.
	private static Properties configuration = null;
	private static Properties defaultConfiguration = null;
	
	// runtime
	static Runtime runtime = null;


	// Set up the configuration holders and load the trace configuration
	static
	{
		// The static block runs before any trace call, so the configuration holders below exist
		// before loadConfiguration reads into them.
		runtime = Runtime.getRuntime();
		synchronizer = new Object();
		defaultConfiguration = new Properties();
		// Lookups on configuration fall back to defaultConfiguration for keys the loaded file does
		// not define.
		configuration = new Properties(defaultConfiguration);
	
		// Reset the compList structure list used to determine what components shall be traced.
		for(int i=0;i<16;i++)
		    compList[i]= false;
		// A failed load is only printed, so class loading still succeeds and the field defaults
		// (level 1, no entry/exit, 512 size, 3 files) stay in force.
		try {
			loadConfiguration();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * All members are static, so no instances are created.
	 */
	private DMRASTraceLogger()
	{

	}

	/**
	 * The logger is created lazily on first use. Every trace method calls this first, so trcLogger
	 * is non-null afterwards.
	 */
	public static synchronized TraceLogger getTraceLogger()
	{
		if ( trcLogger == null ) {
			initializeTraceLogger();
		}
		return trcLogger;
	}

	/**
	 * Load the configuration file and updates the Trace Mask.
	 */
	public static void loadConfiguration() throws Exception
	{
		// Loads are serialized so two reloads cannot interleave their updates to the level, the
		// mask and compList.
		synchronized (synchronizer) {

			try {
				// The resource is looked up from the class of debugWriter with an absolute path,
				// so it is searched at the classpath root.
				InputStream propInput = debugWriter.getClass().getResourceAsStream("/traceConfig.properties");
				configuration.load(propInput);
				propInput.close();
			} catch (Exception e) {
				// If the file is missing or unreadable, the method returns before touching the
				// level, the mask, the file handler or compList, so the previous settings remain.
				System.out.println("Trace config file not loaded. Exception - " + e);
				e.printStackTrace();
				return;
			}

			// All four keys must be present and, where numeric, parseable. Otherwise the exception
			// propagates to the caller after the mask and component list have not been updated.
			currentTraceLevel = Integer.parseInt(configuration.getProperty("TraceLevel"));
			traceEntryExit = configuration.getProperty("DISPLAY_ENTRY_EXIT").equalsIgnoreCase("true");
			maxFileSize = Integer.parseInt(configuration.getProperty("MaxFileSize"));
			maxTraceFiles = Integer.parseInt(configuration.getProperty("MaxTraceFiles"));

			// Update the trace mask using these new properties.
			updateTraceMask();
			// The mask is updated before the file handler. If no logger exists yet, each call
			// builds one from the values just read.
			updateFileHandler();

			// Now reset all components to non traceable
			ClearCompList();

			// enable DMRASTrace by default
			compList[12] = true;

			// Now go through the Properties object to pick the component which have been marked for tracing.
			Enumeration propertyNames = configuration.propertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyName = (String) propertyNames.nextElement();
				// Only keys of the form "component.<name>" select components. For example,
				// "component.X=true" enables the slot whose entry in compNames equals "X".
				if (propertyName.startsWith(componentMarker)) {
				    String componentName = propertyName.substring(componentMarker.length());
				    // Values are compared after trimming and ignoring case, so " TRUE " enables
				    // the component.
				    String traceEnabledValueForComponent = configuration.getProperty(propertyName).trim();

				    // Add component to current trace list if traceable
				    if ( traceEnabledValueForComponent != null && traceEnabledValueForComponent.equalsIgnoreCase("true")) {
					// Names that are not in compNames are ignored by AddCompToList.
					AddCompToList(componentName);
				    }
				}
			}

		}
	}

	/**
	 * have we been requested to trace this component?
	 *
	 * @parm compName - component id
	 *
	 * @return true if we have been requested to trace this component
	 */
	private static boolean componentTraceEnabled(int compName)
	{
		// Ids at or past the table size disable tracing instead of throwing. Negative ids are not
		// checked here.
		if (compName >= compList.length)
		{
			return false;
		}

		return compList[compName];
	}


	/**
	 * Method setCurrentTraceLevel
	 *
	 * @param traceLevel
	 *
	 */
	 public static void setCurrentTraceLevel (int traceLevel)
	 {
		// This only stores the level. The filter mask does not change until updateTraceMask runs.
		currentTraceLevel = traceLevel;
	 }


	/**
	 * Method updateTraceMask
	 * 
	 */
	public static void updateTraceMask () 
	{

		// With no logger yet, initializeTraceLogger builds the logger and its filter from the
		// current level and flags.
		if (trcLogger == null)
		{
		      initializeTraceLogger();
		}
		else 
		{
			// The filter may be null after a lazy initialization path, so it is recreated on
			// demand.
			if (trcFilter == null) 
				trcFilter = new AllMaskFilter("DMSTraceFilter", "DMS Default Trace Filter, that allows all traces messages to be processed" );
			// Record type bits enabled for each trace level
			long traceMask = 0L;
			// Each higher level's mask contains the lower level's bits: 262144 (0x40000) is a
			// subset of 786432 (0xC0000), which is a subset of 1835008 (0x1C0000). Any other
			// level, including 0, leaves the mask at 0 here.
			if (currentTraceLevel == 3)
			     traceMask = 1835008L;
			 else if (currentTraceLevel == 2)
			     traceMask = 786432L;
			 else if (currentTraceLevel == 1)
			     traceMask = 262144L;
		
			// These are the 128 and 256 types that entry() and exit() log with, so entry and exit
			// records pass only while the flag is set.
			if (traceEntryExit)
			     traceMask = traceMask | 0x80L | 0x100L;

			 // Type 512 is the one exception() uses, so exceptions pass the filter at every level,
			 // including 0.
			 traceMask = traceMask | 0x200L;

			 trcFilter.setMaskValue(traceMask);
			 System.out.println("Updated trace mask to: " + trcFilter.maskToString(traceMask));
			 // Filters are removed first so repeated updates leave exactly one filter on the
			 // logger.
			 trcLogger.removeAllFilters();
			 trcLogger.addFilter(trcFilter);
         }

	}

	/**
	 * Method updateFileHandler
	 * 
	 */
	public static void updateFileHandler () 
	{

	  	// Without a handler, a full initialization creates one already sized from maxFileSize and
	  	// maxTraceFiles.
	  	if (trcFileHandler == null)
	      		initializeTraceLogger();
		else
		{

	             // Set the max file size
		     trcFileHandler.setMaxFileSize(maxFileSize);

		     // Set the number of backup files.
		     trcFileHandler.setMaxFiles(maxTraceFiles);

		}
	}




	/**
	 * returns the current trace level
	 *
	 * @return the current trace level
	 */
	public static int getCurrentTraceLevel()
	{
		return currentTraceLevel;
	}


	/**
	 * set entry/exit flag
	 *
	 * @param displayEntryExit - set to true to enable entry/exit logging
	 */
	public static void setEntryExit(boolean displayEntryExit)
	{
		traceEntryExit = displayEntryExit;
	}


	/**
	 * return entry/exit flag
	 *
	 * @return true if entry/exit is enabled.
	 */
	public static boolean entryExitEnabled()
	{
		return traceEntryExit;
	}


	/**
	 * Method isLoggable
	 *
	 * @param type type of log record, defined by constants
	 * in the IRecord interface, or by one of the types defined by
	 * an output subclass.
	 *
	 * @return True if this log record is "loggable"
	 * otherwise, false is returned
	 */
	public static boolean isLoggable(long type)
	{

		// A throwaway record carries only the type, so the answer reflects the filter mask alone.
		LogRecord logRecord = new LogRecord();
		logRecord.setType(type);
		getTraceLogger();
		return trcLogger.isLoggable(logRecord);
	}


	// Adds a compId to the current list of traceable components.
	// The order of the components stored in the Properties object doesnt define the order in
	// the compList
	static void AddCompToList(String compName)
	{
	        // The component's id is its index in compNames. The loop stops at the first match, so
	        // duplicate names resolve to the lowest index.
	        int compId;
	        for (compId=0; compId<16; compId++)
	    	{
	    		if (compName.equals(compNames[compId]))
	    			break;
	    	}
	    	// Unknown component names are ignored
	    	if (compId < 16)
	    		compList[compId] = true;
	}

	// Removes a compId from the current list of traceable components
	static void RemoveCompFromList(String compName)
	{
	        // The lookup matches AddCompToList, so a name that AddCompToList enabled is the one
	        // disabled here.
	        int compId;
	        for (compId=0; compId<16; compId++)
	    	{
	    		if (compName.equals(compNames[compId]))
	    			break;
	    	}
	    	// Unknown component names are ignored
	    	if (compId < 16)
	    		compList[compId] = false;
	}

	// Resets the current list of traceable components
	static void ClearCompList()
	{
	        // Clean the compList structure list The compList structure defines what components shall be traced.
    		for(int i=0;i<16;i++)
    	        {
    	            // Afterwards no component traces until it is added again.
    	            compList[i]= false;
    	        }
	}

	// Entry for 0 parms
	public static void entry(Object className, String methodName, int compId)
	{
		// Each trace method forces initialization first. The record is then dropped when the
		// component is off, and otherwise still subject to the logger's filter mask.
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.entry(128L, className, methodName);
	}

	// Entry for 1 parms
	public static void entry(Object className, String methodName, int compId, Object parm1)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.entry(128L, className, methodName,  parm1);
	}

	// Entry for 2 parms
	public static void entry(Object className, String methodName, int compId, Object parm1, Object parm2)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.entry(128L, className, methodName,  parm1, parm2);
	}


	// Entry for an array of parms
	public static void entry(Object className, String methodName, int compId, Object[] parms)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.entry(128L, className, methodName,  parms);
	}



	// Methods using return values
	// Exit for 'void' return type
	public static void exit(Object className, String methodName, int compId)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.exit(256L, className, methodName);
	}

	// Exit for 'int' return type
	public static void exit(Object className, String methodName, int compId, int retValue)
	{
		// If write is enabled then do it
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.exit(256L, className, methodName, retValue);
	}

	// Exit for 'long' return type
	public static void exit(Object className, String methodName, int compId, long retValue)
	{
		// If write is enabled then do it
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.exit(256L, className, methodName, retValue);
	}


	// Exit for 'Object' return type
	public static void exit(Object className, String methodName, int compId, Object retValue)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.exit(256L, className, methodName, retValue);
	}

	/**
	 * Exceptions are logged with type 512, which every mask built in this class includes.
	 */
	public static void exception(Object className, String methodName, int compId, Exception e)
	{
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.exception(512L, className, methodName, e);
	}

	// Put a tracepoint describing a stack trace at the current point in the logging output.
	public static void stackTrace(long type, Object className, String methodName, int compId, String comment)
	{
		// The caller supplies the record type, so whether this passes the filter depends on the
		// caller's type and the current mask.
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.stackTrace(type, className, methodName, comment);
	}

	// Put a tracepoint describing a stack trace at the current point in the logging output.
	public static void stackTrace(long type, Object className, String methodName, int compId)
	{
		// If write is enabled then do it
		getTraceLogger();
		if(componentTraceEnabled(compId))
			trcLogger.stackTrace(type, className, methodName);
	}

	// Debug for 1 parms
	public static void debug(Object className, String methodName, int compId, String message)
	{
		getTraceLogger();
		// Type 524288 (0x80000) is in the level 2 and level 3 masks but not in the level 1 mask.
		if(DMRASTraceLogger.componentTraceEnabled(compId))
			trcLogger.text(524288L, className, methodName, message);
	}

		/**
		 * The level argument is used as the record type and is matched against the filter mask.
		 */
		public static void debug(long level,Object className, String methodName, int compId, String message)
		{

		getTraceLogger();
		if(DMRASTraceLogger.componentTraceEnabled(compId))
			trcLogger.text(level, className, methodName, message);
	}

	

	/**
	 * Initialize the Trace File Handler
	 *
	 * @param nlsKey nls key for the file handler
	 * @param nlsDefaultText default text for the file handler
	 * @param fileName  name of the file used
	 * @return the file handler
	 */

	private static MultiFileHandler initializeTraceFileHandler(String nlsKey,
                                                    String nlsDefaultText, String fileName)
	{
		MultiFileHandler fileHandler = null;
		fileHandler = new MultiFileHandler (nlsKey, nlsDefaultText);
		// The file goes into the common log directory, and the rollover limits are taken from the
		// values current at creation time.
		fileHandler.setFileName(CommonConfig.getLogFileDir()+File.separator+fileName);

		// Set the max file size
		fileHandler.setMaxFileSize(maxFileSize);

		// Set the number of backup files.
		fileHandler.setMaxFiles(maxTraceFiles);

		// Records are formatted by DMSTraceFormatter instead of the default trace format.
		fileHandler.addFormatter(new DMSTraceFormatter());

		return fileHandler;
	}

	/**
	 * Initialize the static fields
	 *
	 * @param logger the trace logger
	 */
	private static void initializeStaticFields (TraceLogger logger)
	{
		logger.setOrganization("Acme");
		logger.setProduct("Device_Manager");

		try
		{
			// If the host name cannot be resolved, the server field is left unset and
			// initialization continues.
			String hostName = InetAddress.getLocalHost().getHostName();
			logger.setServer(hostName);
		}
		catch (UnknownHostException e) {}
	}



	/**
	 * Initialize the trace logger
	 */
	private static void initializeTraceLogger()
	{
		// This replaces any earlier logger, filter and handler, so every caller of this method
		// rebuilds the whole pipeline from the current settings.
		trcLogger = new TraceLogger("DMSTrcLogger",
					      "DMS RAS Trace Logger");
		trcLogger.setLogging(true);
		trcFilter = new AllMaskFilter("DMSTraceFilter", "DMS Default Trace Filter, that allows all traces messages to be processed" );

		// Record type bits enabled for each trace level
		long traceMask = 0L;
		if (currentTraceLevel == 3)
		     traceMask = 1835008L;
		 else if (currentTraceLevel == 2)
		     traceMask = 786432L;
		 else if (currentTraceLevel == 1)
		     traceMask = 262144L;
		
		if (traceEntryExit)
		     traceMask = traceMask | 0x80L | 0x100L;

		// The exception type is always enabled, as in updateTraceMask.
		traceMask = traceMask | 0x200L;

		trcFilter.setMaskValue(traceMask);	
		trcLogger.removeAllFilters();
		trcLogger.addFilter(trcFilter);

		trcFileHandler = initializeTraceFileHandler(
							    "DMSFileHdlr",
							    "DMS RAS File Handler",
							    "TraceDMS.log");

		// The handler is added after the filter is installed, and static fields are set last.
		trcLogger.addHandler(trcFileHandler);

		initializeStaticFields(trcLogger);

	}

}
