/*
 * Runs the component explorer as a standalone window. main starts the Voyager runtime if needed,
 * builds an AllComponentsExplorer, expands the first tree row and shows the explorer in an 800 by
 * 600 frame. run delegates to main, so the launcher can also be started on a thread.
 */
package com.syrerio.core.console.mmcd;

import com.objectspace.voyager.Voyager;

import javax.swing.JFrame;

/**
 * Run the Component Distribution Service Component Explorer
 *
 */
public class AllComponentsLaunch implements Runnable
{
	private final static String
	COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Acme Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Acme Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Vendor.\n";

	private static final String sClassRevision =
	    "$Revision: @(#)24 " +
		"1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsLaunch.java, " +
		"mm_mac, " +
		"tks_1.1.0 " +
		"00/12/11 15:33:43 $";

	/**
	 * The arguments are ignored; run always passes an empty array to main.
	 */
	public AllComponentsLaunch( String args[] )
	{
	}

	public static void main( String args[] )
	{
		try
		{
			// Voyager is started only when it is not already running, so a second launch in the
			// same process reuses it.
			if ( !Voyager.isStarted() ) Voyager.startup();

			AllComponentsExplorer explorer = new AllComponentsExplorer();
			explorer.getTree().expandRow( 0 );

			JFrame frame = new JFrame();
			frame.setTitle( "All Components" );
			frame.getContentPane().add( explorer, "Center" );
			frame.pack();
			// Calling setSize after pack overrides the packed size, fixing the frame at 800 by
			// 600.
			frame.setSize(800, 600);
			frame.setVisible(true);
		}
		catch( Exception ex )
		{
			// Exceptions are printed rather than thrown, so both main and run return normally when
			// startup fails.
			ex.printStackTrace();
		}
	}

	public void run()
	{
		main( new String[0] );
	}
}
