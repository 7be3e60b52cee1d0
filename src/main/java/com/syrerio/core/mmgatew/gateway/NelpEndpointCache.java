/*
 * Caches resolved NELNetworkObject endpoints in a hashtable keyed by their oid string, each
 * wrapped in a NelpCacheElement, and ages them out from a background thread. The attribute
 * constructor creates the table and starts that thread, which sleeps pruneTime, then adds
 * pruneTime to every entry's age and drops those reaching ageTime. Because search resets an
 * entry's age, entries that are looked up stay cached. The no-argument constructor creates no
 * table and starts no thread.
 */
package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IRecordType;
import com.syrerio.core.oid.Oid;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Enumeration;
import java.util.Hashtable;

public class NelpEndpointCache implements  Runnable, IRecordType{

    private static final String sClassRevision = "$Revision: @(#)93 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/NelpEndpoingCache.java, mm_gatew, mm_gatew_dev 00/02/04 15:58:04 $";
    private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n" + 
	"\n5698-TKS\n" + 
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";


    private Hashtable endpointCache;
    private long ageTime;
    private long pruneTime;
    private Thread t=null;

    public NelpEndpointCache() {
        endpointCache=null;
	ageTime = 0;
    }




    public NelpEndpointCache ( NelpAttributes attrs ) {

	endpointCache = new Hashtable();
	// Entries expire after 180 seconds without a lookup, which is three prune passes of 60 seconds
	// each.
	ageTime = 180*1000L;
        pruneTime = 60*1000L;
	// start the pruning thread that runs this cache's run()
	t = new Thread(this);
	t.start();
    }

    public synchronized void add( NELNetworkObject end ) {

	// The key is the oid's string form, the same string search takes; adding an endpoint whose key
	// is already present replaces the earlier element and restarts its age.
	String theKey = ((Oid)end.getOid()).toString();

	NelpCacheElement ele = new NelpCacheElement( end );


	endpointCache.put( theKey, ele );
    }


    public synchronized Enumeration dumpCache() {
	Enumeration list=null;
	if (endpointCache!=null)
	    list=endpointCache.keys();
	return list;
    }


    public void pruneCache() {

	Enumeration keys = endpointCache.keys();
	NelpCacheElement ele=null;
	String theEnd=null;

	while (keys.hasMoreElements()==true)  {
	    theEnd = (String)keys.nextElement();
	    ele = (NelpCacheElement)endpointCache.get(theEnd);
	    // Each pass adds one full pruneTime to every entry, whenever it was last used, before
	    // testing it against ageTime.
	    ele.updateAge(pruneTime);
	    if ( ele.timeExpired( ageTime ) ) {
		endpointCache.remove( theEnd );
	    }	    
	}
   }	
	
    public void run() {
        // An interrupt from shutdown ends the sleep early and skips that pass's prune; the loop
        // exits only once Nelp.keepgoing is false.
        do {
	    try {
                Thread.sleep( pruneTime );
		pruneCache();
            } catch(java.lang.InterruptedException e) {
            }}
        while (Nelp.keepgoing);
        System.out.println("Nelp Endpoint Cache Thread terminated.");
    }


    public synchronized NELNetworkObject search( String moid ) {

	NELNetworkObject theEnd=null;
	NelpCacheElement ele = (NelpCacheElement) endpointCache.get( moid );

        if (ele!=null) {	
	    // A hit resets the age to zero so an endpoint in use is not pruned; a miss returns null.
	    ele.updateAge();
	    theEnd = (NELNetworkObject)ele.getContents();
        }
	return theEnd;
    }




   public void shutdown(){
	t.interrupt();
    }

}
