package com.syrerio.managed.connectionpool;

/**
 * This class provides a exception designed to notify an application that the requested
 * data source has shutdown and not mark the application as invalid.
 */
public class ConnectionSourceShutdownException extends ConnectionPoolException
{
    /**
     * An empty subclass, so callers can catch a closed source separately from other pool failures.
     */
    public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private final static String copyright2001 = "\n\n(C) Copyright Example Vendor 2001\n\n";
    private static final String sClassRevision = "$Revision: @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 $";
}
