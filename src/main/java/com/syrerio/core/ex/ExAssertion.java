package com.syrerio.core.ex;

/**
 * Thrown for an assertion that evaluated to false; the message argument is the text of that
 * assertion.
 */
public class ExAssertion extends ExException {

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
        defaultMsg = "{0,date} : {0,time} : Assert {1} == FALSE";
    }


    /**
     * Constructor.
     *
     * @param  msg  assertion that evaluated to false.
     */
    public ExAssertion(String msg) {
        // The assertion text becomes {1} in the format.
        super(msg);
        instanceMsg = "{0,date} : {0,time} : Assert {1} == FALSE";
    } // ExAssertion(String)
} // ExAssertion
