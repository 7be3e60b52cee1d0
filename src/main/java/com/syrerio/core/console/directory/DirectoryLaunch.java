/*
 * Starts the Voyager runtime if it is not already running, then shows a DirectoryExplorer panel in
 * an 800 by 600 window titled "Directory". run() lets the same launch be started as a Runnable by
 * calling main with no arguments.
 */
package com.syrerio.core.console.directory;

import com.objectspace.voyager.Voyager;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * This class is the client-side entry point for launching the Directory Explorer.
 */
public class DirectoryLaunch implements java.lang.Runnable {
    private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/directory/DirectoryLaunch.java, mm_mac, tks_1.1.0 00/12/11 15:27:56 $";

    /**
     * Start an application.
     */
    public static void main(String[] args) {
        try {
            // Startup is skipped when the runtime is already up, so a second launch in the same
            // JVM reuses it.
            if (!Voyager.isStarted()) {
                Voyager.startup();
            }
            DirectoryExplorer explorer = new DirectoryExplorer();
            JFrame frame = new JFrame("Directory");
            frame.getContentPane().add(explorer, BorderLayout.CENTER);
            frame.pack();
            // Setting the size after pack overrides the packed preferred size.
            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments are ignored, and run() passes none on.
     */
    public DirectoryLaunch(String[] argv) {
    }

    /**
     * Start the application.
     *
     * Implementation of Runnable interface.
     */
    public void run() {
        main(new String[0]);
    }
}
