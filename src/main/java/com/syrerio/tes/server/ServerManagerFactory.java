package com.syrerio.tes.server;

import com.syrerio.tes.server.mqseries.MQServerManager;

/**
 * This class is a factory that returns the ServerManager implementation
 * selected by CURRENT_TYPE.
 */
public class ServerManagerFactory
{
    ////////////////////////////
    // Class fields
    ///////////////////////////
    
    /**
    * The values that CURRENT_TYPE can be set to.
    */
    private static final short MQSERIES = 1;
    
    /**
     * This value of this field determine what kind of server manager this class
     * will return.  When adding new implemenations of the ServerManager interface,
     * add it to the class fields list above, then spell out in this return
     * the appropriate Server Manager to use.
     */
    private static final short CURRENT_TYPE = MQSERIES;

    private static final String sClassRevision =
      "$Revision: @(#)41 1.1 tes/src/com/syrerio/tes/server/ServerManagerFactory.java, mm_tes, tks_1.1.0 00/12/11 21:50:09 $";

    //////////////////////////////
    /// Factory method    ////////
    //////////////////////////////

    /**
     *  Creates a ServerManager of the correct type, and
     * returns it.
     *
     */
    static ServerManager getServerManager()
    {
        // Every value, including the default branch, produces an MQServerManager.
        switch(CURRENT_TYPE)
        {
            case MQSERIES:
            default:
                // Each call returns a new manager; MSManager holds the only reference it keeps.
                return new MQServerManager();
        } // switch
    } // method getServerManager
}
