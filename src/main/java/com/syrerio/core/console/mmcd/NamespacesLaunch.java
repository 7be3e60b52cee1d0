/*
 * Starts Voyager if it is not already running, builds a NamespacesExplorer, expands its first tree
 * row and shows it in an 800 by 600 frame; run performs the same startup for callers that need a
 * Runnable.
 */
package com.syrerio.core.console.mmcd;

import com.objectspace.voyager.Voyager;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Launches the namespaces explorer in a standalone frame.
 */
public class NamespacesLaunch implements Runnable {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Software\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Example Software 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Software\n";
	private static final String sClassRevision =
		"$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesLaunch.java, mm_mac, tks_1.1.0 00/12/11 15:39:18 $";
	/**
	 * The arguments are ignored.
	 */
	public NamespacesLaunch(String[] argv) {
		super();
	}
	public static void main(String argv[]) {
		try {
			// The check keeps a second launch in the same JVM from calling startup again.
			if (!Voyager.isStarted()) {
				Voyager.startup();
			}

			NamespacesExplorer namespacesBrowser = new NamespacesExplorer();
			namespacesBrowser.getTree().expandRow(0);

			JFrame frame = new JFrame("Namespaces and their orbsets and components");
			frame.getContentPane().add(namespacesBrowser, BorderLayout.CENTER);
			frame.pack();
			// Called after pack, so the fixed size replaces the packed size.
			frame.setSize(800, 600);
			frame.setVisible(true);
		} catch (Exception ex) {
			// Any exception is only printed, so no frame appears and main returns normally.
			ex.printStackTrace();
		}

	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		main(new String[0]);
	}
}
