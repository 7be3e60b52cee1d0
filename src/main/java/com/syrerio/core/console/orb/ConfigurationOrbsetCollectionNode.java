package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataNode;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ConfigurationOrbsetCollectionNode is the display node for .orbdefaults and
 * .allorbs, the two system defined Orbsets
 */
public class ConfigurationOrbsetCollectionNode extends DefaultMutableTreeNode
	implements IDataNode
{
	private DefaultTableModel fTableModel;

	private static final String COPYRIGHT = "" +
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
		"";
	private static final String sClassRevision = 
		"$Revision: @(#)40 1.1 mac/src/com/syrerio/core/console/orb/ConfigurationOrbsetCollectionNode.java, mm_mac, tks_1.1.0 00/12/11 16:40:06 $";
	
	/**
	 * Holds its owning node; cells are never editable.
	 */
	static class NonEditableTableModel extends DefaultTableModel {
    	private final ConfigurationOrbsetCollectionNode owner;

    	NonEditableTableModel(ConfigurationOrbsetCollectionNode owner) {
    		this.owner = owner;
    	}

    	/**
      	* Returns the most specific superclass for all the cell values in the
      	* column.  This is used by the <code>JTable</code> to set up a default
      	* renderer and editor for the column.
      	*
      	* @param c  the index of the column
      	* @return the common ancestor class of the object values in the model.
      	*/

    	public Class getColumnClass(int c) {
        	// A column's class comes from its first row when one exists.
        	if (getRowCount() > 0) {
            	Object obj = getValueAt(0, c);

            	if (obj != null)
               		return obj.getClass();
        	}

        	return super.getColumnClass(c);
    	}

    	/**
     	* Returns false regardless of parameter values.
     	*
     	* @param   row             the row whose value is to be looked up
     	* @param   col             the column whose value is to be looked up
     	* @return  false
     	* @see #setValueAt
     	*/
    	public boolean isCellEditable(int row, int col) {
       		return false;
    	}
	}

	/**
	 * This default constructor sets up the configurations node with the
	 * .orbdefaults and .allorbs orbsets.
	 */
	public ConfigurationOrbsetCollectionNode() {

        ResourceBundle bundle =
            ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");

        fTableModel = new NonEditableTableModel(this);
        String[] headers = new String[2];
        
        headers[0] = bundle.getString("name");			// Orbset-name
        headers[1] = bundle.getString("description");

        fTableModel.setColumnIdentifiers(headers);

		setUserObject(bundle.getString("configs"));

		//
		// note here the orbsets begin with "."
		//		
        ConfigurationOrbsetNode orbdefaults =
              new ConfigurationOrbsetNode(".orbdefaults");
		add(orbdefaults);
        Object[] ODrow = new Object[2];
        ODrow[0] = orbdefaults;
        ODrow[1] = bundle.getString(".orbdefaults");
        fTableModel.addRow(ODrow);

        ConfigurationOrbsetNode allorbs =
                  new ConfigurationOrbsetNode(".allorbs");
		add(allorbs);
        Object[] AOrow = new Object[2];
        AOrow[0] = allorbs;
        AOrow[1] = bundle.getString(".allorbs");
        fTableModel.addRow(AOrow);

	}

	/**
	 * This method returns a TableModel of the orbset nodes under this node.
	 *
	 * @return      TableModel	The TableModel listing the orbsets and their
	 * 							descriptions.
	 */
	public javax.swing.table.TableModel getData() {
		return fTableModel;
	}
}
