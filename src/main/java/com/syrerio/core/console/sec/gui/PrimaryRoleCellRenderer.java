package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;

import java.awt.Component;

import javax.naming.NameClassPair;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders the roles table so that the first column shows one icon for the primary role and another
 * for every other role. Each call resets the colours and the icon, because the same renderer
 * component is reused for every cell.
 */
public class PrimaryRoleCellRenderer extends DefaultTableCellRenderer {
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";
    private static final String sClassRevision = "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/sec/gui/PrimaryRoleCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 14:50:23 $";

    /**
     * Both icons are loaded once per class from the shared ImageCache and are used by every
     * renderer instance.
     */
    public final static transient ImageIcon PRIMARY_ICON = ImageCache.get("TV_role_16.gif");
    public final static transient ImageIcon SPACE_ICON = ImageCache.get("16x16space.gif");

    private transient PrimaryRoleCache cache;
    private transient HFBaseTableModel model;

    public PrimaryRoleCellRenderer(HFBaseTableModel model,PrimaryRoleCache cache) {
        this.model = model;
        this.cache = cache;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        
        // The superclass prepares and returns this renderer itself, so the colour and icon calls
        // that follow also change the component being returned.
        Component c = super.getTableCellRendererComponent(table,value,isSelected,hasFocus, row,column);

        if (isSelected) {
            c.setBackground( table.getSelectionBackground() );
            c.setForeground( table.getSelectionForeground() );
        } else {
            c.setForeground( table.getForeground() );
            c.setBackground( table.getBackground() );
        }

        if (column == 0) {
            TableModel localModel = table.getModel();
            // When the table's model is a sorting or filtering wrapper, the view row is converted
            // back to the row index of the underlying model before the row object is looked up in
            // the model given to the constructor.
            if(localModel instanceof IUilSFTableModel) {
                    row = ((IUilSFTableModel)localModel).getOriginalRowIndex(row);
            }
            setRowObjectsIcon(model.getRowObject(row));
        } else {
            // Clears any icon left over from a column-0 cell, since the component is reused for
            // the other columns.
            setIcon(null);
        }
        return c;
    }

    protected void setRowObjectsIcon(Object rowObject) {
        ImageIcon icon = null;
        // Rows that are not a NameClassPair get no icon. Role rows get the primary icon when their
        // name matches the cached primary role, and the other icon otherwise.
        if(rowObject instanceof NameClassPair) {
                NameClassPair pair = ((NameClassPair)rowObject);
                if (cache.isPrimaryRole(pair.getName())) {
                    icon = PRIMARY_ICON;
                } else {
                    icon = SPACE_ICON;
                }
        }
        setIcon(icon);
    }
}
