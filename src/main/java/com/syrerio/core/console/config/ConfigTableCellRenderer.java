package com.syrerio.core.console.config;

import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to return the Components necessary to render a propertys name and
 * value in the JTable.  It also grows the row height of the table when a property panel
 * needs more room than the current row height.
 * 
 * @see javax.swing.table.TableCellRenderer
 */
public class ConfigTableCellRenderer implements TableCellRenderer 
{

	
	    //---------------------------------------------------------------------------------------
		// Instance Variables
		//---------------------------------------------------------------------------------------
		private ConfigUtilities fConfigUtilities;
		private ConfigTableCellEditor fEditor;
	    
	    private static final String COPYRIGHT =
		    "\nLicensed Materials - Property of Example Corp.\n" +
		    "\n5698-TKS\n" +
		    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
		    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	    private static final String sClassRevision="$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/config/ConfigTableCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 14:06:18 $";
	    
	    /**
	     * The constructor.  Sets up the internal instance variables.
	     * @param editor - the cell editor that supplies the property panels
	     * @param utilities - the ConfigUtilities instance that will be helping us out
	     */
	    public ConfigTableCellRenderer(ConfigTableCellEditor editor, ConfigUtilities utilities) 
	    {
	    		fEditor = editor;
	    		fConfigUtilities = utilities;
        }
	    
	    
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
    		ConfigProperty property = (ConfigProperty) value;
    		// The return value is ignored; the call is kept only for whatever it does before the
    		// editor is fetched.
    		property.getMetaData();
    		MetaPropertyEditor propertyEditor = property.getMetaPropertyEditor();
    		// The renderer returns the editor's own panel, so rendering and editing share one
    		// component per property.
    		ConfigPanel propertyPanel = fEditor.getConfigPanel(property);
    		
    		// if the TableRow height is less than the PanelSize then increase the RowSize so that it doesn't clip the editorComponent
    		int tableRowHeight = table.getRowHeight();
    		int panelRowHeight = propertyPanel.getPreferredSize().height;
    		
    		// The row height only ever grows. It is a single height for the whole table, so one
    		// tall panel makes every row taller, and it never shrinks back.
    		if(panelRowHeight > tableRowHeight)
    			table.setRowHeight(panelRowHeight);
    		
    		// Now set the background and foreground colors of the Panel and Editor Components so that they match the selection colors.
    		if(isSelected)
    		{
    			propertyPanel.setForeground(table.getSelectionForeground());
    			propertyPanel.setBackground(table.getSelectionBackground());
    			propertyEditor.setForeground(table.getSelectionForeground());
    			propertyEditor.setBackground(table.getSelectionBackground());
    			// if the component is not the comboBox then make sure that it's color matches as well
    			Component component = propertyEditor.getEditComponent();
    			// A JComboBox is left with its own colors. Every other edit component is recolored
    			// to match the selection state.
    			if(!(component instanceof JComboBox))
    			{
    				component.setForeground(table.getSelectionForeground());
    				component.setBackground(table.getSelectionBackground());
    			}
    		}
    		// if the panel is not selected then make the colors match the normal table colors.
    		else
    		{
    			propertyPanel.setForeground(table.getForeground());
    			propertyPanel.setBackground(table.getBackground());
    			propertyEditor.setForeground(table.getForeground());
    			propertyEditor.setBackground(table.getBackground());
    			// if the component is not the comboBox then make sure that it's color matches as well
    			Component component = propertyEditor.getEditComponent();
    			if(!(component instanceof JComboBox))
    			{
    				component.setForeground(table.getForeground());
    				component.setBackground(table.getBackground());
    			}
    		}
    			
    		return propertyPanel;
	    }
}
