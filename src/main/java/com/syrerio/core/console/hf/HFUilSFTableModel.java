/*
 * Default sort and filter table model whose column filters are rebuilt by HFUilFilterHelper at two
 * points. The first is setModel, when the wrapped model is replaced. The second is tableChanged,
 * when the event marks a structure change with a first row of HEADER_ROW. It can be built empty or
 * around an existing TableModel. Trace output is written only while the trace gate reports that
 * logging is on.
 */
package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * <pre>
 *
 *   Class Name: HFUilSFTableModel
 *
 *   Type      : class
 *
 *   Purpose   :
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public class HFUilSFTableModel extends UilDefaultSFTableModel
{
    private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme Systems\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Systems Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n"
;

    private static final String sClassRevision =
"$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/hf/HFUilSFTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:56:53 $"
;

	/**
	 * className - the trace tag
	 */
    private static final String className = (HFUilSFTableModel.cachedClass != null ? HFUilSFTableModel.cachedClass : (HFUilSFTableModel.cachedClass = loadClass("com.syrerio.core.console.hf.HFUilSFTableModel"))).getName();

	 /**
     * Constructor
     */
    public HFUilSFTableModel()
    {
        super();
        // Entry and exit are logged together inside one gate check, so nothing is traced when
        // tracing is off.
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }
     /**
     * Constructor
     * @param tableModel TableModel
     */
    public HFUilSFTableModel(TableModel tableModel)
    {
        super(tableModel);
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor", tableModel);
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

	static Class cachedClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
	 * be called from the static className initializer.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());}
	}

    protected void createColumnFilters()
    {
        // Set up the filters
        HFUilFilterHelper.setDefaultFilters(this);
    }
    
    
    
    /**
     * <pre>
     *
     *  Method Name: UilDefaultSFTableModel.setModel
     *
     *  Purpose:    We override this method to attach the filters again.
     *   
     *
     *  Comments:
     *
     *
     * </pre>
     *
     */
   public void setModel(TableModel model)
	{
	    // The same signature string is used for the entry and exit records, so the two pair up in
	    // the trace.
	    String signature = "setModel";
	    if (((IGate) AbstractLoggers.trace).isLogging())
		    AbstractLoggers.trace.entry(16384L, className, signature, model);

		super.setModel(model);
		
		// Runs after super.setModel, so the filters are built for the columns of the new model.
		createColumnFilters();
		
	    if (((IGate) AbstractLoggers.trace).isLogging())
		    AbstractLoggers.trace.exit(16384L, className, signature);
	}
	
	  /**
        * 
        * method name: tableChanged
        * Purpose: Rebuilds the column filters when the whole table has changed.
    
        * Comments:
         * @param e  TableModelEvent
        */ 
	public void tableChanged(TableModelEvent e)
    {
        // The superclass handles the event first, so the model already reflects the change before
        // any filters are rebuilt.
        super.tableChanged(e);
        
        // e must be non-null, since getFirstRow is called on it directly.
        // fireTableStructureChanged sends first row HEADER_ROW (-1), so the filters are rebuilt.
        // fireTableDataChanged sends first row 0, so the filters are kept.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            createColumnFilters();
    }
	
}
