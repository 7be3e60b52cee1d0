/*
 * Sends every mouse event that the platform flags as a popup trigger to one abstract triggerPopup
 * method, where a subclass shows its menu.
 */
package com.syrerio.core.console.common.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

abstract public class PopupTrigger extends MouseAdapter {
    private static final String sClassRevision = "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/common/util/PopupTrigger.java, mm_mac, tks_1.1.0 00/12/11 13:44:40 $";//$NON-NLS-1$

    /**
     * Click, press and release are all checked because platforms differ on which of these events
     * carries the popup trigger flag.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger())
            triggerPopup(e);
    }

    public void mousePressed(MouseEvent e) { 
        if (e.isPopupTrigger())
            triggerPopup(e); 
    }

    public void mouseReleased(MouseEvent e) { 
        if (e.isPopupTrigger())
            triggerPopup(e); 
    }        
    
    /**
     * Called for a mouse event that is the platform's popup trigger.
     */   
    abstract public void triggerPopup(MouseEvent e);        
}
