package com.syrerio.util.ex;

/**
 * An exception whose message is a key in a message file, with parameters. It is the
 * com.syrerio.dms.ras interface plus the parts a caller needs to render the message itself.
 */
public interface ILocalizedException extends com.syrerio.dms.ras.ILocalizedException
{
    /**
     * @return the key of the message in its message file
     */
    public String getMessageKey();

    /**
     * @return the name of the message file (resource bundle) holding the key
     */
    public String getMessageFile();

    /**
     * @return the message parameters, or null
     */
    public Object[] getParameters();
}
