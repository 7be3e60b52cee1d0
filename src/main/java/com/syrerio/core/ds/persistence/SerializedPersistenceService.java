package com.syrerio.core.ds.persistence;

import com.syrerio.core.exception.ServiceUnavailableException;

import java.util.Hashtable;

/**
 * The service registered as <code>SERVICE_NAME</code>: opens <code>SPDatabase</code> handles
 * after checking the caller's right for the requested mode; the handles share one target cache.
 */
public class SerializedPersistenceService implements ISerializedPersistenceService
{
    /**
     * One cache for every handle opened here; Hashtable synchronizes each call, so handles used on
     * different threads can share it.
     */
    private final Hashtable targetCache = new Hashtable();

    public IDatabase open()
    throws ServiceUnavailableException
    {
        // The opens without a path and mode always check the read-write right.
        SerializedPersistenceAuthorize.authorize( Persistence.openReadWrite );
        return cached( new SPDatabase() );
    }

    public IDatabase open( POid dbKey )
    throws ServiceUnavailableException
    {
        SerializedPersistenceAuthorize.authorize( Persistence.openReadWrite );
        return cached( new SPDatabase( dbKey ) );
    }

    public IDatabase open( String path, int mode )
    throws com.syrerio.core.ds.exception.IllegalArgumentException,
           ServiceUnavailableException
    {
        SerializedPersistenceAuthorize.authorize( mode );
        return cached( new SPDatabase( path, mode ) );
    }

    /**
     * Every handle, whichever open made it, is attached to the shared cache before it is returned.
     */
    private IDatabase cached( SPDatabase db )
    {
        db.setTargetCache( targetCache, 0 );
        return db;
    }
}
