/*
 * Swing panel that lists directory entries found by a subtree search in a table, with a control
 * panel below it for starting and stopping the read. Rows come from an InstanceTableModel whose
 * SearchDataProvider is rebuilt from the filter, directory contexts, object class name and column
 * descriptors each time doRun runs. setFilterData changes the columns and object class and clears
 * existing rows; doRun or startReading then runs the search. The reader-state and start/stop
 * methods delegate to the model so the control panel can drive and observe the read.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFControlPanel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.SearchDataProvider;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

@SuppressWarnings({"unchecked", "rawtypes", "ThisEscapedInObjectConstruction"})
public class ResultsPanel extends JPanel implements IDataControllerState {

    private static final String COPYRIGHT = "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision =
            "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/sec/gui/ResultsPanel.java, mm_mac, tks_1.1.0 00/12/11 14:46:40 $";

    public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10, 0, 10, 0);
    public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5, 5, 5, 5);


    /**
     * Members
     */

    private ResourceBundle bundle;
    private transient HFUilSFTable table;
    private UilDefaultSFTableModel sfTableModel;
    private InstanceTableModel model;
    private TmdPropertyDescriptor[] tableDescriptors;
    private String filter;
    private DirContext parent;
    private DirContext dir;
    private String dirName;
    private String objClassName;
    // Matches every entry that has a cn value; used until doRun is given another filter.
    public static final String DEFAULT_FILTER = "(|(cn=*))";

    /**
     * ResultsPanel constructor comment.
     */
    public ResultsPanel(DirContext parent, DirContext dir, String dirName) throws NamingException {
        super();
        setLayout(new BorderLayout());
        this.parent = parent;
        this.dir = dir;
        // A null dir is resolved by looking dirName up in parent, and the looked-up context is
        // what the initial data provider below receives.
        if (dir == null) {
            dir = (DirContext) parent.lookup(dirName);
        }
        this.dirName = dirName;

        bundle = SecUtil.getResourceBundle();
        model = new InstanceTableModel();
        filter = DEFAULT_FILTER;
        // The default object class and the cn and description columns apply until setFilterData
        // replaces them.
        objClassName = /*NLSTBC*/"MANAGEDELEMENT";
        tableDescriptors = TmdModel.getCnAndDescription();
        // The provider is installed but no read starts here; doRun or startReading starts it.
        model.setDataProvider(new SearchDataProvider(getSearchControls(), filter, parent, dir, dirName, objClassName, tableDescriptors));
        table = new HFUilSFTable(model, ResourceLoader.getIntlPreferences());
        // The table's own model is kept so displayed row indexes can be mapped back to original
        // ones in convertRow.
        sfTableModel = (UilDefaultSFTableModel) ((JTable)table).getModel();
        add(/*NLSTBC*/"Center", new JScrollPane(table));
        // The control panel is given this panel, whose reader-state and start/stop methods
        // delegate to the model.
        add(new HFControlPanel(this), /*NLSTBC*/"South");
    }

    /**
     * Method addReaderStateChangeListener.
     * @implNote    needed for hierarchical filter control panel
     */
    public void addReaderStateChangeListener(PropertyChangeListener listener) {
        model.addReaderStateChangeListener(listener);
    }

    /**
     * Method convertRow.
     * @param r
     * @return int
     */
    public int convertRow(int r) {
        // Maps a row index as displayed in the table back to the original row index kept by the
        // table's model.
        return sfTableModel.getOriginalRowIndex(r);
    }

    /**
     * Method doRun.
     */
    public void doRun(String filter) throws NamingException {

        // Returns without touching the current read or provider when either value is null.
        if (filter == null || objClassName == null)
            return;

        this.filter       = filter;
        this.objClassName = objClassName;
        // The running read is stopped before its provider is replaced, so it does not keep running
        // against the old search.
        model.stopReading();

        model.setDataProvider(new SearchDataProvider(getSearchControls(), this.filter, parent, dir, dirName, objClassName, tableDescriptors));
        model.startReading();
    }

    /**
     * Returns the model.
     * @return InstanceTableModel
     */
    public InstanceTableModel getModel() {
        return model;
    }

    /**
     * Method getReaderState.
     * @implNote    needed for hierarchical filter control panel
     */
    public int getReaderState() {
        return model.getReaderState();
    }

    /**
     * Method getSearchControls.
     * @return SearchControls
     */
    public SearchControls getSearchControls() {
        SearchControls cons = new SearchControls();
        // SUBTREE_SCOPE searches the named context and every entry below it, not just its direct
        // children.
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return cons;
    }

    /**
     * Returns the table.
     * @return HFUilSFTable
     */
    public HFUilSFTable getTable() {
        return table;
    }

    /**
     * Method removeReaderStateChangeListener.
     * @implNote    needed for hierarchical filter control panel
     */
    public void removeReaderStateChangeListener(PropertyChangeListener listener) {
        model.removeReaderStateChangeListener(listener);
    }

    /**
     * Method setFilterData.
     * @param objClassName
     * @param tableDescriptors
     * @throws NamingException
     */
    public void setFilterData (
        String                  objClassName,
        TmdPropertyDescriptor[] tableDescriptors
        ) throws NamingException {

        // Stops any read and clears the rows before the columns change, since existing rows were
        // built for the previous descriptors.
        if (filter != null) {
            model.stopReading();
            model.clearData();
        }

        this.objClassName = objClassName;

        // Null descriptors fall back to the default cn and description columns.
        if (tableDescriptors == null){
            TmdModel.getTmdModel();
            this.tableDescriptors = TmdModel.getCnAndDescription();
        } else {
            this.tableDescriptors = tableDescriptors;
        }

        model.setDescriptors(this.tableDescriptors);
        // Signals that the column set changed, so the table rebuilds its columns from the new
        // descriptors.
        model.fireTableStructureChanged();
    }

    /**
     * Method startReading.
     * @implNote    needed for hierarchical filter control panel
     */
    public void startReading() {
        try {
            // Reruns the last stored filter; any failure is reported through
            // TMDBaseJcFUGUI.showThrowable instead of reaching the caller.
            doRun(filter);
        }
        catch (Exception ex) {
            TMDBaseJcFUGUI.showThrowable(ex, this);
        }

    }

    /**
     * Method stopReading.
     */
    public void stopReading() {
        model.stopReading();
    }
}
