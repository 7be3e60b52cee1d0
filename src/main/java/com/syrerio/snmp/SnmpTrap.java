package com.syrerio.snmp;

import com.syrerio.snmp.data.IPAddress;
import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.data.TimeTicks;

/**
 * An SNMPv1 trap.
 */
public class SnmpTrap extends SnmpMetaPDU {

    public OID enterprise;
    public IPAddress agentAddr;
    public int genericTrap;
    public int specificTrap;
    public TimeTicks timeStamp;
    /** The address the trap came from (set by the receiver). */
    public IPAddress senderAddr;

    /**
     * Fields still null, such as senderAddr before the receiver sets it, print as "null" because
     * StringBuffer.append accepts null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Trap enterprise=").append(enterprise);
        sb.append(" agent=").append(agentAddr).append(" sender=").append(senderAddr);
        sb.append(" generic=").append(genericTrap).append(" specific=").append(specificTrap);
        sb.append(" time=").append(timeStamp);
        // Each variable binding goes on its own indented line after the header line.
        for (int i = 0; i < varBindList.size(); i++)
            sb.append("\n    ").append(varBindList.elementAt(i));
        return sb.toString();
    }
}
