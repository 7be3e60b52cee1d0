/*
 * Tests the console's hf tables, lists and explorer models. It covers the filtered sortable table
 * and its model, a logging element list table, batched reading from an in-memory Derby database,
 * list model updates against JList selection, explorer models switching tree nodes, and a tree
 * model reading again after a collapse. components() gives a four-row table with one null name,
 * which the filter tests use. filter() sets a text criterion on one column through that column's
 * filter object. Several tests drain the Swing event queue with an empty invokeAndWait so that
 * model events queued for the event thread are handled before the assertions.
 */
package com.syrerio.core.console.hf;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.hf.jdbc.QueryDataProvider;
import com.syrerio.core.console.logging.config.RasModConfigTable;
import com.syrerio.core.console.logging.config.RasModHFTableModel;
import com.syrerio.core.console.logging.config.RasModLoggingCreateTables;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSimpleBooleanFilter;
import com.syrerio.pfdk.uil.sftable.UilSimpleFilter;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

/**
 * The console's sortable tables (HFUilSFTable with the default column filters of HFUilFilterHelper):
 * a row picked in the filtered view is looked up in the model through getOriginalRowIndex,
 * as TESPanel, RasLogViewTable and the explorers do.
 */
class HFUilSFTableTest {

    /**
     * Rows are logMgr/3, null/1, dirMgr/5, orbMgr/2; the column classes String and Integer decide
     * which default filter each column gets.
     */
    private static DefaultTableModel components() {
        return new DefaultTableModel(new Object[][] {
                {"logMgr", Integer.valueOf(3)}, {null, Integer.valueOf(1)}, {"dirMgr", Integer.valueOf(5)}, {"orbMgr", Integer.valueOf(2)}},
                new Object[] {"name", "state"}) {
            public Class getColumnClass(int column) {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

    /**
     * The criterion is parsed with an English locale, and setting the filter back on the same
     * column makes the model apply it.
     */
    private static void filter(IUilSFTableModel model, int column, String criteria) {
        UilSimpleFilter filter = model.getFilterForColumn(column);
        filter.setCriteria(criteria, Locale.ENGLISH);
        model.setFilterForColumn(filter, column);
    }

    @Test
    void viewRowOfFilteredTableLeadsToItsModelRow() {
        DefaultTableModel data = components();
        HFUilSFTable table = new HFUilSFTable(data, null);
        IUilSFTableModel sftm = (IUilSFTableModel) table.getModel();

        // The console's string filter never shows a row without a name while a filter is set.
        filter(sftm, 0, "MGR");
        // "MGR" matches logMgr, dirMgr and orbMgr regardless of case; the null row is dropped,
        // leaving 3 of the 4.
        assertEquals(3, table.getRowCount());
        table.setRowSelectionInterval(1, 1);
        // The view keeps model order, so view row 1 is dirMgr, which getOriginalRowIndex maps to
        // model row 2.
        assertEquals("dirMgr", data.getValueAt(sftm.getOriginalRowIndex(table.getSelectedRow()), 0));

        // Rows added to the data are filtered as they arrive: tesMgr passes and gateway does not,
        // so the view grows to 4 with tesMgr last.
        data.addRow(new Object[] {"tesMgr", Integer.valueOf(0)});
        data.addRow(new Object[] {"gateway", Integer.valueOf(4)});
        assertEquals(4, table.getRowCount());
        assertEquals("tesMgr", table.getValueAt(3, 0));

        // An empty criterion clears the filter: all 6 rows show, and the null-name row is back at
        // view row 1.
        filter(sftm, 0, "");
        assertEquals(6, table.getRowCount());
        assertNull(table.getValueAt(1, 0));
    }

    /** a row clicked in a logging element list shows as selected, the whole row */
    @Test
    void rowSelectedInAnElementListIsShownSelected() throws Exception {
        RasModHFTableModel data = new RasModHFTableModel(new String[] {"id", "name"});
        data.insertRows(0, List.of(new Object[] {"1", "orb.msgLogger"}, new Object[] {"2", "orb.trcLogger"}));
        // Drains the event queue so whatever the insert queued runs before the table is built on
        // the model.
        SwingUtilities.invokeAndWait(() -> { });
        RasModConfigTable table = RasModLoggingCreateTables.createElementListTable(data, false);
        table.setRowSelectionInterval(1, 1);
        // The whole row counts as selected: column 0 of row 1 is selected and column 0 of row 0 is
        // not.
        assertTrue(table.isCellSelected(1, 0));
        assertFalse(table.isCellSelected(0, 0));
    }

    @Test
    void newModelGetsTheDefaultFiltersOfItsColumns() {
        HFUilSFTableModel sftm = new HFUilSFTableModel(components());
        filter(sftm, 0, "dir");
        // The new model got a string filter on column 0 by itself; "dir" leaves only dirMgr.
        assertEquals(1, sftm.getRowCount());

        DefaultTableModel flags = new DefaultTableModel(new Object[][] {{"a", Boolean.TRUE}, {"b", Boolean.FALSE}}, new Object[] {"name", "on"}) {
            public Class getColumnClass(int column) {
                return column == 0 ? String.class : Boolean.class;
            }
        };
        // After setModel the old filter no longer applies (both rows show), and the Boolean column
        // gets a Boolean filter.
        sftm.setModel(flags);
        assertEquals(2, sftm.getRowCount());
        assertTrue(sftm.getFilterForColumn(1) instanceof UilSimpleBooleanFilter);
        filter(sftm, 1, "false");
        assertEquals("b", sftm.getValueAt(0, 0));
        // "false" keeps only row b, which sits in model row 1.
        assertEquals(1, sftm.getOriginalRowIndex(0));
    }

    @Test
    void queryReadInBatchesListsEveryRow() throws Throwable {
        // An in-memory Derby database, created on connect, that lasts as long as the JVM;
        // try-with-resources closes the statement and the connection.
        try (Connection conn = DriverManager.getConnection("jdbc:derby:memory:hfquery;create=true");
             Statement s = conn.createStatement()) {
            s.execute("CREATE TABLE COMPONENTS (NAME VARCHAR(20))");
            s.execute("INSERT INTO COMPONENTS VALUES ('dirMgr'), ('gateway'), ('logMgr'), ('orbMgr'), ('tesMgr')");
            QueryDataProvider provider = new QueryDataProvider(conn, "SELECT NAME FROM COMPONENTS ORDER BY NAME");
            provider.open(GUIReadEngine.ENGINE);
            ArrayList rows = new ArrayList();
            // Asks for 2 rows per call and loops until the returned status has eof set; each row
            // arrives as an Object[] of the selected columns.
            while (!provider.read(GUIReadEngine.ENGINE, rows, 2).eof)
                ;
            provider.close(GUIReadEngine.ENGINE);
            assertEquals(5, rows.size());
            // ORDER BY NAME fixes the order: gateway is second and tesMgr is fifth.
            assertEquals("gateway", ((Object[]) rows.get(1))[0]);
            assertEquals("tesMgr", ((Object[]) rows.get(4))[0]);
        }
    }

    /** a list read again drops the rows of the last read and their selection from its view */
    @Test
    void listReadAgainDropsTheOldRowsFromItsView() throws Exception {
        HFListModel model = new HFListModel();
        JList list = new JList(model);
        model.handleNewData(List.of("dirMgr", "logMgr", "orbMgr"), GUIReadEngine.ENGINE);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(2));
        // Clearing the data must also clear the JList's selection once the queued events have run.
        model.clearData(GUIReadEngine.ENGINE);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(-1, list.getSelectedIndex());
    }

    /** a list that gets an empty batch of rows keeps its selection as it was */
    @Test
    void emptyBatchLeavesTheSelectionOfAListAlone() throws Exception {
        HFListModel model = new HFListModel();
        JList list = new JList(model);
        model.handleNewData(List.of("dirMgr", "logMgr"), GUIReadEngine.ENGINE);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        // An empty batch must leave index 1 selected.
        model.handleNewData(List.of(), GUIReadEngine.ENGINE);
        SwingUtilities.invokeAndWait(() -> { });
        assertArrayEquals(new int[] {1}, list.getSelectedIndices());
    }

    /** a node that reads, as the explorers' nodes do */
    static class ReaderNode extends DefaultMutableTreeNode implements IDataControllerState {
        /**
         * Public so the test can count the listeners the explorer model adds and removes.
         */
        final List listeners = new ArrayList();
        boolean reading;
        public void addReaderStateChangeListener(PropertyChangeListener l) { listeners.add(l); }
        public void removeReaderStateChangeListener(PropertyChangeListener l) { listeners.remove(l); }
        /**
         * READING while startReading has been called more recently than stopReading, otherwise
         * COMPLETE.
         */
        public int getReaderState() { return reading ? READING : COMPLETE; }
        public void startReading() { reading = true; }
        public void stopReading() { reading = false; }
    }

    /** a node left through a cleared selection (as an orbset reload does) stops reading and keeps no listener of the explorer */
    @Test
    void nodeLeftThroughAClearedSelectionStopsAndGetsTheListenersOnceAgain() {
        DefaultTreeModel tree = new DefaultTreeModel(new DefaultMutableTreeNode());
        // Both explorer model types go through the same steps on one shared tree.
        for (IHFExplorerModel model : new IHFExplorerModel[] {new HFExplorerModel(tree), new HFExplorerUilSFTableModel(tree)}) {
            ReaderNode first = new ReaderNode();
            model.addReaderStateChangeListener(e -> { });
            model.setTreeNode(first);
            // A null node in between, as after a cleared selection, must still leave first stopped
            // and without listeners once another node is set.
            model.setTreeNode(null);
            model.setTreeNode(new ReaderNode());
            assertFalse(first.reading);
            assertTrue(first.listeners.isEmpty());
            // Setting first again adds exactly one listener, so none was left behind from before.
            model.setTreeNode(first);
            assertEquals(1, first.listeners.size());
        }
    }

    @Test
    void nodeExpandedAgainAfterACollapseReadsItsChildrenAgain() throws Exception {
        final AtomicInteger opened = new AtomicInteger();
        DataController controller = new DataController();
        // Counts open calls; each read sleeps and returns the same status, so the first reader is
        // still running when the node collapses.
        controller.setDataProvider(new IDataProvider() {
            public void open(IReadEngine reader) {
                opened.incrementAndGet();
            }
            public ReadStatus read(IReadEngine reader, Collection collection, int amount) throws Throwable {
                Thread.sleep(10);  // the children are still coming in
                return new ReadStatus(0, false);
            }
            public void close(IReadEngine reader) {
            }
        });
        HFTreeNode node = new HFTreeNode(controller);
        HFTreeModel model = new HFTreeModel(node);
        TreeExpansionEvent expansion = new TreeExpansionEvent(this, new TreePath(node));
        // Expanding the node starts a reader, which opens the provider.
        model.treeExpanded(expansion);
        // the first reader holds the provider before the collapse, else the second may take it first
        for (int i = 0; i < 600 && opened.get() < 1; i++)
            Thread.sleep(100);
        model.treeCollapsed(expansion);
        // Collapsing and expanding again must open the provider a second time; each wait polls up
        // to 600 × 100 ms, 60 s in all.
        model.treeExpanded(expansion);
        for (int i = 0; i < 600 && opened.get() < 2; i++)  // a busy machine may take a while to start the second reader
            Thread.sleep(100);
        // The final collapse stops the second reader before the count is checked.
        model.treeCollapsed(expansion);
        assertEquals(2, opened.get());
    }
}
