/*
 * Lists the table names a connection reports. handleOpen asks the connection's database metadata
 * for every table in every schema, and each row becomes only its table-name string.
 */
package com.syrerio.core.console.hf.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data provider that lists the table names of a connection.
 */
public class ConnectionDataProvider extends AbstractResultSetDataProvider {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/hf/jdbc/ConnectionDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:48:34 $";
	/**
	 * Column of the JDBC getTables result that holds the table name, 1-based.
	 */
	public static final int TABLE_NAME=3;

	public ConnectionDataProvider(Connection conn) {
		// The query is empty because the rows come from the connection's metadata, not from a
		// statement.
		super(conn, "");
	}

	public Object handleCreateObject(ResultSet resultSet) {
		try {
			return resultSet.getString(TABLE_NAME);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	 	return null;
	}

	public ResultSet handleOpen(Connection conn) {
		try {
			return conn.getMetaData().getTables(null, "%", "%", null);
		} catch (SQLException ex) {
			ex.printStackTrace();
			// The failure is rethrown unchecked instead of returning null; a null result set would
			// make read report an empty, finished list.
			throw new RuntimeException(ex);
		}
	}
}
