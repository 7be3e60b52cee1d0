package com.syrerio.core.ex;

/**
 * This exception should be thrown when reading a file fails.
 */
public class ExFileRead extends ExFileIO {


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
        defaultMsg = "{0,date} : {0,time} : Error ''{2}'' reading file {1}";
    }


    /**
     * Constructor.
     *
     * @param  file	file being read.
     */
    public ExFileRead(String file) {
        // The file name is placed at {1}.
        super(file);
        // This pattern uses only {1} because no error argument exists on this path.
        instanceMsg = "{0,date} : {0,time} : Error reading file ''{1}''";
    } // ExFileRead(.)


    /**
     * Constructor.
     *
     * @param  file	file being read.
     * @param  err	error message.
     */
    public ExFileRead(String file, String err) {
        // The error text is added by ExFileIO as {2}.
        super(file, err);
        instanceMsg = "{0,date} : {0,time} : Error ''{2}'' reading file {1}";
    } // ExFileRead(.,.)
} // ExFileRead
