/*
 * Turns a multiple-click mouse release on the scope panel into a call to its doEdit method,
 * ignoring releases that the platform marks as popup triggers.
 */
package com.syrerio.core.console.gateway.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GatewayScopePanelMouseAdapter extends MouseAdapter {
    
    //--------------------------------------------------------------------------
    // Attributes
    //--------------------------------------------------------------------------
    
    private final GatewayScopePanel scopePanel;
    
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    
    GatewayScopePanelMouseAdapter(GatewayScopePanel scopePanel) {
        this.scopePanel = scopePanel;
    }

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------
    
    public void mouseReleased(MouseEvent event) {
        // Edit on a multiple click that is not a popup trigger.
        if (event.getClickCount() > 1 && !event.isPopupTrigger()) {
            // getClickCount counts clicks in the current sequence, so a double click calls doEdit
            // on its second release and a triple click calls it again on the third.
            scopePanel.doEdit();
        }
    }
}
