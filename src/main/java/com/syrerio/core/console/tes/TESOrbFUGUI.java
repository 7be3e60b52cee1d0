/*
 * Builds the GUI side of the orb statistics frame, paired with TESOrbFUImpl as its back end. The
 * constructor creates an unchecked auto-refresh checkbox item, and createMenuContribution places
 * that item under the statistics menu. When the impl's orb is running and a meta TES can be
 * obtained, createJComponent builds a TESPanel and wires the checkbox to the panel's auto refresh.
 * Otherwise it shows an error, closes the unit and returns an empty JPanel. close stops the
 * panel's timer before the base close.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.tes.metates.IMetaTes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A JComponent GUI that displays a Panel
 */
public class TESOrbFUGUI extends AbstractJcFUGUI {
	
    private static final String COPYRIGHT =
   	 "\n" + 
	 "Licensed Materials - Property of ExampleCo\n"
	 + "\n"
	 + "5698-TKS\n"
	 + "\n"
	 + "Copyright ExampleCo 1999, 2001 "
	 + "All Rights Reserved\n"
	 + "\n"
	 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	 + "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

	 
    final private static String sClassRevision =
    "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/tes/TESOrbFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:43:08 $";

	/**
	 * Error code understood by showErrorDialog.
	 */
	private final static int ORB_DOWN = 0;

	/**
	 * Resolved at class initialisation and used as the class tag in trace output.
	 */
	private static final String className =
            (TESOrbFUGUI.orbFUGUIClass != null
                ? TESOrbFUGUI.orbFUGUIClass
                : (TESOrbFUGUI.orbFUGUIClass =
                loadClass("com.syrerio.core.console.tes.TESOrbFUGUI")))
		        .getName();

	/** the TESPanel */
	private TESPanel tesPanel = null;

	/** Menu item contributed to the frame menu */
	private JcMenuItemInfo refreshMenuItem_;

    static Class orbFUGUIClass;
    static Class orbFUImplClass;
    static Class tesResourceBundleClass;
    
	/**
	 * Constructor for the TESOrbFUGUI
	 */
	public TESOrbFUGUI() 
	{
		// Hands the base class the TESOrbFUImpl class; TESOrbFUImpl passes this class back in its
		// own constructor, pairing the two.
		super((orbFUImplClass != null?orbFUImplClass:(orbFUImplClass=loadClass("com.syrerio.core.console.tes.TESOrbFUImpl"))));
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");
		
	    ResourceBundle bundle = ResourceLoader.getBundle((tesResourceBundleClass != null?tesResourceBundleClass:(tesResourceBundleClass=loadClass("com.syrerio.core.console.tes.TESResourceBundle"))).getName()); 

		// Built once here so that createMenuContribution and the listener added in
		// createJComponent work on the same item.
		refreshMenuItem_ = new JcMenuItemInfo(bundle.getString("AUTO_REFRESH"));
		refreshMenuItem_.setCheckBox(true);
		refreshMenuItem_.setChecked(false);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Close the GUI
	 */
	public void close() 
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "close");
		
		// stop the timer first
		tesPanel.stopTimer();	
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "close");
		super.close();
	}

	/**
	 * Create and load the GUI
	 */
	public JComponent createJComponent() 
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "createJComponent");
					    
	    // This orb comes from the impl, which loads it in fromBackendModelToLocalModel.
	    TESOrbFUImpl impl = getImpl();
	    Orb orb = impl.getOrb();
	    if(orb.isRunning())
	    {
			IMetaTes metaTes = getMetaTes(orb);
            // Null means getMetaTes has already shown the error and closed the unit, so control
            // falls through to the placeholder panel.
            if(metaTes != null)
            {
			    tesPanel = new TESPanel(metaTes, this);
			    // A listener is added each time a panel is built: SELECTED turns auto refresh on
			    // and DESELECTED turns it off.
			    refreshMenuItem_.addItemListener(new ItemListener() {
				    public void itemStateChanged(ItemEvent e) {
					    if(e.getStateChange() == ItemEvent.SELECTED)
					    {
						    tesPanel.setAutoRefresh(true);
					    }
					    else if(e.getStateChange() == ItemEvent.DESELECTED)
					    {
						    tesPanel.setAutoRefresh(false);
					    }
				    }
			    });
			    if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createJComponent");
					
			    return tesPanel;
            }
	    }
	    else
	    {
	        // When the orb is down, the message is shown first and the unit is closed afterwards,
	        // then the empty panel is returned.
	        showErrorDialog(ORB_DOWN);
	        super.close();    // finally close the fu  
	    }			
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		
		    
		// Placeholder returned whenever no TESPanel was built.
		return new JPanel();
	}

	/**
	 * Create the menu look
	 */
	public JcMenuContribution createMenuContribution() 
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "createMenuContribution");

         ResourceBundle bundle = ResourceLoader.getBundle((tesResourceBundleClass != null?tesResourceBundleClass:(tesResourceBundleClass=loadClass("com.syrerio.core.console.tes.TESResourceBundle"))).getName());

		JcMenuContribution contrib = new JcMenuContribution();
		// A new menu is created on each call, but it always holds the same shared refresh item.
		JcMenuInfo menuInfo = new JcMenuInfo( bundle.getString("TES_STATS_MENU"));
		contrib.add(menuInfo);
		menuInfo.add(refreshMenuItem_);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createMenuContribution");

		return contrib;
	}

	/**
	 * Create the title from the text of the FUImpl
	 */
	public JcTitleContribution createTitleContribution()
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");

		TESOrbFUImpl fuImpl = (TESOrbFUImpl) getFUImpl();
        // The title is the impl's formatted orb-name text.
        String title = fuImpl.getText();

		JcTitleContribution result = new JcTitleContribution(title);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
		return result;
	}
	
	/**
	 * A convenience method for returning the TESOrbFUImpl object.
	 * 
	 * @return the TESOrbFUImpl
	 */
	private TESOrbFUImpl getImpl() 
	{
		return (TESOrbFUImpl) getFUImpl();
	}

	/**
	 * Access through the security checks the MetaTes
	 * 
	 * @return the IMetaTes
	 */
	private IMetaTes getMetaTes(Orb orb) 
	{
		if(AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "getMetaTes");
		
		IMetaTes metaTes = null;
		try {
            
            // Run our wrapper to check for security first...
            metaTes = SecurityUtilInternal.getIMetaTes();
            
			// A null result is turned into an exception, so it goes through the same catch path as
			// a failed lookup: the error is shown, the unit is closed and null is returned.
			if (metaTes == null) {
				throw new NullPointerException("MetaTes");
			}
		}
		catch (Throwable ex) 
		{
			showThrowable(ex);            
	        super.close();    // finally close the fu
		}
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "getMetaTes");
		
		return metaTes;
	}
	
	/**
	 * Always reports true.
	 */
	public boolean isSelfScrolling()
	{
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
		return true;
	}

	/**
	 * Display the dialog for catastropic error before closing the GUI
	 * @param error
	 */
	private void showErrorDialog(int error) 
	{		  
	    // Only ORB_DOWN is handled; any other code shows nothing. The message is named by its key
	    // and by the bundle class name.
	    if(error == ORB_DOWN)
	    {
            getMessageService().showMessage(getContext(),
                    "ORB_DOWN",
                    "com.syrerio.core.console.tes.TESResourceBundle",
                    false);		            
	    }	    
	}
}
