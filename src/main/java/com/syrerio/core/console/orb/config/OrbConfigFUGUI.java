/*
 * Builds the ORB or ORB set configuration dialog as a tree of table property sheets, one for each
 * non-null preferences node in the controller. setInitObject must run first, because
 * addPropertySheets and the title both read from the controller it installs. flushTheData expects
 * addPropertySheets to have filled fPropertySheets. The /com/syrerio/core/orb node is added to the
 * tree before the others.
 */
package com.syrerio.core.console.orb.config;

import com.syrerio.core.console.common.abstractfu.AbstractJcConfigPropertiesFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.GenericConfigTablePropertySheet;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * GUI portion of the OrbConfigFU.
 */
public class OrbConfigFUGUI extends AbstractJcConfigPropertiesFUGUI
{
	/**
	 * Null until setInitObject casts the init object and stores it here.
	 */
	protected OrbConfigController fOrbConfigController;

	// For the GUI
	private UilTreePropertiesPanel fUilTreePropertiesPanel;
	/**
	 * Indexed the same way as the controller's preferences. An entry is null wherever the
	 * controller returns no preferences for that index.
	 */
	private GenericConfigTablePropertySheet[] fPropertySheets = null;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";
	
	// Revision string
	private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/orb/config/OrbConfigFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:25:13 $";

	// Cached OrbConfigFUImpl class
	static Class orbConfigFUImplClass;

	/// Constructor ///
	public OrbConfigFUGUI()
	{
		// The implementation class is looked up once and cached in the static field. If it cannot
		// be found, the constructor fails with NoClassDefFoundError.
		super( orbConfigFUImplClass != null ? orbConfigFUImplClass :
				 ( orbConfigFUImplClass = classForName
				 ( "com.syrerio.core.console.orb.config.OrbConfigFUImpl" ) ) );
		fOrbConfigController = null;
	}

	/// Other public methods ///
	
	/** 
	 * Called by UilTreePropertiesPanel to add its UilPropertySheet's.
	 * @param propertiesPanel the UilTreePropertiesPanel to which the property sheets are
	 *		added.
	 */
	@Override public void addPropertySheets(UilTreePropertiesPanel propertiesPanel)
	{
		ExtendedPreferences extendedPreferences;
		// Stays -1 if no general node exists, so the second loop then adds every non-null sheet.
		int generalIndex = -1;

		int nbrOfNodes = getConfigController().getExtendedPreferencesLength();
		fPropertySheets = new GenericConfigTablePropertySheet[nbrOfNodes];

		for (int i = 0; i < nbrOfNodes; i++)
		{
			extendedPreferences = getConfigController().getExtendedPreferences(i);
			if (extendedPreferences == null)
				fPropertySheets[i] = null;
			else
			{
				fPropertySheets[i] = new GenericConfigTablePropertySheet(
						getDisplayNameForNode(extendedPreferences),null,null,getConfigUtilities(), fOrbConfigController,
						extendedPreferences.fullName());

				// Guarantees general table is added first.
				if (extendedPreferences.fullName().equals("/com/syrerio/core/orb")) //NON-NLS-1
				{
					// Saves the general node's index so the second loop does not add that sheet
					// twice.
					generalIndex = i;
					propertiesPanel.addPropertySheet(null, fPropertySheets[i],
						fPropertySheets[i].getNodeName());
					propertiesPanel.addSelectionChangeListener(fPropertySheets[i]);
					
					// Only the general sheet has its table created here; the other sheets are
					// added without this call.
					fPropertySheets[i].createTable();
				}
			}
		}
		
		// Add all other tables
		for(int i = 0; i < nbrOfNodes; i++)
		{
			// Example: for nodes [A, general, null], generalIndex is 1. The general sheet is added
			// in the first loop, A is added here, and index 2 is skipped because its entry is
			// null.
			if ( (fPropertySheets[i] != null) && (i != generalIndex) )
			{
				propertiesPanel.addPropertySheet(null, fPropertySheets[i],
					fPropertySheets[i].getNodeName());
				propertiesPanel.addSelectionChangeListener(fPropertySheets[i]);
			}
		}
	}
	
	/** Throws a NoClassDefFoundError instead of a ClassNotFoundException. */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error, so the super(...) argument in the
			// constructor does not have to handle it.
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	
	/** @see IJcFUGUI#createTitleContribution() */
	@Override public JcTitleContribution createTitleContribution()
	{
		ResourceBundle bundle = ResourceLoader.getBundle(
				"com.syrerio.core.console.orb.config.OrbConfigResourceBundle");//NON-NLS-1
		// The resource name fills the first placeholder of the localized orbConfigTitle pattern.
		String[] formatts = { getConfigController().getResourceName() };
		return new JcTitleContribution(MessageFormat.format(
				bundle.getString("orbConfigTitle"), formatts));//NON-NLS-1
	}

	/**
	 * @see com.syrerio.pf.jc.external.IJcFUGUI#createUilTreePropertiesPanel()
	 */
	@Override public UilTreePropertiesPanel createUilTreePropertiesPanel()
	{
		fUilTreePropertiesPanel = super.createUilTreePropertiesPanel();
		return fUilTreePropertiesPanel;
	}

	/**
	 * Ends editing in each sheet first, so a value typed but not yet committed is saved before the
	 * superclass flushes. Expects addPropertySheets to have run, because otherwise fPropertySheets
	 * is null.
	 */
	protected boolean flushTheData()
	{
		// Commit any changes in the editors
		for (int i = 0; i < fPropertySheets.length; i++) {
			if (fPropertySheets[i] != null)
				fPropertySheets[i].editingStopped();
		}

		return super.flushTheData();
	}

	/**
	 * This component handles its own scrolling.
	 * @see com.syrerio.pf.jc.external.IJcFUGUI#isSelfScrolling()
	 */
	@Override public boolean isSelfScrolling()
	{
		return true;
	}

	/** @see AbstractJcPropertiesFUGUI#setInitObject(Object) */
	protected void setInitObject(Object obj)
	{
		// The init object must be an OrbConfigController; any other type throws
		// ClassCastException.
		fOrbConfigController = (OrbConfigController) obj;
		// Inline editing is turned off before init() runs, so initialization happens with that
		// setting already in place.
		fOrbConfigController.setInlineAllEditors(false);
		fOrbConfigController.init();
		// Also stored in the superclass field, so getConfigController() and the inherited code use
		// this same controller.
		fConfigController = fOrbConfigController;
	}
}
