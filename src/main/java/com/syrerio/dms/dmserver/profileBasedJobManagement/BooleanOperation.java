/*
 * Base type for the comparison operators, each taking two operand strings and returning a boolean.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

public abstract class BooleanOperation {

    public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    
    public abstract boolean perform(String lhs, String rhs);
}
