package com.syrerio.core.console.orb.chooser;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.FilterFUImpl;
import com.syrerio.core.console.orb.orbset.filter.OrbsetFilterFUImpl;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.mcr.external.McrID;

import java.util.ResourceBundle;

/**
 * An FU providing a chooser of ORBs.
 */
public class OrbChooserFUImpl extends AbstractGUIFUImpl
{
///// Static Data /////
	
	/** Indicates that we are to return the ORBs selected in the FilterFUImpl */
	static final int RETURN_FILTER_SELECTIONS = 1;
	
	/** Indicates that we are to return the ORB Set selected in the OrbsetFilterFUImpl */
	static final int RETURN_ORBSET_SELECTIONS = 2; 
///// Fields ///// 

    /** The completion value for the method #getCompletionValue */
    private int fCompletionValue = 0;
    
    /**
     * Created in the constructor and handed to the GUI's child filter panels through the getters
     * below.
     */
    private FilterFUImpl fFilterFUImpl;
    private OrbsetFilterFUImpl fOrbsetFilterFUImpl;
	
	/** One of the return_ constants indicating what is to be returned */
	private int fReturnSelections;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";
	
	// Revision string
	private static final String sClassRevision = "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/orb/chooser/OrbChooserFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:33:13 $";

/// Constructors ///

	public OrbChooserFUImpl() throws Exception
	{
		super();
		fFilterFUImpl = new FilterFUImpl();
		fOrbsetFilterFUImpl = new OrbsetFilterFUImpl();
		// 0 matches neither RETURN_ constant, so until OK picks a page nothing is written back to
		// the backend.
		fReturnSelections = 0;
	}
	
/// Other public methods ///

	/** @see com.syrerio.pf.fmk.external.IFmkFUImpl#fromBackendModelToLocalModel() */
	public void fromBackendModelToLocalModel() throws Throwable
	{
		// Both filters load their data, since either page may end up being the one returned.
		fFilterFUImpl.fromBackendModelToLocalModel();
		fOrbsetFilterFUImpl.fromBackendModelToLocalModel();
	}

	/**
	 * Returns the completion value.
	 * @return the completion value.
	 */ 
	public int getCompletionValue()
	{
		return fCompletionValue;
	}

    /** @see IFmkFUImpl#getFUGUIMcrID() */
    public McrID getFUGUIMcrID()
    {
        // Names the GUI class the framework pairs with this Impl; it must agree with
        // OrbChooserFUGUI.
        return new McrID("MACImpl", "5.1.2","OrbChooserFUGUI");
    }

	/** 
	 * Returns the FilterFUImpl.
	 * @return the FilterFUImpl.
	 */ 
	public FilterFUImpl getFilterFUImpl()
	{
		return fFilterFUImpl;
	}

	/** 
	 * Returns the OrbsetFilterFUImpl.
	 * @return the OrbsetFilterFUImpl.
	 */ 
	public OrbsetFilterFUImpl getOrbsetFilterFUImpl()
	{
		return fOrbsetFilterFUImpl;
	}

	/** @see IFmkFUImpl#getText() */
	public String getText()
	{
		ResourceBundle bundle = ResourceLoader.getBundle(
				"com.syrerio.core.console.orb.OrbResourceBundle");
		// Only the "orbTitle" part is localized; the prefix stays English.
		return "Choose initial contents of " + bundle.getString("orbTitle");
	}

    /**
     * @see com.syrerio.pf.fmk.external.IFmkFUImpl#handleCancel()
     */
    public void handleCancel() 
    {
        // Cancel is reported as completion value 1; the field otherwise stays 0.
        fCompletionValue = 1;
		// Only the ORB filter is told about the cancel, not the ORB Set filter.
		fFilterFUImpl.handleCancel();
		super.handleCancel();
    }
    
	/**
	 * @see com.syrerio.pf.fmk.external.IFmkFUImpl#isLocalModelDirty()
	 */
	public boolean isLocalModelDirty()
	{
		// Always dirty, so the framework never skips the write-back as unchanged.
		return true;
	}

	/** @see IFmkFUImpl#processFUCommand(IFmkFUCommand, IFmkContext) */
	public void processFUCommand(IFmkFUCommand lazyFUCommand,IFmkContext context)
	{
		// Both children are prepared with the same command and context before the parent processes
		// it.
		fFilterFUImpl.initForPropertySheet(lazyFUCommand, context);
		fOrbsetFilterFUImpl.initForPropertySheet(lazyFUCommand, context);
		super.processFUCommand(lazyFUCommand, context);
	}

	/** 
	 * Sets which filters' return values are to be returned to BOD.
	 * @param returnSelections either RETURN_FILTER_SELECTIONS or RETURN_ORBSET_SELECTIONS.
	 */
	public void setReturnSelection(int returnSelections)
	{
		fReturnSelections = returnSelections;
	}

    /** @see IFmkFUImpl#toBackendModelFromLocalModel() */
    public void toBackendModelFromLocalModel() throws Throwable
    {
		// Only the page chosen at OK is written back; the default case, including the initial 0,
		// writes nothing.
		switch (fReturnSelections)
		{
			case RETURN_FILTER_SELECTIONS:
				fFilterFUImpl.toBackendModelFromLocalModel();
				break;
			case RETURN_ORBSET_SELECTIONS:
				fOrbsetFilterFUImpl.toBackendModelFromLocalModel();
				break;
			default:
		}
    }
}
