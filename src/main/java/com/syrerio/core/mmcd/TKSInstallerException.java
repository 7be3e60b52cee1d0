/*
 * Builds installer exceptions on LocalizedException, with every constructor handing the parent a
 * message key, the same fixed resource name, and optional substitution data and cause. Overloads
 * differ only in whether the data is absent, one or two strings, or an object array, and whether a
 * causing exception is attached.
 */
package com.syrerio.core.mmcd;

import com.syrerio.util.ex.LocalizedException;

public class TKSInstallerException extends LocalizedException
{
    private static final String COPYRIGHT =
    "\n"
    + "Licensed Materials - Property of Northwind Software\n"
    + "\n"
    + "5698-TKS\n"
    + "\n"
    + "Copyright Northwind Software 2001 All Rights Reserved\n"
    + "\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with Northwind Software.\n";
    
    private static final String sClassRevision = "$Revision: @(#)03 1.1 orb/src/com/syrerio/core/mmcd/TKSInstallerException.java, mm_pnd, tks_1.1.0 01/04/18 15:56:54 $";
    
    /**
     * Resource name passed by every constructor; it is protected, so subclasses can pass the same
     * name.
     */
    protected static final String RESOURCES_FILE = "com.syrerio.core.mmcd.TKSInstaller";
    
    public TKSInstallerException(String key)
    {
        super(key, RESOURCES_FILE, null, null);
    }
    
    /**
     * A call with a bare null second argument will not compile, because it matches both this
     * String overload and the Object[] one.
     */
    public TKSInstallerException(String key, String data)
    {
        super(key, RESOURCES_FILE, data, null);
    }
    
    public TKSInstallerException(String key, String data, Exception ie)
    {
        super(key, RESOURCES_FILE, data, ie);
    }
    
    public TKSInstallerException(String key, String data, String data2,
        Exception ie)
    {
        super(key, RESOURCES_FILE, data, data2, ie);
    }
    
    public TKSInstallerException(String key, Object[] data)
    {
        super(key, RESOURCES_FILE, data, null);
    }
    
    public TKSInstallerException(String key, Object[] data, Exception ie)
    {
        super(key, RESOURCES_FILE, data, ie);
    }
}
