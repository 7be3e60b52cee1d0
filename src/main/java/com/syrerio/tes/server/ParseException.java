package com.syrerio.tes.server;

/**
 * The server hierarchy text is not well formed.
 */
public class ParseException extends Exception
{
    /**
     * HierarchyParser builds the message with what was expected, the position and the whole text.
     */
    public ParseException(String message)
    {
        super(message);
    }
}
