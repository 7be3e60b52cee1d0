package com.syrerio.core.ex;

/**
 * Base for exit-type Exceptions thrown when an execution of
 * a shell command or binary program exits non-zero.
 */
public class ExExit extends ExException {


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
        defaultMsg = "{0,date} : {0,time} : Operation {1} exited non-zero {2}";
    }


    /**
     * Constructor.
     *
     * @param  msg  error message.
     */
    public ExExit(String msg) {
        // No status is known on this path, so instanceMsg uses a pattern without {2}.
        super(msg);
        // This is set after super so that it replaces the null instance format.
        instanceMsg = "{0,date} : {0,time} : Operation {1} exited non-zero";
    } // ExExit(.)


    /**
     * Constructor.
     *
     * @param  msg	    error message.
     * @param  exitStatus  exit status from failed operation.
     */
    public ExExit(String msg, int exitStatus) {
        // instanceMsg is set here, so the text does not depend on whatever defaultMsg holds at
        // format time.
        super(msg);
        instanceMsg = "{0,date} : {0,time} : Operation {1} exited non-zero {2}";
        // The status is stored as a decimal string and becomes {2}; for example, 3 becomes "3".
        addArg(Integer.toString(exitStatus));
    } // ExExit(.,.)


    /**
     * Constructor.
     *
     * @param  msg		error message. 
     * @param  exitStatus  exit status from failed operation.
     */
    public ExExit(String msg, long exitStatus) {
        super(msg);
        instanceMsg = "{0,date} : {0,time} : Operation {1} exited non-zero {2}";
        // The long overload stores the status in the same way, so it also becomes {2}.
        addArg(Long.toString(exitStatus));
    } // ExExit(.,.)
} // ExExit
