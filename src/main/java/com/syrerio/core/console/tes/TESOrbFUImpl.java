/*
 * Holds the back-end model for the orb statistics frame, paired with TESOrbFUGUI through the class
 * each passes to its base constructor. fromBackendModelToLocalModel reads the transient input
 * resource and name, insists on an Orb and a non-null name, and stores that Orb.
 * getPopupToolTipText reloads the orb for a command and returns the ORB_DOWN text only while the
 * orb is not running. getText formats the frame title from the orb's name. Nothing is written
 * back, so the local model never reports itself dirty.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.IStateChecker;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.pf.fmk.external.IFmkFUCommand;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/*
 * A back end representation of the frame associated with the TESOrbFUGUI
 */
public class TESOrbFUImpl extends AbstractGUIFUImpl implements IStateChecker {
	
	private static final String COPYRIGHT =
		"\n" + "Licensed Materials - Property of ExampleCo\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright ExampleCo 1999, 2001 "
			+ "All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with ExampleCo.\n";


	final private static String sClassRevision =
		"$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/tes/TESOrbFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:43:19 $";

	/** Name of the class used in trace output */
	private static final String className =
		(TESOrbFUImpl.orbFUImplClass != null
			? TESOrbFUImpl.orbFUImplClass
			: (TESOrbFUImpl.orbFUImplClass =
                loadClass("com.syrerio.core.console.tes.TESOrbFUImpl")))
			.getName();

    /**
     * Class objects cached on first use by loadClass.
     */
    static Class orbFUImplClass;
    static Class orbFUGUIClass;
    static Class tesResourceBundleClass;
   
    /** 
     * data model 
     */
    private Orb orb;
    
	/**
	 * Constructor for the TESOrbFUImpl.
	 */
	public TESOrbFUImpl() 
	{
		super(orbFUGUIClass != null?orbFUGUIClass:(orbFUGUIClass=loadClass("com.syrerio.core.console.tes.TESOrbFUGUI")));
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(
				18432L,
				className,
				"Constructor");


		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(
				18432L,
				className,
				"Constructor");
	}
	
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	public void fromBackendModelToLocalModel() 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"fromBackendModelToLocalModel");

		// get's set by the abstract fw.
		Object obj = null;
		String s = null;
		obj = getInputTransientResourceValue();
		s = getInputTransientNameValue();
		// A null resource fails the instanceof test, so a missing Orb or a null name throws
		// IllegalArgumentException and leaves the current orb unchanged.
		if (!(obj instanceof Orb) || s == null)
		{
			throw new IllegalArgumentException();
		}
		else
		{
			setOrb((Orb) obj);
		}

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"fromBackendModelToLocalModel");
	}

	public String getFUGUIName() 
	{		
        // A simple class name, not a qualified one.
        return "TESOrbFUGUI";
	}
    
    
 	public Orb getOrb() 
 	{
 	    return orb;
 	}
 	  
	/**
	 * Tool Tip Text needs to be provided only in case of failure
	 */
	public String getPopupToolTipText(IFmkFUCommand cmd)
	{
	    // The command is set before the orb is reloaded, so the running check below uses the
	    // freshly loaded orb.
	    setFUCommand(cmd);	    
	    fromBackendModelToLocalModel();
	    
	    // Null, meaning no tooltip, is returned while the orb is running.
	    if(!orb.isRunning())
	    {
	        ResourceBundle bundle = ResourceLoader.getBundle((tesResourceBundleClass != null?tesResourceBundleClass:(tesResourceBundleClass=loadClass("com.syrerio.core.console.tes.TESResourceBundle"))).getName()); 
	        return bundle.getString("ORB_DOWN");
	    }
	    else
	        return null; 
	}
	
	/**
	 * Title text built from the orb name
	 */
	public String getText()
	{
        ResourceBundle bundle = ResourceLoader.getBundle((tesResourceBundleClass != null?tesResourceBundleClass:(tesResourceBundleClass=loadClass("com.syrerio.core.console.tes.TESResourceBundle"))).getName()); 
	    // Requires an orb to be set; its name is the only argument to the ORB_STAT_TITLE pattern,
	    // filling {0} if the pattern contains it.
	    String fullname = orb.getName();	       
	    String[] tokens = { fullname };
	    String title = MessageFormat.format(bundle.getString("ORB_STAT_TITLE"), tokens);
	    return title;
	}
		
	/**
	 * Since we don't sync to backend, return false.
	 */
	public boolean isLocalModelDirty() 
	{
		// Always false, since nothing is synchronised back.
		return false;
	}
	
	/**
	 * Set the orb that is the data model
	 * 
	 * @param orb
	 */
	protected void setOrb(Orb orb) 
	{
	    this.orb = orb;
	}	
}
