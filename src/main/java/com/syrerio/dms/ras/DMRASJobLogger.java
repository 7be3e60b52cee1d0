/*
 * Lazily builds one shared job logger and offers static info, warning, error and exception calls
 * that route through it. The logger is created with logging turned off. Only if the inServerJVM
 * flag is set at creation time does it get a file handler writing DMSJobs.log under the configured
 * log directory; otherwise it has no handlers at all. Because the flag is read only once, during
 * creation, setToServerJVM must be called before the first getJobLogger or logging call.
 */
package com.syrerio.dms.ras;

import com.ibm.logging.FileHandler;
import com.ibm.logging.Handler;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.MultiFileHandler;
import com.syrerio.dms.common.CommonConfig;

import java.io.File;
import java.util.Enumeration;

public class DMRASJobLogger
		implements DMRASConstants {

	public final static String	copyright	= "\n\n" + "(C) Copyright Example Holdings 2000, 2002" + "\n\n";

	/**
	 * Null until the first getJobLogger call; it is set once and reused for every later message.
	 */
	private static MessageLogger	jobLogger	= null;

	// Handlers
	private static FileHandler		jobFileHandler	;

	/**
	 * Defaults to false, so without setToServerJVM the job logger is built with no handler and the
	 * host name is recorded as client.
	 */
	private static boolean			inServerJVM	= false;

	/**
	 * Used to prevent construction of this class
	 */
	private DMRASJobLogger() {
	}

	/**
	 * Synchronized so that concurrent first callers create only one logger.
	 */
	public static synchronized MessageLogger getJobLogger() {
		if (jobLogger == null) {
			initializeJobLogger();
		}
		return jobLogger;
	}

	private static void initializeJobLogger() {
		jobLogger = new MessageLogger("DMSJobLogger", "DMS Job Message Logger");
		// Messages sent to this logger are not written until a caller turns logging on through the
		// logger that getJobLogger returns.
		jobLogger.setLogging(false);
		if (inServerJVM) {
			// The path is the log directory plus the separator plus the file name, for example
			// /var/dms joined to DMSJobs.log gives /var/dms/DMSJobs.log on a Unix-like system.
			jobFileHandler = initializeMessageFileHandler("DMSJobFileHdlr", "DMS RAS Job File Handler", "DMSJobs.log");
			jobLogger.addHandler(jobFileHandler);
		}

		initializeStaticFields(jobLogger);

	}

	//////////////////////
	// Initialization methods

	private static FileHandler initializeMessageFileHandler(String nlsKey, String nlsDefaultText, String fileName) {

		FileHandler fileHandler = null;
		fileHandler = new MultiFileHandler(nlsKey, nlsDefaultText);
		fileHandler.setFileName(CommonConfig.getLogFileDir() + File.separator + fileName);
		fileHandler.addFormatter(new TivoliFormatter());
		return fileHandler;
	}

	private static void initializeStaticFields(MessageLogger logger) {
		logger.setOrganization("Acme");
		logger.setProduct("Acme Device Portal");
		logger.setComponent("Device_Manager_Server");
		try {
			// If the host lookup throws UnknownHostException, it is swallowed and neither server
			// nor client is set on the logger.
			String hostName = java.net.InetAddress.getLocalHost().getHostName();
			if (inServerJVM) {
				logger.setServer(hostName);
			} else {
				logger.setClient(hostName);
			}
		} catch (java.net.UnknownHostException uhe) {
		}
	}

	//////////////////////
	// Miscellaneous

	public static boolean inServerJVM() {
		return inServerJVM;
	}

	public static void setToServerJVM() {
		inServerJVM = true;
	}

	//////////////////////
	// Methods that log

	public static void exception(String className, String methodName, Exception e) {
		// Called only to build the logger on first use; the field is non-null afterwards.
		getJobLogger();
		jobLogger.exception(4L, className, methodName, e);
	}

	public static void infoMsg(String className, String methodName, String key, String jobFile) {
		getJobLogger();
		// Info messages pass type 1, warnings 2, and errors and exceptions 4. The jobFile argument
		// is passed on unchanged, followed by up to two parameters.
		jobLogger.msg(1L, className, methodName, key, jobFile);
	}

	public static void infoMsg(String className, String methodName, String key, String jobFile, Object parm1) {
		getJobLogger();
		jobLogger.msg(1L, className, methodName, key, jobFile, parm1);
	}

	public static void infoMsg(String className, String methodName, String key, String jobFile, Object parm1, Object parm2) {
		getJobLogger();
		jobLogger.msg(1L, className, methodName, key, jobFile, parm1, parm2);
	}

	public static void warningMsg(String className, String methodName, String key, String jobFile) {
		getJobLogger();
		jobLogger.msg(2L, className, methodName, key, jobFile);
	}

	public static void warningMsg(String className, String methodName, String key, String jobFile, Object parm1) {
		getJobLogger();
		jobLogger.msg(2L, className, methodName, key, jobFile, parm1);
	}

	public static void warningMsg(String className, String methodName, String key, String jobFile, Object parm1, Object parm2) {
		getJobLogger();
		jobLogger.msg(2L, className, methodName, key, jobFile, parm1, parm2);
	}

	public static void errorMsg(String className, String methodName, String key, String jobFile) {
		getJobLogger();
		jobLogger.msg(4L, className, methodName, key, jobFile);
	}

	public static void errorMsg(String className, String methodName, String key, String jobFile, Object parm1) {
		getJobLogger();
		jobLogger.msg(4L, className, methodName, key, jobFile, parm1);
	}

	public static void errorMsg(String className, String methodName, String key, String jobFile, Object parm1, Object parm2) {
		getJobLogger();
		jobLogger.msg(4L, className, methodName, key, jobFile, parm1, parm2);
	}

	//////////////////////
	// Dumps the queued data of every handler of this logger.

	public static void dumpJobLoggerQueue() {
		getJobLogger();
		// In a client JVM the logger has no handlers, so the loop body never runs.
		Enumeration handlers = jobLogger.getHandlers();
		while (handlers.hasMoreElements()) {
			Handler handler = (Handler)(handlers.nextElement());
			handler.dumpQueue();
		}
	}
}
