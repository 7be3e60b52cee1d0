package com.syrerio.core.mmcd;

import com.syrerio.util.ex.LocalizedException;

/**
 * A request to the ComponentDistributionService could not be carried out.
 */
public class ComponentDistributionServiceException extends LocalizedException
{
    /**
     * Name of the resource bundle that holds the message texts; the constructor taking only a key
     * and a cause uses it.
     */
    protected static final String RESOURCES_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

    /** The key is looked up in the distribution service's message file. */
    public ComponentDistributionServiceException(String key, Exception e)
    {
        super(key, RESOURCES_FILE, e);
    }

    public ComponentDistributionServiceException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public ComponentDistributionServiceException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }

    public ComponentDistributionServiceException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        super(key, file, parm1, parm2, e);
    }

    public ComponentDistributionServiceException(String key, String file, Object[] parms, Exception e)
    {
        super(key, file, parms, e);
    }

    /** For callers that pass a Throwable (null); any other Throwable than an Exception is not kept. */
    public ComponentDistributionServiceException(String key, String file, Object parm1, Throwable e)
    {
        // The conditional expression has type Exception, so this picks the Exception overload;
        // passing the Throwable as it is would make the constructor invoke itself.
        this(key, file, parm1, e instanceof Exception ? (Exception) e : null);
    }

    public ComponentDistributionServiceException(String key, String file, Object parm1, Object parm2, Throwable e)
    {
        // Same as above, with two message parameters.
        this(key, file, parm1, parm2, e instanceof Exception ? (Exception) e : null);
    }
}
