/*
 * Exception for a name with no smart set at a location, thrown for example by
 * SmartSetCollection.getSmartSet. It uses key FNGMC0003E in the SmartSetMessages bundle, with the
 * name and location as parameters.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.smartset.SmartSetMessages;

public class SmartSetNotFoundException extends SmartSetException
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 13:46:34 $";
    
    // <p>Constructors</p>
    
    public SmartSetNotFoundException(String name, String location)
    {
        // The short form records no cause.
        this(name, location, null);
    }
    
    public SmartSetNotFoundException(String name, String location, Exception cause)
    {
        super("FNGMC0003E", SmartSetMessages.class.getName(), name, location, cause);
    }
}
