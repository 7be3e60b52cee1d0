package com.syrerio.core.ex;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Base for errors whose message is built with MessageFormat.
 */
public class ExError extends Error {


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
     * Class default MessageFormat string.
     */
    static String defaultMsg = "{0,date} : {0,time} : Error : {1}";


    /**
     * Instance MessageFormat string override class default
     */
    protected String instanceMsg = null;


    /**
     * Parameter list associated with this error.
     */
    Object[] args = null;


    /**
     * Constructor.
     *
     * @param  msg  error message.
     */
    public ExError(String msg) {
        // The message is passed to the superclass here because format reads it back through
        // getMessage() as {1}.
        super(msg);
        // The timestamp is taken when the object is built, not when it is thrown or formatted;
        // both {0,date} and {0,time} come from this value.
        timestamp = System.currentTimeMillis();
    } // ExError(.)


    /**
     * Add argument to error.
     *
     * @param  arg  arguments to error-message string.
     */
    public void addArg(Object arg) {
        // The array grows by one on each call so that arguments keep the order in which they were
        // added. After three calls args has length 3, and those arguments map to {2}, {3} and {4}.
        if (args != null) {
            // i is declared outside the loop because it ends equal to args.length, which is the
            // new free slot.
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
        // There are two fixed slots, [0] for the date and [1] for the message, and the added
        // arguments follow from index 2. With no arguments the array has length 2.
        Object[] fmtArgs = new Object[2+argLen];
        fmtArgs[0] = new Date(timestamp);
        fmtArgs[1] = this.getMessage();
        if (args != null) {
            for (int i=0 ; (i<args.length) ; i+=1)
                fmtArgs[i+2] = args[i];
        }

        // An instance format set through setMesg or a constructor takes precedence over the class
        // default.
        return MessageFormat.format(
                (instanceMsg == null) ? defaultMsg : instanceMsg,
                                                fmtArgs);
    } // format()

    /**
     * Builds the same argument array as format(), but resBundle and key play no part in choosing
     * the pattern.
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
        // A null value restores the class default format.
        instanceMsg = msg;
    } // setMesg(.)


    /**
     * Call the formatter.
     */
    public String toString() {
        // toString returns the formatted text instead of the default Throwable description.
        return format();
    } // toString()


    /**
     * Call the formatter.
     */
    public String toString(String resourceBundle, String key) {
        // Both parameters are ignored, so the result is the same as toString().
        return format();
    } // toString(.,.)

} // ExError
