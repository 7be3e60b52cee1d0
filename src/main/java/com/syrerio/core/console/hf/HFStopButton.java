package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.event.ActionEvent;

/**
 *  HFStopButton. <P>
 *
 *  This button stops reading on a reader object. <P>
 *
 */
public class HFStopButton extends HFAbstractButton  {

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
    private static final String  sClassRevision = "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/hf/HFStopButton.java, mm_mac, tks_1.1.0 00/12/11 15:46:47 $";

    /**
     * Constructs a stop button with the "STOP" resource text
*/
    public HFStopButton() {
        // This button has no controller state, so the handlers below are not wired to any reader.
        super();
        setText(ResourceLoader.getString(HFResources.class.getName(),
        "STOP"));
    }

    /**
     * Constructor used with controllers.
     * @param ds The data controller state to use with this button.
     */
    public HFStopButton(IDataControllerState ds) {
        super(ds);
        setText(ResourceLoader.getString(HFResources.class.getName(),
        "STOP"));
    }

    /**
     * This is the default handler used by this class.  This
     * method is only called when the button is pressed and the
       * DataControllerState is then set to <code>stopReading()</code>.
*/
    public void handleAction(IDataControllerState ds, ActionEvent ae) { ds.stopReading(); }

    /**
     * This method is called any time the readerstate changes
     * and is used to enable/disable this button.
     *
     * @param oldState The old state of the reader
     * @param newState The current state of the reader
     * @param ds  The data controller state for this button
*/

    public void handleReaderStateChange(int oldState, int newState, IDataControllerState ds) {
        // Enabled only while the new state has bit 8 set, the same bit that makes the busy icon
        // pulse.
        setEnabled((newState & 8) != 0);
    }
}
