package com.syrerio.util.ex;

/**
 * Exception class that uses localized messages. All the work is done by
 * com.syrerio.dms.ras.LocalizedException; this class gives it the name and the
 * accessors the ORB family uses.
 */
public class LocalizedException extends com.syrerio.dms.ras.LocalizedException implements ILocalizedException
{
    /**
     * Copy constructor; key, file and parameters come from ex through the base class.
     */
    public LocalizedException(LocalizedException ex)
    {
        super(ex);
    }

    public LocalizedException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public LocalizedException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }

    public LocalizedException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        super(key, file, parm1, parm2, e);
    }

    public LocalizedException(String key, String file, Object[] parms, Exception e)
    {
        super(key, file, parms, e);
    }

    /**
     * Gives the key and file under the names ILocalizedException uses.
     */
    public String getMessageKey()
    {
        return getKey();
    }

    public String getMessageFile()
    {
        return getFile();
    }
}
