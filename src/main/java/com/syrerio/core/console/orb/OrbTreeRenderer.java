/*
 * Picks the tree icon for each orb-console node from its runtime class and, for orb nodes, from
 * the orb's current state. getIcon tests the node kinds in a fixed order and falls back to the
 * collection icon for anything unmatched, including null. getPreferredSize pads the height of
 * every row.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFTreeCellRenderer;

import java.awt.Dimension;

import javax.swing.Icon;

public class OrbTreeRenderer extends HFTreeCellRenderer
{

    
    protected Icon getIcon(Object value)
    {
        
        if (value instanceof OrbCollectionNode)
        {
            return IImages.ORBSET_COLLECTION_ICON;
        }
        else if (value instanceof OrbsetNode)
        {
            return ImageCache.get("TV_orb_set_16.gif");
        }
        else if (value instanceof ConfigurationOrbsetNode)
        {
            return ImageCache.get("TV_orb_set_16.gif");
        }
        else if (value instanceof OrbsetCollectionNode)
        {
            return IImages.ORBSET_COLLECTION_ICON;
        }
        else if (value instanceof OrbNode)
        {
            // The cast assumes that an OrbNode's user object is always an Orb.
            Orb orb = (Orb)((OrbNode)value).getUserObject();

            // A running orb that needs a reboot gets UNKNOWN_ICON even if it is also in a recycle
            // state. A stopped orb gets DOWN_ICON whatever else holds.
            if(orb.isRunning())
            {
                if (orb.doesMachineNeedReboot())
                {
                    return IImages.UNKNOWN_ICON; 
                }
                else if (orb.isInRecycleState())
                {
                    return ImageCache.get("TV_alert_status_16.gif");
                }
                else
                {
                    return IImages.ORB_ICON;
                }
            }
            else
            {
                return IImages.DOWN_ICON;
            }
        }
        
        return IImages.ORBSET_COLLECTION_ICON;
    }
    
    
    public java.awt.Dimension getPreferredSize()
    {
        // Keeps the inherited width and adds two pixels to the inherited height.
        return new java.awt.Dimension(super.getPreferredSize().width, super.getPreferredSize().height + 2);
    }
    
}
