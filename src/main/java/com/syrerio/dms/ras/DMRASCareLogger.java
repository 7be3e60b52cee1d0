/*
 * Lazily builds one shared message logger and offers static info, warning, error and exception
 * calls that route through it. That logger writes each message both to a DMScareMsg.log file under
 * the configured log directory and to the console. Every logging call first goes through the
 * synchronized getter, so the logger and its two handlers are built on first use and reused
 * afterwards. The inServerJVM flag is read only while the logger is being built, where it decides
 * whether the host name is recorded as server or client. So setToServerJVM must run before the
 * first logging call to have any effect.
 */
package com.syrerio.dms.ras;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.FileHandler;
import com.ibm.logging.Handler;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.MultiFileHandler;
import com.syrerio.dms.common.CommonConfig;

import java.io.File;
import java.util.Enumeration;

public class DMRASCareLogger
		implements DMRASConstants {

	public final static String	copyright	= "\n\n" + "(C) Copyright Example Holdings 2000, 2002" + "\n\n";

	/**
	 * Null until the first call to getXCareMessageLogger; after that it is never reassigned, which
	 * lets the logging methods read the field directly once the getter has returned.
	 */
	private static MessageLogger	xCareLogger	= null;

	// Handlers
	private static FileHandler		xCareFileHandler	;
	private static ConsoleHandler	msgConsHandler	;

	/**
	 * Private to this class: setting the flag in another logger class of this package does not
	 * change it.
	 */
	private static boolean			inServerJVM	= false;

	/**
	 * Used to prevent construction of this class
	 */
	private DMRASCareLogger() {
	}

	/**
	 * Synchronized so that concurrent first callers build the logger only once; later calls just
	 * return the cached instance.
	 */
	public static synchronized MessageLogger getXCareMessageLogger() {
		if (xCareLogger == null) {
			initializeXCareLogger();
		}
		return xCareLogger;
	}

	private static void initializeXCareLogger() {
		xCareLogger = new MessageLogger("DMSxCareLogger", "DMS xCare Message Logger");

		// The console handler must exist before it is added below; it is created once and kept in
		// a static field.
		ensureConsoleHandlerIsInitialized();

		// The file path is the configured log directory joined to DMScareMsg.log with the platform
		// file separator.
		xCareFileHandler = initializeMessageFileHandler("DMScareFileHdlr", "DMScare RAS File Handler", "DMScareMsg.log");

		// Both handlers are attached whatever the inServerJVM flag says, so every message goes to
		// the file and to the console.
		xCareLogger.addHandler(xCareFileHandler);
		xCareLogger.addHandler(msgConsHandler);
		initializeStaticFields(xCareLogger);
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
			// If the local host name cannot be resolved, the exception is swallowed and neither
			// server nor client is set; the organization, product and component set above still
			// apply.
			String hostName = java.net.InetAddress.getLocalHost().getHostName();
			if (inServerJVM) {
				logger.setServer(hostName);
			} else {
				logger.setClient(hostName);
			}
		} catch (java.net.UnknownHostException uhe) {
		}
	}

	/**
	 * Ensures that only one ConsoleHandler instance is created.
	 */
	private static void ensureConsoleHandlerIsInitialized() {
		if (msgConsHandler == null) {
			msgConsHandler = new ConsoleHandler("DMSConsHdlr", "DMS RAS Console Handler");
		}
	}

	//////////////////////
	// Miscellaneous

	public static boolean inServerJVM() {
		return inServerJVM;
	}

	/**
	 * Has effect only before the logger is first built, and nothing here sets the flag back to
	 * false.
	 */
	public static void setToServerJVM() {
		inServerJVM = true;
	}

	//////////////////////
	// Methods that log

	public static void exception(String className, String methodName, Exception e) {
		// Called only for its side effect of building the logger on first use; the field is then
		// read directly.
		getXCareMessageLogger();
		xCareLogger.exception(4L, className, methodName, e);
	}

	public static void infoMsg(String className, String methodName, String key, String xCareFile) {
		getXCareMessageLogger();
		// Info messages pass type 1, warnings 2, and errors and exceptions 4. The key and file
		// arguments go to the library's msg call unchanged, followed by up to two message
		// parameters.
		xCareLogger.msg(1L, className, methodName, key, xCareFile);
	}

	public static void infoMsg(String className, String methodName, String key, String xCareFile, Object parm1) {
		getXCareMessageLogger();
		xCareLogger.msg(1L, className, methodName, key, xCareFile, parm1);
	}

	public static void infoMsg(String className, String methodName, String key, String xCareFile, Object parm1, Object parm2) {
		getXCareMessageLogger();
		xCareLogger.msg(1L, className, methodName, key, xCareFile, parm1, parm2);
	}

	public static void warningMsg(String className, String methodName, String key, String xCareFile) {
		getXCareMessageLogger();
		xCareLogger.msg(2L, className, methodName, key, xCareFile);
	}

	public static void warningMsg(String className, String methodName, String key, String xCareFile, Object parm1) {
		getXCareMessageLogger();
		xCareLogger.msg(2L, className, methodName, key, xCareFile, parm1);
	}

	public static void warningMsg(String className, String methodName, String key, String xCareFile, Object parm1, Object parm2) {
		getXCareMessageLogger();
		xCareLogger.msg(2L, className, methodName, key, xCareFile, parm1, parm2);
	}

	public static void errorMsg(String className, String methodName, String key, String xCareFile) {
		getXCareMessageLogger();
		xCareLogger.msg(4L, className, methodName, key, xCareFile);
	}

	public static void errorMsg(String className, String methodName, String key, String xCareFile, Object parm1) {
		getXCareMessageLogger();
		xCareLogger.msg(4L, className, methodName, key, xCareFile, parm1);
	}

	public static void errorMsg(String className, String methodName, String key, String xCareFile, Object parm1, Object parm2) {
		getXCareMessageLogger();
		xCareLogger.msg(4L, className, methodName, key, xCareFile, parm1, parm2);
	}

	//////////////////////
	// Dumps the queued data of every handler of this logger.

	public static void dumpJobLoggerQueue() {
		getXCareMessageLogger();
		// Walks both handlers of this logger, the file and the console handler, and asks each one
		// to dump its queue.
		Enumeration handlers = xCareLogger.getHandlers();
		while (handlers.hasMoreElements()) {
			Handler handler = (Handler)(handlers.nextElement());
			handler.dumpQueue();
		}
	}
}
