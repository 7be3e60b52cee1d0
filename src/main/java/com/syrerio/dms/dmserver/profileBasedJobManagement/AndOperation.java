/*
 * Implements the logical AND comparison by reading both operand strings as booleans and tracing
 * the result.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class AndOperation extends BooleanOperation {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public boolean perform(String lhs, String rhs) {
        // Boolean.valueOf gives true only for "true" in any letter case, so null, "1" or "yes" all
        // count as false; "TRUE" AND "false" yields false.
        boolean returnValue = Boolean.valueOf(lhs).booleanValue() && Boolean.valueOf(rhs).booleanValue();
        DMRASTraceLogger.debug(this, "perform", 0, lhs + " AND " + rhs + " = " + returnValue);
        return returnValue;
    }
}
