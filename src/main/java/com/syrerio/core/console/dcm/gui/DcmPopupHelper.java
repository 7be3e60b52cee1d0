/*
 * Adds DCM-specific trace logging around PopupHelper's menu building without changing its result.
 * The constructor hands the GUI to the parent. createJPopupMenu records the popup group on entry
 * and always writes an exit trace, then returns whatever the parent produced.
 */
package com.syrerio.core.console.dcm.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.pf.jc.external.JcMenuContribution;

import javax.swing.JPopupMenu;

/**
 * Context/Popup Menu helper for the DCM console. Menu construction is
 * delegated to PopupHelper; this class adds trace logging.
 */

public class DcmPopupHelper extends PopupHelper {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/dcm/gui/DcmPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 16:20:00 $";

    //  Class information for AbstractLogger
    private static final String  className = DcmPopupHelper.class.getName();


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public DcmPopupHelper(IAbstractJcFUGUI FUGUI) {
        // Java requires super to run first, so if PopupHelper's constructor throws, no entry trace
        // is written.
        super(FUGUI);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }



/**
 * The parameter named JComponent is typed Object, not the Swing class; it is passed through to the
 * parent unchanged, as are the group and contribution.
 */
public JPopupMenu createJPopupMenu(Object JComponent, String popupGroup, JcMenuContribution jmc) {
 if (AbstractLoggers.trace.isLogging()) {
  // Only the entry trace carries the popup group, so log lines can be matched to the menu being
  // built.
  AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu",popupGroup);
 }
 try {
  // The parent's menu is returned as is, including null if the parent returns null.
  return super.createJPopupMenu(JComponent,popupGroup,jmc);
 }
 finally {
  // Because this sits in finally, the exit trace is logged even when the parent throws, keeping
  // entry and exit records paired.
  if (AbstractLoggers.trace.isLogging()) {
   AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu");
  }
 }
}
}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
