package com.syrerio.util.ex;

/**
 * Runtime exception that uses localized messages. The message is rendered by
 * com.syrerio.dms.ras.LocalizedRuntimeException; this class keeps the key, file and
 * parameters readable for callers that render the message themselves.
 */
public class LocalizedRuntimeException extends com.syrerio.dms.ras.LocalizedRuntimeException implements ILocalizedException
{
    /**
     * Copies of the constructor arguments, so the accessors return them directly.
     */
    private String key;
    private String file;
    private Object[] parms;

    public LocalizedRuntimeException(String key, String file, Exception e)
    {
        // The cast picks the array form, so parms stays null rather than becoming an array holding
        // one null.
        this(key, file, (Object[])null, e);
    }

    public LocalizedRuntimeException(String key, String file, Object parm1, Exception e)
    {
        // One or two parameters are wrapped in an array, so getParameters is not null for these
        // forms.
        this(key, file, new Object[] {parm1}, e);
    }

    public LocalizedRuntimeException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        this(key, file, new Object[] {parm1, parm2}, e);
    }

    public LocalizedRuntimeException(String key, String file, Object[] parms, Exception e)
    {
        super(key, file, parms, e);
        // as in the base class, a null key is kept as the empty string
        this.key = (key == null) ? "" : key;
        this.file = file;
        // The caller's array itself is kept, not a copy.
        this.parms = parms;
    }

    public String getMessageKey()
    {
        return key;
    }

    public String getMessageFile()
    {
        return file;
    }

    public Object[] getParameters()
    {
        return parms;
    }
}
