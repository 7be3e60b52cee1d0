/*
 * A leaf node for the console's explorer tree that shows an orbset by the text of its user object.
 * It hands out its own table model as its data. It never allows children and always reports itself
 * as a leaf.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.hf.IDataNode;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
  * ConfigurationOrbsetNode.java
  *
  * This handles the orbset starting from the configuration ORB
  */

public class ConfigurationOrbsetNode extends DefaultMutableTreeNode implements IDataNode
{
    /**
     * Created empty and never filled in this class, so getData always returns this same zero-row,
     * zero-column model.
     */
    private DefaultTableModel fTableModel = new DefaultTableModel();

    // Copyright notice
     private static final String COPYRIGHT =
     "\nLicensed Materials - Property of Example Vendor\n" +
     "\n" +
     "5698-TKS\n" +
     "\n" +
     "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
     "\n" +
     "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";


    private static final String sClassRevision =
    "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/orb/ConfigurationOrbsetNode.java, mm_mac, tks_1.1.0 00/12/11 16:35:47 $";

    public ConfigurationOrbsetNode(String resourceName)
    {
        super(resourceName);
    }


    /**
     * Returning false together with isLeaf returning true keeps the tree from offering expansion
     * or adding children under this node.
     */
    public boolean getAllowsChildren()
    {
       return false;
    }


    public TableModel getData() {
        return fTableModel;
    }


    public boolean isLeaf()
    {
        return true;
    }


    /**
     * A node built with a null resource name renders as null rather than as the text "null".
     */
    public String toString()
    {
        if (userObject == null)
            return null;

        return userObject.toString();

    }


}
