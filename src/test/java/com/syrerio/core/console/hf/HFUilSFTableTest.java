package com.syrerio.core.console.hf;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSimpleBooleanFilter;
import com.syrerio.pfdk.uil.sftable.UilSimpleFilter;
import java.util.Locale;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

/**
 * The console's sortable tables (HFUilSFTable with the default column filters of HFUilFilterHelper):
 * a row picked in the filtered view is looked up in the model through getOriginalRowIndex,
 * as TESPanel, RasLogViewTable and the explorers do.
 */
class HFUilSFTableTest {

    private static DefaultTableModel components() {
        return new DefaultTableModel(new Object[][] {
                {"logMgr", Integer.valueOf(3)}, {null, Integer.valueOf(1)}, {"dirMgr", Integer.valueOf(5)}, {"orbMgr", Integer.valueOf(2)}},
                new Object[] {"name", "state"}) {
            public Class getColumnClass(int column) {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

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
        assertEquals(3, table.getRowCount());
        table.setRowSelectionInterval(1, 1);
        assertEquals("dirMgr", data.getValueAt(sftm.getOriginalRowIndex(table.getSelectedRow()), 0));

        data.addRow(new Object[] {"tesMgr", Integer.valueOf(0)});
        data.addRow(new Object[] {"gateway", Integer.valueOf(4)});
        assertEquals(4, table.getRowCount());
        assertEquals("tesMgr", table.getValueAt(3, 0));

        filter(sftm, 0, "");
        assertEquals(6, table.getRowCount());
        assertNull(table.getValueAt(1, 0));
    }

    @Test
    void newModelGetsTheDefaultFiltersOfItsColumns() {
        HFUilSFTableModel sftm = new HFUilSFTableModel(components());
        filter(sftm, 0, "dir");
        assertEquals(1, sftm.getRowCount());

        DefaultTableModel flags = new DefaultTableModel(new Object[][] {{"a", Boolean.TRUE}, {"b", Boolean.FALSE}}, new Object[] {"name", "on"}) {
            public Class getColumnClass(int column) {
                return column == 0 ? String.class : Boolean.class;
            }
        };
        sftm.setModel(flags);
        assertEquals(2, sftm.getRowCount());
        assertTrue(sftm.getFilterForColumn(1) instanceof UilSimpleBooleanFilter);
        filter(sftm, 1, "false");
        assertEquals("b", sftm.getValueAt(0, 0));
        assertEquals(1, sftm.getOriginalRowIndex(0));
    }
}
