package com.syrerio.das.javax;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A data source described by its database name, user, password and the host and port of its
 * database server: an Apache Derby database, opened embedded in this process when no server host
 * is set (the database name is then a Derby database name or path), else through the Derby
 * network server at host:port. It travels by value between the DCM service and its callers.
 */
public class simpleDataSource implements DataSource, Serializable
{
    /** The port of a Derby network server when none is set. */
    public static final int DEFAULT_PORT = 1527;

    private String databaseName;
    private String description;
    private String user;
    private String password;
    private String nameServerHost;
    private int nameServerPort;
    private int loginTimeout;
    /**
     * Transient, so the log writer does not travel with the data source; it is null after
     * deserialization.
     */
    private transient PrintWriter logWriter;

    public simpleDataSource()
    {
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getNameServerHost()
    {
        return nameServerHost;
    }

    public void setNameServerHost(String nameServerHost)
    {
        this.nameServerHost = nameServerHost;
    }

    public int getNameServerPort()
    {
        return nameServerPort;
    }

    public void setNameServerPort(int nameServerPort)
    {
        this.nameServerPort = nameServerPort;
    }

    /**
     * The JDBC URL of the database: jdbc:derby:name (embedded) or jdbc:derby://host:port/name.
     */
    public String getURL()
    {
        // A blank host means an embedded database, and the port is then not used.
        if (nameServerHost == null || nameServerHost.trim().length() == 0)
            return "jdbc:derby:" + databaseName;
        return "jdbc:derby://" + nameServerHost.trim() + ":" + (nameServerPort > 0 ? nameServerPort : DEFAULT_PORT)
            + "/" + databaseName;
    }

    public Connection getConnection() throws SQLException
    {
        // Uses the configured user and password.
        return getConnection(user, password);
    }

    public Connection getConnection(String user, String password) throws SQLException
    {
        // Checked here so a missing name fails with its own message before any URL is built.
        if (databaseName == null || databaseName.trim().length() == 0)
            throw new SQLException("No database name is set");
        Properties info = new Properties();
        // An empty user or password is left out rather than sent as an empty string.
        if (user != null && user.length() > 0)
            info.setProperty("user", user);
        if (password != null && password.length() > 0)
            info.setProperty("password", password);
        return DriverManager.getConnection(getURL(), info);
    }

    public PrintWriter getLogWriter()
    {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
    }

    public int getLoginTimeout()
    {
        return loginTimeout;
    }

    public void setLoginTimeout(int seconds)
    {
        loginTimeout = seconds;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    public Object unwrap(Class iface) throws SQLException
    {
        // Only this object itself can be unwrapped.
        if (iface.isInstance(this))
            return this;
        throw new SQLException("Not a wrapper of " + iface.getName());
    }

    public boolean isWrapperFor(Class iface)
    {
        return iface.isInstance(this);
    }
}
