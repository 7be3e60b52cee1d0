package com.syrerio.core.mmcd.util.jartools;

/**
 * The source file given to the SelectiveJarExtractor is not a readable jar file.
 */
public class JarFileNameException extends SelectiveJarExtractorException
{
    /**
     * Thrown by setSourceFile for a null path, a path that is no plain file, or a file JarFile
     * cannot open.
     */
    public JarFileNameException(String message)
    {
        super(message);
    }
}
