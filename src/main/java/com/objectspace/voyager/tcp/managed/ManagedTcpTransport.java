/*
 * Replaces the plain TCP transport with one that limits connections per host range according to a
 * ManagedTcpPolicy. addConnection and removeConnection keep the set of pooled connections whose
 * counts feed the limit checks. Each is...Allowed check sums those counts over every case policy
 * that applies to a URL, reports each sum to case listeners as an APPLIED event, and compares it
 * with that policy's limits. Server threads wait on this transport's monitor until incoming
 * connections are allowed, and setPolicy wakes them with notifyAll after installing a new policy.
 * The connections vector is the lock the checks hold while summing.
 */
package com.objectspace.voyager.tcp.managed;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.lib.io.UsagePrinter;
import com.objectspace.lib.util.Console;
import com.objectspace.lib.util.HostAddressRange;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.StartupException;
import com.objectspace.voyager.Voyager;
import com.objectspace.voyager.management.policy.IManageable;
import com.objectspace.voyager.management.policy.IPolicy;
import com.objectspace.voyager.management.policy.Manageables;
import com.objectspace.voyager.management.policy.PolicyEvent;
import com.objectspace.voyager.management.policy.PolicyListener;
import com.objectspace.voyager.security.VoyagerSecurityManager;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.ITransportServer;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.core.orb.tcp.TcpServer;
import com.syrerio.core.orb.tcp.TcpTransport;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ManagedTcpTransport
	extends TcpTransport
	implements IManageable, IManagedTcpPolicyManager
{
private static final String CLASS_NAME = "com.objectspace.voyager.tcp.managed.ManagedTcpTransport";
private static String TRACE_NAME = "orb.VoyagerPolicy";
/**
 * Shared by all instances and reassigned by each constructor; the logging calls in addConnection
 * and removeConnection read it.
 */
private static ILogger 	trace;

/**
 * The overall policy; replaced as a whole by setPolicy or startup, never modified in place here.
 */
private ManagedTcpPolicy policy;
private Vector          policyListeners;
/**
 * Maps each HostAddressRange to the Vector of listeners registered for that range.
 */
private Hashtable       casePolicyListeners;
/**
 * Pooled connections whose counts feed the limit checks; also the monitor that accumulateStats and
 * the three is...Allowed checks synchronize on.
 */
private Vector connections;

	/**
	 *	*********************************************************************
	 *	ManagedTcpTransport() Create a new ManagedTcpTransport
	 */
	public ManagedTcpTransport
		(
		)
		{
		// Default policy used until startup finds a stored one or setPolicy installs another.
		policy              = new ManagedTcpPolicy (null, 1);
		policyListeners     = new Vector();
		casePolicyListeners = new Hashtable();
		connections 	    = new Vector();
		trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
		}

/**
 *	Get an array that accumulates all connection statistics for
 *	a the range of hosts passed into the method.	
 */
public int[] accumulateStats
	(
	HostAddressRange range
	)
	{
	// Index 0 sums live, 1 idle, 2 server and 3 client counts; each starts at zero, so a range
	// matching no connection yields all zeros.
	int[] stats = new int[4];

	synchronized (this.connections)
		{
		for (Enumeration cnxs = this.connections.elements();cnxs.hasMoreElements();)
			{
			PooledTcpConnection nextCnx = (PooledTcpConnection) cnxs.nextElement();
			// A connection counts only when its URL, converted to range form, falls inside the
			// given range.
			if (range.includes (
				new HostAddressRange 
					(
					XURLUtilities.toRangeFormat
						(
						XURL.acquireXURL(nextCnx.getURL()))
					)
				)
			   )
				{
				stats [0] += nextCnx.getNumLive();
				stats [1] += nextCnx.getNumIdle();
				stats [2] += nextCnx.getNumServer();
				stats [3] += nextCnx.getNumClient();
				}
			}
		}
	return stats;
	}

/**
 * 	addCasePolicyListener
 */
public void addCasePolicyListener
	(
	HostAddressRange range,
	PolicyListener     policyListener
	)
	{
	// A listener already registered for the range is ignored; the put stores a newly created
	// vector and rewrites an existing one unchanged.
	Vector caseListeners = (Vector) this.casePolicyListeners.get (range);
	if (caseListeners == null)
		caseListeners = new Vector();
	if (!caseListeners.contains (policyListener))
		{
		caseListeners.addElement (policyListener);
		this.casePolicyListeners.put (range, caseListeners);
		}
	}

	void addConnection
    	(
    	PooledTcpConnection connection
		)
		{
		if (this.trace.isLogging())	
			this.trace.text (16384L, CLASS_NAME, "addConnection", "Adding: " + connection);
		this.connections.addElement (connection);
		}	

	 public void addPolicyListener 
	     (
         PolicyListener listener
         )
		{
		if (!this.policyListeners.contains (listener))
			this.policyListeners.addElement (listener);
		}

	/**
	 * Turns the checked ClassNotFoundException into an error, so setPolicy needs no catch.
	 */
	static Class loadClass
		(
		String className
		)
		{
		try	{
			return Class.forName(className);
			}
		catch (ClassNotFoundException e)
			{
			throw new NoClassDefFoundError(e.getMessage());
			}
		}

private void distributeEvent
	(
	Enumeration   receivers,
	PolicyEvent policyEvent
	)
	{
	//	Here's where appliedness can be arbitrated.
	if (policyEvent.getType() == PolicyEvent.CHANGED)	
		{		
		// Listeners are called in order on the caller's thread; one that throws stops delivery to
		// the remaining ones.
		for (;receivers.hasMoreElements();)
			((PolicyListener)receivers.nextElement()).policyChanged(policyEvent);
		}
	else
		{
		for (;receivers.hasMoreElements();)	
			((PolicyListener)receivers.nextElement()).policyApplied(policyEvent);	
		}	
	}

public void dumpStatus
	(
	PrintStream printStream
	)
	{
	}

/**
 *	Enable/disable this feature.
 *	@arg Boolean enable If true, install the feature, otherwise remove it.
 */
public static void enable
	(
	boolean enable
	)
	{
	// Swaps only when the installed service differs from the requested state, so enabling twice or
	// disabling a plain transport does nothing.
	if (com.objectspace.voyager.tcp.TcpTransport.serviceInstance instanceof ManagedTcpTransport)
		{
		if (!enable)
			{
			// Tear-down mirrors set-up: the old instance leaves the service registry, the
			// manageables list and the transport registry before a plain TcpTransport takes its
			// place and is registered.
			Voyager.deregisterService(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Manageables.remove ((ManagedTcpTransport) com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Transport.deregister(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			com.objectspace.voyager.tcp.TcpTransport.serviceInstance = new TcpTransport();
			Voyager.registerService(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Transport.register(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			}
		}
	else
		if (enable)
			{
			Voyager.deregisterService(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Transport.deregister(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			// The managed instance is listed under the same name that setPolicy and startup use
			// with the policy persistor.
			com.objectspace.voyager.tcp.TcpTransport.serviceInstance = new ManagedTcpTransport();
			Voyager.registerService(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Manageables.add ("Connection Management", (ManagedTcpTransport)com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			Transport.register(com.objectspace.voyager.tcp.TcpTransport.serviceInstance);
			}
	}

/**
 * Filled on the first setPolicy call that passes the equality test, then reused.
 */
static Class iDirectoryClass;	// used in setPolicy()

void fireCasePolicyEvent
	(
	ManagedTcpPolicyEvent policyEvent
	)
	{
	// A listener's range receives the event when it includes the event's range, so a broad range
	// hears about every narrower range inside it.
	Enumeration ranges = this.casePolicyListeners.keys();
	for (;ranges.hasMoreElements();)
		{
		HostAddressRange nextRange = (HostAddressRange) ranges.nextElement();
		if (nextRange.includes (policyEvent.getRange()))
			{
			Vector caseListeners = (Vector) this.casePolicyListeners.get (nextRange);
			this.distributeEvent (caseListeners.elements(), policyEvent);
			}
		}
	}

private void firePolicyChangedEvent
	(
	)
	{
	this.distributeEvent (this.policyListeners.elements(), new PolicyEvent (this, this.policy, PolicyEvent.CHANGED));
	}

public int getClientIdle
	(
	String xurl
	)
	{
	return this.getIdle (xurl, true);
	}

public String getId
	(
	)
	{
	return "ManagedTcpTransport";	
	}

/**
 *	Smallest idle time of all applicable policies, -1 if none sets one.
 */
private int getIdle
	(
	String  xurl,
	boolean forClient
	)
	{
	Enumeration policies = this.policy.getApplicablePolicies(xurl).elements();
	// Example with client idle values 30, -1, 10 in enumeration order: 30 is taken first, -1 is
	// skipped, then min(30, 10) gives 10. A leading -1 is replaced by the next value, so -1 comes
	// back only when every applicable policy leaves the value unset or none applies.
	int minIdleTime = -1;
	for (; policies.hasMoreElements();)
		{
		CasePolicy applicablePolicy = (CasePolicy) policies.nextElement();
		int maxIdleTime = forClient ? applicablePolicy.getClientIdle() : applicablePolicy.getServerIdle();
		if (minIdleTime == -1)	
			minIdleTime = maxIdleTime;	
		else
			if (maxIdleTime != -1)	
				minIdleTime = Math.min(minIdleTime, maxIdleTime);
		}
	return minIdleTime;		
	}

  public IPolicy getPolicy
		(
		)
		{
		// Returns a clone rather than the held policy object.
		return (IPolicy)this.policy.clone();
		}

public String [] getPrerequisites
	(
	)
	{
	//	Prerequisites are listed using the Manageable.getId() method.
	return new String [] {"Manageables"};
	}	

public int getServerIdle
	(
	String xurl
	)
	{
	return this.getIdle (xurl, false);
	}

 /**
  * Get the current statistics for the transport
  */
 public String getStatus ()
 {
	// Concatenates each pooled connection's pool report in vector order; empty when no connection
	// is registered.
	StringBuffer s = new StringBuffer();
	Enumeration e = connections.elements();
	while (e.hasMoreElements()) {
		PooledTcpConnection ptc = (PooledTcpConnection)e.nextElement();
		s.append (ptc.showPools());
	}
	return s.toString();
 }

boolean isConnectionAllowedToIdle
	(
	String xurl
	)
	{
	synchronized (this.connections)
		{
		// Each case policy applying to the URL is tested against counts summed over its own range,
		// after an APPLIED event for it has been fired; the loop stops at the first denial and -1
		// means unlimited. Example: maxIdle 3 with 3 idle connections gives 3 < 3, false, so
		// idling is refused.
		boolean allowed = true;
		Hashtable policies = this.policy.getApplicablePolicies(xurl);
		for (Enumeration policyRanges = policies.keys();policyRanges.hasMoreElements() && allowed;)
			{			
			HostAddressRange nextRange     = (HostAddressRange) policyRanges.nextElement();
			int[]             currentStats = accumulateStats (nextRange);				
			CasePolicy       applicablePolicy = (CasePolicy) policies.get (nextRange);
			fireCasePolicyEvent 
				(
				new ManagedTcpPolicyEvent
					(this,
					 nextRange,
					 applicablePolicy,
					 currentStats[0],
					 currentStats[1],
					 currentStats[2],
					 currentStats[3]
					)
				);				
			int maxIdle = applicablePolicy.getMaxIdle();
			if (maxIdle != -1)	
				allowed = currentStats[1] < maxIdle;
			}
		return allowed;
		}				
	}

	boolean isIncomingConnectionAllowed
	 	(
	 	String xurl
	 	)
	 	{
	 	synchronized (this.connections)
	 		{
	 		// Live and then server limits are tested per applicable range, with listeners called
	 		// while the connections lock is held. Example: maxLive 10 with 9 live passes, then
	 		// maxServer 2 with 2 server connections fails, so the server thread keeps waiting.
	 		boolean allowed = true;
	 		Hashtable policies = this.policy.getApplicablePolicies(xurl);
	 		for (Enumeration policyRanges = policies.keys();policyRanges.hasMoreElements() && allowed;)
	 			{			
	 			HostAddressRange nextRange     = (HostAddressRange) policyRanges.nextElement();
	 			int[]             currentStats = accumulateStats (nextRange);				
	 			CasePolicy       applicablePolicy = (CasePolicy) policies.get (nextRange);
	 			fireCasePolicyEvent 
	 				(
	 				new ManagedTcpPolicyEvent 
	 					(this,
	 					 nextRange,
	 					 applicablePolicy,
	 					 currentStats[0],
	 					 currentStats[1],
	 					 currentStats[2],
	 					 currentStats[3]
	 					)
	 				);	
	 			int maxLive = applicablePolicy.getMaxLive();
	 			if (maxLive != -1)	
	 				allowed = currentStats[0] < maxLive;
	 			if (allowed)
	 				{
	 				int maxServer = applicablePolicy.getMaxServer();
	 				if (maxServer != -1)
	 					allowed = currentStats[2] < maxServer;
	 				}
	 			}
	 		return allowed;
	 		}		
	 	}

	boolean isNewClientConnectionAllowed
		(
		String xurl
		)
		{
		synchronized (this.connections)
			{
			// Same pattern as the incoming check, but the second limit is maxClient against the
			// client count; with no applicable policy the loop never runs and true is returned.
			boolean allowed = true;
			Hashtable policies = this.policy.getApplicablePolicies(xurl);
			for (Enumeration policyRanges = policies.keys();policyRanges.hasMoreElements() && allowed;)
				{		
				HostAddressRange nextRange     = (HostAddressRange) policyRanges.nextElement();
				int[]             currentStats = accumulateStats (nextRange);
				CasePolicy       applicablePolicy = (CasePolicy) policies.get(nextRange);																			   	fireCasePolicyEvent 
					(
					new ManagedTcpPolicyEvent
						(this,
						 nextRange,
						 applicablePolicy,
						 currentStats[0],
						 currentStats[1],
						 currentStats[2],
						 currentStats[3]
						)
					);									
				int maxLive = applicablePolicy.getMaxLive();
				if (maxLive != -1)	
					allowed = currentStats[0] < maxLive;
				if (allowed)
					{
					int maxClient = applicablePolicy.getMaxClient();
					if (maxClient != -1)
						allowed = currentStats[3] < maxClient;
					}
				}
			return allowed;
			}			
		}

	protected com.objectspace.voyager.transport.ITransportConnection newConnection ( String localXURL, 
																					 String xurl )
																					 throws IOException
		{
		com.objectspace.voyager.transport.ITransportConnection connection = 
			new PooledTcpConnection ( this, localXURL, xurl );
		return connection; 	
		}

/**
 *	This newSocket method runs the ManagedTcpPolicy.getRetryLimit()
 *	number of times until it either succeeds or runs out of
 *	tries.
 *
 *	On partial success - a thrown exception followed by eventual
 *	success - no exception is thrown.
 */
public Socket newSocket (String bindXURL,
						 String xurl)
            throws IOException
	{
	Socket sock = null;
	IOException lastEx = null;
	// Example: retry limit 3, the first two attempts throw and the third returns a socket, so the
	// socket is returned and both exceptions are dropped. If every attempt throws, only the last
	// exception is rethrown; a limit of zero or less skips the loop and returns null.
	for (int i=this.policy.getRetryLimit();i>0 && sock==null;i--)
		{
		try
			{
			sock = super.newSocket (bindXURL, xurl);
			}
		catch (IOException ioe)
			{
			lastEx = ioe;
			}
		}

	if (sock == null)
		{

		if (lastEx != null)
			throw lastEx;
		}
	return sock;
	}

    public static void printUsage (String flag, UsagePrinter printer)
        {
        printer.print ("-managed_tcp", "manage TCP connections");
        }

    public static void processArg (String flag, String args[])
        {
        // The flag and its arguments are not inspected; seeing the option is enough to enable the
        // managed transport.
        enable (true);
        }

/**
 *	Remove this ManagedTcpTransport listener
 */
public void removeCasePolicyListener
	(
	HostAddressRange range,
	PolicyListener     policyListener
	)
	{
	// Drops the range entry once its last listener is removed, so fireCasePolicyEvent no longer
	// visits it.
	Vector caseListeners = (Vector) this.casePolicyListeners.get (range);
	if (caseListeners != null)
		if (caseListeners.removeElement (policyListener))
			{
			if (caseListeners.isEmpty())
				this.casePolicyListeners.remove (range);
			else
				this.casePolicyListeners.put (range, caseListeners);
			}
	}

 void removeConnection 
	(
	PooledTcpConnection connection
	)
	{
	if (this.trace.isLogging())	
		this.trace.text (16384L, CLASS_NAME, "removeConnection", "Removing: " + connection);
	this.connections.removeElement (connection);
	}

public void removePolicyListener 
	( 
	PolicyListener listener 
	)
	{
	this.policyListeners.removeElement (listener);
	}

public void setPolicy
	(
	IPolicy policy
	)
	{
	// Policies of other types are ignored without error. An equal policy returns early, which
	// stops a listener that sets the same policy back from looping.
	if (policy instanceof ManagedTcpPolicy)	
		{
		if (!this.policy.equals (policy))
			{
			//	Could also fire a ManagedTcpPolicyEvent
			//	related to this too.
			VoyagerSecurityManager.checkAccess (iDirectoryClass != null ? iDirectoryClass : (iDirectoryClass = loadClass("com.objectspace.voyager.directory.IDirectory")), "clear");
			this.policy = (ManagedTcpPolicy) policy;
			Manageables.getPolicyPersistor().setPolicy ("Connection Management", policy);
			this.firePolicyChangedEvent();	
			synchronized (this)
				{
				// Wakes server threads waiting on this transport so they re-test
				// isIncomingConnectionAllowed against the new limits.
				this.notifyAll();
				}
			Console.log ("Managed TCP Policy set to "+policy, 2);
			}
	//	else nothing to do if changing to the same policy (loop-breaker)
		}
	}

public void shutdown
	(
	)
  {
  super.shutdown();
  }

/**
 *	Start the Tcp Transport thread
 */
public synchronized ITransportServer startServer
	(
	String xurl
	)
  throws IOException
	{
	// Each server is a ManagedTcpServer, which asks this transport for permission before accepting
	// each connection.
	TcpServer server = new ManagedTcpServer (this, com.objectspace.voyager.tcp.TcpTransport.localizeXURL(xurl));
	this.addServer (server);
	return server;
	}

public synchronized void startup
	(
	) throws StartupException
  	{
  	super.startup();
  	// A stored policy replaces the default after the base startup; it is installed directly,
  	// without persisting, firing events or notifying waiters as setPolicy does.
  	IPolicy storedPolicy = Manageables.getPolicyPersistor().getPolicy ("Connection Management");
	//	What should really happen here is that when a new policy
	//	is installed, or no stored policy was found that there has to
	//	be a way to populate the policy persistor with the already
	//	installed ManagedTCPTransport policy.
	if (storedPolicy != null)	
		this.policy = (ManagedTcpPolicy) storedPolicy;
  	}
}
