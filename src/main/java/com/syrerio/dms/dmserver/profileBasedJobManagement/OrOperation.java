/*
 * Logical OR over two operands given as strings, each turned into a boolean before combining; the
 * result is written to the debug trace at level 3.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Implementation of the || operator for Simple Profile Elements.
 **/

public class OrOperation extends BooleanOperation
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    public boolean perform(String lhs, String rhs)
    {
        // Boolean.valueOf yields true only for "true" in any letter case, so "yes", "1" or null
        // count as false.
        boolean returnValue = (Boolean.valueOf(lhs).booleanValue() || Boolean.valueOf(rhs).booleanValue());
        DMRASTraceLogger.debug(this, "perform", 3,new StringBuffer().append(lhs).append(" OR ").append(rhs).append(" = ").append(returnValue).toString());        
        return returnValue;
    }
}
