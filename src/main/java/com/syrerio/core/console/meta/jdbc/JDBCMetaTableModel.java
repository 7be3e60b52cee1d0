package com.syrerio.core.console.meta.jdbc;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.meta.MetaTableModel;

import java.sql.Connection;

/**
 * A read-only dynamic TableModel whose rows are retrieved with a JDBC query.
 * @see JDBCMetaObjectDescriptor
 */
public class JDBCMetaTableModel
    extends MetaTableModel {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/meta/jdbc/JDBCMetaTableModel.java, mm_mac, tks_1.1.0 00/12/11 13:24:32 $";



   /**
    * An instance of JDBCMetaTableModel .
    *
    */
   public JDBCMetaTableModel(){
      // Default of 255 rows fetched from the data source at a time.
      this(255);
   }

   /**
    * An instance of JDBCMetaTableModel .
    * @param bufsiz The number of rows queried from the remote data source at a time
    */
   public JDBCMetaTableModel(int bufsiz) {
      super(bufsiz);
   }

   /**
    * This version of the method resets the model to use a different SQL select statement in retrieving the
    * set of objects for this table.
    *
    * @param conn The database connection on which the SQL select statement will be executed to retrieve the result
    * set of JDBC objects.
    * @param query The SQL select statement to execute on the server to retrieve the result set of
    * JDBC objects.
    */
   public void doQuery(Connection conn, String query) {
      // The provider has no base descriptor; its descriptor is built from the result set when it
      // opens.
      MetaQueryDataProvider provider = new MetaQueryDataProvider(conn, query);
      setMetaDataProvider(provider);
   }

   public void handleOpen(IDataProvider provider, IReadEngine engine){

         // The first open always runs, so a new query triggers a second open through the check
         // below.
         super.handleOpen(provider, engine);

      // Only a MetaQueryDataProvider is accepted; any other provider throws ClassCastException.
      MetaQueryDataProvider jprovider = (MetaQueryDataProvider) provider;
      String newQuery = jprovider.getQuery();
      // Open again only when the query has changed
      if (!newQuery.equals(oldQuery)) {
        super.handleOpen(provider, engine);
      }
      oldQuery = newQuery;
   }
   /**
    * Transient, so after deserialization the query is null and the next open would throw in
    * equals.
    */
   private transient String oldQuery = "";
}
