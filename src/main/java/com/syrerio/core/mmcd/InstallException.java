package com.syrerio.core.mmcd;

import com.syrerio.util.ex.LocalizedException;

/**
 * An installation step or an installation participant failed.
 */
public class InstallException extends LocalizedException
{
    protected static final String RESOURCES_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

    /**
     * No message key and no cause; only the distribution service's bundle name is set.
     */
    public InstallException()
    {
        super(null, RESOURCES_FILE, null);
    }

    /** The key is looked up in the distribution service's message file. */
    public InstallException(String key, Exception e)
    {
        super(key, RESOURCES_FILE, e);
    }

    /**
     * For messages kept in another bundle: file replaces RESOURCES_FILE as the place the key is
     * looked up.
     */
    public InstallException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public InstallException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }

    public InstallException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        super(key, file, parm1, parm2, e);
    }

    public InstallException(String key, String file, Object[] parms, Exception e)
    {
        super(key, file, parms, e);
    }
}
