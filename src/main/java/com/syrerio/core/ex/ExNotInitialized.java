package com.syrerio.core.ex;

/**
 * A class/instance must throw this exception if it has not been
 * properly initialized.
 */
public class ExNotInitialized extends ExException {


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
        defaultMsg = "{0,date} : {0,time} : {1} has not been initialized";
    }


    /**
     * Constructor.
     *
     * @param  obj	object that was not initialized.
     */
    public ExNotInitialized(String obj) {
        // The name of the uninitialized object is placed at {1}.
        super(obj);
        instanceMsg = "{0,date} : {0,time} : {1} has not been initialized";
    } // ExNotInitialized(.)
} // ExNotInitialized
