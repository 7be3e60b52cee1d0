package com.syrerio.dms.common;

/**
 * Basic interface for Database related constants.
 */
public interface BaseDBConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	// JDBC type codes
	public static final int STRING		= java.sql.Types.VARCHAR;
	/**
	 * LONG maps to BIGINT, the 64-bit SQL integer type.
	 */
	public static final int LONG		= java.sql.Types.BIGINT;
	public static final int INTEGER		= java.sql.Types.INTEGER;
	public static final int CHAR		= java.sql.Types.CHAR;
	public static final int BOOLEAN		= java.sql.Types.BIT;
	public static final int BLOB		= java.sql.Types.BLOB;
	public static final int SMALLINT	= java.sql.Types.SMALLINT;
	public static final int FLOAT		= java.sql.Types.FLOAT;
	public static final int REAL		= java.sql.Types.REAL; // not very precise, avoid if possible
	public static final int DOUBLE		= java.sql.Types.DOUBLE;
	public static final int NUMERIC		= java.sql.Types.NUMERIC; // fractional, fixed point, signed
	public static final int DECIMAL		= java.sql.Types.DECIMAL; // fractional, fixed point, signed
	
	// date and time values are all stored as timestamps
	public static final int DATE		= java.sql.Types.TIMESTAMP;
	/**
	 * DATE, TIME and TIMESTAMP share one type code, so values cannot be told apart by it, and a
	 * switch over these constants may list only one of them as a case label.
	 */
	public static final int TIME		= java.sql.Types.TIMESTAMP;
	public static final int TIMESTAMP	= java.sql.Types.TIMESTAMP;

	// common timestamp and boolean formats
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String YES = "YES";
	public static final String NO = "NO";

	public static final String GENERATED = "GENERATED";

}
