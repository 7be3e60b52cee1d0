package com.syrerio.core.console.filter.gui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Base for filter token labels. It is opaque and uses list colors so tokens look like list items.
 * By default no token may precede any other, and subclasses opt in.
 */
public abstract class FilterItemLabel extends JLabel {
    
    private boolean selected_ = false;
    private boolean erroneous_ = false;
    
    /**
     * Constructor for FilterItemLabel.
     */
    public FilterItemLabel() {
        super();
        setOpaque(true);
        setBackground((Color)UIManager.get("List.background"));
        setForeground((Color)UIManager.get("List.foreground"));
    }
            
    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedAnd() {
        return false;
    }

    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedNest() {
        return false;
    }
        
    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedNot() {
        return false;
    }
 
    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedOperand() {
        return false;
    }

    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedOr() {
        return false;
    }

    /**
     * Let implementors determine whether another
     * label type can precede this one.
     */
    public boolean canPreceedUnnest() {
        return false;
    }

    /**
     * Set whether this label represents
     * an erroneous filter element.
     */
    public void setErroneous(boolean erroneous) {
        // Red always wins for an erroneous label. Otherwise the foreground follows the selection
        // state stored in selected_.
        if (erroneous)
            setForeground(Color.red);
        else if (selected_)
            setForeground((Color)UIManager.get("List.selectionForeground"));
        else
            setForeground((Color)UIManager.get("List.foreground"));
        erroneous_ = erroneous;
    }
            
    /**
     * Let implementors determine how to display
     * themselves in a selected state.
     */
    public void setSelected(boolean selected) {
        // The background follows selection, while the foreground stays red whenever the label is
        // erroneous.
        if (selected) {
            if (erroneous_)
                setForeground(Color.red);
            else setForeground((Color)UIManager.get("List.selectionForeground"));
            setBackground((Color)UIManager.get("List.selectionBackground"));
        } else if (erroneous_) {
            setBackground((Color)UIManager.get("List.background"));
            setForeground(Color.red);
        } else {
            setBackground((Color)UIManager.get("List.background"));
            setForeground((Color)UIManager.get("List.foreground"));
        }
        // Stored after the colors are applied so that later setErroneous calls can restore the
        // right foreground.
        selected_ = selected;
    }

    public String toString() {
        return getText();
    }
}
