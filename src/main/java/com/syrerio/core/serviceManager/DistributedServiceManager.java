package com.syrerio.core.serviceManager;

import com.ibm.logging.IRecordType;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.failover.monitor.IPullMonitor;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.service.ILocalServiceManager;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.ServiceOid;
import com.syrerio.core.service.ServiceStatus;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.protocol.ocp.Listener;
import com.syrerio.util.protocol.ocp.Message;
import com.syrerio.util.protocol.ocp.MulticastListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The class responsible for the management of distributed aspects for
 * service management.
 * <br>
 * Key responsibilities for the Distributed Service Manager include:
 *		<ol>
 *		<li>managing service information among DSMs in a grid</li>
 *		<li>managing service information for ServiceManager in a FNG domain</li>
 *		<li>balancing service requests</li>
 *		<li>monitoring DSMs, Local Services Managers, and Services in the multicast group and taking appropriate action as necessary</li>
 *		</ol>
 * 
 */
public class DistributedServiceManager extends ServiceManager implements IDistributedServiceManager,IService,IPullMonitor,IRecordType,Runnable {

	private static final String sClassRevision = "$Revision: @(#)37 1.4.1.3 sm/src/com/syrerio/core/serviceManager/DistributedServiceManager.java, mm_sm, tks_1.1.0 01/05/16 12:49:25 $";

	/**
	 * Configuration key. The value "true", which is also the default, keeps this DSM working
	 * alone, without forwarding to other DSMs through TES.
	 */
	private static final String SINGLE_DSM = "singleDSM";
	

	public ServiceRepository svcRep = null;												// service repository object for DSM
	private Properties DSMproperties = null;
	private LoadBalancer lb = null;														// load balancer object to balance BEST_FIT requests
	private transient Listener ocpListener = null;
	private transient boolean isRunning = false;
	private ServiceOid dsmOid = null;      														// an oid to identify ourselves in the system
	public ORBOid orbOid = null;
	public String orbOidToString = null;


	/**
	 * aliveStatus changes only through setIsAlive. dsmStatus turns false on shutdown so that
	 * consumers can tell the DSM is down.
	 */
	boolean aliveStatus = true;
	boolean dsmStatus = true;


	private Status status = null;														// status of DSM
	private DsmPublisher dsmPub = null;
	/**
	 * Set once dsmPub.initTES succeeds; until then, each forwarding path tries the initialization
	 * first.
	 */
	public boolean TESinitialized =false;
	
	protected SingleDSMChangeListener singleDsmChangeListener;

	/**
	 * Constructs a DistributedServiceManager object
	 * <br>
	 * Creates the oid of the DSM, the load balancer and the service repository,
	 * initializes status and statistics and records the oid of the ORB.
	 * 
	 */
	public DistributedServiceManager() {
		super();
		// The permission check comes first, so a caller without ComponentPermission "dsm" fails
		// before any state is built.
		checkPermissions();

		if(trace.isLogging())
			trace.entry(0, this, "DistributedServiceManager");


		// The oid is made before the load balancer, which is given it.
		dsmOid = new ServiceOid();

		lb = new LoadBalancer();
		lb.setDsmOid(dsmOid);
		
		// initiate service repository
		try{
			// A repository that fails to build is only traced, and svcRep stays null;
			// deprecateServiceRef and updateServiceRef check for that.
			svcRep = new ServiceRepository(this);
		}
		catch(Exception e){
			if(trace.isLogging())
				trace.exception(512L,this, "DistributedServiceManager", e);
		}

		// The DSM reports running (2) from construction on.
		status = new Status(2);
		load = 0;
		statistics = new Statistics(status,load);

		// The ORB oid and its string form are taken once and kept, so the getters return them
		// without recomputing.
		orbOid = Orb.getOid();        
		orbOidToString = orbOid.toString();

		if(trace.isLogging())
			trace.exit(0,this,"DistributedServiceManager",null);
	} //DistributedServiceManager()


	/**
	 * getDsmOid
	 * This method will return the oid of the DSM, so the consumers of the DSM don't have to do a lookup
	 * on the DSM every time they need the oid.
	 */
	public ServiceOid getDsmOid(){
		if(trace.isLogging())
				trace.entry(0, this, "getDsmOid");
		if(trace.isLogging())
				trace.exit(0,this,"getDsmOid",dsmOid);
		return dsmOid;
	}

	public ORBOid getDsmOrbOid(){
		if(trace.isLogging())
				trace.entry(0, this, "getDsmOrbOid");
		if(trace.isLogging())
				trace.exit(0,this,"getDsmOrbOid",orbOid);
		return orbOid;
	}

	public String getDsmOrbOidToString(){
		if(trace.isLogging())
				trace.entry(0, this, "getDsmOrbOidToString");
		if(trace.isLogging())
				trace.exit(0,this,"getDsmOrbOidToString",orbOidToString);
		return orbOidToString;

	}

	/**
	 * respond
	 * Handles a packet received by the multicast listener.
	 */
	private void respond(Message m) {

		if (trace.isLogging()) {
			trace.entry(0, this, "respond", m);
		}
		
		// The message type is read as a byte option. Only type 8 is acted on; other types fall
		// through.
		int msgType = m.getByteOption(53);
				
		try {
			switch (msgType) {
			// an LSM announced itself; hand it a reference to this DSM
			case 8:
				String domain = (String) m.getOption(138);
				
				String lsmXURL = (String) m.getOption(144);
				// A message without an xURL is ignored.
				if(lsmXURL != null) {
					callbackProxy(lsmXURL);
				}
				break;
			}
		}
		catch (ConnectException ce) {	
			// A refused connection is reported, an unknown host is dropped silently, and anything
			// else is printed. respond never throws, so the responder loop keeps running.
			message.exception(4L, this, "respond", ce);
			if(trace.isLogging()) {
				trace.exception(4L, this, "respond", ce);
			}
		}
		catch ( UnknownHostException e ) {
			// ignored
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if(trace.isLogging()){								
			trace.exit(0,this,"respond",m);
		}
	} //respond

	/**
	 * callbackProxy
	 * Looks up the LSM proxy at the given xURL and passes it a proxy to this DSM.
	 */
	private void callbackProxy(String xurl) throws InvalidServiceRequestException, ConnectException, UnknownHostException{

		if(trace.isLogging()){
			trace.entry(0, this, "callbackProxy",xurl);
		}
		ILocalServiceManager lsm = null;
		try {
			lsm = (ILocalServiceManager) getProxyByOrbXURL(xurl,"lsm",null);
		}catch (Exception e) {
			// Failure to obtain the LSM proxy becomes InvalidServiceRequestException, with the
			// xURL as the parameter.
			throw new InvalidServiceRequestException("NO_REMOTE_LSM",
													 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
													 xurl,e);
		}
		try {
			synchronized (lsm) {
				lsm.setDsmRef(Proxy.of(this));
			}
		}
		catch (Exception e) {
		  // Failure to hand over the reference is logged, not thrown.
		  if(trace.isLogging()) {
		      trace.exception(512L, this, "callbackProxy", e);
		   }
		  message.exception(4L, this, "callbackProxy", e);
		}
		if(trace.isLogging()){
			trace.exit(0,this,"callbackProxy");
		}
	} // callbackProxy


	private void checkPermissions() throws SecurityException {
		// The permission is named after the component, "dsm".
		AccessController.checkPermission (new ComponentPermission (getName()));
	}


	/**
	 * deprecateServiceRef
	 * This method will deprecate a service on the network. It will remove the service from the local
	 * repository and forward the request to the other DSMs.
	 */
	public void deprecateServiceRef(String externalProxy) throws DsmCommunicationException, InvalidServiceRequestException{

		if(trace.isLogging()){
			trace.entry(0, this, "deprecateServiceRef",  externalProxy);
		}

		// A template carrying only the external proxy, which identifies the service to remove.
		ServiceTemplate svcDeprecateReq = new ServiceTemplate(null,null,null, externalProxy,null);

		// The service is removed locally before the request is forwarded. Forwarding still happens
		// when svcRep is null.
		if ( svcRep != null )
			svcRep.deprecateServiceRef(svcDeprecateReq);
							
		try{
			// forward deprecate requests to TES:
			if( !isSingleDsmConfiguration() ) {
				if(!TESinitialized){
					TESinitialized = dsmPub.initTES();
				}
				if (TESinitialized){
					dsmPub.forwardRequest(1,svcDeprecateReq);
				}
			}
		}catch (Exception e) {
			if(trace.isLogging()){
			    trace.exception(512L, this, "deprecateServiceRef", e);
		   
			}
				// Any failure while forwarding surfaces as InvalidServiceRequestException, even
				// though the local removal has already happened.
				throw new InvalidServiceRequestException("INVALID_SERVICE_INFO",
													 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
													 externalProxy,e);
		}
		if(trace.isLogging()){
			trace.exit(0,this,"deprecateServiceRef",null);
		}
	}  //deprecateServiceRef

	/**
	 * @return Properties
	 */

	public Properties getDSMproperties() {
		return DSMproperties;
	}
	
	/**
	* Get a displayable description of the service 
	*
	* @return DisplayableText - Description of the service
	*/
	public DisplayableText getDescription() {
	   
	   return new DisplayableText("com.syrerio.core.serviceManager.tms.fng_sm_msg", "DSM_DESCRPTION",
	   		"Distributed Service Manager");
	}

	/**
	 * Provided to support the Statistics interface.
	 * 
	 * @return Statistics
	 */
	public Statistics getDetailedStats() {		
		return null;
	}

    /**
    * Gets the name of the component 
    * 
    * @return String name
    */
	public String getName(){
		return "dsm";
	}



    /**
    * Gets the list of requisite components 
    * 
    * @return Vector list of Components
    */
	public Vector getRequisiteComponents(){
    // There are no requisite components; the result is null, not an empty Vector.
    return null;
    }


	/**
	 * getService
	 * This method will return the actual service reference to the calling application.
	 */

	public String getService(ServiceTemplate svcReq) throws InvalidServiceRequestException,NoServiceAvailableException, Exception{
		if(trace.isLogging()){
			trace.entry(0, this, "getService", svcReq);
		}		
		try{
			// The local repository is asked first.
			Vector svcInfoList = svcRep.retreiveServices(svcReq);
			if( svcInfoList.size() == 0 ) {	//else, check in other DSMs

				// When nothing is found locally and other DSMs take part, the request goes out
				// through TES and the first reference returned is used. A DSM working alone throws
				// NoServiceAvailableException.
				if(!isSingleDsmConfiguration() ) {
					if(!TESinitialized){
						TESinitialized = dsmPub.initTES();
					}
					ServiceTemplate st = dsmPub.forwardRequest(2,svcReq);

					String exProxy = (String) st.allServicesList.firstElement();

					return exProxy;
					
				}
				else {

					if(trace.isLogging())	
						trace.text(1024L, this, "getService", "Service not found in the single DSM configuration");
					throw new NoServiceAvailableException("NO_SERVICE", 
												 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
												 svcReq.toString(),
												 null);
				}
			}

			// need to balance service request (BEST FIT) for service in this domain
			String pAddr = lb.loadBalance(svcInfoList);

			if(trace.isLogging()){
				trace.exit(0,this,"getService", pAddr);
			}		
			// The load balancer picks one of the local candidates. When it picks none, the method
			// returns null.
			if(pAddr != null)
				return pAddr;
		}catch(Exception e){
			if(trace.isLogging()){
				trace.exception(512L,this,"getService",e);
			}
			// Traced, then rethrown unchanged.
			throw e;
		}
		if(trace.isLogging()){
			trace.exit(0,this,"getService",null);
		}		
		return null;
	}





	/**
	 * getServiceInfo
	 * This method will retrieve the service information given the service reference. This is used by the consumers 
	 * of the ServiceManager to determine details on the service.
	 */

	public ServiceTemplate getServiceInfo(String svcRef)
			throws NoServiceAvailableException{

		if(trace.isLogging()){
			trace.entry(0, this, "getServiceInfo", svcRef);		
		}		

		ServiceTemplate svcInfo = null;
		try{	
			// Any failure of the lookup becomes NoServiceAvailableException, with the reference as
			// the parameter; the cause is not attached.
			svcInfo = svcRep.retreiveServiceInfo(svcRef);	
		}catch (Exception e) {
			if(trace.isLogging()){
			    trace.exception(512L, this, "getServiceInfo", e);
		   
			}
			throw new NoServiceAvailableException("NO_SERVICE", 
												 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
												 svcRef,
												 null);
		}		
		if(trace.isLogging()){
			trace.exit(0,this,"getServiceInfo",null);
		}		

		return svcInfo;

	}

	public ServiceRepository getServiceRepository(){
		return svcRep;
	}

	/**
	 * getServices
	 * This method will return all the actual service reference to the calling application.
	 */

	public Vector getServices(ServiceTemplate svcReq) throws InvalidServiceRequestException,NoServiceAvailableException, Exception{
		ServiceTemplate st = null;
		if(trace.isLogging()){
			trace.entry(0, this, "getServices", svcReq);
		}		

		try{
			
			// Local results are stored in the request itself, so they travel with the forwarded
			// template.
			svcReq.allServicesList = svcRep.retreiveServices(svcReq);
			
			
			if( !isSingleDsmConfiguration() )
			{
				if(!TESinitialized)
				{
					TESinitialized = dsmPub.initTES();
				}
				if (TESinitialized)
				{
					st = dsmPub.forwardRequest(4,svcReq);
				}
				// With other DSMs taking part, only the forwarded answer is returned; an empty or
				// missing answer throws NoServiceAvailableException.
				if (st != null && st.allServicesList.size()!=0) {
					if(trace.isLogging())
					{
						trace.exit(0,this,"getServices", svcReq.allServicesList);
					}		
					return st.allServicesList;
				}
				throw new NoServiceAvailableException("NO_SERVICE", 
												 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
												 svcReq.toString(),
												 null);
			}
			else
			{
				// A DSM working alone answers from the local repository, which must yield at least
				// one reference.
				svcReq.allServicesList = svcRep.retreiveServices(svcReq);
				if(svcReq.allServicesList.size()!=0)
				{
					if(trace.isLogging())
					{
						trace.exit(0,this,"getServices", svcReq.allServicesList);
					}		
					return svcReq.allServicesList;

				}
					throw new NoServiceAvailableException("NO_SERVICE", 
												 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
												 svcReq.toString(),
												 null);
			}

		}catch(Exception e){
			throw e;
		}

	}   //getServices



	public Statistics getStats() {

		return statistics;
	} //getStats

	public Status getStatus() {
		return status;
	} //getStatus


	public String getVersion() {
		return dsm_Version.getFullVersion();
	} // getVersion


    /**
    * Gets the is alive status
    * 
    * @return boolean - true if the service manager is alive
    */
	public boolean isAlive(){
		return aliveStatus;
	}



    /**
    * Determines if the given version is compatible with this version
    * 
    * @return boolean - true if the version is compatible
    */
	public boolean isCompatibleVersion(String version) {

		// Only an exact match of the full version string counts as compatible.
		if(getVersion().equals(version))
			return true;
		else
			return false;
	} // isCompatibleVersion

	public boolean isDsmAlive(){
		return dsmStatus;
	}
	
	/**
    * Checks to see if this DSM is in a single DSM configuration
    *
    * @return boolean - true if this DSM is in a single DSM configuration
    */
	
	public boolean isSingleDsmConfiguration()
	{

		if(trace.isLogging()){
			trace.entry(0, this, "isSingleDsmConfiguration");		
		}		

		// A missing key counts as "true".
		String val = smShadow.get(SINGLE_DSM, "true");

		if (val.equals("true")) {
			if(trace.isLogging()){
				trace.exit(0, this, "isSingleDsmConfiguration", "true"); 
			}
			return true;
		}
		// Even with the key set to anything but "true", the DSM works alone while TES is not
		// available.
		if(!isTesAvailable()) {
			if(trace.isLogging()){
				trace.exit(0, this, "isSingleDsmConfiguration", "true"); 
			}
			return true;
		}

		if(trace.isLogging()){
			trace.exit(0, this, "isSingleDsmConfiguration", "false"); 
		}
		return false;
	}

	/**
	 * listLocalServices
	 * This method will return an Enumeration of all local services and the service information thereof.
	 */

	public Enumeration listLocalServices() {
		return svcRep.listLocalServices();
	} //listLocalServices

    /**
    * Removes the component 
    *
    * @return boolean - true if the remove attempt was successful
    */
 	public boolean remove() {
 	   // remove, restore and saveState only check the permission; there is nothing to keep.
 	   checkPermissions();
    	return true;
    }

    /**
    * Restores the state of the component 
    *
    * @return boolean - true if the restore attempt was successful 
    */
 	public boolean restore() {
 	   checkPermissions();
    	return true;
    }

	public void run() {

		// Loop of the responder thread. It runs until shutdown clears isRunning, and each message
		// is handled in turn on this thread.
		while(isRunning){
			Message m = ocpListener.getMsg();

			respond(m);
		}
	}

    /**
    * Saves the current state of the component 
    *
    * @return boolean - true if the save attempt was successful 
    */
 	public boolean saveState() {
 	   checkPermissions();
    	return true;
    }


	public void setDSMproperties(Properties p) {
		DSMproperties = p;
	} // setDSMproperties
	
	/**
	* Sets the is alive status
	* 
	* @param b - status of the manager/ra
	*/
	public void setIsAlive(boolean b){
		aliveStatus = b;
	}

	
	public void setORBproxy(Proxy p)
	{
		// The proxy must implement IOrb for this cast to hold.
		iOrb = (com.syrerio.core.orb.IOrb)(Object)p;
	}


	/**
	* Not used by the DSM.
	*/
	public void setPrimary(Object hostName){
	}

	/**
	 * shutdown
	 * This method will shutdown the instance of the ServiceManager and release its resources.
	 */

	public void shutdown() {
	   checkPermissions();
		if(trace.isLogging()){
			trace.entry(0, this, "shutdown");
		}

		// TES is shut down first; a failure is reported but does not stop the rest of the
		// shutdown.
		try{
			dsmPub.shutdownTES();
		}catch(Exception e){
			if(trace.isLogging()){
				trace.exception(512L,this,"shutdown",e);
			}
			message.exception(4L, this, "shutdown", e);
		}
		// References are dropped; getDsmOid and getStats return null afterwards.
		svcRep = null;
		DSMproperties = null;
		lb = null;
		dsmOid = null;
		status = null;
		statistics = null;
		dsmStatus = false; 		// ability to let consumers know the DSM is shutdown

		try {
			// isRunning is cleared before the listener stops, so the responder loop exits after
			// its current message.
			isRunning = false;
			ocpListener.stopServer();
		} catch (IOException ioe) {
			if(trace.isLogging()){
				trace.exception(512L,this,"shutdown",ioe);
			}
		}
		// The status ends at 1.
		status = new Status(1);

		if(trace.isLogging()){
			trace.exit(0,this,"shutdown");
		}
		
	} //shutdown
	
	public void shutdownTES() throws Exception{
		try {
		dsmPub.shutdownTES();
		}
		catch(Exception e) {
			throw e;
		}
	}



	/**
	 * startup
	 * This method will start an instance of the ServiceManager: it sets up the publisher, listens for
	 * configuration changes and starts the multicast listener and responder threads.
	 */
	public void startup() throws Exception {
		checkPermissions();

		initialize();

		/* initialize dsmPublisher for SU calls */

		dsmPub = new DsmPublisher();
		// The publisher receives the DSM and the repository before the property listener is
		// registered, because the listener calls dsmPub.
		dsmPub.setDsmRef(this);				// set the reference to the DSM from the Publisher
		dsmPub.setServiceRepositoryRef(svcRep);		// set the service repository refrence
		
		this.singleDsmChangeListener = new SingleDSMChangeListener();
		this.smShadow.addPropertyChangeListener(singleDsmChangeListener);

		if(trace.isLogging()){
			trace.entry(0, this, "startup");
		}

		isRunning = true;		
		int rcvPort = ((Preferences)smShadow).getInt("multicastPort", 1067);
		String multicastAddress = smShadow.get("multicastAddr", "224.0.1.118");
		
		ocpListener = new MulticastListener(InetAddress.getByName(multicastAddress), rcvPort);
		Thread listenerThread = new Thread(ocpListener, "Listener");
		// The listener thread is a daemon, so it does not keep the JVM alive; the responder thread
		// is not a daemon.
		listenerThread.setDaemon(true);
		listenerThread.start();
		Thread responder = new Thread(this, "Responder");
		responder.start();

		status = new Status(2);

		if(trace.isLogging()){
			trace.exit(0,this,"startup");
		}
	} //startup

	/**
	 * Always reports 2, whatever the actual state.
	 */
	public ServiceStatus status() {
		ServiceStatus ss = new ServiceStatus(2);
		return ss;
	}



	/**
	 * updateServiceRef
	 * This method will update the service information for the given service in the local repository.
	 */

	public void updateServiceRef(ServiceTemplate svcInfo) throws InvalidServiceInfoException{
		if(trace.isLogging()){
			trace.entry(0, this, "updateServiceRef", svcInfo);
		}		
		
		try{
			// Without a repository, the update is skipped without error.
			if ( svcRep != null ) {
				svcRep.updateServiceRef(svcInfo);
			}
		}catch (Exception e) {
			if(trace.isLogging()){
			    trace.exception(512L, this, "updateServiceRef", e);
		   
			}
			// Any failure of the update is wrapped, with the template text as the parameter.
			throw new InvalidServiceInfoException("INVALID_SERVICE_INFO",
												 "com.syrerio.core.serviceManager.tms.fng_sm_msg",
												 svcInfo.toString(),
												 e);

		}
		if(trace.isLogging()){
			trace.exit(0,this,"updateServiceRef",null);
		}		
	} //updateServiceRef

	/*********************************************************
	** Listener class for dectection of property changes
	**************************************************************/
	
	class SingleDSMChangeListener implements PropertyChangeListener {

   /****************************************************************
    * Method called when the application-wide properties change
    *
    * @param evt The change event to process
    */
		public void propertyChange (PropertyChangeEvent evt) {
			
			if(trace.isLogging()) {
				trace.entry(0, this, "propertyChange", evt.toString());
			}
			
			Object source = evt.getSource();

		// Get the name of the ExtendedPreferences instance and the property key name
			if (!(source instanceof ExtendedPreferences)) {
				if (trace.isLogging()) {
					trace.exit(0, this, "propertyChange", "source is not an ExtendedPreferences");
				}
				// Only events from ExtendedPreferences are handled.
				return;
			}
      ExtendedPreferences local = (ExtendedPreferences)source;
			local.name();
			String key = evt.getPropertyName();
			// The new value is cast to String; a null value leaves the event unhandled.
			String value = (String)evt.getNewValue();

			if (trace.isLogging()) {
				trace.text(0, this, "propertyChange", key, value);
			}

	// Handle event according to key name
	    	if ((value != null) && key.equals(SINGLE_DSM)) {
	    	   if(trace.isLogging()) {
	    	   	trace.text(1024L, this, "propertyChange", "Key is SINGLE_DSM");   
	    	   }
	    	   // A change to "false" initializes TES once; a change to "true" shuts it down.
	    	   // Failures are only traced.
	    	   try {
		    	    if (value.equals("false") && !TESinitialized) {
		    	    	if(trace.isLogging()) {
	    	   				trace.text(1024L, this, "propertyChange", "Start TES initialization");   
	    	   			}
		    	    	TESinitialized = dsmPub.initTES();
		    	    }
	    	   }
	    	   catch (Exception e) {
	    	   	  if(trace.isLogging()) {
	    	   	  	trace.exception(512L, this, "initTES", e);
	    	   	  }
	    	   }
	    	   try {
		    	   if (value.equals("true")) {
	    	   			dsmPub.shutdownTES();
	    	   		}
	       	}
	       	catch (Exception e) {
	    	   	  if(trace.isLogging()) {
	    	   	  	trace.exception(512L, this, "shutdownTES", e);
	    	   	  }
	    	   }
	      }
	      if(trace.isLogging()){
				trace.exit(0,this,"propertyChange");
	  		}
    	} // end of propertyChange
	}	//end of SingleDSMChangeListener class
	
}
