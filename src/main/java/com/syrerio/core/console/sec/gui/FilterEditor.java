package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.generate.InvalidSymbolException;
import com.syrerio.core.console.filter.generate.UnmatchedNestException;
import com.syrerio.core.console.filter.gui.FilterControls;
import com.syrerio.core.console.filter.gui.FilterWorkspace;
import com.syrerio.core.console.filter.gui.InvalidFilterSyntaxException;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.FilterConversion;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.Filter;
import com.syrerio.tmd.TmdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Collects additional functionality necessary to visually edit
 * LDAP filters that also have TMD filter representations.
 */
public class FilterEditor extends JPanel
{
    private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterEditor.java, mm_mac, tks_1.1.0 00/12/11 14:40:18 $";
    private AttributesDescriptorSet attrDescSet;
    private FilterWorkspace workspace;
    private JButton runButton;
    private JComponent otherControls;
    /**
     * The class name is resolved by reflection once and cached in filterEditorClass, then used as
     * the trace source in editCache.
     */
    private static final String className = (FilterEditor.filterEditorClass != null ? FilterEditor.filterEditorClass : (FilterEditor.filterEditorClass = loadClass("com.syrerio.core.console.sec.gui.FilterEditor"))).getName();
    
    /**
     * Creates an empty filter editor.  It will be necessary to eventuall call
     * setAttributesDescriptorSet.
     */
    public FilterEditor()
    {
        this((JComponent)null);
    }
    
    /**
     * Creates a filter editor given an AttributesDescriptorSet which describes the
     * properties available to use in a filter.
     */
    public FilterEditor(AttributesDescriptorSet attrDescSet)
    {
        // Goes through the no-argument constructor, so no other controls are shown beside the
        // filter controls.
        this();
        setAttributesDescriptorSet(attrDescSet);
    }
    
    /**
     * Sets up an empty FilterEditor.
     * @param otherControls Optional.  If null, then only the FilterControls are shown, otherwise
     * otherControls and FilterControls are shown adjacent to each other.
     */
    public FilterEditor(JComponent otherControls)
    {
        super();
        // otherControls is kept and added only when setWorkspace builds the layout, not here.
        setLayout(new BorderLayout()); // important to have center in layout so that the workspace can get the rest of the space
        this.otherControls = otherControls;
    }
    
    static Class filterEditorClass;
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException forName)
        {
            throw new NoClassDefFoundError(forName.getMessage());
        }
    }
    /**
     * Loads the given TMD filter, or an empty filter for objClassName if filter is null,
     * into the workspace.
     */
    public void editCache(String filter, String objClassName)
    {
        // Stored before parsing, so runFilter sees the new class name even when loading the filter
        // fails.
        this.objClassName = objClassName;
        try
        {
            Filter tmdFilter = null;
            if (filter != null)
                tmdFilter = FilterConversion.generateFilter(filter);
            else
                tmdFilter = new Filter(objClassName);
            
            setWorkspace(attrDescSet, FilterConversion.convert(tmdFilter));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AbstractLoggers.trace.exception(16384L, className, "editCache", ex);
        }
    }
    
    /**
     * @return the TMD filter which the user has entered in the editor, or null if there is none.
     * @exception InvalidFilterSyntaxException Thrown if the editor contains a malformed filter.
     */
    public String getCache()
      throws InvalidFilterSyntaxException
    {
        // Needs setAttributesDescriptorSet to have run first; until then attrDescSet and workspace
        // are null and this throws NullPointerException.
        String filter = FilterConversion.convert(attrDescSet.getName(), workspace.getFilter());
        return filter;
    }
    
    public int getEditState()
    {
        return workspace.getEditState().getID();
    }
    
    /** @return The message string to show to the user when an invalid filter is entered. */
    public String getError()
    {
        return SecUtil.getMessageBundle().getString("FNGMC0715E");
    }
    
    public String getRunnableFilter()
      throws InvalidFilterSyntaxException, TmdException, InvalidSymbolException, UnmatchedNestException
    {
        return getRunnableFilter(null);
    }
    
    /**
     * Throws an exception if the filter is incomplete or otherwise disturbed
     * @param objClassName
     */
    public String getRunnableFilter(String objClassName)
      throws InvalidFilterSyntaxException, TmdException, InvalidSymbolException, UnmatchedNestException
    {
        String filter = getCache();
        if (filter == null)
            throw new InvalidFilterSyntaxException(SecUtil.getMessageBundle().getString("FNGMC0717E"));
        Filter tmdFilter = FilterConversion.generateFilter(filter);
        String runnableFilter = FilterConversion.generateRFC2254(tmdFilter, objClassName);
        return runnableFilter;
    }
    
    public boolean hasErrors()
    {
        // Edit-state ID 2 counts as having errors; unlike isDirty, this does not check for a
        // missing workspace.
        return workspace.getEditState().getID() == 2;
    }
    /**
     * @return true if the workspace exists and its edit state is not clean
     */
    public boolean isDirty()
    {
        // A missing workspace counts as clean, as does edit-state ID 0.
        return workspace == null ? false : workspace.getEditState().getID() != 0;
    }
    
    public static final int FILTER_MODE = 27;
    public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10,0,10,0);
    public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5,5,5,5);
    
    private String objClassName;
    /** Runs the filter by executing it and showing the results in a new dialog. */
    public void runFilter()
    {
        try
        {
            // Runs against the model's root directory as both parent and directory, named "root",
            // with every property of the current descriptor set as a column.
            ResultsJcFUGUI.runResults(this, TmdModel.getTmdModel().getRootDir(), TmdModel.getTmdModel().getRootDir(), "root", getRunnableFilter(), objClassName, attrDescSet.getTmdPropertyDescriptors());
        }
        catch(Throwable t)
        {
            AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(this);
            gui.showThrowable(t);
        }
    }
    
    public void setAttributesDescriptorSet(AttributesDescriptorSet attrDescSet)
    {
        this.attrDescSet = attrDescSet;
        setWorkspace(attrDescSet, null);
    }
    
    /**
     * The whole panel is rebuilt each time, so the previous workspace and any edits in it are
     * discarded.
     */
    protected void setWorkspace(IMetaPropertySetDescriptor metaData, FilterTree filter)
    {
        removeAll();
        workspace = new FilterWorkspace(metaData, 4);
        Dimension d = new Dimension(workspace.getPreferredSize());
        // Only the preferred height is fixed at 125; the width keeps the workspace's own preferred
        // value.
        d.height = 125;
        workspace.setPreferredSize(d);
        new TmdFilterValidate(workspace); // attaches filter validation to the workspace
        FilterControls controls = new FilterControls(workspace);
        controls.setAlignmentY(JPanel.TOP_ALIGNMENT);
        // Every child of the controls is top-aligned as well, so a box layout lines them up with
        // otherControls at the top edge.
        Component[] comps = controls.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Component c = comps[i];
            if (c instanceof JComponent)
                ((JComponent)c).setAlignmentY(JPanel.TOP_ALIGNMENT);
        }
        if (otherControls != null)
        {
            JPanel otherPanel = new JPanel();
            otherPanel.setLayout(new BoxLayout(otherPanel, BoxLayout.X_AXIS));
            otherPanel.setBorder(new EmptyBorder(0,0,0,0));
            otherPanel.add(otherControls);
            otherPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
            
            // Layout: other controls, a 5-pixel gap, the filter controls, then glue taking up the
            // leftover width.
            otherPanel.add(Box.createHorizontalStrut(5));
            otherPanel.add(controls);
            otherPanel.add(Box.createHorizontalGlue());
            
            add(otherPanel, BorderLayout.NORTH);
        }
        else
            add(controls, BorderLayout.NORTH);
        add(workspace, BorderLayout.CENTER);

        // The filter is set after the workspace is added, and a null filter leaves the new
        // workspace empty.
        if (filter != null)
            workspace.setFilter(filter);
        // Only marks the layout invalid; the container still has to be validated before the new
        // components are laid out.
        invalidate();
    }
    
    /** Display the error message. */
    public void showErrors()
    {
        com.syrerio.core.console.sec.gui.ErrorHandler.showErrors(this, getError());
    }
}
