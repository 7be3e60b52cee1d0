package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * AbstractJcPropertiesFUGUI is the abstract base class for
 * any FUGUI that uses PropertySheets to display data.
 */
abstract public class AbstractJcPropertiesFUGUI extends AbstractJcFUGUI
	implements IAbstractJcPropertiesFUGUI
{

	  private static final String COPYRIGHT =
		"\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "\n"
		+ "5698-TKS\n"
		+ "\n"
		+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n"
		+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";		private static final String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractJcPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:39:50 $";

	// Used by tracing and logging
	private static final String className =
				AbstractJcPropertiesFUGUI.class.getName();

    /**
     * The 10 pixel border size.
     */
    private static final int BORDER_SIZE = 10;
    
	/**
	 * Creates a new instance for AbstractJcPropertiesFUGUI.
	 */
	protected AbstractJcPropertiesFUGUI()
	{
		// The entry and exit trace calls are paired inside the check, so nothing is traced when
		// tracing is off.
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
				18432L,
				className,
                "Constructor");
			AbstractLoggers.trace.exit(
				18432L,
				className,
                "Constructor");
		}
	}

    /**
     * Creates a new instance for AbstractJcPropertiesFUGUI.
     *
     * @param expectedFUImplClass the corresponding FUImpl class
     */
    protected AbstractJcPropertiesFUGUI(Class expectedFUImplClass)
    {
        super(expectedFUImplClass);
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
				18432L,
				className,
                "Constructor",
				expectedFUImplClass.getName());
			AbstractLoggers.trace.exit(
				18432L,
				className,
                "Constructor");
		}
    }

	/**
	 * Adds the components to the entity
	 *
	 * @param component
	 */
	abstract public void addPropertySheets(UilTreePropertiesPanel component);


	/**
	 * Creates the JcButtonContribution contribution for this FUGUI.  Creates the standard button contribution.
     *
     * @return the JcButtonContribution contribution to supply in JcButtonPane
     *
	 * @see com.syrerio.pf.jc.external.JcButtonPane
	 */

	public JcButtonContribution createButtonContribution()
	{

		// The finally block ensures the exit trace is written even if creating the buttons throws.
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
								16384L,
								className,
				"createButtonContribution");
		}

		JcButtonContribution result;
		try
		{
			result = createStandardButtonContribution();
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(
								16384L,
								className,
								"createButtonContribution");
			}
		}

		return result;
	}

	/* (non-Javadoc)
	 * @return
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#createJComponent()
	 */
	public JComponent createJComponent()
	{

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
					16384L,
					className,
					"createJComponent");
		}
		// The order here matters: the panel is built, the 10-pixel empty border is applied on all
		// sides, and only then are the property sheets added by the subclass.
		UilTreePropertiesPanel component = createUilTreePropertiesPanel();
		 component.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
		// Add the Property Sheets
		addPropertySheets(component);
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(
					16384L,
					className,
					"createJComponent");
		}
		return component;
	}

	/**
	 * Creates the UilTreePropertiesPanel using the Intl Preferences.
	 *
	 * @return the UilTreePropertiesPanel
	 */
	public UilTreePropertiesPanel createUilTreePropertiesPanel()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
								16384L,
								className,
								"createUilTreePropertiesPanel");
		}
		
		UilTreePropertiesPanel result;
		try
		{
			// The panel uses the internationalization preferences, so those must be available when
			// this runs; the exit trace is logged even if construction throws.
			result = new UilTreePropertiesPanel(getIntlPreferences());
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
			{
				AbstractLoggers.trace.exit(
								16384L,
								className,
								"createUilTreePropertiesPanel");
			}
		}
		
		return result;
	}

}
