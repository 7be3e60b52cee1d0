/*
 * Keeps the service records advertised on this node in a Hashtable keyed by each service OID's
 * unique string, and answers lookups against it. updateServiceRef inserts or replaces a record by
 * that key. deprecateServiceRef and retreiveServiceInfo instead find records by comparing external
 * proxy strings. getServiceInfoList and retreiveServices scan every record for one whose type,
 * version and properties fit a request, asking the owning DSM for compatible versions. Writers and
 * the proxy lookup lock the table itself, getServiceInfoList locks the repository object, and the
 * other readers rely only on Hashtable's per-call locking.
 */
package com.syrerio.core.serviceManager;

import com.ibm.logging.ILogger;
import com.ibm.logging.IRecordType;
import com.syrerio.core.service.IServiceManagerConstants;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Class for keeping track of the local repository for the services advertised
 * on a particular node.
 */
public class ServiceRepository implements IRecordType, IServiceManagerConstants {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems\n";
  private static final String sClassRevision = "$Revision: @(#)67 1.19 sm/src/com/syrerio/core/serviceManager/ServiceRepository.java, mm_sm, mm_sm_dev 00/03/08 16:27:25 $";
	  private static ILogger message = LogManagerFactory.getMessageLogger( "sm.msgLogger" );
  private static ILogger trace = LogManagerFactory.getTraceLogger( "sm.traceLogger" );
  public static final String AUTHENTICATION_SERVICE = "AuthenticationService";

  /**
   * Used only by the two matching methods, which cast it to ServiceManager to get compatible
   * versions; a DSM of another class fails there with a ClassCastException that surfaces as
   * InvalidServiceRequestException.
   */
  private DistributedServiceManager dsm = null;

  /**
   * Table of service records advertised only on this node
   */

  private transient Hashtable svcRecords;

  /**
   * Constructor
   */
  public ServiceRepository(DistributedServiceManager dsm) {
	  if ( trace.isLogging() ) {
		trace.entry( 0L, this, "ServiceRepository" );
      }
      // The table must exist before any other method runs, since none of them check it for null;
      // the DSM is stored as given with no check.
      svcRecords = new Hashtable();
    	this.dsm = dsm;
  }

  /**
   * Removes reference of service that was registered with local service manager
   * 
   * @param svcDeprecateReq
   *          Information representing a service
   */
  public void deprecateServiceRef( ServiceTemplate svcDeprecateReq ) throws InvalidServiceRequestException {
	  if ( trace.isLogging() ) trace.entry( 0L, this, "deprecateServiceRef", svcDeprecateReq );

    try {

      Object key = null;
      ServiceTemplate s = null;
      // The proxy is read before taking the lock, so a null request fails here with a
      // NullPointerException and is reported below as INVALID_SERVICE_REQEST.
      String stringFormatOfProxy = svcDeprecateReq.getExternalProxy();
      synchronized (svcRecords) {

        // Only the first record whose proxy matches is removed; other records with the same proxy
        // stay.
        Enumeration e = svcRecords.keys();
        while (e.hasMoreElements()) {
          key = e.nextElement();
          s = (ServiceTemplate) svcRecords.get(key);
          if (s.getExternalProxy().equals(stringFormatOfProxy)) {
            svcRecords.remove(key);
            if ( trace.isLogging() ) trace.exit( 0L, this, "deprecateServiceRef" );
            // Returning right after remove means the key enumeration is never advanced over the
            // changed table; when nothing matches, the loop ends and the method returns silently
            // without a trace exit.
            return;
          } //end if
        } //end while
      }//end locked section

    } catch (Exception e) {
      message.exception( 4L, this, "deprecateServiceRef", e );
      // A null request gets its own message key; any other failure, such as a record with a null
      // proxy, is reported as DEPRECATE_ERROR with the requested proxy.
      if ( svcDeprecateReq == null )
        throw new InvalidServiceRequestException("INVALID_SERVICE_REQEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", String.valueOf(svcDeprecateReq), e);
      else
        throw new InvalidServiceRequestException("DEPRECATE_ERROR", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcDeprecateReq.getExternalProxy(), e);
    }//end catch exception

  }

  /**
   * Retrieves all services in the repository that match the service request
   * 
   * @param svcReq
   *          Information representing a service request
   */
  public synchronized Vector getServiceInfoList( ServiceTemplate svcReq ) throws InvalidServiceRequestException {
	  if ( trace.isLogging() ) trace.entry( 0L, this, "retreiveServices", svcReq );
    Vector v = new Vector();
    Enumeration enumeration = svcRecords.elements();

    try {
      while (enumeration.hasMoreElements()) {
        ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();

        if (svcReq.getType().equals(s.getType())) {
          Vector vv = null;
          int vsize = 0;
          // A null or empty list from the DSM means no version data for this record, so the else
          // branch falls back to the request's own match(s).
          vv = ((ServiceManager)dsm).getCompatibleVersions(s.getType(),s.getVersion());

          if(vv!=null)vsize=vv.size();
          if(vsize>0){
            // With version data, a request with no version accepts every record of its type
            // without a property check; otherwise the request's short version must be in the list
            // and its properties must match the record's. For example, a request version
            // "5.1.6-200105240225" is cut to "5.1.6" and passes if the list holds "5.1.6".
            if(svcReq.getVersion()!=null){
              if( (!vv.contains(this.getShortVersion(svcReq.getVersion())))||(!svcReq.match(svcReq.getProperties(),s.getProperties()))){
                continue;
              }
            }

            // contains uses equals, so a record equal to one already collected is not added twice.
            if(!v.contains(s)){
               if ( trace.isLogging() ) trace.text(1024L, this, "getServiceInfoList", 
                                                    new StringBuffer().append("Match Found for: ").append(svcReq.getType()).append(" Record: ").append(s.toString()).toString());
               v.addElement(s);
            }
          }else{
            if (svcReq.match(s) == true) {
               if ( trace.isLogging() ) trace.text( 1024L, this, "getServiceInfoList", 
                                                    new StringBuffer().append("Match Found for: ").append(svcReq.getType()).append(" Record: ").append(s.toString()).toString());
             if(!v.contains(s))
              v.addElement(s);
            } //end if
          } //end else.


        }

      }// end while
    } catch (Exception e) {
      // Any failure during the scan, such as a ClassCastException from the DSM cast, becomes an
      // InvalidServiceRequestException carrying the request's text.
      message.exception( 4L, this, "getServiceInfoList", e );
      throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), e);
    }

    if(v.size()==0)
      if ( trace.isLogging() ) trace.text( 1024L, this, "getServiceInfoList",
                                           new StringBuffer().append("No match Found for: ").append(svcReq.getType()).toString());

    if ( trace.isLogging() ) {
      trace.exit( 0L, this, "retreiveServices", v );
    }
    // The result is always a new Vector, empty when nothing matched.
    return v;
  }

  /**
   * Pull the Short Version from full version.
   * @param realVersion
   * @return short version
   */
  private String getShortVersion(String realVersion) {
    if(realVersion==null){
      return null;
    }else{
      // Everything from the first '-' on is dropped: "5.1.6-200105240225" gives "5.1.6", while
      // "5.1.6" comes back unchanged.
      int index = realVersion.indexOf('-');
      if(index!= -1){
        String version = realVersion.substring(0,index);
        return version;
      }
    }
    return realVersion;
  }

  /**
   * Return an enm of the services in this repository
   * @return Enumeration
   */
  public Enumeration listLocalServices(){
    // Copying into a fresh Vector gives callers a snapshot, so later puts and removes in the table
    // do not change what they enumerate.
    Enumeration e = svcRecords.elements();
    Vector v = new Vector();
    while(e.hasMoreElements()){
      ServiceTemplate s = (ServiceTemplate)e.nextElement();
      v.addElement(s);
    }//end while
   return v.elements();
  }//end method

  /**
   * Returns the service record whose external proxy matches the given string.
   * 
   * @param stringFormatOfProxy
   *          String formatted object reference of a service
   */
  public ServiceTemplate retreiveServiceInfo( String stringFormatOfProxy ) throws NoServiceAvailableException {
	  if ( trace.isLogging() ) trace.entry( 0L, this, "retreiveServiceInfo", stringFormatOfProxy );
    ServiceTemplate res = null;
    synchronized (svcRecords) {
      Enumeration enumeration = svcRecords.elements();
      while (enumeration.hasMoreElements()) {
        ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();
        // The lookup is linear; a null argument never equals a proxy, so it ends in the
        // INVALID_PROXY exception rather than a NullPointerException.
        if (s.getExternalProxy().equals(stringFormatOfProxy)) {
          res = s;
          break;//bail!
        }
      }//end while
    }//end sync
    // The exception is thrown after the lock is released.
    if( res == null){
      throw new NoServiceAvailableException("INVALID_PROXY", "com.syrerio.core.serviceManager.tms.fng_sm_msg", stringFormatOfProxy, null);
    }
    if ( trace.isLogging() ) trace.exit( 0L, this, "retrieveServiceInfo", res );
    return res;
  }

  /**
   * Retrieves all services in the repository that match the service request
   * 
   * @param svcReq
   *          Information representing a service request
   */
  public Vector retreiveServices( ServiceTemplate svcReq ) throws InvalidServiceRequestException {
	  if ( trace.isLogging() ) trace.entry( 0L, this, "retreiveServices", svcReq );
    Vector v = new Vector();
    Enumeration enumeration = svcRecords.elements();

    try {
      while (enumeration.hasMoreElements()) {
        ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();
        if ( trace.isLogging() ) trace.text( 1024L, this, "retreiveServices", 
                                             new StringBuffer().append("Try to match against: ").append(s.getType()).toString());
        // Matching follows the same rules as getServiceInfoList, but this method takes no lock on
        // the repository, so it can run alongside that method and the writers.
        if (s.getType().equals(svcReq.getType())) {
          Vector vv = null;
          int vsize = 0;
          vv = ((ServiceManager)dsm).getCompatibleVersions(s.getType(),s.getVersion());

          if(vv!=null)vsize=vv.size();
          if(vsize>0){
            //now see if the Props match


            if(svcReq.getVersion()!=null){
              if( (!vv.contains(this.getShortVersion(svcReq.getVersion())))||(!svcReq.match(svcReq.getProperties(),s.getProperties()))){
                continue;
              }
            }
            if(!v.contains(s)){
              if ( trace.isLogging() ) trace.text(1024L, this, "retreiveServices",
                                                  new StringBuffer().append("Match Found for: ").append(svcReq.getType()).append(" Record: ").append(s.toString()).toString());
              v.addElement(s);
            }
          } else {
            if (svcReq.match(s) == true) {
              if ( trace.isLogging() ) trace.text( 1024L, this, "retreiveServices", 
                                                   new StringBuffer().append("Match Found for: ").append(svcReq.getType()).append(" Record: ").append(s.toString()).toString());
              if(!v.contains(s))
                v.addElement(s);
            } //end if
          }
        }
      }// end while
    } catch (NoSuchElementException nsee) {
      // A NoSuchElementException only ends the scan, and the records matched so far are still
      // returned; any other exception is rethrown as InvalidServiceRequestException.
      if ( trace.isLogging() ) trace.exception( 512L, this, "retreiveServices", nsee );
    } catch (Exception e) {
      message.exception( 4L, this, "retreiveServices", e );
      throw new InvalidServiceRequestException("INVALID_SERVICE_REQUEST", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), e);
    }
    if(v.size()==0)
      if ( trace.isLogging() ) trace.text( 1024L, this, "retreiveServices", 
                                           new StringBuffer().append("No match Found for: ").append(svcReq.getType()).toString());
    if ( trace.isLogging() ) trace.exit( 0L, this, "retreiveServices", v );
    return v;
  }


  /**
   * Modify a service info object in the local service repository
   * 
   * @param svcInfo
   *          The information describing one service
   * @exception com.syrerio.core.serviceManager.InvalidServiceInfoException
   */
  public void updateServiceRef( ServiceTemplate svcInfo ) throws InvalidServiceInfoException {
	  if ( trace.isLogging() ) trace.entry( 0L, this, "updateServiceRef", svcInfo );
    try {
    	// The record is keyed by its service OID's unique string, so put replaces any record
    	// already held under that key; a null argument or OID fails here and is reported as
    	// INVALID_SERVICE_INFO.
    	String svcKey = svcInfo.getSvcOid().getUniqueOid();
      synchronized (svcRecords) {
        ServiceTemplate oldRec = (ServiceTemplate) svcRecords.get(svcKey);
        svcRecords.put(svcKey, svcInfo);
      }

    } catch (Exception e) {
      message.exception( 4L, this, "updateServiceRef", e );
      if ( svcInfo == null )
        throw new InvalidServiceInfoException("INVALID_SERVICE_INFO", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcInfo, e);
      else
        throw new InvalidServiceInfoException("INVALID_SERVICE_INFO", "com.syrerio.core.serviceManager.tms.fng_sm_msg", svcInfo.toString(), e);
    }
  }

} // end ServiceRepository
