/*
 * Implements the exclusive OR operator slot, tracing both operands and a result for each call.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class ExclusiveOrOperation extends BooleanOperation {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public boolean perform(String lhs, String rhs) {
        DMRASTraceLogger.debug(this, "perform", 0, "**************NOT IMPLEMENTED***************************");
        // The result is false for every input, including "true" and "false", whatever the operands
        // hold.
        boolean returnValue = false;
        DMRASTraceLogger.debug(this, "perform", 0, lhs + " XOR " + rhs + " = " + returnValue);
        return returnValue;
    }
}
