package com.syrerio.core.orb.threadpool;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

/**
 * A simple object pooling service.
 */
public class ResourcePool implements IConstants {

    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /** The number of new resources to create upon demand for another resource. */
    int creationRate;

    /** The number of resources managed by this pool, both active and inactive. */
    int resourceCount;
    /** The number of inactive resources managed by this pool. */
    Stack resources;
    Vector workingThreads;
    /** The maximum number of inactive resources held by this pool. */
    int maxCapacity;
    IResourceFactory factory;
    private static ILogger logger = null;
    private static ILogger tracer = null;
    private final static String sClassRevision = "$Revision: @(#)97 1.1 orb/src/com/syrerio/core/orb/threadpool/ResourcePool.java, mm_orb, tks_1.1.0 00/12/11 18:15:49 $";

    static {

	logger = LogManagerFactory.getMessageLogger(MESSAGE_LOGGER);
	tracer = LogManagerFactory.getTraceLogger(TRACER);
    }

    /**
     *
     * Creates a new ResourcePool with the given initialCapacity, creationRate and maxCapacity.
     * @param initialCapacity int - The number of inactive resources to prepopulate this pool with.
     * @param creationRate int - The number of new resources to generate when the pool is empty.
     * @param maxCapacity int - The largest number of inactive resources that this pool may contain.
     */
    public ResourcePool(int initialCapacity,int creationRate,int maxCapacity,IResourceFactory factory) {

	this.factory = factory;
	resources = new Stack();
	workingThreads = new Vector();
	// Only reserves room in the stack; the actual prefill happens in createNewResources below.
	resources.ensureCapacity(initialCapacity);
	setCreationRate(creationRate);
	setMaxCapacity(maxCapacity);
	
	// A factory failure during prefill is swallowed, so the pool may start with fewer than
	// initialCapacity resources.
	try {
	    createNewResources(initialCapacity);
	} catch (ResourceUnavailableException e) {
	}

    }

    /**
     *
     * Adds the given resource to the pool of available (inactive) resources.
     * @param Object - A resource to add to this pool.
     * @return boolean - True if the resource was accepted to the pool, false otherwise.
     */
    private synchronized boolean addToPool(Object resource) {
	
	// The same call serves new resources, which are not in workingThreads, and returned ones,
	// which are; removing a resource that is absent is harmless. A returned resource leaves
	// workingThreads even when the pool refuses it below.
	workingThreads.remove(resource);

	// A full pool refuses the resource, and the caller decides whether to discard it; put
	// invalidates IPoolable ones, createNewResources stops creating.
	if (resources.size() >= maxCapacity)
	    return false;

	resources.push(resource);

	return true;
    }

    /**
     *
     * Clears all resources from the pool.
     */
    public synchronized void clear() {

	while (!resources.empty()) {
	    try {
		// removeFromPool moves each resource into workingThreads, and nothing here takes it out
		// again, so cleared resources stay listed as working.
		invalidateResource(removeFromPool());
	    } catch(ResourceUnavailableException x) {
		// Ignore the exception
	    }
	}
    }

    /**
     *
     * Create the specified number of new, inactive resources.
     * @param int - The number of new resources to create.
     */
    private final void createNewResources(int amount) throws ResourceUnavailableException {
	
	// resourceCount only counts resources the pool accepted. For example, with maxCapacity 5 and 4
	// idle, asking for 3 creates 2, counts 1, and drops the second.
	for (int i=0; i < amount; ++i) {
	    // Create new resources until we can't or pool gets too big.
	    if (!addToPool(factory.createResource()))
		break;
	    
	    resourceCount++;
	}
    }

    /**
     *
     * Returns a dump of the idle threads in the pool.
     * @return java.lang.String - idle threads in the pool.
     */
    public String dumpIdleThreads() {
		
	Enumeration e = getIdleThreads();
	StringBuffer buf = new StringBuffer();
	
	try {
	    buf.append(getThreadCounts());
	    while (e.hasMoreElements()) {
		buf.append(((ReusableThread)e.nextElement()).getThreadInfo().toString());
		buf.append("\n");
	    }
	    
	} catch (Exception ex) {
	    logger.exception(4L,this,"dumpIdleThreads",ex);
	}
	
	return buf.toString();
    }

    /**
     *
     * Returns a dump of the working threads in the pool.
     * @return java.lang.String - active threads in the pool.
     */
    public String dumpWorkingThreads() {
		
	Enumeration e = getWorkingThreads();
	StringBuffer buf = new StringBuffer();
		
	try {
	    buf.append(getThreadCounts());
	    while (e.hasMoreElements()) {
	    	
		buf.append(((ReusableThread)e.nextElement()).getThreadInfo().toString());
		buf.append("\n");
	    }
	    
	} catch (Exception ex) {
	    logger.exception(4L,this,"dumpWorkingThreads",ex);
	}
	return buf.toString();
    }

    /**
     *
     * Returns a dump of the working threads in the pool.
     * @return java.lang.String - active threads in the pool.
     */
    public String dumpWorkingThreadsPretty() {
	
	Hashtable components = new Hashtable();
		
	Enumeration e = getWorkingThreads();

	/* break out working threads by component */
	while (e.hasMoreElements()) {
	    ReusableThread t = (ReusableThread)e.nextElement();
	    String comp = t.getInfo().getComponentName();
	    if (components.containsKey(comp)) {
		Vector v = (Vector)components.get(comp);
		v.add(t);
		components.put(comp,v);
	    }
	    else {
		Vector v = new Vector();
		v.add(t);
		components.put(comp,v);
	    }
	}
	e = null;
	e = components.keys();
	StringBuffer buf = new StringBuffer();
	
	try {
	    buf.append(getThreadCounts());
	    while (e.hasMoreElements()) {
		String comp = (String)e.nextElement();
		Vector values = (Vector)components.get(comp);
		Enumeration enumeration = values.elements();

		ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.Messages", Locale.getDefault());
		String msg;
		String msgKey = resBundle.getString("COMPONENT_THREAD_COUNT");
		Object [] msgParms = new Object[2];
		msgParms[0] = comp;
		msgParms[1] = new Integer(values.size());
		msg = MessageFormat.format(msgKey, msgParms);
		buf.append("\n" + msg + "\n");
			    
		while (enumeration.hasMoreElements()) {
		    buf.append("  " + ((ReusableThread)enumeration.nextElement()).getThreadInfo().toString());
		    buf.append("\n");
		}
	    }
	    
	} catch (Exception ex) {
	    logger.exception(4L,this,"dumpWorkingThreadsPretty",ex);
	}
	
	return buf.toString();
    }

    /**
     * Finalization invalidates every idle resource still held by the pool.
     */
    public void finalize() {
	clear();
    }

    /**
     *
     * Gets an inactive resource from this pool, activating it if it is IPoolable.
     * @return An active resource obtained from this pool.
     */
    public Object get() throws ResourceUnavailableException {
	
	// Blocks other pool operations only while the resource is taken; activation happens outside
	// the pool lock, under the resource's own monitor.
	Object resource = removeFromPool();
	
	if (resource instanceof IPoolable) {
	    synchronized(resource) {
	    	((IPoolable)resource).activate();
	    }
	}
	
	return resource;
    }

    /**
     *
     * Gets the creation rate for this pool.
     */
    public int getCreationRate() {
	return creationRate;
    }

    
    /**
     *
     * Returns an enumeration of the dormant threads in the pool.
     * @return java.util.Enumeration - idle threads in the pool.
     */
    public Enumeration getIdleThreads() {
	// This enumeration reads the live stack, so a later push or pop can change what it returns.
	return resources.elements();
    }
    
    
    /**
     *
     * Gets the maximum capacity of this pool.
     */
    public int getMaxCapacity() {
	return maxCapacity;
    }

    /**
     *
     * Gets the number of resources in the pool, inactive included.
     */
    public int getResourceCount() {
	return resourceCount;
    }

    /**
     *
     * Returns string of active and idle thread counts.
     * @return String - thread counts
     * @exception Exception - an exception that occurred during formatting
     */
    private String getThreadCounts() throws Exception {

	ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.Messages");
	String msg;
	String msgKey;
	Object [] msgParms;
	StringBuffer buf = new StringBuffer();
	msgParms = new Object[1];
	msgKey = resBundle.getString("TOTAL_THREADS");
	// Total counts are worked out from the two collections, not from resourceCount.
	int total = workingThreads.size() + resources.size();
	msgParms[0] = new Integer(total);
	msg = MessageFormat.format(msgKey, msgParms);
	buf.append(msg + "\n");

	msgParms = new Object[2];
	msgKey = resBundle.getString("ACTIVE_AND_IDLE_THREADS");
	msgParms[0] = new Integer(workingThreads.size());
	msgParms[1] = new Integer(resources.size());
	msg = MessageFormat.format(msgKey, msgParms);
	buf.append(msg + "\n");
  
	return buf.toString();
    }

    /**
     *
     * Returns an enumeration of the current working threads in the pool.
     * @return java.util.Enumeration - working threads in the pool.
     */
    public Enumeration getWorkingThreads() {
	return workingThreads.elements();
    }

    /**
     *
     * Releases a dead or otherwise inoperable resource, invalidating it if it is IPoolable.
     * This action will decrement the active resource count.
     * @param Object resource - The resource to be invalidated.
     */
    private final void invalidateResource(Object resource) {
	// The count drops before the IPoolable invalidate hook runs, and it drops even for resources
	// that are not IPoolable.
	resourceCount--;
	if (resource instanceof IPoolable)
	    ((IPoolable)resource).invalidate();
    }

    /**
     *
     * Adds an inactive resource to the pool, passivating it if it is IPoolable.
     * @param object java.lang.Object - An object to be added to the pool.
     */
    public void put(Object object) {
	
	if (object instanceof IPoolable) {
	    IPoolable resource = (IPoolable)object;
	    synchronized(resource) {
		// For a ReusableThread this runs on the returning thread itself, which then sleeps in
		// passivate until a later activate notifies it, so the thread is only ready to reuse once
		// it is back on the stack.
		if (addToPool(resource)) {
		    resource.passivate();
		} else {
		    invalidateResource(resource);
		}
	    }
	} else {
	    // A non-poolable resource refused by a full pool is just dropped, and resourceCount is not
	    // decremented.
	    addToPool(object);
	}
    }

    /**
     *
     * Remove a resource from the pool.
     * @return Object - An available (inactive) resource from the pool.
     */
    private synchronized Object removeFromPool()
	throws ResourceUnavailableException {
	
	// Refills by creationRate when empty. With a rate of 0, or a maximum capacity of 0 that refuses
	// every new resource, the pool stays empty and no resource is available.
	if (resources.isEmpty())
	    createNewResources(creationRate);
	
	if (resources.isEmpty())
	    throw new ResourceUnavailableException("NO_DETAIL",MESSAGE_FILE);
	
	Object resource = resources.pop();
	workingThreads.add(resource);
	
	return resource;
    }

    /**
     *
     * Sets the creation rate for this pool.
     * @param amount int - The number of new resources to create on pool refills.
     */
    public void setCreationRate(int amount) {
	creationRate = amount;
    }

    /**
     *
     * Sets the maximum capacity for this pool.
     * @param amount int - The size of the pool.
     */
    public synchronized void setMaxCapacity(int amount) {
		
	// A negative amount is logged and replaced by DEFAULT_CAPACITY; zero is accepted and means no
	// idle resources are kept.
	if (amount < 0) {
	    logger.msg(4L,this,"setMaxCapacity","INVALID_POOL_CAPACITY",MESSAGE_FILE,
		       new Integer(DEFAULT_CAPACITY));
	    maxCapacity = DEFAULT_CAPACITY;
	} else {
	    maxCapacity = amount;
	}
	
	// For example, 8 idle resources with a new limit of 5 leaves 3 excess resources, which are
	// taken and invalidated one at a time; zero or a negative value skips the loop.
	int excessResources = resources.size() - maxCapacity;
	
	for (int i=0; i < excessResources; ++i) {
	    try {
		invalidateResource(removeFromPool());
	    } catch(ResourceUnavailableException x) {
		// Ignore the exception
	    }
	}
    }

    /**
     *
     * Gets the number of inactive resources in the pool.
     */
    public synchronized int size() {
	return resources.size();
    }

    /**
     *
     * Returns a String representation of ResourcePool.
     */
    public synchronized String toString() {
	return new StringBuffer("ResourcePool").append(resources).toString();
    }
}
