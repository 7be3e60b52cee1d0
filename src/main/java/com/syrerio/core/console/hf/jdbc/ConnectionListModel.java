/*
 * List model that fills from a connection's table names: getList installs a new
 * ConnectionDataProvider for the connection and starts the inherited reading.
 */
package com.syrerio.core.console.hf.jdbc;

import com.syrerio.core.console.hf.HFListModel;

import java.sql.Connection;

public class ConnectionListModel extends HFListModel {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/hf/jdbc/ConnectionListModel.java, mm_mac, tks_1.1.0 00/12/11 15:48:47 $";
	public ConnectionListModel() {
		// The default buffer size of 255 is passed through to HFListModel.
		this(255);
	}
	public ConnectionListModel(int bufsiz) {
		super(bufsiz);
	}
	public void getList(Connection conn) {
		ConnectionDataProvider dataProvider = new ConnectionDataProvider(conn);
		setDataProvider(dataProvider);
		startReading();
	}
	
}
