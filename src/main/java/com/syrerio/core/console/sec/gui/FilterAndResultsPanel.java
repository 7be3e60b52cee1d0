/*
 * Places a filter editor above a results panel in a vertical split pane, with an optional
 * object-class combo box beside the filter controls. A run starts in the results panel's
 * startReading and goes through doRun, which gets a runnable filter from the editor and hands it
 * back to the results panel. setFilterData keeps four things in step: the chosen object class, the
 * combo selection, the result columns and the editor's filterable attributes. The combo's listener
 * calls setFilterData again when the user picks another class. The constructor calls setFilterData
 * with nulls, which changes nothing, so callers must supply real data afterwards.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.filter.generate.InvalidSymbolException;
import com.syrerio.core.console.filter.generate.UnmatchedNestException;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.tmd.TmdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class FilterAndResultsPanel extends JPanel
{
    private static final String sClassRevision = "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterAndResultsPanel.java, mm_mac, tks_1.1.0 00/12/11 14:45:07 $";
    /**
     * Sits in the top half of the split pane; it is built with the combo as its extra controls
     * when the combo is shown.
     */
    private FilterEditor editor;

    /**
     * Holds an InternalResultsPanel, whose startReading calls back into doRun.
     */
    private ResultsPanel resultsPanel;
    
    public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10,0,10,0);
    public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5,5,5,5);
    
    private ResourceBundle bundle;
    
    /**
     * The object class last given to setFilterData, passed to the results panel together with the
     * table descriptors.
     */
    private String objClassName;
    
    /**
     * Null when the panel is built without the combo, and setFilterData checks for that.
     */
    private JComboBox objClassCombo;
    private ObjClassListModel objClassModel;
    /**
     * Kept in a field so setFilterData can detach it and attach it again around a selection change
     * made in code.
     */
    private ActionListener comboListener;
    
    public FilterAndResultsPanel(DirContext parent, DirContext dir, String dirName)
      throws NamingException
    {
        // Shows the object-class combo by default.
        this(parent, dir, dirName, true);
    }

    public FilterAndResultsPanel(DirContext parent, DirContext dir, String dirName, boolean showObjClassCombo)
    throws NamingException
    {
        super();
        setLayout(new BorderLayout());
        if (showObjClassCombo)
        {
            objClassModel = new ObjClassListModel();
            objClassCombo = new JComboBox(objClassModel);
            objClassCombo.setMinimumSize(new Dimension(0,0)); // so we can shrink
            objClassCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
            objClassCombo.setAlignmentY(Component.TOP_ALIGNMENT);
            
            comboListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        doSetFilterFromCombo();
                    }
                    catch (NamingException ex)
                    {
                        // A lookup failure is only printed to standard error and is not shown to
                        // the user.
                        ex.printStackTrace();
                    }
                }
            };
            objClassCombo.addActionListener(comboListener);
            // The editor lays the combo out to the left of its filter controls, separated by a
            // 5-pixel strut.
            editor = new FilterEditor(objClassCombo);
        }
        else
            editor = new FilterEditor();
        bundle = SecUtil.getResourceBundle();
        // Passing this lets the results panel start doRun when it begins reading.
        resultsPanel = new InternalResultsPanel(this, parent, dir, dirName);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor, resultsPanel);
        splitPane.setDividerSize(5);
        splitPane.setOneTouchExpandable(false);
        add("Center", splitPane);
        
        // The casts pick the AttributesDescriptorSet overload, and with och null the call does
        // nothing, so the editor has no workspace until real data arrives.
        setFilterData((ObjClassHandle)null, (AttributesDescriptorSet)null, (TmdPropertyDescriptor[])null);
    }
    
    /**
     * A results panel that hands startReading to its owner's doRun, so the query text always comes
     * from the editor. Any failure is passed to TMDBaseJcFUGUI.showThrowable instead of being
     * thrown.
     */
    static class InternalResultsPanel extends com.syrerio.core.console.sec.gui.ResultsPanel
    {
        private final FilterAndResultsPanel owner;
        public InternalResultsPanel(FilterAndResultsPanel owner, DirContext parent, DirContext dir, String dirName)
        throws NamingException
        {
            super(parent, dir, dirName);
            this.owner = owner;
        }
        public void startReading()
        {
            try
            {
                owner.doRun();
            }
            catch (Throwable ex)
            {
                TMDBaseJcFUGUI.showThrowable(ex, this);
            }
        }
    }
    
    /**
     * If the editor's edit state is the error state, its error message is shown and nothing runs.
     * Otherwise the editor's filter is converted with a null object class and the results panel
     * runs the text it gets back.
     */
    public void doRun()
      throws TmdException, NamingException, InvalidFilterSyntaxException, InvalidSymbolException, UnmatchedNestException
    {
        if (editor.hasErrors())
            editor.showErrors();
        else
        {
            String filter = editor.getRunnableFilter(null);
            resultsPanel.doRun(filter);
        }
    }
    
    protected void doSetFilterFromCombo()
      throws NamingException
    {
        // -1 means nothing is selected, so there is no class to load.
        int i = objClassCombo.getSelectedIndex();
        if (i == -1)
            return;
        // Uses the class's base attributes both as the filterable set and, through their
        // descriptors, as the result columns.
        ObjClassHandle och = TmdModel.getTmdModel().getObjClassHandle(objClassModel.getObjClassName(i));
        AttributesDescriptorSet attrDescSet = och.getBaseAttributesDescriptorSet();
        setFilterData(och, attrDescSet, attrDescSet.getTmdPropertyDescriptors());
    }
    
    public void editCache(String filter, String objClassName)
    {
        // With a null filter, the editor loads an empty filter for objClassName.
        editor.editCache(filter, objClassName);
    }
    
    /**
     * @return the TMD filter which the user has entered in the editor, or null if there is none.
     * @exception InvalidFilterSyntaxException Thrown if the editor contains a malformed filter.
     */
    public String getCache()
      throws InvalidFilterSyntaxException
    {
        return editor.getCache();
    }
    
    /** @return The results panel as the data controller state */
    public com.syrerio.core.console.hf.IDataControllerState getDataControllerState()
    {
        return resultsPanel;
    }
    
    /**
     * Gets the results panel, which is a table.
     */
    public ResultsPanel getResultsPanel()
    {
        return resultsPanel;
    }
    
    /**
     * Sets up the editor for the given AttributesDescriptorSet.
     * The AttributesDescriptorSet contains data about the properties available to
     * use in a search filter.  The TmdPropertyDescriptors describe the properties
     * to show in the results grid.  Does nothing if och or filterAttrDescSet is null.
     */
    public void setFilterData(ObjClassHandle och, AttributesDescriptorSet filterAttrDescSet, TmdPropertyDescriptor[] tableDescriptors)
    throws NamingException
    {
        // Both och and filterAttrDescSet must be non-null; a null tableDescriptors is still passed
        // on to the results panel.
        if (och != null && filterAttrDescSet != null)
        {
            objClassName = och.getObjClassName();
            if (objClassCombo != null) // null if the object class combo is not shown
            {
                int selected = objClassCombo.getSelectedIndex();
                boolean alreadySelected = false;
                if (selected != -1) // only if the combo is initialized
                {
                    String selObjClassName = objClassModel.getObjClassName(selected);
                    // The names are compared with TmdModel.cisEquals; on a match the combo is left
                    // untouched.
                    alreadySelected = TmdModel.cisEquals(selObjClassName, objClassName);
                }
                if (!alreadySelected)
                {
                    objClassCombo.removeActionListener(comboListener); // so that the selection change does not trigger doSetFilterFromCombo
                    objClassCombo.setSelectedIndex(objClassModel.getObjClassNameIndex(objClassName));
                    objClassCombo.addActionListener(comboListener);
                }
            }
            // The result columns are set first, then the editor rebuilds its workspace over
            // filterAttrDescSet with no filter loaded.
            resultsPanel.setFilterData(objClassName, tableDescriptors);
            editor.setAttributesDescriptorSet(filterAttrDescSet);
        }
    }
    
    /**
     * Builds an AttributesDescriptorSet from och's name, display name and description plus
     * filterDescriptors. When filterDescriptors is null the set stays null, och is never read and
     * the call below does nothing.
     */
    public void setFilterData(ObjClassHandle och, TmdPropertyDescriptor[] filterDescriptors, TmdPropertyDescriptor[] tableDescriptors)
    throws NamingException
    {
        AttributesDescriptorSet attrDescSet = null;
        if (filterDescriptors != null)
            attrDescSet = new AttributesDescriptorSet(och.getName(), och.getDisplayName(), och.getDisplayDescription(), filterDescriptors);
        setFilterData(och, attrDescSet, tableDescriptors);
    }
}
