/*
 * Draws the ORB explorer table's cells by choosing an icon or text from the type of each cell
 * value, after the base renderer has set the cell up. ORB nodes get icons from their running,
 * reboot and recycle flags. Run and install status wrappers map their integer codes to icons, and
 * dates are formatted through the locale service. Namespace oids are shown by name, resolved
 * through a single info service shared by all instances and cached per renderer. The renderer
 * registers itself as an info listener so that namespace renames update that cache, and
 * notifyClosing removes the registration.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.IHFExplorerModel;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.awt.Component;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JTable;

/** Murged table cell renderer
 */
public class MurgedTableCellRenderer extends HFExplorerCellRenderer implements IInfoListener
{
    // Copyright notice
     private static final String COPYRIGHT =
     "\nLicensed Materials - Property of Example Vendor\n" +
     "\n" +
     "5698-TKS\n" +
     "\n" +
     "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
     "\n" +
     "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";


    private static final String sClassRevision =
     "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/orb/MurgedTableCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 16:23:43 $";

    /**
     * Static, so the first renderer to be built looks the service up and every later instance
     * reuses it.
     */
    private static IInfoService fInfoService;
    /**
     * Maps each namespace oid to its display name. It is filled on first render and overwritten by
     * namespaceNameChange.
     */
    private Hashtable fNamespaceNames;
    private ResourceBundle fBundle;

    public MurgedTableCellRenderer(IHFExplorerModel model)
    {
        super(model);

        try
        {
            if (fInfoService == null)
                fInfoService = (IInfoService)InfoService.getInfoService();
            fInfoService.addListener(this);
        }
        catch (Exception e)
        {
            // A failed lookup or registration is printed and construction goes on, so this
            // renderer then gets no rename events.
            e.printStackTrace();
        }
        fNamespaceNames = new Hashtable();
        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
    }

    public void destroyedNamespace(NamespaceOid namespace)
    {
    }

    public synchronized void destroyedOrb(ORBOid orb)
    {
    }

    public void destroyedOrbset(OrbsetOid oid)
    {
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // The base renderer runs first to set the text, colours and value. The branches below only
        // change the icon or text of that same component, which is then returned.
        Component defaultComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof OrbNode)
        {
            // Assumes every OrbNode's user object is an Orb; any other object throws
            // ClassCastException here.
            Orb orb = (Orb)((OrbNode)value).getUserObject();

            // Icon precedence: a stopped ORB shows the down icon, a running ORB that needs a
            // reboot shows the unknown icon, a recycling ORB shows the alert icon, and otherwise
            // the plain ORB icon is used.
            if (orb.isRunning()) {

                if (orb.doesMachineNeedReboot()) {
                    setIcon(IImages.UNKNOWN_ICON);
                }
                else {

                    if (orb.isInRecycleState())
                        setIcon(ImageCache.get("TV_alert_status_16.gif"));
                    else
                        setIcon(IImages.ORB_ICON);
                }
            }
            else {
                setIcon(IImages.DOWN_ICON);
            }

        } else if (value instanceof OrbsetNode)
        {
            setIcon(ImageCache.get("TV_orb_set_16.gif"));
        } else if (value instanceof ConfigurationOrbsetNode)
        {
            setIcon(ImageCache.get("TV_orb_set_16.gif"));
        }
        else if (value instanceof NamespaceOid)
        {
            NamespaceOid namespaceOid = (NamespaceOid)value;
            // The cache is checked first, so the info service is queried at most once per
            // namespace until a rename event replaces the entry.
            String name = (String)fNamespaceNames.get(namespaceOid);
            if (name == null) {
                try {
                    name = fInfoService.getInfoName(namespaceOid);

                    // if no alias set fall back to id.
                    if (name == null) {
                        // With no alias set, the numeric namespace id is shown.
                        name = Long.toString(((Oid) namespaceOid).getNamespaceId());
                    }

                } catch (InfoException ex) {
                    ex.printStackTrace();
                    // The "unknown" text is cached as well, so a failed lookup is not retried on
                    // later repaints.
                    name = fBundle.getString("unknown");
                }
                fNamespaceNames.put(namespaceOid, name);
            }
            setText(name);
        }
        else if (value instanceof RuntimeStatusWrapper)
        {
            // Run codes 0 and 3 show caution, 1, 4 and 6 show down, 2 and 5 show blank, and any
            // other code shows unknown.
            switch (((RuntimeStatusWrapper)value).getRunStatus())
            {
            case 0:
                setIcon(IImages.CAUTION_ICON);
                break;
            case 1:
                setIcon(IImages.DOWN_ICON);
                break;
            case 2:
                setIcon(IImages.BLANK_ICON);
                break;
            case 3:
                setIcon(IImages.CAUTION_ICON);
                break;
            case 4:
                setIcon(IImages.DOWN_ICON);
                break;
            case 5:
                setIcon(IImages.BLANK_ICON);
                break;
           case 6:
                setIcon(IImages.DOWN_ICON);
                break;
            default:
                setIcon(IImages.UNKNOWN_ICON);
            }
        } else if (value instanceof InstallStatusWrapper)
        {
            // Install codes 0, 2, 3 and 4 show blank, 1 and 5 show down, and 6 shows caution. Any
            // other code, including the -1 set when the wrapper holds no status, shows unknown.
            switch (((InstallStatusWrapper)value).getInstallStatus())
            {
            case 0:
                setIcon(IImages.BLANK_ICON);
                break;
            case 1:
                setIcon(IImages.DOWN_ICON);
                break;
            case 2:
                setIcon(IImages.BLANK_ICON);
                break;

            case 3:
                setIcon(IImages.BLANK_ICON);
                break;

            case 4:
                setIcon(IImages.BLANK_ICON);
                break;
            case 5:
                setIcon(IImages.DOWN_ICON);
                break;
            case 6:
                setIcon(IImages.CAUTION_ICON);
                break;
            default:
                setIcon(IImages.UNKNOWN_ICON);
            }
        }
        else if (value instanceof ComponentWrapper)
        {
            setIcon(IImages.COMPONENT_ICON);
        }
        return defaultComponent;
    }



    /**
     * Writes the new name straight into the cache, so the next repaint shows it without asking the
     * info service.
     */
    public void namespaceNameChange(NamespaceOid namespace, String newName)
    {
        fNamespaceNames.put(namespace, newName);
    }

    public void newNamespace(NamespaceOid namespace)
    {
    }

    public void newOrb(ORBOid orb)
    {
    }

    public void newOrbset(OrbsetOid orbset)
    {
    }

    /**
     * Must be called when the view goes away so the shared service stops calling back into this
     * renderer. A failure to remove the listener is ignored.
     */
    public void notifyClosing()
    {
        try
        {
            fInfoService.removeListener(this);
        }
        catch (InfoException e)
        {
        }
    }

    public void orbNameChange(ORBOid orb, String newName)
    {
    }

    public void orbsetJoin(OrbsetOid orbset, ORBOid orb)
    {
    }

    public void orbsetLeave(OrbsetOid orbset, ORBOid orb)
    {
    }

    public void orbsetNameChange(OrbsetOid orbset, String newName)
    {
    }

    public void orbsetNest(OrbsetOid parent, OrbsetOid child)
    {
    }

    public void orbsetUnnest(OrbsetOid parent, OrbsetOid child)
    {
    }

    /**
     * Dates are turned into locale-formatted date-time strings before the base class stores them.
     * Other values pass through unchanged.
     */
    protected void setValue(Object value) {
        if (value instanceof Date)
            value = ResourceLoader.getIntlService().formatDateTime(ResourceLoader.getContext(), (Date)value);
        super.setValue(value);
    }

}
