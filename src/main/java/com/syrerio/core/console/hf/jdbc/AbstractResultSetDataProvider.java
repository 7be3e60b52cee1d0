/*
 * Reads a JDBC result set in batches for the read engine. open closes any earlier result set, gets
 * a new one from the subclass's handleOpen and caches its metadata. read then pulls up to size
 * rows per call, turns each into an object through handleCreateObject and adds it to the caller's
 * collection. close releases the result set and clears the metadata, so read returns an empty,
 * finished status until open runs again.
 */
package com.syrerio.core.console.hf.jdbc;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public abstract class AbstractResultSetDataProvider implements IDataProvider {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)99 1.1 mac/src/com/syrerio/core/console/hf/jdbc/AbstractResultSetDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:48:21 $";
	private ResultSet resultSet;
	private Connection conn;
	private Statement statement;
	private String query;
	private int lastSize;
	private ResultSetMetaData metaData;
	
	public AbstractResultSetDataProvider(Connection conn, String query) {
		this.conn = conn;
		this.query = query;
	}

	/**
	 * Gate for read: when no result set is open it returns false, and read then reports zero rows
	 * and end of data.
	 */
	protected boolean checkSetFetch(int size) {
    	if (resultSet == null)
    		return false;
    	if (lastSize != size)
    		lastSize = size;
    	return true;
	}
	
	public void close(IReadEngine engine) {
		try {
			if (resultSet != null) {
				System.out.println("close query = "+query+", engine ="+engine);
				resultSet.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		resultSet = null;
		metaData = null;
	}

	public Connection getConnection() {
		return conn;
	}
	
	public String getQuery() {
		return query;
	}
	
	public ResultSet getResultSet() {
		return resultSet;
	}
	
	/**
	 * Default row conversion copies each column, by 1-based JDBC index, into a 0-based Object
	 * array whose length comes from the metadata cached by open. If reading a column throws, the
	 * partly filled array is returned.
	 */
	public Object handleCreateObject(ResultSet resultSet) {
		Object ret [] = null;
		try {
		    ret = new Object[metaData.getColumnCount()];
		    for (int i=0;i<ret.length;i++)
			    ret[i] = resultSet.getObject(i+1);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public abstract ResultSet handleOpen(Connection conn);
	 
	public void open(IReadEngine engine) {
		System.out.println("open query = "+query+", engine ="+engine);
		// Closing first lets open be called again on the same provider without leaving the earlier
		// result set open.
		close(engine);
		lastSize = 0;
    	resultSet = handleOpen(conn);
    	// Metadata is not fetched if the engine has already asked to stop, so it stays null.
    	if (resultSet != null && !engine.interruptRequested()) {
    	  	try {
    		  	metaData = resultSet.getMetaData();
    	  	}  catch (SQLException ex) {
    		  	ex.printStackTrace();
    	  	}
    	}
    }
	
	public ReadStatus read(IReadEngine engine, Collection coll, int size) {
    	if (!checkSetFetch(size))
    		return new ReadStatus(0, true);
    	Object obj;
    	int i = 0;
    	boolean notEof = false;
    	try {
	    	// i<size is evaluated before next(), so a full batch does not advance past a row
	    	// it does not add.
	    	for (;!engine.interruptRequested() && i<size && (notEof = resultSet.next());i++) {
	        	obj = handleCreateObject(resultSet);
	    		if (obj != null)
	    		  coll.add(obj);
	    	}
    	} catch (SQLException ex) {
    	  ex.printStackTrace();
    	}
    	// The count is rows consumed, including any for which handleCreateObject returned null.
    	// Example: with size 20 and 5 rows left, next() fails on the sixth pass, giving
    	// ReadStatus(5, true). With 30 rows left, the batch stops at 20 with the last next() true,
    	// giving ReadStatus(20, false).
    	return new ReadStatus(i, !notEof);	
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
