/*
 * Builds one filterable property descriptor per column, either from a table's column metadata read
 * through a connection or from a query result's metadata. Each column's java.sql.Types code passes
 * through mapSqlType, which picks a value type or prototype value, an optional property editor
 * class and a set of filter operators. The column's size, precision and scale are then stored on
 * the descriptor. createFrom reads a row by position, so the order in which descriptors are added
 * must match the column order. If reading the metadata fails, the exception is printed and only
 * the descriptors added before the failure remain.
 */
package com.syrerio.core.console.meta.jdbc;

import com.syrerio.core.console.filter.model.IFilterWritable;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.DefaultMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaObjectDescriptor;

import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Metadata for arbitrary JDBC object types.
 */
public class JDBCMetaObjectDescriptor
    extends DefaultMetaObjectDescriptor {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/meta/jdbc/JDBCMetaObjectDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:24:19 $";

   private String tableName;

   /**
    * Column positions in the result set returned by DatabaseMetaData.getColumns, as fixed by JDBC.
    */
   public static final int COLUMN_NAME = 4;
   public static final int DATA_TYPE = 5;
   public static final int COLUMN_SIZE = 7;
   public static final int DECIMAL_DIGITS = 9;

   /**
    * The Class of byte[], used as the value type for binary columns.
    */
   private static final Class BYTE_ARRAY = (new byte[0]).getClass();

   /**
    * In each operator list, setOperators makes the first entry the default operator.
    */
   private static final String[] STRING_OPERATORS = { "=", "like" };

   private static final String[] NUMERIC_OPERATORS = { "=", "!=", ">", "<" };

   private static final String[] EQ_OPERATORS = { "=" };

/**
 * Creates an instance of JDBCMetaObjectDescriptor.
 * @param conn (java.sql.Connection)The db connection which will be queried for data.
 * @param tableName The name of the table in which the data will be found.
 */
public JDBCMetaObjectDescriptor(Connection conn,String tableName) {
   super(tableName);
   // Must be set before setConnection, which uses it as the table-name pattern for the column
   // query.
   this.tableName = tableName;
   setConnection(conn);
}

/**
 *
 * @param metaData (java.sql.ResultSetMetaData) The metadata of the result set whose columns are described.
 * @throws java.sql.SQLException
 */
public JDBCMetaObjectDescriptor(ResultSetMetaData metaData)
    throws SQLException {
   // JDBC column indices start at 1; only the first column's table name names this descriptor,
   // even when the result joins several tables.
   super(metaData.getTableName(1));
   tableName = metaData.getTableName(1);
   setResultSetMetaData(metaData);
}

/**
 * Turns the checked ClassNotFoundException into an Error, so the lazy class lookups in mapSqlType
 * can run inside expressions without a try block.
 */
static Class classForName(String className) {

   try {
      return Class.forName(className);
   } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
   }
}

/**
 * The result set must be positioned on a row. Values are read by position, so with three
 * descriptors, columns 1, 2 and 3 fill slots 0, 1 and 2.
 */
public Object[] createFrom(ResultSet resultSet)
    throws PropertyVetoException, SQLException {
   Object[] ret = new Object[getDescriptorCount()];

   for (int i = 0; i < ret.length; i++) {
      // JDBC indices are one-based
      ret[i] = resultSet.getObject(i + 1);
   }

   return ret;
}

/**
 * This can be overridden to provide an IFilterWritable which outputs a query-specific filter.
 * @return An IFilterWritable which outputs a plain SQL 'where' clause.
 */
public IFilterWritable getFilterWritable() {
   // Each call returns a new writer with an empty buffer, so separately built filters never share
   // text.
   return new JDBCFilterWritable();
}

public String getTableName() {
   return tableName;
}

/**
 * Maps a java.sql.Types constant to a property descriptor with a matching value type and filter operators.
 */
protected JDBCMetaPropertyDescriptor mapSqlType(String name, int type)
    throws InstantiationException, IllegalAccessException {
   // Each branch builds the descriptor either from a prototype value or from a Class; the Class
   // form can throw the declared exceptions. Cached classes are looked up on first use through the
   // "field != null ? field : (field = classForName(...))" pattern. SMALLINT, INTEGER, FLOAT,
   // REAL, DOUBLE, DATE, TIME, TIMESTAMP, CHAR, NUMERIC, DECIMAL and TINYINT get =, !=, > and <.
   // VARCHAR and LONGVARCHAR get = and like, and BIT gets = only. BIGINT, binary and Object-typed
   // columns get no operators here.
   JDBCMetaPropertyDescriptor descriptor;

      switch (type) {
      case Types.SMALLINT:
         System.out.println("type=SMALLINT");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Short( (short) 0));
         setNumericOps(descriptor);
         break;

      case Types.INTEGER:
         System.out.println("type=INTEGER");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Integer(0));
         setNumericOps(descriptor);
         break;

      case Types.FLOAT:
         System.out.println("type=FLOAT");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Double(0D));
         setNumericOps(descriptor);
         break;

      case Types.REAL:
         System.out.println("type=REAL");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Float(0f));
         setNumericOps(descriptor);
         break;

      case Types.DOUBLE:
         System.out.println("type=DOUBLE");
         descriptor = new JDBCMetaPropertyDescriptor(name, doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")));
         setNumericOps(descriptor);
         break;

      case Types.DATE:
         System.out.println("type=DATE");
         // The current moment serves as the prototype value for date, time and timestamp columns,
         // and each of these is paired with its matching editor class.
         descriptor = new JDBCMetaPropertyDescriptor(name, new Date((new java.util.Date()).getTime()));
         descriptor.setPropertyEditorClass(sqlDatePropertyEditorClass != null ? sqlDatePropertyEditorClass : (sqlDatePropertyEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLDatePropertyEditor")));
         setNumericOps(descriptor);
         break;

      case Types.TIME:
         System.out.println("type=TIME");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Time( (new java.util.Date()).getTime()));
         descriptor.setPropertyEditorClass(sqlTimePropertyEditorClass != null ? sqlTimePropertyEditorClass : (sqlTimePropertyEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLTimePropertyEditor")));
         setNumericOps(descriptor);
         break;

      case Types.TIMESTAMP:
         System.out.println("type=TIMESTAMP");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Timestamp( (new java.util.Date()).getTime()));
         descriptor.setPropertyEditorClass(sqlTimestampPropertyEditorClass != null ? sqlTimestampPropertyEditorClass : (sqlTimestampPropertyEditorClass = classForName("com.syrerio.core.console.meta.jdbc.SQLTimestampPropertyEditor")));
         setNumericOps(descriptor);
         break;

      case Types.CHAR:
         System.out.println("type=CHAR");
         descriptor = new JDBCMetaPropertyDescriptor(name, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
         setNumericOps(descriptor);
         break;

      case Types.VARCHAR:
         System.out.println("type=VARCHAR");
         descriptor = new JDBCMetaPropertyDescriptor(name, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
         setStringOps(descriptor);
         break;

      case Types.LONGVARCHAR:
         System.out.println("type=LONGVARCHAR");
         descriptor = new JDBCMetaPropertyDescriptor(name, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
         setStringOps(descriptor);
         break;

      case Types.NUMERIC:
      case Types.DECIMAL:
         System.out.println("type=" + (type == Types.NUMERIC ? "NUMERIC" : "DECIMAL"));
         // Zero serves as the prototype for both NUMERIC and DECIMAL, which share this branch and
         // the BigDecimal editor.
         descriptor = new JDBCMetaPropertyDescriptor(name, new BigDecimal(0.0));
         descriptor.setPropertyEditorClass(bigDecimalPropertyEditorClass != null ? bigDecimalPropertyEditorClass : (bigDecimalPropertyEditorClass = classForName("com.syrerio.core.console.meta.BigDecimalPropertyEditor")));
         setNumericOps(descriptor);
         break;

      case Types.BIGINT:
         System.out.println("type=BIGINT");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Long(0L));
         break;

      case Types.BIT:
         System.out.println("type=BIT");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Boolean(false));
         setBooleanOps(descriptor);
         break;

      case Types.TINYINT:
         System.out.println("type=TINYINT");
         descriptor = new JDBCMetaPropertyDescriptor(name, new Byte( (byte) 0));
         setNumericOps(descriptor);
         break;

      case Types.LONGVARBINARY:
         System.out.println("type=LONGVARBINARY");
         // All three binary kinds share the byte[] value type.
         descriptor = new JDBCMetaPropertyDescriptor(name, BYTE_ARRAY);
         break;

      case Types.BINARY:
         System.out.println("type=BINARY");
         descriptor = new JDBCMetaPropertyDescriptor(name, BYTE_ARRAY); //same type as VARBINARY
         break;

      case Types.VARBINARY:
         System.out.println("type=VARBINARY");
         descriptor = new JDBCMetaPropertyDescriptor(name, BYTE_ARRAY); //same type as LONGVARBINARY
         break;

      case Types.OTHER:
         System.out.println("type=OTHER");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.JAVA_OBJECT:
         System.out.println("type=JAVA_OBJECT");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.DISTINCT:
         System.out.println("type=DISTINCT");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.STRUCT:
         System.out.println("type=STRUCT");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.ARRAY:
         System.out.println("type=ARRAY");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.BLOB:
         System.out.println("type=BLOB");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.CLOB:
         System.out.println("type=CLOB");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.REF:
         System.out.println("type=REF");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;

      case Types.NULL:
         System.out.println("type=NULL");
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         break;
      // Any code not listed above, for example a vendor-specific type code, is treated as Object.
      default:
         descriptor = new JDBCMetaPropertyDescriptor(name, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));
         System.out.println("DEFAULTtype = " + type + ",=" + descriptor.getClass());
         break;

   }
   // Runs on every path, including default, so getSqlType returns the original code even when the
   // value type fell back to Object.
   descriptor.setSqlType(type);
   return descriptor;
}

/**
 * Booleans can only be compared for equality.
 */
private void setBooleanOps(DefaultMetaFilterablePropertyDescriptor filterable) {
   setOperators(filterable, EQ_OPERATORS);
}

/**
 * Reads the column metadata of the table from the given connection.
 */
public void setConnection(Connection conn) {

   // Passes a null catalog, which puts no limit on the catalog, and "%" for the schema and column
   // patterns. The table name is itself matched as a pattern, so "%" or "_" inside it can match
   // other tables too. JDBC orders the returned rows by table and then by ordinal position, which
   // keeps the descriptors in column order.
   try {

      System.out.println("setConnection=" + conn + ", tableName =" + tableName);
      // Now use specified connection to get MetaData of required table
      ResultSet resultSet = conn.getMetaData().getColumns(null, "%", tableName, "%");

      while (resultSet.next()) {
         int type = resultSet.getInt(DATA_TYPE);
         // COLUMN_SIZE is stored as both precision and length. getInt returns 0 when
         // DECIMAL_DIGITS is SQL NULL, so non-numeric columns usually get scale 0.
         int columnSize = resultSet.getInt(COLUMN_SIZE);
         int scale = resultSet.getInt(DECIMAL_DIGITS);
         String name = resultSet.getString(COLUMN_NAME);
         System.out.println("name=" + name);
         JDBCMetaPropertyDescriptor descriptor = mapSqlType(name, type);
         // The descriptor is added before its sizes are set; the setters change the same object,
         // so the added entry still receives them.
         addMetaPropertyDescriptor(descriptor);
         descriptor.setSqlPrecision(columnSize);
         descriptor.setSqlLen(columnSize);
         descriptor.setSqlScale(scale);

      }
   } catch (Exception ex) {
      // Any failure, including a mapping exception, stops the loop but keeps the columns added so
      // far; the caller gets no signal of the failure.
      ex.printStackTrace();
   }
}

private void setNumericOps(DefaultMetaFilterablePropertyDescriptor filterable) {
   setOperators(filterable, NUMERIC_OPERATORS);
}

/**
 * Adds a new operator object for each name, in order, and makes the first one the default. With
 * STRING_OPERATORS, "=" and "like" are added and "=" becomes the default.
 */
private void setOperators(DefaultMetaFilterablePropertyDescriptor filterable, String[] ops) {

   DefaultMetaFilterOperator op;
   for (int i = 0; i < ops.length; i++) {
      op = new DefaultMetaFilterOperator(ops[i]);

      filterable.addFilterOperator(op);
      if (i == 0) {
         filterable.setDefaultFilterOperator(op);
      }
   }
}

protected void setResultSetMetaData(ResultSetMetaData metaData) {
   // Now get MetaData of query result set
   try {
      // The loop runs from 0, and col shifts to JDBC's 1-based numbering: for a 2-column result,
      // col takes the values 1 and 2.
      for (int i = 0; i < metaData.getColumnCount(); ++i) {

         int col = i + 1;
         int type = metaData.getColumnType(col);
         String name = metaData.getColumnName(col);
         // Here the display size is used as the length, and precision is read on its own, unlike
         // setConnection, which uses COLUMN_SIZE for both.
         int len = metaData.getColumnDisplaySize(col);
         int scale = metaData.getScale(col);
         int pre = metaData.getPrecision(col);

         JDBCMetaPropertyDescriptor descriptor = mapSqlType(name, type);

         addMetaPropertyDescriptor(descriptor);
         descriptor.setSqlPrecision(pre);
         descriptor.setSqlLen(len);
         descriptor.setSqlScale(scale);
      }
   } catch (Exception ex) {
      // As in setConnection, a failure keeps the columns read so far and is only printed.
      ex.printStackTrace();

   }

}

private void setStringOps(DefaultMetaFilterablePropertyDescriptor filterable) {
   setOperators(filterable, STRING_OPERATORS);
}

/**
 * Class caches shared by every instance and filled on first use by mapSqlType.
 */
static Class objectClass;
static Class stringClass;;
static Class sqlDatePropertyEditorClass;
static Class bigDecimalPropertyEditorClass;
static Class doubleClass;
static Class sqlTimePropertyEditorClass;
static Class sqlTimestampPropertyEditorClass;
}
