package com.syrerio.core.console.common.gui;

import com.syrerio.core.console.hf.IDataControllerState;

/**
 *  Active object which starts and stops reading on an IDataControllerState.
 */

public class DataControllerStateActiveObject  
    implements IActiveObject
{
    /**
     * Guards activate so that startReading runs only once while the flag is set.
     */
    private boolean activated;
    private IDataControllerState state;

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/common/gui/DataControllerStateActiveObject.java, mm_mac, tks_1.1.0 00/12/11 13:34:57 $";

    
    public DataControllerStateActiveObject(final IDataControllerState dataControllerState) 
    {
        this.state = dataControllerState;
        this.activated = false;
    }

    
    /**
     * Repeated calls do nothing after the first, until setActivated(false) clears the flag.
     */
    public void activate()
    {
        if (!getActivated())
        {
            this.state.startReading();
        
            //  Indicate that the FU is now activated.
            this.setActivated(true);
        }
    }


    /**
     * Stops reading on every call and clears the activated flag, so a later activate will
     * start reading again.
     */
    public void deactivate()
    {
        this.state.stopReading();
        this.setActivated(false);
    }
    

    public boolean getActivated()
    {
        return this.activated;
    }
    

    public void setActivated(boolean activated)
    {
        this.activated = activated;
    }
}
