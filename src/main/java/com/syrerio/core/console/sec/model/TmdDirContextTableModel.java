/*
 * A table model for the children of one TmdDirContextNode, where each row is either a child node
 * or a plain NameClassPair. Node rows are displayed through their pair, and lookup by name
 * compares each row's name, which for nodes comes from toString. Only the name column can be
 * edited, and an edit becomes a rename carried out by the owning node.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Iterator;

import javax.naming.NameClassPair;

//represents a collection of TmdDirContextNodes and/or NameClassPairs, typically from a results of a TmdDirContextNode object
//set of children's data (used by the JTable)
public class TmdDirContextTableModel extends InstanceTableModel
{
    private static final String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/sec/model/TmdDirContextTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:15:33 $";
    
	private static final String className = TmdDirContextTableModel.class.getName();

    public static final int COLUMN_NAME = 0;

    private TmdDirContextNode parentNode;

    public TmdDirContextTableModel(TmdDirContextNode node)
    {
        super();
        parentNode = node;
    }

    public Object getColumnObject(Object rowObj, int col)
    {
        // Node rows are unwrapped to their pair so their columns read the same way as plain pair
        // rows.
        if(rowObj instanceof TmdDirContextNode)
            rowObj = ((TmdDirContextNode)rowObj).getPair();

        return super.getColumnObject(rowObj, col);
    }

    protected Object getObjectName(Object rowObj)
    {
        if(rowObj instanceof NameClassPair)
        {
            return ((NameClassPair)rowObj).getName();
        }
        // The node itself is returned, and getRowObjectByName compares it through toString; rows
        // of any other type give null and never match.
        if(rowObj instanceof TmdDirContextNode)
            return rowObj;
            
        return null;
    }
    
    public Object getRowObjectByName(String theObjName)
    {
    	final String m = "getRowObjectByName";
    	
	    if(AbstractLoggers.trace.isLogging())
	    {
        	AbstractLoggers.trace.entry(16384L, className, m, theObjName);	
	    }
        
        try
        {
            // Linear scan that returns the first row whose name matches. It returns null when none
            // does, and the finally block traces the exit on both paths.
            Iterator rowIterator = getData().iterator();
            while(rowIterator.hasNext())
            {
                Object rowObj = rowIterator.next();
                Object objName = getObjectName(rowObj);
                if(objName != null && theObjName.equals(objName.toString()))
                {
                    Object retObj = rowObj;
                    return retObj;
                }
            }
            
            return null;
        }
        finally
        {
            if(AbstractLoggers.trace.isLogging())
	        {
	        	AbstractLoggers.trace.exit(16384L, className, m);
	        }
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the name column is editable, and only when the model has an owning node to perform
        // the rename.
        return ((columnIndex == COLUMN_NAME) && parentNode != null);
    }    

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        final String m = "setValueAt";
        
        if(AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, m, new Integer(rowIndex), new Integer(columnIndex));
        }
            
        // Non-String values are ignored. The row is not changed here; the rename goes through the
        // owning node against the directory.
        if(aValue instanceof String)
        {
            String newName = (String)aValue;
        
            Object rowObj = getRowObject(rowIndex);
            if(parentNode != null)
                parentNode.rename(newName, rowObj);
        }        
    }    
}
