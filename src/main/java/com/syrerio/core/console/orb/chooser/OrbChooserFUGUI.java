package com.syrerio.core.console.orb.chooser;

import com.syrerio.core.console.common.abstractfu.AbstractJcPropertiesFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.filter.FilterFUGUI;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GUI portion of the OrbChooserFU.
 */
public class OrbChooserFUGUI extends AbstractJcPropertiesFUGUI
{
	// impl
	private OrbChooserFUImpl fChooserFUImpl = null;

	// panels
	private FilterFUGUI fOrbFilterFUGUI = new FilterFUGUI();
	private FilterFUGUI fOrbsetFilterFUGUI = new FilterFUGUI();
	private UilTreePropertiesPanel fUilTreePropertiesPanel = null;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft.\n";
	
	// Revision string
	private static final String sClassRevision = "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/orb/chooser/OrbChooserFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:32:59 $";

	// Cached OrbChooserFUImpl class
	static Class orbChooserFUImplClass;

	/// Constructor ///
	public OrbChooserFUGUI()
	{
		// The Impl class is looked up by name once and cached in the static field; a missing class
		// surfaces as NoClassDefFoundError from classForName.
		super ( orbChooserFUImplClass != null ? orbChooserFUImplClass :
				 ( orbChooserFUImplClass = classForName
				 ( "com.syrerio.core.console.orb.chooser.OrbChooserFUImpl" ) ) );
	}

	/// Other public methods ///
	
	/** 
	 * Called by UilTreePropertiesPanel to add its UilPropertySheet's.
	 * @param propertiesPanel the UilTreePropertiesPanel to which the property sheets are
	 *		added.
	 */
	@Override public void addPropertySheets(UilTreePropertiesPanel propertiesPanel)
	{
		// Add a property sheet for the ORB page, i.e. the MOR filter panel
		FilterFUPropertySheet orbPropertySheet = new FilterFUPropertySheet(
				"Display filtered list of ORBs", null, null, fOrbFilterFUGUI);
		// The key "orb" is what handleOK later compares against the selected sheet's key, so both
		// strings must stay in step.
		propertiesPanel.addPropertySheet(null, orbPropertySheet, "orb");
		
		// Add a property sheet for the ORB Set page, i.e. the MOR filter panel
		FilterFUPropertySheet orbsetPropertySheet = new FilterFUPropertySheet(
				"Display ORB Sets", null, null, fOrbsetFilterFUGUI);
		// Same for "orbset"; a sheet added under any other key would make OK do nothing.
		propertiesPanel.addPropertySheet(null, orbsetPropertySheet, "orbset");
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
			// Rethrown as an Error so the constructor's super call needs no checked-exception
			// handling.
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	
	/**
	 * @see com.syrerio.pf.jc.external.IJcFUGUI#createButtonContribution()
	 */
	@Override public JcButtonContribution createButtonContribution()
	{
		// Let the filter panel create its own button contribution
		fOrbFilterFUGUI.createButtonContribution();

		// Create the Ok, Clear, and Cancel buttons
		JcButtonContribution buttonContrib = new JcButtonContribution();
		// Array size must match the three buttons added below (OK, Clear, Cancel); adding a button
		// means resizing it.
		JcButtonInfo[] buttons = new JcButtonInfo[3];
		int i = 0;

		buttons[i++] = createOKButton();
		JcButtonInfo clearButton = new JcButtonInfo("Clear");
		clearButton.addActionListener(new ActionListener() {
			// Clear only resets the ORB filter panel, even when the ORB Set page is showing.
			public void actionPerformed(ActionEvent e) { fOrbFilterFUGUI.handleClear(); }
		});
		buttons[i++] = clearButton;
		buttons[i++] = createCancelButton();

		buttonContrib.setButtons(buttons);
		return buttonContrib;
	}

	/** @see IJcFUGUI#createTitleContribution() */
	@Override public JcTitleContribution createTitleContribution()
	{
		// fChooserFUImpl is set in setFUImpl, so this must not run before the framework has
		// supplied the Impl.
		return new JcTitleContribution(fChooserFUImpl.getText());
	}

	/**
	 * @see com.syrerio.pf.jc.external.IJcFUGUI#createUilTreePropertiesPanel()
	 */
	@Override public UilTreePropertiesPanel createUilTreePropertiesPanel()
	{
		// Kept so handleOK can ask which property sheet is selected; handleOK fails if this was
		// never called.
		fUilTreePropertiesPanel = new UilTreePropertiesPanel(getIntlPreferences());
		return fUilTreePropertiesPanel;
	}

	/**
	 * This FU acts as a modal dialog.
	 * @see com.syrerio.pf.jc.external.IJcFUGUI#getPresentMode()
	 */
	@Override public IAbstractJcFUGUI.PresentType getPresentMode()
	{
		return IAbstractJcFUGUI.PRESENT_MODAL;
	}

	/** @see IAbstractJcFUGUI#handleOK() */
	public void handleOK()
	{
		// With no sheet selected the key may be null and equals would throw; an unknown key leaves
		// OK doing nothing, so the dialog stays open.
		Object key = fUilTreePropertiesPanel.getKeyForSelectedPropertySheet();
		if (key.equals("orb"))
		{
			// The return mode is set before the child collects its input and before
			// super.handleOK, which drives toBackendModelFromLocalModel on the Impl.
			fChooserFUImpl.setReturnSelection(OrbChooserFUImpl.RETURN_FILTER_SELECTIONS);
			fOrbFilterFUGUI.handleOK();	// ask GUI to collect selections/input from panel
			super.handleOK();
		}
		else if (key.equals("orbset"))
		{
			fChooserFUImpl.setReturnSelection(OrbChooserFUImpl.RETURN_ORBSET_SELECTIONS);
			fOrbsetFilterFUGUI.handleOK();	// ask GUI to collect selections/input from panel
			super.handleOK();
		}
	}

	/** 
	 * Override so that we can connect up the fFilterFUImpl field in the children FilterFUGUIs. 
	 * @see com.syrerio.pf.presentation.fu.ui.external.FuiGUIWrapper#init(IFmkContext, IFmkFUImpl, Object, IFmkFUGUIInitializer)
	 */
	@Override
	public void init(	IFmkContext				fmkContext,
						IFmkFUImpl				fuImpl,
						Object					initObject,
						IFmkFUGUIInitializer	guiInitializer )
	{
		// super.init runs first because it calls setFUImpl, which fills fChooserFUImpl used on the
		// next lines.
		super.init(fmkContext, fuImpl, initObject, guiInitializer);
		fOrbFilterFUGUI.init(fmkContext, fChooserFUImpl.getFilterFUImpl(), initObject,
							guiInitializer);
		fOrbsetFilterFUGUI.init(fmkContext, fChooserFUImpl.getOrbsetFilterFUImpl(),
						initObject, guiInitializer);
	}

	/** 
	 * @see com.syrerio.pf.presentation.fu.ui.external.FuiGUIWrapper#present()
	 */
	public void present(	)
	{
		// Each child is presented separately so one rejecting the null argument does not stop the
		// other or the parent from presenting.
		try
		{
			// Present the children first.
			fOrbFilterFUGUI.present(null);
		}
		catch (IllegalArgumentException iae)
		{
			// Ignored.
		}
		try
		{
			fOrbsetFilterFUGUI.present(null);
		}
		catch (IllegalArgumentException iae)
		{
			// Ignored.
		}
		super.present();
	}
	
	/**
	* @see com.syrerio.pf.presentation.fu.ui.external.FuiGUIWrapper#setFUImpl(IAbstractGUIFUImpl)
	*/
	@Override protected void setFUImpl(IAbstractGUIFUImpl fuImpl)
	{
		super.setFUImpl(fuImpl);
		// The framework must pass an OrbChooserFUImpl here, or this cast throws
		// ClassCastException.
		fChooserFUImpl = (OrbChooserFUImpl) fuImpl;
	}
}
