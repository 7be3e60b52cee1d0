/*
 * Swing demo panel that shows a connection's table names in a list. The Tables button fills the
 * shared ConnectionListModel through getList, and a stop button bound to the same model can
 * interrupt the read. The static entry points each load a JDBC driver by class name, open a
 * connection with fixed settings and show the panel in a 400x400 frame; main uses oracle. Any
 * failure while connecting is printed and no frame is shown.
 */
package com.syrerio.core.console.hf.jdbc;

import com.syrerio.core.console.hf.HFStopButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class ConnectionListPanel extends JPanel {
	
	private static final String COPYRIGHT =
	  "\nLicensed Materials - Property of Examplesoft\n\n" +
    "5698-TKS\n\n" + 
    "Copyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
  /** Java compiler use to include revision in class files.	*/
  private static final String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/hf/jdbc/ConnectionListPanel.java, mm_mac, tks_1.1.0 00/12/11 15:48:59 $";
	private transient Connection conn;
	private transient ConnectionListModel model;
	public ConnectionListPanel(Connection conn) {
		setLayout(new BorderLayout());
		this.conn = conn;
		// A buffer of 20 is passed to the model, smaller than its 255 default.
		model = new ConnectionListModel(20);
		JList list = new JList(model);
		add(list, BorderLayout.CENTER);
		JButton button = new JButton("Tables");
		// Each click rereads the table list through the connection given to the constructor.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				getList();
			}
		});
		add(button, BorderLayout.NORTH);
		// The stop button shares the model, so it can cut a running read short.
		add(new HFStopButton(model), BorderLayout.SOUTH);
	}
	public void getList() {
		model.getList(conn);
	}
	public static void lotus(String [] argv) {
		JFrame frame = new JFrame("Table Test");
		frame.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		// Closing the window ends the whole JVM.
	    		System.exit(0);
	 		}
		});
		frame.setJMenuBar(new JMenuBar());
		try {
		        Class cls = Class.forName("lotus.jdbc.domino.DominoDriver");
		        // The driver instance is registered with DriverManager before getConnection so the
		        // jdbc URL can be matched to a driver.
		        DriverManager.registerDriver((Driver)cls.newInstance());
		        String connStr = "jdbc:domino:/JdbcDemo.nsf";
		        Connection conn = DriverManager.getConnection(
		            "jdbc:domino:/names.nsf/Mail-Server1/Example Org",
		            "jdoe", "<password>");
			ConnectionListPanel panel = new ConnectionListPanel(conn);
			frame.getContentPane().add(panel, BorderLayout.CENTER);
			frame.pack();
			// Calling setSize after pack overrides the packed size.
			frame.setSize(400,400);
			frame.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void main(String [] argv) {
		oracle(argv);
	}
	public static void oracle(String [] argv) {
		JFrame frame = new JFrame("Table Test");
		frame.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		System.exit(0);
	 		}
		});
		frame.setJMenuBar(new JMenuBar());
		try {
	        Class cls = Class.forName("oracle.jdbc.driver.OracleDriver");
	        DriverManager.registerDriver((Driver) cls.newInstance());
			Connection conn = DriverManager.getConnection(
						"jdbc:oracle:thin:@db.example:1521:ORCL", "asmith", "<password>");
			ConnectionListPanel panel = new ConnectionListPanel(conn);
			frame.getContentPane().add(panel, BorderLayout.CENTER);
			frame.pack();
			frame.setSize(400,400);
			frame.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
