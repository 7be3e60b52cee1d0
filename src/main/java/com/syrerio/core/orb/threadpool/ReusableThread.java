package com.syrerio.core.orb.threadpool;

import com.objectspace.lib.util.Console;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A self-aware Thread of execution that knows when to recycle itself.  A thread of this
 * type should be run from within a ThreadPool so that it may replace itself after
 * finishing its work.
 */
public class ReusableThread extends Thread implements IPoolable {

	private static int CreatedThreads = 0;

	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	ThreadPool threadPool;
	Runnable runnable;
    boolean isStarted;
    private ISecurityContext securityContext = null;
    ThreadInfo threadInfo = null;

    private final static String sClassRevision = "$Revision: @(#)99 1.1 orb/src/com/syrerio/core/orb/threadpool/ReusableThread.java, mm_orb, tks_1.1.0 00/12/11 18:16:13 $";
/**
 *
 * This constructor sets the initial parameters of the thread.
 * @param rp ThreadPool - The ThreadPool that created this thread.
 * @param tp ThreadGroup - The ThreadGroup this thread belongs to.
 */
public ReusableThread(ThreadPool rp, ThreadGroup tp) {
    // The counter is static and increments without a lock, so the numbers in default names are not
    // guaranteed to be unique across threads.
    super(tp,null,"ReusableThread-"+(++CreatedThreads));
    threadPool = rp;
    // A daemon thread means an idle pooled thread cannot keep the JVM alive.
    setDaemon(true);  
    threadInfo = new ThreadInfo();
}

/* (non-Javadoc)
 * @see com.syrerio.core.orb.threadpool.IPoolable#activate()
 */
public void activate() {}
	
/**
 *
 * Sets the initial parameters of the Thread after allocation of a ReusableThread object from the ThreadPool. This
 * is done separately from the constructor so that a thread can be reused.
 * @param rp
 *		  Java.lang.Runnable - The Runnable object to execute.
 * @param name
 *		String - The name of the thread.
 * @param compName
 *		String - A component that can be associated with the thread for debugging purposes.
 * @param priority
 *		int - The priority of the thread.
 * @param ctx
 *		ISecurityContext - The security context to associate with the thread.
 */
public void activate(Runnable rp, String name, String compName, int priority, ISecurityContext ctx) {
	
    runnable = rp;
	
    // A null name leaves the thread's current name, which is the idle name after the first use,
    // while ThreadInfo records null.
    if (name != null)
    	setName(name);
    if (priority != Thread.NORM_PRIORITY)
    	setPriority(priority);
    securityContext = ctx;
    
    threadInfo.setThreadName(name);
    threadInfo.setComponentName(compName);
    threadInfo.setPriority(priority);
    // ctx must not be null; it is dereferenced here before the thread starts.
    threadInfo.setPrincipal(ctx.getPrincipalName());
    threadInfo.setDateDispatched(System.currentTimeMillis());
    threadInfo.setDaemon(isDaemon());
    // This must come last, so that runnable and the context are set before the thread is started
    // or woken.
    restart();
}

/**
 * Returns this threads information object
 * 
 * @return ThreadInfo The object that represents this threads information
 */
public ThreadInfo getInfo() {
    return threadInfo;
}

/**
 * Returns this threads information as a string.
 * 
 * @return String The information on this thread for troubleshooting purposes.
 */
public String getThreadInfo() {
    return threadInfo.toString();
}

/* (non-Javadoc)
 * @see com.syrerio.core.orb.threadpool.IPoolable#invalidate()
 */
public void invalidate() {
    // For a thread that is parked in passivate, invalidate wakes it with runnable already null, so
    // its run loop exits and the thread ends.
    restart();
}

	/* (non-Javadoc)
	 * @see com.syrerio.core.orb.threadpool.IPoolable#passivate()
	 */
	public synchronized void passivate() {
	
	    // The context is cleared before the wait. While the thread sleeps, activate on another
	    // thread sets a new one, and the line after the wait installs it on this thread.
	    securityContext = null;
	    SecurityContextUtils.clearThread();
	    resetThreadInfo();
    
	    setName(" ReusableThread-Idle");
	    // An interrupt wakes the thread just like notify does; if runnable is still null
	    // afterwards, the run loop ends.
	    try{ wait(); } catch(InterruptedException i) {}
    
	    SecurityContextUtils.setCurrentSecurityContext(securityContext);
	}

    /**
     * Resets the threads' information object.
     */
    private void resetThreadInfo() {
        threadInfo.reset();
    }

	/**
	 *
	 * Re-starts the thread so that it can be re-used.
	 */
	private synchronized void restart() {
	
	    // On first use the thread is started; after that it is sleeping in passivate and is only
	    // notified.
	    if (!isAlive())
	    	start();
	    else
	    	notify();
	}

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     **/
    public synchronized void run() {
	
	    // The Runnable runs under this thread's own monitor. passivate's wait releases that
	    // monitor, so activate can set the next runnable.
	    while (runnable != null) {
	    
	        try {
	    	    
	    	    runnable.run();
	    	    	
	        } catch(Throwable e) {
			    
	    	    // An Error is caught too: the finally block parks this thread in the pool, so an
	    	    // Error left pending would end the thread when it is reused, losing the next runnable.
	    	    Console.logStackTrace(e);
			
		    } finally {
	    	
	    	    runnable = null;
	    	    
	    	    /* are we returning this thread with a non-normal priority? */
	    	    if (getPriority() != Thread.NORM_PRIORITY)
	    		    setPriority(Thread.NORM_PRIORITY);
	    
	    	    // This call parks inside passivate until reuse, so the loop test sees the next
	    	    // runnable set by activate.
	    	    threadPool.replaceThread(this);
			}
	    }
    }
/**
 * The information on this thread object for troubleshooting purposes.
 */
class ThreadInfo {

	String threadName = null;
	String componentName = null;
	int priority;
	String principal = null;
	long dateDispatched;
	boolean isDaemon = true;
	SimpleDateFormat sdf = null;
	
	/**
	 * Constructs an empty ThreadInfo object.
	 */
	public ThreadInfo() {}
	
	/**
	 * Constructs a ThreadInfo object with the data provided.
	 * 
	 * @param _threadName		The name of the ReusableThread instance running the thread.
	 * @param _compName			The name of the component running the thread.
	 * @param _priority			The priority of the thread.
	 * @param _principal		The principal running the thread.
	 * @param _dateDispatched	The date the thread was dispatched to the application.
	 * @param _isDaemon			Defines if the ReusableThread is a daemon.
	 */
	public ThreadInfo(String _threadName, String _compName, int _priority, String _principal, long _dateDispatched, boolean _isDaemon) {
		this.threadName = _threadName;
		this.componentName = _compName;
		this.priority = _priority;
		this.principal = _principal;
		this.dateDispatched = _dateDispatched;
		this.isDaemon = _isDaemon;
	}
	
	/**
	 * Gets the component name of the thread.
	 * @return	 String The name of the component running the thread.
	 */
	public String getComponentName() { return componentName; }
	/**
	 * Gets the time the thread was dispatched to the application.
	 * @return long The time in milliseconds the thread was dispatched to the application.
	 * e.g., System.currentTimeMillis();
	 */
	public long getDateDispatched() { return dateDispatched; }
	/**
	 * Determines if the thread is a daemon.
	 * @return	boolean True if the thread is a deamon.
	 */
	public boolean getIsDeamon() { return isDaemon; }
	/**
	 * Gets the Principal the thread is running as.
	 * @return	String The principal the thread is running as.
	 */
	public String getPrincipal() { return principal; }
	/**
	 * Gets the thread execution priority.
	 * @return	int The thread priority.
	 */
	public int getPriority() { return priority; }
	/**
	 * Gets the name of the ReusableThread instance running the thread.
	 * @return String The thread name.
	 */
	public String getThreadName() { return threadName; }
	/**
	 * Resets this ThreadInfo object to a its default values.
	 */
	public void reset() {
		principal = null;
		componentName = null;
		threadName = null;
		priority = 0;
		dateDispatched = 0;
	}
	/**
	 * Sets the component name of the thread.
	 * 
	 * @param	_componentName The name of the component.
	 */
	public void setComponentName(String _componentName) { this.componentName = _componentName; }
	/**
	 * Sets whether or not the thread is a daemon.
	 * 
	 * @param _isDaemon True if this thread is a daemon.
	 */
	public void setDaemon(boolean _isDaemon) { this.isDaemon = _isDaemon; }
	/**
	 * Sets the time the thread was dispatched to the application.
	 * 
	 * @param _dateDispatched
	 */
	public void setDateDispatched(long _dateDispatched) { this.dateDispatched = _dateDispatched; }
	/**
	 * Sets the Principal the thread is running as.
	 * 
	 * @param _principal The name of the Principal the thread is running as.
	 */
	public void setPrincipal(String _principal) { this.principal = _principal; }
	/**
	 * Sets the priority of the thread.
	 * 
	 * @param _priority	The invocation priority of the thread.
	 */
	public void setPriority(int _priority) { this.priority = _priority; }
	/**
	 * Sets the name of the ReusableThread being used as the thread.
	 * 
	 * @param _threadName The ReusableThread name. Java.lang.Thread.getName();
	 */
	public void setThreadName(String _threadName) { this.threadName = _threadName; }
	/**
	 * Gets a string representation of this ThreadInfo object.
	 * 
	 *  @return	String This ThreadInfo in string format.
	 */
	public String toString() {
	  	// The formatter is created lazily and not guarded, and SimpleDateFormat is not
	  	// thread-safe.
	  	if (sdf == null)
	  		sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS");
	
	    try {              
  	        ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.Messages",
                                              Locale.getDefault() );
		    StringBuffer buf = new StringBuffer();
		    buf.append(resBundle.getString("THREAD_DESC") + threadName + " " +
	    				resBundle.getString("THREAD_PRIORITY") + priority +
	    				" " + resBundle.getString("DISPATCHED") + sdf.format(new Date(dateDispatched)) +
	    				" " + resBundle.getString("DAEMON") + (isDaemon ? " Daemon" : ""));
		    return buf.toString();
	  	}
		catch (Exception ex)
		  {
		    // Formatting never throws; a missing bundle key is reported in place of the
		    // description.
		    return ex.toString();
		  }
	  }
	}
}
