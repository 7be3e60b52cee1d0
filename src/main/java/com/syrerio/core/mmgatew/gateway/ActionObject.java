package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.ipop.client.NELNetworkObject;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Class ActionObject provides the abstract base class for all action objects
 * supported by this gateway.   It is large!
 *
*/
public abstract class ActionObject implements IActionObject, Serializable {
	private static final String sClassRevision =
		"$Revision: @(#)28 1.1.1.2 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObject.java, mm_gatew, tks_1.1.0 01/01/18 15:42:53 $";
	private static final String COPYRIGHT =
	 	"\n"+
	    "Licensed Materials - Property of Acme Works\n"+
	    "\n"+
	    "5698-TKS\n"+
	    "\n"+
	    "Copyright Acme Works 1999, 2001 All Rights Reserved\n"+
	    "\n"+
	    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
	    "restricted by GSA ADP Schedule Contract with Acme Works.\n";

	private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.ActionObject";

	/** All of the msg files show the full package name. */
	public static final String MSGFILE =
		CLASS_NAME.substring(0, CLASS_NAME.lastIndexOf('.')) + ".tms.FNG_gw_msg";

	// -------------------------
	private int function = 0;					// the intended function for this ao
	private int internalmode = 0;				// the mode this ao will execute in
	private boolean validateAll = false;
	private boolean verifyAsGateway = false;
	private boolean TargetSourcePair = false;	// at least Addresses is a source/target pair
	private boolean noXlate = false; // true if no NEL translation of the addresses is wanted
	private boolean exclusiveOp = false;

	int gatewayFlag = 0;

	protected int internalstatus = 0;
	protected int internalstate = 1;			// idle
	private transient int lastGatewayStatus = 0;	// status of the last gateway callback

	// -------------------------
	private IActionObjectListener CallBackListener = null; // specify callbackstyle listener
	private IActionObjectResultListener ResultCallBackListener = null; // specify callback style for results

	private IAccessManager am = null;
	private NELNetworkObject[] Apoints = null; // source
	private NELNetworkObject[] Bpoints = null; // destination
	private int addressStage = 5;

	/** This is either null, or poses as the INitialized Data **/
	private Object[] dataArray = null;

	// -------------------------
	/** This typically holds the results of this action object execution once the action object has receive them from
	* the kernel service.
	**/
	public Vector localResults = null;

	private INelp nelpservice = null;

	/** Our information on how long to wait for a response **/
	private int timeout = -1;
	private int retries = -1;

	public Vector EndpointsToTarget = null;  // what endpoints will be installed
	private int count_unresolved = 0;

	/** Our global orb identifier **/
	public int gatewayId = 0;


	/* Change default logging Messages file */
	static final String MESSAGE_NAME = "aolog";
		// target of message logging
	static final String TRACE_NAME = "aotrace";
		// target of trace logging
	protected static ILogger msgLogger =
		LogManagerFactory.getMessageLogger(MESSAGE_NAME);
		// message logger
	protected static ILogger trcLogger =
		LogManagerFactory.getTraceLogger(TRACE_NAME);
		//trace logger

	static {
		((ILoggerCfg)msgLogger).setMessageFile(MSGFILE); // default everything in this file
	}


	// -------------------------
	/**
	 * ActionObject constructor
	 */
	public ActionObject() {
		initializeActionObject();

	}

	/**
	*  Abstract method which allows a class to create the results vector for the calling object.
	 * This is usually called once the function has been started, so the number of endpoints is know.
	 * @param IsPostFunction refers to whether this was called after the start or before by the binds operation.
	 * @param size_hint provides a hint to the size of the result vector.
	 */
	 public abstract void BuildResultSet(boolean IsPostFunction, int size_hint);

	/**
	 * Return the results held by this ActionObject.
	 * @returns the result vector of the operation previously issued.
	 */
	public Vector GetResults() throws Exception {
		return (localResults);
	}

	// -------------------------
	/**
	 * Verify packets for IP address and target. Assume NELNetworkObjects provided by caller and sets
	 * command value.
	 * @param indata The address (src).
	 * @param bdata The address (dest).
	 * @param Function The command to be executed.
	 * @exception IncorrectModeException Thrown when an incorrect ip address is provided.
	 */
	protected boolean VerifyPacket(NELNetworkObject indata, NELNetworkObject bdata, int Function) throws IncorrectModeException {
		try {
			collection(indata, 0, false);
			if (bdata != null) {
				collection(bdata, 1, false);
			}
		} catch (Exception e) {
			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<VerifyPacket>",
				"Exception returned from collection " + e.getMessage());
			throw new IncorrectModeException("AO_ADDRESS_FAILURE", MSGFILE, e);
		}

		return (setCommand(Function));

	}

	/**
	 * Verify packets for IP address and target. Assume Addresses are provided by client and use collection.
	 * This method is used primarily by a external client who must convert string to a networkobject.
	 * @param indata The address (src).
	 * @param bdata The address (dest).
	 * @param Function The command to be executed.
	 * @exception IncorrectModeException Thrown when an incorrect ip address is provided.
	 */
	protected boolean VerifyPacket(String indata, String bdata, int Function) throws IncorrectModeException {
		try {
			collection(indata, 0, false);
			if (bdata != null) {
				collection(bdata, 1, false);
			}
		} catch (Exception e) {
			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<VerifyPacket>",
				"Exception returned from collection " + e.getMessage());
			throw new IncorrectModeException("AO_ADDRESS_FAILURE", MSGFILE, e);
		}

		return (setCommand(Function));

	}

	/**
	 * Verify packets for IP address and target. Assume NELNetworkObject[] provided by caller and sets
	 * command value.
	 * @param indata The address (src).
	 * @param bdata The address (dest).
	 * @param Function The command to be executed.
	 * @exception IncorrectModeException Thrown when an incorrect ip address is provided.
	 */
	protected boolean VerifyPacket(NELNetworkObject[] indata, NELNetworkObject[] bdata, int Function) throws IncorrectModeException {
		// The length check runs before anything is stored; a null indata throws
		// NullPointerException here when bdata is given.
		if ((bdata != null) && (indata.length != bdata.length)) {
			throw new IncorrectModeException("AO_UNEQUAL_ARGS", MSGFILE, null);
		}

		try {
			collection(indata, 0, false);
			if (bdata != null) {
				collection(bdata, 1, false);
			}
		} catch (Exception e) {
			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<VerifyPacket>",
				"Exception returned from collection " + e.getMessage());
			throw new IncorrectModeException("AO_ADDRESS_FAILURE", MSGFILE, e);
		}

		return (setCommand(Function));

	}

	/**
	 * Verify packets for IP address and target. Assume String[] provided by caller and sets
	 * command value.
	 * @param indata The address (src).
	 * @param bdata The address (dest).
	 * @param Function The command to be executed.
	 * @exception IncorrectModeException Thrown when an incorrect ip address is provided.
	 */
	protected boolean VerifyPacket(String[] indata, String[] bdata, int Function) throws IncorrectModeException {
		if ((bdata != null) && (indata.length != bdata.length)) {
			throw new IncorrectModeException("AO_UNEQUAL_ARGS", MSGFILE, null);
		}

		try {
			collection(indata, 0, false);
			if (bdata != null) {
				collection(bdata, 1, false);
			}
		} catch (Exception e) {
			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<VerifyPacket>",
				"Exception returned from collection " + e.getMessage());
			throw new IncorrectModeException("AO_ADDRESS_FAILURE", MSGFILE, e);
		}

		return (setCommand(Function));

	}

	/**
	* Build an packages to be executed to the appropriate gateways.
	**/
	public void buildGatewayPackages() {
		// Packages hold the proxy rather than this object, so gateways call back through the
		// remote reference.
		IActionObject thisProxy = (IActionObject) Proxy.of(this);

		EndpointsToTarget = new Vector(1, 1);

		GatewayControl GWCtrl = null;
		int gatewaysMade = 0;

		count_unresolved = 0;

		test_unresolved : for (int i = 0; i < Apoints.length; i++) {
				// Only endpoints that resolved to status 32 are packaged; 254 on the source or on
				// the paired target drops the endpoint, which is then counted as unresolved.
				boolean goodRequest = Apoints[i].getNELStatus() == 32;

				if (goodRequest && TargetSourcePair) {
					if (Bpoints[i].getNELStatus() == 254) {
						goodRequest = false;
					}
				}

				if (goodRequest) {

					GatewayControl existing;
					// Endpoints that share a gateway orb are merged into one package, so there is
					// one GatewayControl per distinct gateway, not one per endpoint.
					test_existing : if ((existing = uniqueGateway(Apoints[i].getGatewayOid())) == null) {
							GWCtrl = new GatewayControl(); // create new gateway control
							// The oid is copied by going through its string form, so the control
							// does not share the endpoint's oid instance.
							GWCtrl.GatewayOid = (ORBOid) Oid.fromString(((Oid) Apoints[i].getGatewayOid()).toString());
							if (TargetSourcePair) {
								// assume create with target/source pair
								GWCtrl.Package = getPackage(Bpoints[i]);
							} else {
								// assume create with source
								GWCtrl.Package = getPackage(Apoints[i]);
							}
							// set gateway id in package
							ActionObjectPackage pack = (ActionObjectPackage) GWCtrl.Package;
							// The identifier is the package's position in EndpointsToTarget;
							// finalExecute uses it as the index, so the two must stay in step.
							pack.setGatewayIdentifier(gatewaysMade);
							pack.setActionObject(thisProxy);
							gatewaysMade++;
							EndpointsToTarget.addElement(GWCtrl);
						} else {

							ActionObjectPackage play = (ActionObjectPackage) existing.Package;
							if (TargetSourcePair) {
								play.addAddress(Bpoints[i]);
							} else {
								play.addAddress(Apoints[i]);
							}
						}
				} else {
					// log the address that is not sent and keep execution going
					if (Apoints[i].getNELStatus() == 254) {
						msgLogger.msg(
							1L,
							CLASS_NAME,
							"buildGatewayPackage",
							"AO_ADDRESS_NOT_SENT_SEC",
							MSGFILE,
							Apoints[i].getIPAddressString());
					} else {
						msgLogger.msg(
							1L,
							CLASS_NAME,
							"buildGatewayPackage",
							"AO_ADDRESS_NOT_SENT",
							MSGFILE,
							Apoints[i].getIPAddressString());
					}

					// This counter is reset at the top of this method, so it does not add onto the
					// count made in validateRequest.
					count_unresolved++;

				}
			} // end test_unresolved

		// now look up the gateway proxies
		for (int Dja = 0; Dja != EndpointsToTarget.size(); Dja++) {
			GatewayControl GWC = (GatewayControl) EndpointsToTarget.elementAt(Dja);
			// A lookup that fails leaves the proxy null; gatewayExecute then marks that gateway as
			// bypassed (status 4).
			GWC.ProxyToGateway = getProxyforExecute(GWC.GatewayOid, 0, 0);
		}
		if (((IGate)trcLogger).isLogging()) dump();
	}

	/**
	 * Send a hosts to the action object.
	 * @param s The host to add.
	 * @param value Where in the network object array to send the data.
	 * @param addTo If true, and address array contains hosts, append to end of list. Otherwise, reset list.
	 */
	protected synchronized NELNetworkObject[] collection(NELNetworkObject s, int value, boolean addTo) throws Exception {
		// first build a list of buffer one
		NELNetworkObject[] arr = new NELNetworkObject[1];
		arr[0] = s;
		return collection(arr, value, addTo);
	}

	// -------------------------
	/**
	 * Send a hosts to the action object.
	 * @param s The host to add.
	 * @param value Where in the network object array to send the data.
	 * @param addTo If true, and address array contains hosts, append to end of list. Otherwise, reset list.
	 */
	public synchronized NELNetworkObject[] collection(String s, int value, boolean addTo) throws Exception {
		// convert string into a nel network object
		NELNetworkObject[] arr = new NELNetworkObject[1];
		arr[0] = new NELNetworkObject(s);
		return collection(arr, value, addTo);
	}

	// -------------------------
	/**
	 * Send a hosts to the action object.
	 * @param s The host to add.
	 * @param value Where in the network object array to send the data.
	 * @param addTo If true, and address array contains hosts, append to end of list. Otherwise, reset list.
	 * @exception IncorrectModeException The ActionObject is in the wrong mode.
	 */
	protected synchronized NELNetworkObject[] collection(NELNetworkObject[] s, int value, boolean addTo)
		throws Exception {

		// Address lists may only change while idle (state 1), so a request in flight never has its
		// endpoint arrays swapped underneath it.
		if (internalstate != 1) {

			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<collection>",
				"Object must be idle before modify address set.");
			throw new IncorrectModeException("AO_NOT_IN_IDLE", MSGFILE, null);
		}
		try {
			NELNetworkObject[] original;
			NELNetworkObject[] temp;

			// determine if it is source or target array
			if (value == 0) {
				original = Apoints;
			} else {
				original = Bpoints;
			}

			// determine if we add on to the end of list or
			// start a new list
			if (addTo && (original != null)) {

				// Continue building up the list if the array passed in != null
				if (s != null) {

					// For example, 2 existing plus 3 new gives 5 slots, with the new items in
					// slots 2 to 4.
					temp = new NELNetworkObject[original.length + s.length];

					for (int e = 0; e < original.length; e++) {
						temp[e] = original[e];
					}

					// Copy up unsent array items
					int e = original.length;
					int f = 0; // array index tracking
					while (e < original.length + s.length) {
						temp[e] = s[f];
						e++;
						f++;
					}

					original = temp; // save the address set
					temp = null;
				} // non null list
			} else { // replace old list with new list

				original = s; // save the address set

			}

			//Check for an empty array
			int k = 0;
			// A null list (replace with null s) throws NullPointerException here, and the catch
			// below rethrows it.
			if (original.length != 0) {
				while (k != original.length) {
					// References are renumbered from 0 across the whole list, so appended items
					// carry their position in the merged array.
					original[k].setReference(k);
					original[k].setActionObjectType(getActionObjectType());
					++k;
				}
				// The result set is sized from whichever list was given last, so setting targets
				// after sources sizes it by the target count.
				BuildResultSet(false, original.length);
			} else {
				localResults = null;
			}

			if (value == 0) {
				Apoints = original;
				original = null;
				return Apoints;
			} else {
				Bpoints = original;
				original = null;
				return Bpoints;
			}
		} catch (Exception e) {

			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<collection>",
				"Exception in collection: " + e.getMessage());

			throw e;
		}
	}

	// -------------------------
	/**
	 * Send a hosts to the action object.
	 * @param s The hosts to add.
	 * @param value Where in the network object array to send the data.
	 * @param addTo If true, and address array contains hosts, append to end of list. Otherwise, reset list.
	 * @exception IncorrectModeException The ActionObject is in the wrong mode.
	 */
	private synchronized NELNetworkObject[] collection(String[] s, int value, boolean addTo) throws Exception {
		// A null array throws here before the idle check; in this array-building path the idle
		// check is made only when addTo is set.
		NELNetworkObject[] Qpoints = new NELNetworkObject[s.length];

		for (int j = 0; j != s.length;) {
			Qpoints[j] = new NELNetworkObject(s[j]);
			Qpoints[j].setActionObjectType(getActionObjectType());
			Qpoints[j].setReference(j++);
		}

		// Without addTo the arrays are replaced directly, skipping the idle check, and only a
		// source list rebuilds the result set.
		if (addTo) {
			return collection(Qpoints, value, addTo);
		} else {
			if (value == 0) {
				Apoints = Qpoints;
				BuildResultSet(false, Apoints.length);
				return Apoints;
			} else {
				Bpoints = Qpoints;
				return Bpoints;
			}

		}
	}

	/**
	* Trace the contents of the action object to the trace log.
	*/
	private void dump() {
		String msg = "\n";
		GatewayControl gc = null;

		msg += "================***============================\n  Result of buildGatewayPackages: \n";

		if ((EndpointsToTarget != null) && (EndpointsToTarget.size() != 0)) {
			msg += "Number of endpoints vectors: " + EndpointsToTarget.size() + "\nVectors to follow:\n";
			for (int i = 0; i < EndpointsToTarget.size(); i++) {
				gc = (GatewayControl) EndpointsToTarget.elementAt(i);
				if (gc.GatewayOid == null) {
					msg += "Gateway Vector: << None set at this time >>\n";
				} else {
					msg += "Gateway Vector: " + ((Oid) gc.GatewayOid).toString() + " \n";
				}
			}
		} else
			msg += "Number of endpoint vectors:    none\n ";

		msg += "Number of endpoints unresolved :: " + count_unresolved + "\n";
		msg += "================***============================\n";

		trcLogger.text(1024L, CLASS_NAME, "<dump>", msg);
	}

	/**
	 * Return whether this ActionObject must be executed exclusively (i.e., no other action objects
	 * of the same type must be executing) or not.  This is an instance method so that different
	 * ActionObject instances belonging to the same ActionObject class can either be exclusive or
	 * non-exclusive.
	 * @return exclusive whether this ActionObject must be executed exclusively or not.
	 */
	public boolean exclusiveOperation() {
		return exclusiveOp;
	}

	/**
	 * This method is called to begin the execution of the actionobject.  The primary purpose
	 * is to initialize a counting state machine to determine when all gateway operations have
	 * completed or some fail state occured.
	 */
	public abstract Vector execute() throws Exception;

	/**
	 * Indicate to the action object that an endpoint has completed processing the desired
	 * function.
	 * @param index IGateway id of the endpoint retuning to the action object.
	 * @param status the exit status of the endpoint.
	 */
	public synchronized void finalExecute(int index, int status) throws Exception {
		// index is the gateway identifier given out in buildGatewayPackages, so it must lie in
		// 0..size-1; a negative index gets past this check and fails in elementAt.
		if (index >= EndpointsToTarget.size()) {
			trcLogger.text(
				512L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<finalExecute>",
				"The index "
					+ index
					+ " is greater than the endpoints target size ("
					+ EndpointsToTarget.size()
					+ ")");
			throw new GatewayException("AO_INTERNAL_ERROR", MSGFILE, null);

		}

		GatewayControl gc = (GatewayControl) EndpointsToTarget.elementAt(index);

		// don't set count here, order is of the essence
		gc.Status = 0; // completed
		lastGatewayStatus = status;

		boolean allDone = true;
		for (int i = 0; i < EndpointsToTarget.size(); i++) {
			gc = (GatewayControl) EndpointsToTarget.elementAt(i);
			// 0: completed, 4: bypassed
			if ((gc.Status != 0) && (gc.Status != 4)) {
				allDone = false;
				// Status 0 means completed and 4 means bypassed; any other status (2 pending, 3
				// executing) means a gateway has not reported yet.
				break;
			}
		}

		if (allDone) {
			// Returning to idle (1) is what releases the wait loop in gatewayExecute and allows
			// collection, reset and listener changes again.
			internalstate = 1;
			internalstatus = 1;

			// if this action object was created for synch operation, unlock the waiting thread.
			if (isSynchronous()) {
				synchronized(this) {
					// This wakes the thread blocked in gatewayExecute's wait loop, which then sees
					// internalstate == 1 and returns localResults.
					notify();
				}
			} else {
				if (CallBackListener != null) {
					CallBackListener.handleStatus(status, this);
				}
			}
			//  dereference current object in the package (i.e., make target->source reference to ->ActionObject null)
			// to prepare for serialization transfer.
			for (int i = 0; i < EndpointsToTarget.size(); i++) {
				// The back-reference to the action object proxy is cleared only once every gateway
				// is done, so no package still in use loses it.
				GatewayControl GWC = (GatewayControl) EndpointsToTarget.get(i);
				((ActionObjectPackage) GWC.Package).setActionObject(null);
			}
		}

	}

	/**
	 * Indicate to the action object that an endpoint has completed processing the desired
	 * function.  This method allows the action object to perform any necessary post
	 * processing which might be required.  This method is the last step prior to returning all
	 * data and global information back to the listener.  This flow is as follows:
	 * <ol>
	 *  <li>Data parameters are returned from the client application. ( execute )
	 *  <li>Client application proxy invocation occurs.  ( IGateway.execute )
	 *  <li>Client application invokes the final command. ( finalExecute )
	 *	<li>Depending upon the mode, the function call will return. ( if synchronous, or client )
	 *	<li>Object listner is notified of pending data. ( if custom )
	 * </ol>
	 * @param index the gateway id returning execution from gateway.
	 * @param status the execution status of the trip through the gateway.
	 * @return true once the final execution has been processed.
	 * @exception Exception -- AO cannot perform this function.
	 * @exception GatewayException -- gateway exception occurred.
	 */
	public synchronized boolean finalResult(int index, int status) throws Exception {
		try {
			finalExecute(index, status);
			return true;
		} catch (Exception e) {
			trcLogger.exception(512L, "com.syrerio.core.mmgatew.gateway.ActionObject", "<finalResult>", e);
			throw e;
		}
	}

	/**
	 * Send a fully prepared action object indirectly into the deamon for execution.
	 * One example, would be a ping operation.
	 * @return the results when executing synchronously, otherwise null
	 */
	public Vector gatewayExecute() throws Exception {
		String method = "<gatewayExecute>";
		IGateway TargetGateway = null;

		validateRequest();

		buildGatewayPackages();

		// State 10 means in execution; from here on collection, reset and the listener setters
		// refuse changes until the state is set back to 1.
		setAOState(10); // in execution

		// call execute in a loop
		int Dja = 0;
		Vector inresult = null;
		boolean atLeastOneWorks = false;
		Exception gwExecuteException = null;

		while (Dja != EndpointsToTarget.size()) {

			GatewayControl GWC = (GatewayControl) EndpointsToTarget.get(Dja);
			// Status 2 marks the gateway as pending. It becomes 3 while executing and 4 if
			// bypassed; only finalExecute sets 0.
			GWC.Status = 2;

			TargetGateway = GWC.ProxyToGateway;
			if (TargetGateway == null) {
				trcLogger.text(
					512L,
					"com.syrerio.core.mmgatew.gateway.ActionObject",
					method,
					"Gateway proxy for service " + getGatewayServiceName() + " is null");
				GWC.Status = 4; // bypassed
			} else {
				try {
					ActionObjectPackage refPackage = (ActionObjectPackage) GWC.Package;

					GWC.Status = 3; // executing

					inresult = (Vector) TargetGateway.execute(GWC.Package); // sends serialz cmd
					// The first element of the reply is taken as the gateway's Long action object
					// id and copied into the package so later calls can refer to it.
					GWC.ActionObjectID = (Long) inresult.firstElement();
					refPackage.setActionObjectID(GWC.ActionObjectID);
					if (!atLeastOneWorks) {
						//set flag, one of the packages executes.
						atLeastOneWorks = true;
					}
				} catch (Exception e) {
					// Something really went wrong here
					trcLogger.exception(512L, "com.syrerio.core.mmgatew.gateway.ActionObject", method, e);
					GWC.Status = 4; // bypassed
					gwExecuteException = e;
				}
			}
			++Dja;
		}

		// if none of the packages executed, report the failure to the caller.
		if (!atLeastOneWorks) {
			setAOState(1); // nothing in execution, back to idle
			if (((IGate)trcLogger).isLogging()) {
			 trcLogger.text(512L,
			 	"com.syrerio.core.mmgatew.gateway.ActionObject", "<gatewayExecute>",
			 	"None of the ActionObjectPackages execute, going to throw an exception back to caller.");
		 	}
			if (gwExecuteException != null) {
				// preserve the last exception, this is probably the exception which needs to be seen.
				msgLogger.exception(512L, CLASS_NAME, "<gatewayExecute>", gwExecuteException );
				// Only the last failure is thrown; earlier ones were traced in the loop.
				throw gwExecuteException;
			}
			msgLogger.msg(1L, CLASS_NAME , "gatewayExecute", "AO_GATEWAY_ERROR", MSGFILE);
			throw new GatewayException("AO_GATEWAY_ERROR", MSGFILE, null);
		}

		// a gateway may have reported before a later one was bypassed, so check completion again.
		synchronized(this) {
			if (internalstate != 1) {
				for (int i = 0; i < EndpointsToTarget.size(); i++) {
					if (((GatewayControl) EndpointsToTarget.get(i)).Status == 0) {
						finalExecute(i, lastGatewayStatus);
						break;
					}
				}
			}
		}

		// if we're waiting, wait for result.  Otherwise, notify client one somewhere along the line.
		if (isSynchronous()) {
			synchronized(this) {
				// Looping on internalstate guards against early wakeups; an interrupt or other
				// error ends the wait and returns whatever results exist so far.
				while (internalstate != 1) {
					try {
						wait();
					} catch (InterruptedException ix) {
						break;
					} catch (Exception e) {
						trcLogger.text(
							512L,
							"com.syrerio.core.mmgatew.gateway.ActionObject",
							method,
							"Exception waiting for gateway commands to complete");
						trcLogger.exception(512L, "com.syrerio.core.mmgatew.gateway.ActionObject", method, e);
						break;

					}
				}
			}

			return localResults;

		} else { // calling thread can go on
			return null;
		}
	}

	// -------------------------
	/**
	 * A method to query the state of the actionObject.  Useful especially when setting properties for the client-side
	 * proxy for execution.
	 * @return int identifier of action object state.
	 */
	public int getAOState() {
		return internalstate;
	}

	// -------------------------
	/**
	 * A method to query the status of the actionObject.  Useful especially where a callback style
	 * listener is used.
	 * @return int status of the function in execution.
	 */
	public int getAOStatus() {
		return internalstatus;
	}

	// -------------------------
	/**
	 * method to query the action object type.
	 * @return int specifying the action object type.
	 */
	public abstract int getActionObjectType();

	// -------------------------
	/**
	 * Method to query the current destination.
	 * @param arg1 the value of the address collection --> "0" if source, else "1" for target
	 * @return a vector of hosts
	 */
	public NELNetworkObject[] getAddressEndpoints(int arg1) {
		if (arg1 == 0) {
			return Apoints;
		} else if (arg1 == 1) {
			return Bpoints;
		} else
			return null;
	}

	// -------------------------
	/**
	 * A method to query for the current command.
	 * @return int A constant representing the current set task operation.
	 */
	public int getCommand() {
		return function;
	}

	// -------------------------
	/**
	 * A method to query the action object for initialized data, if any.
     * @returns An Object type of the first of initialize parameters previously set by actionObject.setData().
	 */
	public Object getData() {
		// if null, return null.
		// if not null, pick first object and return it.  Ping takes it
		if (dataArray == null) {
			return null;
		}
		// Only the first element is returned; an empty array set through setData(Object[]) throws
		// ArrayIndexOutOfBoundsException here.
		return dataArray[0];

	}

	/**
	 * this method returns an Object array containing the data set
	 * using the setData command.
     * @returns An array of Object types specifying the initialize parameters previously set by actionObject.setData().
	 */
	public Object[] getDataArray() {
		return dataArray;
	}

	protected String getGatewayName() {
		return getGatewayServiceName();
	}

	/**
	* A method to retrieve the service name for the Gateway proxy desired by this action object which will be used to
	* lookup the service Proxy and issue execution.
	* @return String the name of the service name to be used for the IService lookup.
	*/
	public abstract String getGatewayServiceName();

	// -------------------------
	/**
	 * A method to get the listner, if any, registered by the calling method.
	 * @return ObjectListner is the implemented callback class
	 */
	public IActionObjectListener getListener() {
		return CallBackListener;
	}

	// -------------------------
	/**
	 * Return the mode which the object will excute in based on the model passed in.
	 * @param None
	 */
	public int getMode() {
		return internalmode;
	}

	private void getNelp() {
		String method = "<getNelp>";
		ISecurityContext saved_sctxt = null;
		ISecurityContext priv_sctxt = null;

		// A cheap call tests whether the cached proxy still responds; if it throws, the proxy is
		// dropped and looked up again below.
		if (nelpservice != null) {
			try {
				nelpservice.getCliStatus();
				return;
			} catch (Exception e) {
				nelpservice = null;
				trcLogger.text(
					1024L,
					CLASS_NAME,
					"<getNelp>",
					"Proxy to the NelService was stale - get it again");
			}
		}

		try {
			// Set security context as KernelService role before talking
			// privileged services
			// - Save current security context
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
			trcLogger.text(1024L, CLASS_NAME, method, "Setting security context to KernelService role.");
			priv_sctxt = getPrivilegedSecCtxt();
			SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

			am = (IAccessManager) Directory.lookup("AccessManager");
			nelpservice = (INelp) am.getService("NelService", null);
		} catch (Exception e) {
			trcLogger.text(1024L, CLASS_NAME, method, "Couldn't find the nel service.");
			nelpservice = null;
		} finally {
			trcLogger.text(1024L, CLASS_NAME, method, "Restoring original security context.");
			// The caller's context is put back even when the lookup fails, so the privileged role
			// never stays on the calling thread.
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}
	}

	/**
	* A method to retrieve the Object that will be use as the source of the gateway Vector.
	* @param the NEL data that can be turned into the gateway proxy
	* @return an Objec the data to be used as the package date
	*/
	public abstract Object getPackage(NELNetworkObject endpoint);

	private static ISecurityContext sctxt = null;
	/**
	 * The KernelService context is created once and shared by all instances through the static
	 * field; it is unsynchronized, so two first callers may both log in, and the last assignment
	 * wins.
	 */
	private ISecurityContext getPrivilegedSecCtxt() throws Exception {
		// We are caching the KernelService security context as a static
		// to save us overhead of recreating the context on every method
		// call
		if (sctxt == null) {
			// First time call, need to create the security context for
			// calling privileged services
			try {
				// Setup the security context
				AuthenticationContext actxt = new AuthenticationContext();
				// Initialize the auth context stuff to login as
				// the KernelService role
				AccessController.doPrivileged(
					new AcnInitializeAction(actxt, "system/services/principals/gateway/Gateway"));
				actxt.loginNoThread();
				sctxt = actxt.getSecurityContext();
			} catch (Exception e) {
				// doPrivileged wraps checked exceptions from the action, so the cause is unwrapped
				// and the caller sees the real login failure.
				if (e instanceof PrivilegedActionException) {
					// unwrap this exception
					PrivilegedActionException pae = (PrivilegedActionException)e;
					e = pae.getException();
				}
				// Re-throw the exception
				throw e;
			}
		}
		return sctxt;
	}

	/**
	 * Call the TME kernal service callback to invoke the gateway proxy remote method.
	 * 	Need to look up Gateway proxy through IAccessManager service lookup.  Use
	 * to issue directly command.
	 * @return an IGateway proxy for execute
	 */
	public IGateway getProxyforExecute(ORBOid whichOid, int Gateway, int sessionIdentifier) {
		String method = "<getProxyforExecute>";
		IGateway gatewayService = null;
		ISecurityContext saved_sctxt = null;

		// am is only set by getNelp, so before a request has been validated this returns null, and
		// gatewayExecute then marks every gateway as bypassed.
		if (am == null) {
			return null;
		}

		try {
			// Set security context to KernelService to privileged service lookup
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
			trcLogger.text(
				1024L,
				CLASS_NAME,
				method,
				"Setting security context to KernelService role.");
			// The static sctxt is set only by getPrivilegedSecCtxt, so this relies on getNelp
			// having run first, as it does inside validateRequest.
			SecurityContextUtils.setCurrentSecurityContext(sctxt);

			if (whichOid == null) {
				gatewayService = (IGateway) am.getService(getGatewayServiceName(), null);
			} else {
				gatewayService = (IGateway) am.getServiceByOrbOid(whichOid, getGatewayServiceName(), null);
			}

		} catch (Exception e) {
			if (((IGate)trcLogger).isLogging()) {
				String theOid = "The gateway oid ";
				if (whichOid != null) {
					theOid += " provided was " + ((Oid) whichOid).toString();
				} else {
					theOid += " was not provided.";
				}

				trcLogger.text(
					512L,
					"com.syrerio.core.mmgatew.gateway.ActionObject",
					method,
					"The gateway service "
						+ getGatewayServiceName()
						+ "was not found by the service manager. "
						+ theOid
						+ "\n");
			}
			gatewayService = null;
		} finally {
			// No matter what - don't get out of here without restoring
			// the original security context
			trcLogger.text(1024L, CLASS_NAME, method, "Restoring original security context.");
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

		return gatewayService;
	}

	/** Return the current result listener, if set.  This listener is invoked once the result vector is available.
	 * @return IActionObjectResultListener
	 */
	public IActionObjectResultListener getResultListener() {
		return ResultCallBackListener;
	}

	/**
	Return the result vector for this action object.  If this is a NIL, then use the
		getter forms fot the individual types.
	* @return Vector -- list of results in order of payload snippets
	*/
	public Vector getResults() throws Exception {
		return localResults;
	}

	/**
	* @return int the number of DC_SEND's attempted to
	*/
	public int getRetries() {
		return retries;
	}

	/**
	* Return the timeout value for real commands, not connect/registration operations
	*/
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Number of pending operations.  This number is relative to the list of items which
	 * could not be resolved.
	 * @return count
	 */
	public int getUnresolved() {
		return count_unresolved;
	}

	/**
	 * Method to initialize the Action Object to start state. This method can be called at any
	 * time within the object.
	 */
	private void initializeActionObject() {
		if (((IGate)trcLogger).isLogging()) {
			trcLogger.text(
				1024L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				"<initializeActionObject>",
				"Initializing all ao fields to their defaults.");
		}

		function = 0;
		internalmode = 0;

		validateAll = false;
		verifyAsGateway = false;
		TargetSourcePair = false;

		Apoints = null;
		Bpoints = null;

		addressStage = 5;

		dataArray = null;

		localResults = null;

		internalstatus = 0;
		internalstate = 1; // idle

		timeout = -1;
		// Unlike the field's initializer, which is -1, this sets retries to 0, and the constructor
		// runs this method.
		retries = 0;

		EndpointsToTarget = null; // what endpoints will be installed
		count_unresolved = 0;

	}

	public boolean isGateway(String endpoint) {
		boolean returnBool = false;
		String method = "<isGateway>";
		ISecurityContext saved_sctxt = null;
		try {
			// Set security context to KernelService to privileged service lookup
			// - Save current security context
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(
					1024L,
					CLASS_NAME,
					method,
					"Setting security context to KernelService role.");
			}
			// Like getProxyforExecute, this uses the static sctxt, which is only filled in once
			// getNelp has run.
			SecurityContextUtils.setCurrentSecurityContext(sctxt);

			ORBOid oo = null;
			ArrayList orbArray = null;
			NamespaceOid nsi = Orb.getNamespaceOid();
			Properties p = new Properties();
			p.setProperty("priIPAddr", endpoint);
			IInfoService iis = InfoService.getInfoService();
			try {
				orbArray = iis.getOrbs(nsi, p);
			} catch (InfoException e2) {
				trcLogger.text(
					512L,
					"com.syrerio.core.mmgatew.gateway.ActionObject",
					method,
					"Exception looking up gateways using ip address " + endpoint);
			}

			// see if our gateway is in that array
			String serviceName = getGatewayServiceName();
			IAccessManager sm = null;

			try {
				sm = (IAccessManager) Directory.lookup("AccessManager");
			} catch (NamingException e) {
				trcLogger.text(
					512L,
					"com.syrerio.core.mmgatew.gateway.ActionObject",
					method,
					"Exception using the service manager directory lookup.");
				trcLogger.stackTrace(0L, CLASS_NAME, "<isGateway>");

			}

			// If the info lookup threw InfoException, orbArray is still null here and the loop
			// throws, which the outer catch turns into a false result.
			test_orb : for (int i = 0; i < orbArray.size(); i++) {
					oo = (ORBOid) orbArray.get(i);
					try {
						Object ss = sm.getServiceByOrbOid(oo, serviceName, null);
						if (ss != null) {
							if (((IGate)trcLogger).isLogging()) {
								trcLogger.text(
									1024L,
									"com.syrerio.core.mmgatew.gateway.ActionObject",
									method,
									"The ip address "
										+ endpoint
										+ " is currently running the gateway service "
										+ serviceName);
							}
							returnBool = true;
							break test_orb;
						}
					} catch (Exception se) {
						trcLogger.text(
							512L,
							"com.syrerio.core.mmgatew.gateway.ActionObject",
							method,
							"Exception attempting to getServiceByOrbOid." + se.getMessage());
						trcLogger.stackTrace(0L, CLASS_NAME, "<isGateway>");
					}
				} // of for
		} catch (Exception e) {
			trcLogger.text(
				1024L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				method,
				"Exception setting security context to KernelService role.");
		} finally {
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(1024L, "com.syrerio.core.mmgatew.gateway.ActionObject", method, "Restoring original security context.");
			}
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

		return returnBool;
	}

	/**
	 * A method to query the state of the actionObject.  Useful especially when setting properties for the client-side
	 * proxy for execution.
	 * @return boolean to indicate the action object is currently free to accept commands.
	 */
	public boolean isIdle() {
		return (internalstate == 1);
	}

	/**
	 * Return whether the object will excute in based on the model passed in.
	 * @param None
	 * @return boolean absolutely
	 */
	public boolean isSynchronous() {

		// Any callback listener makes the request asynchronous, whatever the mode; otherwise mode
		// 1 means asynchronous and every other mode means synchronous.
		if (CallBackListener != null) {
			return false;
		}

		if (internalmode == 1) {
			return false;
		} else {
			return true;
		}

	}

	// -------------------------
	public boolean noTranslate() {
		return noXlate;
	}

	// -------------------------
	/**
	 * Switch to allow reuse of an action object.  This would be used typically
	 * in a pool of action objects and an application were using one and only one instance
	 * of a action object element.  This call would typically be issued within a callback method.
	 * @return Will return true if the action object was in an idle state.
	 */
	public boolean reset() {
		// Only an idle object may be reinitialized; in the middle of a request this returns false
		// and changes nothing.
		if (internalstate != 1) {
			return false;
		}

		initializeActionObject();
		return true;
	}

	// -------------------------
	/**
	 * Given a group of endpoints, look for an orb running the gateway service at
	 * the address of each endpoint and record its oid and resolve status in the endpoint.
	 * @return always null
	 */
	ORBOid resolveOrbOids(NELNetworkObject[] ends) {
		String method = "<resolveOrbOids>";
		ISecurityContext saved_sctxt = null;
		ORBOid oo = null;
		try {
			// Set security context to KernelService to privileged service lookup
			// - Save current security context
			saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(
					1024L,
					CLASS_NAME,
					method,
					"Setting security context to KernelService role.");
			}
			// This uses the cached static security context, which is only filled in by
			// getPrivilegedSecCtxt; validateRequest calls getNelp first, and that call fills it
			// in.
			SecurityContextUtils.setCurrentSecurityContext(sctxt);

			NamespaceOid nsi = Orb.getNamespaceOid();
			IInfoService iis = InfoService.getInfoService();

			for (int j = 0; j < ends.length; j++) {
				// Endpoints already marked 254 are skipped and keep that status; every other
				// endpoint is set to 16 or 32 below.
				if (ends[j].getNELStatus() != 254) {
					ArrayList orbArray = null;
					Properties p = new Properties();
					p.setProperty("priIPAddr", ends[j].getIPAddressString());
					try {
						orbArray = iis.getOrbs(nsi, p);
					} catch (InfoException e2) {
						trcLogger.text(
							512L,
							"com.syrerio.core.mmgatew.gateway.ActionObject",
							method,
							"Exception looking up gateway for ip address " + ends[j].getIPAddressString());
					}

					// see if our gateway is in that array
					String serviceName = getGatewayServiceName();
					IAccessManager sm = null;

					try {
						sm = (IAccessManager) Directory.lookup("AccessManager");

					} catch (NamingException e) {
						trcLogger.text(
							512L,
							"com.syrerio.core.mmgatew.gateway.ActionObject",
							method,
							"Exception using the service manager directory lookup.");
						trcLogger.stackTrace(0L, CLASS_NAME, method);

					}

					boolean found = false;
					// orbArray stays null when getOrbs threw, so this endpoint is left unfound
					// and resolution goes on with the remaining endpoints.
					for (int i = 0; (!found) && (orbArray != null) && (i < orbArray.size()); i++) {
						oo = (ORBOid) orbArray.get(i);
						try {
							Object ss = sm.getServiceByOrbOid(oo, serviceName, null);
							if (ss != null) {
								if (((IGate)trcLogger).isLogging()) {
									trcLogger.text(
										1024L,
										"com.syrerio.core.mmgatew.gateway.ActionObject",
										method,
										"The ip address "
											+ ends[j].getIPAddressString()
											+ " is currently running the gateway service "
											+ serviceName
											+ " at orboid "
											+ ((Oid) oo).toString());
								}
								ends[j].setGatewayOid(oo);
								found = true;
							}
						} catch (Exception se) {
							trcLogger.text(
								512L,
								"com.syrerio.core.mmgatew.gateway.ActionObject",
								method,
								"Exception attempting to getServiceByOrbOid." + se.getMessage());
							trcLogger.stackTrace(0L, CLASS_NAME, method);
						}
					} // test all orb oid

					if (!found) {
						if (((IGate)trcLogger).isLogging()) {
							trcLogger.text(
								1024L,
								"com.syrerio.core.mmgatew.gateway.ActionObject",
								method,
								"Couldn't find an orb with a gateway at the ip address " + ends[j].getIPAddressString());
						}
						// Status 16 marks an endpoint with no orb running the gateway service; 32
						// marks one that was found, and 32 is the only status buildGatewayPackages
						// will send to.
						ends[j].setNELStatus(16);
					} else {
						ends[j].setNELStatus(32);
					}

				} // test if we resolved the network properly.
			} // run through collection
		} catch (Exception e) {
			trcLogger.text(
				1024L,
				"com.syrerio.core.mmgatew.gateway.ActionObject",
				method,
				"Exception setting security context to KernelService role.");
		} finally {
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(1024L, "com.syrerio.core.mmgatew.gateway.ActionObject", method, "Restoring original security context.");
			}
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}
		return null;
	}

	/**
	 * A method to set the state of the actionObject.  Useful especially when setting properties for the client-side
	 * proxy for execution.
	 * @param newstate to set the action object state.
	 * @return int identifier of action object state.
	 */
	private int setAOState(int newstate) {
		internalstate = newstate;
		return internalstate;
	}

	// -------------------------
	/**
	 * Send a source and an optional target host to the action object.
	 * @param source the source host.
	 * @param target the target host, or null.
	 * @param addTo If true, append to the current lists. Otherwise, reset them.
	 * @exception IncorrectModeException The ActionObject is in the wrong mode.
	 */
	public synchronized void setAddress(NELNetworkObject source, NELNetworkObject target, boolean addTo)
		throws Exception {

		collection(source, 0, addTo);
		if (target != null) {
			collection(target, 1, addTo);
		}
	}

	// -------------------------
	/**
	 * Send a source and an optional target host to the action object.
	 * @param source the source host.
	 * @param target the target host, or null.
	 * @param addTo If true, append to the current lists. Otherwise, reset them.
	 * @exception IncorrectModeException The ActionObject is in the wrong mode.
	 */
	public synchronized void setAddress(String source, String target, boolean addTo) throws Exception {

		collection(source, 0, addTo);
		if (target != null) {
			collection(target, 1, addTo);
		}
	}

	// -------------------------
	/**
	 * A method to set the command for this action object to operate on.
	 * @param s the command to be executed.
	 * @exception IncorrectModeException The ActionObject is in the wrong mode.
	 * @return boolean indicating whether the command was accepted or not.
	 */
	public boolean setCommand(int s) throws IncorrectModeException {
		if (validateCommand(s)) {
			function = s;
			return true;
		} else {
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(
					1024L,
					CLASS_NAME,
					"<setommand>",
					"Illegal command set to " + s);
			}
			throw new IncorrectModeException("AO_INCORRECT_COMMAND", MSGFILE, null);
		}

	}

	/**
	 * This method allows an application to set any type of data indetermined
	 * terms needed to execute this ActionObject on the target endpoints.  Note that
	 * the concept of an initialization vector makes no sense to the Kernel Service, as it
	 * cannot know the formatting repurcussions of primative types.
	 */
	public void setData(Object newbag) {
		// A null argument is ignored and leaves any earlier data in place; it does not clear it.
		if (newbag == null) {
			return;
		}

		dataArray = new Object[1];
		dataArray[0] = newbag;
	}

	/**
	 * This method allows an application to set an array of data
	 * for various calls.
	 */
	public void setData(Object[] newbagArray) {
		// The caller's array is kept as it is, not copied, so changes the caller makes later show
		// through getDataArray.
		if (newbagArray == null) {
			return;
		}
		dataArray = newbagArray;
	}

	/**
	 * Allow this action object to be set as an exclusive operation.  When exclusive,
	 * other gateway operations of the same type must wait until the current Action Object
	 * is completed prior to starting.
	 * @param flag designating this action object exclusive or not.
	 */
	public void setExclusiveOperation(boolean flag) {
		exclusiveOp = flag;

		// exclusive bit of the gateway flags
		if (flag) {
			// Bit 16 (0x10000) of gatewayFlag mirrors exclusiveOp; the other bits are not touched.
			gatewayFlag |= 0x10000;
		} else {
			gatewayFlag = gatewayFlag & ~0x10000;
		}

	} // end setExclusiveoperation

	// -------------------------
	/**
	 * Set the listener for this Action Object (Specific case).
	 * @param ObjectListner of the action object - only set when object is in IDLE state.
	 * @param poy The Listener class
	 * @exception CantChangeListnersException Will throw exception if service is executing.
	 */
	public void setListener(IActionObjectListener poy) throws CantChangeListenersException {
		// When a listener is set, internalmode is also set (1 for a listener, 0 without), which
		// overrides any value given earlier through setMode.
		if (internalstate == 1) {
			CallBackListener = poy;

			if (poy == null) {
				internalmode = 0;
			} else {
				internalmode = 1;
			}

		} else {

			throw new CantChangeListenersException("AO_LISTENER_ALTERED", MSGFILE, null);
		}
	}

	// -------------------------
	/**
	 * set the mode this ao will execute in.
	 * @param int to indicate the mode that this action object will execute.
	 */
	public void setMode(int newmode) {
		internalmode = newmode;
	}

	// -------------------------
	/**
	 * Indicate that no Nel comparissons to the target should be resolved.  This means that this collecton
	 * of network objects came from a previously run "find" statement.
	 */
	public void setNoTranslate(boolean flag) {
		noXlate = flag;
	}

	// -------------------------
	/**
	 * Set the required number of endpoints for successful execution.
	 * @param an int representing the number of required endpoints to be resolved
	 */
	public void setRequiredArgs(int RequiredArgs) {
		addressStage = RequiredArgs;
	} /* end setRequiredArgs */

	/**
	 * Allow the client to set a object for the endpoint identified.  This type of information
	 * would typically be the operation result type.
	 * @param index the endpoint/packge number
	 * @param value The object to be set for the result of the operation to be stored in the result vector
	 */
	public abstract void setResult(int index, Object value);
	/**
	 * Allow the client to set an Object for the results of an operation.  This Object is inserted into
	 * the result vector at the index identified, and typically would be used to describ the types
	 * of responses received from the clients.
	 * @param index the endpoint/packge number
	 * @param values The list of object (if any) to be set for the result of the operation to be stored in the result vector
	 */
	public abstract void setResult(int index, Object[] values);

	/**
	 * Allows a listener to be installed for notification of results rather than wait
	 * on the completion of the operation.
	 * @param poy The Listener class - only set when object is in IDLE state.
	 * @exception CantChangeListnersException Will throw exception if service is executing.
	 */
	public void setResultListener(IActionObjectResultListener poy) throws CantChangeListenersException {
		if (internalstate == 1) {
			ResultCallBackListener = poy;
		} else {
			throw new CantChangeListenersException("AO_RESULT_LISTENER_ALTERED", MSGFILE, null);
		}
	}

	// -------------------------
	/**
	 * Set how many times a client will retry
	 */
	public void setRetries(int retry) {
		retries = retry;
	}

	/**
	 * Increase the timeout value for commands.  Note that this is only for real
	 * commands, not connect type messages.
	 */
	public void setTimeout(int value) {
		timeout = value;
	}

	/**  If set and all endpoints cannot be successfully resolved, terminate processing */
	public void setValidateAllEndpoints(boolean flag) {
		validateAll = flag;
	}

	/** Set attribute to check type before giving to gateway */
	public void setVerifyAsGateway(boolean flag) {
		verifyAsGateway = flag;
	}

	// -------------------------
	/**
	 * Stop request; currently does nothing and always returns true.
	 */
	public boolean stop() {
		return true;
	}

	// -------------------------
	/**
	 * Terminate request; currently does nothing and always returns true.
	 */
	public boolean terminate() {
		return true;
	}

	public GatewayControl uniqueGateway(ORBOid oo) {

		for (int i = 0; i < EndpointsToTarget.size(); i++) {
			GatewayControl gc = (GatewayControl) EndpointsToTarget.elementAt(i);

			// A null GatewayOid matches only a null oid; if a stored oid is null and oo is not,
			// the next branch throws NullPointerException.
			if ((gc.GatewayOid == null) && (oo == null)) {
				return gc;
			} else if (((Oid) gc.GatewayOid).equals(oo)) {
				return gc;
			} else {
				continue;
			}
		}
		return null;
	}

	/** Return true if all endpoints must be legal and resolvable */
	public boolean validateAllEndpoints() {
		return validateAll;
	}

	/**
	 * Validate the endpoint string parameter, at least, and then the
	 * endpoint set and availability and then the enfcemnet of that command.
	 * This code can be changed out at the action object level, as someday
	 * a Format ActionObject could have something written methods/messages.
	 */
	public abstract boolean validateCommand(int command);

	protected void validateRequest()
			throws NelNotAvailableException, IncorrectModeException, SecurityAccessException, Exception {

		if (((IGate)trcLogger).isLogging()) {
			trcLogger.text(
				1024L,
				com.syrerio.core.mmgatew.gateway.ActionObject.CLASS_NAME,
				"<validateRequest>",
				"Preparing to issue command " + getCommand() + " to gateway.\n");
		}

		// Cleared first so a pairing left over from an earlier request does not carry over; it is
		// set again only when targets are present and the counts match.
		TargetSourcePair = false;
		try {
			if (getCommand() == 0) {
				throw new IncorrectModeException("AO_COMMAND_REQUIRED", MSGFILE, null);
			}
			// bit 1: a source is required
			if ((Apoints == null) && ((addressStage & 1) == 1)) {
				if (((IGate)trcLogger).isLogging()) {
					trcLogger.text(
						1024L,
						com
							.syrerio
							.core
							.mmgatew
							.gateway
							.ActionObject
							.CLASS_NAME,
						"<validateRequest>",
						"Endpoint addresses not provided, but VERIFY_SOURCE flag is on.");
				}
				throw new IncorrectModeException("AO_INCOMPLETE_ARGS", MSGFILE, null);
			}

			// bit 2: a target is required
			if ((Bpoints == null) && ((addressStage & 2) == 2)) {
				if (((IGate)trcLogger).isLogging()) {
					trcLogger.text(
						1024L,
						com
							.syrerio
							.core
							.mmgatew
							.gateway
							.ActionObject
							.CLASS_NAME,
						"<validateRequest>",
						"Source/Target address not provided, but VERIFY_DESTINATION flag is on.");
				}
				throw new IncorrectModeException("AO_INCOMPLETE_ARGS", MSGFILE, null);
			}

			// With translation off, the caller must supply targets as well, because both arrays
			// are sent to resolveSecurity directly.
			if ((Bpoints == null) && (noXlate)) {
				if (((IGate)trcLogger).isLogging()) {
					trcLogger.text(
						1024L,
						com
							.syrerio
							.core
							.mmgatew
							.gateway
							.ActionObject
							.CLASS_NAME,
						"<validateRequest>",
						"No translate flag is on.  Application did not supply a target and source set of addresses.");
				}
				throw new IncorrectModeException("AO_INCOMPLETE_ARGS", MSGFILE, null);
			}

			// address -> source, addressdest -> target
			if (Bpoints != null) {
				// A target list must pair one to one with the source list; buildGatewayPackages
				// indexes both arrays with the same i.
				if (Bpoints.length != Apoints.length) {
					if (((IGate)trcLogger).isLogging()) {
						trcLogger.text(
							1024L,
							com
								.syrerio
								.core
								.mmgatew
								.gateway
								.ActionObject
								.CLASS_NAME,
							"<validateRequest>",
							"Number of source address does not match number of target address supplied.");
					}
					throw new IncorrectModeException("AO_UNEQUAL_ARGS", MSGFILE, null);
				}
				TargetSourcePair = true;
			}

			// validate addresses
			getNelp();
			if (nelpservice == null) {
				throw new NelNotAvailableException("AO_NEL_NOT_AVAILABLE", MSGFILE, null);
			}

			// With no translation, both sides only get security tokens, and gateway oids come from
			// our own orb lookup rather than from the NEL resolve.
			if (noXlate) {
				Apoints = nelpservice.resolveSecurity(Apoints);
				Bpoints = nelpservice.resolveSecurity(Bpoints);
				resolveOrbOids(Apoints);
			} else {
				// ok, now we know that every source array will have a target
				Apoints = nelpservice.resolve(Apoints);

				if (TargetSourcePair) {
					// target gets the security token
					Bpoints = nelpservice.resolveSecurity(Bpoints);
				}
			}

			// validate number of resolved points, and possibility of terminating all
			for (int i = 0; i < Apoints.length; i++) {
				if (Apoints[i].getNELStatus() != 32) {
					// count_unresolved is not reset in this method, so it keeps adding onto any
					// earlier count until reset or initializeActionObject runs.
					count_unresolved++;

					if (validateAllEndpoints()) {
						throw new IncorrectModeException("AO_ALL_RESOLVED_ADDRESSES", MSGFILE, null);
					} // end validate all

				}

				//Validate the target if it has been set
				if (TargetSourcePair
										&& validateAllEndpoints() &&
										Bpoints[i].getNELStatus() == 254
										) {
					throw new IncorrectModeException("AO_ALL_RESOLVED_ADDRESSES", MSGFILE, null);
				} //end validate all

				if (verifyAsGateway()) {
					if (isGateway(Apoints[i].getIPAddressString()) == false) {
						throw new IncorrectModeException("AO_NOT_GATEWAY", MSGFILE, null);
					}
				} // end verified as gateway if requested

			}
			// test zero endpoints condition
			if (count_unresolved == Apoints.length) {
				throw new IncorrectModeException("AO_NO_RESOLVED_ADDRESSES", MSGFILE, null);
			}

		} catch (Exception e) {
			if (((IGate)trcLogger).isLogging()) {
				trcLogger.text(
					512L,
					com.syrerio.core.mmgatew.gateway.ActionObject.CLASS_NAME,
					"<validateRequest>",
					"Exception during parameter validation: " + e.getMessage());
			}
			throw e;
		}

	} // end validateRequest

	/** Return true if the IP address in the collection must be validated for existence within a gateway */
	public boolean verifyAsGateway() {
		return verifyAsGateway;
	}

}
