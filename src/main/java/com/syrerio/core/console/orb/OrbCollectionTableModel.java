/*
 * Shows ORBs and orbsets together in one Swing table, with orbset rows first and ORB rows after
 * them. Each row is a nine-slot Object array indexed by the column constants. Callers fill the
 * table through the add overloads, which grow the backing arrays and copy values out of each
 * node's user object. The model also listens to the shared info service, so destroy and
 * namespace-rename events delete or refresh rows, with table events delivered on the Swing event
 * thread. Cell edits are written back to the info service or to the ORB or orbset object, and
 * notifyClosing unregisters the listener.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class OrbCollectionTableModel extends DefaultTableModel
    implements IInfoListener
{
    /**
     * Indexes into each row array. kTotalColumns (9) is the row width, and the literal 9 used when
     * allocating rows and headers must stay equal to it.
     */
    protected static final int kNameColumn      = 0;
    protected static final int kDescription      = 1;
    protected static final int kNamespaceColumn = 2;
    protected static final int kStatus          = 3;
    protected static final int kCreated         = 4;
    protected static final int kModified        = 5;
    protected static final int kIpAddressColumn = 6;
    protected static final int kOSColumn        = 7;
    protected static final int kTypeColumn      = 8;
    protected static final int kTotalColumns    = 9;

    private String[]      fColumnNames;
    /**
     * ORB rows. The field is null rather than empty when there are none, and every reader checks
     * for null.
     */
    private Object[][]    fOrbs;
    /**
     * Orbset and configuration rows, shown above the ORB rows. Table row r reads fOrbsets[r] when
     * r is less than fOrbsets.length, and otherwise reads fOrbs[r - fOrbsets.length].
     */
    private Object[][]    fOrbsets;
    private OrbMaintenanceFUGUI fFUGUI;
    /**
     * Decided once in the constructor, and consulted by isCellEditable before any other rule.
     */
    private boolean       fHasAccess;

    private ResourceBundle fBundle;
    /**
     * Static, so every instance shares one service. The first constructor to run fetches it and
     * later ones reuse it.
     */
    private static IInfoService fInfoService = null;
    private static final String ORB_PATHNAME = "system/services/orb";

    public OrbCollectionTableModel(OrbMaintenanceFUGUI FUGUI)
    {
        fFUGUI = FUGUI;
        fOrbs  = null;
        fOrbsets = null;

        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");

        fColumnNames = new String[9];
        fColumnNames[kNameColumn]      = fBundle.getString("name");
        fColumnNames[kDescription]     = fBundle.getString("description");
        fColumnNames[kNamespaceColumn] = fBundle.getString("namespace");
        fColumnNames[kStatus]          = fBundle.getString("status");
        fColumnNames[kCreated]         = fBundle.getString("created");
        fColumnNames[kModified]        = fBundle.getString("modified");
        fColumnNames[kIpAddressColumn] = fBundle.getString("ipAddress");
        fColumnNames[kOSColumn]        = fBundle.getString("os");
        fColumnNames[kTypeColumn]      = fBundle.getString("type");
        // Gives DefaultTableModel its column count and localized header names.
        super.setColumnIdentifiers(fColumnNames);

        // An exception here is shown through the FUGUI. If it is thrown before fHasAccess is
        // assigned, the field keeps its default false and no cell is editable. Because addListener
        // is the last step, the model is then never registered for events.
        try
        {
            // Editing is allowed only if this identity, built from 1 and ORB_PATHNAME, holds the
            // "control" right.
            ISecurityIdentity secId = new SecurityIdentity(
                1, ORB_PATHNAME);
            AccessRight controlRight = new AccessRight("control");
            fHasAccess = SecurityServiceManager.isAuthorized(
                controlRight, secId);

            if (fInfoService == null)
            {
                fInfoService = InfoService.getInfoService();
            }
    
            // Register to listen for orbset/ORB events.
            fInfoService.addListener(this);
        }
        catch (Exception ex)
        {
            ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
        }
    }

    /**
     * Appends a configuration row with only the name and description filled. The description is a
     * bundle lookup keyed by node.toString(), so that string must exist as a key or getString
     * throws. Because these rows are not OrbsetNode, destroyedOrbset and namespaceNameChange skip
     * them.
     */
    public void add(ConfigurationOrbsetNode node)
    {
        Object[][] oldData;
        int index;

        if (fOrbsets != null)
        {
            oldData = fOrbsets;
            // Grows the array by one and keeps existing rows by reference. For example, 3 rows
            // become an array of 4 with the new row at index 3.
            fOrbsets = new Object[oldData.length + 1][9];
            System.arraycopy(oldData, 0, fOrbsets, 0, oldData.length);
            index = oldData.length;
        }
        else
        {
            fOrbsets = new Object[1][9];
            index = 0;
        }

        fOrbsets[index][kNameColumn] = node;
        ResourceBundle bundle = ResourceLoader.getBundle(
            "com.syrerio.core.console.orb.OrbResourceBundle");
        fOrbsets[index][kDescription] = (String)bundle.getString(node.toString());
    }

    /**
     * Appends an ORB row and fills it through setDataUsing. No table event is fired here, so the
     * caller must notify listeners afterwards.
     */
    public void add(OrbNode node)
    {
        Object[][] oldData;
        int index;

        if (fOrbs != null)
        {
            oldData = fOrbs;
            fOrbs = new Object[oldData.length + 1][9];
            System.arraycopy(oldData, 0, fOrbs, 0, oldData.length);
            index = oldData.length;
        }
        else
        {
            fOrbs = new Object[1][9];
            index = 0;
        }

        setDataUsing(index, node);
    }

    public void add(OrbsetNode node)
    {
        Object[][] oldData;
        int index;

        if (fOrbsets != null)
        {
            oldData = fOrbsets;
            fOrbsets = new Object[oldData.length + 1][9];
            System.arraycopy(oldData, 0, fOrbsets, 0, oldData.length);
            index = oldData.length;
        }
        else
        {
            fOrbsets = new Object[1][9];
            index = 0;
        }

        setDataUsing(index, node);
    }

    /**
     * Drops both row sets without firing an event.
     */
    public void clear()
    {
        fOrbs = null;
        fOrbsets = null;
    }

    public void destroyedNamespace(NamespaceOid o)
    {
    }

    /**
     * Scans ORB rows linearly for the one whose info oid equals o, removes only the first match,
     * and stops.
     */
    public void destroyedOrb(ORBOid o)
    {
        Object[][] oldData;

        if (fOrbs == null)
        {
            return;
        }

        for (int i = 0; i < fOrbs.length; i++)
        {
            OrbNode orbNode = (OrbNode)fOrbs[i][kNameColumn];
            Orb     orb     = (Orb)orbNode.getUserObject();

            if (((Oid)((OrbInfo)orb).getOid()).equals(o))
            {
                // The lock covers only the replacement of the array. The scan before it reads
                // fOrbs outside the lock.
                synchronized(this)
                {
                    if (fOrbs.length == 1) {
                        fOrbs = null;
                    } else {
                        oldData  = fOrbs;
                        fOrbs = new Object[oldData.length - 1][kTotalColumns];
                        // Copies the rows before i, then shifts the rows after i down by one. For
                        // example, with 4 rows and i = 1, oldData[0] is kept and oldData[2..3] go
                        // to fOrbs[1..2]. When the last row is removed, the second copy is
                        // skipped.
                        System.arraycopy(oldData, 0, fOrbs, 0, i);
                        if (i + 1 < oldData.length) {
                            System.arraycopy(oldData, i + 1, fOrbs, i, fOrbs.length - i);
                        }
                    }
                }
                // Converts the ORB index to a table row by adding the orbset rows above it. With 2
                // orbsets and i = 1, row 3 is deleted.
                final int firstRow = i + ((fOrbsets != null) ? fOrbsets.length : 0);
                final int lastRow = firstRow;
                // Listeners are notified directly on the event thread; from any other thread the
                // notification is posted there.
                if (SwingUtilities.isEventDispatchThread()) {
                    super.fireTableRowsDeleted(firstRow, lastRow);
                } else {
                    SwingUtilities.invokeLater(new RowsDeletedRunnable(firstRow, lastRow));
                }
                break;
            }
        }
    }

    /**
     * Same removal as destroyedOrb, except that configuration rows are skipped by the instanceof
     * test. Because orbsets come first, the array index is also the table row.
     */
    public void destroyedOrbset(OrbsetOid o)
    {
        Object[][] oldData;

        if (fOrbsets == null)
        {
            return;
        }

        for (int i = 0; i < fOrbsets.length; i++)
        {
            Object node = fOrbsets[i][kNameColumn];
            if (!(node instanceof OrbsetNode))
            {
                continue;
            }
            OrbsetNode orbsetNode = (OrbsetNode)node;
            Orbset     orbset     = (Orbset)orbsetNode.getUserObject();

            if (((Oid)((OrbsetInfo)orbset).getOid()).equals(o))
            {
                synchronized(this)
                {
                    if (fOrbsets.length == 1) {
                        fOrbsets = null;
                    } else {
                        oldData  = fOrbsets;
                        fOrbsets = new Object[oldData.length - 1][kTotalColumns];
                        System.arraycopy(oldData, 0, fOrbsets, 0, i);
                        if (i + 1 < oldData.length) {
                            System.arraycopy(oldData, i + 1, fOrbsets, i, fOrbsets.length - i);
                        }
                    }
                }
                final int firstRow = i;
                final int lastRow = firstRow;
                if (SwingUtilities.isEventDispatchThread()) {
                    super.fireTableRowsDeleted(firstRow, lastRow);
                } else {
                    SwingUtilities.invokeLater(new RowsDeletedRunnable(firstRow, lastRow));
                }
                break;
            }
        }
    }

    /**
     * Starts the background status refresh and then notifies at once without waiting. Listeners
     * may therefore read the previous status strings until a later repaint.
     */
    public void fireTableDataChanged()
    {
        updateStatus();
        super.fireTableDataChanged();
    }

    public void fireTableStructureChanged() {
        updateStatus();
        super.fireTableStructureChanged();
    }

    /**
     * Reports the runtime class of the first ORB row's value in column c. It falls back to the
     * superclass when there are no ORB rows or that cell is null.
     */
    public Class getColumnClass(int c)
    {
        if (fOrbs != null)
        {
            Object obj = fOrbs[0][c];
            if (obj != null)
            {
                return obj.getClass();
            }
        }
        return super.getColumnClass(c);
    }

    public int getRowCount()
    {
        int length = 0;

        if (fOrbs != null)
        {
            length += fOrbs.length;
        }

        if (fOrbsets != null)
        {
            length += fOrbsets.length;
        }
        return length;
    }

    /**
     * With 2 orbset rows, row 1 returns fOrbsets[1] and row 2 returns fOrbs[0].
     */
    public Object getValueAt(int row, int col)
    {
        int orbsetLength = (fOrbsets != null) ? fOrbsets.length : 0;

        if (row < orbsetLength)
        {
            return fOrbsets[row][col];
        }

        return fOrbs[row - orbsetLength][col];
    }

    /**
     * With access granted, the namespace column is editable on every row. Name and description are
     * editable only on ORB and orbset rows, so configuration rows allow only the namespace column.
     */
    public boolean isCellEditable(int row, int column)
    {
        if (fHasAccess == false)
        {
            return false;
        }

        if (column == kNamespaceColumn)
        {
            return true;
        }

        Object node = getValueAt(row, kNameColumn);

        if (column == kNameColumn &&
            (node instanceof OrbNode || node instanceof OrbsetNode))
        {
            return true;
        }

        else if (column == kDescription &&
            (node instanceof OrbNode || node instanceof OrbsetNode))
        {
            return true;
        }

        return false;
    }

    /**
     * Ignores which namespace changed and re-reads every row's namespace oid from its object. It
     * then fires a data change on the event thread, which also triggers a status refresh.
     */
    public void namespaceNameChange(final NamespaceOid o, final String name)
    {
        int i;
        int length;
        Object ns;

        // Refresh the namespace column of every ORB and orbset row.
        if (fOrbs != null)
        {
            for (i = 0, length = fOrbs.length; i < length; i++)
            {
                OrbNode orbNode = (OrbNode)fOrbs[i][kNameColumn];
                Orb     orb     = (Orb)orbNode.getUserObject();

                ns = ((OrbInfo)orb).getNamespaceOid();
                fOrbs[i][kNamespaceColumn] = ns;
            }
        }

        if (fOrbsets != null)
        {
            for (i = 0, length = fOrbsets.length; i < length; i++)
            {
                Object node = fOrbsets[i][kNameColumn];
                if (node instanceof OrbsetNode)
                {
                    OrbsetNode orbsetNode = (OrbsetNode)node;
                    Orbset     orbset     = (Orbset)orbsetNode.getUserObject();

                    ns = ((OrbsetInfo)orbset).getNamespaceOid();
                    fOrbsets[i][kNamespaceColumn] = ns;
                }
            }
        }

        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    OrbCollectionTableModel.this.fireTableDataChanged();
                }
            });
    }

    public void newNamespace(NamespaceOid o)
    {
    }

    public void newOrb(ORBOid o)
    {
    }

    public void newOrbset(OrbsetOid o)
    {
    }

    /**
     * Unregisters only this instance and swallows InfoException. The shared static service stays
     * in place for other instances.
     */
    public void notifyClosing()
    {
        try
        {
            fInfoService.removeListener(this);
        }
        catch (InfoException e) {}
    }

    public void orbNameChange(ORBOid o, String name)
    {
    }

    public void orbsetJoin(OrbsetOid orbset, ORBOid orb)
    {
    }

    public void orbsetLeave(OrbsetOid orbset, ORBOid orb)
    {
    }

    public void orbsetNameChange(OrbsetOid o, String name)
    {
    }

    public void orbsetNest(OrbsetOid parent, OrbsetOid child)
    {
    }

    public void orbsetUnnest(OrbsetOid parent, OrbsetOid child)
    {
    }

    /**
     * Goes through the same removal path as a service destroy event, keyed by the ORB's oid.
     */
    public void remove(OrbNode node)
    {
        destroyedOrb(((Orb)node.getUserObject()).getOid());
    }

    public void remove(OrbsetNode node)
    {
        destroyedOrbset(((Orbset)node.getUserObject()).getOid());
    }

    /**
     * Status precedence: a stopped ORB is "down"; for a running ORB, "reboot" takes priority over
     * "recycle", which takes priority over "running". The IP column comes from a blocking name
     * lookup of the host name, and an unresolvable host shows the bundle's "unknown" string.
     */
    private void setDataUsing(int index, OrbNode node)
    {
        if (fOrbs == null) {
            return;
        }

        fOrbs[index][kNameColumn] = node;

        Orb orb = (Orb)node.getUserObject();

        fOrbs[index][kDescription] = orb.getDescription();

        if (orb.isRunning())
        {
            if (orb.doesMachineNeedReboot())
            {
                fOrbs[index][kStatus]      = fBundle.getString("reboot"); 
            }
            else if (orb.isInRecycleState())
            {
                fOrbs[index][kStatus]      = fBundle.getString("recycle"); 
            }
            else
            {
                fOrbs[index][kStatus]      = fBundle.getString("running"); 
            }
        }
        else
        {
            fOrbs[index][kStatus]      = fBundle.getString("down"); 
        }
        fOrbs[index][kNamespaceColumn] = ((OrbInfo)orb).getNamespaceOid();
        fOrbs[index][kCreated]         = orb.getCreationTimestamp();
        fOrbs[index][kModified]        = orb.getModifiedTimestamp();
        try
        {
            fOrbs[index][kIpAddressColumn] = InetAddress.getByName(
                orb.getHostName()).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            fOrbs[index][kIpAddressColumn] = fBundle.getString("unknown"); 
        }
        // The OS column is the name and version joined by one space.
        fOrbs[index][kOSColumn]        = orb.getOsName() + " " + orb.getOsVersion();
        fOrbs[index][kTypeColumn]      = orb.getOsArchitecture();
    }

    /**
     * Orbset rows fill only the name, description, namespace and timestamp columns. Status, IP, OS
     * and type stay null.
     */
    private void setDataUsing(int index, OrbsetNode node)
    {
        if (fOrbsets == null) {
            return;
        }

        fOrbsets[index][kNameColumn] = node;

        Orbset orbset = (Orbset)node.getUserObject();

        fOrbsets[index][kDescription] = orbset.getDescription();
        fOrbsets[index][kNamespaceColumn] = ((OrbsetInfo)orbset).getNamespaceOid();
        fOrbsets[index][kCreated]         = orbset.getCreationTimestamp();
        fOrbsets[index][kModified]        = orbset.getModifiedTimestamp();
    }

    /**
     * Column 0 holds the node itself, so a rename is sent to the object and no local cell changes.
     * Namespace edits rename the namespace through the info service, and the cell is refreshed
     * when namespaceNameChange arrives. Description edits update both the object and the cell.
     * Edits to any other column are ignored.
     */
    public void setValueAt(Object aValue, int row, int column)
    {
        NamespaceOid namespaceOid;

        if (column == kNamespaceColumn)
        {
            namespaceOid = (NamespaceOid)getValueAt(row, column);

            try
            {
                fInfoService.setInfoName(namespaceOid, (String)aValue);
            }
            catch (Exception ex)
            {
                ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
            }

            return;
        }

        else if (column == kNameColumn)
        {
            Object node = getValueAt(row, column);
            String newName = (String)aValue;

            if (node instanceof OrbNode)
            {
                Orb orb = (Orb)((OrbNode)node).getUserObject();
                // Calls setName only when the name actually differs, which skips a service call
                // when an edit is committed unchanged.
                if (orb.getName().equals(newName) == false)
                {
                    try
                    {
                        ((OrbInfo)orb).setName((String)aValue);
                    }
                    catch (Exception ex)
                    {
                        ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
                    }
                }
            }

            if (node instanceof OrbsetNode)
            {
                Orbset orbset = (Orbset)((OrbsetNode)node).getUserObject();
                if (orbset.getName().equals(newName) == false)
                {
                    try
                    {
                        ((OrbsetInfo)orbset).setName((String)aValue);
                    }
                    catch (Exception ex)
                    {
                        ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
                    }
                }
            }

            return;
        }

        else if (column == kDescription)
        {
            Object node = getValueAt(row, kNameColumn);

            if (node instanceof OrbNode)
            {
                try
                {
                    Orb orb = (Orb)((OrbNode)node).getUserObject();
                    orb.setDescription((String)aValue);

                    // Converts the table row to an ORB index. With 2 orbset rows, table row 5
                    // writes fOrbs[3].
                    int orbsetLength = (fOrbsets != null) ? fOrbsets.length : 0;
                    fOrbs[row - orbsetLength][kDescription] = (String)aValue;
                }
                catch (Exception ex)
                {
                    ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
                }
            }

            if (node instanceof OrbsetNode)
            {
                try
                {
                    Orbset orbset = (Orbset)((OrbsetNode)node).getUserObject();
                    orbset.setDescription((String)aValue);
                    fOrbsets[row][kDescription] = (String)aValue;
                }
                catch (Exception ex)
                {
                    ((AbstractJcFUGUI)fFUGUI).showThrowable(ex);
                }
            }

            return;
        }
    }

    /**
     * Each call starts a new minimum-priority thread. The thread rewrites ORB status strings in
     * place, using the same precedence as setDataUsing, and fires no event itself.
     */
    private void updateStatus()
    {
        // We don't need to be snappy on this so we run in a low priority 
        // thread.
        Thread thread = new Thread(new Runnable() {
            public void run()
            {
                if (fOrbs == null) {
                    return;
                }

                for (int i = 0; i < fOrbs.length; i++)
                {
                    Orb orb = (Orb)((OrbNode)fOrbs[i][kNameColumn]).getUserObject();
                    if (orb.isRunning())
                    {
                        if (orb.doesMachineNeedReboot())
                        {
                            fOrbs[i][kStatus]      = fBundle.getString("reboot"); 
                        }
                        else if (orb.isInRecycleState())
                        {
                            fOrbs[i][kStatus]      = fBundle.getString("recycle"); 
                        }
                        else
                        {
                            fOrbs[i][kStatus]      = fBundle.getString("running"); 
                        }
                    }
                    else
                    {
                        fOrbs[i][kStatus]      = fBundle.getString("down"); 
                    }
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Carries a row range to the event thread and calls the superclass fireTableRowsDeleted from
     * there.
     */
    class RowsDeletedRunnable implements Runnable {
        private int firstRow, lastRow;

        public RowsDeletedRunnable(int firstRow, int lastRow) {
            this.firstRow = firstRow;
            this.lastRow = lastRow;
        }

        public void run() {
            OrbCollectionTableModel.super.fireTableRowsDeleted(firstRow, lastRow);
        }
    }
}
