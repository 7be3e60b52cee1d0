package com.syrerio.core.ds.persistence;

import com.syrerio.core.exception.ServiceUnavailableException;

/**
 * The service registered as <code>SERVICE_NAME</code>: opens <code>SPDatabase</code> handles
 * after checking the caller's right for the requested mode.
 */
public class SerializedPersistenceService implements ISerializedPersistenceService
{
    public IDatabase open()
    throws ServiceUnavailableException
    {
        SerializedPersistenceAuthorize.authorize( Persistence.openReadWrite );
        return new SPDatabase();
    }

    public IDatabase open( POid dbKey )
    throws ServiceUnavailableException
    {
        SerializedPersistenceAuthorize.authorize( Persistence.openReadWrite );
        return new SPDatabase( dbKey );
    }

    public IDatabase open( String path, int mode )
    throws com.syrerio.core.ds.exception.IllegalArgumentException,
           ServiceUnavailableException
    {
        SerializedPersistenceAuthorize.authorize( mode );
        return new SPDatabase( path, mode );
    }
}
