/*
 * Implements the equality comparison by matching the two operand strings exactly and tracing the
 * result.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class EqualsOperation extends BooleanOperation {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public boolean perform(String lhs, String rhs) {
        // Case-sensitive, so "WiFi" does not equal "wifi"; a null left operand throws
        // NullPointerException.
        boolean returnValue = lhs.equals(rhs);
        DMRASTraceLogger.debug(this, "perform", 0, lhs + " EQUALS " + rhs + " = " + returnValue);
        return returnValue;
    }
}
