package com.syrerio.snmp;

/**
 * An SNMPv2c PDU; for GETBULK (operation 4) it carries non-repeaters and max-repetitions.
 */
public class SnmpV2PDU extends SnmpPDU {

    public int nonRepeaters;
    public int maxRepetitions;

    public SnmpV2PDU() {
    }

    /**
     * Copies the GETBULK fields after the base class has copied the common PDU fields.
     */
    public SnmpV2PDU(SnmpV2PDU source) {
        super(source);
        nonRepeaters = source.nonRepeaters;
        maxRepetitions = source.maxRepetitions;
    }

    /**
     * @return the first variable binding, or null if there is none
     */
    public SnmpVarBind firstVarBind() {
        // Returns null rather than throwing on an empty list, so callers test the result.
        return varBindList.isEmpty() ? null : varBindAt(0);
    }

    public int get_vb_count() {
        return varBindList.size();
    }
}
