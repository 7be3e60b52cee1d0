package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * The SNMP value noSuchInstance, which carries no data.
 */
public class NoSuchInstance implements Serializable {

    /**
     * Fixed text, because this value carries no data to print.
     */
    public String toString() {
        return "noSuchInstance";
    }
}
