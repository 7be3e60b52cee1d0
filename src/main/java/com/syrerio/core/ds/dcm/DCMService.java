package com.syrerio.core.ds.dcm;

import com.syrerio.core.ds.exception.ObjectNameNotFoundException;
import com.syrerio.core.ds.exception.ObjectNameNotUniqueException;
import com.syrerio.core.service.AbstractService;
import com.syrerio.das.javax.simpleDataSource;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

/**
 * The data connection manager service of an ORB ("DCMService"). Each data source is a node of the
 * ORB's configuration store below /com/syrerio/core/ds/dcm, named by the data source's name
 * (URL-encoded), with the keys databaseName, description, user, password, serverHost and
 * serverPort.
 */
public class DCMService extends AbstractService implements IDCMService
{
    private static final String NODE = "/com/syrerio/core/ds/dcm";

    private static final String MESSAGES = "com.syrerio.core.ds.dcm.DCMResource";

    public DCMService()
    {
        super("DCMService", "5.1.2", "Data connection manager service");
    }

    public synchronized Hashtable listDataSource()
    {
        Hashtable names = new Hashtable();
        Preferences[] nodes = store().children();
        for (int i = 0; i < nodes.length; i++)
            names.put(URLDecoder.decode(nodes[i].name(), StandardCharsets.UTF_8), nodes[i].get("description", ""));
        return names;
    }

    public synchronized DataSource getDataSource(String name)
    {
        if (!store().nodeExists(encode(name)))
            return null;
        Preferences node = store().node(encode(name));
        simpleDataSource ds = new simpleDataSource();
        ds.setDatabaseName(node.get("databaseName", null));
        ds.setDescription(node.get("description", null));
        ds.setUser(node.get("user", null));
        ds.setPassword(node.get("password", null));
        ds.setNameServerHost(node.get("serverHost", null));
        // A port that was never stored reads as 0.
        ds.setNameServerPort(node.getInt("serverPort", 0));
        return ds;
    }

    public synchronized void insertDataSource(String name, DataSource dataSource) throws IOException
    {
        if (store().nodeExists(encode(name)))
            throw new ObjectNameNotUniqueException("dataSourceExists", MESSAGES, name, null);
        // Only simpleDataSource instances can be stored; any other DataSource throws
        // ClassCastException here.
        write(name, (simpleDataSource) dataSource);
    }

    public synchronized void updateDataSource(String name, DataSource dataSource) throws IOException
    {
        check(name);
        write(name, (simpleDataSource) dataSource);
    }

    public synchronized void deleteDataSource(String name) throws IOException
    {
        check(name);
        // flush() writes the removal to the store; without it the node could come back.
        store().removeNode(encode(name));
        store().flush();
    }

    public void testDataSource(String name) throws SQLException
    {
        // Not synchronized itself; only the lookup holds the service lock, not the connection
        // attempt.
        DataSource ds = getDataSource(name);
        if (ds == null)
            throw new ObjectNameNotFoundException("dataSourceNotFound", MESSAGES, name, null);
        ds.getConnection().close();
    }

    public DataSource createSimpleDataSource()
    {
        return new simpleDataSource();
    }

    private void check(String name)
    {
        if (!store().nodeExists(encode(name)))
            throw new ObjectNameNotFoundException("dataSourceNotFound", MESSAGES, name, null);
    }

    private void write(String name, simpleDataSource ds) throws IOException
    {
        // node() creates a missing node, so updateDataSource must call check() before writing.
        Preferences node = store().node(encode(name));
        put(node, "databaseName", ds.getDatabaseName());
        put(node, "description", ds.getDescription());
        put(node, "user", ds.getUser());
        put(node, "password", ds.getPassword());
        put(node, "serverHost", ds.getNameServerHost());
        node.putInt("serverPort", ds.getNameServerPort());
        node.flush();
    }

    private static void put(Preferences node, String key, String value)
    {
        // A null field removes its key, so an update clears the old value instead of keeping it.
        if (value == null)
            node.remove(key);
        else
            node.put(key, value);
    }

    private static Preferences store()
    {
        return Preferences.root().node(NODE);
    }

    /** The name of a data source as a configuration node name (a '/' would make it a path). */
    private static String encode(String name)
    {
        // For example, "a/b c" becomes "a%2Fb+c", which is one node name.
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }
}
