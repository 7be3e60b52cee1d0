package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * The SNMP value noSuchObject, which carries no data.
 */
public class NoSuchObject implements Serializable {

    /**
     * Fixed text, because this value carries no data to print.
     */
    public String toString() {
        return "noSuchObject";
    }
}
