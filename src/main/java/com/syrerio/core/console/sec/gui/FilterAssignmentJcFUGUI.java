/*
 * Dialog that lets the user search a directory by attributes and pick rows from the results.
 * selectMembers loads the dialog through the calling component's FUGUI, stores the search
 * parameters, presents the dialog and returns an iterator over its results list. The parameters
 * must be set before createJComponent, which builds a FilterAndResultsPanel without the combo and
 * passes them to it. The Run button and the results panel both end in FilterAndResultsPanel.doRun,
 * and handleOK copies the selected table rows into the results list.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.JComponent;

/**
 * A dialog used in finding members which can be searched for by attributes.
 * To use this class, call selectMembers.
 */
public class FilterAssignmentJcFUGUI extends AbstractTmdJcDialog
{
    private static final String sClassRevision = "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterAssignmentJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:47:31 $";
    /**
     * Filled only by handleOK, so it stays empty unless OK is handled.
     */
    private ArrayList results;
    private ResourceBundle bundle;
    
    private FilterAndResultsPanel filterPanel;
    private DirContext parent;
    private DirContext dir;
    private String dirName;
    private ObjClassHandle och;
    private AttributesDescriptorSet filterAttrDescSet;
    private TmdPropertyDescriptor[] tableDescriptors;
    
    public FilterAssignmentJcFUGUI()
    {
        // The IAbstractGUIFUImpl class object is resolved once and cached in a static field shared
        // by all instances.
        super(abstractGUIFUImplClass != null ? abstractGUIFUImplClass : (abstractGUIFUImplClass = loadClass("com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl")));
        bundle = SecUtil.getResourceBundle();
        results = new ArrayList();
    }
    
    public JcButtonContribution createButtonContribution()
    {
        JcButtonContribution buttons = new JcButtonContribution();
        JcButtonInfo runButton = new JcButtonInfo(bundle.getString("RUN"));
        // Run, not OK, is marked as the default button.
        runButton.setDefaultButton(true);
        runButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doRun();
            }
        });
        // Passed in the order OK, Run, Cancel.
        JcButtonInfo[] infos = new JcButtonInfo[]{createOKButton(), runButton, createCancelButton()};
        buttons.setButtons(infos);
        return buttons;
    }
    
    public JComponent createJComponent()
    {
        try
        {
            // No combo is shown here, because the object class is fixed by och.
            filterPanel = new FilterAndResultsPanel(parent, dir, dirName, /*showObjClassCombo=*/false);
            filterPanel.setFilterData(och, filterAttrDescSet, tableDescriptors); // Must have previously called setFilterData
            return filterPanel;
        }
        catch (NamingException ex)
        {
            // On a naming failure the error is shown and null is returned as the component.
            showThrowable(ex);
        }
        return null;
    }
    
    public JcTitleContribution createTitleContribution()
    {
        return new JcTitleContribution(bundle.getString("SELECT_MEMBERS"));
    }
    
    public void doRun()
    {
        try
        {
            filterPanel.doRun();
        }
        catch (Throwable ex)
        {
            // Any failure, including filter syntax errors, goes to showThrowable instead of being
            // thrown.
            showThrowable(ex);
        }
    }

    /**
     * Gets an iterator of selected objects.
     */
    public Iterator getSelectedMembers()
    {
        return results.iterator();
    }
    
    public void handleOK()
    {
        ResultsPanel resultsPanel = filterPanel.getResultsPanel();
        InstanceTableModel model = resultsPanel.getModel();
        // Each selected table index goes through convertRow before the model lookup, and the
        // objects found are appended to results.
        int[] selectedRows = ((UilSFTable)resultsPanel.getTable()).getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++)
        {
            int index = selectedRows[i];
            results.add(model.getRowObject(resultsPanel.convertRow(index)));
        }
        // Rows are collected before the superclass handles OK.
        super.handleOK();
    }
    
    static Class abstractGUIFUImplClass;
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
    public static Iterator selectMembers(Component comp,
                                         DirContext parent, DirContext dir, String dirName,
                                         ObjClassHandle och, AttributesDescriptorSet filterAttrDescSet, TmdPropertyDescriptor[] tableDescriptors)
      throws NamingException
    {
        AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(comp);
        try
        {
            IAbstractGUIFUImpl impl = ((AbstractFUGUI)gui).getFUImpl();
            // The cast expects the loaded GUI to be this class; if it is not, the
            // ClassCastException falls into the Throwable catch below.
            FilterAssignmentJcFUGUI fugui = (FilterAssignmentJcFUGUI)impl.loadGUI(new McrID("MACImpl", "5.1.2","FilterAssignmentFUGUI" , "FUGUIDefinition"));
            fugui.setFilterData(parent, dir, dirName, och, filterAttrDescSet, tableDescriptors);
            fugui.present();
            return fugui.getSelectedMembers();
        }
        catch (NamingException ex)
        {
            // Naming errors go back to the caller. Any other failure is shown through the owning
            // GUI, and an empty iterator is returned.
            throw ex;
        }
        catch (Throwable t)
        {
            gui.showThrowable(t);
        }
        return (new ArrayList()).iterator();
    }
    
    /**
     * Only stores the values; they take effect when createJComponent builds the panel.
     */
    public void setFilterData(DirContext parent, DirContext dir, String dirName, ObjClassHandle och, AttributesDescriptorSet filterAttrDescSet, TmdPropertyDescriptor[] tableDescriptors)
    {
        this.parent = parent;
        this.dir = dir;
        this.dirName = dirName;
        this.och = och;
        this.filterAttrDescSet = filterAttrDescSet;
        this.tableDescriptors = tableDescriptors;
    }
}
