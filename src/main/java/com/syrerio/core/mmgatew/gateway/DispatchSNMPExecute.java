package com.syrerio.core.mmgatew.gateway;

import com.objectspace.voyager.Proxy;
import com.syrerio.correlator.IEventProcessor;
import com.syrerio.ipop.client.NELNetworkObject;
import com.syrerio.snmp.SnmpPDU;
import com.syrerio.snmp.utils.Queue;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to perform all necessary processing for a specific SNMP
 * Action Object.
 * <p>
 */

public class DispatchSNMPExecute extends DispatchExecute {

    private static final String sClassRevision =
        "$Revision: @(#)61 1.1.1.2 gatew/src/com/syrerio/core/mmgatew/gateway/DispatchSNMPExecute.java, mm_gatew, tks_1.1.0 01/03/28 13:36:30 $";

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Corp.\n";

    private static final String CLASS_NAME =
        "com.syrerio.core.mmgatew.gateway.DispatchSNMPExecute";

    private static final String GATEWAY_SNMP_TRAP_NODE =
            "/com/syrerio/core/mmgatew/gateway/GatewaySNMP/traps";

    private ActionObjectSnmpPackage aop = null;
    private SimpleSnmpManager manager = null;
    private int[] dataReceivedCounter = null;
    private int[] numExpectedData = null;
    private int[] reference = null;
    private int[] status = null;
    private int[] resultStatus = null;
    private int index = 0;
    private Long aoID = null;
    private Vector result = null;
    private String rule = null;
    private static final int SUCCESS = 0;
    private static Object lock = new Object();

    /**
     * Constructor
     *
     * @param aoPackage An SnmpActionObject package containing all information
     *                 needed to perform this execution command.
     */
    DispatchSNMPExecute(ActionObjectSnmpPackage aoPackage) {
        // Initialize this instance.
        if ( GatewaySNMPTrace.trace.isLogging() ){
            GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, "<DispatchSNMPExecute>", "Constructor for DispatchSNMPExecute invoked.");
        }
        this.aop = aoPackage;
        this.result = new Vector();

        // The package is read through its ActionObjectPackage view to obtain the action object ID
        // used to key sessions and completion reports.
        aoID = ((ActionObjectPackage)this.aop).getActionObjectID();
        if (aoID == null ) {
          if ( GatewaySNMPTrace.trace.isLogging() ){
            GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, "<DispatchSNMPExecute>","The aoID was 0 so we made one which is wierd.");
          }
          // Falls back to ID 1, so several packages without an ID would share the same session
          // key.
          aoID = new Long(1);
        }
    }

    /**
     * changeRuleID - This method appends newID to the ruleID provided
     *    in an SNMP rule.
     *
     * @param rule The rule whose ID is extended.
     * @param newID The value appended to the rule ID.
     */
    protected String changeRuleID(String rule, String newID) {

        // Expects a rule shaped like "prefix(ID rest" with the first '(' before the first space;
        // for "(7 x)" and newID "42" the result is "(742 x)". Without a space, or with the space
        // before '(', substring throws.
        int firstIndex = rule.indexOf('(');
        int lastIndex = rule.indexOf(' ');
        String firstPart = new String(rule.substring(0, firstIndex + 1));
        String ruleID = new String(rule.substring(firstIndex + 1, lastIndex));
        String lastPart = new String(rule.substring(lastIndex, rule.length()));
        String newString = new String(firstPart + ruleID + newID + lastPart);
        return newString;
    }

    /**
     * Called after the execute function completes.
     * Everything is handled in the Action Object Package (aop) so this method
     * makes sure that the aop data gets cleaned up.
     *
     */
    public void cleanUp() {
        // status and resultStatus are not cleared here.
        this.aop = null;
        this.dataReceivedCounter = null;
        this.numExpectedData = null;
        this.reference = null;
        this.aoID = null;
        this.result = null;
        this.index = 0;
    }

    /**
     * execute - This method calls handles all processing of the individual
     * action object and all target(s) in the action object. This
     * includes building the required data buffers, communicating with the
     * snmp management class, building the result values and passing
     * these results back to the ActionObjectSnmpPackage.
     */
    private void execute() {
        String method = "<execute>";
        boolean tracing = GatewaySNMPTrace.trace.isLogging();
        if ( tracing ){
        	GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "execute entered .");
        }
        // All per-target arrays are sized from the target vector and indexed by the same position,
        // so index i always refers to the i-th target.
        Vector nelNO = this.aop.getTargetVector();
        String ipAddress[] = new String[1];
        this.dataReceivedCounter = new int[nelNO.size()];
        this.numExpectedData = new int[nelNO.size()];
        this.reference = new int[nelNO.size()];
        this.status = new int[nelNO.size()];
        this.resultStatus = new int[nelNO.size()];
        this.index = 0;

        while (index < nelNO.size()) {
                // Retrieve the target from the vector.
            NELNetworkObject nel = (NELNetworkObject) nelNO.get(index);
            if ( tracing ){
            	GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Processing item "+index+" in package (target address is "+nel.getIPAddressString()+")");
            }
            // An unauthorized target gets status 2 to indicate an access problem.

            resultStatus[index] = -1;
            status[index] = -1;

            reference[index] = nel.getReference();

            // A target with NEL status 0xfe is not contacted; status 2 is set and its results are
            // filled with failure entries later.
            if (nel.getNELStatus() == 0xfe) {
                status[index] = 2;
                GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Unauthorized status in SNMP AO; addr = "+nel.getIPAddressString());
            } else {

                Queue rspQ = new Queue(true);
                try {
                ipAddress[0] = nel.getIPAddressString();

                // Ok, we've verified that there isn't an access issue
                // so lets create a new session with the SnmpManager.
                if (!((this.aop.getCommand() ==
                       4) ||
                      (this.aop.getCommand() ==
                       5))) {
                    if (!manager.createSession(this.aoID, ipAddress,
                                               false,
                                               this.aop.getGetCommunityName(),
                                               this.aop.getSetCommunityName(),
                                               this.aop.getRetries(),
                                               this.aop.getTimeout(),
                                               this.aop.getMode() &
                                               ((1 << 16) - 1),
                                               rspQ)
                        ) {
                        // A failed session ends the whole action object with code 4; no results
                        // are set for this or later targets.
                        getCmdCompleteHandler ().handleCmdComplete (aoID,
                                4);
                        return;
                    }

                    // The low 16 bits of the mode select the request kind; mode 1 yields one
                    // response PDU, otherwise one per OID.
                    if ( (this.aop.getMode() & ((1 << 16) - 1)) ==
                        1) {
                        this.numExpectedData[index] = 1;
                    } else {
                        this.numExpectedData[index] = this.aop.getOids().length;
                    }
                }

                // At this point, we've obtained the required info, assuming
                // there were no errors.
                // - Check command for 'set trap listener' or 'delete
                //   trap listener'.
                // - build data
                // - call given snmp manager's 'snmpExecute' method
                if ( tracing ){
                    GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "SNMP command "+
                                                this.aop.getCommand() +
                                                "  being sent to the manager.");
                }
                switch (this.aop.getCommand()) {
                case 1:
                    this.status[index] = manager.snmpExecute(this.aoID,
                            ipAddress[0],
                            1, this.aop.getOids(),
                            ((ActionObjectSnmpPackage)
                             this.aop).getBagData());
                    break;
                case 2:
                    this.status[index] = manager.snmpExecute(this.aoID,
                            ipAddress[0],
                            2, this.aop.getOids(), null);
                    break;
                case 3:
                    this.status[index] = manager.snmpExecute(this.aoID,
                            ipAddress[0],
                            3, this.aop.getOids(), null);
                    break;
                case 4: {
          this.rule = this.aop.getRules();
          IEventProcessor callback = this.aop.getRuleCallback();
          if (this.rule == null) {
            GatewaySNMPTrace.log.msg(4L,
                                     CLASS_NAME, method, "NO_RULE",
                                     "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
          } else {
            try {
              // get the remote hashCode of the object.  This will throw a class cast exception for
              // non Voyager objects
              int hashcode = ((Proxy)callback).remoteHashCode();
              // The callback's hash is appended to the rule ID so each listener registers under
              // its own rule name.
              String newRule = changeRuleID(this.rule,
                                            String.valueOf(java.lang.Math.abs(hashcode)));
              manager.addTrapListener(newRule, callback);

              Preferences pref = null;
              try {
                       pref = ExtendedPreferences.forName(
                                     GATEWAY_SNMP_TRAP_NODE);
              }
              catch (IllegalArgumentException e) {
                       GatewaySNMPTrace.trace.text(512L,
                                                   CLASS_NAME,
                                                   "<run>",
                                                   "Exception looking up trap node: " +
                                                   e);
              }
              // The proxy's external form is stored as the decimal codes of its characters joined
              // by '.', e.g. "ab" becomes "97.98".
              if (pref != null) {
                // convert the external form of the proxy to a string of characters separated
                // by '.' for a preference variable use.
                String exForm = ((Proxy)callback).toExternalForm();
                char[] charArr = exForm.toCharArray();
                String str = Integer.toString(charArr[0]);
                for (int i = 1; i < charArr.length; i++) {
                  str = str + "." + (int)charArr[i];
                }
                try {
                          pref.put(newRule,str);
                }
                catch (java.lang.NullPointerException e) {
                       GatewaySNMPTrace.trace.text(512L,
                                                   CLASS_NAME,
                                                   "<run>",
                                                   "Exception putting trap attribute: " +
                                                   e);
                }
              }
            } catch (java.lang.ClassCastException e) {
              // callback is a non-Voyager object
              String newRule = changeRuleID(this.rule, String.valueOf(java.lang.Math.abs(callback.hashCode())));
              manager.addTrapListener(newRule, callback);
              // The lock only guards creating the table; the put below runs outside it.
              synchronized(lock) {
                if (com.syrerio.core.mmgatew.gateway.ActionObjectSnmpPackage.localListeners == null)
                  com.syrerio.core.mmgatew.gateway.ActionObjectSnmpPackage.localListeners =
                      new Hashtable();
              }
              if (tracing) {
                GatewaySNMPTrace.trace.text(1024L,
                    CLASS_NAME, "<run>",
                    "add local listener to hashtable: (" + newRule + ", " + callback + ")");
              }
              ActionObjectSnmpPackage.localListeners.put(newRule, callback);
            }
          }
                    break;
        }
        case 5: {

          this.rule = this.aop.getRules();
          if (this.rule == null) {
            GatewaySNMPTrace.log.msg(4L,
                                     CLASS_NAME, method, "NO_RULE",
                                     "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");
          } else {
            try {
              // get the remote hashCode of the object.  This will throw a class cast exception for
              // non Voyager objects
              int hashcode = ((Proxy)(this.aop.getRuleCallback())).remoteHashCode();
              // ruleID is the bare ID plus hash, which removeTrapListener uses; orgRule is the
              // full changed rule, the key used when storing in preferences.
              String ruleID = new StringBuffer(getRuleID(this.rule)).append(java.lang.Math.abs(hashcode)).toString();
              String orgRule = changeRuleID(this.rule,String.valueOf(java.lang.Math.abs(hashcode)));

              Preferences pref = null;
              try {
                       pref = ExtendedPreferences.forName(
                                     GATEWAY_SNMP_TRAP_NODE);
              }
              catch (IllegalArgumentException e) {
                       GatewaySNMPTrace.trace.text(512L,
                                                   CLASS_NAME,
                                                   "<run>",
                                                   "Exception looking up trap node: " +
                                                   e);
              }
              if (pref != null) {
                // The preference entry is removed before the manager listener, so a failing
                // removal still leaves no stored entry.
                pref.remove(orgRule);
              }

              try {
                manager.removeTrapListener(ruleID);
              }
              catch (Exception e) {
                GatewaySNMPTrace.trace.text(1024L,
                                            CLASS_NAME, method,
                                            "removeTrapListener exception: " +
                                            e);
              }
            } catch (java.lang.ClassCastException e) {
              // callback is a non-Voyager object
              int hashcode = (aop.getRuleCallback()).hashCode();
              String ruleID = new StringBuffer(getRuleID(this.rule)).append(java.lang.Math.abs(hashcode)).toString();
              try {
                manager.removeTrapListener(ruleID);
              }
              catch (Exception e1) {
                GatewaySNMPTrace.trace.text(1024L,
                    CLASS_NAME, method,
                    "removeTrapListener exception: " + e1);
              }
              String orgRule = changeRuleID(this.rule,String.valueOf(java.lang.Math.abs(hashcode)));
              if (com.syrerio.core.mmgatew.gateway.ActionObjectSnmpPackage.localListeners != null) {
                if (tracing) {
                  GatewaySNMPTrace.trace.text(1024L,
                      CLASS_NAME, "<run>",
                      "remove local listener from hashtable: (" + orgRule + ", " + aop.getRuleCallback() + ")");
                }
                ActionObjectSnmpPackage.localListeners.remove(orgRule);
              }
            }
          }
          break;
        }
        default:
                    throw new IncorrectModeException("AO_ILLEGAL_COMMAND",
                            "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg", null);
                }
                // Set trap listener mode means that there is no pdu to
                // dequeue.  We just need to stop here.
                if ((this.aop.getCommand() ==
                      4) ||
                     (this.aop.getCommand() ==
                      5)) {
                    getCmdCompleteHandler ().handleCmdComplete (this.aoID,
                            this.SUCCESS);
                    return;
                }
                if ( tracing ){
            	GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Status of "+status[index]+" returned.");
                }
                } catch (Exception e) {
                    // The command failed for this target; log it and go on
                    // with the next one.
                    if ( tracing ){
                        GatewaySNMPTrace.trace.text(512L, CLASS_NAME, method, "Exception thrown after generating command: " + e.getMessage());
                    }
                    GatewaySNMPTrace.log.exception (4L, CLASS_NAME, method, e);
                }

            }
            this.index ++;
        }

        SnmpDeviceSession[] sdsArray = new SnmpDeviceSession[nelNO.size()];
        if ( tracing ){
            GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Starting to examine results for id "+this.aoID);
        }
        this.index = 0;
        while (index < nelNO.size()) {
            if ( tracing ){
                GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Building results for index "+this.index);
            }
            // result is reused for each target; only the final target's responses remain for
            // getResults.
            this.result.clear ();
            sdsArray[index] = manager.getSession(this.aoID,((NELNetworkObject)nelNO.get(index)).getIPAddressString());
            // Targets that failed, including unauthorized ones, skip dequeuing and get failure
            // entries below.
            if (this.status[index] == SUCCESS) {
                this.resultStatus[index] = -1;
                // Dequeue all pdu's to be interpreted
                // and stored before the object can be
                // returned.
                while (this.dataReceivedCounter[index] < this.numExpectedData[index]) {
                    SnmpPDU rsp = (SnmpPDU) sdsArray[index].rspQ.dequeue();
                    if ( tracing ){
                        GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Response object dequeued and stored in result.");
                    }
                    SnmpActionResult SAresult = SnmpActionResult.getResult(rsp);
                    this.result.add(SAresult);
                    this.dataReceivedCounter[index]++;
                }

                if (this.dataReceivedCounter[index] ==
                    this.numExpectedData[index]) {
                    this.resultStatus[index] = SUCCESS;
                }
                if ((this.dataReceivedCounter[index] !=
                     this.numExpectedData[index]) && (tracing)) {
                    GatewaySNMPTrace.trace.text(512L, CLASS_NAME, method, "Data received < Expected.\n --> dataReceivedCounter[" +
                                index + "]: " +
                                this.dataReceivedCounter[index] + "\n " +
                                "numExpectedData[" + index + "]: " +
                                this.numExpectedData[index]);
                }
               }

            if ( tracing ){
                GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "All pdu's returned setting results for user.");
            }
            SnmpActionResult[] results = null;
            // Must be success in both fields to be successful.
            if ((this.status[index] !=
                 SUCCESS) || (this.resultStatus[index] != SUCCESS)) {
                if ( tracing ){
                    GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Results were not successful - building returned data");
                }
                // Failure results have one entry per expected response; for an unauthorized target
                // this is zero entries because numExpectedData stayed 0.
                results = new SnmpActionResult[
                          this.numExpectedData[index]];
                for (int i = 0; i < this.numExpectedData[index]; i++) {
                    results[i] = new SnmpActionResult(1,
                            3);
                }

            } else {
                if ( tracing ){
                    GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Results were successful - building result object");
                }
                results = new SnmpActionResult[
                          this.result.size()];
                this.result.toArray(results);
            }
            if ( tracing ){
                GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Setting the results in the package");
            }
	    try {
            	((ActionObjectPackage)this.aop).setResult(reference[index],results);
	    } catch (Exception e) {
		GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, method, "Exception after setResult : "+e.getMessage());
	    }

	    this.index ++;

        }

        //set rc to 0 and proceed.
        getCmdCompleteHandler ().handleCmdComplete (this.aoID,
                0);
        manager.closeSession(this.aoID);

        if ( tracing ){
            GatewaySNMPTrace.trace.text(64L, CLASS_NAME, method, "Exiting method");
        }

    }

    /**
     * Gets the results from the completed AO.
     * @return Vector The results created from the executed ao
     */
    public Vector getResults() {
        return this.result;
    }

    /**
     * getRuleID - Get the rule ID used by the SNMP API to uniquely
     *   identify which rule the system is trying to change or
     *   manipulate.
     *
     * @param rule The rule from which the id is needed.
     * @return String The rule ID.
     */

    protected String getRuleID(String rule) {
        int firstIndex = rule.indexOf('(');
        int lastIndex = rule.indexOf(' ');
        return new String(rule.substring(firstIndex+1,lastIndex));

    }

    /**
     * Attempts to get an instance of the SimpleSnmpManager.
     *
     * @return boolean Success = true or Failure = false
     */
    protected boolean getSnmpManager() {
        try {
            manager = SimpleSnmpManager.getInstance();
            if (manager == null) {
                if ( GatewaySNMPTrace.trace.isLogging() ){
                    GatewaySNMPTrace.trace.text(512L, CLASS_NAME, "<getSnmpManager>", "Unable to get an instance of the SimpleSnmpManager service.");
                }
                return false;
            } else
                return true;
        } catch (Exception e) {
            if ( GatewaySNMPTrace.trace.isLogging() ){
                GatewaySNMPTrace.trace.text(512L, CLASS_NAME, "<getSnmpManager>", "Exception returned attempting to get an instance of the SNMP Manager." + e.getMessage());
            }
            return false;
        }

    }

    /**
     * run
     * This method is the 'run' method.  All tasks are initiated from here so
     * that slow or unresponsive Network Elements (N.E.s) do not block the caller.
     *
     */
    public void run() {

        if ( GatewaySNMPTrace.trace.isLogging() ) {
            GatewaySNMPTrace.trace.entry(1024L, CLASS_NAME, "<run>", "run method invoked.");
        }

        if (!getSnmpManager()) {
            GatewaySNMPTrace.trace.text(512L, CLASS_NAME, "<run>", "Couldn't get a reference to our SnmpManager - probably the SnmpService isn't up.");
            // Couldn't get a manager.
            getCmdCompleteHandler ().handleCmdComplete (((ActionObjectPackage)( this.aop)).getActionObjectID(),
                    4);
            return;

        }

        // We're good to execute, procede.
        execute();

        // Runs after execute so getResults returns null afterwards.
        cleanUp();

        if ( GatewaySNMPTrace.trace.isLogging() ) {
            GatewaySNMPTrace.trace.text(1024L, CLASS_NAME, "<run>", "Run method completed.");
        }

    }

}
