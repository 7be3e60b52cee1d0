package com.syrerio.core.mmcd.util.jartools;

/**
 * A jar file could not be read or extracted by the SelectiveJarExtractor.
 */
public class SelectiveJarExtractorException extends Exception
{
    /**
     * Base of the extractor's exceptions, so callers can catch any of them with this one type.
     */
    public SelectiveJarExtractorException(String message)
    {
        super(message);
    }
}
