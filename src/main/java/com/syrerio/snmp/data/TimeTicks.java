package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP TimeTicks.
 */
public class TimeTicks implements Serializable {

    public long value;

    /**
     * Counts hundredths of a second, as SNMP TimeTicks do.
     */
    public TimeTicks(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
