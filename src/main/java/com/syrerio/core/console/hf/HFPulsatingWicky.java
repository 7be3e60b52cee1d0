/*
 * Drives an idle/busy pulsating icon from a reader state. It listens for readerState property
 * changes on the state it is given and starts pulsing when the new value has bit 0x10. Otherwise
 * handleReaderStateChange stops pulsing once bit 8 is clear.
 */
package com.syrerio.core.console.hf;

import com.syrerio.pfdk.uil.util.UilPulsatingWicky;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class HFPulsatingWicky extends UilPulsatingWicky implements PropertyChangeListener  {

  /**
   * COPYRIGHT
   */
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
      + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
      + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    /**
     * the class revision
     */
    private static final String  sClassRevision = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/hf/HFPulsatingWicky.java, mm_mac, tks_1.1.0 00/12/11 15:57:17 $";

    /**
     * Only the state last passed to addDataControllerState is kept, and earlier states stay
     * registered with this listener.
     */
    private transient IDataControllerState state;


    public HFPulsatingWicky(final ImageIcon idle, final ImageIcon busy) {
        super(idle, busy);
    }

  public HFPulsatingWicky(ImageIcon idle, ImageIcon busy, IDataControllerState ds) {
        super(idle, busy);
        addDataControllerState(ds);
        // No change event reports the starting state, so pulsing starts here when bit 8 is already
        // set; ds must not be null.
        if ((ds.getReaderState() & 8) != 0)
            startPulsating();
    }

    public void addDataControllerState(IDataControllerState ds) {
        state = ds;
        state.addReaderStateChangeListener(this);
    }

  public void handleReaderStateChange(int old, int now, IDataControllerState ds) {
        if ((now & 8) == 0) stopPulsating();
    }

  public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("readerState")) {
            int old = ((Integer) evt.getOldValue()).intValue();
            // Example: 0x18 starts pulsing, 0x08 leaves pulsing as it is, and 0x01 stops it; both
            // event values must be Integers.
            int now = ((Integer) evt.getNewValue()).intValue();
            if ((now & 0x10) != 0)
                startPulsating();
            else
                handleReaderStateChange(old, now, state);
        }
    }


}
