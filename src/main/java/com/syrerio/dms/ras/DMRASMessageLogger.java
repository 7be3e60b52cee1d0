/*
 * Lazily builds one shared message logger and offers static info, warning, error and exception
 * calls through it. Unlike the other logger classes, its inServerJVM flag starts as true. By
 * default the logger therefore writes to a DMSMsg.log file under the configured log directory and
 * records the host name as server; with the flag false it would write to the console instead. The
 * flag is read only while the synchronized getter first builds the logger, and each logging call
 * goes through that getter before using the field.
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

public class DMRASMessageLogger
		implements DMRASConstants {

	public final static String	copyright	= "\n\n" + "(C) Copyright Example Holdings 2000, 2002" + "\n\n";

	/**
	 * Null until the first getMessageLogger call, then set once and reused for every message.
	 */
	private static MessageLogger	msgLogger	= null;

	// Handlers
	private static FileHandler		msgFileHandler	;

	/**
	 * Created on every build of the logger, although it is attached only when the flag is false.
	 */
	private static ConsoleHandler	msgConsHandler	;

	/**
	 * Starts as true here, so setToServerJVM leaves the value unchanged.
	 */
	private static boolean			inServerJVM	= true;

	/**
	 * Used to prevent construction of this class
	 */
	private DMRASMessageLogger() {
	}

	/**
	 * Synchronized so that concurrent first callers build the logger only once.
	 */
	public static synchronized MessageLogger getMessageLogger() {
		if (msgLogger == null) {
			initializeMessageLogger();
		}
		return msgLogger;
	}

	//////////////////////
	// Initialization methods

	/**
	 * Ensures that only one ConsoleHandler instance is created.
	 */
	private static void ensureConsoleHandlerIsInitialized() {
		if (msgConsHandler == null) {
			msgConsHandler = new ConsoleHandler("DMSConsHdlr", "DMS RAS Console Handler");
		}
	}

	private static FileHandler initializeMessageFileHandler(String nlsKey, String nlsDefaultText, String fileName) {

		FileHandler fileHandler = null;
		fileHandler = new MultiFileHandler(nlsKey, nlsDefaultText);
		// The path is the configured log directory joined to the file name with the platform
		// separator.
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
			// nor client is recorded.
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

		ensureConsoleHandlerIsInitialized();

		// With the flag true the logger gets the file handler only; otherwise it gets the console
		// handler only.
		if (inServerJVM) {
			msgFileHandler = initializeMessageFileHandler("DMSFileHdlr", "DMS RAS File Handler", "DMSMsg.log");
			msgLogger.addHandler(msgFileHandler);
		} else {
			msgLogger.addHandler(msgConsHandler);
		}
		initializeStaticFields(msgLogger);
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
		// Exceptions pass type 4, the same type the errorMsg methods use.
		msgLogger.exception(4L, className, methodName, e);
	}

	public static void infoMsg(String className, String methodName, String key, String msgFile) {
		getMessageLogger();
		// Info messages pass type 1 and warnings 2. The key and msgFile arguments go to the
		// library's msg call unchanged, followed by up to two parameters.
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
		// Dumps the single handler attached at build time, which is the file handler when the flag
		// was true.
		Enumeration handlers = msgLogger.getHandlers();
		while (handlers.hasMoreElements()) {
			Handler handler = (Handler)(handlers.nextElement());
			handler.dumpQueue();
		}
	}

}
