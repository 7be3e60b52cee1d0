/*
 * Table model for the rows of a JDBC query. doQuery installs a QueryDataProvider and starts
 * reading. When the provider opens, handleOpen caches the result set's metadata, which supplies
 * the column count and names, while each row is the Object array built by the provider. The
 * inherited open handling runs only when the query text differs from the previous one.
 */
package com.syrerio.core.console.hf.jdbc;

import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Table model that shows the rows returned by a JDBC query.
 */

public class JDBCTableModel extends HFTableModel {

	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" +
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/hf/jdbc/JDBCTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:49:12 $";

	/**
	 * Set by handleOpen and read by getColumnCount and getColumnName; null means the table shows
	 * no columns.
	 */
	private transient ResultSetMetaData iMetaData;
	private transient String oldQuery = "";
	public JDBCTableModel() {
		this(255);
	}
	public JDBCTableModel(int bufsiz) {
		super(bufsiz);
	}
	public void doQuery(Connection conn, String query) {
		QueryDataProvider provider = new QueryDataProvider(conn, query);
		setDataProvider(provider);
		startReading();
	}
	/**
	 * Returns zero when no result set has been opened or fetching the metadata failed.
	 */
	public int getColumnCount() {
		int ret = 0;
		ResultSetMetaData metaData = iMetaData;
		if (metaData != null) {
			try {
				ret = metaData.getColumnCount();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Model columns are 0-based and JDBC columns 1-based, so model column 0 maps to JDBC column 1.
	 */
	public String getColumnName(int col) {
		String ret = "";
		ResultSetMetaData metaData = iMetaData;
		if (metaData != null) {
			try {
				if (getColumnCount()>=col)
					ret = metaData.getColumnName(col+1);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Returns null for a missing row, or for a column past the row's end, instead of throwing.
	 */
	public Object getColumnObject(Object rowObj, int col) {
		Object [] row = (Object [])rowObj;
		return (row!=null&&row.length>col)?row[col]:null;
	}
	public void handleOpen(IDataProvider provider, IReadEngine engine) {
		// The cast means this model accepts only QueryDataProvider instances; any other provider
		// throws ClassCastException.
		QueryDataProvider jprovider=(QueryDataProvider)provider;
		ResultSet resultSet = jprovider.getResultSet();
		try {
    		iMetaData = (resultSet != null) ? resultSet.getMetaData() : null;
  		} catch (SQLException ex) {
    		ex.printStackTrace();
    		iMetaData = null;
  		}
  		String newQuery = jprovider.getQuery();
		// Running the same query text again skips the inherited open handling, though the metadata
		// above is still refreshed.
		if (!newQuery.equals(oldQuery))
			super.handleOpen(provider, engine);
		oldQuery = newQuery;
	}
}
