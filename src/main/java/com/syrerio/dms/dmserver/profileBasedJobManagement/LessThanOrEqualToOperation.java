/*
 * Numeric less-than-or-equal test that parses both strings as floats, logs the comparison to the
 * debug trace and returns it.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Implementation of the <= operator for Simple Profile Elements.
 **/

public class LessThanOrEqualToOperation extends BooleanOperation
{
          public static final String copyright = "\n\n" +
"(C) Copyright IBM Corp 2000, 2002\n\n"  ;
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    public boolean perform(String lhs, String rhs)
    {
        // Equal values give compareTo 0, so "2" against "2.0" is true; Float.compareTo also orders
        // NaN above every other value.
        boolean returnValue = Float.valueOf(lhs).compareTo(Float.valueOf(rhs)) <= 0;
        DMRASTraceLogger.debug(this, "perform", 0,new StringBuffer().append(lhs).append(" <= ").append(rhs).append(" = ").append(returnValue).toString());        
        return returnValue;
    }
}
