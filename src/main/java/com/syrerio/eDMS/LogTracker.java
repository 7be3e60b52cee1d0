package com.syrerio.eDMS;

import java.io.PrintStream;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Service tracker for the LogService.
 * Entries are forwarded to every registered LogService; if none is
 * registered they are printed to the given stream.
 */
	
public class LogTracker extends ServiceTracker implements LogService {

	public static final String copyright =
	    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	protected final static String clazz = "org.osgi.service.log.LogService";

	protected PrintStream out;

	/**
	 * Create a <code>LogTracker</code> for the given bundle context.
	 *
	 * @param bc the bundle context
	 * @param ps the stream used when no LogService is registered; may be <code>null</code>
	 */
	public LogTracker(BundleContext bc, PrintStream ps) {
		// Tracks every LogService registration; the null customizer means the default tracking
		// behaviour.
		super(bc, clazz, null);
		out = ps;
		// Opened here, so the tracker is live as soon as it is built; the caller must close() it.
		open();
	}

	// Implementation
	/** Log an entry of the desired <code>logLevel</code>.
	 *
	 * @param level The log level of the entry
	 * @param message The message of the entry
	 */
	public void log(int level, String message) {
		log (null, level, message, null);
	}
	/** Log an entry of the desired <code>logLevel</code> with an exception that occurred
	 * during handling of this message.
	 *
	 * @param level The log level of the entry
	 * @param message The message of the entry
	 * @param exception The exception that reflects the caused of this entry.
	 *                  May be <code>null</code>. 
	 */
	public void log(int level, String message, Throwable exception) {
		log (null, level, message, exception);
	}
	/** Log an entry of the desired <code>logLevel</code>, related to some
	 * <code>ServiceReference</code>.
	 *
	 * @param sr The <code>ServiceReference</code> of the <code>ServiceReference</code> that this log entry correlates to.
	 * @param level The log level of the entry
	 * @param message The message of the entry
	 */
	public void log(ServiceReference sr, int level, String message) {
		log(sr, level, message, null);
	}
	/** Log an entry of the desired <code>logLevel</code>, related to some
	 * <code>ServiceReference</code>, with an exception. If no LogService
	 * is registered, the entry is printed by {@link #noLogService}.
	 *
	 * @param sr The <code>ServiceReference</code> of the <code>ServiceReference</code> that this log entry correlates to.
	 * @param level The log level of the entry
	 * @param message The message of the entry
	 * @param exception The exception that reflects the caused of this entry.
	 */
	public synchronized void log(ServiceReference sr, int level, String message, Throwable exception) {
		// Returns null when nothing is tracked; only then does the entry go to the fallback
		// stream.
		ServiceReference[] srs = getServiceReferences();

		if (srs != null)	{
			for (int i = 0; i < srs.length; i++) {
				LogService log = (LogService)getService(srs[i]);
				// Even if every getService call returns null here, the entry is neither logged nor
				// printed.
				if (log != null) {
					// An exception from one LogService is dropped so the rest still get the entry.
					try { log.log(sr, level, message, exception); } catch(Exception e) {}
				}
			}
		}  else	{
			noLogService(level, message, exception, sr);
                }
	}

	/** Display the log entry when there is no active LogService to handle it
	 * 
	 * @param level The log level of the entry
	 * @param message The message of the entry
	 * @param exception The exception of the entry, may be <code>null</code>
	 * @param sr The related <code>ServiceReference</code>, may be <code>null</code>
	 */
	protected void noLogService(int level, String message, Throwable exception, ServiceReference sr) 	{

		// With a null stream and no LogService, entries are dropped without a sign.
		if (out != null) {
			// Msg() looks up its labels in the default locale's bundle.
			Msg labels = new Msg();
			// Locks the stream so lines from threads logging at once do not mix.
			synchronized (out) {
				switch (level) {
					case LogService.LOG_ERROR :
						out.print(labels.getString("Error___5"));
						break;
					case LogService.LOG_WARNING :
						out.print(labels.getString("Warning___4"));
						break;
					case LogService.LOG_INFO :
						out.print(labels.getString("Info___3"));
						break;
					case LogService.LOG_DEBUG :
						out.print("Debug: ");
						break;
					default :
						out.print("[");
						// The level number goes into the label's {0} placeholder.
						out.print(labels.getString("Unknown_Log_level[_6", level));
						out.print("]: ");
				}
				out.println(message);
				if (sr != null) out.println(sr);
				if (exception != null) exception.printStackTrace(out);
			}
		}
	}

}
