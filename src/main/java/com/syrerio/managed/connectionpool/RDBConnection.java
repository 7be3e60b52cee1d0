package com.syrerio.managed.connectionpool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A pooled JDBC connection of an RDBConnectionSource, opened through the source's DataSource or
 * its driver class and URL. The JDBC calls are passed to the physical connection; close()
 * returns it to the pool.
 */
public class RDBConnection extends PConnection
{
  /**
   * Message base passed along with the DYA keys below.
   */
  protected static final String CPMessages = "com.syrerio.managed.connectionpool.dya_dm_msg_conpool";

  protected Connection conn;

  public RDBConnection(RDBConnectionSource source, String user, String pw)
    throws ConnectionPoolException
  {
    super(source);
    try
    {
      // With a DataSource, the source's ds opens the connection. Otherwise the driver class named
      // by source.driver connects to source.driverURL.
      if (source.connectionType == RDBConnectionSource.DATASOURCE_TYPE)
      {
        // A null user takes the DataSource's own credentials and ignores pw.
        conn = (user == null) ? source.ds.getConnection() : source.ds.getConnection(user, pw);
      }
      else
      {
        Driver d;
        try
        {
          // Locks the source so concurrent first connections load the driver class once; later
          // connections reuse the cached class.
          synchronized (source)
          {
            if (source.driverClass == null)
              source.driverClass = Class.forName(source.driver);
          }
          // Each connection makes its own Driver instance and uses it directly, not through
          // DriverManager.
          d = (Driver) source.driverClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
          // Any failure to load or instantiate the driver class reports DYA1004 with the driver
          // name.
          throw new ConnectionFailureException("DYA1004", CPMessages, source.driver, e);
        }
        Properties p = new Properties();
        // Properties is a Hashtable and refuses null values, so a null user or password is left
        // out.
        if (user != null)
          p.put("user", user);
        if (pw != null)
          p.put("password", pw);
        // Driver.connect returns null when the driver does not accept the URL; DriverManager then
        // tries the registered drivers.
        conn = d.connect(source.driverURL, p);
        if (conn == null)
          conn = DriverManager.getConnection(source.driverURL, p);
      }
    }
    catch (SQLException e)
    {
      // A SQLException from either path reports DYA1005.
      throw new ConnectionFailureException("DYA1005", CPMessages, e);
    }
  }

  public void killConnection()
  {
    try
    {
      // Errors on close are dropped; the connection counts as ended either way.
      conn.close();
    }
    catch (SQLException e)
    {
    }
  }

  public boolean goodConnection()
  {
    try
    {
      // isClosed is asked first. isValid takes its timeout in seconds, 0 meaning none. A negative
      // conTimeout makes it throw, which reads as a bad connection.
      return !conn.isClosed() && conn.isValid(conSource.conTimeout);
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  public Statement createStatement() throws SQLException
  {
    return conn.createStatement();
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    return conn.prepareStatement(sql);
  }

  public DatabaseMetaData getMetaData() throws SQLException
  {
    return conn.getMetaData();
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    conn.setAutoCommit(autoCommit);
  }

  public boolean getAutoCommit() throws SQLException
  {
    return conn.getAutoCommit();
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    conn.setTransactionIsolation(level);
  }

  public int getTransactionIsolation() throws SQLException
  {
    return conn.getTransactionIsolation();
  }

  public void commit() throws SQLException
  {
    conn.commit();
  }

  public void rollback() throws SQLException
  {
    conn.rollback();
  }
}
