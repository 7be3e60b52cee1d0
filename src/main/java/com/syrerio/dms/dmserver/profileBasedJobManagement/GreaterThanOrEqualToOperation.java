/*
 * Implements the greater-than-or-equal comparison by reading both operand strings as
 * floating-point numbers.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class GreaterThanOrEqualToOperation extends BooleanOperation {
    
    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public boolean perform(String lhs, String rhs) {
        // "2.0" >= "2" parses both to 2.0, compareTo returns 0 and the result is true.
        boolean returnValue = Float.valueOf(lhs).compareTo(Float.valueOf(rhs)) >= 0;
        DMRASTraceLogger.debug(this, "perform", 0, lhs + " >= " + rhs + " = " + returnValue);
        return returnValue;
    }
}
