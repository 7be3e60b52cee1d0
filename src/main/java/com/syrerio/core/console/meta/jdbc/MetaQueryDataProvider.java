package com.syrerio.core.console.meta.jdbc;

import com.syrerio.core.console.hf.jdbc.QueryDataProvider;
import com.syrerio.core.console.meta.IMetaDataProvider;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * IDataProvider for JDBC object data from a network data source.
 */
public class MetaQueryDataProvider
    extends QueryDataProvider
    implements IMetaDataProvider {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/meta/jdbc/MetaQueryDataProvider.java, mm_mac, tks_1.1.0 00/12/11 13:24:45 $";


   private Statement statement;
   private IMetaObjectDescriptor resultSetDescriptor;
   private IMetaObjectDescriptor descriptor;

/**
 * An instance of MetaQueryDataProvider with an empty query, using the descriptor supplied.
 *
 * @param conn The database connection on which the SQL select statement will be executed to generate the dataset.
 * @param descriptor The descriptor of the objects in the dataset.
 */
public MetaQueryDataProvider(Connection conn, IMetaObjectDescriptor descriptor) {
   this(conn,descriptor, "");
}

/**
 * An instance of MetaQueryDataProvider, uses the descriptor specified when the (JDBC)MetaObjectDescriptor derived object of the parent
 * (JDBC)MetaTableModel was constructed.
 *
 * @param conn The database connection on which the SQL select statement will be executed to generate the dataset.
 * @param descriptor The descriptor of the objects in the dataset.
 * @param query The SQL select statement which will be executed to create the table data.
 */
public MetaQueryDataProvider(Connection conn, IMetaObjectDescriptor descriptor, String query) {
   super(conn,query);
   this.descriptor = descriptor;
   // The result set descriptor starts as the base descriptor and is replaced on each open.
   resultSetDescriptor = descriptor;
}

public MetaQueryDataProvider(Connection conn, String query) {
   this(conn,null, query);
}

public IMetaObjectDescriptor getBaseDescriptor() {return descriptor;}
public IMetaObjectDescriptor getDescriptor() {return resultSetDescriptor;}

/**
 * Opens the query and builds the descriptor from the metadata of the result set.
 *
 */
public ResultSet handleOpen(Connection conn) {
   // The base class opens the query; the descriptor is then rebuilt from the columns it returns.
   ResultSet resultSet = super.handleOpen(conn);
   try {
     // If building the descriptor fails, the previous descriptor is kept and the result set is
     // still returned.
     this.resultSetDescriptor = new JDBCMetaObjectDescriptor(resultSet.getMetaData());
   } catch(Exception ex){
    ex.printStackTrace();
   }
   return resultSet;
}
}
