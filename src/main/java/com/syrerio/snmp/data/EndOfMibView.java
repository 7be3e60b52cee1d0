package com.syrerio.snmp.data;

import java.io.Serializable;

/**
 * The SNMP value endOfMibView, which carries no data.
 */
public class EndOfMibView implements Serializable {

    /**
     * Fixed text, because this value carries no data to print.
     */
    public String toString() {
        return "endOfMibView";
    }
}
