package com.syrerio.core.mmgatew.gateway;

import com.syrerio.snmp.SnmpSession;
import com.syrerio.snmp.utils.Queue;

/**
 * This is a SnmpSession allotted for a particular device object, together
 * with the object holding it, the time it was last used and its options.
 */
public class SnmpDeviceSession {

    private static final String COPYRIGHT =
          "\nLicensed Materials - Property of IBM\n" +
          "\n" +
          "5698-TKS\n" +
          "\n" +
          "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"   +
          "\n" +
          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
          "restricted by GSA ADP Schedule Contract with IBM Corp.\n";


    /**
     * The first two fields are public, while the remaining fields can only be reached from within
     * the package.
     */
    public SnmpSession session;                //SnmpSession Object
    public Queue     rspQ;                    //Queue associated with the session
    /**
     * sessionLastUsed holds the time of last use, which is compared against the inactive timeout.
     */
    long             sessionLastUsed;         //Time of last usage

    Long             AOid;                    //Object holding this SnmpSession
    int              option;                  //Options of the SnmpSession

    /**
     * Class constructor with nulls.
     */
    public SnmpDeviceSession() {
        session = null;
        rspQ = null;
        sessionLastUsed = 0;
        // A holder id of 0 marks a session that no object holds yet.
        AOid = new Long(0);
        option = 0;
    }

    /**
     * Class constructor saving parameters.
     */
    public SnmpDeviceSession (
          SnmpSession session,
          Queue rspQ,
          long LastUsed,
          Long AOid, 
          int option) {

        this.session         = session;
        this.rspQ            = rspQ;
        this.sessionLastUsed = LastUsed;
        this.AOid            = AOid;
        this.option          = option;
    }


    /**
     * Dump out this SnmpDeviceSession so the contents can be seen.
     * Does not give out the SnmpSession contents, just the holder,
     * the last time it was used and the option.
     * @return String of SnmpDeviceSession.
     */
    public String dump() {
        // The session and queue are left out, so the output shows only holder, time and option.
        String message = new String(
              "\n\tsessionLastUsed: " + sessionLastUsed +
              "\n\tAOid: "            + AOid +
              "\n\toption:"           + option);
        return message;
    }

}
