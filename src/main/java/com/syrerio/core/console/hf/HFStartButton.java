package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.event.ActionEvent;

/**
 *  HFStartButton. <P>
 *
 *  This button starts reading on a reader object. <P>
 */
public class HFStartButton extends HFAbstractButton  {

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
    private static final String  sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/hf/HFStartButton.java, mm_mac, tks_1.1.0 00/12/11 15:46:35 $";


    /**
     * Construct a standard start button with the "START" resource text
*/
    public HFStartButton() {
        // The label is looked up from the HFResources bundle under the key "START".
        this(ResourceLoader.getString(HFResources.class.getName(),
        "START"));
    }

    /**
     * Construct a standard start button
     *
     * @param text the text to display on the button
     */
    public HFStartButton(String text) {
        super();
        setText(text);
    }

    /**
     * Constructor used with controllers.
     *
     * @param t the text used for the button
     * @param ds the datacontroller used with this button.
     */
    public HFStartButton(String t, IDataControllerState ds) {
        // Passing the controller state lets the base class call the handlers below on clicks and
        // state changes.
        super(ds);
        setText(t);
    }

    /**
     * This is the default handler used by this class.  This
     * method is only called when the button is pressed and the
     * DataControllerState is then set to <code>startReading()</code>.
     *
     * @param ds The data controller state to handle.
     * @param ae The action event that fired
     */
    public void handleAction(IDataControllerState ds, ActionEvent ae) {
        // Invoked only from a button press, on the state given by the base class.
        ds.startReading();
    }

    /**
     * This method is called any time the readerstate changes
     * and is used to enable/disable this button.
     *
     * @param oldState The old state of the reader
     * @param newState The current state of the reader
     * @param ds  The data controller state for this button
     */

    public void handleReaderStateChange(int oldState, int newState, IDataControllerState ds) {
        // Enabled only while the new state has bit 1 or bit 2 set; any other state disables it.
        setEnabled((newState & 3) != 0);
    }
}
