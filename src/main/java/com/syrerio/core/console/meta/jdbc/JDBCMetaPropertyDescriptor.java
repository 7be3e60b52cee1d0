package com.syrerio.core.console.meta.jdbc;

import com.syrerio.core.console.meta.DefaultMetaFilterablePropertyDescriptor;

/**
 * A metadata descriptor for a single meta property.
 */
public class JDBCMetaPropertyDescriptor
    extends DefaultMetaFilterablePropertyDescriptor {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/meta/jdbc/JDBCMetaPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:26:03 $";

   /**
    * All four values stay 0 until set; the JDBC descriptor sets them after mapping each column.
    */
   private int sqlType;
   private int sqlLen;
   private int sqlPrecision;
   private int sqlScale;

public JDBCMetaPropertyDescriptor(String name, Class valueClass)
    throws InstantiationException, IllegalAccessException {
   super(name,valueClass);
}

/**
 * The value passed here is a sample whose class gives the property type.
 */
public JDBCMetaPropertyDescriptor(String name, Object immutableValue) {
   super(name,immutableValue);
}

/**
 * @return (int) Sql length of the data type
 */
public int getSqlLen() {
   return sqlLen;
}

/**
 * @return (int) Sql precision of the data type
 */
public int getSqlPrecision() {
   return sqlPrecision;
}

/**
 * @return (int) Sql scale of the data type
 */
public int getSqlScale() {
   return sqlScale;
}

/**
 * Returns the sql type for this property.
 * @return (int) One of the constants in class java.sql.Types
 */
public int getSqlType() {
   // Zero is also Types.NULL, so an unset type reads as NULL.
   return sqlType;
}

/**
 * Set the SQL Length
 */
public void setSqlLen(int value) {
   sqlLen = value;
}

/**
 *  Set the SQL Precision.
 */
public void setSqlPrecision(int value) {
   sqlPrecision = value;
}

/**
 * Set the SQL Scale.
 */
public void setSqlScale(int value) {
   sqlScale = value;
}

/**
 * Set the SQL Type.
 */
public void setSqlType(int value) {
   sqlType = value;
}
}
