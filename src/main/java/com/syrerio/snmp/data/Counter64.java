package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP Counter64.
 */
public class Counter64 implements Serializable {

    /**
     * Holds all 64 bits of the counter in a Java long.
     */
    public long value;

    public Counter64(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
