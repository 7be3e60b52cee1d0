package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * The SNMP value NULL, which carries no data.
 */
public class Null implements Serializable {

    /**
     * Fixed text, because this value carries no data to print.
     */
    public String toString() {
        return "NULL";
    }
}
