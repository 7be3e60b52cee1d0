package com.syrerio.core.orb.threadpool;

import com.objectspace.lib.util.Console;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.util.Enumeration;

/**
 * Class used internally to implement ThreadPooling.  It contains logic for the
 * creation, management, and termination of individual Threads via the thread
 * pool methodology. 
 */
public class ThreadPool implements IResourceFactory {
    
    /** ResourcePool the holder of ReusableThreads. */
    private ResourcePool pool;
    /** The most recently created pool, used by the static enumeration methods. */
    private static ResourcePool latestPool;
    // re-usable ThreadGroup
    private ThreadGroup threadGroup;
    
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private final static String sClassRevision = "$Revision: @(#)00 1.1 orb/src/com/syrerio/core/orb/threadpool/ThreadPool.java, mm_orb, tks_1.1.0 00/12/11 18:16:24 $";
    
    /**
     *
     * This is the default constructor for creating a thread pool.
     */
    public ThreadPool() {
	    // A null group means each new thread joins the creating thread's group.
	    this(null);
    }
    
    /**
     * This constructor sets the internal ThreadGroup to an existing one,
     * rather than creating a new one.
     *
     * @param _threadGroup java.lang.ThreadGroup the threadGroup to re-use, or null.
     */
    public ThreadPool(ThreadGroup _threadGroup) {
	    // Defaults to no prefill, one thread created per refill, and at most five idle threads.
	    this(_threadGroup,0,1,5);
    }
    
    
    /**
     * Creates a thread pool with the given ThreadGroup and pool sizing.
     *
     * @param threadGroup java.lang.ThreadGroup, if not null, to be used instead of the internal one
     * @param initialCapacity int ResourcePool Initial number of ReusableThread objects
     * @param creationRate int ResourcePool Increment by which to increase creation of ReusableThread objects
     * @param maxCapacity int ResourcePool Maximum number of ReusableThread objects in pool
     */
    public ThreadPool(ThreadGroup threadGroup, int initialCapacity,
			int creationRate, int maxCapacity) {
    
	    try {
		    this.threadGroup = threadGroup;
		    // Each ThreadPool keeps its own pool; the static enumeration methods use the
		    // most recently created one.
		    pool = new ResourcePool(initialCapacity, creationRate, maxCapacity, this);
		    latestPool = pool;
	    } catch (Exception e) {
            // Ignore the exception
	    }
    }
        
    
    /**
     *
     * Assigns the given Runnable object to a pooled thread, using the caller's
     * priority and an unknown component name.
     * @param rp java.lang.Runnable An object to be run.
     * @return ReusableThread A thread that runs the given Runnable object, or null on failure.
     */
    public synchronized ReusableThread assignThreadTo(Runnable rp) {
	
	// The four-argument overload takes priority before compName, which is the opposite order from
	// the three-argument overload.
	return assignThreadTo(rp, null, Thread.currentThread().getPriority(), "UNKNOWN_COMP");
    }
    
    /**
     *
     * Assigns the given Runnable object to the given Thread.
     * @param rp java.lang.Runnable An object to be run.
     * @param name java.lang.String The name of this thread object.
     * @param priority java.lang.int The priority level of this thread.
     * @param compName java.lang.String The name of the component responsible for this thread.
     * @return ReusableThread A new thread that wraps the given Runnable object.
     */
    public synchronized ReusableThread assignThreadTo(Runnable rp, String name, int priority, String compName) {
    	
		try {
		    // Get a thread to act as a work dispatcher and start it.
		    ReusableThread t = (ReusableThread)pool.get();
		    // The security context is captured from the calling thread and handed on to the
		    // worker.
		    t.activate(rp, name, compName, priority, SecurityContextUtils.getCurrentSecurityContext());
		    
		    return t;
		    
		} catch(Exception e) {
            // we should never get here. Log any we do
            Console.logStackTrace(e);
	    }
	
	    // Any failure, such as an empty pool or a null security context, is logged and ends up
	    // here.
	    return null;
    }

    /**
     *
     * Assigns the given Runnable object to the given Thread.
     * @param rp java.lang.Runnable An object to be run.
     * @param name java.lang.String The name of this thread object.
     * @param compName java.lang.String The name of the component responsible for this thread.
     * @return ReusableThread A new thread that wraps the given Runnable object.
     */
    public synchronized ReusableThread assignThreadTo(Runnable rp, String name, String compName) {
	
	return assignThreadTo(rp, name, Thread.currentThread().getPriority(), compName);
    }
    
    /* (non-Javadoc)
     * @see com.syrerio.core.orb.threadpool.IResourceFactory#createResource()
     */
    public Object createResource() {
    	
	    // Only creates the thread; it is started by the first activate.
	    return new ReusableThread(this, threadGroup);
    }
    
    /**
     *
     * Returns an String representation of the idle threads in the pool.
     * @return String The idle threads in the pool.
     */
    public String dumpIdleThreads() {
	
	return pool.dumpIdleThreads();
    }

    /**
     *
     * Returns an String representation of the working threads in the pool.
     * @return String The working threads in the pool.
     */
    public String dumpWorkingThreads() {
        
        // Returns the version grouped by component, not the flat listing.
        return pool.dumpWorkingThreadsPretty();
        
    }
    
    /**
     *
     * Returns the number of new Threads created when the pool is empty.
     *
     * @return the rate
     */
    public int getCreationRate() {
	    return pool.getCreationRate();
    }  
    public int getFreeThreadCount() {
	    return pool.size();
    }
    
    /**
     *
     * Returns the enumeration of idle Threads in the pool.
     * @return java.util.Enumeration The idle threads in the pool.
     */
    public static Enumeration getIdleThreads() {
	    return latestPool.getIdleThreads();
    }   
    
    /**
     *
     * Gets the maximum number of idle threads that are allowed in the pool.
     *
     * @return the number of threads
     */
    public int getMaxIdleThreads() {
	    return pool.getMaxCapacity();
    }
    
    /**
     *
     * Gets the total number of threads in the pool, including active and non-active.
     *
     * @return the number of threads in the pool
     */
    public int getTotalThreadCount() {
	    return pool.getResourceCount();
    }
    
    /**
     *
     * Returns an enumeration of the active Threads in the pool.
     * @return java.util.Enumeration The active threads in the pool.
     */
    public static Enumeration getWorkingThreads() {
	    return latestPool.getWorkingThreads();
    }
    


    /**
     *
     * Called when a ReusableThread's Runnable is finished, putting the thread
     * back into the pool.
     */
    void replaceThread(ReusableThread t) {
	    // Called on the worker thread itself; put may block it in passivate until it is reused.
	    pool.put(t);
    }  
    

    
    /**
     *
     * Sets the number of new Threads created when the pool is empty.
     *
     * @param rate java.lang.int The number of new Threads to create
     */
    public void setCreationRate(int rate) {
	    pool.setCreationRate(rate);
    }
    

    
    /**
     *
     * Sets the maximum number of idle Threads kept in the pool; returned threads
     * beyond this limit are invalidated.
     *
     * @param numberOfThreads the maximum number of idle threads
     */
    public void setMaxIdleThreads(int numberOfThreads) {
	    pool.setMaxCapacity(numberOfThreads);
    }
}
