/*
 * String inequality test: the result is true unless the two operands match exactly, and each
 * comparison is logged to the debug trace.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Implementation of the != operator for Simple Profile Elements.
 **/

public class NotEqualsOperation extends BooleanOperation
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    public boolean perform(String lhs, String rhs)
    {
        // The match is case-sensitive, so "LAN" against "lan" gives true; a null lhs throws
        // NullPointerException.
        boolean returnValue = lhs.equals(rhs) ? false : true;
        DMRASTraceLogger.debug(this, "perform", 0,new StringBuffer().append(lhs).append(" NOT_EQUALS ").append(rhs).append(" = ").append(returnValue).toString());        
        return returnValue;
    }
}
