package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP Counter32.
 */
public class Counter implements Serializable {

    /**
     * A long, so the full unsigned 32-bit range fits without going negative.
     */
    public long value;

    public Counter(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
