package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * An SNMP Opaque (octets holding another BER encoding).
 */
public class Opaque implements Serializable {

    public byte[] value;

    public Opaque(byte[] value) {
        // Keeps the given array without copying it.
        this.value = value;
    }

    public String toString() {
        return Hex.toString(value);
    }
}
