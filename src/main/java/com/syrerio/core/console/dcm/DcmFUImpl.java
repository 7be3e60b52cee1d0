package com.syrerio.core.console.dcm;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFUilSFTable;

/**
 *  The implementation portion of the Dcm Feature.
 */
public class DcmFUImpl extends AbstractGUIFUImpl
{

	//----------  CLASS -----------
    private static final String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/dcm/DcmFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:18:02 $";
    private static final String className =
        DcmFUImpl.class.getName();

    //--------  INSTANCE  ---------
    private String name;
    private HFUilSFTable component;

	/**
	 * The impl names DcmFUGUI as its GUI class, matching the class that DcmFUGUI passes to its own
	 * superclass.
	 */
	public DcmFUImpl()
	{
        super(DcmFUGUI.class);
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
	} // end constructor


    /**
      * Create / update the local model before GUI display
      */
    public void fromBackendModelToLocalModel()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");

         // Retrieve the values from the transient context
        getInputTransientResourceValue();
        getInputTransientNameValue();

        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");

    } // end fromBackendModelToLocalModel



    public HFUilSFTable getComponent ()
    {
        return component;
    }

    /**
    * Returns the name of this implementation portion's GUI.
    */
    public String getFUGUIName()
    {
        // Must stay equal to the simple name of the GUI class.
        return "DcmFUGUI";
    } // end getFUGUIName


   public String getName()
   {
        return name;
    } // end getName


    /**
     * Set by DcmFUGUI.createJComponent; getComponent returns null until then.
     */
    public void setComponent (HFUilSFTable com)
    {
        component = com;
    }

    /**
     * Traces the new name before storing it; null is accepted.
     */
    protected void setName(String s)
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "setName", s);
        name = s;
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "setName");
    } // end setName.

} // end DcmFUImpl
