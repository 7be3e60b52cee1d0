/*
 * Swing panel for editing a joined smart set, built from a primary smart set and a joining one.
 * Each load clears the panel and lays out five property sheets in a tree properties panel; two of
 * those sheets hold column selection tables. A selection change in either table sets a modified
 * flag and asks the inner editor context for a state transition. The context reports state changes
 * as "EditState" property-change events and treats the entry as invalid while either table has no
 * columns. The tables exist only after createNewSmartSet or editSmartSet has run, so getColumns1,
 * getColumns2 and the context's checks must come after one of them.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.core.console.smartset.model.JoinedSmartSet;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.sfselectiontable.IUilSFSelectionTableSelectionListener;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableSelectionEvent;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JoinedSmartSetBuilder extends JPanel {
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/smartset/gui/JoinedSmartSetBuilder.java, mm_mac, tks_1.1.0 00/12/11 13:54:39 $";
    
    /**
     * Property name passed to firePropertyChange whenever the editor context changes state;
     * listeners register under this name.
     */
    public static final String EDIT_STATE = "EditState";
    
    /**
     * Primary smart set, replaced by createNewSmartSet and editSmartSet; it also stands in for the
     * joining set when none is given.
     */
    private BasicSmartSet smartSet_;
    /**
     * Column table for the primary set; it stays null until createGUIElements runs, so getColumns1
     * and the context's checks throw NullPointerException before a smart set is loaded.
     */
    private SmartSetColumnSelectionTable columns1Table_;
    /**
     * Column table for the joining set, replaced on every rebuild just like columns1Table_.
     */
    private SmartSetColumnSelectionTable columns2Table_;
    
    /**
     * Created with the panel, so state transitions can be requested before any smart set is
     * loaded; its overrides read the two tables and isModified_.
     */
    private DefaultEditorContext context_ = new MyEditorContext();
    
    /**
     * Set to true by any selection change in either table; nothing in this class sets it back to
     * false, including loading another smart set.
     */
    private boolean isModified_ = false;
    
    private static final String className = JoinedSmartSetBuilder.class.getName();
    
    /**
     * Only sets the layout; all content is added later by createNewSmartSet or editSmartSet.
     */
    public JoinedSmartSetBuilder() {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
        
        // Set the layout for this container
        setLayout(new BorderLayout());
        
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }
    /**
     * Builds a sheet holding a scrolling table of the primary set's column metadata with the given
     * names preselected, stores the table in columns1Table_ and attaches the change listener;
     * smartSet_ must already be set because getSmartSet() supplies the metadata.
     */
    private UilPropertySheet createColumns1SelectionPanel(String[] selectedColumnNames) {
        // Get the resource bundle
        ResourceBundle bundle = SmartSetNLS.getBundle();
        
        UilPropertySheet propertySheet = new UilPropertySheet(
            bundle.getString("SELECT_RESULTS_TITLE"),
            bundle.getString("SELECT_RESULTS_DESC"),
            null);
        
        // Get the JPanel that makes up the property sheet
        JPanel panel = propertySheet.getContentPane();
        
        // Create a scrollable selection table
        columns1Table_ = new SmartSetColumnSelectionTable(getSmartSet().getColumnMetaData(),
                                                         selectedColumnNames, ResourceLoader.getIntlPreferences());
        ((UilSFSelectionTable)columns1Table_).addUilSFSelectionTableSelectionListener(new ResultColumnChange());
        
        JScrollPane scrollPane = new JScrollPane(columns1Table_);
        
        // Put the table into the panel
        panel.setLayout(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        
        // Return the property sheet
        return propertySheet;
    }
    
    /**
     * Same as the first column sheet but for the joining set; when smartSet is null, as
     * createNewSmartSet passes, it falls back to the primary set, so both tables then list the
     * same columns.
     */
    private UilPropertySheet createColumns2SelectionPanel(String[] selectedColumnNames, BasicSmartSet smartSet) {
        
        if(smartSet == null){
            smartSet = getSmartSet();
        }
        
        // Get the resource bundle
        ResourceBundle bundle = SmartSetNLS.getBundle();
        
        UilPropertySheet propertySheet = new UilPropertySheet(
            bundle.getString("SELECT_RESULTS_TITLE"),
            bundle.getString("SELECT_RESULTS_DESC"),
            null);
        
        // Get the JPanel that makes up the property sheet
        JPanel panel = propertySheet.getContentPane();
        
        // Create a scrollable selection table
        columns2Table_ = new SmartSetColumnSelectionTable(smartSet.getColumnMetaData(),
                                                         selectedColumnNames, ResourceLoader.getIntlPreferences());
        ((UilSFSelectionTable)columns2Table_).addUilSFSelectionTableSelectionListener(new ResultColumnChange());
        
        JScrollPane scrollPane = new JScrollPane(columns2Table_);
        
        // Put the table into the panel
        panel.setLayout(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        
        // Return the property sheet
        return propertySheet;
    }
    
    /**
     * The order of addPropertySheet calls fixes the order of sheets in the tree: joining set, join
     * column 1, columns 1, join column 2, columns 2. Each call replaces both column tables, and
     * callers run removeAll first so the old container is dropped.
     */
    private void createGUIElements(String joinColumn1, String[] columns1, BasicSmartSet smartSet, String joinColumn2, String[] columns2) {
        // Create the property sheet container
        UilTreePropertiesPanel container = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
        
        // Add the property sheets to the container
        //Joining Smart Set Selection
        container.addPropertySheet(null, createSmartSet2SelectionPanel(smartSet), null);
        //Parent Smart Set Search Property
        container.addPropertySheet(null, createJoinColumn1SelectionPanel(joinColumn1), null);
        //Parent Smart Set Search Property
        container.addPropertySheet(null, createColumns1SelectionPanel(columns1), null);
        //Joining Smart Set Property
        container.addPropertySheet(null, createJoinColumn2SelectionPanel(joinColumn2,smartSet), null);
        //Joining Smart Set Property
        container.addPropertySheet(null, createColumns2SelectionPanel(columns2,smartSet), null);
        
        add(container, BorderLayout.CENTER);
    }
    /**
     * Returns a sheet with the shared title and description keys and nothing added to its content
     * pane.
     */
    private UilPropertySheet createJoinColumn1SelectionPanel(String joinColumn1) {
        ResourceBundle bundle = SmartSetNLS.getBundle();
        
        UilPropertySheet propertySheet = new UilPropertySheet(
            bundle.getString("SELECT_RESULTS_TITLE"),
            bundle.getString("SELECT_RESULTS_DESC"),
            null);
        
        // The sheet is left without content
        propertySheet.getContentPane();
        
        // Return the property sheet
        return propertySheet;
    }
    
    /**
     * Returns a sheet with the shared title and description keys and nothing added to its content
     * pane.
     */
    private UilPropertySheet createJoinColumn2SelectionPanel(String joinColumn2, BasicSmartSet smartSet) {
        
        if(smartSet == null){
            smartSet = getSmartSet();
        }
        
        ResourceBundle bundle = SmartSetNLS.getBundle();
        
        UilPropertySheet propertySheet = new UilPropertySheet(
            bundle.getString("SELECT_RESULTS_TITLE"),
            bundle.getString("SELECT_RESULTS_DESC"),
            null);
        
        // The sheet is left without content
        propertySheet.getContentPane();
        
        // Return the property sheet
        return propertySheet;
    }
    
    /**
     * Starts a fresh joined set: it stores the primary set, rebuilds with every selection argument
     * null, and then requests a state transition so the context works from the new tables.
     */
    public void createNewSmartSet(BasicSmartSet smartSet) {
        if (AbstractLoggers.trace.isLogging())
        {
            Object[] inserts = {smartSet};
            AbstractLoggers.trace.entry(16384L, className, "createNewSmartSet", inserts);
        }
        
        smartSet_ = smartSet;
        removeAll();
        createGUIElements(null, null,null,null,null);
        // Children were added after the panel may already be showing, so validate is needed to lay
        // them out.
        validate();
        
        // If the state changes, MyEditorContext.changeState fires an EditState event to listeners.
        context_.requestStateTransition();
        
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "createNewSmartSet");
        }
    }
    
    /**
     * First sheet in the tree; it carries the shared title keys and has an empty content pane.
     */
    private UilPropertySheet createSmartSet2SelectionPanel(BasicSmartSet smartSet) {
        ResourceBundle bundle = SmartSetNLS.getBundle();
        
        UilPropertySheet propertySheet = new UilPropertySheet(
            bundle.getString("SELECT_RESULTS_TITLE"),
            bundle.getString("SELECT_RESULTS_DESC"),
            null);
        
        // The sheet is left without content
        propertySheet.getContentPane();
        
        // Return the property sheet
        return propertySheet;
    }
    
    /**
     * Loads an existing joined set into the GUI with its column selections preselected; unlike
     * createNewSmartSet, it does not request a state transition afterwards.
     */
    public void editSmartSet(BasicSmartSet smartSet, String joinColumn1, String[] columns1, BasicSmartSet smartSet2, String joinColumn2, String[] columns2) {
        if (AbstractLoggers.trace.isLogging())
        {
            Object[] inserts = {smartSet, joinColumn1, Arrays.asList(columns1), smartSet2, joinColumn2, Arrays.asList(columns2)};
            AbstractLoggers.trace.entry(16384L, className, "editSmartSet", inserts);
        }
        
        smartSet_ = smartSet;
        
        // Change the GUI
        removeAll();
        createGUIElements(joinColumn1, columns1,smartSet2,joinColumn2,columns2);
        validate();
        
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "editSmartSet");
        }
    }
    
    /**
     * Unpacks a JoinedSmartSet into the six-argument overload, in the same parameter order.
     */
    public void editSmartSet(JoinedSmartSet smartSet) {
        editSmartSet(smartSet.getSmartSet(), smartSet.getJoinColumn1(), smartSet.getColumns1(),smartSet.getJoinSmartSet(),smartSet.getJoinColumn2(),smartSet.getColumns2());
    }
    
    private void fireEditStatePropertyChange(IEditorState oldState) {
        // Component.firePropertyChange sends no event when the old and new states are equal and
        // non-null.
        this.firePropertyChange(EDIT_STATE, oldState, context_.getState());
    }
    
    public String[] getColumns1() {
        // Delegates to the primary table, which must already exist.
        return columns1Table_.getSmartSetColumns();
    }
    
    public String[] getColumns2() {
        // Delegates to the joining table, which must already exist.
        return columns2Table_.getSmartSetColumns();
    }
    
    public IEditorState getEditState() {
        return context_.getState();
    }
    
    public String getJoinColumn1(){
        // Returns null in every case; no join column is read back from the panel.
        return null;
    }
    
    public String getJoinColumn2(){
        // Returns null in every case; no join column is read back from the panel.
        return null;
    }
    
    public BasicSmartSet getJoinSmartSet(){
        // Returns null in every case; the joining set passed to editSmartSet is not stored in a
        // field.
        return null;
    }
    
    public BasicSmartSet getSmartSet() {
        return smartSet_;
    }
    
    /**
     * IUilSFSelectionTableSelectionListener implementation that marks the
     * builder as modified and requests an editor state transition every time
     * a selection occurs
     */
    private class ResultColumnChange implements IUilSFSelectionTableSelectionListener {
        ResultColumnChange() {
            super();
        }
        
        public void selectionChanged(UilSFSelectionTableSelectionEvent event) {
            // The flag is set before the request, so anything that queries hasModification during
            // the transition already sees the change.
            isModified_ = true;
            context_.requestStateTransition();
        }
    }
    
    
    /**
     * Editor context whose overrides link the generic editor state handling to this panel's tables
     * and modified flag.
     */
    private class MyEditorContext extends DefaultEditorContext {
        MyEditorContext() {
            super();
        }
        public void changeState(IEditorState state) {
            // The old state is captured before super.changeState replaces it, so the event carries
            // both values.
            IEditorState oldState = getState();
            super.changeState(state);
            fireEditStatePropertyChange(oldState);
        }
        public String getErrorMessage() {
            // Checks the primary table first; for example, with 0 and 3 selected columns the key
            // "FNGMC0011E" comes from this branch, and with 3 and 0 it comes from the next one.
            if (columns1Table_.getSmartSetColumnCount() == 0) {
                return "FNGMC0011E";
            }
            
            if (columns2Table_.getSmartSetColumnCount() == 0) {
                return "FNGMC0011E";
            }
            return null;
        }
        /**
         * Returns true in exactly the cases where getErrorMessage returns a key, so the two checks
         * stay aligned.
         */
        public boolean hasInvalidEntry() {
            if (columns1Table_.getSmartSetColumnCount() == 0) {
                return true;
            }
            
            if (columns2Table_.getSmartSetColumnCount() == 0) {
                return true;
            }
            
            return false;
        }
        public boolean hasModification() {
            return isModified_;
        }
    }
}
