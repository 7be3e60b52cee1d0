package com.syrerio.core.console.common.gui;

import com.syrerio.core.console.common.image.ImageCache;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Label that shows the error icon with a tooltip message, or nothing, while keeping the same size
 * in both cases.
 */
public class ErrorLabel 
    extends JLabel 
{
    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/common/gui/ErrorLabel.java, mm_mac, tks_1.1.0 00/12/11 13:34:32 $";

    /**
     *  Main constructor for ErrorLabel class. Constructs an initially empty JLabel
     *  sized to hold the error icon.
     */

    public ErrorLabel ()
    {
        super ("", JLabel.CENTER);

        // Sizing to the icon keeps the layout from shifting when the icon is shown or hidden.
        Dimension d = new Dimension ( errorIcon_.getIconWidth(), 
                                      errorIcon_.getIconHeight() );

        setPreferredSize (d);
    }


    /**
     *  Use this method to make the error icon visible and set the tool tip.
     */

    public void indicateError(String msg) 
    {
        setIcon ( errorIcon_ );
        setToolTipText (msg);
    }



    /**
     *  Use this method to hide the error icon.
     */

    public void indicateOK() {
        setIcon ( null );
        setToolTipText (null);
    }


    /**
     * This field initializer runs before the constructor body, so errorIcon_ is already set when
     * the constructor reads its size.
     */
    private ImageIcon errorIcon_ = ImageCache.get ( "invalid_entry.gif" );

}
