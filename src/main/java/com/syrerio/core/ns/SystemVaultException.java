/*
 * A LocalizedException subclass whose constructors pass a message key, a message file, zero, one,
 * two or an array of parameters, and a cause straight to the superclass.
 */
package com.syrerio.core.ns;

import com.syrerio.util.ex.LocalizedException;

public class SystemVaultException extends LocalizedException
{
    private static final String sClassRevision =
        "$Revision: @(#)01 1.1 orb/src/com/syrerio/core/ns/SystemVaultException.java, mm_orb, tks_1.1.0 00/12/11 20:32:49 $"; //$NON-NLS-1$

    public SystemVaultException(String msgKey, String msgFile, Exception e)
    {
        super(msgKey, msgFile, e);
    }

    public SystemVaultException(String msgKey, String msgFile,
        Object parm1, Exception e)
    {
        super(msgKey, msgFile, parm1, e);
    }

    public SystemVaultException(String msgKey, String msgFile,
        Object parm1, Object parm2, Exception e)
    {
        super(msgKey, msgFile, parm1, parm2, e);
    }

    /**
     * Handles three or more parameters, passed as one array.
     */
    public SystemVaultException(String msgKey, String msgFile,
        Object[] parms, Exception e)
    {
        super(msgKey, msgFile, parms, e);
    }
}
