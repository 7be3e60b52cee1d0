/*
 * Shows a dialog table of all roles, lets the user tick any number of them, and hands the ticked
 * row objects back as an Iterator. The static selectRoles methods load this dialog through the
 * caller's FU implementation, pass in an optional map of role names to hide, present it and return
 * getSelectedRoles. createJComponent fills the table model from AllRolesDataProvider and drops
 * every row whose upper-cased name is a key of that map. handleOK copies the ticked rows into
 * results before the base class handles OK.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.hf.HFArrayList;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.AllRolesDataProvider;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Launches the role selection dialog and returns an Iterator over  RoleHFBean objects.  
 * Role selection dialog is used by TMD for both object creation and role editor.  For this 
 * reason, this dialog takes a HashMap of roles to be filtered by name (upper-cased).  This
 * is used by the role editor to filter out roles this target already has a relationship to.
 * 
 */

public class RoleSelectionJcFUGUI extends AbstractTmdJcDialog 
{

    private static final String COPYRIGHT = "\n" 
          + "Licensed Materials - Property of Examplesoft\n"
          + "\n"
          + "5698-TKS\n"
          + "\n"
          + "Copyright Examplesoft 1999, 2001 All Rights Reserved\n"
          + "\n"
          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
          + "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

    private static final String sClassRevision = "$Revision: @(#)08 1.1 mac/src/com/syrerio/core/console/sec/gui/RoleSelectionJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:47:44 $"; 
    private UilSFSelectionTableModel selModel;
    private InstanceTableModel model;
    private UilSFSelectionTable selTable;
    private JDialog dialog;
    /**
     * Created in createJComponent and filled by handleOK; getSelectedRoles iterates it, so it is
     * usable only once the component has been built.
     */
    private ArrayList results;
    private ResourceBundle bundle;
    /**
     * Keys are upper-cased role names; null means no role is filtered out.
     */
    private HashMap alreadySelectedRoles;
    
    public RoleSelectionJcFUGUI()
    {
        super(IAbstractGUIFUImpl.class);
    }

    public JcButtonContribution createButtonContribution()
    {
        JcButtonContribution buttons = new JcButtonContribution();
        // Only OK and Cancel are offered; handleOK below collects the selection.
        JcButtonInfo[] infos = {createOKButton(), createCancelButton()};
        buttons.setButtons(infos);
        return buttons;
    }
    
    public JComponent createJComponent()
    {
    	JPanel rolesPanel = new JPanel();
		rolesPanel.setLayout(new BorderLayout());    	
		rolesPanel.setBorder(new EmptyBorder(20, 20, 20, 20));	    	
    	
        // Get data for table model
    	ArrayList roleList;
    	// Any failure while reading the roles is shown to the user, and the table then starts
    	// empty instead of aborting the dialog.
    	try { roleList = HFArrayList.readAllData(new AllRolesDataProvider()); }
    	catch(Throwable t) { super.showThrowable(t); roleList = new ArrayList(); }


        bundle = SecUtil.getResourceBundle();
        results = new ArrayList();           
        model = new InstanceTableModel();
        try
        {
            model.setDescriptors(AllRolesDataProvider.getDescriptors());
            model.insertRows(0, roleList);
        }       
        catch (NamingException ex)
        {
            super.showThrowable(ex);
        }       

		//filter out roles if alreadySelectedRoles map is not null
		for(int i = model.getRowCount() - 1; i >= 0 && 
				alreadySelectedRoles != null; i--)
		{
			
			// The loop runs from the last row down, so removing a row does not shift the rows
			// still to be checked: with three rows, removing row 2 leaves rows 1 and 0 at their
			// indices. A null map ends the loop before any row is read. The name in column 0 is
			// upper-cased to match the map keys.
			String key = ((String)model.getValueAt(i, 0)).toUpperCase();
			
			if(alreadySelectedRoles.containsKey(key))					
				model.handleRemoveRowObject(model.getRowObject(i));
		}

		//create selection model and table
        selModel = new UilSFSelectionTableModel(model);
        // Wraps the already filtered model, so table row indices match model rows.
        selTable = new UilSFSelectionTable(selModel, super.getIntlPreferences());

		//add table to panel
        rolesPanel.add(new JScrollPane(selTable), BorderLayout.CENTER);
   		
    	return rolesPanel;
    }

    
    public JcTitleContribution createTitleContribution()
    {
        ResourceBundle bundle = SecUtil.getResourceBundle();
        return new JcTitleContribution(bundle.getString("SELECT_ROLES_ASSIGN"));
    }
    
    public Iterator getSelectedRoles()
    {
        return results.iterator();
    }
    
    public void handleOK()
    {
        // One Boolean per table row, where index i is model row i, so ticked roles are collected
        // in table order.
        Boolean[] bool = selTable.getSelectionArray();        
        for (int i=0; i<bool.length; i++)
        {
            if (bool[i].booleanValue())
            {               
                // Collect selected roles
                results.add(model.getRowObject(i));
            }                   
        }
        // results is complete before the base OK handling runs.
        super.handleOK();
    }

    
    
    /**
     * Same as the two-argument form with no roles filtered out.
     */
    public static Iterator selectRoles(AbstractJcFUGUI gui) throws NamingException
    {
        return selectRoles(gui, null);
    }
    
    public static Iterator selectRoles(AbstractJcFUGUI gui, HashMap alreadySelectedRoles) throws NamingException
	{
		try 
		{
			IAbstractGUIFUImpl impl = (IAbstractGUIFUImpl)gui.getFUImpl();
			RoleSelectionJcFUGUI fugui = (RoleSelectionJcFUGUI)impl.loadGUI(
					new McrID("MACImpl", "5.1.2", "RoleSelectionFUGUI", "FUGUIDefinition"));		
			// Set before present, because createJComponent reads the map when it builds the table.
			fugui.setAlreadySelectedRoles(alreadySelectedRoles);	
			fugui.present();
			return fugui.getSelectedRoles();
		}
		catch(NamingException ex)
		{
			// Rethrown explicitly so the Throwable handler below does not swallow it: callers get
			// a NamingException, while any other failure is shown and yields an empty iterator.
			throw ex;
		}
		catch(Throwable t)
		{
			gui.showThrowable(t);
			return new ArrayList().iterator();
		}
	}
	
    
	public static Iterator selectRoles(Component comp, HashMap alreadySelectedRoles) throws NamingException
	{
		// Finds the FU GUI that owns the given component and delegates to the form above.
		return selectRoles(AbstractJcFUGUI.getFUGUIFor(comp), alreadySelectedRoles);
	}
		
	public void setAlreadySelectedRoles(HashMap alreadySelectedRoles)
	{
		this.alreadySelectedRoles = alreadySelectedRoles;
	}

}
