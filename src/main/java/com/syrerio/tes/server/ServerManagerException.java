package com.syrerio.tes.server;

import com.syrerio.util.ex.LocalizedException;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * A server manager operation failed; the message key is in MSConstants.MESSAGE_FILE.
 */
public class ServerManagerException extends LocalizedException
{
    /**
     * All constructors bind the key to MSConstants.MESSAGE_FILE; only the key, the parameter and
     * the root cause vary.
     */
    public ServerManagerException(String nlsKey)
    {
        super(nlsKey, MSConstants.MESSAGE_FILE, null);
    }

    public ServerManagerException(String nlsKey, Object obj)
    {
        super(nlsKey, MSConstants.MESSAGE_FILE, obj, null);
    }

    public ServerManagerException(String nlsKey, Object obj, Exception rootCause)
    {
        super(nlsKey, MSConstants.MESSAGE_FILE, obj, rootCause);
    }

    /**
     * Writes the message in the given locale, followed by a line break, to the writer.
     */
    public void printMessage(Locale locale, Writer out) throws IOException
    {
        out.write(getLocalizedMessage(locale));
        // The platform line separator ends the message, and the flush makes it visible even if the
        // writer is never closed.
        out.write(System.getProperty("line.separator"));
        out.flush();
    }
}
