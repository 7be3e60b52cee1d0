/*
 * Supplies relational database connections configured either by a DataSource or by a driver name
 * plus database URL, and keeps one instance per identifier in the shared connectionSources map.
 * getConnectionSource looks up or builds an instance under a lock on that map. The constructor
 * reads the config, picks the connection type, then calls initConnections. createConnection builds
 * RDBConnection objects with the userName and passWord fields until the source is shut down.
 */
package com.syrerio.managed.connectionpool;

import com.syrerio.managed.common.CommonLogger;

import java.util.Hashtable;

import javax.sql.DataSource;

public class RDBConnectionSource extends com.syrerio.managed.connectionpool.ConnectionSource {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String copyright2001 = "\n\n(C) Copyright Example Vendor 2001\n\n";
	private static final String sClassRevision = "$Revision: @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 $";
	protected static final String CLASSNAME = "RDBConnectionSource";
	static final protected int DATASOURCE_TYPE = 1;
	static final protected int DRIVER_TYPE = 2;
	/**
	 * Starts as DATASOURCE_TYPE; the constructor switches it to DRIVER_TYPE only when both DRIVER
	 * and DATABASE_URL are configured.
	 */
	protected int connectionType = DATASOURCE_TYPE;
	protected DataSource ds = null;
	protected String driver = null;
	protected String driverURL = null;
	protected Class driverClass = null;

protected static ConnectionSource 
createConnectionSource(Hashtable config) 
	throws ConnectionPoolException 
{
	if (trcLogger.isLogging()) {
		trcLogger.entry(0, "RDBConnectionSource", "createConnectionSource", null);
	}
	return new RDBConnectionSource(config);
}
/**
 * Uses a DataSource when one is configured, otherwise a driver class and database URL.
 */
protected RDBConnectionSource(Hashtable configParameters) 
	throws ConnectionPoolException 
{
	super(configParameters);
	
	if (trcLogger.isLogging()) {
		trcLogger.entry(0, "RDBConnectionSource", "RDBConnectionSource", null);
	}
	// A DATASOURCE entry wins even when DRIVER and DATABASE_URL are also present; a config with
	// DRIVER but no DATABASE_URL falls through to the DYA1002 failure.
	if (configParameters.containsKey(DATASOURCE)) {
		this.ds = (DataSource) configParameters.get(DATASOURCE);
		connectionType = DATASOURCE_TYPE;
	} else if (configParameters.containsKey(DRIVER) && configParameters.containsKey(DATABASE_URL)) {
		this.driver = (String) configParameters.get(DRIVER);
		connectionType = DRIVER_TYPE;
		this.driverURL = (String) configParameters.get(DATABASE_URL);
	} else {
		// The exit trace is written before the throw so entry and exit traces stay paired on
		// failure.
		if (trcLogger.isLogging()) {
			trcLogger.exit(0,"RDBConnectionSource", "RDBConnectionSource");
		}
		throw new ConnectionFailureException("DYA1002", "com.syrerio.managed.connectionpool.dya_dm_msg_conpool", null);
	}
	// Runs last, after the connection type and its settings have been stored.
	initConnections();
	if (trcLogger.isLogging()) {
		trcLogger.exit(0, "RDBConnectionSource", "RDBConnectionSource");
	}
}
/**
 * Returns the connection source cached under the identifier, creating it on first use.
 */
public static 
ConnectionSource getConnectionSource(String identifier, Hashtable config) 
	throws ConnectionPoolException 
{
	// Creates the trace logger if it is still null, since this static entry point uses it just
	// below.
	if (trcLogger == null) {
		trcLogger = CommonLogger.getTraceLogger("sdm.connectionpool");
	}
	if (trcLogger.isLogging()) {
		trcLogger.entry(0,"RDBConnectionSource", "getConnectionSource", new Object[] { identifier });
	}
	ConnectionSource tempCS = null;
	// Check and create happen under one lock, so concurrent callers with the same identifier share
	// one instance. A cached identifier ignores the new config, and a failed creation caches
	// nothing.
	synchronized (connectionSources) {
		if (connectionSources.containsKey(identifier)) {
			tempCS =  (ConnectionSource) connectionSources.get(identifier);
		} else {
			tempCS = createConnectionSource(config);
			connectionSources.put(identifier, tempCS);
		}
	}
	if (trcLogger.isLogging()) {
		trcLogger.exit(0, "RDBConnectionSource", "getConnectionSource");
	}
	return tempCS;
}

protected PConnection createConnection() 
	throws ConnectionPoolException 
{
	// After shutdown every request fails with ConnectionSourceShutdownException rather than
	// opening a new connection.
	if (!shutdown) {
		return new RDBConnection(this, userName, passWord);
	} else {
		throw new ConnectionSourceShutdownException();
	}

}
}
