/*
 * Implements the shared part of a gateway that accepts action object packages, checks the caller's
 * rights and queues the packages for a dispatcher. The execute method is the main path: it waits
 * while the gateway is quiesced, checks the execute right, then checks device rights for each
 * target. Gateway commands (command 0) are handled at once; any other package gets a fresh ID and
 * is pushed onto the dispatch queue. The queue and dispatcher come from setDispatch, which has to
 * run before execute or any queue query is used. The remaining public methods read or change the
 * state that execute relies on, and most of them are guarded by checkPermission.
 */
package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.ipop.client.NELNetworkObject;
import com.syrerio.util.configuration.Preferences;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Subclasses supply the service name through initSvcName, the right each command needs through
 * requiredRight, the per-package executor through getExecuteObject, and any extra status items
 * through getGatewaySpecificItem.
 */
public abstract class Gateway implements IGateway {

    private final static String sClassRevision = "$Revision: @(#)29 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/Gateway.java, mm_gatew, tks_1.1.0 00/12/11 12:33:17 $";

    private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Systems\n" +
    "\n5698-TKS\n" +
    "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

        // Class name used in trace and log records
    private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.Gateway";

    /**
    ** The public static final String GATEWAY is the gateway name.
    ** <p>
    */
    public static final String GATEWAY = "gateway";

    /**
    ** The public static final String CONFIG_NODE is the Config Preference
    ** node for Gateways.
    */
     public static final String CONFIG_NODE =
                "/com/syrerio/core/mmgatew/gateway/gateway/config";

    /**
    ** The public static final String MSGFILE is the msg file used
    ** for the gateway messages.
    ** <p>
    */
     public static final String MSGFILE =
                "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg";

    /**
    ** The String TRACE_NAME is the name used for tracing.
    */
     static final String TRACE_NAME = "Gateway";

     /**
      * Permission name checked by checkAccess; it stays null until initSvcName fills it on the
      * first check.
      */
     protected String svcName;

    /**
    ** This is the static ILogger class log used to log messages.
    ** <p>
    */
    static ILogger log;

    /**
    ** This is the static ILogger class trace used to trace messages.
    ** <p>
    */
    static ILogger trace;

    /**
     * When false, execute rejects new packages with OperationNotAllowedException after the
     * permission check; packages already queued are not affected.
     */
    private boolean acceptAOP = true;
    /**
     * When true, callers of execute block in wait() until setQuiescent(false) calls notifyAll.
     */
    private boolean quiescent = false; // Quiesce mode when true

     // Security data
    protected static String RES_TYPE = "Gateway";
    /**
     * Attribute name that createSecId stores with the gateway type on the new security resource.
     */
    private static String TYPE_ATTR = "gatewayType";
    private static String READ_RIGHT = "read";
    private static String WRITE_RIGHT = "write";
    private static String EXE_RIGHT = "execute";
    private static String ICMP_RIGHT = "gatewayICMP";
    private static String SNMP_RIGHT = "gatewaySNMP";

    /**
     * These shared rights are checked against genericSecId first and then against thisSecId, so a
     * grant on either identity is enough.
     */
    protected static AccessRight readRight = new AccessRight(READ_RIGHT);
    protected static AccessRight writeRight = new AccessRight(WRITE_RIGHT);
    protected static AccessRight exeRight = new AccessRight(EXE_RIGHT);
    protected static AccessRight icmpRight = new AccessRight(ICMP_RIGHT);
    protected static AccessRight snmpRight = new AccessRight(SNMP_RIGHT);    

    private static String GW_PATHNAME = "system/services/gateway/Gateway";
    /**
     * Identity that covers gateways in general; checkPermission tries it before the identity of
     * this gateway.
     */
    protected static ISecurityIdentity genericSecId = new SecurityIdentity(1, GW_PATHNAME);

    /**
     * Per-gateway identity used by checkPermission when the generic identity does not grant the
     * right; a subclass is expected to set it, for example with createSecId.
     */
    protected ISecurityIdentity thisSecId;

    private int status = 1;

    private Preferences pref;
    /**
     * Per instance, so each Gateway keeps the value set by its own constructor,
     * and getGatewayId returns that gateway's ID.
     */
    private int GatewayId; // ID of the gateway
    /**
     * Last ID handed out to a package; it is incremented before use, so the first ID is 1.
     */
    private long ActionObjectID = 0;
    public long ActionObjectsProcessed = 0;
    public long GatewayActionObjects = 0;
    public long ActionObjectsRejected = 0;
    private IDispatch serviceDispatch = null;
    protected IDispatchQueue serviceQueue = null;
    
    /**
     * Runs the component permission check before any state is set, so a caller without the
     * permission never obtains a gateway object.
     */
    public Gateway() {
        checkAccess();
        GatewayId = -1;
        ActionObjectID = 0;
        ResetGatewayStatistics();
    }
    
    /**
     * Unlike the no-argument constructor, this one does not call ResetGatewayStatistics; the
     * counters start at their default of zero.
     */
    public Gateway(int id) {
        checkAccess();
        GatewayId = id;
    }

    /**
     * Only the processed and rejected counts are cleared; GatewayActionObjects and the ID counter
     * keep their values.
     */
    public void ResetGatewayStatistics() {

        this.ActionObjectsProcessed = 0;
        this.ActionObjectsRejected = 0;
    }

    abstract AccessRight requiredRight(int command);

    protected void checkAccess() {
        // svcName is filled lazily because the constructor calls checkAccess before any subclass
        // field set elsewhere could provide it.
        if (svcName == null) initSvcName();
        AccessController.checkPermission(new ComponentPermission(svcName));
    }

    /**
     * Never throws on denial: devices the caller may not touch are marked in the package, and
     * execute still carries on with the package.
     */
    private void checkDeviceAccess(ActionObjectPackage pkg, AccessRight right) {

        String method = "<checkDeviceAccess>";
        NELNetworkObject elt = null;
        boolean hasRight = false;
        boolean tracing = trace.isLogging();

        // A null right means the command needs no device check, which is how execute skips this
        // step when requiredRight returns null.
        if (right == null) {
            if (tracing) trace.text(1024L, CLASS_NAME, method, "NULL access right... returning");
            return;
        }

        if (pkg == null) {
            if (tracing) trace.text(1024L, CLASS_NAME, method, "NULL AO package... returning");
            return;
        }

        // first see if has access to all devices
        try {
            if (tracing) trace.text(1024L, CLASS_NAME, method, "Checking for device access right: " + right.toString() + " to all devices");
            // A single grant on the all-devices identity avoids checking each target; an exception
            // here is treated like a denial, so the per-device loop runs instead.
            hasRight = SecurityServiceManager.isAuthorized(right, DeviceSecurity.allDevices);
            if (hasRight) {
                if (tracing) trace.text(1024L, CLASS_NAME, method, "User has access right to all devices (" + right.toString() + ")");
            }
        } catch (Exception e) {
            if (tracing) trace.text(512L, CLASS_NAME, method, "isAuthorized throws an Exception: " + e + ";hasRight failed - preparing to check each endpoint");
        }

        // if not, run through the list of device and check each device one by one
        if (!hasRight) {
            checkDeviceVector(pkg.getTargetVector(), right);
        }
    }

    /**
     * Each device is checked on its own, so one denied device does not stop the others being
     * checked.
     */
    private void checkDeviceVector(Vector devices, AccessRight right) {

        String method = "<checkDeviceVector>";
        boolean tracing = trace.isLogging();

        for (int i = 0; i < devices.size(); i++) {
            NELNetworkObject elt = (NELNetworkObject)devices.elementAt(i);

            try {
                checkPermissionForDevice(right, elt);
            } catch (SecurityAccessException e) {
                if (tracing) trace.text(1024L, CLASS_NAME, method, "Setting NELStatus to UNAUTHORIZED for " + elt.getIPAddressString() + ":" + elt.getPrivateNetworkID());
                // The trace calls this status UNAUTHORIZED; the device stays in the vector with
                // that status set.
                elt.setNELStatus(254);
            }
        }
    }

    /**
     * Checks the generic gateway identity first and falls back to this gateway's identity; any
     * exception raised during the checks is logged as SECURITY_ERROR and reported as
     * SecurityAccessException with the ACCESS_DENIED key.
     */
    protected void checkPermission(AccessRight ar) throws SecurityAccessException {

        String method = "<checkPermission>";
        boolean logging = log.isLogging();
        boolean tracing = trace.isLogging();

        AccessControlException ace = new AccessControlException("Access denied to the requested Gateway.");

        //  Check the access using the permission check mechanism already available
        if (tracing) trace.text(1024L, CLASS_NAME, method, "Checking access to generic Gateway (" + ar.toString() + ")");
        try {
            if (!SecurityServiceManager.isAuthorized(ar, genericSecId)) {
                if (tracing) trace.text(1024L, CLASS_NAME, method, "Access denied to generic Gateway. Checking access to this Gateway (" + ar.toString() + ")");
                if (!SecurityServiceManager.isAuthorized(ar, thisSecId)) {
                    if (tracing) trace.text(1024L, CLASS_NAME, method, "Access denied to this Gateway (" + ar.toString() + ")");
                    throw new SecurityAccessException("ACCESS_DENIED", MSGFILE, ace);
                } else {
                    if (tracing) trace.text(1024L, CLASS_NAME, method, "Access granted to this Gateway (" + ar.toString() + ")");
                }
            } else {
                if (tracing) trace.text(1024L, CLASS_NAME, method, "Access granted to generic Gateway (" + ar.toString() + ")");
            }
        } catch (Exception e) {
            if (logging) log.msg(1L, CLASS_NAME, method, "SECURITY_ERROR", MSGFILE);
            throw new SecurityAccessException("ACCESS_DENIED", MSGFILE, e);
        }
    }

    private void checkPermissionForDevice(AccessRight right, NELNetworkObject dev) throws SecurityAccessException {

        String method = "<checkPermissionForDevice>";
        boolean tracing = trace.isLogging();

        // check permission for device
        String addr = dev.getIPAddressString() + ":" + dev.getPrivateNetworkID();
        ISecurityIdentity secId = DeviceSecurity.getSecId(addr);
        String secGroup = "UNDEFINED";
        String secIdString = "NULL";

        // When no identity exists, the group and identity text keep their placeholders so the
        // trace lines still print, and the authorization call gets a null identity.
        if (secId != null) {
            secGroup = DeviceSecurity.getSecGroup(secId);
            secIdString = secId.toString();
        } else if (tracing) {
            trace.text(1024L, CLASS_NAME, method, "No security identity for device: " + addr + "; access will be denied by default");
        }

        if (tracing) trace.text(1024L, CLASS_NAME, method, "Checking access right: " + right.toString() + "\n" + " device: " + addr + "\n device group: " + secGroup + "\n.Device security identity: " + secIdString);

        try {
            if (!SecurityServiceManager.isAuthorized(right, secId)) {
                if (tracing) trace.text(1024L, CLASS_NAME, method, "Access denied: " + right.toString() + "; device: " + addr  + "; device group: " + secGroup );
                throw new SecurityAccessException("ACCESS_DENIED", MSGFILE, null);
            }
        } catch (Exception e) {
            if (tracing) trace.text(512L, CLASS_NAME, method, "isAuthorized throws an Exception: " + e + "\nAccess denied: " + right.toString() + "; device: " + addr  + "; device group: " + secGroup );
            throw new SecurityAccessException("ACCESS_DENIED", MSGFILE, e);
        }

        if (tracing) trace.text(1024L, CLASS_NAME, method, "Access granted: " + right.toString() + "; device: " + addr  + "; device group: " + secGroup );

    }

    public Long convertActionObjectReference(long ref) {
        return(new Long(ref));
    }

    /*
     * Creates a new Security Identity for the specified type of gateway.
     * The original security context is restored afterwards.
     */
    
    protected ISecurityIdentity createSecId(String type) throws Exception {
    
        String method = "<createSecId>";
        boolean tracing = trace.isLogging();
        
        ISecurityContext sctxt = null;
        ISecurityContext saved_sctxt = null;
        ISecurityIdentity secId;
        
        String orbname = Orb.getName();
        String thisGateway = GW_PATHNAME + type + '_' + orbname;
        
        // Change to using the kernel service role for this
        
        try {
        
            // The caller's context is saved before anything else so the finally block can restore
            // it even when the login or the resource calls fail.
            saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
        
            AuthenticationContext actxt = new AuthenticationContext();
                
            try {
                AccessController.doPrivileged(new AcnInitializeAction(actxt, "system/services/principals/gateway/Gateway"));
                actxt.loginNoThread();
                sctxt = actxt.getSecurityContext();
            } catch(Exception e) {
                // make sure the real exception is caught, not PrivilegedActionException
                if (e instanceof PrivilegedActionException) {
                    PrivilegedActionException pae = (PrivilegedActionException)e;
                    e = pae.getException();
                }
                throw(e);
            } 
            
            if (tracing) trace.text(1024L, CLASS_NAME, method, "Setting security context to KernelService role.");
            
            // The resource calls below run under the context obtained by logging in as the gateway
            // principal, not under the caller's context.
            SecurityContextUtils.setCurrentSecurityContext(sctxt);

            // first see if security identity exists.
            // if it does, it must be removed.
    
            try {
                // If the attribute lookup succeeds the resource exists and is removed, so the add
                // below always creates a fresh resource; UnauthorizedException is taken to mean it
                // does not exist yet.
                SecurityServiceManager.getResAttributes(1, thisGateway);
                SecurityServiceManager.removeResource(1, thisGateway);
            } catch (UnauthorizedException e) {
                // Do nothing here - normal path.
            }
          // now create it.
    
            BasicAttributes resAttrs = new BasicAttributes();
            resAttrs.put(new BasicAttribute(TYPE_ATTR, type));
            // The new resource is typed with RES_TYPE and carries the gateway type as its
            // gatewayType attribute.
            secId = SecurityServiceManager.addResource(thisGateway, RES_TYPE, resAttrs, true);
    
        }
        finally {
            if (tracing) trace.text(1024L, CLASS_NAME, method, "Restoring original security context.");
            SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
        }
        
        return(secId);
        
    }

    /**
     * Synchronized so the quiescence wait, the counter update and the ID assignment happen under
     * this gateway's monitor; wait releases the monitor so setQuiescent can run meanwhile.
     */
    public synchronized Object execute(Object AOPackage) throws Exception {

        String method = "<execute>";

        Vector systemResult = null;
        boolean tracing = trace.isLogging();

        // A loop rather than a single wait, so a thread woken while quiescent is still true waits
        // again.
        while (quiescent) {
            wait();
        }
        
        checkPermission(exeRight);

        if (!acceptAOP) {

            if (tracing) trace.text(1024L, CLASS_NAME, method, "gateway is stopped.");

            throw new OperationNotAllowedException("GATEWAY_STOPPED",
                                                   MSGFILE, "gateway", null);

        }

        // Counted only after the quiescence, permission and stop checks pass, so rejected calls do
        // not raise this count.
        ActionObjectsProcessed += 1;

        ActionObjectPackage sams = (ActionObjectPackage)AOPackage;

        if (tracing) trace.text(1024L, CLASS_NAME, method, "processing " + sams);

        // check permission; command 0 is a gateway command

        int command = sams.getCommand();
        AccessRight targetRight = null;

        // Command 0 always needs the device write right; other commands take whatever right the
        // subclass reports, and a null right skips the device check.
        if (command != 0) {
            targetRight = requiredRight(command);
        } else {
            targetRight = DeviceSecurity.writeRight;
        }

        if (targetRight != null) checkDeviceAccess(sams, targetRight);
        if (command == 0) {

            // Gateway commands are handled at once and never queued, so no ID is assigned and null
            // is returned.
            processGatewayAO(sams);
            return(null);
        }

        systemResult = new Vector(1,1);

        // getActionObjectReference checks the execute right again; the lock it takes is already
        // held by this thread. If the last ID was 4, the package gets 5 and the result vector
        // holds just [5].
        Long tempID = getActionObjectReference();

        sams.setActionObjectID(tempID);

        serviceQueue.pushObject(AOPackage);

        if (tracing) trace.text(1024L, CLASS_NAME, method, "going back to ActionObject, ActionObjectPackage: " + sams);

        systemResult.addElement(tempID);
        return(systemResult);
    }

    public boolean getAcceptAOP() throws Exception {
        checkPermission(readRight);
        return(acceptAOP);
    }

    /**
     * Increments without any permission check, sharing the counter with getActionObjectReference,
     * so both hand out IDs from one sequence.
     */
    public synchronized long getActionObjectID() {
        return( ++ActionObjectID);
    }

    public synchronized Long getActionObjectReference() throws Exception {
        checkPermission(exeRight);
        ActionObjectID += 1;
        return(new Long(ActionObjectID));
    }

    public long getActionObjectsProcessed() {
        return(ActionObjectsProcessed);
    }

    public long getActionObjectsRejected() {
        return(ActionObjectsRejected);
    }

    /**
     * Assumes the queue from setDispatch is a DispatchQueue; the cast fails otherwise.
     */
    public boolean getDispatchAOP() throws Exception {
        checkPermission(readRight);
        DispatchQueue queue = (DispatchQueue) serviceQueue;
        return(queue.getPop());
    }

    public Object [] getDispatchedAOPs() throws Exception {
        checkPermission(readRight);

            // Get AOs from Dispatch AO DECs.

        Hashtable  tbl     = serviceDispatch.gethashTable();
        Enumeration aoDECs = tbl.elements();
        Dispatch.DispatchExecuteContext val;
        int      size      = tbl.size();
        int      i         = 0;

        Dispatch dispatch = (Dispatch)serviceDispatch;

        Object[] aops      = new Object [(int) size];

        while (aoDECs.hasMoreElements()) {
            val = (Dispatch.DispatchExecuteContext)aoDECs.nextElement();
            aops[i++] = val.mypackage;
        }

        return(aops);
    }

    public abstract DispatchExecute getExecuteObject(ActionObjectPackage pkg);

    public int getGatewayId() {
        return(GatewayId);
    }

    /**
     * Four item names are answered here from the shared counters and the queue and dispatcher; any
     * other name is passed to getGatewaySpecificItem. Each call checks the read right, including
     * the nested calls made by getGatewayStatus.
     */
    public GatewayStatus getGatewayItem(String item) throws Exception {
        checkPermission(readRight);
        GatewayStatus lineStatus = new GatewayStatus(item);

        if (item.equals("IGATEWAYPACKETS") ) {

            lineStatus.setContents((new Long(getActionObjectsProcessed())).toString() );
            return(lineStatus);
        }

        if (item.equals("IPACKETSREJECTED") ) {

            lineStatus.setContents((new Long(getActionObjectsRejected())).toString() );
            return(lineStatus);
        }

        if (item.equals("IPACKETSQUEUED") ) {

            lineStatus.setContents((new Integer(serviceQueue.itemsInQueue())).toString() );
            return(lineStatus);
        }

        if (item.equals("IPACKETSINPROCESS") ) {

            lineStatus.setContents((new Integer(serviceDispatch.getCommandsInProcess())).toString() );
            return(lineStatus);
        }


        return(getGatewaySpecificItem(item));
    }

    public abstract GatewayStatus getGatewaySpecificItem(String item) throws Exception;


    /**
     * Reports packets processed, queued and in process; the rejected count is available only
     * through getGatewayItem.
     */
    public synchronized Vector getGatewayStatus() throws Exception {
        checkPermission(readRight);
        Vector GatewayStatuses = null;

        GatewayStatuses = new Vector(1,1);

        GatewayStatuses.addElement((Object)getGatewayItem("IGATEWAYPACKETS"));
        GatewayStatuses.addElement((Object)getGatewayItem("IPACKETSQUEUED"));
        GatewayStatuses.addElement((Object)getGatewayItem("IPACKETSINPROCESS"));

        return(GatewayStatuses);
    }

    public Object [] getQueuedAOPs() throws Exception {
        checkPermission(readRight);

        DispatchQueue queue =(DispatchQueue)serviceQueue;

        return ((Object [] )queue.getElements());

    }

    public boolean getQuiescent() throws Exception {
        checkPermission(readRight);
        return( quiescent);
    }

    abstract void initSvcName();

    /**
     * Execute does not assign an ID for command 0, so the ID passed to the dispatcher is whatever
     * the package already carried.
     */
    protected void processGatewayAO(ActionObjectPackage AOP) {

        this.GatewayActionObjects += 1;
        int subCommand = AOP.getSubCommand();

        // Sub-command 0 and values outside 1 to 3 are counted but do nothing else.
        switch (subCommand) {
            case 0: {
                return;
            }

            // sub-commands 1 to 3 override the dispatcher
            case 1:
            case 2:
            case 3: {
                serviceDispatch.override(subCommand,AOP.getActionObjectID());
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Searches a snapshot of the queue for the first package whose ID equals aopID; it returns
     * false when the queue is empty, no package matches, or the queue refuses the removal.
     */
    public boolean removeAOP(Long aopID) throws Exception {
        checkPermission(exeRight);
        DispatchQueue queue = (DispatchQueue)serviceQueue;
        Object [] aops = queue.getElements();

        if ((aops == null) || (aops.length == 0)) return(false);



        ActionObjectPackage aop = null;
        int i = 0;
        for (i = 0; i < aops.length; i++) {
            aop = (ActionObjectPackage)aops[i];
            if (aop.getActionObjectID().equals(aopID) ) break;
        }
        // Reaching the end of the loop without a break means no match; checking i rather than aop
        // avoids using the last package compared.
        if (i == aops.length) return(false);

        boolean removal = queue.remove(aops[i]);

        if (!removal)
            return (removal);


        // Only a package actually taken off the queue has its action object told to finish, with
        // this package's gateway identifier.
        IActionObject remoteAO = aop.getActionObject();

        remoteAO.finalExecute(aop.getGatewayIdentifier(),255);
        return(true);
    }

    public void setAcceptAOP(boolean accept) throws Exception {
        checkPermission( exeRight);
        acceptAOP = accept;
    }

    /**
     * Must be called before execute or the queue methods, since they use serviceQueue and
     * serviceDispatch directly; the queue always comes from the dispatcher given here.
     */
    public void setDispatch(IDispatch builtDispatch) {

        serviceDispatch = builtDispatch;
        serviceQueue    = null;
        serviceQueue    = builtDispatch.getQueue();

    }

    /**
     * Sets the pop flag on the queue, which getDispatchAOP reads back, and has the same
     * DispatchQueue cast as getDispatchAOP.
     */
    public void setDispatchAOP(boolean dispatchAOP) throws Exception  {
        checkPermission(exeRight);
        DispatchQueue queue = (DispatchQueue)serviceQueue;

        queue.setPop((boolean)dispatchAOP);
    }

   /**
    * Synchronized so it shares the monitor with execute, which must hold it to call notifyAll.
    */
   public synchronized void setQuiescent(boolean mode) throws Exception  {
       
        checkPermission(exeRight);
        quiescent = mode;

        // Only leaving quiescence wakes the waiting callers; entering it just makes later callers
        // of execute wait.
        if (!quiescent) {
            notifyAll(); // Notify waiting processes
        }
    }
    
}
