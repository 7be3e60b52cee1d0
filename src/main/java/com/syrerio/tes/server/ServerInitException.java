package com.syrerio.tes.server;

import com.syrerio.util.ex.LocalizedException;

/**
 * Init failures carry an NLS key resolved against the prerequisite message file.
 */
public class ServerInitException extends LocalizedException
{
    //////////////////////////////
    /// Static Member Variables //
    //////////////////////////////

    private static final String sClassRevision =
      "$Revision: @(#)42 1.1 tes/src/com/syrerio/tes/server/ServerInitException.java, mm_tes, tks_1.1.0 00/12/11 21:50:20 $";

    /**
     * Creates a new ServerInitException with the given reason and no 
     * object.  
     */
    public ServerInitException (String nlsKey)
    {
      // The no-object form passes null as the message argument.
      super(nlsKey, MSConstants.MESSAGE_FILE, null);
     
    }

    /**
     * Creates a new ServerInitException with the given reason and object.
     */
    public ServerInitException (String nlsKey, Object obj, Exception rootCause)
    {
        // Keeps the root cause for logging and chaining.
        super (nlsKey, MSConstants.MESSAGE_FILE, obj, rootCause);
    }
 
}
