package com.syrerio.core.ds.persistence;

/**
 * The Persistence interface defines a consistent interface for Persistent Java 
 * object containers.
 */
public interface IPersistence 
{
    /**
     * Get the open mode of the repository.
     *
     * @return The open mode key stored in the database.
     */
    public int getMode();


    /**
     * Get the path that references this database.
     *
     * @return The path for this instance of the database.
     */
    public String getPath();
}
