/*
 * Gives callers a thin database facade: each request checks its input, creates a DBOperation, runs
 * the SQL or metadata lookup, commits (or rolls back on a DMCommonException) and closes the
 * operation in a finally block. Reads return plain Java values or lists of column-name-to-value
 * HashMaps built by processResultSet. Writes go through the two pUpdate helpers, which choose
 * between a single update and a batch. Shared instance state is the printStackTrace flag copied
 * onto each DBOperation, a per-table cache of column types, the return codes of the last failed
 * batch, and the DBOperation held by getPreparedStatement, which must be called before the
 * PreparedStatement forms of executeUpdate and executeBatch. Two static helpers turn a
 * String-to-String map into Base64 text and back.
 */
package com.syrerio.dms.common;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Most requests build their own DBOperation, so an instance is not tied to one connection; only
 * the fields below carry state from one call to the next.
 */
public class DBRequest implements DBConstants, java.io.Serializable, DMRASConstants
{

	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	private static final String CLASS_NAME = "com.syrerio.dms.common.DBRequest";
	/**
	 * Cache from upper-cased table name to a HashMap of upper-cased column name to Integer
	 * java.sql.Types code; filled by getDataTypeMap through addTableDataTypes, and nothing in this
	 * class removes entries.
	 */
	private Hashtable tableDataTypes = new Hashtable();
	private static final String WORD_NULL = "NULL";
	private static final String exceptionMessages = "com.syrerio.dms.common.DMCommonExceptionMsgs";

	public void DBRequest()
	{}

	/** Used to indicate whether or not DMCommonException's cause a stack trace
	 * to be output to the system.out listing.  Allows the same DBRequest to
	 * be used for looking for either expected or unexpected errors.  Defaults
	 * to true.
	 */
	private boolean printStackTrace = true;
	/**
	 * Return codes from the last batch that failed with a BatchUpdateException, as given by
	 * DBOperation.getBatchRC; it stays null until such a failure, and a later successful batch
	 * leaves the old value in place.
	 */
	private int[] badBatchRc;

	public boolean getPrintStackTrace()
	{
		return printStackTrace;
	}
	public void setPrintStackTrace(boolean printStack)
	{
		printStackTrace = printStack;
	}
	public int[] getBadBatchRc() // used to determine the statement which caused the batch process to stop
	{
		return badBatchRc;
	}
	/**
	 * Set by getPreparedStatement and reused by the PreparedStatement forms of executeUpdate and
	 * executeBatch, so commit, rollback and close act on the operation that built the statement;
	 * each getPreparedStatement call replaces it, so an instance handles one prepared-statement
	 * flow at a time.
	 */
	private DBOperation dbOp_pStmt = null;

	public PreparedStatement getPreparedStatement(String sql) throws DMCommonException
	{
		dbOp_pStmt = new DBOperation();
		return dbOp_pStmt.getPreparedStatement(sql);
	}

	/**
	 * Runs a statement obtained from getPreparedStatement, commits on success, and rolls back and
	 * rethrows on DMCommonException. A null statement fails with MissingInputPreparedStatement,
	 * and calling before getPreparedStatement fails with InvalidMethodOrder. The operation is
	 * closed afterwards either way.
	 */
	public int executeUpdate(PreparedStatement pStmt) throws DMCommonException
	{
		if (pStmt == null)
		{
			throw new DMCommonException(
				"MissingInputPreparedStatement",
				exceptionMessages,
				null);
		}
		if (dbOp_pStmt == null)
		{
			throw new DMCommonException("InvalidMethodOrder", exceptionMessages, null);
		}
		try
		{
			// Stack traces are turned off on the operation only when this request has them off;
			// the finally block sets the flag back to true. Every request below follows the same
			// pattern.
			if (!printStackTrace)
			{
				dbOp_pStmt.setPrintStackTrace(false);
			}
			int returnCode = dbOp_pStmt.executeUpdate(pStmt);
			dbOp_pStmt.commit();
			return returnCode;
		}
		catch (DMCommonException ex)
		{
			dbOp_pStmt.rollback();
			throw ex;
		}
		finally
		{
			dbOp_pStmt.setPrintStackTrace(true);
			dbOp_pStmt.close();
		}
	}

	/**
	 * Batch form of the prepared-statement path, with the same preconditions, commit and rollback
	 * as executeUpdate; returns the per-statement update counts.
	 */
	public int[] executeBatch(PreparedStatement pStmt) throws DMCommonException
	{
		if (pStmt == null)
		{
			throw new DMCommonException(
				"MissingInputPreparedStatement",
				exceptionMessages,
				null);
		}
		if (dbOp_pStmt == null)
		{
			throw new DMCommonException("InvalidMethodOrder", exceptionMessages, null);
		}
		try
		{
			if (!printStackTrace)
			{
				dbOp_pStmt.setPrintStackTrace(false);
			}
			int[] returnCode = dbOp_pStmt.executeBatch(pStmt);
			dbOp_pStmt.commit();
			return returnCode;
		}
		catch (DMCommonException ex)
		{
			dbOp_pStmt.rollback();
			Exception e = ex.getNestedException();
			// When the nested cause is a BatchUpdateException, the per-statement results are saved
			// in badBatchRc before rethrowing, so the caller can find the statement that stopped
			// the batch; other failures rethrow without touching it.
			if (e instanceof BatchUpdateException)
			{
				badBatchRc = dbOp_pStmt.getBatchRC();
				throw ex;
			}
			else
				throw ex;
		}
		finally
		{
			dbOp_pStmt.setPrintStackTrace(true);
			dbOp_pStmt.close();
		}
	}

	/**
	 * Runs a list of SQL strings with the connection's commit mode left as it is; a one-element
	 * list runs as a plain update and longer lists as a batch.
	 */
	public int[] processBatch(ArrayList SQLstatements) throws DMCommonException
	{
		final String mName = "processBatch";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int[] r = pUpdate(SQLstatements, null, -1);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	/**
	 * Sets auto-commit to the given value for the run; pUpdate restores the original mode
	 * afterwards.
	 */
	public int[] processBatch(ArrayList SQLstatements, boolean autoCommit)
		throws DMCommonException
	{
		final String mName = "processBatch";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int[] r = pUpdate(SQLstatements, new Boolean(autoCommit), -1);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	/**
	 * Forces auto-commit on for the run and passes clusterNum to the clustered executeBatch when
	 * it is above zero; zero or less gives an ordinary batch.
	 */
	public int[] processBatch(ArrayList SQLstatements, int clusterNum)
		throws DMCommonException
	{
		final String mName = "processBatch";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int[] r = pUpdate(SQLstatements, new Boolean(true), clusterNum);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	/**
	 * Insert, delete and update all share pUpdate(String): a null or empty statement returns 0
	 * without touching the database; otherwise the update count is returned after commit.
	 */
	public int processInsert(String SQLstatement) throws DMCommonException
	{
		final String mName = "processInsert";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int r = pUpdate(SQLstatement);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	public int processDelete(String SQLstatement) throws DMCommonException
	{
		final String mName = "processDelete";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int r = pUpdate(SQLstatement);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	public int processUpdate(String SQLstatement) throws DMCommonException
	{
		final String mName = "processUpdate";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		int r = pUpdate(SQLstatement);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return r;
	}

	public ArrayList processSelect(String SQLcommand, long maxRecords)
		throws DMCommonException
	{
		final String mName = "processSelect";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		ArrayList al = pQuery(SQLcommand, maxRecords);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return al;
	}

	/**
	 * Looks in the cache under the upper-cased name and queries the database only on a miss, so
	 * getDataTypeMap("orders") and getDataTypeMap("ORDERS") share one entry. A null or empty name
	 * fails with MissingInputForDBInfo.
	 */
	public HashMap getDataTypeMap(String tableName) throws DMCommonException
	{
		final String mName = "getDataTypeMap";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		if (tableName == null || tableName.length() == 0)

			throw new DMCommonException(
				"MissingInputForDBInfo",
				exceptionMessages,
				null);

		String upTableName = tableName.toUpperCase();
		// get the hashmap for the table
		HashMap columnDataTypes = (HashMap) tableDataTypes.get(upTableName);

		if (columnDataTypes == null)
		{
			columnDataTypes = getDBcolumns(upTableName);

			// An empty map is not null, so it is cached too, and later calls for that table return
			// null below without a new query.
			if (columnDataTypes != null)
				addTableDataTypes(upTableName, columnDataTypes);
		}
		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		// Callers get null rather than an empty map when no columns were found.
		if (columnDataTypes == null || columnDataTypes.size() == 0)
			return null;

		return columnDataTypes;
	}

	/**
	 * Delegates to the static DBOperation.getUniqueID for the named sequence and returns its
	 * value.
	 */
	public long getUniqueID(String sequenceName) throws DMCommonException
	{
		final String mName = "getUniqueID";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		long l = DBOperation.getUniqueID(sequenceName);
		dbOp.setPrintStackTrace(true);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		return l;
	}

	/*
	 *  processCount(String) method returns the number of records found by query
	 *
	 */

	public long processCount(String SQLstatement) throws DMCommonException
	{
		// Reads the first column of every row as a long and keeps the last one, so a query such as
		// SELECT COUNT(*) returns its single value; no rows give 0. A SQLException while reading
		// becomes ResultSetFailure with the cause attached.
		final String mName = "processCount";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		ResultSet rs = null;
		if (SQLstatement == null || SQLstatement.length() == 0)
			throw new DMCommonException(
				"MissingInputForRead",
				exceptionMessages,
				null);

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			dbOp.executeQuery(SQLstatement);
			rs = dbOp.getRs();

			long value = 0;
			while (rs.next())
			{
				value = rs.getLong(1);
			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			return value;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	public String processStringRequest(String SQLstatement) throws DMCommonException
	{
		// Same last-row rule, but the first column is read as a String; no rows give null.
		final String mName = "processConstantSelect";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		ResultSet rs = null;
		if (SQLstatement == null || SQLstatement.length() == 0)
			throw new DMCommonException(
				"MissingInputForRead",
				exceptionMessages,
				null);

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			dbOp.executeQuery(SQLstatement);
			rs = dbOp.getRs();

			String value = null;
			while (rs.next())
			{
				value = rs.getString(1);
			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			return value;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	public ArrayList processIdList(String SQLstatement) throws DMCommonException
	{
		// Collects the first column of every row as a Long, in result order; no rows give an empty
		// list, not null.
		final String mName = "processIdList";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		ResultSet rs = null;
		if (SQLstatement == null || SQLstatement.length() == 0)
			throw new DMCommonException(
				"MissingInputForRead",
				exceptionMessages,
				null);

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			dbOp.executeQuery(SQLstatement);
			rs = dbOp.getRs();

			ArrayList valueList = new ArrayList();
			while (rs.next())
			{
				valueList.add(new Long(rs.getLong(1)));
			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			return valueList;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	public long processIDRequest(String SQLstatement) throws DMCommonException
	{
		// Same last-row rule as processCount, but -1 is returned when the query yields no rows,
		// which tells a missing row apart from an ID of 0.
		final String mName = "processIDRequest";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		ResultSet rs = null;
		if (SQLstatement == null || SQLstatement.length() == 0)
			throw new DMCommonException(
				"MissingInputForRead",
				exceptionMessages,
				null);

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			dbOp.executeQuery(SQLstatement);
			rs = dbOp.getRs();

			long value = -1;
			while (rs.next())
			{
				value = rs.getLong(1);
			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			return value;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	/**
	 * getColumnMetaData returns the column information of the given table,
	 * treating Oracle differently than other databases
	 */
	public ArrayList getColumnMetaData(String tableName) throws DMCommonException
	{
		// Each returned HashMap describes one column under the keys TABLE_NAME, COLUMN_NAME,
		// DATA_TYPE, DATA_TYPE_NAME, MAX_SIZE, NULL_TYPE and IS_NULLABLE, built the same way in
		// both branches.
		final String mName = "getColumnMetaData";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		if (tableName == null || tableName.length() == 0)
			throw new DMCommonException(
				"MissingInputForDBInfo",
				exceptionMessages,
				null);

		ArrayList rows = new ArrayList();
		ArrayList ownerRows = new ArrayList();

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			String dbUser = dbOp.getDBuser();
			String dbType = dbOp.getDBtype();
			ResultSet rs = null;

			if (dbType != null && dbType.equalsIgnoreCase("oracle"))
			{
				// Oracle rows are read by position: 2 schema, 3 table, 4 column, 5 Types code, 6
				// type name, 7 size, 11 nullability code and 18 nullability text.
				rs = dbOp.getColumnMetaData(tableName);
				while (rs.next())
				{
					HashMap columns = new HashMap();

					String tSchem = rs.getString(2);
					String tName = rs.getString(3);
					String columnName = rs.getString(4);
					int dataType = rs.getInt(5);
					String typeName = rs.getString(6);
					int maxSize = rs.getInt(7);
					int nullType = rs.getInt(11);
					String nullable = rs.getString(18);

					columns.put("TABLE_NAME", tName);
					columns.put("COLUMN_NAME", columnName);
					columns.put("DATA_TYPE", new Integer(dataType));
					columns.put("DATA_TYPE_NAME", typeName);
					columns.put("MAX_SIZE", new Integer(maxSize));
					columns.put("NULL_TYPE", new Integer(nullType));
					columns.put("IS_NULLABLE", nullable);
					rows.add(columns);
					// Rows whose schema equals the connection's user, ignoring case, are also kept
					// in ownerRows.
					if (tSchem.equalsIgnoreCase(dbUser))
					{
						ownerRows.add(columns);
					}
				}
			}
			else
			{
				// Other databases describe the table through ResultSetMetaData, one column per
				// index from 1 to getColumnCount, with the precision filling MAX_SIZE.
				ResultSetMetaData rsm = dbOp.getColumnMetaData2(tableName);
				for (int j = 1; j <= rsm.getColumnCount(); j++)
				{
					HashMap columns = new HashMap();

					String tSchem = rsm.getSchemaName(j);
					String tName = rsm.getTableName(j);
					String columnName = rsm.getColumnName(j);
					int dataType = rsm.getColumnType(j);
					String typeName = rsm.getColumnTypeName(j);
					int maxSize = rsm.getPrecision(j);
					int nullType = rsm.isNullable(j);
					String nullable = "";

					// Nullability codes follow ResultSetMetaData: 0 becomes NO, 1 becomes YES, and
					// any other code, such as 2 for unknown, leaves an empty string.
					if (nullType == 0)
						nullable = "NO";
					else if (nullType == 1)
						nullable = "YES";

					columns.put("TABLE_NAME", tName);
					columns.put("COLUMN_NAME", columnName);
					columns.put("DATA_TYPE", new Integer(dataType));
					columns.put("DATA_TYPE_NAME", typeName);
					columns.put("MAX_SIZE", new Integer(maxSize));
					columns.put("NULL_TYPE", new Integer(nullType));
					columns.put("IS_NULLABLE", nullable);
					rows.add(columns);

					if (tSchem.equalsIgnoreCase(dbUser))
						ownerRows.add(columns);
				}
			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			// When the same table name exists in several schemas, only the user's own columns are
			// returned; if none belong to the user, every row is returned.
			if (ownerRows.size() <= 0)
				return rows;
			else
				return ownerRows;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	/**
	 * getTableColumns returns the column information of the given table,
	 * marking the primary key columns
	 */

	public ArrayList getTableColumns(String tableName) throws DMCommonException
	{

		final String mName = "getTableColumns";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		if (tableName == null || tableName.length() == 0)
			throw new DMCommonException(
				"MissingInputForDBInfo",
				exceptionMessages,
				null);

		ArrayList rows = new ArrayList();
		ArrayList ownerRows = new ArrayList();

		ArrayList primaryKeys = new ArrayList();
		ArrayList tempKeys = new ArrayList();

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			String dbUser = dbOp.getDBuser();

			// Primary key columns are gathered first: keys in the user's schema are used, and keys
			// from other schemas only when the user's schema has none.
			ResultSet rs = dbOp.getPrimaryKeysMetaData(tableName);
			while (rs.next())
			{
				String tSchem = rs.getString(2);
				String columnName = rs.getString(4);

				if (tSchem.equalsIgnoreCase(dbUser))
					primaryKeys.add(columnName);
				else
					tempKeys.add(columnName);
			}
			if (primaryKeys.size() == 0)
				primaryKeys = (ArrayList) tempKeys.clone();
			// Closes the key result set before rs is reassigned to the column lookup.
			rs.close();

			if (dbOp.isOracle())
			{
				rs = dbOp.getColumnMetaData(tableName);
				while (rs.next())
				{
					HashMap columns = new HashMap();

					String tSchem = rs.getString(2);
					String tName = rs.getString(3);
					String columnName = rs.getString(4);
					int dataType = rs.getInt(5);
					String typeName = rs.getString(6);
					int maxSize = rs.getInt(7);
					int nullType = rs.getInt(11);
					String nullable = rs.getString(18);

					columns.put("TABLE_NAME", tName);
					columns.put("COLUMN_NAME", columnName);
					columns.put("DATA_TYPE", new Integer(dataType));
					columns.put("DATA_TYPE_NAME", typeName);
					columns.put("MAX_SIZE", new Integer(maxSize));
					columns.put("NULL_TYPE", new Integer(nullType));
					columns.put("IS_NULLABLE", nullable);

					// Matching is by exact column name, so a key is marked TRUE only when its name
					// has the same case as the column name read here.
					if (primaryKeys.contains(columnName))
						columns.put("PRIMARY_KEY", "TRUE");
					else
						columns.put("PRIMARY_KEY", "FALSE");

					rows.add(columns);
					if (tSchem.equalsIgnoreCase(dbUser))
						ownerRows.add(columns);
				}
			}
			else
			{
				ResultSetMetaData rsm = dbOp.getColumnMetaData2(tableName);
				for (int j = 1; j <= rsm.getColumnCount(); j++)
				{
					HashMap columns = new HashMap();

					String tSchem = rsm.getSchemaName(j);
					String tName = rsm.getTableName(j);
					String columnName = rsm.getColumnName(j);
					int dataType = rsm.getColumnType(j);
					String typeName = rsm.getColumnTypeName(j);
					int maxSize = rsm.getPrecision(j);
					int nullType = rsm.isNullable(j);
					String nullable = "";

					if (nullType == 0)
						nullable = "NO";
					else if (nullType == 1)
						nullable = "YES";

					columns.put("TABLE_NAME", tName);
					columns.put("COLUMN_NAME", columnName);
					columns.put("DATA_TYPE", new Integer(dataType));
					columns.put("DATA_TYPE_NAME", typeName);
					columns.put("MAX_SIZE", new Integer(maxSize));
					columns.put("NULL_TYPE", new Integer(nullType));
					columns.put("IS_NULLABLE", nullable);

					if (primaryKeys.contains(columnName))
						columns.put("PRIMARY_KEY", "TRUE");
					else
						columns.put("PRIMARY_KEY", "FALSE");

					rows.add(columns);

					if (tSchem.equalsIgnoreCase(dbUser))
						ownerRows.add(columns);
				}

			}
			dbOp.commit();
			DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

			// Same ownership rule as getColumnMetaData: the user's own rows if any, otherwise all
			// rows.
			if (ownerRows.size() <= 0)
				return rows;
			else
				return ownerRows;

		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	/**
	 * Returns what DBOperation.getViewText gives for the view; a null or empty name fails with
	 * MissingInputForDBInfo before any database work.
	 */
	public String getViewDefinition(String viewName) throws DMCommonException
	{
		final String mName = "getViewDefinition";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		if (viewName == null || viewName.length() == 0)
			throw new DMCommonException(
				"MissingInputForDBInfo",
				exceptionMessages,
				null);

		DBOperation dbOp = new DBOperation();
		String s = dbOp.getViewText(viewName);

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);
		return s;
	}

	/**
	 * Returns the date and time given by DBOperation.getDateTime.
	 */
	public Date getDateTime() throws DMCommonException
	{
		final String mName = "getDateTime";
		DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		DBOperation dbOp = new DBOperation();
		Date d = dbOp.getDateTime();

		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);
		return d;
	}

	/**
	 * Builds the cache value for getDataTypeMap: upper-cased column names as keys and Integer
	 * Types codes as values, using the same Oracle split as getColumnMetaData but with no schema
	 * filter, so a column name read more than once keeps the last code read.
	 */
	private HashMap getDBcolumns(String tableName) throws DMCommonException
	{
		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
			dbOp.setPrintStackTrace(false);

		try
		{
			HashMap tableColumns = new HashMap();
			if (dbOp.isOracle())
			{
				ResultSet rs = dbOp.getColumnMetaData(tableName);
				while (rs.next())
					tableColumns.put(rs.getString(4).toUpperCase(), new Integer(rs.getInt(5)));
			}
			else
			{
				ResultSetMetaData rsm = dbOp.getColumnMetaData2(tableName);
				for (int j = 1; j <= rsm.getColumnCount(); j++)
					tableColumns.put(
						rsm.getColumnName(j).toUpperCase(),
						new Integer(rsm.getColumnType(j)));
			}
			dbOp.commit();
			return tableColumns;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	/**
	 * Synchronized so the containsKey check and the put happen together; when two threads miss the
	 * cache at once, the first map stored stays.
	 */
	private synchronized void addTableDataTypes(String tableName, HashMap dataTypes)
	{
		if (!tableDataTypes.containsKey(tableName))
			tableDataTypes.put(tableName, dataTypes);
	}

	private int pUpdate(String SQLstatement) throws DMCommonException
	{
		if (SQLstatement == null || SQLstatement.length() == 0)
			return 0;

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}

		try
		{
			int returnCode = dbOp.executeUpdate(SQLstatement);
			dbOp.commit();
			return returnCode;
		}
		catch (DMCommonException ex)
		{
			// Rolls back before rethrowing so a failed statement leaves no uncommitted work on
			// this operation.
			dbOp.rollback();
			throw ex;
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.close();
		}
	}

	/**
	 * Shared by every processBatch overload. A null or empty list returns {0} without database
	 * work. A null autoCommit leaves the commit mode alone; otherwise the current mode is saved
	 * and the given one is set for the run.
	 */
	private int[] pUpdate(ArrayList SQLstatements, Boolean autoCommit, int clusterNum)
		throws DMCommonException
	{
		if (SQLstatements == null || SQLstatements.size() == 0)
		{
			int[] result = { 0 };
			return result;
		}
		DBOperation dbOp = new DBOperation();

		boolean modifyCommitLevel = false, origCommitLevel = false;

		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			if (autoCommit != null)
			{
				origCommitLevel = dbOp.getAutoCommit();
				dbOp.setAutoCommit(autoCommit);
				modifyCommitLevel = true;
			}

			// More than one statement goes to executeBatch; a single statement runs through
			// executeUpdate with its count wrapped in a one-element array, so badBatchRc changes
			// only on the batch path.
			if (SQLstatements.size() > 1)
			{
				try
				{
					int[] returnCode;
					if (clusterNum <= 0)
					{
						returnCode = dbOp.executeBatch(SQLstatements);
					}
					else
					{
						returnCode = dbOp.executeBatch(SQLstatements, clusterNum);
					}
					dbOp.commit();
					if (modifyCommitLevel)
					{
						dbOp.setAutoCommit(origCommitLevel);
					}
					return returnCode;
				}
				catch (DMCommonException ex)
				{
					dbOp.rollback();
					Exception e = ex.getNestedException();
					if (e instanceof BatchUpdateException)
					{
						badBatchRc = dbOp.getBatchRC();
						throw ex;
					}
					else
						throw ex;
				}
			}
			else
			{
				try
				{
					int rc = dbOp.executeUpdate((String) SQLstatements.get(0));
					int[] returnCode = { rc };
					dbOp.commit();
					return returnCode;
				}
				catch (DMCommonException ex)
				{
					dbOp.rollback();
					throw ex;
				}
			}
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			// Restores the saved auto-commit mode whether the run succeeded or threw.
			if (modifyCommitLevel)
			{
				dbOp.setAutoCommit(origCommitLevel);
			}
			dbOp.close();
		}
	}

	/**
	 * Returns null for a null or empty query. processResultSet copies the rows into maps before
	 * the finally block commits and closes, and that commit runs even when the query fails.
	 */
	private ArrayList pQuery(String SQLstatement, long maxRecords)
		throws DMCommonException
	{
		if (SQLstatement == null || SQLstatement.length() == 0)
			return null;

		DBOperation dbOp = new DBOperation();
		if (!printStackTrace)
		{
			dbOp.setPrintStackTrace(false);
		}
		try
		{
			dbOp.executeQuery(SQLstatement);
			ResultSet rs = dbOp.getRs();
			return processResultSet(rs, maxRecords);
		}
		finally
		{
			dbOp.setPrintStackTrace(true);
			dbOp.commit();
			dbOp.close();
		}
	}

	/**
	 * Turns each row into a HashMap from column name to a Java value chosen by the column's Types
	 * code; columns sharing a name overwrite each other in the map. A maxRecords of zero or less
	 * reads every row. With maxRecords 2 and five rows, rows 1 and 2 are kept, and the loop stops
	 * on the third test, after rs.next() has already moved on.
	 */
	public ArrayList processResultSet(ResultSet rs, long maxRecords)
		throws DMCommonException
	{
		ArrayList listOfRows = new ArrayList();

		try
		{
			ResultSetMetaData meta = rs.getMetaData();
			int numOfColumns = meta.getColumnCount();

			// Setup stuff
			ArrayList listOfColumns = new ArrayList();
			for (int i = 1; i <= numOfColumns; i++)
			{
				String colName = meta.getColumnName(i);
				listOfColumns.add(colName);
			}

			int count = 0;
			while (rs.next() && (maxRecords <= 0 || count < maxRecords))
			{
				HashMap columns = new HashMap();
				for (int i = 1; i <= numOfColumns; i++)
				{
					String oneColumn = (String) listOfColumns.get(i - 1);
					int dtype = meta.getColumnType(i);

					Object value;
					switch (dtype)
					{
						// Date and time columns are read as text and parsed by createLocalDate
						// into a java.util.Date, or null if parsing fails.
						case Types.DATE :
						case Types.TIME :
						case Types.TIMESTAMP :
							value = rs.getString(i);
							value = createLocalDate((String) value);
							break;
						case Types.BIGINT :
						case Types.DECIMAL :
						case Types.NUMERIC :
							long v = rs.getLong(i);
							// The wasNull check turns SQL NULL into null instead of the 0 that
							// getLong returns; the integer and floating branches below do the
							// same.
							if (rs.wasNull())
								value = null;
							else
								value = new Long(v);
							break;
						case Types.INTEGER :
						case Types.SMALLINT :
							int t = rs.getInt(i);
							if (rs.wasNull())
								value = null;
							else
								value = new Integer(t);
							break;
						case Types.DOUBLE :
						case Types.FLOAT :
							double d = rs.getDouble(i);
							if (rs.wasNull())
								value = null;
							else
								value = new Double(d);
							break;
						case Types.REAL :
							float f = rs.getFloat(i);
							if (rs.wasNull())
								value = null;
							else
								value = new Float(f);
							break;
						case Types.VARCHAR :
						case Types.LONGVARCHAR :
						case Types.CHAR :
							value = rs.getString(i);
							break;
						// A non-empty BLOB is read fully into memory and returned as a
						// ByteArrayInputStream, while a null or zero-length BLOB gives null. The
						// length is cast to int, so the whole BLOB must fit in one byte array.
						case Types.BLOB :
							java.sql.Blob blob = rs.getBlob(i);
							if (blob != null)
							{
								long len = blob.length();
								if (len > 0)
								{
									byte[] out = blob.getBytes(1, (int) len);
									java.io.ByteArrayInputStream in =
										new java.io.ByteArrayInputStream(out);
									value = in;
								}
								else
									value = null;
								break;
							}
							else
							{
								value = null;
								break;
							}

						// Any other type keeps whatever object the driver returns from getObject.
						default :
							value = rs.getObject(i);
							break;
					}
					columns.put(oneColumn, value);
				}
				count++;
				listOfRows.add(columns);
			}
			return listOfRows;
		}
		catch (SQLException ex)
		{
			throw new DMCommonException("ResultSetFailure", exceptionMessages, ex);
		}
	}

	// parses a database date string, without fractional seconds, as a GMT time

	private Date createLocalDate(String str)
	{
		if (str == null)
			return null;

		// A null string gives null. The pattern is picked by shape: a space means date and time,
		// otherwise a colon means time only, else date only. For example, 10:20:30.5 has a colon
		// but no space, so HH:mm:ss is used.
		String pattern = "yyyy-MM-dd HH:mm:ss";
		if (str.indexOf(' ') < 0)
			pattern = (str.indexOf(':') >= 0) ? "HH:mm:ss" : "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formatter.setTimeZone(
			TimeZone.getTimeZone("GMT"));
		Date date = null;
		try
		{
			// Text after the last period is cut because no pattern has a field for fractional
			// seconds; 10:20:30.5 becomes 10:20:30.
			int lastPeriod = str.lastIndexOf('.');
			if (lastPeriod > 0)
			{
				str = str.substring(0, lastPeriod);
			}
			// Parse errors are swallowed, so text that matches no pattern returns null.
			date = formatter.parse(str);
		}
		catch (Exception e)
		{
		}

		return date;
	}

	/**
	 * Writes each key and value with writeUTF into an ObjectOutputStream and Base64-encodes the
	 * bytes, stream header included. Null or empty values are written as a single space so
	 * convertStringToHashMap reads them back as null, and a value that really is one space also
	 * comes back null. A null or empty map returns null, as does an IOException, which is only
	 * printed. Keys and values must be Strings.
	 */
	public static String convertHashMapToString(HashMap specialQuery)
	{
		if (specialQuery == null || specialQuery.size() == 0)
			return null;
		
		String converted = null;
		ByteArrayOutputStream bs = null;
		ObjectOutputStream os = null;
		try
		{
			if (specialQuery != null && !specialQuery.isEmpty())
			{
				bs = new ByteArrayOutputStream();
				os = new ObjectOutputStream(bs);
				for (Iterator i = specialQuery.keySet().iterator(); i.hasNext();)
				{
					String parmKey = (String) i.next();
					String parmValue = (String) specialQuery.get(parmKey);
					if (parmValue == null || parmValue.length() == 0)
						parmValue = " ";
					os.writeUTF(parmKey);
					// writeUTF rejects a string whose modified UTF-8 form exceeds 65535 bytes with
					// an IOException, which makes the whole call return null.
					os.writeUTF(parmValue);
					os.flush();
				}
				BASE64Encoder encoder = new BASE64Encoder();
				converted = encoder.encode(bs.toByteArray());
			}
		}
		catch (IOException ex)
		{
			System.out.println("caught io exception " + ex);
		}
		finally{
			try{
			if (bs != null)
				bs.close();
			if (os != null)
				os.close();
			}catch(Exception e){}
		}
		return converted;
	}

	/**
	 * Reverses convertHashMapToString: Base64-decodes the text, opens an ObjectInputStream on the
	 * bytes and reads key and value pairs until EOFException ends the loop. A null or empty input
	 * returns null. Any other decoding or reading failure is swallowed, and the pairs read so far,
	 * possibly none, are returned.
	 */
	public static HashMap convertStringToHashMap(String specialQuery)
	{
		if (specialQuery == null || specialQuery.length() == 0)
			return null;
			
		HashMap converted = new HashMap();
		byte[] by = null;
		try
		{
			BASE64Decoder decoder = new BASE64Decoder();
			by = decoder.decodeBuffer(specialQuery);
		}
		catch (IOException ex)
		{
		}

		ByteArrayInputStream bi = null;
		ObjectInputStream oi = null;
		try
		{
			bi = new ByteArrayInputStream(by);
			oi = new ObjectInputStream(bi);
			try
			{
				while (true)
				{

					// Keys and values must alternate; a key with no value after it ends reading,
					// and that key is dropped.
					String key = oi.readUTF();
					String value = oi.readUTF();

					if (value.equals(" "))
					{
						value = null;
					}

					converted.put(key, value);

				}
			}
			catch (EOFException ee)
			{
			}
			catch (IOException ee)
			{
			}
		}
		catch (IOException ex)
		{
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				if (bi != null)
					bi.close();
				if (oi != null)
					oi.close();
			}
			catch (IOException x)
			{
			}
		}
		
		return converted;
	}

}
