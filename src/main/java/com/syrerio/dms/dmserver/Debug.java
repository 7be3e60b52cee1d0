/*
 * Collects trace lines in static, process-wide state. Each log call captures the current stack
 * trace into an in-memory writer, extracts the caller's frame and indents the line by call depth.
 * It adds an optional thread name, timestamp and memory figures, then prints the line and keeps it
 * in a circular buffer of recent lines. A shared lock object serializes formatting and buffer
 * updates. The static block sets the defaults before any call, and package-private setters change
 * the enable flag, print stream, trace level and package set.
 */
package com.syrerio.dms.dmserver;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Debug {

	public static final String copyright =
		"\n\n" +
		"(C) Copyright Example Vendor 2000, 2002" +
		"\n\n";
	public static final int DEFAULT_TRACE_LEVEL = 10;
	public static final int TRACE_LEVEL_ERROR = 9;
	public static final int TRACE_LEVEL_WARN = 10;
	public static final int TRACE_LEVEL_INFO = 11;
	public static final int TRACE_LEVEL_INFO_S = 11;
	public static final int TRACE_LEVEL_INFO_M = 12;
	public static final int TRACE_LEVEL_INFO_L = 13;
	private static final String componentMarker = "component.";
	private static final String traceEnabledMarker = "traceEnabled.";
	/**
	 * Stays 0 until SetCurrentTraceLevel runs; getTraceEnabled(level) compares against it.
	 */
	private static int currentTraceLevel;
	/**
	 * Used as a set: each name maps to itself, so adding a duplicate just replaces the entry.
	 */
	private static Hashtable packageList;
	private static boolean packageListIsIncludesList = false;
	private static int currentTraceBufferSize = 0;
	private static int currentTraceBufferPosition = 0;
	private static boolean logToScreen = true;
	private static boolean traceEnabled = true;
	private static boolean DISPLAY_ThreadID = true;
	private static boolean DISPLAY_MemorySize = false;
	private static boolean DISPLAY_TimeStamp = true;
	private static boolean DISPLAY_ENTRY_EXIT = true;
	private static boolean DISPLAY_EVERYTHING = false;
	private static boolean DISPLAY_ComponentMethodAndLineNumber = false;
	private static Vector traceBuffer;
	private static PrintStream printStream = null;
	private static Object synchronizer = null;
	private static Properties configuration = null;
	private static Properties defaultConfiguration = null;
	static Runtime runtime = null;
	/**
	 * The shared target for stack-trace capture; its buffer holds one trace at a time, so it is
	 * only used under synchronizer.
	 */
	static DebugWriter debugWriter = new DebugWriter(new DebugPrintWriter());
	static SimpleDateFormat simpleDateFormat = null;

	static {
		runtime = Runtime.getRuntime();
		synchronizer = new Object();

		// use a hashtable to store the package names
		packageList = new Hashtable();

		// Setup date format
		simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS z");

		// set defaults
		SetLogToPrintStream(true, System.out);
		SetEnableTrace(true);


		defaultConfiguration = new Properties();
		defaultConfiguration.put(
			"NumberOfTraceLinesInCircularMemoryBuffer",
			"500");
		defaultConfiguration.put("TraceLevel", "10");
		defaultConfiguration.put("DISPLAY_ThreadID", "false");
		defaultConfiguration.put("DISPLAY_ENTRY_EXIT", "false");
		defaultConfiguration.put("DISPLAY_EVERYTHING", "false");
		defaultConfiguration.put("DISPLAY_MemorySize", "false");
		defaultConfiguration.put("DISPLAY_TimeStamp", "false");
		defaultConfiguration.put("DISPLAY_ThreadID", "false");
		defaultConfiguration.put(
			"DISPLAY_ComponentMethodAndLineNumber",
			"false");
		defaultConfiguration.put("LogDebugToPrintStream", "true");
		defaultConfiguration.put("ComponentListIsIncludesList", "true");
		defaultConfiguration.put("EnableTrace", "false");

		// Lookups fall back to these defaults. Only the buffer size is read in this block; the
		// other entries, such as EnableTrace, are not applied to the fields.
		configuration = new Properties(defaultConfiguration);
		currentTraceBufferSize = Integer.parseInt(configuration.getProperty("NumberOfTraceLinesInCircularMemoryBuffer"));
		traceBuffer = new Vector(currentTraceBufferSize);
	}

	public static void log(Object traceLine, int traceLevel) {
		if (traceEnabled == false) {
			return;
		}

		// With entry/exit display off, null lines are dropped, as are lines that read just "entry"
		// or "exit" in any case, ignoring surrounding spaces.
		if (DISPLAY_ENTRY_EXIT == false) {
			if (traceLine == null) {
				return;
			}
			String traceString = traceLine.toString();
			traceString = traceString.trim();
			if (traceString.equalsIgnoreCase("exit")
				|| traceString.equalsIgnoreCase("entry")) {
				return;
			}
		}


		synchronized (synchronizer) {
			// Prints this call's stack trace into debugWriter so the text can be searched; the
			// writer must be flushed before the next capture or its 5000-character buffer
			// overflows.
			new Exception().printStackTrace(debugWriter);

			int startIndex;
			int endIndex;
			int endIndexOfPackageName;
			String stackTrace = debugWriter.toString();
			String callingFunctionNameAndLineNumber;
			String className;
			String moduleName;
			String packageName;
			int lastIndexOfDotInClassName;
			String indent = "";

			// The last "Debug.java" in the text is the outermost Debug frame, such as log(Object)
			// delegating to log(Object, int), so the next "at " begins the caller's frame; +3
			// skips "at ".
			startIndex =
				stackTrace.indexOf(
					"at ",
					stackTrace.lastIndexOf("Debug.java"))
					+ 3;
			endIndex = stackTrace.indexOf(')', startIndex) + 1;
			debugWriter.flush();

			// For the frame "at com.x.Foo.bar(Foo.java:42)" this gives
			// "com.x.Foo.bar(Foo.java:42)", className "com.x.Foo.bar" and moduleName "com.x.Foo".
			callingFunctionNameAndLineNumber =
				stackTrace.substring(startIndex, endIndex);
			endIndexOfPackageName = callingFunctionNameAndLineNumber.indexOf("(");
			className =
				callingFunctionNameAndLineNumber.substring(
					0,
					endIndexOfPackageName);
			moduleName = className.substring(0, className.lastIndexOf("."));
			lastIndexOfDotInClassName = moduleName.lastIndexOf(".");

			packageName = "";



			final char[] stackTraceChars = stackTrace.toCharArray();
			// Each line break after the caller frame marks one more frame beneath it, so the
			// indent grows by one space per call level.
			for (int index = startIndex;
				index < stackTrace.length();
				index++) {
				if (stackTraceChars[index] == '\n') {
					indent = indent + " ";
				}
			}

			final StringBuffer outputTraceLine = new StringBuffer();

			// The indent and brackets appear only when the thread or timestamp is shown; the
			// message itself always starts on a new tab-indented line.
			if (DISPLAY_ThreadID || DISPLAY_TimeStamp) {
				outputTraceLine.append(indent).append("[");
			}

			if (DISPLAY_ThreadID) {
				outputTraceLine.append("THREAD ").append(Thread.currentThread().getName());
			}

			if (DISPLAY_TimeStamp) {
				outputTraceLine.append(" ").append(simpleDateFormat.format(new Date()));
			}

			if (DISPLAY_ThreadID || DISPLAY_TimeStamp) {
				outputTraceLine.append("] ");
			}

			outputTraceLine.append("\n\t").append(traceLine);

			if (DISPLAY_MemorySize) {
				outputTraceLine.append(" -- <memory: free= ")
					.append(Long.toString(runtime.freeMemory()))
					.append(" total= ")
					.append(Long.toString(runtime.totalMemory()))
					.append(">");
			}


			if (logToScreen) {
				printStream.println(outputTraceLine.toString());
			}

			// The line also goes into the circular buffer, overwriting the oldest once it is full.
			if (traceBuffer.size() < currentTraceBufferSize) {
				traceBuffer.addElement(outputTraceLine.toString());
			} else {
				traceBuffer.setElementAt(outputTraceLine.toString(), currentTraceBufferPosition);
			}
			currentTraceBufferPosition = (currentTraceBufferPosition + 1) % currentTraceBufferSize;

		}

	}

	/**
	 * Overloads with no level use TRACE_LEVEL_INFO for an empty line and TRACE_LEVEL_WARN for a
	 * message.
	 */
	public static void log() {
		log("", TRACE_LEVEL_INFO);
	}

	public static void log(int traceLevel) {
		log("", traceLevel);
	}

	public static void log(Object traceLine) {
		log(traceLine, TRACE_LEVEL_WARN);
	}

	public static void log(int traceLevel, Object traceLine) {
		log(traceLine, traceLevel);
	}

	/**
	 * Static synchronized methods lock the class, not synchronizer, so they do not wait for a log
	 * call in progress.
	 */
	synchronized static void SetLogToPrintStream(boolean enabled,
			PrintStream outputStream) {
		logToScreen = enabled;
		printStream = outputStream;
	}

	public static boolean getLogToPrintStream() {
		return logToScreen;
	}

	synchronized static void SetEnableTrace(boolean enabled) {
		traceEnabled = enabled;
	}

	public static boolean getTraceEnabled() {
		return (traceEnabled);
	}

	/**
	 * At trace level 10, TRACE_LEVEL_WARN (10) passes and TRACE_LEVEL_INFO (11) does not.
	 */
	public static boolean getTraceEnabled(int levelRequired) {
		if ((traceEnabled) && (levelRequired <= currentTraceLevel)) {
			return (true);
		}
		return (false);
	}

	static void SetCurrentTraceLevel(int traceLevel) {
		currentTraceLevel = traceLevel;
	}

	public static int getCurrentTraceLevel() {
		return currentTraceLevel;
	}

	static Object getSynchronizer() {
		return synchronizer;
	}

	/**
	 * Returns a copy, so callers can iterate without holding synchronizer while log keeps writing.
	 */
	static Vector getTraceBuffer() {
		return ((Vector) traceBuffer.clone());
	}

	public static int getCurrentTraceBufferSize() {
		return currentTraceBufferSize;
	}

	public static int getCurrentTraceBufferPosition() {
		return currentTraceBufferPosition;
	}

	static void SetPackageListIsIncludesList(boolean include) {
		packageListIsIncludesList = include;
	}

	public static boolean getPackageListIsIncludesList() {
		return packageListIsIncludesList;
	}

	static void AddPackageToList(String packageName) {
		packageList.put(packageName, packageName);
	}

	static void RemovePackageFromList(String packageName) {
		packageList.remove(packageName);
	}

	static void ClearPackageList() {
		packageList.clear();
	}
}
