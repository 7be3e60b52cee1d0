/*
 * A list cell renderer that shows an IMetaDisplayable by its display name and leaves every other
 * value to the default Swing rendering.
 */
package com.syrerio.core.console.meta;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MetaDisplayableListCellRenderer
    extends DefaultListCellRenderer
{

    private static final String sClassRevision = "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/meta/MetaDisplayableListCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 13:21:16 $";
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if( value instanceof IMetaDisplayable)
        {
            // Swapping in the name before delegating makes the label show the display name instead
            // of the object's toString().
            value = ((IMetaDisplayable)value).getDisplayName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
