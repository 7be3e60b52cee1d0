/*
 * Swing demo panel that runs typed SQL and shows the rows in an HFTable. The Do Query button reads
 * the text field and passes non-empty text to doQuery, which hands it, with the panel's
 * connection, to the shared JDBCTableModel. A stop button bound to that model can interrupt a
 * read. main picks a connection from the first argument, exits if none could be made, then shows
 * the panel in a 400x400 frame.
 */
package com.syrerio.core.console.hf.jdbc;

import com.syrerio.core.console.hf.HFStartButton;
import com.syrerio.core.console.hf.HFStopButton;
import com.syrerio.core.console.hf.HFTable;
import com.syrerio.core.console.hf.IDataControllerState;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class JDBCTablePanel extends JPanel {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)04 1.1 mac/src/com/syrerio/core/console/hf/jdbc/JDBCTablePanel.java, mm_mac, tks_1.1.0 00/12/11 15:49:25 $";
	private transient Connection conn;
	/**
	 * Assigned after the start button is created; this works because the button reads it only when
	 * clicked.
	 */
	transient JTextField queryField;
	private transient JDBCTableModel model;
	public JDBCTablePanel(Connection conn) {
		setLayout(new BorderLayout());
		this.conn = conn;
		// A buffer of 150 is passed to the model, smaller than its 255 default.
		model = new JDBCTableModel(150);
		HFStartButton button = new HFStartButton("Do Query") {
			public void handleAction(
						IDataControllerState controller,
						ActionEvent e) {
				String newQuery = queryField.getText();
				// Null or empty text is ignored, so no query runs.
				if ((newQuery != null) && (newQuery.length() != 0))
					doQuery(newQuery);
				else
					newQuery = "";
			}
		};
		button.setEnabled(true);
		button.setDataControllerState(model);
		JTable table = new HFTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		queryField = new JTextField();
		JPanel queryPanel = new JPanel();
		queryPanel.setLayout(new BorderLayout());
		queryPanel.add(button, BorderLayout.WEST);
		queryPanel.add(queryField, BorderLayout.CENTER);
		queryPanel.add(new HFStopButton(model), BorderLayout.EAST);
		add(queryPanel, BorderLayout.NORTH);
	}
	/**
	 * Loads and registers the driver, then connects with fixed settings. Returns null on any
	 * failure, and main then exits.
	 */
	private static Connection createLotusConnection(String [] argv) {
		try {
		        Class cls = Class.forName("lotus.jdbc.domino.DominoDriver");
		        DriverManager.registerDriver((Driver)cls.newInstance());
		        String connStr = "jdbc:domino:/JdbcDemo.nsf";
		        return DriverManager.getConnection(
		            "jdbc:domino:/names.nsf/Mail-Server1/Example Org",
		            "jdoe", "<password>");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	private static Connection createOracleConnection(String [] argv) {
		try {
	        Class cls = Class.forName("oracle.jdbc.driver.OracleDriver");
	        DriverManager.registerDriver((Driver) cls.newInstance());
			return DriverManager.getConnection(
						"jdbc:oracle:thin:@db.example:1521:ORCL", "asmith", "<password>");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	public void doQuery(String query) {
		model.doQuery(conn, query);
	}
	public static void main(String [] argv) {
		System.out.println("Usage -o for orace, -l for lotus, default oracle");
		Connection conn = null;
		// Only an exact first argument of -l chooses createLotusConnection; -o, any other value or
		// no argument falls through to createOracleConnection.
		if (argv.length>0&&(argv[0].equals("-l")))
			conn = createLotusConnection(argv);
		else // default to oracle
			conn = createOracleConnection(argv);
		// The JVM exits with status 0 even when no connection could be made.
		if (conn==null) System.exit(0);
		JFrame frame = new JFrame("Table Test");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setJMenuBar(new JMenuBar());
		JDBCTablePanel panel = new JDBCTablePanel(conn);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setSize(400,400);
		frame.setVisible(true);
	}
}
