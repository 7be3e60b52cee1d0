/*
 * Base class of the smart set exceptions: a LocalizedException whose message is looked up by key
 * in a named resource bundle and filled with zero, one, two or an array of parameters. Each
 * constructor only forwards its arguments and the cause to LocalizedException.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.util.ex.LocalizedException;

public class SmartSetException extends LocalizedException
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetException.java, mm_mac, tks_1.1.0 00/12/11 13:47:12 $";

    // <p>Constructors</p>
    public SmartSetException(String key, String bundleName, Exception cause)
    {
        super(key, bundleName, cause);
    }
    
    public SmartSetException(String key, String bundleName, Object parm1,  Exception cause)
    {
        super(key, bundleName, parm1, cause);
    }
    
    public SmartSetException(String key, String bundleName, Object parm1,  Object parm2,  Exception cause)
    {
        super(key, bundleName, parm1, parm2, cause);
    }
    
    /**
     * Use this form when a message needs more than two parameters.
     */
    public SmartSetException(String key, String bundleName, Object[] parms,  Exception cause)
    {
        super(key, bundleName, parms, cause);
    }
}
