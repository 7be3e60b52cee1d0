/*
 * Checked exception for a failed smart set creation, declared by
 * SmartSetCollection.createSmartSet. Each constructor passes a message key, a bundle name, zero,
 * one, two or an array of message parameters, and the cause unchanged to SmartSetException.
 */
package com.syrerio.core.console.smartset.model;

public class SmartSetCreationFailedException extends SmartSetException
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetCreationFailedException.java, mm_mac, tks_1.1.0 00/12/11 13:46:59 $";
    
    // <p>Constructors</p>
    
    public SmartSetCreationFailedException(String key, String bundleName, Exception cause)
    {
        super(key, bundleName, cause);
    }
    
    public SmartSetCreationFailedException(String key, String bundleName, Object parm1,  Exception cause)
    {
        super(key, bundleName, parm1, cause);
    }
    
    public SmartSetCreationFailedException(String key, String bundleName, Object parm1,  Object parm2,  Exception cause)
    {
        super(key, bundleName, parm1, parm2, cause);
    }
    
    /**
     * The array form carries any number of message parameters.
     */
    public SmartSetCreationFailedException(String key, String bundleName, Object[] parms,  Exception cause)
    {
        super(key, bundleName, parms, cause);
    }
}
