package com.syrerio.core.ex;

/**
 * Generic error base thrown when unable to perform any of the
 * standard library calls.
 */
public class ExStdlib extends ExException {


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
        defaultMsg = "{0,date} : {0,time} : function {1} returned error {2}";
    }


    /**
     * Constructor.
     *
     * @param  func	function that failed.
     */
    public ExStdlib(String func) {
        // The function name becomes {1}.
        super(func);
        // No error is given on this path, so the pattern avoids {2}.
        instanceMsg = "{0,date} : {0,time} : function {1} returned an error";
    } // ExStdlib(.)


    /**
     * Constructor.
     *
     * @param  func	function that failed.
     * @param  err	error message.
     */
    public ExStdlib(String func, String err) {
        // The instanceMsg set on this path keeps the result independent of this class's
        // defaultMsg.
        super(func);
        // err becomes {2}.
        addArg(err);
        instanceMsg = "{0,date} : {0,time} : function {1} returned error {2}";
    } // ExStdlib(.,.)
} // ExStdlib
