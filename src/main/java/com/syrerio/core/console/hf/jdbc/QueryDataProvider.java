/*
 * Runs an arbitrary SQL string on a connection. handleOpen creates a statement, executes the text
 * from getQuery and returns its result set, keeping the statement reachable through getStatement.
 */
package com.syrerio.core.console.hf.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Data provider that runs a query on a connection.
 */
public class QueryDataProvider extends AbstractResultSetDataProvider {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/hf/jdbc/QueryDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:49:38 $";
	/**
	 * This field is separate from the superclass's private field of the same name; it holds the
	 * statement from the latest open.
	 */
	private Statement statement;
	public QueryDataProvider(Connection conn, String query) {
		super(conn, query);
	}
	public Statement getStatement() {
		return statement;
	}
	public ResultSet handleOpen(Connection conn) {
		try {
	    	statement=conn.createStatement();
     	   	statement.execute(getQuery());
		  	// For a statement with no result set, such as an update, getResultSet returns null, so
		  	// read reports zero rows and end of data.
		  	return statement.getResultSet();
		} catch (SQLException ex) {
			ex.printStackTrace();
			// SQL errors are rethrown unchecked out of open.
			throw new RuntimeException(ex);
		}
	}
}
