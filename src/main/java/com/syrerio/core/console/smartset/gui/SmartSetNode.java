package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.smartset.model.SmartSet;

/**
 * The <code>SmartSetNode</code> is an <code>HFExplorerNode</code>
 * that represents a <code>SmartSet</code>.
 */
public class SmartSetNode extends HFExplorerNode
{

    private SmartSet smartSet;

    private static final String COPYRIGHT = 
	    "\nLicensed Materials - Property of Example Vendor Inc.\n\n"+ 
	    "5698-TKS\n\n" +
	    "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
	    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+ 
	    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    private static final String sClassRevision = 
	    "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetNode.java, mm_mac, tks_1.1.0 00/12/11 13:52:04 $";
 
    /**
     * Creates a <code>SmartSetNode</code> for the given 
     * smart set with a specific buffer size.
     * <p>
     * @param bufsiz buffer size
     * @param smartSet SmartSet for Node
     */
    
    public SmartSetNode(int bufsiz, SmartSet smartSet)
    {
        super(bufsiz);
        this.smartSet = smartSet;
        setData(new MyTable(this, bufsiz));
        // Member rows come from the smart set, not from this node; fetchMembers runs on
        // construction.
        setDataProvider(smartSet.fetchMembers());
    }
    /**
     * Creates a <code>SmartSetNode</code> for the given smart set.
     * <p>
     * @param smartSet SmartSet for Node
     */
    public SmartSetNode(SmartSet smartSet)
    {

        this(25, smartSet);
    }

    static Class stringClass;

    static Class loadClass(
                          String name
)
    {

         try
         {
             return Class.forName(name);
         }
         catch (ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }

     }

    /**
     * Return the smart set represented by this node.
     *
     * @return the smart set represented by this node
     */
    public SmartSet getSmartSet()
    {
        return smartSet;
    }

    /**
     * Return a string representation of this node so it can be displayed in the tree.
     *
     * @return a string representation of this node
     */
    public String toString()
    {
        return smartSet.getName();
    }

    //--------------------------------
    // the TABLE MODEL for the smart set
    //--------------------------------

    static class MyTable extends HFBaseTableModel
    {
        private final SmartSetNode owner;

        MyTable(
                SmartSetNode owner,
                int    bufsiz
)
        {
            super(bufsiz);
            this.owner = owner;
        }


        public Class getColumnClass(int c)
        {
            return stringClass != null ? stringClass : (stringClass = SmartSetNode.loadClass("java.lang.String"));
        }

        public int getColumnCount()
        {
            // Column count follows the smart set's current columns on each call.
            return owner.smartSet.getColumns().length;
        }

        public String getColumnName(int col)
        {
            IMetaPropertySetDescriptor set = owner.smartSet.getProvider().getColumnMetaData();
            String name = owner.smartSet.getColumns()[col];
            // Throws NullPointerException if the provider metadata has no descriptor for the
            // column name.
            String label = set.getDescriptor(name).getDisplayName();
            return label;
        }


        // the first element of a row is skipped; columns start at index 1
        public Object getColumnObject(
                                     Object rowObj,
                                     int    col
)
        {
            Object[] set = (Object[])rowObj;
            // Element 0 of each row is skipped, so view column 0 reads set[1]; a row needs
            // getColumnCount()+1 elements.
            return set[col+1];
        }
    }
}
