package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.IRecordType;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.failover.monitor.IPullMonitor;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.directory.BasicAttributes;

/**
 * Status codes used throughout: 1 stopped, 3 starting, 2 running, 4 shut down. Every resolve call
 * requires status 2.
 */
public class Nelp implements INelp, IService, IPullMonitor, Serializable, IRecordType, NelpConstants
{
	private static final String sClassRevision = "$Revision: @(#)30 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/Nelp.java, mm_gatew, tks_1.1.0 12/11/00 12:33:29";

	private static final String COPYRIGHT = "\n" +
			"Licensed Materials - Property of Acme Ltd.\n\n" +
			"5698-TKS\n\n" +
			"Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Acme Ltd.\n";


	private static final String CLASS_NAME="com.syrerio.core.mmgatew.gateway.Nelp";

	private NelpAttributeServer attrServer = null;

	private String RES_TYPE = "NELS";
	private String READ_RIGHT = "read";    			
	private String WRITE_RIGHT = "write";
	private String EXE_RIGHT = "execute";
	private AccessRight readRight = new AccessRight(READ_RIGHT);
	private AccessRight writeRight = new AccessRight(WRITE_RIGHT);
	private AccessRight exeRight = new AccessRight(EXE_RIGHT);
	private String NELS_PATHNAME = "system/services/nels/NELS";
	/**
	 * Rights are checked first against this shared NELS identity, then against the per-ORB
	 * identity that startup stores in thisSecId.
	 */
	private ISecurityIdentity genericSecId =	new SecurityIdentity(1,NELS_PATHNAME);
	private ISecurityIdentity thisSecId;
	private ComponentPermission perm = new ComponentPermission("NelService");
  
    protected static ILogger message = LogManagerFactory.getMessageLogger("nelslog");
    protected static ILogger trace   = LogManagerFactory.getTraceLogger  ("nelstrace");
    		
	// the boolean that keeps us running
    protected static boolean keepgoing=false;

	// The state of the component (1 stopped, 2 running, 3 starting, 4 shut down)
    private int status=1;
    
    private NelpEndpointCache nelEndpointCache = null;
        
    // object to hold in cache details about the gateways being monitored
    // by the NEL service
    private NelpGateways snmpGateways = null;
    private NelpGateways genericGateways = null;
    private NelpGateways ipGateways = null;
 
   private NelpNatId natIdAttrs = null;
    
    static
    {
		// Set the message catalog used by the message logger.
		((ILoggerCfg) message).setMessageFile("com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
    }
    
	/**
	 * Creates a new NelService object.
	 */
    public Nelp()
    {
		// Constructing the service requires the NelService component permission, as do remove,
		// restore, saveState, shutdown and startup.
		AccessController.checkPermission(perm);
    }
    
    /**
     *  basic test of the Nelp object
     */
	public TestStatus basicTest() 
	{
		return null;
	}

	/**
	 * @param ar AccessRight for the type of access needed.
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	private void checkPermission(AccessRight ar)
		throws SecurityAccessException
	{
	
		// Grants access if either the shared NELS identity or this instance's identity holds the
		// right. Any failure is rethrown as SecurityAccessException, including a denial or an
		// error from the security service.
		String method = "<checkPermission>";
		boolean logging = ((IGate) message).isLogging();
		boolean tracing = ((IGate) trace).isLogging();
		
		final String denied="ACCESS_DENIED";
		final String msgRes = "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg";
		AccessControlException ace = new AccessControlException("Access denied to the requested NELS.");

		if(tracing) trace.text(
			1024L,CLASS_NAME,method,
			"Checking access to generic NELS ("+ ar.toString()+")");

		try{
			if(!SecurityServiceManager.isAuthorized(ar, genericSecId)) {
				if(tracing) trace.text(1024L,CLASS_NAME,method,
					"Access denied to generic NELS. Checking access to this NELS ("
					+ ar.toString()+")");

				// Before startup has run, thisSecId is null, so this second check can only succeed
				// through the shared identity.
				if (!SecurityServiceManager.isAuthorized(ar, thisSecId)){
					if(tracing) trace.text(1024L,CLASS_NAME,method,
						"Access denied to this NELS ("+  ar.toString()+")");
					throw new SecurityAccessException(denied,msgRes, ace);
				}
				else if(tracing) trace.text(1024L,CLASS_NAME,method,
					"Access granted to this NELS ("+  ar.toString()+")");
			}
			else if(tracing) trace.text(1024L,CLASS_NAME,method,
				"Access granted to generic NELS ("+  ar.toString()+")" );
		}
		catch(Exception e) {
			if(logging) message.msg(1L, CLASS_NAME,method, 
							"SECURITY_ERROR", msgRes);
			throw new SecurityAccessException(denied,msgRes, e);
		}
	}

	/**
	 * dumpNats: This method returns a dump of all of
	 * the nats configured in the Nel Service.
	 *
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public String dumpNats()
		throws Exception
	{
		checkPermission(readRight);
		// natIdAttrs is created only by startup, so calling this before a successful startup
		// fails.
		return natIdAttrs.dump();
	}

	/**
	 * Returns the given input unchanged.
	 */
	public Object execute(Object aoInput) throws Exception {
	    return aoInput;
	}
	
	/**
	 * Returns the TestStatus object of the Nelp object by running a full test
	 * @return TestStatus object of the Nelp object by running a full test
	 */
	public TestStatus fullTest() {
		return null;	
	}

	/**
	 * getCliStatus: This method will return a String representation
	 * of the state of the NEL Service.
	 *
	 * @return String
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public String getCliStatus()
		throws Exception
	{
		checkPermission(readRight);
		String msg = null;

		// Only status 2 counts as running; starting (3) and shut down (4) both report NOT RUNNING.
		if( status == 2 )
			msg = new String("\n\tNEL state:    -  RUNNING\n");
		else
			msg = new String("\n\tNEL state:    -  NOT RUNNING\n");
		return msg;
	}

	/**
	 * getDefaultGateway: Returns the specified default gateway endpoint as
	 * stored in the Nelp configuration.
	 *
	 * @param gwType the gateway type (0 SNMP, 4 IP, otherwise generic)
	 * @return com.syrerio.core.orb.info.ORBOid
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public com.syrerio.core.orb.info.ORBOid getDefaultGateway(
		int gwType)
		throws SecurityAccessException
	{
		checkPermission(readRight);
		
		// Type 0 selects SNMP, type 4 selects IP, and any other value selects the generic
		// gateways. The gateway sets are null until startup has run.
		if( gwType == 0 )
		{
			return snmpGateways.getDefaultGateway();
		}else if (gwType == 4) {
			return ipGateways.getDefaultGateway();
		}
		else
		{
			return genericGateways.getDefaultGateway();
		}

	}

	/**
	 * getDescription: Returns a short informative description of this service.
	 * Usually used by GUI.
	 *  
	 * @return DisplayableText
	 */
	public DisplayableText getDescription() 
	{
		return new DisplayableText(
			"com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
			"NELCOMPONENT",
			"Nel" );
	}

	/**
	 * Returns detailed statistics about the Nelp object
	 * @return detailed statistics about the Nelp object
	 */
	public Statistics getDetailedStats() {
		return null;
	}

	public String getGateway() {
		return null;
	}

	public void getInfo() {
	}

	/**
	 * getName: Get the component name.  Ussually used by CLI.
	 *
	 * @return String
	 */
	public String getName() 
	{
		return "NelService";
	}

	/**
	 * getRequisiteComponents: Returns a list of names of the components
	 * which are required by this one. If there are none, null is returned.
	 *
	 * @return Vector
	 */
	public Vector getRequisiteComponents() 
	{
		return (Vector)null;
	}

	/**
	 * getRunningDefaultGateway: Retrieve the default gateway only if it is
	 * currently running.
	 */
	private ORBOid getRunningDefaultGateway(int gwType )
	{
		
		ORBOid gw = null;

		if( gwType == 0 )
		{
			gw = snmpGateways.getDefaultGateway();
		
			if( gw != null && !(snmpGateways.isRunning(gw)) )
			{
				 gw = null;
			}
		}
		else if(gwType == 4) {
			gw = ipGateways.getDefaultGateway();
			if (gw != null && !(ipGateways.isRunning(gw)))
				gw = null;
		}
		else
		{
			gw = genericGateways.getDefaultGateway();
		
			if( gw != null && !(genericGateways.isRunning(gw)) )
			{
				 gw = null;
			}
		}

		return gw;
	}

	/**
	 * Returns statistics about the Nelp object
	 * @return statistics about the Nelp object
	 */
	public Statistics getStats() {
		return null;
	}

	/**
	 * @return status object that tells us whether we're running.
	 */
    public Status getStatus()
    {		
		trace.text(
			1024L,CLASS_NAME,"<status>", 
			"Returning service status of "+status+".");
		// The second argument carries the current internal status code (1 to 4).
		return new Status(2,status);
    }

	/**
	 * getVersion: return the version of the object.
	 * @returns String;
	 */
	public String getVersion()
	{
		return NelService_Version.getFullVersion();
	}

   /**
    * @return a boolean that tells us if this implementation of IService is alive or not
    */
    public boolean isAlive()
	{
		boolean isAlive=(status==2);
		return isAlive;
    }

    /**
	 * isCompatibleVersion: Check release compatibility level
	 * @param aSrcVers String release level
	 * @return boolean
     */
	public boolean isCompatibleVersion(String aSrcVers) 
	{
		return true;
	}

	/**
	 * listEndpointCache: This method will cause the Nel Service to return
	 * a list of endpoints and their resolution status that are currently
	 * in the endpoint cache.
	 *
	 * @return Enumeration
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public Enumeration listEndpointCache()
		throws Exception
	{

		checkPermission(readRight);
		if( nelEndpointCache != null )
			return nelEndpointCache.dumpCache();
		else return null;
	}

	/**
	 * listGateway: returns a list of configured gateway endpoints.
	 * @return Vector containing the Oids of all configured endpoints.
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public Vector listGateway(
		int gwType) throws Exception {
		checkPermission(readRight);

		NelpGateways thegateways = null;

		if( gwType == 0 )
		{
			thegateways = snmpGateways;
		}
		else if (gwType == 4) {
			thegateways = ipGateways;
		}
		else
		{
			thegateways = genericGateways;
		}

		// Returns null before startup, instead of failing as getDefaultGateway would.
		if( thegateways == null ) return null;
		return thegateways.getAllGateways();
	}

	/**
	 *  remove: implementation of the IService interface method; always returns true.
	 */
    public boolean remove()
    {
		AccessController.checkPermission(perm);
		return true;
    }


	/**
	 * Resolve an NELNetworkObject.
	 *
	 * @param args Endpoint array of NELNetworkObject
	 * @return result endpoint array of NELNetworkObject.
	 * @exception SecurityAccessException is thrown if access denied
	 */
	public com.syrerio.ipop.client.NELNetworkObject[]
		resolve(
		com.syrerio.ipop.client.NELNetworkObject[] ends)
		throws NelNotAvailableException,
		SecurityAccessException
	{
		String method = "<resolve>";
		boolean tracing = ((IGate) trace).isLogging();

		checkPermission(exeRight);

		// Status must be 2. A service that is starting (3) is rejected too, because its caches may
		// not exist yet.
		if( this.status != 2 )
		{
			throw new NelNotAvailableException(
				"NOT_RUNNING",
				"com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
				null );
		}

		if( ends == null || ends.length == 0 )
		{
			trace.text(
				512L,CLASS_NAME,method, 
				"Endpoint array not provided or empty.");
			message.msg(
				4L, CLASS_NAME, method,
				"NO_ENDPOINT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");


			throw new NelNotAvailableException(
				"NO_ENDPOINT",
				"com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
				null );

		}

		// Every endpoint's status is first reset to 10 by this call, and may be set to 16 (no
		// address) or 254 (unauthorized). The loop below relies on that reset.
		resolveSecurity(ends);
					
        for(int i = 0; i < ends.length; i++)
        {
			// Unless the endpoint was rejected as unauthorized or unavailable,
			// verify the private network if it has been specified.
			if( ends[i].getNELStatus() != 254 &&
				ends[i].getNELStatus() != 16 &&
				verifyNatId(ends[i]) )
			{
				ends[i].setNELStatus(0);
			}

			// The endpoint still needs to be resolved.
			if( ends[i].getNELStatus() == 0 )
			{
				ORBOid foundGateway = null;

				int aoType = ends[i].getActionObjectType();

				// look through the list of gateways configured in Nelp to see
				// if the endpoint is in the subnet of a configured gateway.
				if( aoType == 0 )
				{
					// The lookup uses both the IP address and the private network id, which
					// verifyNatId may have just replaced with the configured id.
					foundGateway = snmpGateways.getGateway(ends[i].getIPAddressString(), ends[i].getPrivateNetworkID(),true);
				}
				else if (aoType == 4) {
					foundGateway = ipGateways.getGateway(ends[i].getIPAddressString(), ends[i].getPrivateNetworkID(),true);
				}
				else
				{
					foundGateway = genericGateways.getGateway(ends[i].getIPAddressString(), ends[i].getPrivateNetworkID(),true);
				}
				
				if( foundGateway == null )
				{
					// Falls back to the default gateway only when no configured subnet matched,
					// and only if that default gateway is running.
					foundGateway = getRunningDefaultGateway(aoType);
					
					if( foundGateway != null && tracing )
					{
						 trace.text(
						 	1024L,
							CLASS_NAME,method, 
							"The endpoint "+ends[i].getIPAddressString()+
							" was not resolved using the configured "+
							"gateways and the default gateway.\n " +
							   foundGateway.toString() +" was used.");
					}
				}

				if( foundGateway != null )
				{
					// Final status 32 means resolved with a gateway set; 16 means no gateway was
					// found.
					ends[i].setNELStatus(32);
					ends[i].setGatewayOid(foundGateway);
				}
				else
				{
					ends[i].setNELStatus(16);
					if (tracing) trace.text(
						4L,CLASS_NAME,method, 
						"gateway is not resolved for ip: ", ends[i].getIPAddressString());
				}
			}
        }//for
		return ends;

	}

	/**
	 * resolveEndpoint: This is a test method used to verify the Nel
	 * Service.
	 *
	 * @return int
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public int resolveEndpoint()
		throws Exception
	{
		checkPermission(readRight);
		return 0;
		
	}

	/**
	 * resolveNatId: Validates the given nat id against the Nel Service
	 * configuration.
	 *
	 * @return int
	 * @param int natId
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public int resolveNatId(
		int natId)
		throws Exception
	{
		checkPermission(readRight);
		return natIdAttrs.validateNat(natId);
	}

	/**
	 * resolveNatId: Given a valid nat name configured in the Nel Service
	 * configuration, this method will return the associated nat id.
	 *
	 * @return int
	 * @param String natDescription
	 * @exception SecurityAccessException is thrown if access denied.
	 */
	public int resolveNatId(
		String natDescription)
		throws Exception
	{
		checkPermission(readRight);
		return natIdAttrs.validateNat(natDescription);
	}

	/**
	 * resolveSecurity: Given an endpoint, updates the security status if the user
	 * is not authorized to access it.  But does not otherwise resolve it.
	 *
	 * @param args Endpoint array of NELNetworkObject
	 * @return result endpoint array of NELNetworkObject.
	 * @exception SecurityAccessException is thrown if access denied
	 */
	public com.syrerio.ipop.client.NELNetworkObject[]
		resolveSecurity(
		com.syrerio.ipop.client.NELNetworkObject[] ends)
		throws NelNotAvailableException,
		SecurityAccessException
	{
		String method = "<resolveSecurity>";
		boolean tracing = ((IGate) trace).isLogging();
 
		checkPermission(exeRight);

		if( this.status != 2 )
		{
			throw new NelNotAvailableException(
				"NOT_RUNNING",
				"com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
				null );
		}

		if( ends == null || ends.length == 0 )
		{
			if( tracing ) trace.text(
				512L,CLASS_NAME,method, 
				"Endpoint array not provided or empty.");
			message.msg(
				4L, CLASS_NAME, method,
				"NO_ENDPOINT", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");


			throw new NelNotAvailableException(
				"NO_ENDPOINT",
				"com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg",
				null );

		}//if e

		//
		// Check to see if the user has execute right to all
		// devices.
		//
		boolean hasAllRights=false;
		// Authorization over all devices is checked once. If it succeeds, the per-device checks
		// below are skipped for every endpoint.
		String rightString = DeviceSecurity.exeRight.toString();

		try{
			hasAllRights =
				SecurityServiceManager.isAuthorized(
					DeviceSecurity.exeRight,
					DeviceSecurity.allDevices );
			if (hasAllRights && tracing) trace.text(
				1024L,CLASS_NAME,method, 
				"User has access right to all devices ("
				+ rightString +")");
		}
		catch(Exception e) {
			//
			// Just log the error because it is not critcial because if this
			// fails, the rest of the method will check for the list of devices.
			//

			if (tracing) trace.text(
				512L,CLASS_NAME,method, 
				"isAuthorized throws an Exception: " + e
				+ ";hasAllRights failed - preparing to check each endpoint");
		}

		for(int i=0; i<ends.length;i++){
			com.syrerio.ipop.client.NELNetworkObject this_no = ends[i];
			
 			// Every endpoint starts at 10, overwriting any status the caller set, before it is
 			// classified.
 			this_no.setNELStatus(10);
		    if( this_no.getNetworkAddress() == null ||
			 this_no.getIPAddressString().startsWith("0.0.0.0") )
				{
 					this_no.setNELStatus(16);

					if( ((IGate) trace).isLogging() )
						trace.text(
							1024L,CLASS_NAME,method, 
							"Index "+i+" in the endpoint array provided no IP"+
							" address to be resolved\n.  It is ignored.");
				}else if(!hasAllRights){
					verifyNatId(this_no);
					String deviceString = this_no.getIPAddressString() + ":" +
						this_no.getPrivateNetworkID();
					//
					//First filter out devices where the user
					//does not have execute access.
					//
					ISecurityIdentity secId = DeviceSecurity.getSecId(
						deviceString);
					String secGroup = "UNDEFINED";
					String secIdString = "NULL";
					if (secId != null) {
						secGroup = DeviceSecurity.getSecGroup(secId);
						secIdString = secId.toString();
					}
					try{
						if (tracing) {
							trace.text(1024L,CLASS_NAME,method,
									   "Checking access right: " + rightString +
									   "\n device: " + deviceString +
									   "\n device group: " + secGroup +
									   "\n device security identity: " + secIdString);
						}
						// secId may be null here. Any exception from the check is treated as a
						// denial (254), never as a grant.
						if(!SecurityServiceManager.isAuthorized(DeviceSecurity.exeRight, secId)) {
							if (tracing) trace.text(
								1024L,CLASS_NAME,method, 
								"No access; setting status to UNAUTHORIZED");
							this_no.setNELStatus(254);
						}//if
					}catch(Exception e){
						if (tracing) trace.text(
							512L,CLASS_NAME,method, 
							"isAuthorized throws an Exception: " + e
							+ "; setting status to UNAUTHORIZED");
				    	this_no.setNELStatus(254);
					}//catch
				}//if
		}//for

		return ends;
	}
	// resolveSecurity

	/**
	 * restore: implementation of the IService interface method;
	 *  always returns true.
	 */
    public boolean restore()
    {
		AccessController.checkPermission(perm);
		return true;
    }
    
	/**
	 * saveState: implementation of the IService interface method;
	 *  always returns true.
	 */
    public boolean saveState()
    {
		AccessController.checkPermission(perm);
		return true;
    }

	public void setGateway(String gw) {
	}
    
	/**
	 * Shutdown: cause cache to stop running.
	 */
	public void shutdown()
	{

		AccessController.checkPermission(perm);

		message.msg(
			1L, CLASS_NAME, "shutdown",
			"STOPPING_NELP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

		trace.text(
			1024L,CLASS_NAME,"<shutdown>", 
			"Nel Service is stopping.");
	
		keepgoing = false;
		status=4;
	
		// Calling shutdown before a successful startup fails here, after status has already been
		// set to 4.
		nelEndpointCache.shutdown();
	}

	/**
	 * startup: implementation of the IService interface method.
	 *  tells the Service object to start up the participant. This is called when we
	 * first want the participant to begin running.
	 */
	public void startup()
		throws Exception
	{
		    	
    	AccessController.checkPermission(perm);

		String method = "<startup>";

		// setting up context to execute as System/Services/principal/nels/NELS.
		ISecurityContext sctxt = null;

		//keeps saved state of the current security context.
		ISecurityContext saved_sctxt = null;
		
		// A second call while running only logs a message. A call after shutdown (status 4) starts
		// the service again and rebuilds all caches.
		if(status == 2){ 
			message.msg(
				2L, CLASS_NAME, method,
				"NEL_IS_RUNNING", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
			return;
		}
		
		try{
	    	// Log that we are attempting to start up
	    	message.msg(
				1L, CLASS_NAME, method,
				"START_NELP", "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
	
			/**
			 * Enter System/Services/principals/nels/NELS for the NELS pid so
			 * the Object Service can perform the security functions on its
			 * behalf.
			 */

			// Set up the security context for the resource
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext(); 
	
			// PrivilegedActionException is unwrapped so that the caller, and the catch block
			// below, see the real login failure.
			try {
	   			AuthenticationContext actxt = new AuthenticationContext();
	   			AccessController.doPrivileged(
					new AcnInitializeAction(actxt, "system/services/principals/nels/NELS"));
	   			actxt.loginNoThread();
	   			sctxt = actxt.getSecurityContext();
			} catch (Exception e) {
	   			if (e instanceof PrivilegedActionException) {
					PrivilegedActionException pae = (PrivilegedActionException)e;
					e = pae.getException();
	   			}
	   			throw e;
			}

			// the server's name...
			String orbname = Orb.getName();
	
	 		// Make a resource name using the fully qualified orb name
	 		String thisNELS = "system/services/nels/NELS_"+ orbname;
	
			trace.text(
				1024L,CLASS_NAME,method, 
				"Setting security context to KernelService role.");
	
	  		// Resource registration below runs under the NELS principal. The finally block always
	  		// restores the caller's context, including on failure.
	  		SecurityContextUtils.setCurrentSecurityContext(sctxt);
	   	
			// Check if the resource exists, remove it if it does
	 		try{
				SecurityServiceManager.getResAttributes(1, thisNELS);
				SecurityServiceManager.removeResource(1, thisNELS);
	 		}
	 		catch (UnauthorizedException e) {
				// resource was not created.
	 		}
	  
			BasicAttributes resAttrs = new BasicAttributes();
			// This identity is the second fallback used by checkPermission.
			thisSecId =
				SecurityServiceManager.addResource(thisNELS, this.RES_TYPE, resAttrs, true);

			/**
			 * start doing work here
			 */
			this.keepgoing=true;
			// Status 3 remains set while the caches are built. Any exception resets it to 1 and is
			// rethrown.
			status = 3;
	
			// Object to store the components active parameters.
			NelpAttributes nelAttrs = new NelpAttributes();
			
			// Attribute server to allow for attribute changes.
			attrServer = new NelpAttributeServer();

			// Create the endpoint cache space.
			nelEndpointCache = new NelpEndpointCache(nelAttrs);
			
			// Create the gateway cache space for gateways.
			snmpGateways = new NelpGateways(nelAttrs,attrServer,"GatewaySNMP");
			// All three gateway sets share the same attributes and attribute server, and differ
			// only by the name passed in.
			genericGateways = new NelpGateways(nelAttrs,attrServer,"GatewayGeneric");
		    ipGateways = new NelpGateways(nelAttrs,attrServer,"GatewayIP");

			// nat ids and names
			natIdAttrs = new NelpNatId(attrServer);

			status = 2;

			trace.text(
				1024L,CLASS_NAME,method, 
				"Nel Service is running.");
		}
		catch(Exception e){
	
			status=1;
			message.exception(
				4L, CLASS_NAME,method,e);

			trace.text(
				512L,this,"startup", 
				"Exception at startup...." + e );

			throw e;
		}
		finally {
			trace.text(
				1024L,CLASS_NAME,method, 
				"Restoring original security context.");
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

	}

	/**
	 * Returns true if the endpoint has no private network, or if its name or id matches the
	 * configuration. When a name is given, it takes precedence and overwrites the id. When only an
	 * id is given, the configured name is filled in.
	 */
	private boolean verifyNatId(
		com.syrerio.ipop.client.NELNetworkObject no )
	{

		String method = "<verifyNatId>";

		int natid = 0;

		if( ((IGate) trace).isLogging() )
			trace.text(
				1024L,CLASS_NAME,method,
				"Validating the nat id for " + no.getIPAddressString() +
				" with natid " + no.getPrivateNetworkID() + " and nat name " +
				no.getPrivateNetworkName() );

		if( no.getPrivateNetworkID() == 0 &&
			no.getPrivateNetworkName() == null )
		{
			return true;
		}

		if( no.getPrivateNetworkName() != null )
		{
			natid = natIdAttrs.validateNat(no.getPrivateNetworkName());
			// A result of -1 means the name or id is not configured; the endpoint then stays
			// unresolved.
			if( natid == -1 )
			{
				trace.text(
					1024L,CLASS_NAME,method,
					"Nat name provided " + no.getPrivateNetworkName() +
					" was not a valid configured nat name." );
				return false;
			}

			// A mismatch is only traced. The configured id still replaces the caller's id.
			if( no.getPrivateNetworkID() != 0 && natid != no.getPrivateNetworkID() )
			{
				trace.text(
					1024L,CLASS_NAME,method,
					"The nat name " + no.getPrivateNetworkName() +
					" is configure to be a different nat id than than the " +
				    "nat id  set in the NELNetworkObject.  The object is  " +
					"being set with configured nat id." );
			}

			no.setPrivateNetworkID(natid);
		}
		else if( no.getPrivateNetworkID() != 0 )
		{
			natid = natIdAttrs.validateNat(no.getPrivateNetworkID());
			if( natid == -1 )
			{
				trace.text(
					1024L,CLASS_NAME,method,
					"Nat id provided " + no.getPrivateNetworkID() +
					" was not a valid configured nat id." );
				return false;
			}
			no.setPrivateNetworkName(natIdAttrs.getNatName(natid));
		}

		return true;

	}
}
