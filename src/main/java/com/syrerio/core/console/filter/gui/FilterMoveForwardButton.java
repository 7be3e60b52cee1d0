/*
 * A button that, when clicked, asks the shared FilterWorkspace to move the selected token right.
 * At construction it registers itself with that workspace through attachMoveForwardControl.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.image.ImageCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class FilterMoveForwardButton extends JButton {
    private FilterWorkspace workspace_;

    /**
     * Constructor for FilterMoveForwardButton.
     */
    public FilterMoveForwardButton(FilterWorkspace workspace) {
        super(ImageCache.get("B_forward_16.gif"));
        // The workspace must not be null, because the constructor dereferences it at the end to
        // register this button.
        workspace_ = workspace;
        setToolTipText(FilterNLS.getLabel("MOVE_RIGHT_TT"));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                workspace_.moveSelectedTokenRight();
            }
        });
        // Workspace gets a reference to this button.
        workspace_.attachMoveForwardControl(this);
    }

}
