/*
 * Opens the select-components GUI in its own window for stand-alone use, starting Voyager first if
 * it is not already running. run() calls main with an empty argument array, so the same launch can
 * be handed to anything that takes a Runnable.
 */
package com.syrerio.core.console.mmcd;

import com.objectspace.voyager.Voyager;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Stand-alone launcher for the select-components panel.
 */
public class SelectComponentsLaunch implements Runnable {

// COPYRIGHT ---------------------------------------------------------

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                           "\n" +
                                           "5698-TKS\n" +
                                           "\n" +
                                           "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                           "\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


// CONSTANTS ---------------------------------------------------------

   private static final String sClassRevision = "$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/mmcd/SelectComponentsLaunch.java, mm_mac, tks_1.1.0 00/12/11 15:42:36 $";


// CONSTRUCTORS ------------------------------------------------------

   public SelectComponentsLaunch(String[] args) {
   }


// METHODS -----------------------------------------------------------

   public static void main(String[] args) {
      try {

         // Startup Voyager if necessary.
         if (!Voyager.isStarted())
         {
            // Startup runs only when Voyager reports it is not started, so a second launch in the
            // same JVM does not start it again.
            Voyager.startup();
         }

         SelectComponentsFUGUI fugui = new SelectComponentsFUGUI();
         JFrame jframe = new JFrame("Select Components to Deploy");
         // The panel built by the GUI fills the centre of the frame.
         jframe.getContentPane().add(fugui.createJComponent(), BorderLayout.CENTER);

         jframe.pack();

         // Setting the size after pack overrides the packed size, so the frame always opens at 800
         // by 600 whatever the panel prefers.
         jframe.setSize(800, 600);

         // Show it.
         jframe.setVisible(true);
      }
         catch (Exception ex) {
            // Exceptions are only printed and main returns normally; Errors are not caught and
            // propagate.
            ex.printStackTrace();
      }
   }

   public void run() {
      // The constructor's arguments are never kept, so run always launches with an empty argument
      // array.
      main(new String[0]);
   }
}
