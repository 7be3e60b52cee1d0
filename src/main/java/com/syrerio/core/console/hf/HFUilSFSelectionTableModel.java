/*
 * Wraps a Swing TableModel in the selection-table model and installs the default column filters
 * from HFUilFilterHelper again each time setModel swaps in a new model. The trace tag className is
 * resolved once through cachedClass and loadClass. The constructor writes trace entry and exit
 * only while the trace gate reports that logging is on.
 */
package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableModel;

import javax.swing.table.TableModel;

/**
 * <pre>
 *
 *   Class Name: HFUilSFSelectionTableModel
 *
 *   Type      : package
 *
 *   Purpose   :
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public class HFUilSFSelectionTableModel extends UilSFSelectionTableModel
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
	"$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/hf/HFUilSFSelectionTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:45:03 $"
;

	/**
	 * className - the trace tag
	 */
    private static final String className = (HFUilSFSelectionTableModel.cachedClass != null ? HFUilSFSelectionTableModel.cachedClass : (HFUilSFSelectionTableModel.cachedClass = loadClass("com.syrerio.core.console.hf.HFUilSFSelectionTableModel"))).getName();

	 /**
     * Constructor
     * @param model TableModel
     */
    public HFUilSFSelectionTableModel(TableModel model)
    {
        super(model);
        // The trace is cast to IGate to ask isLogging first, so no entry or exit records are built
        // when tracing is off.
        if (((IGate) AbstractLoggers.trace).isLogging())
		{
            AbstractLoggers.trace.entry(18432L, className, "Constructor", model);
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

	/**
	 * Set when the static className initializer first runs, so the class is looked up only once.
	 */
	static Class cachedClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
	 * be called from a static field initializer.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());}
	}

    /**
     * Passes this model to the shared helper, which attaches the default filters.
     */
    protected void createColumnFilters()
    {
        // Set up the filters
        HFUilFilterHelper.setDefaultFilters(this);
    }
    
    
    /**
     * <pre>
     *
     * 	Method Name:UilSFSelectionTableModel.setModel(TableModel)
     *
     * 	Purpose    :
     *
     * 	Comments   : overrides UilSFSelectionTableModel.setModel
     *
     * </pre>
     *
     */
	public void setModel(TableModel tableModel)
	{
		super.setModel(tableModel);
        // Runs after super.setModel, so the helper works on the model just installed and not on
        // the one it replaced.
        createColumnFilters();
	}
	
    
}
