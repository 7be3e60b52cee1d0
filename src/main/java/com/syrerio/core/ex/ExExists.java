package com.syrerio.core.ex;

/**
 * Exists is used when something should not exist,
 * but does.
 */
public class ExExists extends ExInvalid {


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
        defaultMsg = "{0,date} : {0,time} : {1} exists";
    }

    /**
     *  Constructor - called when something should not exist,
     *  but does.
     */
    public ExExists(String msg) {
        // The existing item's name is placed at {1}.
        super(msg);
        instanceMsg = "{0,date} : {0,time} : {1} exists";
    } // ExExists(.)
} // ExExists
