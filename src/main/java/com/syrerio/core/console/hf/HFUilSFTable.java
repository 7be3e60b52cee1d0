package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.intl.IntlPreferences;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.awt.Dimension;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * <pre>
 *
 *   Class Name: HFUilSFTable
 *
 *   Type      : package
 *
 *   Purpose   :
 *         HFUilSFTable is an extension to the UilSFTable class
 *         with extra trace and the sets the preferred size.
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public class HFUilSFTable extends UilSFTable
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
"$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/hf/HFUilSFTable.java, mm_mac, tks_1.1.0 00/12/11 15:56:29 $"
;

	/**
	 * className - the trace tag
	 */
    private static final String className = (HFUilSFTable.cachedClass != null ? HFUilSFTable.cachedClass : (HFUilSFTable.cachedClass = loadClass("com.syrerio.core.console.hf.HFUilSFTable"))).getName();

       /**
        * Constructor
        * @param model IUilSFTableModel
        * @param intl IntlPreferences
        */
   	public HFUilSFTable(IUilSFTableModel model,	IntlPreferences intl)
    {
        super(model,intl);
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            // Entry is traced before the size and column manager are set; exit is traced after, so
            // the trace spans the whole setup.
            AbstractLoggers.trace.entry(18432L, className, "Constructor", model, intl);
        }
        // Preferred viewport of 450 by 200 pixels, used when the table sits in a scroll pane.
        setPreferredScrollableViewportSize( new Dimension(450, 200) );
        // This constructor always installs a column manager, so tableChanged takes the
        // width-preserving path unless it is later set to null.
        setColumnManager(new HFTableColumnManager( this ));

        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }
    
    /**
     * Wraps a plain TableModel in an HFUilSFTableModel so that it gains the default column
     * filters.
     */
    public HFUilSFTable(TableModel tableModel, IntlPreferences intl)
    {
        this(new HFUilSFTableModel(tableModel), intl);
    }
    

	static Class cachedClass;

	static Class loadClass(String className){
		try{
			return Class.forName(className);}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());}
	}
	
 	/**
 	 * Transient, so a serialized table comes back with no manager and tableChanged falls back to
 	 * the plain superclass path.
 	 */
 	private transient HFTableColumnManager colMgr;
	
	public HFTableColumnManager getColumnManager()
	{
		return (colMgr);
	}

    /**
     * After selecting every row, focus moves to the table so keyboard actions apply to it.
     */
    public void selectAll()
    {
        super.selectAll();

        // Move the focus to the table after selecting everything
        requestFocus();
    }
    
	
 	public void setColumnManager( HFTableColumnManager colMgr )
	{
		this.colMgr = colMgr;
	}

	/**
	 * A null event is passed straight through, with no width capture or restore.
	 */
	public void tableChanged( TableModelEvent e )
	{
	    HFTableColumnManager cm = getColumnManager();
	    if (cm == null)
	        super.tableChanged(e);
	    else
	    {
			// In a single or multiple row change, just pass the event along
  			// But in a complete change, capture the column widths before the
			// change and restore them after, or the user loses the widths
  			// he set up
			if ( ( e != null ) && ( e.getFirstRow() == TableModelEvent.HEADER_ROW ) )
					cm.captureColumnWidths( this );

		    // A HEADER_ROW event means the structure may have been rebuilt; widths are captured
		    // before this call and restored after it.
		    super.tableChanged(e);
			
  			if ( ( e != null ) && ( e.getFirstRow() == TableModelEvent.HEADER_ROW ) )
					cm.restoreColumnWidths( this );
	    }
			
	}
}
