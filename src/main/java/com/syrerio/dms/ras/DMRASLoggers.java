/*
 * Gathers three lazily built loggers in one place: a general message logger, a job logger and an
 * xCare logger, each created by its own synchronized getter on first call. The static log methods
 * and the queue dump here go only through the message logger; the job and xCare loggers are
 * reached only through their getters. A single inServerJVM flag, read once as each logger is
 * built, decides which handlers the message and job loggers get and whether the host name is
 * stored as server or client. So setToServerJVM must come before the first use of any of the three
 * loggers.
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

public class DMRASLoggers
		implements DMRASConstants {

	public final static String	copyright	= "\n\n" + "(C) Copyright Example Holdings 2000, 2002" + "\n\n";

	// Loggers
	private static MessageLogger	msgLogger	= null;
	private static MessageLogger	jobLogger	= null;
	/**
	 * Each logger field stays null until its getter first runs, and is not reassigned afterwards.
	 */
	private static MessageLogger	xCareLogger	= null;

	// Handlers
	private static FileHandler		msgFileHandler		;

	private static FileHandler		trcFileHandler		;

	private static FileHandler		jobFileHandler		;

	private static FileHandler		xCareFileHandler	;

	/**
	 * A single console handler shared by the message logger, when running in a client JVM, and the
	 * xCare logger.
	 */
	private static ConsoleHandler	msgConsHandler		;

	/**
	 * Defaults to false: until setToServerJVM runs, the message logger writes only to the console
	 * and the job logger has no handler.
	 */
	private static boolean			inServerJVM			= false;

	/**
	 * Used to prevent construction of this class
	 */
	private DMRASLoggers() {
	}

	//////////////////////
	// Methods which return message loggers

	public static synchronized MessageLogger getJobLogger() {
		if (jobLogger == null) {
			initializeJobLogger();
		}
		return jobLogger;
	}

	/**
	 * All three getters lock on the class, so building one logger briefly blocks the first use of
	 * the others.
	 */
	public static synchronized MessageLogger getMessageLogger() {
		if (msgLogger == null) {
			initializeMessageLogger();
		}
		return msgLogger;
	}

	public static synchronized MessageLogger getXCareMessageLogger() {
		if (xCareLogger == null) {
			initializeXCareLogger();
		}
		return xCareLogger;
	}

	//////////////////////
	// Initialization methods

	/**
	 * The job log file handler is only added in the server JVM.
	 *
	 */
	private static void initializeJobLogger() {
		jobLogger = new MessageLogger("DMSJobLogger", "DMS Job Message Logger");
		// Messages sent to the job logger are not written until a caller turns logging on through
		// the returned logger.
		jobLogger.setLogging(false);
		if (inServerJVM) {
			jobFileHandler = initializeMessageFileHandler("DMSJobFileHdlr", "DMS RAS Job File Handler", "DMSJobs.log");
			jobLogger.addHandler(jobFileHandler);
		}

		initializeStaticFields(jobLogger);

	}

	/**
	 * Ensures that only one ConsoleHandler instance is created.
	 */
	private static void ensureConsoleHandlerIsInitialized() {
		// The null check means the message and xCare loggers share one console handler, whichever
		// of them is built first.
		if (msgConsHandler == null) {
			msgConsHandler = new ConsoleHandler("DMSConsHdlr", "DMS RAS Console Handler");
		}
	}

	private static FileHandler initializeMessageFileHandler(String nlsKey, String nlsDefaultText, String fileName) {

		FileHandler fileHandler = null;
		fileHandler = new MultiFileHandler(nlsKey, nlsDefaultText);
		fileHandler.setFileName(CommonConfig.getLogFileDir() + File.separator + fileName);
		// File handlers built by this class use DMSTraceFormatter, whereas the single-logger
		// classes in this package use a different formatter.
		fileHandler.addFormatter(new DMSTraceFormatter());
		return fileHandler;
	}

	private static void initializeStaticFields(MessageLogger logger) {
		logger.setOrganization("Acme");
		logger.setProduct("Acme Device Portal");
		logger.setComponent("Device_Manager_Server");
		try {
			// If the host name cannot be resolved, the exception is swallowed and no server or
			// client value is set.
			String hostName = java.net.InetAddress.getLocalHost().getHostName();
			if (inServerJVM) {
				logger.setServer(hostName);
			} else {
				logger.setClient(hostName);
			}
		} catch (java.net.UnknownHostException uhe) {
		}
	}

	private static void initializeMessageLogger() {
		msgLogger = new MessageLogger("DMSMsgLogger", "DMS RAS Message Logger");

		// The console handler is created even in a server JVM, where the message logger does not
		// attach it, so it is ready for the xCare logger.
		ensureConsoleHandlerIsInitialized();

		// In a server JVM the message logger writes only to the DMSMsg.log file; otherwise it
		// writes only to the console, never to both.
		if (inServerJVM) {
			msgFileHandler = initializeMessageFileHandler("DMSFileHdlr", "DMS RAS File Handler", "DMSMsg.log");
			msgLogger.addHandler(msgFileHandler);
		} else {
			msgLogger.addHandler(msgConsHandler);
		}
		initializeStaticFields(msgLogger);
	}

	private static void initializeXCareLogger() {
		xCareLogger = new MessageLogger("DMSxCareLogger", "DMS xCare Message Logger");

		ensureConsoleHandlerIsInitialized();

		// The xCare logger always gets its own file handler plus the shared console handler,
		// regardless of the flag.
		xCareFileHandler = initializeMessageFileHandler("DMScareFileHdlr", "DMScare RAS File Handler", "DMScareMsg.log");

		xCareLogger.addHandler(xCareFileHandler);
		xCareLogger.addHandler(msgConsHandler);
		initializeStaticFields(xCareLogger);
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
		getMessageLogger();
		// Errors and exceptions pass type 4, warnings 2 and info 1. Every log method in this class
		// writes through the message logger, never through the job or xCare logger.
		msgLogger.exception(4L, className, methodName, e);
	}

	public static void infoMsg(String className, String methodName, String key, String msgFile) {
		getMessageLogger();
		msgLogger.msg(1L, className, methodName, key, msgFile);
	}

	public static void infoMsg(String className, String methodName, String key, String msgFile, Object parm1) {
		getMessageLogger();
		msgLogger.msg(1L, className, methodName, key, msgFile, parm1);
	}

	public static void infoMsg(String className, String methodName, String key, String msgFile, Object parm1, Object parm2) {
		getMessageLogger();
		msgLogger.msg(1L, className, methodName, key, msgFile, parm1, parm2);
	}

	public static void warningMsg(String className, String methodName, String key, String msgFile) {
		getMessageLogger();
		msgLogger.msg(2L, className, methodName, key, msgFile);
	}

	public static void warningMsg(String className, String methodName, String key, String msgFile, Object parm1) {
		getMessageLogger();
		msgLogger.msg(2L, className, methodName, key, msgFile, parm1);
	}

	public static void warningMsg(String className, String methodName, String key, String msgFile, Object parm1, Object parm2) {
		getMessageLogger();
		msgLogger.msg(2L, className, methodName, key, msgFile, parm1, parm2);
	}

	public static void errorMsg(String className, String methodName, String key, String msgFile) {
		getMessageLogger();
		msgLogger.msg(4L, className, methodName, key, msgFile);
	}

	public static void errorMsg(String className, String methodName, String key, String msgFile, Object parm1) {
		getMessageLogger();
		msgLogger.msg(4L, className, methodName, key, msgFile, parm1);
	}

	public static void errorMsg(String className, String methodName, String key, String msgFile, Object parm1, Object parm2) {
		getMessageLogger();
		msgLogger.msg(4L, className, methodName, key, msgFile, parm1, parm2);
	}

	//////////////////////
	// Dumps the queued data of every handler of this logger.

	public static void dumpMessageLoggerQueue() {
		getMessageLogger();
		// Dumps whichever handler the message logger was given, either the file handler or the
		// console handler.
		Enumeration handlers = msgLogger.getHandlers();
		while (handlers.hasMoreElements()) {
			Handler handler = (Handler)(handlers.nextElement());
			handler.dumpQueue();
		}
	}

}
