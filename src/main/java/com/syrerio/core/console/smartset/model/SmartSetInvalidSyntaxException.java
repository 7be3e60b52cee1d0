/*
 * Exception for invalid smart set syntax, using key FNGMC0006E in the SmartSetMessages bundle with
 * no message parameters.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.smartset.SmartSetMessages;

public class SmartSetInvalidSyntaxException extends SmartSetException
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetInvalidSyntaxException.java, mm_mac, tks_1.1.0 00/12/11 13:46:22 $";
    
    // <p>Constructors</p>
    public SmartSetInvalidSyntaxException()
    {
        // The no-argument form records no cause.
        this(null);
    }
    
    public SmartSetInvalidSyntaxException(Exception cause)
    {
        super("FNGMC0006E", SmartSetMessages.class.getName(), cause);
    }
}
