package com.syrerio.core.configuration;

import com.ibm.logging.IGate;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.OddJobs;
import com.syrerio.util.j2sdk13.TimerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventDirContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

/**
wrapper around an EventDirContext to cache events and those objects
which have been read into cache;  the cache is used to identify
update events which are to ignored -- the idea is that we have read the
update into cache before the event was generated but we have not yet updated
the cache with the new value; thus the cache still contains the old
value when the DirContext receives the event; after the DirContext has
finished processing the event the caller should enable event processing
by setting <code>queueEvents</code> to <code>false</code>;  event
processing is initially disabled;  the throw away event is left on a list
for later processing (errr dispatching)
*/
public class CachingEventDirContext extends CachingDirContext
	implements EventDirContext
{
	/*
	Invariant:
	Maps listeners to listener proxies:
	CachingNamingListener = proxies.values()
	nl = key(proxies)
	listener = value(proxies)
	*/
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Example Corp\n" +
"\n5698-TKS\n" +
"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision=
"$Revision: @(#)34 1.1 orb/src/com/syrerio/core/configuration/CachingEventDirContext.java, mm_config, tks_1.1.0 00/12/11 19:23:53 $";

    /**
     * All listener registration and event traffic goes to this context; the superclass keeps the
     * cache that decides which update events are held back.
     */
    protected EventDirContext edCtx;
    /**
     * Maps each caller's listener to its CachingNamingListener proxy, so removeNamingListener can
     * find the proxy that was actually registered with edCtx.
     */
    protected Map proxies = new HashMap();
    /**
     * While true, every incoming event is appended to a proxy's unprocessed list and nothing is
     * dispatched until this is set back to false.
     */
    protected boolean queueEvents = true;
    protected QueuedEventProcessor qep = new QueuedEventProcessor(this);
    
    /**
     * Not synchronized; it only feeds the diagnostic name given to each proxy.
     */
    int listenerCount = 0;

    public CachingEventDirContext(EventDirContext edCtx) {
		super(edCtx);
		this.edCtx = edCtx;
    }

    /*
     * our addNamingLister() methods wrap the real NamingListener
     * in a CachingNamingListener which will hold back update events for
     * objects which are in the cache.
     */
    public void addNamingListener(String target, int scope, NamingListener l)
		throws NamingException {
		addNamingListener(stringToName(target), scope, l);
    }

    public void addNamingListener(
		String target, 
		String filter, 
		SearchControls ctls,
		NamingListener l) 
		throws NamingException {
		addNamingListener(stringToName(target), filter, ctls, l);
    }

    public void addNamingListener(
		String target, 
		String filter, 
		Object[] filterArgs,
		SearchControls ctls, 
		NamingListener l)
		throws NamingException {
		addNamingListener(stringToName(target), filter, filterArgs, ctls, l);
    }

    public void addNamingListener(Name target, int scope, NamingListener l)
		throws NamingException {
		// The proxy is registered in place of l, so edCtx never calls the caller's listener
		// directly.
		NamingListener proxy = new CachingNamingListener(l);
		edCtx.addNamingListener(target, scope, proxy);
		synchronized(this) {
	    	// The proxy is registered with edCtx before it is recorded here, so an event can
	    	// arrive for a proxy that the processor cannot yet see.
	    	proxies.put(l, proxy);
		}
    }

    public void addNamingListener(
		Name target, 
		String filter, 
		SearchControls ctls, 
		NamingListener l)
		throws NamingException {
		NamingListener proxy = new CachingNamingListener(l);
		edCtx.addNamingListener(target, filter, ctls, proxy);
		synchronized(this) {
	    	proxies.put(l, proxy);
		}
    }

    public void addNamingListener(
		Name target, 
		String filter, 
		Object[] filterArgs, 
		SearchControls ctls, 
		NamingListener l)
		throws NamingException {
		NamingListener proxy = new CachingNamingListener(l);
		edCtx.addNamingListener(target, filter, filterArgs, ctls, proxy);
		synchronized(this) {
	    	proxies.put(l, proxy);
		}
    }

    String getListenerName() {
		return new StringBuffer("CachingNamingListener-").append(
	    	listenerCount++).toString();
    }

    public boolean getQueueEvents() {
		boolean queueEvents;
		synchronized(this) {
	    	queueEvents=this.queueEvents;
		}
		return queueEvents;
    }

	/**
	overridden to schedule a task which will process the event queue once the
	cache has been updated.
	*/
    public synchronized void prefetch(Name name) throws NamingException {
	super.prefetch(name);
	// Called after the cache is updated, so held events for names that have left the cache can be
	// delivered.
	qep.schedule(); // dispatch any waiting events for uncached objects
    }

    public void removeNamingListener(NamingListener l) throws NamingException {
		NamingListener proxy;
		synchronized (this) {
	    	// An unknown or already removed listener yields null, and then nothing is removed from
	    	// edCtx.
	    	proxy = (NamingListener) proxies.remove(l);
		}
		if (proxy != null) {
	    	edCtx.removeNamingListener(proxy);
		}
    }

    /**
     * Change whether or not this context is queuing events for processing.
     * Events that have been queued will be processed asynchronously.
     * @param queueEvents if true enable event queueing, else disable
     */
    public void setQueueEvents(boolean queueEvents) {
		synchronized(this) {
	    	this.queueEvents = queueEvents;
	    	if(!queueEvents) {
				// Scheduled inside the lock; schedule() does nothing if a run is already pending,
				// so repeated toggling queues at most one task.
				qep.schedule();  // dispatch queued events to waiting listeners
	    	}
		}
    }

    public boolean targetMustExist() throws NamingException {
		return edCtx.targetMustExist();
    }

	/**
	overridden to schedule a task which will process the event queue once the
	cache has been updated.
	*/
    public synchronized void uncache(Name name) {
		super.uncache(name);
		qep.schedule();  // dispatch queued events to waiting listeners
    }

    
// inner class - QueuedEventProcessor
    
    static class QueuedEventProcessor extends TimerTask {
    	private final CachingEventDirContext owner;
    	boolean scheduled;
    
    	QueuedEventProcessor(CachingEventDirContext owner) {
			this.owner = owner;
			scheduled = false;
    	}
 	   
    	public void run() {
    	    synchronized(this) {
    	    	// Cleared before draining, so a schedule() call made during this run queues
    	    	// another pass and events added meanwhile are not stranded.
    	    	scheduled = false;
	   	    }
	   	    while(true) {
		   	    try {
					// proxies is read without the owner's lock; if a listener is added or removed
					// mid-walk, the whole walk restarts from the first proxy.
					for(
				    	Iterator i=owner.proxies.values().iterator(); 
				    	i.hasNext();) {
				    	((CachingNamingListener)i.next()).processQueuedEvents();
					}
					break;
		   	    } catch(ConcurrentModificationException e) {
		   	    	// ignore and try again
		   	    	continue;
		   	    } catch(Exception e) {
		   	    	e.printStackTrace();
		   	    	// Any other failure ends this pass; the remaining proxies wait for the next
		   	    	// schedule().
		   	    	break;
		   	    }
	   	    }
    	}
    	
    	void schedule() {
	   	    synchronized(this) {
	    		if(!scheduled) {
	    		    OddJobs.schedule(this, 0);
	    		    scheduled = true;
	    		}
	   	    }
    	}
    }

// inner class - CachingNamingListener
    
    class CachingNamingListener implements 
		NamingListener, NamespaceChangeListener, ObjectChangeListener {
		
		NamingListener nl;
		NamespaceChangeListener ncl;
		ObjectChangeListener ocl;
		ISecurityContext securityContext;
		List processedEventsUnsynch = new ArrayList();
		List processedEvents = 
			Collections.synchronizedList(processedEventsUnsynch);
		List unprocessedEventsUnsynch = new ArrayList();
		List unprocessedEvents = 
			Collections.synchronizedList(unprocessedEventsUnsynch);
		/**
		 * Taken at construction, so each proxy gets the next counter value as its diagnostic name.
		 */
		String name = getListenerName();
		
		public CachingNamingListener(NamingListener nl) {
			this.nl = nl;
			// The registering thread's security context is captured so that cache eviction done on
			// the event thread runs with the caller's identity.
			securityContext = SecurityContextUtils.getCurrentSecurityContext();
			if(nl instanceof NamespaceChangeListener) {
			    ncl = (NamespaceChangeListener)nl;
			}
			if(nl instanceof ObjectChangeListener) {
		    	ocl = (ObjectChangeListener)nl;
			}
		}

		public void namingExceptionThrown(NamingExceptionEvent evt) {
			if(queueEvents) {
		    	unprocessedEvents.add(evt);
			} else {
		    	evt.dispatch(nl);
			}
		}

		/*
		ignore (queue for later dispatch) events for objects in the cache;
		if the object is not in the cache we assume that this is not
		something we care about at present and dispatch it to the listener 
		*/
		public void objectAdded(NamingEvent evt) {
			if(ncl != null) {
			    if(queueEvents) {
					unprocessedEvents.add(evt);
			    } else {
					try {
			    	    Name n = stringToName(evt.getNewBinding().getName());
			    	    // Name not cached: the event is delivered at once. Name cached: the entry
			    	    // is evicted and the event is held until processQueuedEvents finds the
			    	    // name gone from the cache.
			    	    if(!isCached(n, inCache)) {
			    	    	evt.dispatch(ncl);
			    	    } else {
			    	    	processedEvents.add(evt);
							secureUncache(n);
			    	    	if(((IGate) trcLogger).isLogging()) trcLogger.text(
			    					1024L, this,
			    					"objectAdded", 
			    					"queueing objectAdded event for "+n);
			    	    }
					} catch(NamingException ne) {
			    	    ne.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();
					}
			    }
			}
		}	

		public void objectChanged(NamingEvent evt) {
			if(ocl != null) {
			    if(queueEvents) {
					unprocessedEvents.add(evt);
			    } else {
					try {
			    	    Name n = stringToName(evt.getNewBinding().getName());
			    	    if(!isCached(n, inCache)) {
			    	    	evt.dispatch(ocl);
			    	    } else {
			    	    	processedEvents.add(evt);
							secureUncache(n);
			    	    	if(((IGate) trcLogger).isLogging()) trcLogger.text(
			    					1024L, this,
			    					"objectChanged", 
			    					"queueing objectChanged event for "+n);
			    	    }
					} catch(NamingException ne) {
			    	    ne.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();						
					}
			    }
			}
		}

		public void objectRemoved(NamingEvent evt) {
			if(ncl != null) {
			    if(queueEvents) {
					unprocessedEvents.add(evt);
			    } else {
					try {
				    	// get the object out of the cache and then forward the event
			    	    Name n = stringToName(evt.getNewBinding().getName());
				    	// Eviction and removal from notInCache are done under one lock, so a
				    	// concurrent lookup cannot see only one of them; removals are always
				    	// dispatched right away.
				    	synchronized(CachingEventDirContext.this) {
				    		secureUncache(n, false);
				    		notInCache.remove(n);
				    	}
				    	evt.dispatch(ncl);
					} catch(NamingException ne) {
			    	    ne.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();
					}
			    }
			}
		}
	
		public void objectRenamed(NamingEvent evt) {
			if(ncl != null) {
			    if(queueEvents) {
					unprocessedEvents.add(evt);
			    } else {
					try {
				    	// treat as delete/add (object must leave cache)
			    	    Name n = stringToName(evt.getOldBinding().getName());
				    	synchronized(CachingEventDirContext.this) {
				    		secureUncache(n, false);
				    		notInCache.remove(n);
				    	}
			    	    // A rename counts as a removal of the old name and an add of the new name;
			    	    // only the new name can cause the event to be held.
			    	    n = stringToName(evt.getNewBinding().getName());
			    	    if(!isCached(n, inCache)) {
			    	    	evt.dispatch(ncl);
			    	    } else {
			    	    	processedEvents.add(evt);
							secureUncache(n);
			    	    	if(((IGate) trcLogger).isLogging()) trcLogger.text(
			    					1024L, this, 
									"objectRenamed", 
									"queueing objectRenamed event for "+n);
			    	    }
					} catch(NamingException ne) {
			    	    ne.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();
					}
			    }
			}
		}
	
		void processQueuedEvents() {
			if(((IGate) trcLogger).isLogging()) trcLogger.entry(
					1024L, this, "processQueuedEvents",
					unprocessedEventsUnsynch, processedEventsUnsynch);
		    // Queued events are replayed through this proxy's own handlers, so each is again
		    // checked against the cache instead of going straight to nl.
		    if(!queueEvents) {
				while(unprocessedEvents.size() > 0) {
				    Object queued = unprocessedEvents.remove(0);
				    if(queued instanceof NamingExceptionEvent) {
				    	((NamingExceptionEvent) queued).dispatch(this);
				    } else {
				    	((NamingEvent) queued).dispatch(this);
				    }
				}
		    }
		    boolean done = false;
		    /*
		     traverse the list, dropping events which we do not wish to
		     pass on and delivering those whose objects have left the cache;
		     if the list changes out from under us
		     (ConcurrentModificationException) we start over
		     */
		    while(!done) {
				try {
			    	for(Iterator i=processedEvents.iterator(); i.hasNext();) {
			    	    NamingEvent evt = (NamingEvent) i.next();
			    	    int type = evt.getType();
			    	    // OBJECT_ADDED and OBJECT_RENAMED are kept only if the listener handles
			    	    // namespace changes, OBJECT_CHANGED only if it handles object changes; any
			    	    // other type is dropped.
			    	    boolean toss = (type == NamingEvent.OBJECT_ADDED) ?
								(ncl == null) : (type == NamingEvent.OBJECT_RENAMED) ?
										(ncl == null) : (type == NamingEvent.OBJECT_CHANGED) ?
												(ocl == null) : true;
			    	    if(toss) {
							// ignore those which we should toss
							i.remove();
			    	    } else {
						    try {
								Name n = stringToName(evt.getNewBinding().getName());
								boolean sendIt;
								synchronized(CachingEventDirContext.this) {
									// The event is delivered once the name is missing from either
									// inCache or notInCache; while it is in both, it stays held.
									sendIt=
										!isCached(n, inCache) ||
										!isCached(n, notInCache);
							    }
			    	    		if(sendIt) {
			    	    		    if(((IGate) trcLogger).isLogging()) trcLogger.text(
			    		    						1024L, this,
			    		    						"processQueuedEvents", "delivering "+evt);
			    	    		    try {
			    	    		    	evt.dispatch(nl);
			    	    		    } catch(Exception e) {
			    	    		    	e.printStackTrace();
			    	    		    }
							    	// Removed only after dispatch is tried, so an event whose
							    	// listener throws is still dropped and not retried.
							    	i.remove();
							    } else {
									if(((IGate) trcLogger).isLogging()) trcLogger.text(
											1024L, this,
											"processQueuedEvents", "holding "+evt);
			    	    		}
							} catch(NamingException ne) {
							    ne.printStackTrace();
							}
			    	     }
			    	 }
			    	// Reached only if a full pass ends without ConcurrentModificationException; a
			    	// restart replays only the events that are still listed.
			    	done = true;
				} catch(ConcurrentModificationException e) {
					// ignore and try again (without resetting done)
				}
		    }
		    if(((IGate) trcLogger).isLogging()) trcLogger.exit(
					1024L, this, "processQueuedEvents");
		}


	    void secureUncache(Name n) {
			ISecurityContext tempsc=
				SecurityContextUtils.getCurrentSecurityContext();
			try {
			    SecurityContextUtils.setCurrentSecurityContext(securityContext);
			    CachingEventDirContext.this.uncache(n);
			} finally {
			    // The thread's previous context is always restored, even when uncache throws.
			    SecurityContextUtils.setCurrentSecurityContext(tempsc);
			}
	    }

	    void secureUncache(Name n, boolean spackle) {
			ISecurityContext tempsc=
				SecurityContextUtils.getCurrentSecurityContext();
			try {
			    SecurityContextUtils.setCurrentSecurityContext(securityContext);
			    CachingEventDirContext.this.uncache(n, spackle);
			} finally {
			    SecurityContextUtils.setCurrentSecurityContext(tempsc);
			}
	    }
	}
}
