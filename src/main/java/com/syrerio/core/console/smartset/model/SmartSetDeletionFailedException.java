/*
 * Exception for a smart set at a location that could not be deleted. It always uses key FNGMC0005E
 * from the SmartSetMessages bundle, with the name and location as its two message parameters.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.smartset.SmartSetMessages;

public class SmartSetDeletionFailedException extends SmartSetException
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetDeletionFailedException.java, mm_mac, tks_1.1.0 00/12/11 13:46:47 $";
    
    // <p>Constructors</p>
    public SmartSetDeletionFailedException(String ssName, String location)
    {
        // The short form records no cause.
        this(ssName, location, null);
    }
    
    public SmartSetDeletionFailedException(String ssName, String location, Exception cause)
    {
        super("FNGMC0005E", SmartSetMessages.class.getName(), ssName, location, cause);
    }
}
