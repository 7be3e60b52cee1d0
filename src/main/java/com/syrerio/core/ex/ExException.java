package com.syrerio.core.ex;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Base class for all exceptions.
 */
public class ExException extends Exception {


    /**
     * A private static constant that no code shown here reads.
     */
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
     * Time we instanciated the exception.
     */
    long timestamp;


    /**
     * Class message string supports positional parameters.
     * {0,date} = timestamp
     * {0,time} = timestamp
     * {1} = message
     * Override in derived class with correct number of vars to fill.
     */
    static String defaultMsg = "{0,date} : {0,time} : Exception : {1}";


    /**
     * Instance MessageFormat string override class default
     */
    protected String instanceMsg = null;


    /**
     * Parameter list associated with this exception.
     */
    Object[] args = null;


    /**
     * Constructor is private so that callers must supply a message.
     */
    private ExException() {
        // This path sets no timestamp, so the field stays 0; it is private, so only this class can
        // reach it.
        super();
    } // ExException()


    /**
     * Constructor.
     *
     * @param  msg  error message.
     */
    public ExException(String msg) {
        // getMessage() must return msg because format places it at {1}.
        super(msg);
        // The timestamp is fixed at construction and feeds both {0,date} and {0,time}.
        timestamp = System.currentTimeMillis();
    } // ExException(.)


    /**
     * Add argument to exception.
     *
     * @param  arg  arguments to exception-message string.
     */
    public void addArg(Object arg) {
        // Each call copies the array into a new one that is one element longer, which preserves
        // insertion order. The first call creates a one-element array.
        if (args != null) {
            // After the loop i equals the old length, which is the index of the new last slot.
            int i = 0;
            Object[] temp = new Object[args.length+1];
            for (i=0 ; (i<args.length) ; i+=1) temp[i] = args[i];
            temp[i] = arg;
            args = temp;
        }
        else {
            args = new Object[1];
            args[0] = arg;
        }
    } // addArg(.)


    /**
     * Format this message using MessageFormat.
     */
    public String format() {

        //  Build object array of our arguments.
        int argLen = (args == null) ? 0 : args.length;
        // Slot layout: [0] Date, [1] message, [2..] added args. For args ["x","y"] the length is
        // 4.
        Object[] fmtArgs = new Object[2+argLen];
        fmtArgs[0] = new Date(timestamp);
        // getMessage() is used here so that {1} is the constructor's msg argument.
        fmtArgs[1] = this.getMessage();
        if (args != null) {
            for (int i=0 ; (i<args.length) ; i+=1)
                fmtArgs[i+2] = args[i];
        }

        // instanceMsg takes priority over this class's static defaultMsg.
        return MessageFormat.format(
                (instanceMsg == null) ? defaultMsg : instanceMsg,
                                                fmtArgs);
    } // format()

    /**
     * Builds the same argument array as format(), but the resBundle and key parameters are never
     * read.
     */
    public String format(String resBundle, String key) {

        //  Build object array of our arguments.
        int argLen = (args == null) ? 0 : args.length;
        Object[] fmtArgs = new Object[2+argLen];
        fmtArgs[0] = new Date(timestamp);
        fmtArgs[1] = this.getMessage();
        if (args != null) {
            for (int i=0 ; (i<args.length) ; i+=1)
                fmtArgs[i+2] = args[i];
        }

        // resBundle and key are not consulted; no format string is looked up.
        String formatMsg = null;
        return MessageFormat.format(formatMsg, fmtArgs);
    } // format(.,.)


    /**
     * Override the class default format string for this instance.
     */
    public void setMesg(String msg) {
        // Passing null makes later calls to format() fall back to defaultMsg.
        instanceMsg = msg;
    } // setMesg(.)


    /**
     * Call the formatter.
     */
    public String toString() {
        // toString is routed through the formatter so that printing an exception shows the
        // timestamped message.
        return format();
    } // toString()


    /**
     * Call the formatter.
     */
    public String toString(String resourceBundle, String key) {
        // Both parameters are ignored and the output matches toString().
        return format();
    } // toString(.,.)

} // ExException
