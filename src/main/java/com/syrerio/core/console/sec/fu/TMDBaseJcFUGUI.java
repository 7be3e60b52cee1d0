package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.jc.external.JcCloseVetoException;

import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * A convenience class for creating main GUIs used in Unified Launch.
 * <p>
 * This class eliminates most of the boilerplate normally associated with
 * building a UI for a Unified Launch implementation.
 * @see TMDCommonUtil
 */

public abstract class TMDBaseJcFUGUI extends AbstractJcFUGUI
{

    private static final String COPYRIGHT = "\n" +
        "Licensed Materials - Property of Example Corp\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/sec/fu/TMDBaseJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:55:57 $";

    /**
     * Used as a key for handleInit's properties dictionary to pass the FUGUI as a property.
     */
    public final static String FUGUI_PROPERTY_NAME = "FUGUI_PROPERTY_NAME";

    /**
     * Built during field initialization, so TMDCommonUtil receives this object before any subclass
     * constructor body has run.
     */
    private TMDCommonUtil util = new TMDCommonUtil(this);

    /**
     * Get the resource bundle to use for this FUGUI.
     */
    public ResourceBundle getSRBundle()
    {
        return SecUtil.getResourceBundle();
    }

    /**
     * Get TMD's helper object for this FUGUI.
     */

    public TMDCommonUtil getUtil()
    {
        return util;
    }
    /**
     * Return false.

     * @return <code>false</code>.
     * @see #notifyClosing
     */
    protected boolean hasErrors()
    {
        // The default reports no errors, so closing always reaches the superclass.
        return false;
    }
    
    /**
     * Called when the user clicks on the FlowUnit frame's close box.
     * By default, the superclass is called only if 
     * {@link #hasErrors} returns false.
     * @see #hasErrors
     */    
    public void notifyClosing()
        throws JcCloseVetoException
    {
        // When errors are reported the superclass close handling is skipped, and no
        // JcCloseVetoException is thrown from here.
        if(hasErrors())
            return;
        super.notifyClosing();
    }     

    /**
     * Show the specified throwable in a dialog.

     * @param t The throwable.
     * @param comp The Component with which the dialog will be associated. 
     * this should be the Component from which the Throwable was generated.  
     * From this Component the FUGUI is located, which is the actual "owner" for the
     * dialog.  If the FUGUI cannot be found the Throwable is printed to 
     * <code>System.err</code>.
     * @see AbstractJcFUGUI#showThrowable
     */
    public static void showThrowable(Throwable t, JComponent comp)
    {
        // The FUGUI is looked up from the component; without one the throwable only goes to the
        // standard error stream.
        AbstractJcFUGUI fugui= AbstractJcFUGUI.getFUGUIFor(comp);
        if (fugui != null)
            fugui.showThrowable(t);
        else
            t.printStackTrace();

    }

}
