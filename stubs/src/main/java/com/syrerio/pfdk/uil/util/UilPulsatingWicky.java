// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a busy indicator that alternates two icons.
package com.syrerio.pfdk.uil.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the idle icon; while pulsating it switches between the busy and the idle icon twice a
 * second. Safe to start or stop from any thread: the icon changes on the event thread.
 */
public class UilPulsatingWicky extends JLabel {

  private static final int PULSE_MILLIS = 500;

  private final ImageIcon idleIcon;
  private final Timer timer;

  public UilPulsatingWicky(ImageIcon idleIcon, ImageIcon busyIcon) {
    super(idleIcon);
    this.idleIcon = idleIcon;
    timer = new Timer(PULSE_MILLIS, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setIcon(getIcon() == busyIcon ? idleIcon : busyIcon);
      }
    });
  }

  public void startPulsating() {
    if (!timer.isRunning()) {
      timer.start();
    }
  }

  public void stopPulsating() {
    timer.stop();
    // A tick already queued may still swap the icon, so the idle icon is set after it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (!timer.isRunning()) {
          setIcon(idleIcon);
        }
      }
    });
  }
}
