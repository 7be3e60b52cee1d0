package com.syrerio.core.ex;

/**
 * This exception should be thrown when executing a file fails.
 */
public class ExFileExecute extends ExFileIO {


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
        defaultMsg = "{0,date} : {0,time} : Error ''{2}'' executing file {1}";
    }


    /**
     * Constructor.
     *
     * @param  file	file being executed.
     */
    public ExFileExecute(String file) {
        // The file name is placed at {1}.
        super(file);
        // No error text exists on this path, so the pattern references only {1}.
        instanceMsg = "{0,date} : {0,time} : Error executing file ''{1}''";
    } // ExFileExecute(.)


    /**
     * Constructor.
     *
     * @param  file	file being executed.
     * @param  err	error message.
     */
    public ExFileExecute(String file, String err) {
        // ExFileIO adds err as the first argument, which becomes {2}.
        super(file, err);
        instanceMsg = "{0,date} : {0,time} : Error ''{2}'' executing file {1}";
    } // ExFileExecute(.,.)
} // ExFileExecute
