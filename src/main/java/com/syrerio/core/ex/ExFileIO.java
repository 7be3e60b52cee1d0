package com.syrerio.core.ex;

/**
 * I/O exception thrown when something goes wrong when reading,
 * writing, accessing, or transmitting a file/stream.
 */
public class ExFileIO extends ExInvalid {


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
        defaultMsg = "{0,date} : {0,time} : File I/O exception {2} on file {1}";
    }


    /**
     * Constructor - generic IO exception.
     *
     * @param  file	file upon which the exception occured.
     */
    public ExFileIO(String file) {
        // The file name becomes getMessage(), which is {1}.
        super(file);
        // This per-instance pattern omits {2} because no error argument is added on this path.
        instanceMsg = "{0,date} : {0,time} : File I/O exception on file ''{1}''";
    } // ExFileIO(.)


    /**
     * Constructor - called with optional status message.
     *
     * @param  file	file upon which the exception occured.
     * @param  err	error message.
     */
    public ExFileIO(String file, String err) {
        // The file is passed on so that it is placed at {1}.
        super(file);
        // err becomes args[0], which is {2}; subclasses rely on this order.
        addArg(err);
        instanceMsg = "{0,date} : {0,time} : File I/O exception {2} on file {1}";
    } // ExFileIO(.,.)
} // ExFileIO
