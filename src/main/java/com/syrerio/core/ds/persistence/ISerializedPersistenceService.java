package com.syrerio.core.ds.persistence;

import com.syrerio.core.exception.ServiceUnavailableException;

/**
 * Entry point for opening databases; each open returns a database handle rather than a raw map.
 */
public interface ISerializedPersistenceService
{
    /**
     * Lookup name under which the service is registered, so clients and the registration must
     * agree on it.
     */
    static final String SERVICE_NAME = "SerializedPersistenceService";


    /**
     * Open a database for the default path.
     *
     * @return Reference to the opened database.
     */
    public IDatabase open()
    throws ServiceUnavailableException;

    /**
     * Open the database with the passed in key.
     *
     * @param dbKey The key of the database to open.
     * @return Reference to the opened database.
     */
    public IDatabase open( POid dbKey )
    throws ServiceUnavailableException;

    /**
     * Open the database.
     *
     * @param path The String path that represents the database.
     * @param mode The mode to open the database.
     * @return reference to the database
     */
    public IDatabase open( String path, int mode )
    throws com.syrerio.core.ds.exception.IllegalArgumentException, 
           ServiceUnavailableException;
    
}
