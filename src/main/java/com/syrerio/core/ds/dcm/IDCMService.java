package com.syrerio.core.ds.dcm;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

/**
 * The data connection manager service ("DCMService"): the named data sources of an ORB, kept in
 * its configuration store. The data sources travel by value (com.syrerio.das.javax.simpleDataSource).
 */
public interface IDCMService
{
    /** The names of the data sources, each mapped to its description ("" when it has none). */
    Hashtable listDataSource();

    /** The data source of the name, or null when there is none. */
    DataSource getDataSource(String name);

    /**
     * Stores a new data source under the name.
     * @exception com.syrerio.core.ds.exception.ObjectNameNotUniqueException if the name is taken
     * @exception IOException if the configuration store cannot be written
     */
    void insertDataSource(String name, DataSource dataSource) throws IOException;

    /**
     * Replaces the data source of the name.
     * @exception com.syrerio.core.ds.exception.ObjectNameNotFoundException if there is none
     * @exception IOException if the configuration store cannot be written
     */
    void updateDataSource(String name, DataSource dataSource) throws IOException;

    /**
     * Removes the data source of the name.
     * @exception com.syrerio.core.ds.exception.ObjectNameNotFoundException if there is none
     * @exception IOException if the configuration store cannot be written
     */
    void deleteDataSource(String name) throws IOException;

    /**
     * Opens a connection to the data source of the name and closes it again.
     * @exception com.syrerio.core.ds.exception.ObjectNameNotFoundException if there is none
     * @exception SQLException if no connection can be opened
     */
    void testDataSource(String name) throws SQLException;

    /** A new, empty data source of the kind this service keeps, for the caller to fill in. */
    DataSource createSimpleDataSource();
}
