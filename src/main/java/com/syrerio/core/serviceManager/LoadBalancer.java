package com.syrerio.core.serviceManager;

import com.ibm.logging.ILogger;
import com.ibm.logging.IRecordType;
import com.syrerio.core.service.IServiceManagerConstants;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.ServiceOid;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/** 
 * Load Balancer. This class is to be used by the SM to decide which
 * service to evaluate if there are multiple services that match the
 * search criteria.
 */
public class LoadBalancer implements IServiceManagerConstants, IRecordType {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems\n";
    private static final String sClassRevision = "$Revision: @(#)50 1.1 sm/src/com/syrerio/core/serviceManager/LoadBalancer.java, mm_sm, tks_1.1.0 00/12/11 20:59:33 $";
    private static ILogger message = LogManagerFactory.getMessageLogger("sm.msgLogger");
    private static ILogger trace = LogManagerFactory.getTraceLogger("sm.traceLogger");

    /**
     * Services hosted by the local DSM
     */
    private transient Vector localSvcs = null;

    /**
     * Services hosted by other DSMs
     */
    private transient Vector remoteSvcs = null;
    
    /**
     * DSM OID
     */
    private transient ServiceOid dsmOid = null;

    /**
     * Constructor
     **/
    public LoadBalancer () {
	if ( trace.isLogging() ) trace.entry( 0L, this, "LoadBalancer");
	
	localSvcs = new Vector();
	remoteSvcs = new Vector();
	
	if ( trace.isLogging() ) trace.exit( 0L, this, "LoadBalancer");
    }
    
    /**
     * Filter the services into two lists: local and remote
     * @param svcInfo vector of services to filter
     */
    public void filterServices(Vector svcInfo) {
	if ( trace.isLogging() ) trace.entry( 0L, this, "filterServices", svcInfo);
	Enumeration enumeration = svcInfo.elements();
	String localDsmOid;
	String repositoryDsmOid;
	ServiceTemplate s = null;

	// Clearing both lists first means each call reflects only the given input; a call with an
	// empty vector leaves both lists empty.
	localSvcs.removeAllElements();
	remoteSvcs.removeAllElements();

	while (enumeration.hasMoreElements()) {
	    s = (ServiceTemplate)enumeration.nextElement();
	    repositoryDsmOid = s.getDsmOid().getUniqueOid();
	    // dsmOid must have been set through setDsmOid before any call, or this throws
	    // NullPointerException; loadBalance turns that into NoServiceAvailableException.
	    localDsmOid = dsmOid.getUniqueOid();
	    
	    // Membership is decided by comparing unique OID strings, so two ServiceOid objects with
	    // the same unique OID count as the same DSM.
	    if (repositoryDsmOid.equals(localDsmOid))
		localSvcs.addElement(s);
	    else
		remoteSvcs.addElement(s);
	}

	if ( trace.isLogging() ) trace.exit( 0L, this, "filterServices");

	return;
    }

    /**
     * Pick one service from the list, preferring services hosted locally,
     * and return its external proxy.
     */
    public synchronized String loadBalance(Vector svcInfo) throws NoServiceAvailableException {
	String pAddr = null;

	if ( trace.isLogging() ) trace.entry( 0L, this, "loadBalance", svcInfo.toString());
	
	/* if there are no elements */
	if ( svcInfo.size() == 0 ) {
	    if ( trace.isLogging() ) 
		trace.text(1024L, this, "loadBalance", "Service list is empty");

	    return null;
	}

	/* if there is only one element */
	if ( svcInfo.size() == 1 ) {
	    if ( trace.isLogging() )
		trace.text(1024L, this, "loadBalance", "Service list has only one element");
		ServiceTemplate s = (ServiceTemplate)svcInfo.firstElement();
		pAddr = s.getExternalProxy();
	    
	    if ( trace.isLogging() ) trace.exit( 0L, this, "loadBalance", pAddr);
	
	    return pAddr;
	}

	// Any RuntimeException below, such as an unset dsmOid or a non-ServiceTemplate element, is
	// logged and rethrown as NoServiceAvailableException.
	try {
	    /* there are multiple elements */
	    filterServices(svcInfo);
	
	    Enumeration enumeration = null;
	    ServiceTemplate s = null;
	
	    // Local services always win; a remote service is chosen only when no candidate shares this
	    // DSM's OID.
	    if (localSvcs.size() != 0) {
		enumeration = localSvcs.elements();
				
		/* only one local element */
		if (localSvcs.size() == 1) {
		    if ( trace.isLogging() ) 
			trace.text(1024L, this, "loadBalance", "Local list has only one element");

		    s = (ServiceTemplate)localSvcs.firstElement();
		} else {
		    if ( trace.isLogging() ) 
			trace.text(1024L, this, "loadBalance", "Local list has multiple elements");
		
		    s = (ServiceTemplate)localSvcs.elementAt(selectIndex(localSvcs.size()));
		}
	    } else {
		if ( remoteSvcs.size() != 0 ) {
		    enumeration = remoteSvcs.elements();
			    
		    /* only one remote element */
		    if (remoteSvcs.size() == 1) {
			if ( trace.isLogging() ) 
			    trace.text(1024L, this, "loadBalance", "Remote list has only one element");

			s = (ServiceTemplate)remoteSvcs.firstElement();
		    } else {
			if ( trace.isLogging() ) 
			    trace.text(1024L, this, "loadBalance", "Remote list has multiple elements");
	
			s = (ServiceTemplate)remoteSvcs.elementAt(selectIndex(remoteSvcs.size()));
		    }
		} else {
		    // This branch can only be reached if filtering produced no entries, since the list
		    // already has at least two elements here.
		    if ( trace.isLogging() ) trace.text(1024L, this, "loadBalance", "Both local and remote lists are empty");
		
		    throw new NoServiceAvailableException("NO_SERVICE_IN_LOAD_BALANCER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
		}
	    }
	    pAddr = s.getExternalProxy();
	    
	    if ( trace.isLogging() )
		trace.exit( 0L, this, "loadBalance", pAddr);
	
	} catch (RuntimeException e) {
	    message.exception( 4L, this, "loadBalance", e);
	
	    throw new NoServiceAvailableException ("NO_SERVICE_IN_LOAD_BALANCER", "com.syrerio.core.serviceManager.tms.fng_sm_msg", null);
	}
		
	return pAddr;
    }

    /**
     * This is where we put our logic for picking a particular service 
     * from a pool or list of services.
     */ 
    private int selectIndex(int sizeOfList) {
	if ( trace.isLogging() ) trace.entry( 0L, this, "selectIndex");
	
	// A new Random is made on every call, so choices are spread uniformly but are not reproducible
	// between calls.
	Random r = new Random();
	
	// The result is in the range 0 to sizeOfList-1, for example 0, 1 or 2 for a list of three;
	// callers pass only sizes of two or more.
	int index = r.nextInt(sizeOfList);
	
	if ( trace.isLogging() )
	    trace.text(1024L, this, "selectIndex", new StringBuffer().append("Index in the list: ").append(index).toString());
	
	if ( trace.isLogging() ) trace.exit( 0L, this, "selectIndex");
	
	return index;
    }
    
    /**
     * Set the dsm oid
     */
    public void setDsmOid(ServiceOid dsmOid) {
	if ( trace.isLogging() ) trace.entry( 0L, this, "setDsmOid", dsmOid.toString());

	if ( trace.isLogging() ) trace.exit( 0L, this, "setDsmOid");

	// The OID is assigned after the trace calls, so a null dsmOid throws from toString when
	// tracing is on, but is stored silently when it is off.
	this.dsmOid = dsmOid;
    }
}
