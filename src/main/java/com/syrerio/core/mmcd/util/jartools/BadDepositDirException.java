package com.syrerio.core.mmcd.util.jartools;

/**
 * The deposit directory given to the SelectiveJarExtractor is not a directory and cannot be
 * made one.
 */
public class BadDepositDirException extends SelectiveJarExtractorException
{
    /**
     * Thrown by setDepositPath when the path is null or no directory exists or can be made there.
     */
    public BadDepositDirException(String message)
    {
        super(message);
    }
}
