package com.syrerio.managed.install.tools;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Tests whether a connection to a DB2 or Oracle database can be made
 * using JDBC drivers loaded from the given driver paths.
 *
 */
public class DBTester {
	public static final String copyright = 
			"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	public static final int BADDRIVERPATH = 1;
	public static final int DRIVERNOTFOUND = 2;
	public static final int GENERICFAILURE = 3;
	public static final int CONNECTFAILED = 4;
	public static final int UNKNOWNDBTYPE = 5;
	public static final String DBTYPE_ORACLE = "Oracle";
	public static final String DBTYPE_DB2 = "DB2";
	
	
	/**
	 * Tries to connect to the given database.
	 *
	 * @return 0 if the connection succeeded, otherwise one of the error codes of this class
	 */
	public static int testConnection(String dbname, String user, 
			String password, String hostname, String port,
			String dbtype, String db2driverpath, 
			String oracledriverpath1 ) {

		URL db2url = null;
		URL oracleurl1 = null;

		try {
			db2url = new URL("file:///" + db2driverpath);
			oracleurl1 = new URL("file:///" + oracledriverpath1);
		}
		catch (MalformedURLException e) {
			return BADDRIVERPATH;
		}
		
		URL[] urlarray = new URL[2];
		urlarray[0] = db2url;
		urlarray[1] = oracleurl1;
		// The loader searches both driver paths, so one loader serves either database type.
		URLClassLoader newclassloader 
		  = new URLClassLoader(urlarray);
		Driver dbdriver = null;

		// Any failure to load or instantiate the driver class, including a ClassCastException, is
		// reported as DRIVERNOTFOUND.
		try {
			if (dbtype.equals(DBTYPE_DB2)) {
			    dbdriver 
			       = (Driver)newclassloader.loadClass("COM.ibm.db2.jdbc.net.DB2Driver").newInstance();
			}
			else if (dbtype.equals(DBTYPE_ORACLE)) {
		 	    dbdriver 
				= (Driver)newclassloader.loadClass("oracle.jdbc.driver.OracleDriver").newInstance();		
			}
			else 
				return UNKNOWNDBTYPE;
		}
		catch (Exception e) {
			return DRIVERNOTFOUND;
		}
		
		Properties connectprop = new Properties();
		connectprop.put("user", user);
		connectprop.put("password", password);

		Connection con = null;
		
		try {
			if (dbtype.equals(DBTYPE_DB2)) {
			    con 
			       = dbdriver.connect("jdbc:db2://" + hostname + ":" + port + "/" + dbname, connectprop);
			}
			else if (dbtype.equals(DBTYPE_ORACLE)) {
				con
				   = dbdriver.connect("jdbc:oracle:thin:@" + hostname + ":" + port + ":" + dbname, connectprop);
			}
			else 
				return UNKNOWNDBTYPE;
		}
		catch (SQLException e) {
			return CONNECTFAILED;
		}
			
		// Driver.connect returns null when the driver does not accept the URL, which is reported
		// separately from an SQLException.
		if (con == null) 
			return GENERICFAILURE;
		else {
			try {
				con.close();
			}
			catch (SQLException e) {
				// The connection was only needed for the test.
			}
			return 0;
		}
	}
	
	
}
