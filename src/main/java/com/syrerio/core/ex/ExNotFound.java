package com.syrerio.core.ex;

/**
 * Not found must be thrown when the exact identifier
 * of an entry cannot be found.
 */
public class ExNotFound extends ExException {


    private static final String COPYRIGHT = "\n"
        + "Licensed Materials - Property of Example Vendor\n"
        + "\n"
        + "5698-TKS\n"
        + "\n"
        + "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";


    /**
     * This class's default format; it hides ExException.defaultMsg, so setting it changes no other
     * class's default.
     */
    static String defaultMsg;

    static {
        defaultMsg = "{0,date} : {0,time} : Object {1} not found";
    }


    /** 
     *  Constructor
     *
     *  @param  msg  identifier that was not found.
     */
    public ExNotFound(String msg) {
        // The missing identifier is placed at {1}.
        super(msg);
        instanceMsg = "{0,date} : {0,time} : Object {1} not found";
    } // ExNotFound(.)
} // ExNotFound
